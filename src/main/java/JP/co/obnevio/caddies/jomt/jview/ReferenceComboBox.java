/*
 * A combo box whose list is headed by a fixed browse label once it holds any item. Choosing that
 * label opens a SearchTypeDialog over all the other items and selects what the dialog returns; a
 * null return keeps the previous selection. Item labels are cached in ElementLabels only while
 * that dialog is open. getSelectedItem also maps typed editor text back to the list item whose
 * transferred string matches it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementLabels;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.ComponentContainer;

/**
 * <p>
 * 項目一覧＋"参照..."を持つコンボボックスを表します。
 * </p>
 * 
 */
public class ReferenceComboBox extends CharSetComboBox {

    /**
     * Looked up from the project view messages when the class loads; falls back to the key itself
     * when no message exists.
     */
    public static final String REFER_LABEL = translate("projectview.item.customize_combobox_refer.label");

    /*
     * (非 Javadoc)
     * 
     * @see javax.swing.JComboBox#addItem(java.lang.Object)
     */
    @Override
    public void addItem(Object anObject) {
        // "参照..."を追加する。
        if (getItemCount() <= 0) {
            // The first item is added and then the label is inserted at index 0, so the label
            // heads the list; for example, adding X then Y gives [label, X, Y].
            super.addItem(anObject);
            // 最初の項目の追加後に、先頭へ"参照..."を挿入する。
            super.insertItemAt(REFER_LABEL, 0);
        } else {
            super.addItem(anObject);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
     */
    @Override
    public void setSelectedItem(Object anObject) {
        // The label itself is not passed to the superclass here; choosing it opens the dialog
        // instead.
        if (REFER_LABEL.equals(anObject)) {
            // 参照...が選択された時はダイアログを表示する。
            hidePopup();
            // 一覧に表示されているすべてのラベルを渡す。
            List existedLabels = this.computePreferredWidth();
            
            // ラベルのキャッシュを有効にする
            ElementLabels.cacheLabels(existedLabels);
            // The label cache is filled just before the dialog opens and cleared right after it
            // returns.
            Object selected = this.showSelectionDialog(existedLabels);
            //キャッシュを無効にする
            ElementLabels.clearLabelCache();
            
            // A null result leaves the previous selection unchanged.
            if (selected != null) {
                super.setSelectedItem(selected);
            }
        } else {
            // 実際に選択されたものを渡す。
            super.setSelectedItem(anObject);
        }
    }

    /**
     * 選択ダイアログを表示し、選択された項目を返します。
     * 
     * @return 選択された項目
     */
    private Object showSelectionDialog(List existedLabels) {
        // The parent is the main view's frame; the casts require its component to be a
        // ComponentContainer whose frame is a JFrame.
        JFrame parent = (JFrame) ((ComponentContainer) AppState.uiState
                .getMainView().getComponent()).getFrame();
        // 現在の選択項目を初期選択としてダイアログを表示する。
        SearchTypeDialog dialog = new SearchTypeDialog(parent, this.getSelectedItem(), existedLabels, this.isEditable());
        // 親フレームの中央にダイアログを配置する。
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return dialog.getSelected();
    }

    /**
     * "参照..."以外の一覧の項目を返します。
     * 
     * @return 項目のリスト
     */
    private List computePreferredWidth() {
        List existedLabels = new ArrayList();
        for (int i = 0; i < this.getItemCount(); i++) {
            Object item = this.getItemAt(i);
            if (!REFER_LABEL.equals(item)) {
                // 参照...は含めない。
                existedLabels.add(item);
            }
        }
        return existedLabels;
    }

    /**
     * <p>
     * 引数のキーに基づいてメッセージを取得して戻します。見つからない場合はキーを戻します。
     * </p>
     * 
     * @param resourceKey
     *            キー(プロパティキー)
     * 
     * @return 作成された文字列
     */
    private static String translate(String resourceKey) {
        // A null message means the key has no entry, so the key itself is returned as the label.
        String translated = MessageBundles.getProjectViewProps().getMessage(resourceKey);
        if (translated == null) {
            return resourceKey;
        }
        return translated;
    }

    /*
     * (非 Javadoc)
     * 
     * @see javax.swing.JComboBox#getSelectedItem()
     */
    @Override
    public Object getSelectedItem() {
        // 入力された文字列に一致する項目があれば、その項目を返す。
        Object currentItem = super.getSelectedItem();
        // Only when the editor holds text that matches no list entry (index -1) is each item's
        // transferred string compared. The first match is returned as the real item; otherwise the
        // raw text is returned.
        if (currentItem instanceof String && getSelectedIndex() == -1) {
            for (int i = 0; i < getItemCount(); i++) {
                Object listItem = getItemAt(i);
                String resolved = JomtUtilities.transferString(listItem);
                if (currentItem.equals(resolved)) {
                    return listItem;
                }
            }
        }
        return currentItem;
    }
}
