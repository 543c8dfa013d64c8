/*
 * Presents one diagram in an editor frame and hands nearly all drawing, scrolling, selection and
 * highlight work to the DiagramEditorPeer held in the inherited uiViewPeer field. The class keeps
 * its own selected flag. It publishes changes to that flag, to style copy/paste availability and
 * to the camera as PropertyChangeEvents to listeners added through addViewListener. Settings
 * changes reach propertyChange, which updates each diagram panel's grid, background and element
 * rendering and then repaints. On frame activation, ER and DFD diagrams notify their Observers,
 * and update swaps mode-toolbar entries to match the diagram's notation. The event handler must be
 * set before registering listeners or calling refreshEditState, and remove detaches the AppState
 * listeners before the superclass removal.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewEvent;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewListener;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;

import unnamed.ActionBinder;
import unnamed.AliasResolver;
import unnamed.AppContext;
import unnamed.Base;
import unnamed.DiagramLayer;
import unnamed.ColorValue;
import unnamed.CommandAction;
import unnamed.DebugFlags;
import unnamed.DiagramElement;
import unnamed.ElementContainer;
import unnamed.GraphicObject;
import unnamed.GridShape;
import unnamed.IconData;
import unnamed.PanelWidgetImpl;
import unnamed.PopupMenuHandle;
import unnamed.ToolBarHandle;
import unnamed.Viewport;

/**
 * ユーザ(Camera)と交信するクラス。
 *
 */
public class DiagramView extends PeerBackedView implements ViewListener, PropertyChangeListener, Observer {

    /**
     * Plain flag written by setFitted and read by isFitted; nothing else in this class changes it.
     */
    private boolean fitted;

    /**
     * Whether the view counts as having a selection; changed only through setSelected, so each
     * real change fires a "selected" event and updates the style copy/paste flags.
     */
    private boolean selected = false;

    /**
     * Per-instance scale that starts at defaultScale; getScale and setScale only read and store
     * this field and never touch the camera, whose own scale is read through getCamera().
     */
    protected double scale = defaultScale;

    /**
     * Created by the first addViewListener call and set to null by remove; while it is null,
     * fireChange and fireBooleanChange do nothing.
     */
    private PropertyChangeSupport propertySupport;

    /**
     * Computed once at class load with current 0.0, so computeZoomScale rounds any positive
     * odd-hundredth target upward; the icon scale is capped at 4.0 before rounding, and a result
     * below 0.05 is raised to 0.05.
     */
    public static final double defaultScale = computeZoomScale(
            0.0, Math.min(4.0, JomtUtilities2.getIconDefaultScale()));

    private boolean active = false;

    /**
     * Cleared and then set to null by remove, so getElementMap returns null after removal.
     */
    private HashMap elementMap = new HashMap();

    private DiagramViewMenu eventHandler;

    private String viewName;

    private JomtSelectedModelsView viewModel;

    /**
     * Static, so all instances share it: the first public constructor loads it, any remove sets it
     * back to null, and isUpdateAllProperty reloads it on demand.
     */
    private static ConfigReader resources;

    private UIFactory lifecycle;

    /**
     * Created by registerModelListener and registerEnvironmentListener and kept so remove can
     * detach them from AppState.entityContext and AppState.golfModel.
     */
    private ActionBinder diagramListener;
    private ActionBinder ercListener;

    /**
     * Set by addProjectListener and returned by getProjectListener; remove only drops this
     * reference.
     */
    private ActionBinder projectListener;

    private boolean removed = false;

    /**
     * getViewBounds() で使い回す矩形
     */
    private Rectangle2d viewBounds = new Rectangle2d();

    /**
     * Does nothing: unlike the public constructors, it neither loads the shared resources nor
     * registers with AppState.settings.
     */
    DiagramView() {
    }


    /**
     * 新規生成用のコンストラクタ
     */
    public DiagramView(DiagramViewInfo info, Base studio) {
        // Delegates with newDiagram set to true.
        this(info, studio, true);
    }

    /**
     * Creates a new <code>DiagramView</code> instance.
     *
     * @param info   図の表示情報
     * @param studio 親アプリケーション
     * @param newDiagram 新規生成かどうか
     */
    public DiagramView(DiagramViewInfo info, Base studio, boolean newDiagram) {
        super();

        // The bundle is loaded only when no earlier instance has loaded it. A missing bundle stops
        // construction with a RuntimeException before the peer restores anything.
        if (resources == null) {
            resources = MessageBundles.getDiagramEditorProps();
            if (resources == null) {
                throw new RuntimeException("resource for diagram editor was not found");
            }
        }

        // From here on, getViewInfo and getDiagram read from the peer, which receives the info,
        // the studio and the new-diagram flag here.
        getEditorPeer().restoreViewInfo(info, studio, newDiagram);

        // Settings changes then arrive in propertyChange; remove unregisters this view.
        AppState.settings.addChangeListener(this);
    }

    /**
     * Converts the peer's visible pixel area into diagram units. The camera origin gives the
     * top-left corner, and the pixel width and height are divided by the camera scale; for
     * example, 800x600 pixels at scale 2 from origin (100,50) gives (100,50,400,300). The same
     * viewBounds object comes back on every call, so a caller that keeps it sees it overwritten by
     * the next call.
     */
    public Rectangle2d getViewBounds() {
        Rectangle rect = getEditorPeer().getVisibleBounds();

        double camX = getCamera().getOriginX();
        double camY = getCamera().getOriginY();
        double scale = getCamera().getScale();

        viewBounds.setFrame(camX, camY,
                rect.getWidth() / scale, rect.getHeight() / scale);

        return viewBounds;
    }

