/*
 * Builds and drives the Swing side of one diagram editor tab. restoreViewInfo assembles an
 * internal frame holding a mode toolbar, an optional template palette, a layered canvas, a search
 * toolbar and optional scroll bars, then wires in the diagram view element, grid, entity-store
 * registration and model listeners. Scrolling, panning and zoom all act on the viewport of canvas
 * layer 0, and each ends in updateScrollBars, which maps the union of element and view bounds onto
 * the scroll bars' 0–100 range. Many methods refill cached right-click popup menus from model
 * state, finding submenus by action command and encoding an item's index after a '%' in its
 * command. deselectAll undoes restoreViewInfo in reverse and nulls the fields, after which the
 * canvas, scroll bars and toolbars are gone.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewMenu;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.jomt.jview.JomtSelectedModelsView;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.SearchToolbar;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PopupMenuHandle;
import unnamed.ToolBarHandle;
import unnamed.DropDownButton;
import unnamed.PanelWidgetImpl;
import unnamed.ComponentWrapper;
import unnamed.ElementContainer;
import unnamed.IColorValue;
import unnamed.IconData;
import unnamed.Base;
import unnamed.ToolBarAdapter;
import unnamed.IconWrapper;
import unnamed.IconHolder;
import unnamed.InternalFrameWrapper;
import unnamed.ColorPopupOwner;
import unnamed.CommandAction;
import unnamed.LayeredDiagramPanel;
import unnamed.DiagramElement;
import unnamed.GraphicObject;
import unnamed.GridShape;
import unnamed.Viewport;

/**
 * 
 * 統合ダイアグラムエディタ（Swing版）
 *
 */
