/*
 * Split pane that always uses one OneTouchSplitPaneUI and, on UI updates, moves a vertical divider
 * to the left (top) component's preferred height.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.jomt.jview.OneTouchSplitPaneUI;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * 
 * リサイズ可能なSplitPane
 * 
 */
public class ResizableSplitPane extends JSplitPane {

    /**
     * Created once and reused, so each updateUI installs the same delegate.
     */
    private OneTouchSplitPaneUI customUI;

    /**
     * インスタンスを構築します。
     */
    public ResizableSplitPane() {
        super();
        installCustomUI();
    }

    /**
     * UIを更新します。
     */
    public void updateUI() {
        installCustomUI();
        Insets ins = getInsets();
        Component comp = getLeftComponent();
        SwingUtilities.updateComponentTreeUI(comp);
        int size = comp.getPreferredSize().height;
        int divLoc = customUI.getDividerLocation(this);
        // Moves the divider only for vertical splits where it sits neither at the top inset nor at
        // the preferred height, and keeps the old position as the last divider location. For
        // example, with preferred height 120, divider 200 and top inset 0, the divider moves to
        // 120 and the last location becomes 200.
        if (orientation == JSplitPane.VERTICAL_SPLIT
                && divLoc != ins.top && divLoc != size) {
            setDividerLocation(size);
            setLastDividerLocation(divLoc);
        }
        invalidate();
        validate();
    }

    private void installCustomUI() {
        if (customUI == null) {
            customUI = new OneTouchSplitPaneUI();
        }
        setUI(customUI);
    }
}
