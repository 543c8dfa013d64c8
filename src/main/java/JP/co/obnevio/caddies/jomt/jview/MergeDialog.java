/*
 * Base for modal merge dialogs that hold a list of conflict items between a target model and a
 * left-side project, and record whether the user approved. The constructor stores its inputs and
 * calls the subclass's buildLayout. It then sizes the dialog from four persisted settings keys
 * given by getSizeKeys, falls back to getDefaultSize, and places it relative to the owner.
 * onApprove writes the current size and screen position back under the same keys through
 * saveBounds, so that kind of dialog can reopen at that size.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

public abstract class MergeDialog
        extends BaseDialog
        implements ActionListener {

    /**
     * コンフリクト情報の集合（差分項目のリスト）
      */
    protected List items;

    /** マージ先（ベース）のモデル */
    protected EntityRoot targetModel;

    /** マージ元（参照）のプロジェクト */
    protected EntityRoot leftProject;

    /**
     * 自動マージモード（チェックアウト時）。各項目は既定の側で解決されます。
     */
    protected boolean auto;

    /**
     * 承認
     */
    protected boolean approve;

    protected MergeDialog(JFrame owner, List items, EntityRoot targetModel, EntityRoot leftProject, boolean auto) {
        super(owner, true);
        this.items = items;
        this.targetModel = targetModel;
        this.leftProject = leftProject;
        this.auto = auto;
        // buildLayout runs inside this constructor, before subclass field initializers have
        // executed, so overrides cannot rely on them.
        buildLayout();

        Rectangle r = loadBounds();
        if (r != null) {
            setBounds(r);
        } else {
            setSize(getDefaultSize());
        }
        setLocationRelativeTo(owner);
    }

    /**
     * ダイアログの初期化を行います。
     */
    protected abstract void buildLayout();

    /**
     * ダイアログのデフォルトサイズを取得します。
     */
    protected abstract Dimension getDefaultSize();

    protected String localize(String key) {
        String s = MessageBundles.getProjectViewProps().getString(key);
        // A null lookup result falls back to the key itself.
        return (s == null) ? key : s;
    }

    /**
     * マージの判定結果を取得します。
      * OK　-> true
     *       NO -> false
     *
     * @return true/false
     */
    public boolean isApprove() {
        return approve;
    }

    /**
     * コンフリクト情報の集合を取得します。
      * @return ホルダの集合
     */
    public List getConflictElements() {
        return items;
    }

    public void setConflictElements(List newElems) {
        items = newElems;
    }

    /**
      * 差分マージの実行に伴う画面の更新を行います。
     */
    public void updateUI(DiffItem diagramUi) {
    }

    /**
     * このマージダイアログの大きさや位置を保持しているプロパティキーを
      * 取得します。
     */
    protected abstract String[] getSizeKeys();

    /**
     * ダイアログの大きさや位置をリポジトリから読み込みます。
      * @return ダイアログの大きさや位置
     */
    private Rectangle loadBounds() {
        String[] keys = getSizeKeys();
        // The keys must be width, height, x and y in that order; any other length skips restoring.
        if (keys == null || keys.length != 4) {
            return null;
        }
        
        int wid = AppState.settings.getIntWithDefault(keys[0]);
        //簡易マージダイアログの幅は固定値を使う
        if(MessageBundles.isUtilFlagOne() && keys[0].equals("ui.easyMergeDialog.size.width")){
        	// When the util flag is set, the easy merge dialog's width is always 450, whatever
        	// value is stored.
        	wid = 450;
        }
        int hgt = AppState.settings.getIntWithDefault(keys[1]);
        int x = AppState.settings.getIntWithDefault(keys[2]);
        int y = AppState.settings.getIntWithDefault(keys[3]);
        // -1 marks an unset value. For example, a stored width of 600 with x = -1 still yields
        // null and the default size.
        if (x == -1 || y == -1 || wid == -1 || hgt == -1) {
            return null;
        }

        return new Rectangle(x, y, wid, hgt);
    }

    /**
     * 承認（OK）時に、項目を適用する前に呼ばれます。ダイアログはまだ表示中なので、その大きさと位置を保存します。
     */
    protected void onApprove() {
        saveBounds();
    }

    /**
     * ダイアログの大きさや位置をリポジトリに保存します。
     */
    protected void saveBounds() {
        String[] keys = getSizeKeys();
        if (keys == null || keys.length != 4) {
            return;
        }

        AppState.settings.setInt(keys[0], this.getWidth());
        AppState.settings.setInt(keys[1], this.getHeight());
        // getLocationOnScreen needs the dialog to be showing, so this must run while it is
        // visible, as onApprove does.
        AppState.settings.setInt(keys[2], this.getLocationOnScreen().x);
        AppState.settings.setInt(keys[3], this.getLocationOnScreen().y);

        AppState.settings.save();
    }
    
    //コンフリクトマトリクスのベースの値を保持するかどうかのフラグの状態を取得
    public abstract boolean isKeepBaseMatrixValue();
}
