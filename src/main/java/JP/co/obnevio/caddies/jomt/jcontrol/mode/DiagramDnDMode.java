/*
 * Handles drag and drop onto a diagram editor: every drag and drop event is first passed to the
 * extra listeners gathered at attach time, then a feedback rectangle is drawn over the shape under
 * the cursor and the view scrolls when the pointer nears its edge. On drop, transfers from outside
 * the application are handled as files, while local transfers become new presentations, UML
 * elements converted from topics, or features added to a classifier. The fields
 * targetPresentation, feedbackRect and feedbackLayer are shared between the drag methods, which
 * set them, and the drop methods, which read them; finishDrop clears them through resetState.
 * attachView must run before any event arrives, since it sets the panel, the feedback layer and
 * the drop target.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToFeaturesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectViewSelection;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.TopicConvertDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramLayer;
import unnamed.CommandDispatcher;
import unnamed.DiagramElement;
import unnamed.BodyRect;
import unnamed.PanelWidgetImpl;
import unnamed.ComponentWrapper;
import unnamed.LayeredDiagramPanel;
import unnamed.TypedActionEvent;

/**
 * Listens for AWT drop events on the diagram panel. Most branching points are protected hooks or
 * factory methods so that subclasses can change which shapes are highlighted, what is accepted and
 * which commands are built.
 */
public class DiagramDnDMode extends DiagramMode implements DropTargetListener {

    /**
     * Rectangle outlining the current drop target. It is resized to the target's bounds, or to all
     * zeros when there is no target, rather than being added or removed while the drag runs.
     */
    protected BodyRect feedbackRect;
    /**
     * Shape last found under the cursor. Drop handling reads it as the container or target, so it
     * has to be reset through resetState after every drop.
     */
    protected IRectPresentation targetPresentation = null;
    /**
     * Last pointer position in screen coordinates, as given by the drag event, not converted to
     * diagram coordinates.
     */
    protected Pnt2d lastPoint;
    /**
     * Created on the first auto-scroll and reused for every later one, being set to zero before
     * each use.
     */
    private Vec2d scrollVector;
    /**
     * Drop target created in attachView; it routes the panel's drop events back to this object.
     */
    protected DropTarget dropTarget;

    /**
     * Standard flavor for a list of files, used to tell file drags from the operating system apart
     * from in-app drags.
     */
    private DataFlavor fileListFlavor;

    /**
     * Extra DropTargetListeners taken from the view context in attachView. Each event is forwarded
     * to all of them before this mode acts. Every attachView call appends them again.
     */
    protected List listeners = new ArrayList();

    /**
     * Layer above the diagram on which the drag feedback figures are drawn. It is put on the
     * diagram panel when the view is attached and emptied after every drop.
     */
    protected DiagramLayer feedbackLayer = new DiagramLayer();

    /** Panel of the attached view, repainted when the feedback changes. */
    private LayeredDiagramPanel dropPanel;

    /**
     * Records failures when the transferred file list is read.
     */
    private static final Logger logger = LoggerFactory.getLogger(DiagramDnDMode.class);
    /**
     * The feedback rectangle starts with zero size, so nothing shows until a target is found.
     */
    public DiagramDnDMode() {
        feedbackRect = new BodyRect(0.0, 0.0, 0.0, 0.0);
        feedbackRect.setStyle(11);
        feedbackRect.setLineWidth(2);
        feedbackRect.setFillPattern(0);
        lastPoint = new Pnt2d();
        fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * Registers a drop target on the panel behind the canvas. The canvas must be a PanelWidgetImpl
     * whose panel is a LayeredDiagramPanel; otherwise the casts throw.
     */
    @Override
    public void attachView(DiagramView view) {
        super.attachView(view);
        LayeredDiagramPanel panel =
        ((PanelWidgetImpl) selectionHandler).getPanel();
        dropPanel = panel;
        // The coordinate converter is placed on the feedback layer alongside the feedback figures.
        feedbackLayer.addElement(coordinateConverter);
        // The layer is removed before it is added, so attaching the view again does not stack the
        // same layer twice.
        panel.removeLayer(feedbackLayer);
        panel.addLayer(feedbackLayer);
        // Listeners are copied at attach time; listeners registered with the view context later
        // are not seen by this mode.
        listeners.addAll(AppState.viewContext.getDropListeners());
        // Copy and move are both allowed; the actual action is read from the drop event later to
        // decide whether the control key was held.
        dropTarget = new DropTarget(panel, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }



    /**
     * Listeners see the event before this mode accepts it. The feedback rectangle is put back on
     * the layer here because dragExit and resetState empty the layer.
     */
    public void dragEnter(DropTargetDragEvent dtde) {

        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            DropTargetListener l  = (DropTargetListener)iterator.next();
            l.dragEnter(dtde);
        }

        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        lastPoint.x = (dtde.getLocation().getX());
        lastPoint.y = (dtde.getLocation().getY());

        addFeedback(feedbackRect);
        paintFeedback();
    }

    /**
     * Empties the feedback layer and repaints so no outline stays behind once the pointer leaves
     * the panel.
     */
    public void dragExit(DropTargetEvent dte) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            DropTargetListener l  = (DropTargetListener)iterator.next();
            l.dragExit(dte);
        }