public class SwingDiagramEditorPeer extends InternalFrameEditorBase implements
JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer, AdjustmentListener {

    /**
     * トグルボタンの境界線
     */
    private static Border normalBorder;
    /**
     * Static like normalBorder, so every call to restoreViewInfo replaces both borders for all
     * open editors at once. updateButtonState compares a button's border to these two objects by
     * identity, so replacing them makes existing buttons count as out of sync until their next
     * update.
     */
    private static Border selectedBorder;

    /** JScrollBar */
    private JScrollBar verticalScrollBar;
    /**
     * Both bars stay null unless the show-scrollbar setting was on when the panel was built.
     * updateScrollBars checks isFitted before touching them, and the getters at the end of the
     * class may return null.
     */
    private JScrollBar horizontalScrollBar;

    /** ダイアグラム */
    LayeredDiagramPanel diagramCanvas;

    /** ダイアグラムのナビゲータ */
    private PanelWidgetImpl navigator;

    /** 表示モードツールバー */
    private JToolBar toolPalette;

    /** 検索ツールバー */
    private JToolBar northToolBar;

    /** ダイアグラムのエディタパネル */
    private JPanel editorPanel;
    /**
     * Assigned first in restoreViewInfo because hasCustomToolbar, createCustomToolbar,
     * findPresentation and getAttributeLabel all read the diagram through it while the frame is
     * still being built; deselectAll sets it back to null.
     */
    private DiagramViewInfo viewInfo;
    /**
     * Added to the internal frame in restoreViewInfo and removed, then set to null, in
     * deselectAll, so a second teardown would pass null to removeComponentListener.
     */
    private CanvasResizeListener frameListener = new CanvasResizeListener(this);
    /**
     * Created only when hasCustomToolbar finds an enabling tagged value and the diagram is
     * writable; otherwise it stays null. getToolBar returns it, and restoreViewInfo reloads it
     * once the canvas is ready.
     */
    JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar templatePalette;

    /**
     * Class-wide logger used to report reflective instantiation failures and file canonicalization
     * errors without stopping the editor.
     */
    private static final Logger logger = LoggerFactory.getLogger(SwingDiagramEditorPeer.class);
    /**
     * Evaluated once when the class loads; when false, initToggleButton leaves the special toggles
     * with their look-and-feel borders and registers no change listener.
     */
    private static final boolean useCustomBorders = JP.co.obnevio.caddies.golf.util.CollectionUtil.isWindows();

    /**
     * ダイアグラム情報からエディタを構築します。
     */
    @Override
    public void restoreViewInfo(DiagramViewInfo info, Base container, boolean flag) {

        // Must come before createEditorPanel and findPresentation, which read tagged values of
        // viewInfo's diagram to choose toolbars.
        viewInfo = info;

        // 枠線のスタイルを作成
        Border outerPad = BorderFactory.createEmptyBorder(4,4,4,4);
        Border innerPad = BorderFactory.createEmptyBorder(2,2,2,2);

        // The field is cleared and then wrapped, so the compound border has no outer part and
        // amounts to the 4 px padding alone.
        SwingDiagramEditorPeer.normalBorder = null;
        // 通常時の枠線
        normalBorder = BorderFactory.createCompoundBorder(
                normalBorder, outerPad);

        // 選択時の枠線
        if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel &&
                !(UIManager.getLookAndFeel() instanceof WindowsClassicLookAndFeel)) {
            selectedBorder = null;
            selectedBorder = BorderFactory.createCompoundBorder(
                    selectedBorder, outerPad);
        } else {
            selectedBorder = null;
            selectedBorder = BorderFactory.createBevelBorder(
                    BevelBorder.LOWERED,
                    new Color(142, 252, 0),
                    new Color(142, 252, 0).brighter());
            selectedBorder = BorderFactory.createCompoundBorder(
                    selectedBorder, innerPad);
        }

        // The view is taken from the delegate inherited from the base class; all later wiring in
        // this method goes through this one object.
        DiagramView editorView = getEditorView();

        // 内部フレームを作成してフレームに追加
        JInternalFrame internalFrame =
            (JInternalFrame) ((InternalFrameWrapper) createInternalFrame(container, flag))
            .getComponent();
        this.internalFrame = internalFrame;
        hideTitleBarIfConfigured();
        editorView.addComponent(new InternalFrameWrapper(internalFrame));

        // コンテントパネルのレイアウトマネージャにBorderLayoutを設定
        editorView.setSelectionType(1);
        // BorderLayout lets the single editor panel added below fill the whole content pane.
        internalFrame.getContentPane().setLayout(new BorderLayout());
        // The resize listener is bound to this peer and follows the frame's size changes until
        // deselectAll removes it.
        internalFrame.addComponentListener(frameListener);

        // 内部フレームにアイコンを設定
        setIcon(getDiagramIcon(info));

        // イベントハンドラを登録
        editorView.setEventHandler(new DiagramViewMenu());

        // ライフサイクル・ハンドラを登録
        editorView.setLifecycle(new UIFactory(DiagramView.getResources()));
        // Passes the event handler's action map to the UIFactory before any toolbar or popup menu
        // is created through that factory.
        editorView.getLifecycle().setActionMap(
                editorView.getEventHandler().getActionMap());

        // モードツールバーを取得して配置
        String name = info.getDiagramType();
        if (name != null) {
            if (editorView.getViewElement(name) != null) {
                toolPalette = (JToolBar) ((ToolBarAdapter) editorView
                        .getViewElement(name)).getComponent();

                // Each palette child receives this peer as focus listener and is made unfocusable,
                // so clicking a tool does not pull keyboard focus away from the canvas.
                for (int i = 0; i < toolPalette.getComponentCount(); i++) {
                    Component comp = toolPalette.getComponentAtIndex(i);
                    comp.addFocusListener(this);
                    comp.setFocusable(false);
                    // Only the toggles named in isSpecialToggle get the custom selected and normal
                    // borders here; ordinary tool buttons get their borders from removeProperty
                    // through updateButtonState.
                    if (comp instanceof JToggleButton && isSpecialToggle(comp)) {
                        initToggleButton((JToggleButton) comp);
                    }
                }

            }
        }

        // エディタ・パネルを作成してフレームに追加
        JPanel editorPanel = createEditorPanel(info);
        internalFrame.getContentPane().add(editorPanel);
        // スタイル・リスナを登録
        diagramCanvas.setTools(JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement.styles);
        // 内部フレームの背景色を設定
        internalFrame.setBackground(Color.gray);

        // The view element class is named in a property and instantiated by reflection; a missing
        // property value, unknown class, wrong type or constructor failure is logged and leaves
        // diaElement null.
        JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement diaElement = null;
        JP.co.obnevio.caddies.golf.util.ConfigReader props = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles
                .getJudeProps();

        if (props != null) {
            try {
                Class managerClass = Class.forName(props
                        .getValue("jude.diagram_view_element_manager"));
                diaElement = (JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement) managerClass
                        .newInstance();
                diaElement.setDiagram(info.getDiagram());
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }

        // Without a view element the method returns with the frame already added to the view but
        // with no canvas layer, grid, navigator, listeners, title or zoom set up.
        if (diaElement == null) {
            return;
        }

        // ダイアグラムViewElementをエディタ・ビューに追加
        diaElement.setView(editorView);
        // The DiagramViewPanel must be the first layer added, because getCanvas and getToolHandler
        // both read layer index 0.
        DiagramViewPanel viewPanel =
            new DiagramViewPanel(info, diaElement);
        diagramCanvas.addLayer(viewPanel);

        // グリッドの表示/非表示
        boolean selected = JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                .getBoolean("grid.diagram_visibility");
        // Grid visibility, spacing and color come from application settings. Each gap is clamped
        // to at least 1.0, so a stored interval of 0 or a negative number gives a 1.0 spacing
        // rather than a zero one.
        GridShape grid = diaElement.getGrid();
        Rectangle2d rect = diaElement.getDiagramBounds();

        grid.setVisible(selected);
        info.setGridMode(selected);
        grid.setGapX(Math.max(JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                .getIntWithDefault("grid.interval_x"), 1.0));
        grid.setGapY(Math.max(JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                .getIntWithDefault("grid.interval_y"), 1.0));
        grid.setStrokePaint(JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                .getColorOrDefault("grid.color"));
        // The grid covers the diagram bounds reported by the view element at the moment the tab
        // opens.
        grid.setRect(rect);

        // DiagramViewElementをオブジェクト参照管理クラスに登録
        EntityStore manager = JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext
                .getProject().doc;
        // In batch mode the view element is not registered in the entity store.
        // Opening or closing a tab is no step to undo, and a tab also closes while a commit tells
        // that its diagram went, out of any transaction: the element is held with no edit.
        if (manager != null && !JP.co.obnevio.caddies.jomt.jsystem.AppState.isEnabled()) {
            manager.getRootEntity().addEntity(diaElement);
        }

        // ダイアグラムモデルの選択ウィンドウをエディタ・ビューに登録
        editorView.setViewModelRef(new JomtSelectedModelsView());
        // The navigator wraps the canvas itself; getLayoutManager returns it and paginate casts
        // its component back to a DiagramRenderer.
        JomtSelectedModelsView modelView = editorView.getViewModel();
        this.navigator = new PanelWidgetImpl(diagramCanvas);
        modelView.addComponent(this.navigator);
        editorView.addUIView(modelView);

        // Runs after the layer is added, since showMessage reads the diagram type through
        // getCanvas.
        showMessage(info.getDiagramName(), ElementNames.elementPath(info
                .getDiagram()));

        // Packing first gives the frame a valid layout; it is then resized to the container's size
        // after the container has laid out, and shown only when flag is true.
        internalFrame.pack();
        // 内部ダイアグラムフレームのサイズを設定、表示
        Component frame = ((ComponentWrapper) container).getComponent();
        frame.doLayout();
        internalFrame.setSize(frame.getSize());
        internalFrame.setVisible(flag);

        // The camera is attached before resetView and before any zoom, so the viewport changes
        // below are seen by the view.
        info.getCamera().attachView(editorView);
        this.resetView();

        // ダイアグラムViewのリスナ登録
        editorView.registerModelListener();
        editorView.registerEnvironmentListener();
        editorView.getEventHandler().updateActionStates(
                editorView.getDiagram());

        // The center-point mode toggle on the toolbar and the flag stored on the view info are
        // both set from the same diagram check, so the toolbar state and info agree when the tab
        // opens.
        DiagramEditorPeer peer = (DiagramEditorPeer) editorView
                .getUiViewPeer();
        boolean mode = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isCenterPointMode(info
                .getDiagram());
        peer.setProperty("ModifySetCenterPntMode", mode);
        info.setSetCenterPntMode(mode);
        diagramCanvas.refreshLayers();
        editorView.setSelected(false);

        diagramCanvas.requestFocus();

        // Returns at once when scroll bars are not shown; otherwise it sizes their thumbs to the
        // freshly attached camera.
        updateScrollBars();
        if (templatePalette != null) {
            templatePalette.reload();

        }

        // The view observes its diagram model for changes; deselectAll removes this observer
        // before releasing anything else.
        DiagramView view = editorView;
        view.getDiagram().addObserver(view);

        // Center-point mode is false here, so the default scale is applied without shifting the
        // viewport origin.
        setZoom(DiagramView.defaultScale, false);
    }

    /**
     * When useCustomBorders is false nothing is changed; otherwise the border is set from the
     * current selection state and a PeerToggleListener bound to this peer is registered.
     */
    private void initToggleButton(JToggleButton btn) {
        if (!useCustomBorders) {
            return;
        }
        updateToggleBorder(btn);
        btn.addChangeListener(new PeerToggleListener(this));
    }

    /**
     * Applies one of the two shared static borders by selection state; the text color is reset to
     * black only on the unselected branch.
     */
    void updateToggleBorder(JToggleButton btn) {
        if (btn.isSelected()) {
            btn.setBorder(selectedBorder);
        } else {
            btn.setBorder(normalBorder);
            btn.setForeground(Color.black);
        }
    }

    /**
     * ダイアグラムのアイコンを取得します。
     *
     * @param info ダイアグラム情報
     * @return ダイアグラムのアイコン
     */
    public ImageIcon getDiagramIcon(DiagramViewInfo info) {
        // Returns the diagram's icon at scale 1.0 for use as the frame icon.
        return JomtUtilities2.getIconFor(info.getDiagram(), 1.0);
    }

    /**
     * Every method that needs the diagram view goes through this cast of the inherited delegate.
     */
    protected DiagramView getEditorView() {
        return (DiagramView) delegate;
    }

    @Override
    public DiagramViewPanel getCanvas() {
        // Valid only between restoreViewInfo adding the DiagramViewPanel as layer 0 and
        // deselectAll removing it.
        return (DiagramViewPanel) diagramCanvas.getLayers()[0];
    }

    /**
     * 内部フレームに画面表示情報を再設定します。
     */
    private void resetView() {
        // Asks the view to recompute its edit state after the camera has been attached.
        DiagramView v = getEditorView();
        v.refreshEditState();
    }

    /**
     * 内部フレームのタイトルを設定します。
     *
     * @param name ダイアグラム名
     * @param namespace 名前空間
     */
    @Override
    public void showMessage(String name, String namespace) {
        // Maps the internal diagram type to a localized label from the project view properties; a
        // type not listed keeps its raw string, and a null type reaches buildTitle as null.
        String type =
            getCanvas().getViewInfo().getDiagramType();
        if (type != null) {
            if (type.equals("Class Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.class_diagram.label");
            } else if (type.equals("UseCase Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.usecase_diagram.label");
            } else if (type.equals("StateChart Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.statechart_diagram.label");
            } else if (type.equals("Activity Diagram")) {
                // The flow-chart test runs before the data-flow test, so a diagram passing both
                // gets the flow-chart label.
                UDiagram diagram = getCanvas().getViewInfo().getDiagram();
                if ((com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(diagram))) {
                    type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps()
                        .getValue("flowchart.label");
                } else if(JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker.isDfdDiagram(diagram)){
                    type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue("data_flow_diagram.label");
                } else {
                    type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.activity_diagram.label");
                }
            } else if (type.equals("Sequence Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.sequence_diagram.label");
            } else if (type.equals("Collaboration Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.collaboration_diagram.label");
            } else if (type.equals("Component Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.component_diagram.label");
            } else if (type.equals("Deployment Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.deployment_diagram.label");
            } else if (type.equals("MindMap")) {
                // Mind maps use one of two labels depending on whether the diagram is a
                // traceability map.
                if (JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isTraceabilityMap(viewInfo.getDiagram())) {
                    type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                            "jude.requirement.traceability_view.label");
                } else {
                    type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                            "uml.mindmap_diagram.label");
                }
            } else if (type.equals("ER Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.er_diagram.label");
            } else if (type.equals("CompositeStructure Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.compositestructure_diagram.label");
            } else if (type.equals("Requirement Diagram")) {
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue(
                        "uml.requirement_diagram.label");
                //SysML
            } else if (type.equals("BlockDefinition Diagram")){
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue("sysml.blockdefinition_diagram.label");
            } else if (type.equals("InternalBlock Diagram")){
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue("sysml.internalblock_diagram.label");
            } else if(type.equals("Parametric Diagram")){
                type = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getValue("sysml.parametric_diagram.label");
            }
        }
        buildTitle(name, namespace, type);
    }

    /**
     * タイトルを構成します。
     *
     * @param name
     * @param namespace
     * @param type
     */
    protected void buildTitle(String name, String namespace, String type) {

        // Starts with the diagram name, so a null name throws. For example name "Order", a type
        // label L and namespace "shop" with the namespace setting on gives "Order / L [shop]".
        StringBuilder title = new StringBuilder(name);
        // When the target name is "T" the type label is left out and the title shows only the name
        // and namespace.
        if (!JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName().equals("T")) {
            title.append(" / ");
            title.append(type);
        }
        // 名前空間表示
        if (!namespace.equals("")) {
            if (JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                    .getBooleanOrDefault("diagram.editor.show_namespace")) {
                title.append(" [");
                title.append(namespace);
                title.append("]");
            }
        }
        setFrameTitle(title.toString());

    }

    /**
     * 内部フレームのタイトルを設定します。
     *
     * @param title 内部フレームのタイトル
     */
    private void setFrameTitle(String title) {
        // The title lives on the inherited internal frame, so this works only after
        // restoreViewInfo has stored it.
        internalFrame.setTitle(title);
    }

    /**
     * ツール・バー/チェック・ボックス/ダイアグラムを含むエディタ・パネルを作成します。
     *
     * @param info
     * @return エディタ・パネル
     */
    private JPanel createEditorPanel(DiagramViewInfo info) {
        // The outer panel holds the tool palette and template palette on configured sides and the
        // editor panel in the center; the editor panel in turn holds the canvas, the search
        // toolbar above it and the scroll bars.
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        if (toolPalette != null) {
            // The configured location string is passed straight to BorderLayout, so it must be one
            // of its side constraints; only west and east turn the palette vertical.
            if (getToolPaletteLocation().equals(BorderLayout.WEST)
                    || getToolPaletteLocation().equals(BorderLayout.EAST)) {
                toolPalette.setOrientation(JToolBar.VERTICAL);
            }
            panel.add(getToolPaletteLocation(), toolPalette);
        }

        // Read-only diagrams never get a template palette, and the palette is always vertical
        // whatever side it is placed on.
        if (hasCustomToolbar() && !isReadOnly(info)) {
            templatePalette = new JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar(
                    createCustomToolbar());
            templatePalette.setOrientation(JToolBar.VERTICAL);
            panel.add(getTemplatePaletteLocation(), templatePalette);
        }

        // ダイアグラム表示用コンポーネント
        this.diagramCanvas = new DiagramRenderer();
        // The canvas background comes from the background color setting, falling back to its
        // default.
        IColorValue cValue = JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
            .getColorOrDefault("uml.color.background");
        this.diagramCanvas.setBackground(cValue.getColor());
        // Both values are parsed from project style strings by the helpers below, so a non-numeric
        // style makes Integer.parseInt throw out of restoreViewInfo.
        setGridSize(getBackgroundGradation());
        setHandleSize(getElementGradation());

        // An initial 600 by 600 size stands until the BorderLayout sizes the canvas.
        this.diagramCanvas.setSize(600, 600);

        this.editorPanel = new JPanel(new BorderLayout());
        this.editorPanel.setName("EditorPanel");
        this.editorPanel.add(BorderLayout.CENTER, this.diagramCanvas);
        // The search toolbar is kept in northToolBar so that setAntialias can show or hide it and
        // setDiagramName can set its keyword.
        this.northToolBar = new SearchToolbar();
        this.editorPanel.add(BorderLayout.NORTH, northToolBar);
        // Adds the bars only when the setting asks for them; this also records the setting on the
        // view through setFitted.
        addScrollBars(this.editorPanel);

        panel.add(BorderLayout.CENTER, this.editorPanel);

        return panel;
    }

    /**
     * タグ付き値で指定されたカスタムツールパネルを生成します。
     *
     * @return AbstractToolPanel
     */
    private JP.co.obnevio.caddies.golf.view.swing.AbstractToolPanel createCustomToolbar(){
        // Takes the first tagged value whose body is "true" in any case and for which the resource
        // "diagram.<tag name>.customize_toolbar.class" exists; for a tag named foo the key is
        // "diagram.foo.customize_toolbar.class".
        String clazzName = "";
        List tv = viewInfo.getDiagram().getTaggedValue();
        for (int i = 0; i < tv.size(); i++) {
            UTaggedValue tag = (UTaggedValue) tv.get(i);
            if (tag.getValue().getBody().equalsIgnoreCase("true")) {
                String tagName = tag.getTag().getName();
                String className = JomtUtilities
                        .getResourceString("diagram." + tagName
                                + ".customize_toolbar.class");
                if (className != null) {
                    clazzName = className;
                    break;
                }
            }
        }

        // If the class lookup fails, clazz stays null; the newInstance call then throws, the
        // second catch logs it, and the method returns null.
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
        } catch (ClassNotFoundException ex) {
        }
        JP.co.obnevio.caddies.golf.view.swing.AbstractToolPanel panel = null;
        try {
            panel = (JP.co.obnevio.caddies.golf.view.swing.AbstractToolPanel) clazz
                    .newInstance();
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
        return panel;
    }

    /**
     * @return boolean
     */
    private boolean hasCustomToolbar() {
        // Returns true at the first tagged value with body "true" whose resource "diagram.<tag
        // name>.enable_customize_toolbar" reads "true" in any case. It checks a different key from
        // createCustomToolbar, so the two may settle on different tags.
        List tv = viewInfo.getDiagram().getTaggedValue();
        for (int i = 0; i < tv.size(); i++) {
            UTaggedValue tag = (UTaggedValue) tv.get(i);
            if (tag.getValue().getBody().equalsIgnoreCase("true")) {
                String tagName = tag.getTag().getName();
                String value = JomtUtilities.getResourceString(
                        "diagram." + tagName
                                + ".enable_customize_toolbar");
                if ("true".equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return String
     */
    private String getToolPaletteLocation() {
        // With no settings object the palette goes north; otherwise the stored string is used as
        // is, without checking it.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppState.settings != null) {
            return JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                    .getString("view.tool_palette.selected");
        }
        return BorderLayout.NORTH;
    }

    /**
     * @return String
     */
    private String getTemplatePaletteLocation() {
        // Same rule as the tool palette, read from a separate setting.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppState.settings != null) {
            return JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                    .getString("view.template_palette.selected");
        }
        return BorderLayout.NORTH;
    }

    /**
     * スクロールバーを追加します。
     *
     * @param canvas
     */
    private void addScrollBars(JPanel canvas) {
        // setFitted records the show-scrollbar setting on the view; updateScrollBars later tests
        // isFitted to know whether the bars exist.
        getEditorView().setFitted(
                JP.co.obnevio.caddies.jomt.jsystem.AppState.settings
                .getBoolean("basic.editor.show_scrollbar"));

        // 表示しない場合
        if (!getEditorView().isFitted()) {
            return;
        }

        // Both bars start with JScrollBar's default 0..100 range, which the scroll arithmetic
        // treats as percentages of the combined element and view extent.
        this.verticalScrollBar = new JScrollBar();
        this.horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        // This peer listens to both bars; updateScrollBars detaches it while it writes new models
        // back.
        verticalScrollBar.addAdjustmentListener(this);
        horizontalScrollBar.addAdjustmentListener(this);
        canvas.add(BorderLayout.EAST, verticalScrollBar);
        canvas.add(BorderLayout.SOUTH, horizontalScrollBar);
    }

    protected void setIcon(ImageIcon imageIcon) {
        // Uses the inherited internal frame, so it may be called only after restoreViewInfo has
        // stored that frame.
        internalFrame.setFrameIcon(imageIcon);
    }

    /**
     * スクロールバーの動きに対する処理。
     *
     * @param ae AdjustmentEvent
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        // The bar that moved sets the viewport origin, after which both bars are recomputed, a
        // camera change is announced to the view, and the canvas image is rebuilt and repainted.
        if (ae.getSource() == verticalScrollBar) {
            scrollVertically();
        } else if (ae.getSource() == horizontalScrollBar) {
            scrollHorizontally();
        }
        // Called while this listener is still attached, but updateScrollBars detaches it while it
        // writes values, so the write does not trigger another adjustment.
        updateScrollBars();
        getEditorView().fireChange("camera", null, getToolHandler());
        diagramCanvas.resetImage();
        diagramCanvas.applyLayers();
        diagramCanvas.repaint();
    }

    /**
     * The bar value is a percentage of the union of element and view bounds. With union minY 0,
     * height 1000, view height 200, value 30 and extent 20, 30+20 < 100 gives startY 300; with
     * value 80 the sum reaches 100 and startY is 1000-200 = 800, pinning the bottom edge.
     */
    private void scrollVertically() {
        DiagramView view = getEditorView();
        Rectangle2D elementRect = view.getElementBounds();
        Rectangle2D viewRect = view.getViewBounds();
        // Extends elementRect to take in the view, so the scrollable range always covers the
        // current view as well as every element.
        elementRect.add(viewRect);

        double startY = 0;
        BoundedRangeModel vModel = verticalScrollBar.getModel();
        int val = vModel.getValue();
        if ((val + vModel.getExtent()) >= 100) {
            startY = elementRect.getMaxY() - viewRect.getHeight();
        } else {
            startY = elementRect.getMinY() + elementRect.getHeight()
                    * val / 100.0;
        }
        // Only the vertical coordinate changes; the horizontal origin is kept at the view's
        // current left edge.
        getToolHandler().setOrigin(viewRect.getMinX(), startY);
    }

    @Override
    public Viewport getToolHandler() {
        // The viewport of layer 0 is the shared camera state for scrolling, panning, zooming and
        // the scroll-bar calculations.
        return diagramCanvas.getLayers()[0].getViewport();
    }

    @Override
    public ElementContainer getLayoutManager() {
        // Returns the navigator created in restoreViewInfo, or null if that method returned early.
        return navigator;
    }

    /**
     * Same arithmetic as scrollVertically on the x axis: with union minX -100, width 2000, value
     * 25 and extent 30, startX is -100 + 2000*25/100 = 400.
     */
    private void scrollHorizontally() {
        DiagramView view = getEditorView();
        Rectangle2D elementRect = view.getElementBounds();
        Rectangle2D viewRect = view.getViewBounds();
        elementRect.add(viewRect);

        double startX = 0;
        BoundedRangeModel bModel = horizontalScrollBar.getModel();
        int val = bModel.getValue();
        if ((val + bModel.getExtent()) >= 100) {
            startX = elementRect.getMaxX() - viewRect.getWidth();
        } else {
            startX = elementRect.getMinX() + elementRect.getWidth()
                    * val / 100.0;
        }
        // Only the horizontal coordinate changes; the vertical origin stays at the view's current
        // top edge.
        getToolHandler().setOrigin(startX, viewRect.getMinY());
    }

    @Override
    public void repaintAll() {
        // Rebuilds the cached image, re-applies the layers, repaints, and then resyncs the scroll
        // bars to any bounds that changed.
        diagramCanvas.resetImage();
        diagramCanvas.applyLayers();
        diagramCanvas.repaint();
        updateScrollBars();
    }

    /**
     * Does nothing unless scroll bars were created; the listener removal around the update keeps
     * setting the models from calling adjustmentValueChanged and moving the viewport again.
     */
    final void updateScrollBars() {
        DiagramView view = getEditorView();
        if (!view.isFitted()) {
            return;
        }

        // 位置を示す範囲の変更を検知しないようにリスナを一時的に削除する
        verticalScrollBar.removeAdjustmentListener(this);
        horizontalScrollBar.removeAdjustmentListener(this);

        Rectangle2d elementRect = view.getElementBounds();
        Rectangle2d viewRect = view.getViewBounds();
        updateVerticalBar(elementRect, viewRect);
        updateHorizontalBar(elementRect, viewRect);

        // リスナを再登録
        verticalScrollBar.addAdjustmentListener(this);
        horizontalScrollBar.addAdjustmentListener(this);
    }

    /**
     * The range runs from the lower of the view top and element top to the higher of the two
     * bottoms. For a view 100..300 over elements 0..1000 this gives a range of 1000, extent 0.2
     * and position round(100*100/1000) = 10.
     */
    private void updateVerticalBar(Rectangle2D elementRect, Rectangle2D viewRect) {
        double origin = viewRect.getMinY();
        double minX = Math.min(origin, elementRect.getMinY());
        double maxX = Math.max(viewRect.getMaxY(), elementRect.getMaxY());
        double extent = viewRect.getHeight() / (maxX - minX);
        int curPos = Math.round((float) (100.0 * ((origin - minX) / (maxX - minX))));
        setScrollBarModel(this.verticalScrollBar, extent, curPos);
    }

    /**
     * Horizontal version of the same mapping: a view 0..400 over elements -400..400 gives a range
     * of 800, extent 0.5 and position 50.
     */
    private void updateHorizontalBar(Rectangle2D elementRect, Rectangle2D viewRect) {
        double origin = viewRect.getMinX();
        double minX = Math.min(origin, elementRect.getMinX());
        double maxX = Math.max(viewRect.getMaxX(), elementRect.getMaxX());
        double extent = viewRect.getWidth() / (maxX - minX);
        int curPos = Math.round((float) (100.0 * ((origin - minX) / (maxX - minX))));
        setScrollBarModel(this.horizontalScrollBar, extent, curPos);
    }

    /**
     * 表示されている領域の座標とサイズを返します。
     */
    @Override
    public Rectangle getVisibleBounds() {
        // Returns the canvas's visible rectangle in component pixels rather than in model
        // coordinates.
        return this.diagramCanvas.getVisibleRect();
    }

    private void setScrollBarModel(JScrollBar scrollBar, double extVal,
            int value) {
        // The fractional extent becomes a whole percentage, so 0.2 becomes 20 and 0.004 rounds to
        // 0; the model is then written back to the bar.
        int extent = Math.round((float) (extVal * 100.0));
        BoundedRangeModel model = scrollBar.getModel();
        model.setExtent(extent);
        model.setValue(value);
        scrollBar.setModel(model);
    }

    /**
     *
     * @return ToolBarHandle
     */
    @Override
    public ToolBarHandle findPresentation(String diagramType) {
        // Read-only diagrams, and flow charts when isFlowChartEnabled holds, get an empty
        // non-opaque toolbar holding only glue, so no drawing tools are offered.
        JToolBar toolBar = null;
        ToolBarAdapter adapter = null;
        UIFactory factory = getEditorView().getLifecycle();

        if ((isReadOnly(viewInfo) || isFlowChartEnabled())) {
            toolBar = new JToolBar();
            toolBar.setOpaque(false);
            toolBar.add(Box.createHorizontalGlue());
            adapter = new ToolBarAdapter(toolBar);
            return adapter;
        }

        // For class diagrams a tagged value with body "true" whose resource "diagram.<tag
        // name>.modetoolbar" exists replaces the standard toolbar; the first such tag wins.
        if ("Class Diagram".equals(diagramType)) {

            List tv = viewInfo.getDiagram().getTaggedValue();
            String profile = "";
            for (int i = 0; i < tv.size(); i++) {
                UTaggedValue tag = (UTaggedValue) tv.get(i);
                if (tag.getValue().getBody().equals("true")) {
                    String profileName = tag.getTag().getName();
                    String modetoolbarName = JomtUtilities
                            .getResourceString("diagram." + profileName
                                    + ".modetoolbar");
                    if (modetoolbarName != null) {
                        JToolBar toolbar = factory
                                .createToolBar(modetoolbarName);
                        return new ToolBarAdapter(toolbar);
                    }
                }
            }

            toolBar = factory.createToolBar("diagramview.modetoolbar.class_modetoolbar");
        } else if ("Component Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.component_modetoolbar");
        } else if ("Deployment Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.deployment_modetoolbar");
        } else if ("UseCase Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.usecase_modetoolbar");
        } else if ("StateChart Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.statechart_modetoolbar");
        } else if ("Activity Diagram".equals(diagramType)) {

            // Activity diagrams look for the same override under "activity.<tag name>.modetoolbar"
            // before falling back to the activity toolbar.
            List tv = viewInfo.getDiagram().getTaggedValue();
            String profile = "";
            for (int i = 0; i < tv.size(); i++) {
                UTaggedValue tag = (UTaggedValue) tv.get(i);
                if (tag.getValue().getBody().equals("true")) {
                    String profileName = tag.getTag().getName();
                    String modetoolbarName = JomtUtilities
                            .getResourceString("activity." + profileName
                                    + ".modetoolbar");
                    if (modetoolbarName != null) {
                        JToolBar toolbar = factory
                                .createToolBar(modetoolbarName);
                        return new ToolBarAdapter(toolbar);
                    }
                }
            }

            toolBar = factory
                    .createToolBar("diagramview.modetoolbar.activitygraph_modetoolbar");
        } else if ("Sequence Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.sequence_modetoolbar");
        } else if ("Collaboration Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.collaboration_modetoolbar");
        } else if ("MindMap".equals(diagramType)) {
            // Traceability maps get the requirement map toolbar; other mind maps get the mind map
            // toolbar.
            if (JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isTraceabilityMap(viewInfo.getDiagram())) {
                toolBar = factory
                        .createToolBar("diagramview.modetoolbar.requirement_map_modetoolbar");
            } else {
                toolBar = factory.createToolBar("diagramview.modetoolbar.mindmap_modetoolbar");
            }
        } else if ("CompositeStructure Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.compositestructure_modetoolbar");
        } else if ("ER Diagram".equals(diagramType)) {
            toolBar = factory.createToolBar("diagramview.modetoolbar.er_modetoolbar");
        } else if ("Requirement Diagram".equals(diagramType)) {
            toolBar = factory
                    .createToolBar("diagramview.modetoolbar.requirement_modetoolbar");
        } else if ("BlockDefinition Diagram".equals(diagramType)) {
            toolBar = factory
            .createToolBar("diagramview.modetoolbar.blockdefinitiondgm_modetoolbar");
        } else if ("InternalBlock Diagram".equals(diagramType)) {
            toolBar = factory
            .createToolBar("diagramview.modetoolbar.internalblockdgm_modetoolbar");
        } else if ("Parametric Diagram".equals(diagramType)) {
            toolBar = factory
            .createToolBar("diagramview.modetoolbar.parametricdgm_modetoolbar");
        }

        // A diagram type not listed leaves toolBar null, and the method then returns null.
        if (toolBar != null) {
            adapter = new ToolBarAdapter(toolBar);
        }

        return adapter;
    }

    @Override
    public IconData getOptions() {
        // Wraps the diagram's icon at its default size in an IconHolder.
        return new IconHolder(JomtUtilities2.getIconFor(getEditorView().getDiagram()));
    }

    /**
     *
     * @param delta
     */
    @Override
    public void translateBy(Vec2d delta) {
        // Keeps the origin inside the element bounds, but only the first violated edge is
        // corrected and the replacement delta moves along one axis. With origin (50,50), minimum
        // (0,0) and delta (-80,10), x would reach -30, so the delta becomes (-50,0) and the y move
        // is dropped.
        double originX = this.getToolHandler().getOriginX();
        double originY = this.getToolHandler().getOriginY();
        Rectangle2D elementRect = this.getEditorView().getElementBounds();

        if (originX + delta.x < elementRect.getMinX()) {
            delta = new Vec2d(elementRect.getMinX() - originX, 0);
        } else if (originY + delta.y < elementRect.getMinY()) {
            delta = new Vec2d(0, elementRect.getMinY() - originY);
        } else if (originX + delta.x > elementRect.getMaxX()) {
            delta = new Vec2d(elementRect.getMaxX() - originX, 0);
        } else if (originY + delta.y > elementRect.getMaxY()) {
            delta = new Vec2d(0, elementRect.getMaxY() - originY);
        }
        scrollBy(delta);
    }

    @Override
    public void scrollBy(Vec2d delta) {
        // Moves the viewport without any clamping, announces the camera change, and resyncs the
        // scroll bars.
        this.getToolHandler().translateBy(delta);
        this.getEditorView()
        .fireChange("camera", null, getToolHandler());
        this.updateScrollBars();
    }

    /**
     * ビュー座標において、ズーム表示の中心点が画面中心となるようにズーム・ファクタを更新します。
     *
     * @param newScale
     *            新しいズーム・ファクタ
     */
    @Override
    public void setZoom(double newScale, boolean bSetCenterPntMode) {

        // The final scale comes from DiagramView.computeZoomScale applied to the current and
        // requested scales, not from newScale directly.
        Viewport handler = getToolHandler();
        DiagramView dView = getEditorView();

        double oldScale = dView.getScale();

        double resultScale = DiagramView.computeZoomScale(oldScale, newScale);

        dView.setScale(resultScale);

        // 現在画面中心座標の位置を変更しないズーム処理
        if (bSetCenterPntMode == true) {
            // Keeps the screen center fixed: with the canvas 800 px wide, an old scale of 1 and a
            // result of 2, scaleMag is (1 - 0.5)/2 = 0.25 and the origin moves by 200. The visible
            // width falls from 800 to 400 model units, so the center stays at origin + 400.
            double scaleMag = (1 / oldScale - 1 / resultScale) / 2;

            handler.translate(diagramCanvas.getWidth() * scaleMag,
                    diagramCanvas.getHeight() * scaleMag);
        }
        // The viewport scale is set after the translation, so the offset above is computed from
        // the old and new scales rather than from the viewport.
        handler.setScale(resultScale);

        // Listeners receive the old and new scale boxed as Double under the property name
        // "zoomScale".
        dView
        .fireChange("zoomScale", new Double(oldScale), new Double(
                resultScale));

        this.updateScrollBars();
    }

    /**
     *
     * @param layer int
     */
    @Override
    public boolean isLayerVisible(int layer) {
        // A missing or empty layer counts as hidden; a single item is visible unless it matches
        // the mask bit; two or more items count as visible without any check.
        List items = this.diagramCanvas.getItemsByKind(layer);
        if (items == null || items.size() == 0) {
            return false;
        }

        if (items.size() == 1) {
            DiagramElement de = (DiagramElement) items.get(0);
            return !de.matchesMask(1073741824);
        }

        return true;
    }

    /**
     *
     * @param rect
     * @param layer
     * @param bTop
     */
    @Override
    public void paintRegion(java.awt.Rectangle rect, int layer, boolean bTop) {
        ((DiagramRenderer) this.diagramCanvas).selectInRect(rect, layer, bTop);
    }

    @Override
    public void clearSelection() {
        // Does nothing unless the view reports a selection; otherwise it refreshes the layers and
        // repaints fully.
        if (getEditorView().isSelected()) {
            this.diagramCanvas.refreshLayers();
            repaintAll();
        }
    }

    /**
     *
     * @param name 複数の同じ種類のメニューを用いるため、文字列で特定する
     * @return PopupMenuHandle
     */
    @Override
    public PopupMenuHandle findElementView(String name) {
        // Popups are cached by name in the view's element map and built on first request, but only
        // if the factory has a string resource for that name; otherwise null is returned and
        // nothing is cached.
        DiagramView edView = getEditorView();
        ColorPopupOwner popup = (ColorPopupOwner) edView.getElementMap().get(name);
        if (popup == null) {
            if (edView.getLifecycle().getString(name) == null) {
                return null;
            }
            // Because the cached menu is reused, the refill methods below always clear a submenu
            // before adding items.
            popup = new ColorPopupOwner(edView.getLifecycle().createPopupMenu(name));
            edView.getElementMap().put(name, popup);
        }
        return popup;
    }

    @Override
    public void updateLayout() {
        // Hides every popup cached so far by findElementView.
        for (ColorPopupOwner popup : (Collection<ColorPopupOwner>) getEditorView()
                .getElementMap().values()) {
            popup.getComponent().setVisible(false);
        }
    }

    /**
     * エディターのUIを更新する
     */
    @Override
    public void validateView() {
        // After a look-and-feel change the frame's component tree is updated, and then each cached
        // popup separately.
        SwingUtilities.updateComponentTreeUI(internalFrame);
        for (ColorPopupOwner popup : (Collection<ColorPopupOwner>) getEditorView()
                .getElementMap().values()) {
            SwingUtilities.updateComponentTreeUI(popup.getComponent());
        }
    }

    /**
     * エディターのルートツールバーを取得する
     */
    @Override
    public ToolBarHandle getRootPresentation() {
        // Wraps whatever toolPalette holds, including null when no mode toolbar was found or after
        // deselectAll.
        return new ToolBarAdapter(toolPalette);
    }

    /**
     *
     * @return AbstractLabelView
     */
    @Override
    public JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView getElementPane() {
        // Returns the first selectable item that is a label view, is selected and is focusable;
        // null if there is none or the canvas is gone.
        if (this.diagramCanvas == null) {
            return null;
        }

        JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView findModel = null;
        List selected = this.diagramCanvas.getSelectableItems();
        for (int i = 0; i < selected.size(); i++) {
            DiagramElement item = (DiagramElement) selected.get(i);
            if (item instanceof JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView
                    && item.isSelected()
                    && ((JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView) item).isFocusable()) {
                findModel = (JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView) item;
                break;
            }
        }
        return findModel;
    }

    /**
     * @return List
     */
    @Override
    public List getSelectedElements() {
        // Returns null once the canvas has been released, and an empty list when nothing matches
        // the same test as getElementPane.
        List elements = new ArrayList();
        if (this.diagramCanvas == null) {
            return null;
        }

        List selected = this.diagramCanvas.getSelectableItems();
        for (int i = 0; i < selected.size(); i++) {
            DiagramElement item = (DiagramElement) selected.get(i);
            if (item instanceof JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView
                    && item.isSelected()
                    && ((JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView) item).isFocusable()) {
                elements.add(item);
            }
        }
        return elements;
    }

    /**
     * エディタを破棄し、登録したリスナと参照を解放します。
     *
     */
    @Override
    public void deselectAll() {
        // ダイアグラムViewのリスナ解除
        DiagramView view = getEditorView();
        // Listeners are removed first so that no model or project change reaches the view while it
        // is being taken apart.
        view.getDiagram().deleteObserver(view);
        view.removeViewListener(view);
        JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().removePropertyChangeListener(
                view.getProjectListener());
        // The canvas must be fetched here, before removeLayer, because getCanvas reads layer index
        // 0.
        DiagramViewPanel canvas = getCanvas();
        DiagramViewElement de = canvas.getViewElement();
        de.removeView(view);
        // The element drops its link to this view, is disposed and has its cache cleared before
        // the canvas layer is released.
        de.dispose();
        de.clearCache();

        canvas.release();

        // DiagramViewElementをオブジェクト参照管理クラスから削除
        EntityStore manager = JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().doc;
        // Only where restoreViewInfo registered it (not in batch mode), and as it was registered:
        // past any transaction, with no edit.
        if (manager != null && !JP.co.obnevio.caddies.jomt.jsystem.AppState.isEnabled()
                && manager.containsEntity(de)) {
            manager.getRootEntity().removeEntity(de);
        }

        // Detaches the element from its diagram only after it has left the entity store.
        de.setDiagram((UDiagram) null);

        // The viewport must still be reachable at this point, since getToolHandler reads it from
        // the canvas.
        this.getToolHandler().removePropertyChangeListener(view);
        view.removeDefaultMode();
        // Clears the camera on the info before the panel's own info reference is cleared, since
        // the info is read through the panel.
        canvas.getViewInfo().setCamera(null);
        canvas.setViewInfo((DiagramViewInfo) null);

        diagramCanvas.removeLayer(canvas);

        // The drop target is cleared before dispose so that the canvas no longer accepts drops.
        diagramCanvas.setDropTarget(null);
        diagramCanvas.dispose();

        // Fields are nulled after all teardown; internalFrame and navigator are kept.
        viewInfo = null;
        internalFrame.removeComponentListener(frameListener);
        frameListener = null;
        diagramCanvas = null;
        verticalScrollBar = null;
        horizontalScrollBar = null;
        toolPalette = null;
        northToolBar = null;
    }

    /**
     * 印刷用にページ分割した結果を返します。
     *
     * @param pf
     * @return ページのリスト
     */
    @Override
    public List paginate(PageFormat pf) {
        // The navigator's component is the canvas it was built with in restoreViewInfo, which
        // produces the printable pages for the given page format.
        return ((DiagramRenderer) ((PanelWidgetImpl) getLayoutManager()).getComponent()).getPages(pf);
    }

    /**
     * Occurs when mouse right button press on class.
     */
    @Override
    public void showClassifier(UClassifier classifier, PopupMenuHandle popup) {
        // Fills the attribute, operation and template parameter submenus in turn; each works on a
        // separate submenu of the same popup.
        addAttributeMenuItems(classifier, popup);
        hideClassifier(classifier, popup);

        removeClassifier(classifier, popup);
    }

    /**
     * Occurs when mouse right button press on compositeState.
     */
    @Override
    public void showCompositeState(
            UCompositeState com,
            PopupMenuHandle popup) {
        // Reads the composite state's first presentation, so the state must already have one on a
        // diagram.
        MenuElement[] items = ((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements();

        ICompositeStatePresentation presentation = (ICompositeStatePresentation)
        com.getPresentations().get(0);

        // A JMenu's sole sub-element is its popup menu, so index 0 gives the region submenu's
        // popup whose items are then searched.
        JPopupMenu menu = (JPopupMenu) findMenu(items,
        "diagramview.popupmenu.add_region")
        .getSubElements()[0];

        // Horizontal regions can be added only while there are fewer than 2 vertical ones, and the
        // reverse; with 2 vertical and 0 horizontal, only the vertical add item stays visible.
        findMenuItem(menu.getSubElements(), "AddHorizontalRegion")
        .setVisible(presentation.getVerticalRegionSize() < 2);
        findMenuItem(menu.getSubElements(), "AddVerticalRegion")
        .setVisible(presentation.getHorizontalRegionSize() < 2);

        JMenuItem mi = findMenu(items,
        "diagramview.popupmenu.delete_region");
        mi.removeAll();
        // The delete submenu lists as many regions as the larger of the two counts, labelled from
        // 1 with zero-based commands: 3 regions give labels 1..3 and commands DeleteRegion%0..%2.
        int regionSize = Math.max(presentation.getHorizontalRegionSize(),
                presentation.getVerticalRegionSize());
        String unit = getLabel("diagramview.popupmenu.region.label");
        for (int i = 0; i < regionSize; i++) {
            mi.add(createMenuItem(unit + (i + 1), "DeleteRegion%" + i));
        }
    }

    /**
     * @param p IJomtPresentation
     *
     */
    @Override
    public void hidePresentation(
            IJomtPresentation p,
            PopupMenuHandle popup) {
        // Only the tagged-value visibility submenu depends on the presentation here.
        addTaggedValueMenuItems(p, popup);
    }

    @Override
    public void selectAll(List mindmapPresentations, PopupMenuHandle popup) {
        // For several selected topics the submenu offers only "remove all" or "none", depending on
        // whether any topic has icons; it has no per-icon entries.
        if (popup == null) {
            return;
        }
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.remove_mm_icon");
        if (mi != null) {
            mi.removeAll();
            if (hasMindmapIcons(mindmapPresentations)) {
                mi.add(createRemoveAllIconsItem());
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    @Override
    public void unselectList(List iconPearPresentations, PopupMenuHandle popup) {
        if (popup == null) {
            return;
        }
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.remove_mini_icon");
        if (mi != null) {
            mi.removeAll();
            if (hasMiniIcons(iconPearPresentations)) {
                mi.add(createRemoveAllIconsItem());
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     * Carries the bare command "RemoveMMIcon" with no index; both the topic icon and mini icon
     * submenus use it.
     */
    private JMenuItem createRemoveAllIconsItem() {
        return createMenuItem(
                getLabel("diagramview.popupmenu.remove_all_mm_icons.label"),
                "RemoveMMIcon", (Icon) null);
    }

    /**
     * Objects that are not topic presentations are ignored; one topic with a non-empty icon list
     * is enough.
     */
    private boolean hasMindmapIcons(List lst) {
        for (Object obj : lst) {
            if (obj instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) obj;
                if (topic.getIcons() != null && !topic.getIcons().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasMindmapIcons over any presentation's mini icons.
     */
    private boolean hasMiniIcons(List lst) {
        for (Object obj : lst) {
            if (obj instanceof IUPresentation) {
                IUPresentation icon = (IUPresentation) obj;
                if (icon.getMiniIcons() != null
                        && !icon.getMiniIcons().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * @param topic IMMTopicPresentation
     */
    @Override
    public void showTopic(
            IMMTopicPresentation topic,
            PopupMenuHandle popup) {
        // A topic with icons a and b gets "remove all" followed by items commanded RemoveMMIcon%0
        // and RemoveMMIcon%1, each with its image and label from UPresentation.
        if (popup == null) {
            return;
        }
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.remove_mm_icon");
        if (mi != null) {
            mi.removeAll();
            List usedIcons = topic.getIcons();
            if (usedIcons != null && usedIcons.size() > 0) {
                mi.add(createRemoveAllIconsItem());
                for (int i = 0; i < usedIcons.size(); i++) {
                    String name = (String) usedIcons.get(i);
                    ImageIcon icon = UPresentation
                            .getImageIcon(name);
                    mi.add(createMenuItem(UPresentation
                            .getImageIconLabel(name), "RemoveMMIcon%" + i,
                            icon));
                }
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     *
     * @param p IJomtPresentation
     */
    @Override
    public void showPresentation(
            IJomtPresentation p,
            PopupMenuHandle popup) {
        // Builds the same layout as showTopic from the presentation's mini icons, reusing the
        // RemoveMMIcon command prefix with each icon's list index.
        if (popup == null) {
            return;
        }
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.remove_mini_icon");
        if (mi != null) {
            mi.removeAll();
            List usedIcons = p.getMiniIcons();
            if (usedIcons != null && usedIcons.size() > 0) {
                mi.add(createRemoveAllIconsItem());
                for (int i = 0; i < usedIcons.size(); i++) {
                    String name = (String) usedIcons.get(i);
                    ImageIcon icon = UPresentation
                            .getImageIcon(name);
                    mi.add(createMenuItem(UPresentation
                            .getImageIconLabel(name), "RemoveMMIcon%" + i,
                            icon));
                }
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     *
     * @param observable IExObservable
     */
    @Override
    public void attachObservable(IExObservable observable,
            PopupMenuHandle popup) {
        if (popup == null) {
            return;
        }
        JPopupMenu jp = (JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent();
        // For an object flow state shown as an external entity or data store, hyperlinks are taken
        // from the classifier behind its classifier-in-state type rather than from the
        // presentation.
        if (observable instanceof IObjectFlowStatePresentation) {
            IObjectFlowStatePresentation flowState =
                (IObjectFlowStatePresentation) observable;
            UObjectFlowState uState =
                (UObjectFlowState) flowState.getModel();
            if ((JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isExternalEntityObjectFlowState(uState) ||
                    JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDataStoreObjectFlowState(uState))) {
                UClassifierInState classifierState =
                    (UClassifierInState) uState.getType();
                observable = classifierState.getType();
            }
        }

        List hyperlinks = JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper
                .collectHyperlinks(observable);
        JMenuItem mi = UIFactory.findMenu(jp.getSubElements(),
        "diagramview.popupmenu.hyperlink");

        if (mi != null) {
            mi.removeAll();

            // A diagram target gets the diagram edit command; any other target gets the model edit
            // command.
            if (observable instanceof UDiagram) {
                addDiagramHyperlinkItems(hyperlinks, mi);
            } else {
                addModelHyperlinkItems(hyperlinks, mi);
            }
        }
    }

    private void addDiagramHyperlinkItems(List hyperlinks, JMenuItem mi) {
        addHyperlinkItems(hyperlinks, mi);

        // The edit entry is offered only when the diagram open in this editor is writable, and the
        // found item must be a JMenu for the separator cast.
        if (!getEditorView().getDiagram().isReadOnly()) {
            ((JMenu) mi).addSeparator();

            mi.add(UIFactory.createActionMenuItem(
                    getLabel("diagramview.popupmenu.edit_hyperlink.label"),
                    "HyperlinkInfoForDgm", null));
        }
    }

    private void addModelHyperlinkItems(List hyperlinks, JMenuItem mi) {
        addHyperlinkItems(hyperlinks, mi);

        if (!getEditorView().getDiagram().isReadOnly()) {
            ((JMenu) mi).addSeparator();

            mi.add(UIFactory.createActionMenuItem(
                    getLabel("diagramview.popupmenu.edit_hyperlink.label"),
                    "HyperlinkInfoFromDgm", null));
        }
    }

    private void addHyperlinkItems(List hyperlinks, JMenuItem mi) {
        List names = new ArrayList(0);
        List icons = new ArrayList(0);
        // Icons are computed for every link, and the commands OpenHyperlinkFromDgm%i index into
        // the hyperlinks list in its given order.
        boolean enabled = hyperlinks.size() > 0;
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            Icon icon = null;
            String type = hyperlink.getType();
            // The hyperlink type is compared by equals, so it must not be null; types other than
            // file, url and model get no icon.
            if (type.equals("file")) {
                String separator = System.getProperty("file.separator");
                // The path and name are joined with the platform file separator; a
                // canonicalization failure is logged and the link still appears, only without an
                // icon.
                String fileName = hyperlink.getPath()
                        + separator + hyperlink.getName();
                File file = new File(fileName);
                File canonicalFile = null;
                try {
                    canonicalFile = file.getCanonicalFile();
                } catch (IOException ex) {
                    logger.error("error has occurred.", ex);
                }
                if (canonicalFile != null && canonicalFile.canRead()) {
                    icon = FileSystemView.getFileSystemView()
                    .getSystemIcon(canonicalFile);
                }
            } else if (type.equals("url")) {
                icon = IconFactory.browserIcon();
            } else if (type.equals("model")) {
                IExObservable observable = hyperlink.getExObservable();

                if (observable instanceof IUPresentation) {
                    IUPresentation presentation = (IUPresentation) observable;
                    UModelElement uModel = presentation.getModel();

                    if (observable instanceof IMMTopicPresentation) {
                        icon = IconFactory.mindmapTopicIcon();
                    } else if (observable instanceof IObjectPresentation) {
                        // An object presentation on a collaboration diagram gets the object icon;
                        // on any other diagram it gets the classifier role icon.
                        if (((IObjectPresentation) observable).getDiagram()
                                .getDiagramType().equals("Collaboration Diagram")) {
                            icon = IconFactory.objectIcon();
                        } else {
                            icon = IconFactory.classifierRoleIcon();
                        }
                    } else if ((observable instanceof IObjectFlowStatePresentation) &&
                            (JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isExternalEntityObjectFlowState(uModel) ||
                                    JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDataStoreObjectFlowState(uModel))) {
                        icon = IconFactory.getElementIcon(((UClassifierInState) ((UObjectFlowState) uModel)
                                .getType()).getType());
                    } else {
                        icon = IconFactory.getElementIcon(((UPresentation) observable)
                                .getModel());
                    }

                }

                // A link that targets a model element directly, rather than a presentation, gets
                // that element's icon.
                if (observable instanceof UModelElement) {
                    icon = IconFactory.getElementIcon((UModelElement) observable);
                }

            }
            names.add(JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper.getDisplayText(hyperlink));
            icons.add(icon);
        }
        if (enabled) {
            for (int i = 0; i < hyperlinks.size(); i++) {
                mi.add(UIFactory.createActionMenuItem((String) names
                        .get(i), "OpenHyperlinkFromDgm%" + i,
                        new IconWrapper((Icon) icons.get(i))));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    /**
     *
     * @param ae UAssociationEnd
     */
    @Override
    public void showAssociationEnd(
            UAssociationEnd ae,
            PopupMenuHandle popup) {
        // Lists the end's qualifiers with commands DeleteFromModel%qualifier0, %qualifier1 and so
        // on, or a disabled "none" item.
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.delete_qualifier_from_qualifier_box");

        mi.removeAll();
        List qs = ae.getQualifiers();
        if (qs.size() > 0) {
            for (int i = 0; i < qs.size(); i++) {
                mi.add(createMenuItem(((UStructuralFeature) qs.get(i))
                        .getNameString(), "DeleteFromModel%qualifier" + i));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    /**
     *
     * @param point Pnt2d
     * @param associationViewElement AssociationPresentation
     */
    public void addAssociationQualifierMenuItems(
            Pnt2d point,
            AssociationPresentation associationViewElement,
            PopupMenuHandle popup) {
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.delete_qualifier");
        if (mi != null) {
            mi.removeAll();

            UAssociation ua = (UAssociation) associationViewElement.getModel();

            // The outer points are used when present, otherwise all points; JomtUtilities then
            // picks the association end that the click point belongs to.
            Pnt2d[] points = associationViewElement.getOuterPoints();
            if (points == null) {
                points = associationViewElement.getAllPoints();
            }

            UAssociationEnd ae = JomtUtilities.getAssociationEnd(ua, point, points);

            List qs = ae.getQualifiers();
            if (qs.size() > 0) {
                for (int i = 0; i < qs.size(); i++) {
                    mi.add(createMenuItem(((UStructuralFeature) qs.get(i))
                            .getNameString(), "DeleteFromModel%qualifier" + i));
                }
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     *
     * @param classifier UClassifier
     */
    @Override
    public void hideClassifier(
            UClassifier classifier,
            PopupMenuHandle popup) {
        // Operations are indexed by their position in getBehavioralFeatures, so
        // DeleteFromModel%method2 and SetFontColor%method2 both name the third operation.
        MenuElement[] items = ((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements();

        List features = classifier.getBehavioralFeatures();
        addElementMenuItems(features, items,
        "diagramview.popupmenu.delete_method",
        "DeleteFromModel%method");

        // The font color submenus for class and subsystem are optional; a popup lacking one is
        // skipped.
        MenuElement[] menu = getSubMenu(items,
        "diagramview.popupmenu.set_font_color_class");
        if (menu != null) {
            addElementMenuItems(features, menu,
            "diagramview.popupmenu.set_font_color_class.operation",
            "SetFontColor%method");
        }

        menu = getSubMenu(items, "diagramview.popupmenu.set_font_color_subsystem");
        if (menu != null) {
            addElementMenuItems(features, menu,
            "diagramview.popupmenu.set_font_color_subsystem.operation",
            "SetFontColor%method");
        }
    }

    /**
     *
     * @param classifier UClassifier
     */
    public void addAttributeMenuItems(
            UClassifier classifier, PopupMenuHandle popup) {
        MenuElement[] items = ((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements();

        // Attributes are indexed by their position in getStructuralFeatures, shared by the delete
        // and font color commands.
        List features = classifier.getStructuralFeatures();
        addElementMenuItems(features,
                items,
                "diagramview.popupmenu.delete_attribute",
        "DeleteFromModel%attribute");

        MenuElement[] menu =
            getSubMenu(items, "diagramview.popupmenu.set_font_color_class");
        if (menu != null) {
            addElementMenuItems(features,
                    menu,
                    "diagramview.popupmenu.set_font_color_class.attribute",
            "SetFontColor%attribute");
        }
    }

    /**
     *
     * @param ae UAssociationEnd
     */
    @Override
    public void hideAssociationEnd(
            UAssociationEnd ae,
            PopupMenuHandle popup) {
    }

    protected void addElementMenuItems(List elements,
            MenuElement[] items,
            String name,
            String command) {
        // Returns silently when the popup has no such submenu. With the command
        // "DeleteFromModel%method" and three elements, the items get %method0, %method1 and
        // %method2.
        JMenuItem menuItem = findMenu(items, name);
        if (menuItem == null) {
            return;
        }
        menuItem.removeAll();
        if (elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                menuItem.add(createMenuItem(
                        getElementName((UElement) elements
                                .get(i)), command + i));
            }
        } else {
            menuItem.add(createNoneItem());
        }
    }

    protected String getElementName(UElement element) {
        // Elements that are not model elements appear with an empty label.
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        } else {
            return "";
        }
    }

    protected MenuElement[] getSubMenu(MenuElement[] elements, String name) {
        // Returns the named submenu's children, or null when the name is absent, which callers
        // treat as no menu.
        JMenu menuItem = findMenu(elements, name);
        if (menuItem == null) {
            return null;
        }
        return menuItem.getPopupMenu().getSubElements();
    }

    /**
     *
     * @param classifier UClassifier
     */
    @Override
    public void removeClassifier(
            UClassifier classifier,
            PopupMenuHandle popup) {
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.delete_parameter");
        if (mi == null) {
            return;
        }
        mi.removeAll();
        List v = new ArrayList();
        // A classifier without a template signature yields an empty list and so a single "none"
        // item.
        if (classifier.getOwnedTemplateSignature() != null) {
            v = classifier
                    .getOwnedTemplateSignature()
                    .getOwnedParameters();
        }
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                // Each parameter is labelled by its parametered element's toString, and the
                // command carries its zero-based index.
                mi.add(createMenuItem(
                        ((UTemplateParameter) v.get(i))
                        .getOwnedParameteredElement()
                        .toString(), "DeleteFromModel%parameter" + i));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    /**
     *
     * @param p IJomtPresentation
     */
    private void addTaggedValueMenuItems(
            IJomtPresentation p,
            PopupMenuHandle popup) {
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.action_state_taggedvaluevisibility");
        if (mi == null) {
            return;
        }
        mi.removeAll();
        List tvs = p.getModel().getTaggedValue();
        if (tvs.size() > 0) {
            for (int i = 0; i < tvs.size(); i++) {
                UTaggedValue taggedValue = (UTaggedValue) tvs.get(i);
                // Tags that PresentationUtil marks invalid get no item; if every tagged value is
                // filtered out the submenu is left empty, with no "none" entry.
                if (!PresentationUtil.isInvalidateTaggedValue(taggedValue
                        .getTag().getName())) {
                    JMenuItem mitem = createCheckBoxMenuItem(taggedValue.getTag().toString(),
                            "ShowTaggedValue%" + taggedValue.getTag().toString(), (Icon) null);
                    mi.add(mitem);
                    // Check marks are set only for simple-state presentations, checked while the
                    // tagged value is not hidden; for other presentations the items start
                    // unchecked.
                    if (p instanceof ISimpleStatePresentation)
                        mitem.setSelected(!((ISimpleStatePresentation) p).isHidenTaggedValue(taggedValue));
                }
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    protected JMenu findMenu(MenuElement[] items, String name) {
        // Searches only the given level and only JMenu instances, comparing the full action
        // command; AbstractButton returns the text when no command was set.
        for (int i = 0; i < items.length; i++) {
            MenuElement item = items[i];
            if (item instanceof JMenu
                    && ((JMenu) item).getActionCommand().equals(name)) {
                return (JMenu) item;
            }
        }
        return null;
    }

    protected JMenuItem createMenuItem(String displayName, String actionCommand) {
        return createMenuItem(displayName, actionCommand, (Icon) null);
    }

    protected JMenuItem createNoneItem() {
        // Disabled placeholder shown whenever a submenu has nothing to list.
        JMenuItem menuItem = new JMenuItem(
                getLabel("diagramview.popupmenu.none.label"));
        menuItem.setEnabled(false);
        return menuItem;
    }

    protected JMenuItem createMenuItem(String displayName,
            String actionCommand, Icon icon) {
        return createTypedMenuItem(displayName, actionCommand, icon,
        "MenuItem");
    }

    protected JMenuItem createTypedMenuItem(String displayName,
            String actionCommand, Icon icon, String type) {
        JMenuItem menuItem = null;
        if (type.equals("CheckBoxMenuItem")) {
            menuItem = new JCheckBoxMenuItem();
        } else {
            menuItem = new JMenuItem();
        }

        // '$' の直後の文字をニーモニックとして扱う
        int index = displayName.indexOf('$');
        char mnemonic;
        if (index != -1 && (displayName.length() - index > 1)) {
            String head = displayName.substring(0, index);
            mnemonic = displayName.charAt(++index);
            String tail = displayName.substring(index);
            menuItem.setText(head.concat(tail));
            menuItem.setMnemonic(Character.toLowerCase(mnemonic));
            menuItem.setDisplayedMnemonicIndex(index - 1);
        } else {
            menuItem.setText(displayName);
        }

        // Every item gets its own CommandAction carrying the same command string set on the item.
        CommandAction action = new CommandAction(actionCommand);
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(action);
        if (icon != null) {
            menuItem.setIcon(icon);
        }
        menuItem.setEnabled(true);

        return menuItem;
    }

    protected JMenuItem createCheckBoxMenuItem(
            String displayName, String actionCommand, Icon icon) {

        JMenuItem menuItem = null;

        // Same '$' mnemonic handling and CommandAction wiring as createTypedMenuItem, always
        // producing a check box item.
        menuItem = new JCheckBoxMenuItem();

        int index = displayName.indexOf('$');
        char mnemonic;
        if (index != -1 && (displayName.length() - index > 1)) {
            String head = displayName.substring(0, index);
            mnemonic = displayName.charAt(++index);
            String tail = displayName.substring(index);
            menuItem.setText(head.concat(tail));
            menuItem.setMnemonic(Character.toLowerCase(mnemonic));
            menuItem.setDisplayedMnemonicIndex(index - 1);
        } else {
            menuItem.setText(displayName);
        }

        CommandAction action = new CommandAction(actionCommand);
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(action);
        if (icon != null) {
            menuItem.setIcon(icon);
        }
        menuItem.setEnabled(true);

        return menuItem;
    }

    protected static String getLabel(String key) {
        // Labels come from the diagram editor properties bundle.
        return JP.co.obnevio.caddies.jomt.jsystem.MessageBundles
                .getDiagramEditorProps().getValue(key);
    }

    /**
     *
     * @param evt MouseEvent
     * @param view IUPresentation
     * @return PopupMenuHandle
     */
    @Override
    public PopupMenuHandle findPresentationAt(
            MouseEvent evt,
            IUPresentation view,
            UElement element) {
        PopupMenuHandle popup = null;

        DiagramView edView = getEditorView();

        // The popup is chosen before the element is cast, so the element must be a UAssociation
        // and the view a BinaryRelationPresentation even for connectors and roles.
        popup = selectPopupType(view, element);

        // まず汎用の属性を設定
        UAssociation ua = (UAssociation) element;
        BinaryRelationPresentation binary = (BinaryRelationPresentation) view;
        Viewport viewPort = edView
        .getCamera();
        if (view instanceof AssociationPresentation) {
            AssociationPresentation asocPres =
                (AssociationPresentation) binary;
            boolean flag = asocPres.getNameDirectionVisible();
            setFlag(popup, "SetAssociationNameDirectionVisible", flag);
            // The click is converted to model coordinates with the view's camera so that it can be
            // compared with the association's points.
            double x = viewPort.toModelX(evt.getX());
            double y = viewPort.toModelY(evt.getY());
            Pnt2d point = new Pnt2d(x, y);
            // Connectors share association presentations but get no qualifier submenu.
            if (!(view instanceof ConnectorPresentation)) {
                addAssociationQualifierMenuItems(point,
                        (AssociationPresentation) binary, popup);
            }
        }

        double x = viewPort.toModelX(evt.getX());
        double y = viewPort.toModelY(evt.getY());
        Pnt2d point = new Pnt2d(x, y);
        // Pnt2d点が属する関連端を取得
        Pnt2d[] points = binary.getOuterPoints();
        if (points == null) {
            points = binary.getAllPoints();
        }
        // The end under the click decides which navigability and aggregation items are checked.
        UAssociationEnd ae = JomtUtilities.getAssociationEnd(ua, point,
                points);

        if (view instanceof AssociationPresentation) {
            setNavigableAndAggregation(popup, ae);
        }
        return popup;
    }

    /**
     * <p>
     * 関連の表示タイプによって対応したメニューを選択します。
     * </p>
     * 
     * @param view
     * @param element
     * @return popup
     */
    protected PopupMenuHandle selectPopupType(IUPresentation view,
            UElement element) {
        PopupMenuHandle popup = null;
        // 関連のタイプによってポップアップメニューを作成する。
        if (element instanceof UConnector) {
            popup = findElementView("diagramview.popupmenu.connector_popup");
        } else if (element instanceof UAssociationRole) {
            popup = findElementView("diagramview.popupmenu.association_role_popup");
        } else if (view instanceof IAssociationPathPresentation) {
            popup = findElementView("diagramview.popupmenu.associationPath_popup");
        } else {
            popup = findElementView("diagramview.popupmenu.association_popup");
        }
        return popup;
    }

    /**
     * Occurs when mouse right button press on ER Model
     *
     * @param evt
     * @param view
     * @return PopupMenuHandle
     */
    @Override
    public PopupMenuHandle findTargetAt(
            MouseEvent evt,
            IUPresentation view,
            UElement element) {
        PopupMenuHandle popup = null;

        // Identifying or non-identifying relationships get the relationship popup and many-to-many
        // ones their own; any other case leaves popup null.
        if (((ERRelationship) element).isIdentifying()
                || ((ERRelationship) element).isNonIdentifying()) {
            popup = findElementView("diagramview.popupmenu.er_relation_ship_popup");
        } else if (((ERRelationship) element).isMultiToMulti()) {
            popup = findElementView("diagramview.popupmenu.many_to_many_popup");
        }

        BinaryRelationPresentation binary =
            (BinaryRelationPresentation) view;

        // Difine common attributes
        setFlag(popup, "SetAssociationRoleNameVisible",
                ((IERRelationshipPresentation) binary)
                .getRoleNameVisibility());
        setFlag(popup, "SetERRelationshipRoleMultiVisible",
                ((IERRelationshipPresentation) binary)
                .getMultiplicityVisibility());

        MenuElement[] items = getAllSubElements(popup);

        // Many-to-many relationships skip the check items; for the others all six are cleared
        // before the matching ones are checked.
        if (!((ERRelationship) element).isMultiToMulti()) {
            List<JMenuItem> list = new ArrayList<JMenuItem>();
            list.add(findMenuItem(items, "SetERRelationshipProperty%Identifying"));
            list.add(findMenuItem(items, "SetERRelationshipProperty%NonIdentifying"));
            list.add(findMenuItem(items, "SetERRelationshipProperty%0orMore"));
            list.add(findMenuItem(items, "SetERRelationshipProperty%1orMore"));
            list.add(findMenuItem(items, "SetERRelationshipProperty%0or1"));
            list.add(findMenuItem(items, "SetERRelationshipProperty%Constant"));
            for (JMenuItem item : list) {
                item.setSelected(false);
            }

            if (((ERRelationship) element).isIdentifying()) {
                findMenuItem(items,
                "SetERRelationshipProperty%Identifying")
                .setSelected(true);
            } else if (((ERRelationship) element).isNonIdentifying()) {
                findMenuItem(items,
                "SetERRelationshipProperty%NonIdentifying")
                .setSelected(true);
            }
            // Multiplicity is read from connection end 1: "0..*", "1..*" and "0..1" map to their
            // items, and any other string checks Constant.
            String mrType = new SimpleERRelationshipEnd(null,
                    (ERRelationshipEnd) ((ERRelationship) element).getConnection(1))
                    .getMultiplicityRangeString();
            if (mrType.equals("0..*")) {
                findMenuItem(items, "SetERRelationshipProperty%0orMore")
                .setSelected(true);
            } else if (mrType.equals("1..*")) {
                findMenuItem(items, "SetERRelationshipProperty%1orMore")
                .setSelected(true);
            } else if (mrType.equals("0..1")) {
                findMenuItem(items, "SetERRelationshipProperty%0or1")
                .setSelected(true);
            } else {
                findMenuItem(items, "SetERRelationshipProperty%Constant")
                .setSelected(true);
            }
        }

        return popup;
    }

    private void setNavigableAndAggregation(PopupMenuHandle popup,
            UAssociationEnd ae) {

        // Items are searched in the flattened popup, since these choices sit inside submenus.
        MenuElement[] items = getAllSubElements(popup);

        String navigationString = ae.getNavigableType();

        // Navigable and non-navigable items are expected to exist; only the unspecified item is
        // checked for absence before selecting.
        if (navigationString.equals("navigable")) {
            
            findMenuItem(items, "SetNavigableType")
            .setSelected(true);
        } else if (navigationString.equals("non navigable")) {
            
            findMenuItem(items, "SetNonNavigableType")
            .setSelected(true);
        } else {
        	JMenuItem item = findMenuItem(items, "SetUnspecifiedNavigableType");
            if (item != null ) { 
        		item.setSelected(true);
        	}
        }

        UAggregationKind kind = ae.getAggregation();

        // The aggregation item is chosen by comparing the end's kind; only the None item is
        // checked for absence.
        if (kind.equals(UAggregationKind.AGGREGATE)) {
            findMenuItem(items, "AggregationAggregate")
            .setSelected(true);
        } else if (kind.equals(UAggregationKind.COMPOSITE)) {
            findMenuItem(items, "AggregationComposite")
            .setSelected(true);
        } else {
        	JMenuItem item = findMenuItem(items, "AggregationNone");
            if (item != null ) {
            	item.setSelected(true);
            }
        }
    }

    /**
     *
     * @param command String
     */
    private JMenuItem findMenuItem(MenuElement[] items, String command) {

        // Without a '%' after the first character the search ignores suffixes on the items, so
        // "SetNavigableType" also matches "SetNavigableType%x"; with one, only an exact command
        // matches.
        if (items == null || command == null) {
            return null;
        }

        boolean flag = command.indexOf("%") > 0;
        // ポップアップメニューのそれぞれのアイテムを比較する。
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) items[i];
                String actionCommand = item.getActionCommand();
                actionCommand = flag ? actionCommand : actionCommand.split("%")[0];
                if (actionCommand.equals(command)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param name String
     * @return boolean
     */
    @Override
    public boolean hasProperty(String name) {
        // Returns whether the toggle in the getPrintSettings toolbar with this action command is
        // selected, or false if no toggle has it.
        boolean flag = false;
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            name)) {
                flag = ((JToggleButton) item).isSelected();
                break;
            }
        }
        return flag;
    }

    /**
     *
     * @param name String
     * @param flag boolean
     */
    @Override
    public void setProperty(String name, boolean flag) {
        // Selects or clears only the first toggle whose command matches; a name with no toggle
        // changes nothing.
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            name)) {
                ((JToggleButton) item).setSelected(flag);
                break;
            }
        }
    }

    /**
     *
     * @param property String
     */
    @Override
    public void removeProperty(String property) {
        // Selects the tool whose command equals property and clears all others; special toggles,
        // and drop-down buttons currently showing a line mode, keep their state.
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();

        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton) {
                if (!this.isSpecialToggle(item)) {
                    updateButton(property, (JToggleButton) item);
                }
            } else if (item instanceof JToolBar) {
                JToolBar subItem = (JToolBar) item;
                for (int j = 0; j < subItem.getComponentCount(); j++) {
                    if (subItem.getComponentAtIndex(j) instanceof DropDownButton) {
                        DropDownButton ddb = (DropDownButton) subItem
                                .getComponentAtIndex(j);
                        CommandAction listener = this.findToolListener(ddb);
                        // A drop-down's current command is the "Name" value of its CommandAction
                        // when one exists, otherwise the button's own action command.
                        String oldCommand = listener != null ? (String) listener.getValue("Name")
                                : ddb.getActionCommand();
                        if (!this.isLineModeCommand(oldCommand)) {
                            updateToolButton(property, ddb);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param item Component
     * @return boolean
     */
    protected boolean isSpecialToggle(Component item) {
        // Casts unconditionally, so callers pass only toggle buttons; these eight commands are
        // settings switches rather than drawing tools.
        return ((JToggleButton) item).getActionCommand().equals(
        "diagramview.modetoolbar.lock")
        || ((JToggleButton) item).getActionCommand().equals(
        "ModifySetCenterPntMode")
        || ((JToggleButton) item).getActionCommand().equals(
                "diagramview.modetoolbar.right_angle_mode")
                || ((JToggleButton) item).getActionCommand().equals(
                        "diagramview.modetoolbar.independent_synchronization")
                        || ((JToggleButton) item).getActionCommand().equals(
                                "diagramview.modetoolbar.return_message_automatic_mode")
                                || ((JToggleButton) item).getActionCommand().equals(
                                        "diagramview.modetoolbar.set_depth")
                                        || ((JToggleButton) item).getActionCommand().equals(
                                                "diagramview.modetoolbar.enable_draw_suggest")
                                                || ((JToggleButton) item).getActionCommand().equals(
                                                        "diagramview.modetoolbar.enable_design_lock");
    }

    /**
     * Reads the drop-down's current command the same way removeProperty does before updating its
     * state.
     */
    private void updateToolButton(String property, DropDownButton b1) {
        CommandAction listener = findToolListener(b1);
        String oldCommand = listener != null ? (String) listener.getValue("Name")
                : b1.getActionCommand();
        updateButtonState(oldCommand, property, b1);
    }

    /**
     *
     * @param b1 AbstractButton
     * @return CommandAction
     */
    private CommandAction findToolListener(AbstractButton b1) {
        // Returns the first CommandAction among the button's listeners, or null if none is
        // registered.
        for (int i = 0; i < b1.getActionListeners().length; i++) {
            if (b1.getActionListeners()[i] instanceof CommandAction) {
                return (CommandAction) b1.getActionListeners()[i];
            }
        }
        return null;
    }

    private void updateButton(String property, AbstractButton btn) {
        updateButtonState(btn.getActionCommand(), property, btn);
    }

    private void updateButtonState(String oldCommand, String property,
            AbstractButton btn) {
        // Changes happen only when the border or selection is out of step; when
        // AppState.isEnabled() is true the borders are left untouched and only the selection
        // changes.
        if (isSameCommand(oldCommand, property, btn)) {
            if (btn.getBorder() != selectedBorder || !btn.isSelected()) {
                if (!JP.co.obnevio.caddies.jomt.jsystem.AppState.isEnabled()) {
                    btn.setBorder(selectedBorder);
                }
                btn.setSelected(true);
            }
        } else {
            if (btn.getBorder() != normalBorder || btn.isSelected()) {
                if (!JP.co.obnevio.caddies.jomt.jsystem.AppState.isEnabled()) {
                    btn.setBorder(normalBorder);
                    btn.setForeground(Color.black);
                }
                btn.setSelected(false);
            }
        }
    }

    protected boolean isSameCommand(String command, String property,
            AbstractButton btn) {
        // Overridable hook for matching a tool to the requested mode; this version compares
        // strings only.
        return command.equals(property);
    }

    /**
     *
     * @param menu PopupMenuHandle
     * @param item String
     * @param flag boolean
     */
    @Override
    public void setFlag(PopupMenuHandle menu, String item, boolean flag) {
        // Works on the flattened popup with findMenuItem's suffix rule; a null popup or missing
        // item changes nothing.
        JMenuItem i = findMenuItem(menu, item);
        if (i != null) {
            i.setSelected(flag);
        }
    }

    /**
     *
     * @param menu PopupMenuHandle
     * @param item String
     * @param flag boolean
     */
    @Override
    public void setFlagOnParent(PopupMenuHandle menu, String item, boolean flag) {
        // Unlike setFlag, this changes the item's visibility, not its check state.
        JMenuItem i = findMenuItem(menu, item);
        if (i != null) {
            i.setVisible(flag);
        }
    }

    public JMenuItem findMenuItem(PopupMenuHandle popup, String command) {
        return findMenuItem(getAllSubElements(popup),
                command);
    }

    private MenuElement[] getAllSubElements(PopupMenuHandle popup) {
        // A null popup yields null, which findMenuItem treats as no items.
        if (popup == null) {
            return null;
        }
        MenuElement[] subs = ((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements();
        // The array grows while it is looped over, so appended items are visited too and deeper
        // levels get flattened. For [A, M] with M's popup holding [X, N] and N's popup holding
        // [Y], the result is [A, M, X, N, Y].
        for (int i = 0; i < subs.length; i++) {
            MenuElement[] subs2 = subs[i].getSubElements();
            if (subs2.length > 0) {
                for (int j = 0; j < subs2.length; j++) {
                    subs = concatElements(subs, subs2[j].getSubElements());
                }
            }
        }
        return subs;
    }

    private MenuElement[] concatElements(MenuElement[] one, MenuElement[] other) {
        // Returns a new array of both inputs in order; neither input is changed.
        MenuElement[] merge = new MenuElement[one.length + other.length];
        for (int i = 0; i < one.length; i++) {
            merge[i] = one[i];
        }
        for (int i = 0; i < other.length; i++) {
            merge[one.length + i] = other[i];
        }

        return merge;
    }

    /**
     *
     * @param p PopupMenuHandle
     * @param e MouseEvent
     */
    @Override
    public void handleMouse(PopupMenuHandle p, MouseEvent e) {
        if (p == null) {
            return;
        }
        // The click is converted to model coordinates and formatted as "x,y", for example
        // "12.5,30.0".
        double x = getEditorView().getCamera()
        .toModelX(e.getX());
        double y = getEditorView().getCamera()
        .toModelY(e.getY());

        String parameters = String.valueOf(x) + "," +
        String.valueOf(y);

        // The paste action name comes from the editor properties; both it and the floating topic
        // item receive the click position.
        this
        .addMenuItemAction(
                p,
                JP.co.obnevio.caddies.jomt.jsystem.MessageBundles
                .getDiagramEditorProps().getValue(
                        "diagramview.popupmenu.paste.action"),
                        parameters);
        this.addMenuItemAction(p, "CreateFloatingMMTopic", parameters);
    }

    private void addMenuItemAction(PopupMenuHandle p, String actionName,
            String parameters) {
        // Matching uses findMenuItem's suffix rule, so when the name has no '%' an item already
        // carrying an earlier "%x,y" still matches and gets the new coordinates.
        JMenuItem popupMenu = findMenuItem(((JPopupMenu) ((ColorPopupOwner) p)
                .getComponent()).getSubElements(), actionName);
        if (popupMenu != null) {
            setActionCommandFor(popupMenu, actionName + "%"
                    + parameters);
        }
    }

    /**
     *
     * @param popupMenu JMenuItem
     * @param actionCommand String
     */
    protected void setActionCommandFor(JMenuItem popupMenu, String actionCommand) {
        // Every existing listener is removed before a single CommandAction for the new command is
        // added, so a click fires only the latest command.
        ActionListener[] listeners = popupMenu.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            popupMenu.removeActionListener(listeners[i]);
        }
        CommandAction action = new CommandAction(actionCommand);
        popupMenu.setActionCommand(actionCommand);
        popupMenu.addActionListener(action);
    }

    /**
     *
     * @param status String
     */
    @Override
    public void showStatus(String status) {
        // Selects the matching mode on the line tool's drop-down; with no line tool present, or an
        // unknown status, nothing changes.
        DropDownButton lineButton = this.findSelectedLineTool();
        if (lineButton == null) {
            return;
        }
        if (status.equals("line")) {
            lineButton.selectMenuItem("LineMode");
        } else if (status.equals("line_right_angle")) {
            lineButton.selectMenuItem("RightAngleLineMode");
        } else if (status.equals("curve")) {
            lineButton.selectMenuItem("CurveMode");
        } else if (status.equals("curve_right_angle")) {
            lineButton.selectMenuItem("RightAngleCurveMode");
        }
    }

    /**
     * Searches only toolbars nested one level inside the main toolbar, returning the first
     * drop-down whose current command is a line mode.
     */
    private DropDownButton findSelectedLineTool() {
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToolBar) {
                Component[] arr = ((JToolBar) item).getComponents();
                for (int j = 0; j < arr.length; j++) {
                    Component subItem = arr[j];
                    if (subItem instanceof DropDownButton) {
                        DropDownButton ddb = (DropDownButton) subItem;
                        CommandAction listener = this.findToolListener(ddb);
                        String oldCommand = listener != null ? (String) listener.getValue("Name")
                                : ddb.getActionCommand();
                        if (this.isLineModeCommand(oldCommand)) {
                            return ddb;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     *
     * @param oldName String
     * @return boolean
     */
    private boolean isLineModeCommand(String oldName) {
        // Only these four commands count as line modes, matching the statuses used by showStatus
        // and getTitle.
        if ("LineMode".equals(oldName)
                || "RightAngleLineMode".equals(oldName)
                || "CurveMode".equals(oldName)
                || "RightAngleCurveMode".equals(oldName)) {
            return true;
        }
        return false;
    }

    /**
     *
     * @return String
     */
    @Override
    public String getTitle() {
        // Inverse of showStatus: maps the line tool's current command back to a status string, and
        // returns "line" when there is no line tool or the command is unknown.
        DropDownButton lineButton = this.findSelectedLineTool();
        if (lineButton == null) {
            return "line";
        }
        CommandAction listener = this.findToolListener(lineButton);
        String oldCommand = listener != null ? (String) listener
                .getValue("Name") : lineButton.getActionCommand();
                if ("LineMode".equals(oldCommand)) {
                    return "line";
                } else if ("RightAngleLineMode".equals(oldCommand)) {
                    return "line_right_angle";
                } else if ("CurveMode".equals(oldCommand)) {
                    return "curve";
                } else if ("RightAngleCurveMode".equals(oldCommand)) {
                    return "curve_right_angle";
                }
                return "line";
    }

    /**
     *
     * @param editable boolean
     */
    @Override
    public void setEditable(boolean editable) {
        // Sets the toggle whose command is "diagramview.modetoolbar.independent_synchronization";
        // isEditable reads the same toggle.
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.independent_synchronization")) {
                ((JToggleButton) item).setSelected(editable);
                break;
            }
        }
    }

    /**
     *
     * @param visiblity boolean
     */
    @Override
    public void setGridVisible(boolean visiblity) {
        // Acts on the "diagramview.modetoolbar.enable_draw_suggest" toggle, which isGridVisible
        // also reads.
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.enable_draw_suggest")) {
                ((JToggleButton) item).setSelected(visiblity);
                break;
            }
        }
    }

    /**
     *
     * @return boolean
     */
    @Override
    public boolean isSnapEnabled() {
        // Reports the state of the "diagramview.modetoolbar.enable_design_lock" toggle, false when
        // absent.
        boolean snap = false;
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.enable_design_lock")) {
                snap = ((JToggleButton) item).isSelected();
                break;
            }
        }
        return snap;
    }

    /**
     *
     * @return boolean
     */
    @Override
    public boolean isEditable() {
        // Reads the same independent synchronization toggle that setEditable sets.
        boolean flag = false;
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.independent_synchronization")) {
                flag = ((JToggleButton) item).isSelected();
                break;
            }
        }
        return flag;
    }

    /**
     *
     * @return boolean
     */
    @Override
    public boolean isGridVisible() {
        // Reads the draw suggestion toggle that setGridVisible sets.
        boolean flag = false;
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.enable_draw_suggest")) {
                flag = ((JToggleButton) item).isSelected();
                break;
            }
        }
        return flag;
    }

    /**
     * DiagramViewInfoを返します。
     *
     * @return an return value
     */
    @Override
    public DiagramViewInfo getViewInfo() {
        // Null after deselectAll.
        return viewInfo;
    }

    /**
     *
     * @param menuHandle PopupMenuHandle
     */
    @Override
    public void selectPresentation(PopupMenuHandle menuHandle) {
        // Rebuilds the template submenu on each call; the command ApplyTemplateFromDgm%i indexes
        // into the list from MindmapStyleTemplate.getAllTemplates.
        JMenuItem popupMenu = UIFactory.findMenu(((JPopupMenu) ((ColorPopupOwner) menuHandle)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.mindmap_change_template");

        if (popupMenu != null) {
            popupMenu.removeAll();
            addTemplateItems(MindmapStyleTemplate.getAllTemplates(), popupMenu);
        }

    }

    private void addTemplateItems(List templates, JMenuItem topItem) {
        if (templates.isEmpty()) {
            topItem.add(createNoneItem());
        } else {
            for (int i = 0; i < templates.size(); i++) {
                topItem.add(UIFactory.createActionMenuItem(
                        ((MindmapStyleTemplate) templates.get(i)).getName(),
                        "ApplyTemplateFromDgm%" + i, null));
            }
        }
    }

    /**
     *
     * @param state USimpleState
     */
    @Override
    public void showSimpleState(
            USimpleState state,
            PopupMenuHandle popup) {

        // Lists the risks attached to the state, each commanded with "%risk" plus its zero-based
        // index, or "none".
        JMenuItem mi = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.simple_state_remove_risk");
        mi.removeAll();
        List features = SimpleRisk.getRisksFromSimpleState(state);
        if (features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                mi.add(createMenuItem(((UModelElement) features.get(i))
                         .getNameString(), "com.fenralia.judebiz.control.DeleteRiskFromSimpleState" + "%risk" + i));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    /**
     * @return JToolBar
     */
    @Override
    public JToolBar getToolBar() {
        // Null whenever no template palette was created.
        return templatePalette;
    }

    /**
     * @param i int
     */
    @Override
    public void setLayer(int i) {
        // The toolbar comes from the view and is cast to CustomizeToolBar; -1 resets its layout,
        // and any other value makes item i visible.
        DiagramView viewer = this.getEditorView();
        JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar toolBar =
            (JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar) viewer.getToolBar();

        if (i == -1) {
            toolBar.resetLayout();
        } else {
            toolBar.setItemVisible(i, true);
        }
    }


    /**
     * Does nothing; canvas repainting goes through repaintAll.
     */
    @Override
    public void repaint() {
    }

    @Override
    public void setBackground(Color color) {
        ((DiagramRenderer) this.diagramCanvas).setBackground(color);
    }

    @Override
    public void setGridSize(int size) {
        // The integer is passed to the canvas as its fill mode.
        diagramCanvas.setFillMode(size);
    }

    @Override
    public void setHandleSize(int size) {
        // Sets a static value on GraphicObject, so it affects every open editor.
        GraphicObject.setZoom(size);
    }

    @Override
    public void showEntity(EREntity entity, PopupMenuHandle popup) {
        MenuElement[] items = ((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements();
        JMenuItem mi;
        List features;

        // Primary keys and other attributes have separate delete submenus, but both use commands
        // indexed in the owner's full attribute list.
        mi = findMenu(items, "diagramview.popupmenu.delete_primary_key_of_er_entity");
        features = entity.getPrimaryKeys();
        addAttributeItems(mi,"DeleteFromModel%attribute", features);

        mi = findMenu(items, "diagramview.popupmenu.delete_attribute_of_er_entity");
        features = entity.getNonPrimaryKeys();
        addAttributeItems(mi, "DeleteFromModel%attribute", features);

        // The font color submenu is optional and, when present, mirrors the same two lists.
        MenuElement[] menu = getSubMenu(items,
        "diagramview.popupmenu.set_font_color_er_entity");
        if (menu != null) {
            mi = findMenu(menu,
            "diagramview.popupmenu.set_font_color_er_entity.primary_key");
            features = entity.getPrimaryKeys();
            addAttributeItems(mi, "SetFontColor%attribute", features);
            mi = findMenu(menu,
            "diagramview.popupmenu.set_font_color_er_entity.attribute");
            features = entity.getNonPrimaryKeys();
            addAttributeItems(mi, "SetFontColor%attribute", features);
        }
    }

    private void addAttributeItems(JMenuItem menuItem, String cmd, List list) {
        menuItem.removeAll();
        // Attributes with an identified attribute are skipped, and the index comes from the
        // owner's whole attribute list: with owner features [id, name, fk], id yields %attribute0
        // and fk %attribute2.
        for (ERAttribute att : (List<ERAttribute>) list) {
            if (att.getIdentifiedAttribute() != null) {
                continue;
            }
            String name = getAttributeLabel(att);
            int index = att.getOwner().getStructuralFeatures().indexOf(att);
            menuItem.add(createMenuItem(name, cmd + index));
        }
        // "None" is added only for an empty input list; if every attribute is skipped the submenu
        // stays empty.
        if (list.isEmpty()) {
            menuItem.add(createNoneItem());
        }
    }

    /**
     *
     * @param subtype ERSubtypeRelationship
     */
    @Override
    public void showSubtype(ERSubtypeRelationship subtype,
            PopupMenuHandle popup) {
        JMenuItem menuItem = findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
                "diagramview.popupmenu."
                + "er_subtype_relaionship.set_discriminator_attribute");

        menuItem.removeAll();

        // Entry 0 is "unspecified", so the attributes shift by one: supertype attributes [a, b]
        // give %attribute1 and %attribute2, and each is checked by identity with the current
        // discriminator.
        List features = ((EREntity) subtype.getSupertype()).getStructuralFeatures();
        if (features.size() > 0) {
            JMenuItem mitem = createTypedMenuItem(
                    getLabel("diagramview.popupmenu.unspecified.label"),
                    "SetDiscriminatorAttribute" + "%attribute0",
                    (Icon) null, "CheckBoxMenuItem");
            mitem.setSelected(subtype.getDiscriminatorAttribute() == null);
            menuItem.add(mitem);
            for (int i = 0; i < features.size(); i++) {
                ERAttribute attribute = (ERAttribute) features.get(i);
                JMenuItem mitem1 = createTypedMenuItem(
                        getAttributeLabel(attribute),
                        "SetDiscriminatorAttribute" + "%attribute"
                        + (i + 1), (Icon) null, "CheckBoxMenuItem");
                mitem1.setSelected(subtype.getDiscriminatorAttribute() == attribute);
                menuItem.add(mitem1);
            }
        } else {
            menuItem.add(createNoneItem());
        }

        // The conclusive and not-conclusive items sit in submenus, hence the search in the
        // flattened popup.
        MenuElement[] items = this.getAllSubElements(popup);
        JomtUtilities.getMenuItem(items, "SetSubtypeRelationshipType%isConclusive", "isConclusive")
                .setSelected(subtype.isConclusive());
        JomtUtilities.getMenuItem(items, "SetSubtypeRelationshipType%isNotConclusive", "isNotConclusive")
                .setSelected(!subtype.isConclusive());
    }

    /**
     * attributeのラベルを取得します。
     *@param attribute 属性
     * @return 属性名
     */
    private String getAttributeLabel(ERAttribute attribute) {
        String name = "";
        // The label depends on the ER diagram's model type; a type that is neither logical nor
        // physical gives an empty label.
        if ("Logical Model".equals(((UERDiagram)viewInfo.getDiagram()).getModelType())) {
            name = attribute.getNameString();
        } else if ("Physical Model".equals(((UERDiagram)viewInfo.getDiagram()).getModelType())) {
            name = getPhysicalName(attribute);
        }
        return name;
    }

    /**
     * physicalNameを取得します。
     *@param attribute 属性
     * @return physicalName 属性名
     */
    private String getPhysicalName(ERAttribute attribute) {
        // An empty physical name falls back to the logical name in parentheses, so "customer"
        // becomes "(customer)".
        SimpleERAttribute simATR = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attribute);
        String physicalName = simATR.getAlias3();

        if ("".equals(physicalName)) {
            //physicalNameが未指定の場合は括弧をつけた論理名を生成
            physicalName = "(" + attribute.getNameString() + ")";
        }
        return physicalName;
    }

    /**
     *
     * @return boolean
     */
    @Override
    public boolean isDirty() {
        // Reports the "diagramview.modetoolbar.return_message_automatic_mode" toggle's state,
        // false when it is absent.
        boolean flag = false;
        DiagramView edView = getEditorView();
        JToolBar bar = (JToolBar) ((ToolBarAdapter)
                edView.getPrintSettings()).getComponent();
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component item = bar.getComponentAtIndex(i);
            if (item instanceof JToggleButton
                    && ((JToggleButton) item).getActionCommand().equals(
                            "diagramview.modetoolbar.return_message_automatic_mode")) {
                flag = ((JToggleButton) item).isSelected();
                break;
            }
        }
        return flag;
    }

    @Override
    public void showDiagram(UDiagram diagram, PopupMenuHandle popup) {
        // ER diagrams get their model type and notation checked; activity diagrams do so only when
        // they are data-flow diagrams.
        if (diagram instanceof UERDiagram) {
            addERNotationItems((UERDiagram) diagram, popup);
        } else if (diagram.getDiagramType().equals("Activity Diagram")) {
            if(JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker.isDfdDiagram(diagram)){
                addActivityNotationItems((UActivityDiagram)diagram, popup);
            }
        }
    }

    private void addActivityNotationItems(UActivityDiagram model,
            PopupMenuHandle popup) {

        MenuElement[] items = getAllSubElements(popup);

        JMenuItem item;
        String command = null;
        String enName = null;
        String displayName = null;

        // An unknown notation leaves command and enName null, and the result is passed to
        // JomtUtilities.getMenuItem as is.
        if ("DeMarco".equals(model.getDFDNotation())) {
            command = "SetDataFlowDiagramNotationFromDiagramEditor%DeMarco";
            enName = "DeMarco";
        } else if ("Gane/Sarson".equals(model.getDFDNotation())) {
            command = "SetDataFlowDiagramNotationFromDiagramEditor%Gane/Sarson";
            enName = "Gane/Sarson";
        }
        item = JomtUtilities.getMenuItem(items, command, enName);
        if (item != null) {
            item.setSelected(true);
        }

    }

    private void addERNotationItems(UERDiagram model, PopupMenuHandle popup) {

        MenuElement[] items = getAllSubElements(popup);

        JMenuItem item;
        String command = null;
        String enName = null;
        String displayName = null;

        // Model type and notation are checked independently, so each found item is selected even
        // if the other is missing.
        if ("Physical Model".equals(model.getModelType())) {
            command = "SetERDiagramModelTypeFromDiagramEditor%Physical Model";
            enName = "Physical Model";
        } else if ("Logical Model".equals(model.getModelType())) {
            command = "SetERDiagramModelTypeFromDiagramEditor%Logical Model";
            enName = "Logical Model";
        }
        item = JomtUtilities.getMenuItem(items, command, enName);
        if (item != null) {
            item.setSelected(true);
        }

        if ("IDEF1X".equals(model.getNotation())) {
            command = "SetERDiagramNotationFromDiagramEditor%IDEF1X";
            enName = "IDEF1X";
        } else if ("IE".equals(model.getNotation())) {
            command = "SetERDiagramNotationFromDiagramEditor%IE";
            enName = "IE";
        }
        item = JomtUtilities.getMenuItem(items, command, enName);
        if (item != null) {
            item.setSelected(true);
        }



    }

    protected boolean isReadOnly(DiagramViewInfo diagram) {
        // Delegates to the diagram, so the view info must still hold a diagram.
        return diagram.getDiagram().isReadOnly();
    }

    // 対象が J または U で、フローチャートの場合は true とする
    private boolean isFlowChartEnabled() {
        // Used by findPresentation to replace the mode toolbar with an empty one.
        return (JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName().equals("J") ||
                JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName().equals("U"))
                && com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(viewInfo.getDiagram());
    }

    private int getElementGradation() {
        // The style must hold a decimal integer; any other text throws NumberFormatException.
        String styleValue = JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles
        .getStringStyle("view.gradation_element.selected");
        return Integer.parseInt(styleValue);
    }

    private int getBackgroundGradation() {
        // Same parsing as getElementGradation, for the background style passed to setGridSize.
        String styleValue = JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles
        .getStringStyle("view.gradation_background.selected");

        return Integer.parseInt(styleValue);
    }

    @Override
    public void showModelElement(UModelElement modelElement,
            PopupMenuHandle popup) {
        // Fills the refer_crud submenu with the diagrams in which the element appears as a header
        // cell.
        JMenuItem popupMenu = UIFactory.findMenu(((JPopupMenu) ((ColorPopupOwner) popup)
                .getComponent()).getSubElements(),
        "diagramview.popupmenu.item.refer_crud");
        addPresentationLinks(modelElement, popupMenu);
    }

    private void addPresentationLinks(UModelElement element, JMenuItem topItem) {
        // A null element or a missing submenu leaves the menu unchanged.
        if (element == null || topItem == null) {
            return;
        }
        topItem.removeAll();
        List presentations = element.getPresentations();
        if (!presentations.isEmpty()) {
            boolean isIHeader = false; // IHeaderCellPresentationの有無を判断
            for (int i = 0; i < presentations.size(); i++) {
                UPresentation p = (UPresentation) presentations.get(i);
                // Only header cell presentations produce entries, each opening its diagram through
                // "OpenModelFromPrj%" and the presentation id; without any, a "none" item is
                // added.
                if (p instanceof IHeaderCellPresentation) {
                    UDiagram d = p.getDiagram();
                    topItem.add(UIFactory.createActionMenuItem(d.getNameString(),
                            "OpenModelFromPrj%" + p.getId(),
                            JP.co.obnevio.caddies.jomt.jsystem.AppState.widgetFactory.createDiagramIcon(d)));
                    isIHeader = true;
                }
            }
            if (!isIHeader) {
                topItem.add(createNoneItem());
            }
        } else {
            topItem.add(createNoneItem());
        }
    }

    /**
     * @return a point as canvas origin
     */
    @Override
    public Pnt2d getOrigin() {
        // Adds the editor panel's position within its parent to the root pane's position within
        // the frame.
        Rectangle rootPane = internalFrame.getRootPane().getBounds();
        Rectangle editor = editorPanel.getBounds();
        return new Pnt2d(rootPane.x + editor.x, rootPane.y + editor.y);
    }

    /**
     * @return the size of the internal frame
     */
    @Override
    public Dimension getCanvasSize() {
        // Reports the whole internal frame's size, title bar and borders included, not the
        // canvas's size.
        return internalFrame.getSize();
    }

    /**
     * @return ToolBarHandle
     */
    @Override
    public ToolBarHandle getFocusPresentation() {
        // Wraps the search toolbar; null after deselectAll.
        return new ToolBarAdapter(northToolBar);
    }

    /**
     * @param flag boolean
     */
    @Override
    public void setAntialias(boolean flag) {
        // Shows or hides the search toolbar.
        northToolBar.setVisible(flag);
    }

    /**
     * @param name String
     */
    @Override
    public void setDiagramName(String name) {
        ((SearchToolbar) northToolBar).setKeyword(name);
    }

    @Override
    public JScrollBar getHorizontalScrollBar() {
        // Null when scroll bars are off or after deselectAll.
        return horizontalScrollBar;
    }

    @Override
    public JScrollBar getVerticalScrollBar() {
        // Null under the same conditions as the horizontal bar.
        return verticalScrollBar;
    }
}
