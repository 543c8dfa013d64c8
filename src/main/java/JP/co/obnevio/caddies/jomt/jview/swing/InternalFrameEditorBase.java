/*
 * Base for editors that live in a JInternalFrame. The shared methods act on the protected
 * internalFrame field and the optional printHelper: they clear and dispose the frame, maximize it,
 * wrap it as a parent context and delegate printing. createInternalFrame builds a separate frame,
 * sized to and added to a given parent, and hands it back wrapped without storing it in the field.
 * When printHelper is null, the print methods fall back to null or zero pages.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ViewPeer;

import java.awt.Container;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Base;
import unnamed.ContainerContext;
import unnamed.InternalFrameHandle;
import unnamed.InternalFrameWrapper;
import unnamed.ParentWrapper;

/**
 * 内部フレームを持つエディタの基底クラス。<br>
 * <br>
 */
public abstract class InternalFrameEditorBase extends FrameHandler implements ViewPeer {

    /** ロガー */
    private static final Logger logger
            = LoggerFactory.getLogger(InternalFrameEditorBase.class);

    /**
     * Frame that clearState, refresh, setModified, getStateSnapshot and hideTitleBarIfConfigured
     * all act on.
     */
    protected JInternalFrame internalFrame;

    /**
     * Optional print helper; when it is null the print methods return null or 0.
     */
    protected PageableTablePrinter printHelper;

    /**
     * クリア状態。<br>
     * <br>
     */
    @Override
    public void clearState() {
        // Empties the content pane before disposing, so the frame releases its child components.
        internalFrame.getContentPane().removeAll();
        internalFrame.dispose();
    }

    /**
     * フレームを最大化する。<br>
     * <br>
     */
    @Override
    public void refresh() {
        // When the app-wide suppressMaximize flag is set, the frame keeps its current size.
        if (AppState.suppressMaximize) {
            return;
        }

        // A vetoed maximize is silently ignored and the frame stays as it was; setModified logs
        // the same veto instead.
        try {
            if (!internalFrame.isMaximum()) {
                internalFrame.setMaximum(true);
            }
        } catch (PropertyVetoException ex) {
        }
    }

    /**
     * 最大化状態を設定する。<br>
     * <br>
     * @param isMax 最大サイズ
     */
    @Override
    public void setModified(boolean isMax) {
        // Sets the maximized state to isMax, so false restores the frame. A veto is logged and
        // leaves the state unchanged.
        try {
            internalFrame.setMaximum(isMax);
        } catch (PropertyVetoException ex) {
            logger.error("error has occurred.", ex);
        }
    }

    /**
     * JInternalFrameWrapper作成。<br>
     * <br>
     * @param parent ParentWrapper
     * @return InternalFrameHandle JInternalFrameWrapper
     */
    public InternalFrameHandle createInternalFrame(Base parent) {
        // Same as the two-argument form with visible set to true.
        return createInternalFrame(parent, true);
    }

    /**
     * JInternalFrameWrapper作成。
     * @param parent   ParentWrapper
     * @param visible  true->表示する
     * @return InternalFrameHandle JInternalFrameWrapper
     */
    public InternalFrameHandle createInternalFrame(Base parent, boolean visible) {
        // The parent must be a ParentWrapper whose AWT component is a Container, or these casts
        // throw ClassCastException.
        Container parentComp = (Container) ((ParentWrapper) parent).getAwtComponent();
        // The four true flags make the frame resizable, closable, maximizable and iconifiable,
        // with an empty title.
        JInternalFrame internalFrame = new JInternalFrame("", true, true, true, true);
        // On Mac the frameType client property is set to normal for the look and feel.
        if (CollectionUtil.isMac()) {
            internalFrame.putClientProperty("JInternalFrame.frameType", "normal");
        }
        InternalFrameWrapper result = new InternalFrameWrapper(internalFrame);
        // The frame starts at the parent's current size; it is added even when not visible.
        internalFrame.setSize(parentComp.getSize());
        internalFrame.setVisible(visible);
        // Only this local frame is added to the parent; the internalFrame field is left untouched.
        parentComp.add(internalFrame);
        try {
            // A vetoed selection is ignored and leaves the frame unselected.
            internalFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        }

        return result;
    }

    /**
     * 内部フレームをラップして返す。<br>
     * <br>
     * @return ContainerContext 部品親
     */
    @Override
    public ContainerContext getStateSnapshot() {
        // Each call builds a new wrapper around the same internalFrame.
        return new ParentWrapper(internalFrame);
    }

    /**
     * タイトルバーの非表示処理。
     */
    protected void hideTitleBarIfConfigured() {
        // Controlled by the boolean setting basic.hide_title_bar_of_editor_frame.
        if (AppState.settings.getBoolean("basic.hide_title_bar_of_editor_frame")) {
            // Setting the north pane to null drops the title bar, and the empty border removes the
            // frame edge; the cast requires a UI derived from BasicInternalFrameUI.
            BasicInternalFrameUI iu = (BasicInternalFrameUI) internalFrame.getUI();
            iu.setNorthPane(null);
            internalFrame.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * プリント描画対象の取得。<br>
     * <br>
     * @return Printable printable
     */
    public Printable getPrintableForPreview() {
        // Asks the helper to create a Printable for preview, unlike getPrintable, which asks it
        // for its Printable.
        if (printHelper != null) {
            return printHelper.createPrintable();
        }
        return null;
    }

    /**
     * ページ数計算サブルーチン。
     * @param pageFormat PageFormat
     * @return int ページ数
     */
    public int getPageCount(PageFormat pageFormat) {
        // Page count comes from the helper for the given format, or 0 without a helper.
        if (printHelper != null) {
            return printHelper.getPageCount(pageFormat);
        }
        return 0;
    }

    /**
     * プリント描画対象を取得する。<br>
     * <br>
     * @return Printable printable
     */
    public Printable getPrintable() {
        // Returns the helper's own Printable, or null without a helper.
        if (this.printHelper != null) {
            return printHelper.getPrintable();
        }
        return null;
    }
}
