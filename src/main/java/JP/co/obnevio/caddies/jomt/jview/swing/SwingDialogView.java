/*
 * Swing dialog peer for the diagram editor view. createPeer makes the JDialog, either modal and
 * owned by the title component's frame or modeless with no owner, and registers a
 * ComponentAdapterBase wrapper with the delegate. The other methods act on that stored dialog, so
 * createPeer must run first. init disposes it, setSettings sets its background, getDefaultView
 * wraps its content pane and addRules returns a fresh wrapper.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramEditorViewPeer;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;

import unnamed.AppContext;
import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.ComponentAdapterBase;
import unnamed.ComponentContainer;
import unnamed.ContainerContext;
import unnamed.ParentWrapper;
import unnamed.TitledComponent;
import unnamed.WindowLike;

/**
 * Swingダイアログビュー<br>
 * <br>
 */
public class SwingDialogView extends AbstractPanelView implements DiagramEditorViewPeer {

    protected JDialog dialog;

    /**
     * ピアを生成する<br>
     * <br>
     * @param tc タイトルコンポーネント
     * @param modal モーダルならtrue
     * @return AppContext 生成したビュー
     */
    @Override
    public AppContext createPeer(TitledComponent tc, boolean modal) {
        if (modal) {
            // In the modal case the title component must be a ComponentContainer wrapping a
            // JFrame, or the casts throw.
            dialog = new JDialog((JFrame) ((ComponentContainer) tc).getAwtComponent(), true);
        } else {
            dialog = new JDialog();
        }
        ComponentAdapterBase view = new ComponentAdapterBase(dialog);
        delegate.addComponent(view);
        return view;
    }

    /**
     * ダイアログを破棄する。<br>
     * <br>
     */
    @Override
    public void init() {
        dialog.dispose();
    }

    /**
     * 背景色を設定する。<br>
     * <br>
     * @param settings IColorValue
     */
    @Override
    public void setSettings(IColorValue settings) {
        // The settings must be a ColorValue, or the cast throws.
        ColorValue color = (ColorValue) settings;
        dialog.setBackground(color.getColor());
    }

    /**
     * デフォルトビューを取得する。<br>
     * <br>
     * @return ContainerContext ダイアログビューの親<br>
     */
    @Override
    public ContainerContext getDefaultView() {
        Container container = dialog.getContentPane();
        return new ParentWrapper(container);
    }

    /**
     * ダイアログをラップしたビューを取得する。<br>
     * <br>
     * @return WindowLike ウィンドウライク adapter
     */
    @Override
    public WindowLike addRules() {
        // Builds a new wrapper on each call, separate from the one registered in createPeer.
        return new ComponentAdapterBase(dialog);
    }
}
