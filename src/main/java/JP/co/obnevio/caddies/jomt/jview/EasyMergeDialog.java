/*
 * Offers a two-choice merge dialog that applies one side to all diff items at once: keep base or
 * keep reference, with reference preselected. instance() creates one shared dialog lazily and
 * clear() disposes it. OK, Cancel and Escape hide the dialog and call closeDialogs, which also
 * clears the flexible dialog's shared instance. On OK, applyAll walks the items in the order given
 * by DiffItem.sortItems. In auto mode each item is reset to that side's default; otherwise
 * applyItem sets it from a vote. An optional detail button opens FlexibleMergeDialog on the same
 * items and copies its approve result.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EasyMergeDialog extends MergeDialog {

    private static final Logger logger =
            LoggerFactory.getLogger(EasyMergeDialog.class);

    /**
     * Holds at most one dialog per class until clear() is called.
     */
    private static MergeDialog sharedInstance;

    /** ボタングループ */
    private ButtonGroup modeGroup;



    /**
     * 共有インスタンスを返します。
     */
    public static MergeDialog instance(final JFrame owner,
            final List items, final EntityRoot targetModel,
            final EntityRoot leftProject, final boolean auto) {
        // The arguments are used only when no dialog exists yet; a later call with another item
        // list still returns the dialog built for the first list.
        if (sharedInstance == null) {
            sharedInstance = new EasyMergeDialog(owner, items, targetModel,
                    leftProject, auto);
        }
        return sharedInstance;
    }

    /**
     * The dialog is disposed before the field is nulled, so the next instance() call builds a
     * fresh dialog with fresh arguments.
     */
    public static void clear() {
        if (sharedInstance != null) {
            sharedInstance.dispose();
            sharedInstance = null;
        }
    }

    protected EasyMergeDialog(final JFrame owner,
            final List items, final EntityRoot targetModel,
            final EntityRoot leftProject, final boolean auto) {
        super(owner, items, targetModel, leftProject, auto);
    }



    @Override
    protected void buildLayout() {
        final JPanel methodPanel = createModePanel();
        final JPanel buttonPanel = createButtonPanel();

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(methodPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel);
    }

    /** マージモードパネル作成 */
    private JPanel createModePanel() {
        final JLabel label = new JLabel(localize("ui.easy_merge_dialog.choose_merge.label"));

        final JRadioButton baseKeepButton =
                new JRadioButton(localize("ui.easy_merge_dialog.button.easy_merge_keep_base.label"));
        // isKeepBaseSelected tests only for "KeepBase", so any other selection counts as keeping
        // the reference.
        baseKeepButton.setActionCommand("KeepBase");

        final JRadioButton refKeepButton =
                new JRadioButton(localize("ui.easy_merge_dialog.button.easy_merge_keep_reference.label"));
        refKeepButton.setActionCommand("KeepRef");

        // Because one button is preselected and the group keeps exactly one selected,
        // getSelection() in isKeepBaseSelected has a button to read.
        modeGroup = new ButtonGroup();
        modeGroup.add(baseKeepButton);
        modeGroup.add(refKeepButton);

        // 参照優先をデフォルトとする。
        refKeepButton.setSelected(true);

        // Three rows by one column: the label, then the two choices.
        final JPanel panel = new JPanel(new GridLayout(3, 1));
        panel.add(label);
        panel.add(baseKeepButton);
        panel.add(refKeepButton);

        return panel;
    }

    /** ボタンパネル作成 */
    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new GridLayout());

        final JButton okButton =
                new JButton(localize("projectview.button.ok.label"));
        okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        final JButton cancelButton =
                new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        final JButton detailButton = createDetailButton();

        // When isUtilFlagOne() is true, Cancel is placed before OK; otherwise OK comes first.
        if (MessageBundles.isUtilFlagOne()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }


        // createDetailButton returns null when the detail setting is off, and then only two
        // buttons are shown.
        if (detailButton != null) {
            panel.add(detailButton);
        }

        return panel;
    }

    /** 詳細ボタン作成 */
    protected JButton createDetailButton() {
        JButton button = null;
        // The button is created only when the boolean setting "jude.merge.detail.support" is true.
        if (AppState.settings.getBoolean("jude.merge.detail.support")) { //設定からのチェック
            button = new JButton(localize("projectview.button.detail.label"));
            button.setToolTipText(localize("projectview.button.detail.tooltip"));
            button.setActionCommand("ShowFlexibleMergeDialog");
            button.addActionListener(this);
        }
        return button;
    }

    /**
     * ボタンリスナ。
     * 
     * @param event
     *            選択イベント。
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        final String command = event.getActionCommand();
        if ("OK".equals(command)) {
            // onApprove runs before any side is changed. approve is set before the dialog is
            // hidden, so the result is in place when it closes.
            onApprove();
            applyAll(isKeepBaseSelected());
            approve = true;
            setVisible(false);
            // closeDialogs disposes this shared dialog too, so the next instance() call starts
            // over.
            closeDialogs();
        } else if ("Cancel".equals(command)) {
            approve = false;
            setVisible(false);
            closeDialogs();
        } else if ("ShowFlexibleMergeDialog".equals(command)) {
            showFlexibleMergeDialog();
        }
    }

    /** 開いているダイアログを閉じます。 */
    protected void closeDialogs() {
        clear();
        FlexibleMergeDialog.clear();
    }

    /** 差分項目をベース優先で全適用 */
    public void applyByTemplate() {
        // Follows the same closing sequence as OK, but it always keeps the base and does not call
        // onApprove.
        applyAll(true);
        approve = true;
        setVisible(false);
        closeDialogs();
    }

    /** フレキシブルマージダイアログの表示 */
    protected void showFlexibleMergeDialog() {
        // The same items list and models are passed on, so choices made in the flexible dialog act
        // on the same DiffItem objects.
        final MergeDialog dialog =
            FlexibleMergeDialog.instance((JFrame) getParent(), items, targetModel, leftProject, auto);

        dialog.setTitle(MessageBundles.getProjectViewProps().getProperty(
                "ui.flexible_merge_dialog.title"));
        dialog.setVisible(true);
        // When the flexible dialog reports approval, this dialog is disposed as well. On a cancel
        // it stays available.
        approve = dialog.isApprove();
        if (approve) {
            clear();
        }

        logger.debug("EasyMergeDialog approve={}", approve);

    }



    /**
     * 一括マージ
     * @param isBase ベース採用の場合true
     */
    private void applyAll(final boolean isBase) {
        // Items are handled in the sorted order, and each update receives the full items list, so
        // later items see the changes made to earlier ones.
        final List itemsToApply = DiffItem.sortItems(items,
                isBase);

        for (final Iterator i = itemsToApply.iterator(); i.hasNext();) {
            final DiffItem item = (DiffItem) i.next();

            if (auto) {
                item.updateSideDefault(isBase, items);
            } else {
                applyItem(item, isBase);
            }
        }
    }

    private boolean isKeepBaseSelected() {
        return "KeepBase".equals(modeGroup.getSelection().getActionCommand());
    }

    private void applyItem(final DiffItem item, final boolean isBase) {
        // Inactive items keep their side.
        if (!item.isActive()) {
            return;
        }

        boolean vote;
        // A forced or non-editable item ignores the user's choice and takes isFlipped(). For
        // example, if keep-base is chosen but a forced item's isFlipped() is false, the vote is
        // false and the item moves to the reference side if it was on the base.
        if (item.isForced() || !item.isEditable()) {
            vote = item.isFlipped();
        } else {
            vote = isBase;
        }
        // Only an actual change of side triggers collectSurvivingItems over the full list; items
        // already on the voted side are left untouched.
        if (vote != item.isOnBaseSide()) {
            item.setOnBaseSide(vote);
            item.collectSurvivingItems(items);
        }
    }

    /** ダイアログの推奨サイズ */
    @Override
    protected Dimension getDefaultSize() {
        // The default size is 450 by 200 pixels.
        return new Dimension(getDialogWidth(), getDialogHeight());
    }

    /** ダイアログの推奨の幅 */
    protected int getDialogWidth() {
        return 450;
    }

    /** ダイアログの推奨の高さ */
    protected int getDialogHeight() {
        return 200;
    }

    /** 設定ファイルのキー名 */
    @Override
    protected String[] getSizeKeys() {
        // The keys are given in the order width, height, x, y.
        return new String[] { "ui.easyMergeDialog.size.width",
                "ui.easyMergeDialog.size.height",
                "ui.easyMergeDialog.location.x",
                "ui.easyMergeDialog.location.y" };
    }

    /**
     * マトリックスの選択値を返します。
     */
    @Override
    public boolean isKeepBaseMatrixValue() {
        return isKeepBaseSelected();
    }

    /** キー押下イベント */
    @Override
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        // Escape behaves exactly like Cancel.
        case KeyEvent.VK_ESCAPE:        // ESCキー押下
            approve = false;
            this.setVisible(false);
            closeDialogs();
            break;
        }
    }
}
