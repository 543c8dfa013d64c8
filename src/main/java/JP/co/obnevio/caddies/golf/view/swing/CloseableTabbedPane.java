/*
 * Adds close buttons and side-panel upkeep on top of the drag-and-drop tab pane. Each addTab
 * variant appends the tab through the superclass and then calls setupTabComponents. That method
 * puts a reflectively created close-button panel on the new last tab. It shows or removes the
 * editors' side panel depending on whether any tabs are hidden, and makes sure one
 * SidePanelUpdater listens to the scrolling viewport. updateUI repeats the viewport listener check
 * after a look-and-feel change.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TabbedPaneUtils;
import JP.co.obnevio.caddies.jomt.jview.swing.SidePanelUpdater;

/**
 * 
 * タブの閉じるボタンを持つ拡張したJTabbedPaneです。
 * 
 */
public class CloseableTabbedPane extends DnDTabbedPane {
	
	private static final Logger logger = LoggerFactory
			.getLogger(CloseableTabbedPane.class);

    /**
     * {@inheritDoc}
     */
    public void addTab(final String title, final Icon icon,
        final Component component, final String tip) {
    	
        // The caller's tip is passed through; setupTabComponents must run after super.addTab
        // because it decorates the tab at getTabCount() - 1, which is the tab just appended.
        super.addTab(title, icon, component, tip);
        setupTabComponents();
    }

    /**
     * {@inheritDoc}
     */
    public void addTab(final String title, final Icon icon,
        final Component component) {
    	
        // Without an explicit tip, the title doubles as the tooltip.
        super.addTab(title, icon, component, title);
        setupTabComponents();
    }

    /**
     * {@inheritDoc}
     */
    public void addTab(final String title, final Component component) {
    	
        // No icon is given, and the title is again reused as the tooltip.
        super.addTab(title, null, component, title);
        setupTabComponents();
    }

    /**
     * タブペインに関係したコンポーネントを設定します。
     */
    private void setupTabComponents() {
    	
        // Relies on addTab appending, so the last index is the new tab; tabs placed through
        // insertTab, as DnDTabbedPane.moveTab does, do not pass through here.
        setTabComponentAt(getTabCount() - 1, createCloseTabButtonPanel());
        // Update Main Tabbed Pane and sidePanel
        JPanel editorsPanel = TabbedPaneUtils.getEditorPanel();
        if (editorsPanel != null) {
            JPanel sidePanel = TabbedPaneUtils.getSidePanel();
            if (editorsPanel != null && sidePanel != null) {
				// An empty hidden-tab list means every tab fits, so the side panel is taken out;
				// otherwise it is added on the east side only when not already present, so
				// repeated adds do not stack it.
				if (TabbedPaneUtils.getHiddenTabIndexes().isEmpty()) {
                    editorsPanel.remove(sidePanel);
				} else if (!TabbedPaneUtils.containsComponent(editorsPanel,
						sidePanel)) {
                    editorsPanel.add(sidePanel, BorderLayout.EAST);
                }
            }
            // Relays out the editors panel after the side panel was added or removed.
            editorsPanel.updateUI();
        }
        // viewportへのSidePanelUpdaterの設置
        JViewport viewport = TabbedPaneUtils.findScrollableViewport(this);
        // The updater is added only when findScrollListener finds none, so repeated addTab calls
        // leave at most one updater from this code on the viewport.
        if (viewport != null) {
			// ChangeListenerの出現回数チェック
			if (TabbedPaneUtils.findScrollListener(viewport) == null) {
                viewport.addChangeListener(new SidePanelUpdater());
            }
        }
    }

    /**
     * CloseTabButtonPanel を作成し、返します。<br>
     * 作成するパネルの種類を変更したい場合、このメソッドをオーバーライドし、 別のクラスのインスタンスを使用するように実装してください。
     *
     * @return
     *      CloseTabButtonPanelのインスタンス
     */
    protected JPanel createCloseTabButtonPanel() {
        JPanel panel = null;
        String className;
        // The panel class comes from a property and must have a public constructor taking a
        // JTabbedPane; any exception, including a missing property or class, is logged and null is
        // returned, so the new tab gets no custom tab component.
        className = MessageBundles.getJudeProps().getProperty(
                "jude.close_tab_button_panel");
        try {
            Class cls = Class.forName(className);
            Constructor con = cls.getConstructor(JTabbedPane.class);
            panel = (JPanel)con.newInstance(this);
        } catch (Exception e) {
        	CloseableTabbedPane.logger.error("error has occurred", e);
        }
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    public void updateUI() {
        super.updateUI();
        // A look-and-feel change can give the pane a new scroll viewport, so the updater is
        // attached here too with the same single-listener check.
        JViewport viewport = TabbedPaneUtils.findScrollableViewport(this);
        if (viewport != null) {
            // ChangeListenerの出現回数チェック
            if (TabbedPaneUtils.findScrollListener(viewport) == null) {
                viewport.addChangeListener(new SidePanelUpdater());
            }
        }
    }

    /**
     * 指定されたインデックスのタブコンポーネントのUIを更新します。
     *
     * @param targetIndex
     *      Target index.
     */
    public void updateTabComponentUI(final int targetIndex) {
        // The cast requires the tab component to be a CloseTabButtonPanel; a tab with no tab
        // component is skipped.
        if(getTabComponentAt(targetIndex)!= null) {
            ((CloseTabButtonPanel)getTabComponentAt(targetIndex)).updateUI();
        }
    }
}