    /**
     * Enlarges the diagram element's bounds by half the visible diagram-unit size on each side.
     * For example, an element at (100,50) sized 200x100 with a 400x300 view gives
     * (-100,-100,600,400). A new rectangle is returned, so unlike getViewBounds the result is the
     * caller's own.
     */
    public Rectangle2d getElementBounds() {
        java.awt.geom.Rectangle2D diaRect = getViewBounds();

        DiagramViewElement de = getDiagramElement().getViewElement();

        Rectangle2d rect2d = new Rectangle2d();

        rect2d.setRect(de.getX() - diaRect.getWidth() / 2, de.getY() - diaRect.getHeight() / 2,
                de.getWidth() + diaRect.getWidth(), de.getHeight() + diaRect.getHeight());

        return rect2d;
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>
    // implementation of View
    @Override
    public void setProperty(String property, String value) {
        // Both strings go to the peer's showMessage; the namespace branch of propertyChange passes
        // the title and the diagram's element path here.
        getEditorPeer().showMessage(property, value);
    }

    @Override
    public String getTitle() {
        return AliasResolver.getDisplayText((Object) getDiagram());
    }

    /**
     * Viewオプション設定値を提供する IconData を返す。
     */
    @Override
    public IconData getViewOptions() {
        return getEditorPeer().getOptions();
    }

    //---------------------------------------------------

    public ToolBarHandle getViewElement(String id) {
        return getEditorPeer().findPresentation(id);
    }

    public void setViewName(String name) {
        this.viewName = name;
    }

    //-----------------------------------------------------------------

    public void translateView(Vec2d diff) {
        getEditorPeer().scrollBy(diff);
    }

    public void setZoom(double scale, boolean repaint) {
        getEditorPeer().setZoom(scale, repaint);
    }

    /**
     * Rounds target to two decimals in steps of 0.02, moving up when zooming in (current < target)
     * and down otherwise, then clamps to [0.05, 4.0]. For example, a target of 5.0 rounds to 5.00
     * and is cut to 4.0. A target of 0.01 from 0.0 rounds up to 0.02 and is then raised to 0.05.
     * Because of the clamp, 0.05 can be returned even though it is not an even hundredth.
     */
    public static double computeZoomScale(double current, double target) {
        // The direction only matters when the rounded value has an odd last digit; an even one
        // such as 0.50 is returned unchanged either way.
        double targetRound = roundScale(target, 2, current < target);

        double result;
        if (targetRound > 4.0) {
            result = 4.0;
        } else if (targetRound < 0.05) {
            result = 0.05;
        } else {
            result = targetRound;
        }
        return result;
    }

    //小数点以下第digit位を四捨五入(digitは正の値指定)
    static double roundScale(double value, int digit, boolean zoomIn) {
        //小数点以下第digitまでの値に丸める
        BigDecimal decimalObj = new BigDecimal(value).setScale(digit, BigDecimal.ROUND_HALF_EVEN);

        //bgDgitまでの丸め桁数で数直線上の何を1とするか決まるので、それを補正するために10のdigit乗値を用意
        BigDecimal digitScale = (new BigDecimal(10)).pow(digit);

        //最終桁を2で割ったあまりをだす。
        BigDecimal zoomIncRem = ((decimalObj.multiply(digitScale)).remainder(new BigDecimal(2))).divide(digitScale);

        //2ステップの丸め
        //(例) digit が 2の場合，3.674→3.67→3.68(zoomIn)または3.66となる
        //判定には3.67の後のステップに進むときの方向が必要であり，それを引数で与えている．
        BigDecimal retObj = zoomIn
                ? decimalObj.add(zoomIncRem)
                : decimalObj.subtract(zoomIncRem);

        // The result always ends in an even hundredth when digit is 2. For example, 1.23 has
        // remainder 0.01 and becomes 1.24 when zoomIn is true or 1.22 when it is false. new
        // BigDecimal(double) uses the exact binary value, so setScale does the first rounding
        // step.
        return retObj.doubleValue();
    }

    /**
     * Marks the element selected, then the view's selected flag takes the element's isPrintable
     * result rather than simply true.
     */
    public void selectElement(DiagramElement e) {
        e.setSelected(true);
        setSelected(e.isPrintable());
    }

    public void selectElements(DiagramElement[] es) {
        // A null or empty array leaves both the elements and the view's selected flag untouched.
        if (es == null || es.length == 0) {
            return;
        }

        for (int i = 0; i < es.length; i++) {
            es[i].setSelected(true);
        }
        // After all elements are marked, the view's flag becomes true only if at least one of them
        // reports isPrintable.
        setSelected(anySelected(es));
    }

    /**
     * Stops at the first element whose isPrintable is true; an array with none returns false.
     */
    private boolean anySelected(DiagramElement[] es) {
        for (int i = 0; i < es.length; i++) {
            if (es[i].isPrintable()) {
                return true;
            }
        }
        return false;
    }

    public void zoomToRect(Rectangle clip, int recursionLevel, boolean modal) {
        getEditorPeer().paintRegion(clip, recursionLevel, modal);
        // After the peer paints the region, the selected flag follows whether layers 0, 1 and 0x40
        // are visible, via isSelectable.
        setSelected(isSelectable());
    }

    public void zoomToRectDefault(Rectangle clip, int recursionLevel) {
        zoomToRect(clip, recursionLevel, false);
    }

    public void scrollToPresentation(IUPresentation presentation) {
        scrollToPresentation(presentation, 1);
    }

    public void scrollToPresentation(IUPresentation presentation, int recursionLevel) {
        scrollToPresentation(presentation, recursionLevel, false);
    }

    /**
     * Computes the presentation's bounds with getBoundsRect and selects the matching diagram
     * elements found in them; requestFocus is passed on to findItems as its third argument.
     */
    public void scrollToPresentation(
            IUPresentation presentation,
            int recursionLevel,
            boolean requestFocus) {

        IUPresentation[] presentations = new IUPresentation[]{presentation};
        Rectangle2D b = PresentationUtil.getBoundsRect(presentations, true);

        selectInBounds(presentation, recursionLevel, requestFocus, b);
    }

    public void selectPresentation(IUPresentation p) {
        selectPresentation(p, 1, false);
    }

    public void selectPresentation(IUPresentation p, int level, boolean selectable) {
        IUPresentation[] presentations = new IUPresentation[]{p};
        // Uses the bounds variant meant for the hyperlink icon pop-up; the selection step is
        // shared with scrollToPresentation.
        Rectangle2D b = PresentationUtil.getBoundsRectForHyperlinkIconPopUp(presentations);

        selectInBounds(p, level, selectable, b);
    }

    /**
     * Marks as selected each element inside b whose user data is a ModelElementUserObject wrapping
     * this exact presentation. Elements already selected stay selected, and the view's selected
     * flag is not updated here.
     */
    private void selectInBounds(IUPresentation presentation, int recursionLevel, boolean requestFocus,
            Rectangle2D b) {
        ElementContainer elems = getElementList();
        // b.getBounds() turns the double rectangle into the smallest enclosing integer Rectangle
        // before the container searches it.
        List list = elems.findItems(b.getBounds(), recursionLevel, requestFocus);

        for (int i = 0; i < list.size(); i++) {
            DiagramElement elem = (DiagramElement) list.get(i);

            if (elem.getUserData() instanceof ModelElementUserObject) {
                ModelElementUserObject obj = (ModelElementUserObject) elem.getUserData();
                // Reference comparison, so only the very same presentation object matches, not an
                // equal copy.
                if (obj.getPresentation() == presentation) {
                    elem.setSelected(true);
                }
            }
        }
    }

    /**
     * 選択を解除する。
     */
    @Override
    public void onClosed() {
        // Clears the peer's selection first, then setSelected(false) fires "selected" if it was
        // true and turns off style copy and paste.
        getEditorPeer().clearSelection();
        setSelected(false);
    }

    /**
     * 選択されているかどうかを返す。
     * @return 選択されている場合 true
     */
    public boolean isSelected() {
        return selected;
    }

    /** Models dragged from the project tree onto this editor; empty when none. */
    private Set draggedModels = new HashSet();

    public Set getDraggedModels() {
        return draggedModels;
    }

    public void setDraggedModels(Set models) {
        // A null argument is replaced with a new empty set, so getDraggedModels never returns
        // null.
        draggedModels = models == null ? new HashSet() : models;
    }

    /** Shapes such as mind map topics dragged from the project tree onto this editor; empty when none. */
    private List draggedPresentations = new ArrayList();

    public List getDraggedPresentations() {
        return draggedPresentations;
    }

    public void setDraggedPresentations(List presentations) {
        // Same null handling as setDraggedModels, so getDraggedPresentations never returns null.
        draggedPresentations = presentations == null ? new ArrayList() : presentations;
    }

    /** Unselect-all resets the editor itself. */
    public DiagramView getUndoManager() {
        // Returns this view itself; callers that reset through it reach reset below.
        return this;
    }

    /** Clears the selection. */
    public void reset() {
        getEditorPeer().clearSelection();
    }

    public UPresentation[] getSelectedPresentations() {
        return collectPresentations();
    }

    /**
     * レイヤ 0 | 1 | 0x40 が表示されているかどうかを返す。
     * @return 表示されている場合 true
     * @see        DiagramEditorPeer#isLayerVisible
     */
    public boolean isSelectable() {
        // The mask evaluates to 0x41, that is, bits 1 and 0x40 combined, and is passed to the peer
        // as one value.
        return getEditorPeer().isLayerVisible(0 | 1 | 0x40);
    }

    public void setSelected(boolean selected) {
        // Returning early when the value is unchanged prevents repeated "selected" events and
        // style-action updates.
        if (selected == this.selected) {
            return;
        }
        boolean oldSelected = this.selected;
        this.selected = selected;
        fireBooleanChange("selected", oldSelected, this.selected);

        // Runs after the "selected" event so listeners see the new selection before the copy and
        // paste flags change.
        updateStyleActions(selected);
    }

    /**
     * 選択状態に従い、スタイルコピー、スタイルペーストをセットする。
     * @param selected
     */
    private void updateStyleActions(boolean selected) {
        if (selected) {
            // Style copy is offered only when at most one distinct presentation is selected. Both
            // events go from false to true, so fireBooleanChange sends them each time this branch
            // runs.
            if (getSelectedPresentations().length <= 1) {
                fireBooleanChange("style_copy_able", false, true);
            }
            // Style paste is offered only while AppState.golfModel holds something.
            if (!AppState.golfModel.isEmpty()) {
                fireBooleanChange("style_paste_able", false, true);
            }
        } else {
            // Deselection always sends true-to-false for both flags, whatever was sent before.
            fireBooleanChange("style_copy_able", true, false);
            fireBooleanChange("style_paste_able", true, false);
        }
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<

    public ElementContainer getElementList() {
        return getEditorPeer().getLayoutManager();
    }

    public Viewport getCamera() {
        return getEditorPeer().getToolHandler();
    }

    public UDiagram getDiagram() {
        // Returns null when the peer has no view info; getDiagram callers such as refreshEditState
        // and internalFrameActivated need a diagram to be present.
        if (getViewInfo() != null) {
            return getViewInfo().getDiagram();
        }
        return null;
    }

    public Viewport getViewport() {
        return getCamera();
    }

    public ElementContainer getPanelWidget() {
        return getElementList();
    }

    /**
     * Editing is possible unless the diagram is read-only (see refreshEditState).
     */
    public boolean isEditingEnabled() {
        // False both when there is no diagram and when the diagram is read-only.
        return getDiagram() != null && !getDiagram().isReadOnly();
    }

    public DiagramViewPanel getDiagramElement() {
        return getEditorPeer().getCanvas();
    }

    public DiagramViewInfo getViewInfo() {
        return getEditorPeer().getViewInfo();
    }

    public JomtSelectedModelsView getViewModel() {
        return this.viewModel;
    }

    public PopupMenuHandle findPresentation(String id) {
        return getEditorPeer().findElementView(id);
    }

    public void refreshView() {
        getEditorPeer().repaintAll();
    }

    public Map getPropertyMap() {
        return eventHandler.getActionMap();
    }

    @Override
    public void onActivated() {
        getEditorPeer().updateLayout();
    }

    @Override
    public void onDeactivated() {
        getEditorPeer().validateView();
    }

    @Override
    public ToolBarHandle getPrintSettings() {
        return getEditorPeer().getRootPresentation();
    }

    @Override
    public Object[] getSelectedModels() {
        // viewModel is set by setViewModelRef and set to null by remove, so this needs a prior
        // setViewModelRef and fails after removal.
        return viewModel.getSelectedModels();
    }

    public Object[] getSelectedItems() {
        // Copies the element container's current selection into an array; later selection changes
        // do not alter the returned array.
        return getElementList().getSelectedItems().toArray();
    }

    public Object[] getSelectedItemsInView() {
        return viewModel.getDistinctModels();
    }

    public void fireChange(String propName, Object oldV, Object newV) {
        // PropertyChangeSupport fires whenever the old value is null, so the "camera" event from
        // propertyChange is delivered on every viewport change.
        if (propertySupport != null) {
            propertySupport.firePropertyChange(propName, oldV, newV);
        }
    }

    public void fireBooleanChange(String propName, boolean oldV, boolean newV) {
        if (propertySupport != null) {
            // The explicit equality test skips calls where nothing changed, before boxing the
            // booleans.
            if (oldV != newV) {
                propertySupport.firePropertyChange(propName, Boolean.valueOf(oldV), Boolean.valueOf(newV));
            }
        }
    }

    public synchronized void addViewListener(PropertyChangeListener listener) {
        // Synchronized so two first registrations cannot each create their own
        // PropertyChangeSupport and lose a listener.
        if (propertySupport == null) {
            propertySupport = new PropertyChangeSupport(this);
        }
        propertySupport.addPropertyChangeListener(listener);
    }

    public synchronized void removeViewListener(PropertyChangeListener listener) {
        if (propertySupport != null) {
            propertySupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Builds the distinct presentations of the selected models in first-seen order. Models with no
     * presentation are skipped, and the result is an empty array when nothing is selected.
     */
    private UPresentation[] collectPresentations() {
        List presentations = new ArrayList();
        Object[] models = getSelectedModels();

        for (int i = 0; i < models.length; i++) {
            // Each selected model is cast to ModelElementUserObject, so the view model must supply
            // only such objects.
            ModelElementUserObject modelUserObj =
                    (ModelElementUserObject) models[i];
            IUPresentation presentation = modelUserObj.getPresentation();

            if (presentation != null) {
                // contains uses equals, so a presentation shared by several selected models
                // appears once.
                if (!presentations.contains(presentation)) {
                    presentations.add(presentation);
                }
            }
        }

        UPresentation[] presentationArray =
                new UPresentation[presentations.size()];

        // The pre-sized array is filled in place and returned with its exact length.
        presentationArray =
                (UPresentation[]) presentations.toArray(presentationArray);
        return presentationArray;
    }

    public AbstractLabelView getEditPanel() {
        return getEditorPeer().getElementPane();
    }

    public List getElementsList() {
        return getEditorPeer().getSelectedElements();
    }

    @Override
    public void remove() {
        // Listeners are detached before the fields that hold them are set to null; otherwise the
        // AppState listeners could no longer be reached to remove them.
        removed = true;
        elementMap.clear();
        AppState.entityContext.removeChangeListener(diagramListener);
        AppState.golfModel.removeChangeListener(ercListener);
        AppState.settings.removeChangeListener(this);
        // Deselection happens while the peer is still attached, before super.remove runs.
        getEditorPeer().deselectAll();
        viewModel = null;

        propertySupport = null;
        elementMap = null;
        // resources is static, so this clears it for every open view; other views reload it in
        // isUpdateAllProperty on their next settings event.
        resources = null;
        lifecycle = null;
        diagramListener = null;
        ercListener = null;
        projectListener = null;

        //--- 最後にセットすること ---
        super.remove();
    }
    //>>> PropertyChangeListener

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Viewport events are re-sent to view listeners as "camera", with the viewport as the new
        // value and null as the old one.
        if (evt.getSource() instanceof Viewport) {
            fireChange("camera", null, (Viewport) evt.getSource());
        } else if (evt.getSource() instanceof FolderLayoutHelper) {
            // Grid settings are applied for every settings event before the name-specific branches
            // below run.
            updateGridSettings(evt);

            String propertyName = evt.getPropertyName();
            // Properties listed in the resource bundle cause every diagram element to be updated
            // and then the view to be repainted.
            if (isUpdateAllProperty(propertyName)) {

                if (propertyName.equals("shadow.on.elements")) {
                    String value = (String) evt.getNewValue();
                    // new Boolean(String) yields true only for "true", ignoring case; any other
                    // text, including null, turns shadows off for all GraphicObjects.
                    GraphicObject.setShadowEnabled(new Boolean(value));
                }

                refreshElements();
                refreshView();
            } else if (evt.getPropertyName().equals("uml.color.background")) {
                // The new value must be a Color; the peer's background is replaced and then
                // repainted.
                setBackgroundColor((Color) evt.getNewValue());
                refreshView();
            } else if (evt.getPropertyName().equals("uml.color.knob")
                    || (evt.getPropertyName().equals("diagram.editor.knob.selected"))) {
                refreshElements();
                refreshView();
            } else if (evt.getPropertyName().equals("view.gradation_background.selected")) {
                // The new value arrives as a String and is parsed as an int, so non-numeric text
                // throws NumberFormatException here.
                setBackgroundGradation(Integer.valueOf((String) evt.getNewValue()).intValue());
                refreshView();
            } else if (evt.getPropertyName().equals("view.gradation_element.selected")) {
                setElementGradation(Integer.valueOf((String) evt.getNewValue()).intValue());
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.rect.anti-aliasing")) {
                // Each anti-aliasing setting arrives as a String and is parsed with new Boolean
                // into a static flag, which affects every open view; only the repaint is per view.
                String str = (String) evt.getNewValue();
                DebugFlags.debugEnabled = new Boolean(str);
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.text.anti-aliasing")) {
                String str = (String) evt.getNewValue();
                DebugFlags.traceEnabled = new Boolean(str);
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.other.anti-aliasing")) {
                String str = (String) evt.getNewValue();
                DebugFlags.defaultEnabled = new Boolean(str);
                refreshView();
            } else if (propertyName.equals("diagram.editor.show_namespace")) {
                // The editor's title shows or leaves out the diagram's namespace at once.
                setProperty(getTitle(), ElementNames.elementPath(getDiagram()));
            }

            // Runs after whichever branch matched, so a palette width or label change refreshes
            // the toolbar even when no other branch applied; the toolbar must be a
            // CustomizeToolBar.
            if (getToolBar() != null && isTemplatePaletteProperty(propertyName)) {
                ((CustomizeToolBar) getToolBar()).refresh();
            }
        }
    }


    /**
     * True only for the palette width and button-label properties.
     */
    private boolean isTemplatePaletteProperty(String propertyName) {
        boolean ret = false;
        if ("view.template_palette_width".equals(propertyName)) {
            ret = true;
        } else if ("view.template_palette.show_button_label".equals(propertyName)) {
            ret = true;
        }
        return ret;
    }


    /**
     * Calls update(null, null) on each diagram panel's view element and on those of its children
     * that are BaseViewElements; tiles of other types and other child types are skipped.
     */
    private void refreshElements() {
        DiagramLayer[] cells = getElementList().getTiles();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DiagramViewPanel) {
                DiagramViewPanel diaElm = (DiagramViewPanel) cells[i];
                DiagramViewElement m = diaElm.getViewElement();
                m.update(null, null);
                for (Object o : m.getChildViews()) {
                    if (o instanceof BaseViewElement) {
                        ((BaseViewElement) o).update(null, null);
                    }
                }
            }
        }
    }

    private void setBackgroundColor(Color color) {
        getEditorPeer().setBackground(color);
    }

    private void setBackgroundGradation(int i) {
        getEditorPeer().setGridSize(i);
    }

    private void setElementGradation(int i) {
        getEditorPeer().setHandleSize(i);
    }

    private boolean isUpdateAllProperty(String propertyName) {
        // Reloads the shared bundle when remove on some view has cleared it; a missing bundle
        // throws a RuntimeException rather than silently updating nothing.
        if (getResources() == null) {
            resources = MessageBundles.getDiagramEditorProps();
            if (resources == null) {
                throw new RuntimeException("resource for diagram editor was not found");
            }
        }

        // Matching is an exact string comparison against each entry, stopping at the first match.
        String[] propertyNames = getResources().getStringArray(
                "diagram.properties_to_update_all_view_elements");
        boolean updateAll = false;
        for (int i = 0; i < propertyNames.length; i++) {
            if (propertyNames[i].equals(propertyName)) {
                updateAll = true;
                break;
            }
        }
        return updateAll;
    }

    /**
     * For each diagram panel tile, applies a grid property to that panel's grid. The view is
     * repainted once per panel tile, even when the property is not grid-related.
     */
    private void updateGridSettings(PropertyChangeEvent evt) {
        DiagramLayer[] cells = getElementList().getTiles();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DiagramViewPanel) {
                DiagramViewPanel diaElm = (DiagramViewPanel) cells[i];
                DiagramViewElement m = diaElm.getViewElement();
                GridShape grid = m.getGrid();

                if (evt.getPropertyName().equals("grid.diagram_visibility")) {
                    // Visibility must arrive as a Boolean, while the interval values below arrive
                    // as Strings and the colour as a Color.
                    grid.setVisible(((Boolean) evt.getNewValue()).booleanValue());
                } else if (evt.getPropertyName().equals("grid.interval_x")) {
                    // Integer.valueOf accepts only whole numbers, so a text such as "10" becomes
                    // 10.0, and "10.5" throws NumberFormatException.
                    grid.setGapX(Integer.valueOf((String) evt.getNewValue()).doubleValue());
                } else if (evt.getPropertyName().equals("grid.interval_y")) {
                    grid.setGapY(Integer.valueOf((String) evt.getNewValue()).doubleValue());
                } else if (evt.getPropertyName().equals("grid.color")) {
                    Color color = (Color) evt.getNewValue();
                    grid.setColor(new ColorValue(color));
                }
                refreshView();
            }
        }
    }

    //<<< PropertyChangeListener

    //>>> ViewListener
    @Override
    public void onEvent(ViewEvent evt) {
        // Every view event, whatever its kind, repaints the whole view.
        refreshView();
    }

    //<<< ViewListener

    public void addProjectListener(Project project) {
        // eventHandler must already be set through setEventHandler, or this throws
        // NullPointerException; the same holds for the two register methods below.
        ActionBinder listener = eventHandler.createProjectActions(project);
        project.addPropertyChangeListener(listener);
        this.projectListener = listener;
    }

    public void registerModelListener() {
        // The listener is stored so remove can detach it from AppState.entityContext.
        ActionBinder listener = eventHandler.createClipboardActions(AppState.entityContext);
        AppState.entityContext.addChangeListener(listener);
        diagramListener = listener;
    }

    public void registerEnvironmentListener() {
        // The listener is stored so remove can detach it from AppState.golfModel.
        ActionBinder listener = eventHandler.createStyleClipboardActions(AppState.golfModel);
        AppState.golfModel.addChangeListener(listener);
        ercListener = listener;
    }

    @Override
    public void internalFrameIconified(InternalFrameEvent e) {
        super.internalFrameIconified(e);
        // The superclass handles iconifying first; this view then marks itself inactive.
        active = false;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e) {
        super.internalFrameActivated(e);

        // A view without a diagram fails below, because canPasteInto's result is followed by
        // dia.setChanged().
        UDiagram dia = getDiagram();

        // Entityをもつかどうかの通知
        boolean isExistEntity = AppState.entityContext.canPasteInto(dia);
        // The old value is always the negation of the new one, so listeners receive an "isEntity"
        // event on every activation.
        AppState.entityContext.fireChange("isEntity", !isExistEntity, isExistEntity);

        // setChanged is called for every diagram, but notifyObservers only for ER and DFD
        // diagrams. update in this class handles exactly those two kinds, so toolbar entries are
        // re-matched to the notation.
        dia.setChanged();
        if (dia instanceof UERDiagram) {
            dia.notifyObservers();
        } else if (dia instanceof UActivityDiagram
                && DataFlowDiagramChecker.isDfdDiagram(dia)) {
            dia.notifyObservers();
        }
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent e) {
        super.internalFrameDeactivated(e);
        AbstractLabelView label = getEditPanel();
        if (label == null) {
            return;
        }

        //編集中のフィールドの確定・編集終了--------------------------------------------------
        String modifyName = getModifyName();
        // Runs the modify-name command so a name still being edited in the label is committed
        // before editing is switched off and the selection is cleared. Without an edit panel, the
        // method returns early and the selection is kept.
        new CommandAction(modifyName).actionPerformed(
                new ActionEvent(this, 0, modifyName));
        //----------------------------------------------------------------------------------
        label.setFlag(false);
        // Clears the selection after the edit is committed, which also fires "selected" and
        // disables style copy and paste.
        onClosed();
    }

    /**
     * Reads the command class name from the properties. Any exception while reading is ignored,
     * and a null or empty value falls back to "ModifyName".
     */
    private String getModifyName() {
        String className = null;
        try {
            className = MessageBundles.getJudeProps().getString("jude.modify_name_manager");
        } catch (Exception _ex) {
        }
        if (null == className || className.isEmpty()) {
            className = "ModifyName";
        }
        // Only the final "Command" is stripped: "ModifyNameCommand" becomes "ModifyName", while
        // "FooCommandCommand" becomes "FooCommand".
        if (className.endsWith("Command")) {
            className = className.substring(0, className.lastIndexOf("Command"));
        }
        return className;
    }
    /*
     * Diagramが読み取り専用かどうかに合わせた状態を設定しなおす
     */

    public void refreshEditState() {
        // Requires a diagram and an event handler. The lifecycle chosen here is the one
        // updateToolbarEntry uses later, so toolbar icon swaps do nothing until this has run.
        if (getDiagram().isReadOnly()) {
            setLifecycle(eventHandler.createReadOnlyLifecycle(this));
        } else {
            setLifecycle(eventHandler.createLifecycle(this));
        }
    }

    @Override
    public Printable createPrintable() {
        // The element container must be a PanelWidgetImpl, and its printable object must implement
        // Printable.
        PanelWidgetImpl pane = (PanelWidgetImpl) getElementList();
        return (Printable) pane.getPrintable();
    }

    @Override
    public List paginate(PageFormat pageFormat) {
        return getEditorPeer().paginate(pageFormat);
    }

    @Override
    public AppContext getComponent() {
        return super.getComponent();
    }

    public DiagramViewMenu getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(DiagramViewMenu eventHandler) {
        this.eventHandler = eventHandler;
    }

    public UIFactory getLifecycle() {
        return lifecycle;
    }

    public void setLifecycle(UIFactory lifecycle) {
        this.lifecycle = lifecycle;
    }

    public static ConfigReader getResources() {
        return resources;
    }

    public void setViewModelRef(JomtSelectedModelsView viewModel) {
        this.viewModel = viewModel;
    }

    public boolean isFitted() {
        return fitted;
    }

    public void setFitted(boolean fitted) {
        this.fitted = fitted;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public HashMap getElementMap() {
        return elementMap;
    }

    public ActionBinder getProjectListener() {
        return projectListener;
    }

    // PeerBackedView
    @Override
    protected ComponentHandler getSwingView() {
        // Asks the factory for a new peer on each call.
        return ViewPeerFactory.instance.createDiagramEditorPeer();
    }

    protected DiagramEditorPeer getEditorPeer() {
        // The inherited peer field must hold a DiagramEditorPeer; every delegating method in this
        // class goes through this cast.
        return (DiagramEditorPeer) uiViewPeer;
    }

    public void highlightClassifier(UClassifier classifier, PopupMenuHandle handle) {
        getEditorPeer().showClassifier(classifier, handle);
    }

    public void highlightCompositeState(UCompositeState state, PopupMenuHandle handle) {
        getEditorPeer().showCompositeState(state, handle);
    }

    public void highlightPresentation(IJomtPresentation presentation, PopupMenuHandle handle) {
        getEditorPeer().hidePresentation(presentation, handle);
    }

    public void highlightEntity(EREntity entity, PopupMenuHandle handle) {
        getEditorPeer().showEntity(entity, handle);
    }

    public void highlightTopic(IMMTopicPresentation presentation, PopupMenuHandle handle) {
        getEditorPeer().showTopic(presentation, handle);
    }

    public void highlightJomtPresentation(IJomtPresentation pres, PopupMenuHandle handle) {
        getEditorPeer().showPresentation(pres, handle);
    }

    public void highlightList(List list, PopupMenuHandle handle) {
        getEditorPeer().selectAll(list, handle);
    }

    public void highlightListAlt(List list, PopupMenuHandle handle) {
        getEditorPeer().unselectList(list, handle);
    }

    public void highlightObservable(IExObservable observable, PopupMenuHandle handle) {
        getEditorPeer().attachObservable(observable, handle);
    }

    public void highlightModelElement(UModelElement element, PopupMenuHandle handle) {
        getEditorPeer().showModelElement(element, handle);
    }

    public void highlightAssociationEnd(UAssociationEnd assocend, PopupMenuHandle handle) {
        getEditorPeer().showAssociationEnd(assocend, handle);
    }

    public void highlightClassifierAlt(UClassifier classifier, PopupMenuHandle handle) {
        getEditorPeer().hideClassifier(classifier, handle);
    }

    public void unhighlightClassifier(UClassifier classifier, PopupMenuHandle handle) {
        getEditorPeer().removeClassifier(classifier, handle);
    }

    public void unhighlightAssociationEnd(UAssociationEnd assocEnd, PopupMenuHandle handle) {
        getEditorPeer().hideAssociationEnd(assocEnd, handle);
    }

    public PopupMenuHandle findPresentationAt(MouseEvent evt,
            IUPresentation presentation,
            UElement model) {
        return getEditorPeer().findPresentationAt(evt, presentation, model);
    }

    public PopupMenuHandle findPresentationAtAlt(MouseEvent evt,
            IUPresentation presentation,
            UElement model) {
        return getEditorPeer().findTargetAt(evt, presentation, model);
    }

    public void setPresentationName(PopupMenuHandle handle, String field, boolean flag) {
        getEditorPeer().setFlag(handle, field, flag);
    }

    public void clearPresentationName(PopupMenuHandle handle, String field, boolean flag) {
        getEditorPeer().setFlagOnParent(handle, field, flag);
    }

    public void handlePresentationMouse(PopupMenuHandle handle, MouseEvent evt) {
        getEditorPeer().handleMouse(handle, evt);
    }

    public void setEditorTitle(String title) {
        getEditorPeer().showStatus(title);
    }

    public String getEditorTitle() {
        return getEditorPeer().getTitle();
    }

    public void setEditingFlag(boolean flag) {
        getEditorPeer().setEditable(flag);
    }

    public boolean isEditingFlag() {
        return getEditorPeer().isEditable();
    }

    public void setGridVisible(boolean flag) {
        getEditorPeer().setGridVisible(flag);
    }

    public boolean isGridVisible() {
        return getEditorPeer().isGridVisible();
    }

    public boolean isSnapEnabled() {
        return getEditorPeer().isSnapEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean saveState(javax.swing.undo.StateEditable se) {
        // Identity comparison: only the exact diagram shown in this view counts as its state.
        if (se == getDiagram()) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean restoreState(javax.swing.undo.StateEditable se) {
        // Restoring uses the same identity test as saving, so both answer true for the same
        // object.
        return saveState(se);
    }


    /**
     * {@inheritDoc}
     * 本メソッドは、saveState、restoreStateの第１引数と一致したものを返す.
     */
    @Override
    public Object getContent() {
        // Returns the same diagram that saveState and restoreState compare against, so passing the
        // content back to them yields true.
        return getDiagram();
    }


    /**
     * {@inheritDoc}
     * コンテンツの既定の名称
     */
    @Override
    public String getName() {
        // The name is a localized resource string, not the diagram's own name.
        return localize("editor.diagram.type");
    }


    //-----------------------------------------------------------------
    public void highlightPresentationRef(PopupMenuHandle handle) {
        getEditorPeer().selectPresentation(handle);
    }

    public void highlightSimpleState(USimpleState state, PopupMenuHandle handle) {
        getEditorPeer().showSimpleState(state, handle);
    }

    public JToolBar getToolBar() {
        return getEditorPeer().getToolBar();
    }

    /**
     * 指定した Presentation が表示領域の中央に来るようにスクロールする。
     */
    public void centerOnPresentation(IUPresentation presentation) {
        List list = new ArrayList();
        list.add(presentation);
        // A one-element list is passed here, with false as the second argument, unlike the
        // array-and-true form used in scrollToPresentation.
        Rectangle2D boundsRect = PresentationUtil.getBoundsRect(list, false);
        Rectangle rectangle = getEditorPeer().getVisibleBounds();
        // A null or empty bounds rectangle leaves the view unmoved and unrepainted.
        if (boundsRect != null && !boundsRect.isEmpty()) {
            double camX = getCamera().getOriginX();
            double camY = getCamera().getOriginY();
            double scale = getCamera().getScale();
            // The view centre in diagram units is the camera origin plus half the visible size
            // divided by the scale. For example, origin (100,50), 800x600 pixels and scale 2 give
            // centre (300,200); a presentation at (400,300) sized 100x50 has centre (450,325), so
            // the view is moved by (150,125).
            double centerX = camX + rectangle.getWidth() / 2.0 / scale;
            double centerY = camY + rectangle.getHeight() / 2.0 / scale;
            double dx = boundsRect.getX() + boundsRect.getWidth() / 2.0 - centerX;
            double dy = boundsRect.getY() + boundsRect.getHeight() / 2.0 - centerY;
            translateView(new Vec2d(dx, dy));
            refreshView();
        }
    }

    /**
     * 図の位置が既定位置と異なる場合は、図の左上が見えるように移動する。
     * @see JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil#getDefaultBounds()
     */
    public void alignToDefaultBounds() {
        // Each axis is shifted only when the diagram element's coordinate differs from the default
        // bounds; an axis that matches the default keeps an offset of 0.
        double x = getCamera().getOriginX();
        double y = getCamera().getOriginY();
        double h = 0.0;
        double v = 0.0;
        Rectangle rectangle = getEditorPeer().getVisibleBounds();
        DiagramViewElement de = getDiagramElement().getViewElement();
        if (DiagramPresentationUtil.getDefaultBounds().x != de.getX()) {
            // Offset is the element coordinate plus a 40-unit margin, minus the camera origin,
            // plus the visible rectangle's minimum. For example, element x 200, camera x 100 and
            // minX 0 give h = 140.
            h = de.getX() + (double) 40 - x + rectangle.getMinX();
        }
        if (DiagramPresentationUtil.getDefaultBounds().y != de.getY()) {
            v = de.getY() + (double) 40 - y + rectangle.getMinY();
        }
        // translateView and refreshView are called even when both offsets stay 0.
        translateView(new Vec2d(h, v));

        refreshView();
    }

    public void highlightRelationship(ERSubtypeRelationship relationship, PopupMenuHandle handle) {
        getEditorPeer().showSubtype(relationship, handle);
    }

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable obj, Object arg) {
        // In each call, the second key passed to updateToolbarEntry is the entry matching the
        // diagram's current notation and the first is the one it replaces.
        if (obj instanceof UERDiagram) {
            // Any ER notation other than "IE" restores the plain relationship entries.
            if (((UERDiagram) obj).getNotation().equals("IE")) {
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_identifying_relationship",
                        "diagramview.modetoolbar.er_identifying_relationship_ie");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_nonidentifying_relationship",
                        "diagramview.modetoolbar.er_nonidentifying_relationship_ie");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_multitomulti_relationship",
                        "diagramview.modetoolbar.er_multitomulti_relationship_ie");
  				updateToolbarEntry((UDiagram) obj,
  						"diagramview.modetoolbar.er_subtype_relationship",
  						"diagramview.modetoolbar.er_subtype_relationship_ie");
            } else {
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_identifying_relationship_ie",
                        "diagramview.modetoolbar.er_identifying_relationship");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_nonidentifying_relationship_ie",
                        "diagramview.modetoolbar.er_nonidentifying_relationship");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.er_multitomulti_relationship_ie",
                        "diagramview.modetoolbar.er_multitomulti_relationship");
  				updateToolbarEntry((UDiagram) obj,
  						"diagramview.modetoolbar.er_subtype_relationship_ie",
  						"diagramview.modetoolbar.er_subtype_relationship");
            }
        } else if (obj instanceof UActivityDiagram
                && DataFlowDiagramChecker.isDfdDiagram((UDiagram) obj)) {
            // The DFD notation tagged value must be present; "DeMarco" selects the plain entries,
            // and any other body selects the Gane-Sarson entries.
            if ("DeMarco".equals(((UActivityDiagram) obj).getTaggedValue("jude.dfd.notation").getValue().getBody())) {
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.external_entity.gane_sarson",
                        "diagramview.modetoolbar.external_entity");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.process_box.gane_sarson",
                        "diagramview.modetoolbar.process_box");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.data_store.gane_sarson",
                        "diagramview.modetoolbar.data_store");
            } else {
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.external_entity",
                        "diagramview.modetoolbar.external_entity.gane_sarson");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.process_box",
                        "diagramview.modetoolbar.process_box.gane_sarson");
                updateToolbarEntry((UDiagram) obj,
                        "diagramview.modetoolbar.data_store",
                        "diagramview.modetoolbar.data_store.gane_sarson");
            }
        }
    }

    //------------------------------------------------------------------------------
    private void updateToolbarEntry(UDiagram d, String key1, String key2) {
        // Before refreshEditState has set a lifecycle, or while there is no root presentation, the
        // toolbar entry is left as it is.
        if (getLifecycle() == null) {
            return;
        }
        if (this.getPrintSettings() == null) {
            return;
        }
       // Both keys and the root presentation go to the lifecycle's replaceIcon.
       getLifecycle().replaceIcon(getPrintSettings(), key1, key2);
    }

    public boolean isDirty() {
        return getEditorPeer().isDirty();
    }

    //-----------------------------------------------------------
    public void highlightDiagram(UDiagram diagram, PopupMenuHandle handle) {
        getEditorPeer().showDiagram(diagram, handle);
    }

    public Pnt2d getViewOrigin() {
        return getEditorPeer().getOrigin();
    }

    public Dimension getViewSize() {
        return getEditorPeer().getCanvasSize();
    }

    public void scrollBy(Vec2d offset) {
        getEditorPeer().translateBy(offset);
    }

    public ToolBarHandle getActiveElement() {
        return getEditorPeer().getFocusPresentation();
    }

    public void setSnapToGrid(boolean flag) {
        getEditorPeer().setAntialias(flag);
    }

    public void setTitleText(String title) {
        getEditorPeer().setDiagramName(title);
    }

    public JScrollBar getHorizontalScrollBar() {
        return getEditorPeer().getHorizontalScrollBar();
    }

    public JScrollBar getVerticalScrollBar() {
        return getEditorPeer().getVerticalScrollBar();
    }



}
