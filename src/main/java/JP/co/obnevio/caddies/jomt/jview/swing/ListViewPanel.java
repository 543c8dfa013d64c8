/*
 * Builds the diagram list tab of the project view held as this handler's delegate. init creates a
 * DiagramListPanel in that view, listens to its table selection and puts an open button and an
 * update button above it. Selection changes go to the view's onSelectionChanged, and the update
 * button refreshes the view through OpenButtonListener. bindActions creates the UIFactory that
 * getViewModel returns; until then that is null.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jview.DiagramListPanel;
import JP.co.obnevio.caddies.jomt.jview.DiagramProjectView;
import JP.co.obnevio.caddies.jomt.jview.DiagramProjectViewPeer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.CommandAction;
import unnamed.ViewAdapterBase;

/**
 * ダイアグラム一覧を表示するパネル。<br>
 */
public class ListViewPanel extends FrameHandler
        implements DiagramProjectViewPeer, ListSelectionListener {

    private UIFactory uiFactory;

    /**
     * 初期化を行う。<br>
     * <br>
     */
    @Override
    public void init() {
        DiagramProjectView v = getProjectView();

        // The panel is wrapped in a ViewAdapterBase so the delegate can register it as both a
        // component and the base component at the end of init.
        JPanel comp = new JPanel(new BorderLayout());
        ViewAdapterBase view = new ViewAdapterBase(comp);
        // The list panel is set on the view first and read back, so the selection listener goes on
        // the same instance the view holds.
        v.setDiagramPanel(new DiagramListPanel(true, true, false, true));
        DiagramListPanel projectView = v.getDiagramPanel();

        projectView.getTable().getSelectionModel().addListSelectionListener(this);

        // append buttons
        JPanel panel = new JPanel(new GridLayout(1, 0));

        // Labels come from the project view's resources; the one-row GridLayout with zero columns
        // gives each button an equal width.
        JButton openButton = new JButton(DiagramProjectView.getString("projectview.button.open_diagram.label"));
        JButton updateButton = new JButton(DiagramProjectView.getString("projectview.button.update.label"));
        // The open button runs the OpenDiagramEditorFromTab command, while the update button's
        // OpenButtonListener refreshes the project view.
        openButton.addActionListener(new CommandAction("OpenDiagramEditorFromTab"));
        updateButton.addActionListener(new OpenButtonListener(this));

        panel.add(openButton);
        panel.add(updateButton);

        comp.add(BorderLayout.NORTH, panel);
        comp.add(BorderLayout.CENTER, projectView);

        delegate.addComponent(view);
        delegate.setBaseComponent(view);
    }

    /**
     * プロジェクトビューを取得する。<br>
     * <br>
     * @return projectView DiagramProjectView
     */
    final DiagramProjectView getProjectView() {
        // The delegate must be a DiagramProjectView, or this cast throws ClassCastException.
        return (DiagramProjectView) delegate;
    }

    /**
     * 値変更
     * @param lse ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        DiagramProjectView v = getProjectView();
        v.onSelectionChanged(lse);
    }

    /**
     * アクションマップを設定する。<br>
     * <br>
     * @param propertyMap ConfigReader
     * @param actionMap Map
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void bindActions(ConfigReader propertyMap, Map actionMap) {
        // Each call replaces the earlier factory with a new one bound to the given action map;
        // propertyMap is not used.
        uiFactory = new UIFactory(DiagramProjectView.getResources());
        uiFactory.setActionMap(actionMap);
    }

    /**
     * ビューモデルを取得する。<br>
     * <br>
     * @return uiFactory UIFactory
     */
    @Override
    public UIFactory getViewModel() {
        return uiFactory;
    }
}
