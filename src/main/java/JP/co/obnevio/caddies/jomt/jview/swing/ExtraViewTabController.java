/*
 * Shows each attached view as a tab. On every change of the selected tab, it finds the view that
 * owns that tab and tells each view in the delegate's view list whether it is selected. init must
 * run first, since attachView, detachView and the change listener all use the tab pane it creates.
 * Tabs and views are matched only by the identity of the Swing component unwrapped from each
 * view's base component.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jview.CompositeViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ViewPeerEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.ComponentWrapper;
import unnamed.ComponentTag;
import unnamed.EventHandler;

/**
 * 追加ビューをタブで表示します。
 *
 */
public class ExtraViewTabController extends FrameHandler implements CompositeViewPeer, ChangeListener {
    private JTabbedPane tabPane;

    @Override
    public void init() {
        tabPane = new JTabbedPane();
        tabPane.setName("extraViewTabPane");
        tabPane.setPreferredSize(new Dimension(700,200));
        // Registered with delegate before the change listener is attached.
        delegate.addComponent(new ComponentTag(tabPane));
        tabPane.addChangeListener(this);
    }

    @Override
    public void attachView(EventHandler view) {
        tabPane.setOpaque(false);

        String title = view.getViewTitle();
        Icon icon = null;
        // The same unwrapped component is what detachView removes and what findViewAt compares
        // against, so a view must keep returning the same base component while it is attached.
        Component component = ((ComponentWrapper)view.getBaseComponent()).getSwingComponent();
        String toolTip = view.getViewDescription();

        tabPane.addTab(title, icon, component, toolTip);
    }
    @Override
    public void detachView(EventHandler view) {
        tabPane.remove(((ComponentWrapper)view.getBaseComponent()).getSwingComponent());
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        // delegate must be a ViewPeerEditor.
        ViewPeerEditor owner = (ViewPeerEditor)delegate;
        // getSelectedIndex is -1 when no tab is selected, for example after the last tab is
        // removed; then no view is notified at all.
        EventHandler selectedView = findViewAt(tabPane.getSelectedIndex());
        if (selectedView == null) {
            return;
        }

        List viewArray = owner.getViewArray();
        for (int i = 0; i < viewArray.size(); i ++) {
            EventHandler view = (EventHandler)viewArray.get(i);
            if (view == selectedView) {
                view.viewSelected();
            } else {
                view.viewUnselected();
            }
        }
    }
    /**
     * Linear search over the delegate's view list; returns null for a negative index or when no
     * view owns the tab's component.
     */
    private EventHandler findViewAt(int index) {
        if (index < 0) {
            return null;
        }
        Component component = tabPane.getComponentAt(index);
        List viewArray = ((ViewPeerEditor)delegate).getViewArray();
        for (int i = 0; i < viewArray.size(); i ++) {
            EventHandler view = (EventHandler)viewArray.get(i);
            if (((ComponentWrapper)view.getBaseComponent()).getSwingComponent() == component) {
                return view;
            }
        }
        return null;
    }
}