        feedbackLayer.release();
        paintFeedback();
    }

    /**
     * Used for file drags: the shape found under the point decides where the outline goes, and a
     * null result collapses the outline to zero size.
     */
    private void highlightAt(Pnt2d location) {
        List presentations = findRectPresentations(location);
        IRectPresentation presentation = toRectPresentation(presentations);
        updateFeedback(presentation);
    }

    /**
     * Hook for subclasses. The base version ignores the view argument and returns the shapes being
     * dragged onto the editor from the project tree, such as mind map topics.
     */
    protected List getDraggedElements(DiagramView view, DiagramView t) {
        List dropList =
           view.getDraggedPresentations();
        return dropList;
    }

    /**
     * The three branches pick the candidates by source: a file list from outside, shapes dragged
     * from the current diagram editor, or the models and topics selected in the project view.
     */
    public void dragOver(DropTargetDragEvent dte) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            DropTargetListener l  = (DropTargetListener)iterator.next();
            l.dragOver(dte);
        }

        // The feedback is painted again at the end. If the empty-selection branch returns early,
        // the paint and the auto-scroll are skipped for that event.

        Pnt2d location = toDiagramPoint(dte);

        // The dragged shapes are read from the current diagram editor, which may not be this view.
        DiagramView uiState = AppState.uiState.getCurrentDiagramEditor();
        List dragElements = getDraggedElements(uiState, diagramView);

        if (dte.isDataFlavorSupported(fileListFlavor)) {
            highlightAt(location);

        } else if (dragElements != null && !dragElements.isEmpty() && isSupportedDiagram()) {
            // The dragged shapes themselves are excluded from the search, so a shape is never
            // chosen as its own drop target.
            IRectPresentation targetPresentation1 =
                DiagramPresentationUtil.findPresentationAtExcluding(diagramView.getDiagram(), dragElements, location);

            // Feedback is only recomputed when the target changes or was unset. When both are
            // null, showFeedback receives null and the outline is set to zero size.
            if (targetPresentation == null || targetPresentation1 != targetPresentation) {
                targetPresentation = targetPresentation1;
                showFeedback(targetPresentation);
            }

        } else {
            // Only editable model elements and plugin objects that isAcceptable allows for this
            // diagram are kept.
            Set projectViewSelections = filterAcceptable(
               ProjectViewSelection.instance().getSelectedModelsAndTopicsFromProjectView());
            if (projectViewSelections.isEmpty()) {
                return;
            }
            List dragList = new ArrayList(projectViewSelections);
            dispatchCandidates(dragList, location);
            onCandidatesDragged(dragList, location);
        }
        // Auto-scroll uses the raw screen position, because the edge test compares against the
        // view's width and height.
        autoScroll(new Pnt2d(dte.getLocation().getX(),
                             dte.getLocation().getY()));
        paintFeedback();
        lastPoint.x = (dte.getLocation().getX());
        lastPoint.y = (dte.getLocation().getY());
    }

    /**
     * Only ER, class and composite structure diagrams accept shapes dragged from the editor; any
     * other type falls through to the project view branch in dragOver.
     */
    protected boolean isSupportedDiagram() {
        String diagramType = diagramView.getDiagram().getDiagramType();

        if (!diagramType.equals("ER Diagram") &&
            !diagramType.equals("Class Diagram") &&
            !diagramType.equals("CompositeStructure Diagram")) {
            return false;
        }

        return true;
    }

    /**
     * Hook for subclasses; the base version only highlights the drop target for the candidates.
     */
    protected void dispatchCandidates(List candidates, Pnt2d location) {
        highlightCandidates(candidates, location);
    }

    /**
     * Hook called after the candidates are highlighted during dragOver; empty here.
     */
    protected void onCandidatesDragged(List candidates, Pnt2d location) {
    }

    /**
     * Scrolls when the pointer is within 35 pixels of an edge. x is tested against left and
     * bottom, y against right and top. Each step is capped at 55 pixels and then scaled by 0.5
     * divided by the camera scale. For example, with a view width of 800, bottom is 765; x = 790
     * gives min(25, 55) = 25, and at scale 2 the step is 25 × 0.25 = 6.25.
     */
    private void autoScroll(Pnt2d location) {
        double boundary = 35.0;
        double right = boundary;
        double left = boundary;
        double bottom = diagramView.getElementList().getViewWidth() - boundary;
        double top = diagramView.getElementList().getViewHeight() - boundary;
        double x = location.getX();
        double y = location.getY();

        boolean isOverBoundary = false;
        if (scrollVector == null) {
            scrollVector = new Vec2d();
        }
        // Reset before the checks so an axis that is not near an edge does not scroll.
        scrollVector.set(0.0, 0.0);

        if (x < left) {
            scrollVector.x = Math.max(x - left, -55.0);
            isOverBoundary = true;
        } else if (x > bottom) {
            scrollVector.x = Math.min(x - bottom, 55.0);
            isOverBoundary = true;
        }

        if (y < right) {
            scrollVector.y = Math.max(y - right, -55.0);
            isOverBoundary = true;
        } else if (y > top) {
            scrollVector.y = Math.min(y - top, 55.0);
            isOverBoundary = true;
        }

        // The view is only translated and refreshed when at least one axis crossed its boundary,
        // so ordinary drag events cause no redraw here.
        if (isOverBoundary) {
            scrollVector.scale(0.5 / diagramView.getCamera().getScale());

            diagramView.translateView(scrollVector);

            diagramView.refreshView();
        }
    }

    /**
     * Because && binds tighter than ||, a target is looked up when the candidates include a
     * connectable element and not the project model, or when any candidate is a plugin object. If
     * neither holds, the previous feedback stays as it was.
     */
    protected void highlightCandidates(List candidates, Pnt2d location) {
        if (hasConnectableElement(candidates) && !containsCurrentModel(candidates) ||
            hasPluginUserObject(candidates)) {
            IRectPresentation candidate = findTargetPresentation(candidates, location,
                                                                 diagramView.getDiagram());

            if ((targetPresentation == null || candidate != targetPresentation)) {
                targetPresentation = candidate;
                showFeedback(targetPresentation);
            }
        }
    }

    /**
     * Hook that picks the shape under the location that can hold the dragged model elements.
     */
    protected IRectPresentation findTargetPresentation(List candidates,
        Pnt2d location, UDiagram diagram) {
        // the candidates are model elements dragged from the project tree
        return DiagramPresentationUtil.findMovingPresentationAt(diagram, candidates, location);
    }

    /**
     * ER entities are outlined only over their body area, so the y position and height come from
     * the body rather than the full rectangle. A null target shrinks the outline to a zero
     * rectangle at the origin.
     */
    protected void updateFeedback(IRectPresentation target) {
        if (target != null) {
            double x = target.getLocation().x;
            double y = target.getLocation().y;
            double width = target.getRect().width;
            double height = target.getRect().height;

            if (target instanceof IEREntityPresentation) {
                IEREntityPresentation targetER = (IEREntityPresentation) target;
                y = targetER.getBodyLocationY();
                height = targetER.getBodyHeight();
            }

            feedbackRect.setBoundsAll(x, y, width, height);
        } else {
            feedbackRect.setBoundsAll(0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Hook for subclasses that draw more than the outline; the base version only resizes the
     * rectangle.
     */
    protected void showFeedback(IRectPresentation visual) {
        updateFeedback(visual);
    }

    /**
     * Compares by identity against the current project model. Returns false when there is no
     * project model or the list is null.
     */
    protected boolean containsCurrentModel(List candidates) {
        UModel model = ModelQueries.getCurrentProjectModel();
        if (model == null) {
            return false;
        }

        if (candidates != null) {
            for (int i = 0; i < candidates.size(); i++) {
                if (candidates.get(i) == model) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as one element is a classifier, package, instance or property. An empty list
     * gives false.
     */
    private boolean hasConnectableElement(List userObjects) {
        Iterator iterator = userObjects.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof UClassifier
                || object instanceof UPackage
                || object instanceof UInstance
                || object instanceof UProperty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listeners get a DropEventTracker wrapping the event. If one of them completes the drop, this
     * mode only ends the edit and returns, leaving view refresh switched off.
     */
    public void drop(DropTargetDropEvent dre) {
        DropEventTracker e = new DropEventTracker(dre);

        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            DropTargetListener l  = (DropTargetListener)iterator.next();
            l.drop(e);
        }

        if (e.getDropCompleted()) {
            DiagramViewElement el = diagramView.getDiagramElement().getViewElement();
            finishEdit(null, true);
            el.setRefreshEnabled(false);
            return;
        }

        // Transfers from another application go through the file handling path; transfers within
        // this application go to dropOnDiagram.
        if (!dre.isLocalTransfer()) {
            handleDropEvent(e);
        } else {
            dropOnDiagram(dre);
        }

    }

    /**
     * Runs only in the view that is the current diagram editor, so several attached modes do not
     * all handle the same drop.
     */
    protected void dropOnDiagram(DropTargetDropEvent event) {
        if (diagramView != AppState.uiState.getCurrentDiagramEditor()) {
            return;
        }

        // A drop that lands inside another view only finishes the drag here.
        PeerBackedView toView = AppState.uiState.getCurrentView();
        // The drop point is moved into the coordinates of the view's parent by adding the
        // component origin and the view origin. If that point lies inside the bounds of another
        // current view, the drop is only completed.
        if (toView != null && toView != diagramView) {
            Rectangle b = diagramView.getComponent().getBounds();
            Pnt2d viewOrigin = diagramView.getViewOrigin();
            Point location = event.getLocation();
            double dx = b.x + viewOrigin.x + location.x;
            double dy = b.y + viewOrigin.y + location.y;
            Rectangle b2 = toView.getComponent().getBounds();
            if (b2.contains(dx, dy)) {
                finishDrop(event);
                return;
            }
        }

        DiagramView view = AppState.uiState.getCurrentDiagramEditor();
        // Two possible sources: model elements from the project tree (dropSet) and shapes from a
        // diagram editor (dropList). Model elements are checked first.
        Set dropSet = view.getDraggedModels();
        List dropList =
           view.getDraggedPresentations();

        DiagramViewElement el = diagramView.getDiagramElement().getViewElement();
        // The edit in progress is finished and refresh is paused while commands run. Every return
        // path below calls finishDrop and turns refresh back on.
        finishEdit(null, true);
        el.setRefreshEnabled(false);

        if (dropSet == null || dropSet.size() == 0) {
            if (dropList == null || dropList.size() == 0) {
                finishDrop(event);
                el.setRefreshEnabled(true);
                return;
            }

            // The diagram type string is replaced for data flow diagrams and flowcharts, so those
            // are matched by the checkers rather than by their stored type.
            UDiagram diagram = diagramView.getDiagram();
            String targetType = diagram.getDiagramType();
            if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                targetType = "DataFlow Diagram";
            } else if (FlowChartChecker.isFlowChart(diagram)) {
                targetType = "FlowChart Diagram";
            }

            // ER diagrams hand the shapes to the onListDropped hook. A classifier under the
            // pointer in a class or composite structure diagram turns the shapes into features of
            // that classifier.
            if (targetType.equals("ER Diagram")) {
                onListDropped(event, dropList);
            } else if (targetPresentation instanceof IClassifierPresentation
                       &&
                       (targetType.equals("Class Diagram") ||
                        targetType.equals("CompositeStructure Diagram"))) {
                convertTopicesToFeatures(event, dropList);

            } else if (allTopicPresentations(dropList)) {
                // When every shape is a mind map topic, a conversion dialog is shown on the main
                // window, and the choices made there are read back once setVisible returns.
                JFrame frame =
                   (JFrame) ((ComponentWrapper)
                             AppState.uiState.getMainView()
                             .getComponent()).getFrame();
                TopicConvertDialog dialog = createConvertDialog(dropList, targetType, frame);
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
                convertToUml(toDiagramPoint(event), dialog);
            } else {
                // Other shapes are reduced to the set of their accepted models, so shapes sharing
                // a model give one entry.
                Set cnvList = collectModels(dropList);
                if (cnvList.size() == 0) {
                    finishDrop(event);
                    el.setRefreshEnabled(true);
                    return;
                }

                // Models that are all domain, external entity or data store classifiers also go to
                // the onModelsDropped hook; presentations are created for them in either case.
                if (allAreDomainEntities(cnvList)) {
                    onModelsDropped(event, cnvList);
                }

                createPresentations(event, cnvList);
            }

        } else {

            // When a plugin object is present, the filter only decides whether anything is
            // acceptable; onSetDropped still gets the unfiltered set.
            if (hasPluginUserObject(dropSet)) {
                Set filtered = filterAcceptable(dropSet);
                if (filtered.size() == 0) {
                    finishDrop(event);
                    el.setRefreshEnabled(true);
                    return;
                }
                onSetDropped(event, dropSet);
            } else {
                Set droppableList = filterAcceptable(dropSet);
                if (droppableList.size() == 0) {
                    finishDrop(event);
                    el.setRefreshEnabled(true);
                    return;
                }
                if (allAreDomainEntities(droppableList)) {
                    onModelsDropped(event, droppableList);
                }

                createPresentations(event, droppableList);
            }
        }

        finishDrop(event);
        el.setRefreshEnabled(true);
    }

    /**
     * Casts each entry to IUPresentation, so a non-presentation entry throws. Returns true for an
     * empty list.
     */
    private boolean allTopicPresentations(List dropList) {
        boolean all = true;
        for (int i = 0; i < dropList.size(); i++) {
            IUPresentation tmp = (IUPresentation) dropList.get(i);
            if (!(tmp instanceof IMMTopicPresentation)) {
                all = false;
                break;
            }
        }
        return all;
    }

    /**
     * Factory hook so that subclasses can supply a different conversion dialog.
     */
    protected TopicConvertDialog createConvertDialog(List dropList, String targetType, JFrame frame) {
        return new TopicConvertDialog(frame, dropList, targetType);
    }
    /**
     * Hook for sets containing plugin objects; empty here.
     */
    protected void onSetDropped(DropTargetDropEvent event, Set dropSet) {
    }

    /**
     * True if any element is a plugin user object; false for an empty collection.
     */
    protected boolean hasPluginUserObject(Collection validElements) {
        boolean hasPlugin = false;
        Iterator iterator = validElements.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof IPluginUserObject) {
                hasPlugin = true;
                break;
            }
        }
        return hasPlugin;
    }

    /**
     * The drop is reported complete to AWT before the state is reset. Since resetState clears
     * targetPresentation first, onDropEnd sees no target.
     */
    protected void finishDrop(DropTargetDropEvent event) {
        diagramView.onClosed();

        event.dropComplete(true);
        resetState();

        onDropEnd();
    }

    /**
     * A file list is accepted as a copy. If it does not hold exactly one file, the drop is
     * completed and the method returns at once, so finishDrop does not run on that path.
     */
    protected void handleDropEvent(DropEventTracker e) {

        if (e.isDataFlavorSupported(fileListFlavor)) {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            List transferList = getTransferList(e, fileListFlavor);

            if (isSingleFile(e, transferList)) {
                dropFile(e, transferList);
            } else {
                e.dropComplete(true);
                return;
            }
        } else if (e.canAccept()) {
            e.rejectDrop();
        }
        finishDrop(e);
    }

    /**
     * Hook run at the very end of finishDrop; empty here.
     */
    protected void onDropEnd() {
    }

    /**
     * Does nothing when the dialog gives no topic list. Otherwise the chosen link and copy
     * options, the hovered shape as container and the drop point are passed to one command run
     * through the dispatcher.
     */
    protected void convertToUml(Pnt2d location, TopicConvertDialog dialog) {
        List topicList = dialog.getTopicList();
        if (topicList == null) {
            return;
        }
        List modelList = dialog.getModelList();
        List presenatationList = dialog.getDiagramElementList();
        boolean isSourceToModelLink = dialog.isSourceToModelLink();
        boolean isSourceToElementLink = dialog.isSourceToElementLink();
        boolean isTargetToModelLink = dialog.isTargetToModelLink();
        boolean isCopyToModel = dialog.isCopyToModel();

        AdvancedConvertToUMLCommand command = createConvertCommand();
        command.setParameters(topicList, modelList, presenatationList,
                           isSourceToModelLink, isSourceToElementLink,
                           isTargetToModelLink, diagramView.getDiagram(),
                           targetPresentation, location, isCopyToModel);
        CommandDispatcher.getInstance().execute(command);
    }

    /**
     * Factory hook so that subclasses can supply their own conversion command.
     */
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        return new AdvancedConvertToUMLCommand();
    }

    /**
     * Class and component diagrams use the drag-and-drop command, which gets the view and raw
     * event; other diagrams get the model command with the diagram and the drop point converted to
     * diagram coordinates. Both use the hovered shape as container.
     */
    protected void createPresentations(DropTargetDropEvent event,
                                       Set targetList) {

        if (targetList.isEmpty()) {
            return;
        }

        if (getDiagram().getDiagramType().equals("Class Diagram") ||
            getDiagram().getDiagramType().equals("Component Diagram")) {
            CreateDndPresentationCommand cmd = createDndPresentationCommand();
            cmd.setView(diagramView);
            cmd.setDropEvent(event);
            cmd.setModels(targetList);
            cmd.setContainer(targetPresentation);
            // A copy action marks the command as if control were held, which lets it choose copy
            // behavior.
            if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                cmd.setCtrlPressedState(true);
            }

            TypedActionEvent createDndPresentation =
            new TypedActionEvent(diagramView.getElementList(),
            0, "CreateDndPresentation", cmd, 0);
            executeCommand(createDndPresentation);
        } else {
            CreateModelPresentationCommand cmd =
            createModelPresentationCommand();
            cmd.setModels(targetList);

            cmd.setDiagram(diagramView
                           .getDiagram());

            cmd.setLocation(toDiagramPoint(event));
            cmd.setContainer(targetPresentation);
            if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                cmd.setCtrlPressedState(true);
            }

            TypedActionEvent createDndPresentation =
            new TypedActionEvent(diagramView.getElementList(),
            0, "CreateModelPresentation", cmd, 0);
            executeCommand(createDndPresentation);
        }

        // Ends the edit again after the command so that any editing started by it is closed.
        finishEdit(null, true);

    }
    /**
     * Factory hooks so that subclasses can substitute the presentation commands.
     */
    protected CreateDndPresentationCommand createDndPresentationCommand() {
        return new CreateDndPresentationCommand();
    }

    protected CreateModelPresentationCommand createModelPresentationCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Converts the event's screen point to diagram coordinates with the coordinate converter; the
     * drag-event overload below does the same.
     */
    protected Pnt2d toDiagramPoint(DropTargetDropEvent event) {
        Point location = event.getLocation();
        double diagramX = coordinateConverter.toModelX(location.x
            );
        double diagramY = coordinateConverter.toModelY(location.y
            );
        return new Pnt2d(diagramX, diagramY);
    }

    protected Pnt2d toDiagramPoint(DropTargetDragEvent event) {
        Point location = event.getLocation();
        double diagramX = coordinateConverter.toModelX(location.x
            );
        double diagramY = coordinateConverter.toModelY(location.y
            );
        return new Pnt2d(diagramX, diagramY);
    }

    /**
     * Only forwards the change to the listeners; this mode keeps no state that depends on the
     * action.
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
       for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
           DropTargetListener l  = (DropTargetListener)iterator.next();
           l.dropActionChanged(dtde);
       }
    }

    /**
     * Builds a new set, so duplicates collapse and the input is left unchanged. Elements that are
     * not editable in the project document, are neither model elements nor plugin objects, or fail
     * isAcceptable are skipped.
     */
    protected Set filterAcceptable(Set representativeList) {
        Set filteredList = new HashSet();

        for (Iterator i = representativeList.iterator(); i.hasNext();) {
            Object target = i.next();

            if (target instanceof StateEditable &&
                !(AppState.projectContext.getProject().doc.isEditable((StateEditable) target))) {
                continue;
            }
            if (!(target instanceof UModelElement || target instanceof
                  IPluginUserObject) || !isAcceptable(target)) {
                continue;
            }
            filteredList.add(target);
        }
        return filteredList;
    }

    /**
     * Casts each entry to IUPresentation, so a list holding anything else throws. Models that
     * isAcceptable rejects are dropped.
     */
    private Set collectModels(List dropList) {
        Set models = new HashSet();

        for (Iterator i = dropList.iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();

            UModelElement model = presentation.getModel();
            if (isAcceptable(model)) {
                models.add(model);
            }
        }

        return models;
    }

    /**
     * Decides by element kind and the diagram type whether an element may be dropped here. The
     * first matching instanceof branch returns, so the branch order sets the priority. The current
     * project model is always refused.
     */
    protected boolean isAcceptable(Object object) {

        if (object == ModelQueries.getCurrentProjectModel()) {
            return false;
        }

        UDiagram thisDiagram = diagramView.getDiagram();
        String thisDiagramType = thisDiagram.getDiagramType();

        // ER attributes are excluded from this rule. A property is accepted only when its type is
        // not a Java primitive and the diagram is a composite structure or component diagram.
        if (object instanceof UProperty && !(object instanceof ERAttribute)) {
            if (!(((UProperty) object).getType() instanceof JUPrimitive) && isPropertyAllowed(
                thisDiagram, (UProperty) object)) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UNode) {
            if (thisDiagramType.equals("Deployment Diagram")
                || thisDiagramType.equals("Requirement Diagram")) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UComponent) {
            if (thisDiagramType.equals
                ("Deployment Diagram")
                || thisDiagramType.equals
                ("Component Diagram")
                || thisDiagramType.equals
                ("Requirement Diagram")) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UArtifact) {
            if (thisDiagramType.equals("Component Diagram")
                || thisDiagramType.equals("Requirement Diagram")) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UModel) {
            // Models flagged as ER models are refused before the diagram type is checked.
            if (((SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) object)).isERModel()) {
                return false;
            }
            if (isModelingDiagram(thisDiagramType)) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UPackage) {
            // Subsystems are checked before plain packages, so they skip the schema test that
            // plain packages get.
            if (object instanceof USubsystem) {
                if (isStructuralDiagram(thisDiagramType)) {
                    return true;
                } else {
                    return false;
                }
            } else if (isStructuralDiagram(thisDiagramType)) {
                SimpleNamespace spackage = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(
                    (UPackage) object);
                if (((SimplePackage) spackage).isSchema()) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else if (object instanceof UClassifier) {
            // Requirements and test cases are sorted out first, so the general classifier rules
            // below never see them.
            if (ERModelUtils.isRequirement((UClassifier) object)) {
                if (thisDiagramType.equals("Requirement Diagram") ||
                    thisDiagramType.equals("UseCase Diagram")) {
                    return true;
                }
                return false;
            }

            if (ERModelUtils.isTestCase((UClassifier) object)) {
                if (isRequirementDiagram(thisDiagramType)) {
                    return true;
                }
                return false;
            }

            // ER entities are accepted on ER and class diagrams only.
            if (object instanceof EREntity) {
                if (thisDiagramType.equals("ER Diagram")) {
                    return true;
                } else if (thisDiagramType.equals("Class Diagram")) {
                    return true;
                }
                return false;
            }

            if (thisDiagramType.equals("Class Diagram") ||
                thisDiagramType.equals("UseCase Diagram") ||
                thisDiagramType.equals("Component Diagram")
                ||
                thisDiagramType.equals("CompositeStructure Diagram")
                ||
                thisDiagramType.equals("Requirement Diagram")
                ||
                thisDiagramType.equals("ER Diagram")) {
                // On these diagram types, domains and data stores are refused, and external
                // entities are accepted only on use case diagrams. Other classifiers go on to the
                // deployment check.
                if (ERModelUtils.isDomain((UClassifier) object)) {
                    return false;
                } else if (ERModelUtils.isDataStore((UClassifier) object)) {
                    return false;
                } else if (ERModelUtils.isExternalEntity((UClassifier)
                    object)) {
                    if (thisDiagramType.equals("UseCase Diagram")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            // On deployment diagrams, a classifier is accepted only with a stereotype named
            // interface; on any other diagram type not caught above it is accepted.
            if (thisDiagramType.equals("Deployment Diagram")) {
                if (isInterfaceStereotype(object)) {
                    return true;
                }
                return false;
            }
            return true;
        } else if (object instanceof UCompositeState) {
            // Submachine, subactivity and plain composite states all get the same answer: accepted
            // only on use case and mind map diagrams.
            if (object instanceof USubmachineState) {
                if (object instanceof USubactivityState) {
                    if (thisDiagramType.equals("UseCase Diagram")) {
                        return true;
                    }
                    else if (thisDiagramType.equals("MindMap")) {
                        return true;
                    }
                    return false;
                } else {
                    if (thisDiagramType.equals("UseCase Diagram")) {
                        return true;
                    }
                    else if (thisDiagramType.equals("MindMap")) {
                        return true;
                    }
                    return false;
                }
            } else {
                if (thisDiagramType.equals("UseCase Diagram")) {
                    return true;
                }
                else if (thisDiagramType.equals("MindMap")) {
                    return true;
                }
                return false;
            }
        } else if (object instanceof UActionState) {
            if (thisDiagramType.equals
                ("UseCase Diagram")) {
                return true;
            }
            else if (thisDiagramType.equals
                     ("MindMap")) {
                return true;
            }
            return false;
        }

        // Any element kind not listed above is refused.
        return false;
    }

    protected boolean isRequirementDiagram(String thisDiagramType) {
        return thisDiagramType.equals("Requirement Diagram");
    }

    /**
     * Same four diagram types as isModelingDiagram; the two are kept apart as separate hooks.
     */
    protected boolean isStructuralDiagram(String thisDiagramType) {

        return thisDiagramType.equals("Class Diagram") ||
            thisDiagramType.equals("UseCase Diagram") ||
            thisDiagramType.equals("CompositeStructure Diagram") ||
            thisDiagramType.equals("Requirement Diagram");

    }

    protected boolean isModelingDiagram(String thisDiagramType) {
        return thisDiagramType.equals("UseCase Diagram") ||
            thisDiagramType.equals("Class Diagram") ||
            thisDiagramType.equals("CompositeStructure Diagram") ||
            thisDiagramType.equals("Requirement Diagram");
    }

    /**
     * The property itself is not looked at; only the diagram type decides.
     */
    protected boolean isPropertyAllowed(UDiagram diagram, UProperty object) {
        String diagramType = diagram.getDiagramType();
        if (!diagramType.equals
            ("CompositeStructure Diagram") &&
            !diagramType.equals("Component Diagram")) {
            return false;
        }
        return true;
    }

    /**
     * Compares the stereotype name exactly, case included; elements without a stereotype, or that
     * are not model elements, give false.
     */
    private boolean isInterfaceStereotype(Object object) {
        if (object instanceof UModelElement) {
            UStereotype stereotype = ((UModelElement) object).getStereotype();
            if (stereotype == null) {
                return false;
            }
            if (stereotype.getNameString().equals
                ("interface")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the outline and the target, empties the feedback layer and repaints. It must run
     * after each drop because dragOver only refreshes feedback when the target changes.
     */
    protected void resetState() {
        feedbackRect.setBoundsAll(0.0, 0.0, 0.0, 0.0);
        targetPresentation = null;

        feedbackLayer.release();
        selectionHandler.refresh();
        paintFeedback();
    }

    /** Puts a figure on the feedback layer; it stays there until the drag state is reset. */
    protected void addFeedback(DiagramElement figure) {
        feedbackLayer.addElement(figure);
    }

    /** Repaints the attached panel so that the feedback layer shows its current figures. */
    protected void paintFeedback() {
        if (dropPanel != null) {
            dropPanel.repaint();
        }
    }

    /**
     * Uses DataFlavor.equals for each offered flavor; an empty array gives false.
     */
    private boolean containsFlavor(DataFlavor[] flavors, DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the flavor is not offered or when reading the data fails; failures are
     * logged rather than thrown to the drop handler.
     */
    private List getTransferList(DropTargetDropEvent tr, DataFlavor flavor) {
        List result = null;
        Transferable t = tr.getTransferable();
        if (containsFlavor(t.getTransferDataFlavors(), flavor)) {
            try {
                result = (List) t.getTransferData(flavor);
            } catch (UnsupportedFlavorException ufe) {
                logger.error("error has occurred.", ufe);
            } catch (IOException ioe) {
                logger.error("error has occurred.", ioe);
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
        }
        return result;
    }

    /**
     * True only for a non-null list holding exactly one element.
     */
    private boolean isSingleFile(DropTargetDropEvent tr, List transferList) {
        if (transferList == null) {
            return false;
        }
        if (transferList.isEmpty()) {
            return false;
        }
        if (transferList.size() > 1) {
            return false;
        }
        return true;
    }

    /**
     * A new FileDnDMode is made for each file drop and given the shape under the point, which may
     * be null, as the target.
     */
    private void dropFile(DropTargetDropEvent event, List list) {

        FileDnDMode dndmode = new FileDnDMode();
        Pnt2d location = toDiagramPoint(event);
        List rectPresentations = findRectPresentations(location);
        IRectPresentation target = toRectPresentation(rectPresentations);

        dndmode.dropFileAt(event, (File) list.get(0), target, location);
    }

    /**
     * Casts whatever findPresentation chooses from the overlapping elements; the caller gets null
     * handling from that method.
     */
    private IRectPresentation toRectPresentation(List overlapped) {
        return (IRectPresentation) findPresentation(
            overlapped);
    }

    /**
     * Returns diagram elements rather than presentations. Each hit's data must be a
     * ModelElementUserObject. Frames and non-rectangular shapes are skipped, so dropping inside a
     * frame targets the shapes in it.
     */
    private List findRectPresentations(Pnt2d location) {
        List overlapped = findObjectsAtPoint(location, 1, false);
        List rects = new ArrayList();
        for (Iterator iterator = overlapped.iterator(); iterator.hasNext();) {
            DiagramElement element = (DiagramElement) iterator.next();
            IUPresentation wrapper = ((ModelElementUserObject) element.
                                      myGetData()).getPresentation();
            if (wrapper instanceof IFramePresentation) {
                continue;
            }
            if (!(wrapper instanceof IRectPresentation)) {
                continue;
            }
            rects.add(element);
        }
        return rects;
    }

    /**
     * True for an empty set. One element that is not a classifier, or whose simple wrapper is not
     * a domain, external entity or data store classifier, makes it false.
     */
    private boolean allAreDomainEntities(Set set) {
        boolean result = true;
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            Object obj = i.next();
            if (obj instanceof UClassifier) {
                UClassifier classifier = (UClassifier) obj;
                SimpleNamespace simple = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(
                    classifier);
                if ( (simple instanceof SimpleClassifier &&
                     ( (SimpleClassifier) simple).isDomain()) ||
                    (simple instanceof SimpleClassifier &&
                     ERModelUtils.isExternalEntity(classifier)) ||
                    (simple instanceof SimpleClassifier &&
                     ERModelUtils.isDataStore(classifier))) { ; }
                else {
                    result = false;
                    break;
                }
            } else {
                result = false;
                break;
            }
        }
        return result;
    }


    /**
     * Hooks for subclasses: model sets of domain entities and editor shapes dropped on an ER
     * diagram. Both are empty here.
     */
    protected void onModelsDropped(DropTargetDropEvent event, Set modelList) {
    }

    protected void onListDropped(DropTargetDropEvent event, List diagElemList) {
    }

    /**
     * Turns the topics into features of the target classifier. The drop height decides whether
     * they become attributes or operations. The command runs directly, not through the dispatcher,
     * so the editor is drawn again here.
     */
    protected void convertTopicesToFeatures(DropTargetDropEvent event,
                                            List diagElemList) {
        ConvertTopicesToFeaturesCommand cmd = new ConvertTopicesToFeaturesCommand();
        // The target's model is cast to a classifier; dropOnDiagram only takes this path when the
        // target is a classifier presentation.
        cmd.setClassifier((UClassifier) targetPresentation.getModel());
        cmd.setTopics(diagElemList);
        cmd.setAddAsAttribute(isDropInAttributeArea(toDiagramPoint(event)));

        cmd.execute();
        // the class box is drawn again with its new attributes or operations
        diagramView.refreshView();
    }

    /**
     * If neither compartment is shown, or only attributes are shown, the topics become attributes;
     * if only operations are shown, they become operations. With both shown, a drop below the
     * attribute area's bottom gives operations.
     */
    private boolean isDropInAttributeArea(Pnt2d p) {
        IClassifierPresentation target = (IClassifierPresentation)
            targetPresentation;

        if (!target.getAllAttributeVisibility() &&
            !target.getAllOperationVisibility()) {
            return true;
        }

        if (target.getAllAttributeVisibility() &&
            !target.getAllOperationVisibility()) {
            return true;
        }else if (!target.getAllAttributeVisibility() &&
            target.getAllOperationVisibility()) {
          return false;
        }

        double boundary = getAttributeAreaBottom(target);
        if (p.y > boundary) {
            return false;
        }

        return true;

    }

    /**
     * Adds a 4-pixel margin, the stereotype height, the label height, two more 4-pixel gaps and
     * one label height per shown attribute. For example, at y = 100 with label height 16, no
     * stereotypes and 2 attributes: 100 + 4 + 0 + 16 + 8 + 32 = 160.
     */
    private double getAttributeAreaBottom(IClassifierPresentation target) {
        double y = target.getLocation().y;
        double labelHeight = target.getLabelHeight();
        double stereotypeHeight = target.getStereotypesHeight();

        y += 4;
        y += stereotypeHeight;
        y += labelHeight;
        y += 4;
        y += 4;

        if (target.getAllAttributeVisibility()) {
            List attributeInfos = target.getAttributeInfos();
            for (int i = 0; i < attributeInfos.size(); i++) {
                y += labelHeight;
            }
        }

        return y;
    }
}
