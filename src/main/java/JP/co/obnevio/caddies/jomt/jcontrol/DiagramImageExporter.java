/*
 * Renders a set of presentations from the current diagram editor into EMF bytes. The method first
 * widens the set with related presentations: mind map descendants and their edges, association
 * class anchors, and message time constraints. It measures bounds that include icons only when the
 * export settings show them, pads the area, and prints that area through the editor's renderer
 * into an EMF canvas. It then restores on-screen icon visibility, undoes the temporary selection
 * of anchor elements kept in tempPresentations, and scrolls, selects and refreshes the editor. The
 * temporary selection has to be cleared last, after the image has been produced.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.DiagramElement;
import unnamed.ElementContainer;
import unnamed.EmfGraphics2D;
import unnamed.GraphicsWrapper;
import unnamed.PanelWidgetImpl;

/**
 * <P>Renders presentations of the current diagram to EMF data.</P>
 * <br>
 */
public class DiagramImageExporter {

    /**
     * Elements selected while collecting presentations; reset after rendering.
     */
    private List tempPresentations = new ArrayList();

    /**
     * Renders the presentations to an EMF stream.
     * <br>
     *
     * @param presentations
     *            presentations to render
     * @return EMF data
     */
    protected InputStream renderDiagramToStream(IUPresentation[] presentations) {
        DiagramView domain =
            AppState.uiState.getCurrentDiagramEditor();
        // A ratio of 1.0 leaves every size unchanged below. Both the bounds scaling and the margin
        // doubling multiply by it, so a width of 200 stays 200 before padding.
        double normalRatio = 1.0;
        double magnification = normalRatio;
        Rectangle2D aRectangle = null;

        // These keys control icons in the exported image. They differ from the keys read at the
        // end of the method, which restore the icons shown on screen.
        boolean showHyperIcon =
            AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_image_visibility");

        boolean showMiniIcon =
            AppState.settings.getBooleanOrDefault(
                "mini_icon.diagram_icon_image_visibility");

        // All four branches widen the presentations in the same way and differ only in the bounds
        // helper. Each icon kind adds to the measured area only when it will actually be drawn.
        if (showHyperIcon && showMiniIcon) {
            IUPresentation[] presentationsWithAdObject =
                collectRelatedPresentations(presentations, domain);

            aRectangle =
                PresentationUtil.getBoundsRectWithHyperIconAndMiniIcon(presentationsWithAdObject);
        } else if (showHyperIcon && !showMiniIcon) {
            IUPresentation[] presentationsWithAdObject =
                collectRelatedPresentations(presentations, domain);

            aRectangle =
                PresentationUtil.getBoundsRectWithHyperIcon(presentationsWithAdObject);
        } else if (!showHyperIcon && showMiniIcon) {
            IUPresentation[] presentationsWithAdObject =
                collectRelatedPresentations(presentations, domain);

            aRectangle =
                PresentationUtil.getBoundsRectWithMiniIcon(presentationsWithAdObject);
        } else {
            IUPresentation[] presentationsWithAdObject =
                collectRelatedPresentations(presentations, domain);
            aRectangle = PresentationUtil.getBoundsRect(presentationsWithAdObject, true);
        }
        Rectangle2D boundsRect = aRectangle;
        // The rectangle returned by the helper is modified in place. With normalRatio at 1.0 its
        // size stays the same.
        boundsRect.setRect(
            boundsRect.getX(),
            boundsRect.getY(),
            boundsRect.getWidth() * normalRatio,
            boundsRect.getHeight() * normalRatio);

        // margin around the rendered area
        double margin = 10;
        // The margin is applied on every side. Bounds (50, 30, 200, 100) become x 40, y 20, width
        // 220 and height 120.
        double x = boundsRect.getX() - margin;
        double y = boundsRect.getY() - margin;
        double width =
            boundsRect.getWidth() + (margin * normalRatio * 2);
        double height =
            boundsRect.getHeight() + (margin * normalRatio * 2);

        String fontName =
            AppState.settings.getStringOrDefault(
                "emf.font.sequence");
        // The EMF canvas takes the padded area with each value rounded to the nearest integer by
        // Math.round. For example, 40.5 becomes 41.
        EmfGraphics2D emfGraphics2d =
            new EmfGraphics2D(
                new Rectangle(
                    (int) Math.round(x),
                    (int) Math.round(y),
                    (int) Math.round(width),
                    (int) Math.round(height)),
                fontName);
        emfGraphics2d.setColor(Color.WHITE);

        // Icons are hidden only when their export setting is off. When it is on, their current
        // on-screen visibility is left as it is for printing.
        if (!showHyperIcon) {
            setHyperIconVisibility(domain, showHyperIcon);
        }

        if (!showMiniIcon) {
            setMiniIconVisibility(domain, showMiniIcon);
        }

        // The cast requires the editor's element list to be a PanelWidgetImpl; any other type
        // throws ClassCastException here.
        DiagramRenderer renderer =
            (DiagramRenderer) ((PanelWidgetImpl) domain.getElementList())
                .getRenderer();

        // The printed area uses the same padded diagram coordinates as the canvas. The transform
        // below maps that area at magnification 1.0.
        Rectangle2d area = new Rectangle2d(x, y, width, height);

        renderer.printArea(
            new GraphicsWrapper(emfGraphics2d),
            DiagramRenderer.createScaledTransform(
                x,
                y,
                width,
                height,
                magnification),
            area);

        // Visibility is reset from the on-screen settings whether or not it was changed above.
        // This way the icons hidden for export reappear in the editor.
        setHyperIconVisibility(
            domain,
            AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility"));

        setMiniIconVisibility(
            domain,
            AppState.settings.getBooleanOrDefault(
                "mini_icon.diagram_icon_visibility"));

        // The EMF bytes are taken only after printing is complete. The stream returned at the end
        // reads from this array.
        byte[] output = emfGraphics2d.getOutput().toByteArray();
        // reset the elements selected while collecting presentations
        Iterator ite = tempPresentations.iterator();
        while (ite.hasNext()) {
            DiagramElement presentation =
                (DiagramElement) ite.next();
            presentation.setSelected(false);
            presentation.setEditable(false);
        }

        domain.onClosed();

        // Only the presentations passed in are scrolled to, not the related ones added by
        // collectRelatedPresentations.
        for (int ix = 0; ix < presentations.length; ix++) {
            domain.scrollToPresentation(presentations[ix]);
        }
        domain.setSelected(true);
        domain.refreshView();

        return new ByteArrayInputStream(output);
    }

    /**
     * Shows or hides the hyperlink icons of the view.
     *
     * @param view
     *            view
     * @param visible
     *            true to show
     */
    protected void setHyperIconVisibility(PeerBackedView view, boolean visible) {
        // Views that are not DiagramView are left untouched.
        if (view instanceof DiagramView) {
            DiagramView domain = (DiagramView) view;
            ElementContainer container = domain.getElementList();
            List holes = container.getHoles();
            Iterator it = holes.iterator();
            while (it.hasNext()) {
                DiagramElement hole = (DiagramElement) it.next();
                // Only holes whose group mask is exactly 512 change. The comparison is by
                // equality, not by bit test.
                if (hole.getGroupMask() == 512) {
                    hole.setVisible(visible);
                }
            }
        }
    }
    /**
     * Shows or hides the mini icons of the view.
     *
     * @param view
     *            view
     * @param visible
     *            true to show
     */
    protected void setMiniIconVisibility(PeerBackedView view, boolean visible) {
        // Views that are not DiagramView are left untouched.
        if (view instanceof DiagramView) {
            DiagramView domain = (DiagramView) view;
            ElementContainer container = domain.getElementList();
            List holes = container.getHoles();
            Iterator it = holes.iterator();
            while (it.hasNext()) {
                DiagramElement hole = (DiagramElement) it.next();
                // Only holes whose group mask is exactly 4096 change. The comparison is by
                // equality, not by bit test.
                if (hole.getGroupMask() == 4096) {
                    hole.setVisible(visible);
                }
            }
        }
    }

    /**
     * Adds the presentations that belong to the given ones: mind map children
     * and their edges, association class anchors and time constraints of
     * messages.
     * <br>
     *
     * @param presentations
     *            presentations to render
     * @param domain
     *            current editor
     * @return presentations with the related ones
     */
    private IUPresentation[] collectRelatedPresentations(
        IUPresentation[] presentations,
        DiagramView domain) {
        // The HashSet drops duplicates, for example a topic that is both passed in and reached as
        // a child. The returned array's order does not follow the input.
        Set set = new HashSet();
        set.addAll(Arrays.asList(presentations));
        IMMTopicPresentation topic = null;
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                topic = (IMMTopicPresentation) presentations[i];
                List children = topic.getAllChildren();
                set.addAll(children);
                for (Iterator it = children.iterator(); it.hasNext();) {
                    // The same variable is reused for each child. Every child must be an
                    // IMMTopicPresentation, or the cast throws ClassCastException.
                    topic = (IMMTopicPresentation) it.next();
                    set.add(topic.getEdge());
                }
                // Scrolls the editor to each child and edge that was not passed in directly.
                addTopicPresentations(presentations, children, domain);
            } else if (
                presentations[i] instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation associationClass =
                    (IAssociationClassPresentation) presentations[i];
                // The anchor is added only when the association path is also among the
                // presentations. Only the first anchor in the list is used, so an empty list
                // throws IndexOutOfBoundsException.
                if (isAssociationPathIncluded(associationClass, presentations)) {
                    IUPresentation anchor =
                        (IUPresentation) associationClass
                            .getAssociationClassAnchorPresentations()
                            .get(
                            0);
                    set.add(anchor);
                    // The anchor's bounds locate diagram elements at that spot. Only those whose
                    // user object refers to this exact anchor (identity comparison) are marked
                    // editable and selected, and they are remembered so rendering can undo this.
                    Rectangle2D bounds =
                        PresentationUtil.getBoundsRect(
                            new IUPresentation[] {
                                anchor },
                            true);
                    List elements =
                        domain.getElementList().findItems(
                            bounds.getBounds(),
                            1,
                            false);
                    for (int index = 0; index < elements.size(); index++) {
                        DiagramElement element =
                            (DiagramElement) elements.get(index);
                        if ((element.getUserData()
                            instanceof ModelElementUserObject)
                            && ((ModelElementUserObject) element.getUserData())
                                .getPresentation()
                                == anchor) {
                            tempPresentations.add(element);
                            element.setEditable(true);
                            element.setSelected(true);
                        }
                    }
                }
            } else if (presentations[i] instanceof IMessagePresentation) {
                // From a message's clients, only time constraint presentations are added; other
                // clients are ignored.
                Iterator iter = presentations[i].getClients().iterator();
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof ITimeConstraintPresentation) {
                        set.add((ITimeConstraintPresentation) object);
                    }
                }
            }
        }
        return (IUPresentation[]) set.toArray(new IUPresentation[0]);
    }

	/**
	 * Compares with equals through Arrays.asList. Topics and edges already among the given
	 * presentations are not scrolled to again.
	 */
	private void addTopicPresentations(
        IUPresentation[] presentations,
        List children,
        DiagramView domain) {
        List list = Arrays.asList(presentations);
        IMMTopicPresentation topic = null;
        for (Iterator it = children.iterator(); it.hasNext();) {
            topic = (IMMTopicPresentation) it.next();
            if (!list.contains(topic)) {
                domain.scrollToPresentation(topic);
            }

            IMMEdgePresentation edge = topic.getEdge();
            if (!list.contains(edge)) {
                domain.scrollToPresentation(edge);
            }

        }

    }

    // true when the association path of the association class is among the presentations
	private boolean isAssociationPathIncluded(
        IAssociationClassPresentation associationClass,
        IUPresentation[] presentations) {
        List list = Arrays.asList(presentations);
        // The first anchor must be an AssociationClassAnchorPresentation, or the cast throws
        // ClassCastException.
        if (list.contains(
            (
                (AssociationClassAnchorPresentation) associationClass
                    .getAssociationClassAnchorPresentations()
                    .get(
                    0)).getAssociationPathPresentation())) {
            return true;
        }

        return false;
    }
}
