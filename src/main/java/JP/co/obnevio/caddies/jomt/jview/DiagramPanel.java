package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JPanel;

import unnamed.DiagramLayer;
import unnamed.LayeredDiagramPanel;
import unnamed.PanelWidgetImpl;
import unnamed.Viewport;

/**
 * Drawing area of the map view (swing.DiagramEditorView): shows the elements of one diagram,
 * scaled to fit, under an overlay layer that holds the map view's mode rectangle. The panel has its
 * own viewport, so the diagram's own camera is left as it is.
 */
public class DiagramPanel extends JPanel {

    private final LayeredDiagramPanel canvas = new LayeredDiagramPanel();
    private final Viewport viewport = new Viewport();
    private final DiagramLayer content = new DiagramLayer();
    private DiagramLayer overlay;
    private DiagramView diagram;

    public DiagramPanel() {
        super(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        // the figures draw with the editor's brushes, without which they draw nothing
        canvas.setTools(JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement.styles);
        content.addElement(viewport);
        canvas.addLayer(content);
        removeOverlay();
    }

    public LayeredDiagramPanel getCanvas() {
        return canvas;
    }

    public Viewport getViewportState() {
        return viewport;
    }

    public DiagramLayer getOverlayLayer() {
        return overlay;
    }

    /**
     * Drops the overlay layer with whatever it holds and puts an empty one in its place.
     */
    public void removeOverlay() {
        if (overlay != null) {
            canvas.removeLayer(overlay);
        }
        overlay = new DiagramLayer();
        overlay.addElement(viewport);
        canvas.addLayer(overlay);
    }

    /**
     * Shows the given diagram's elements instead of the current ones.
     */
    public void setDiagram(DiagramView view) {
        detachDiagram();
        diagram = view;
        if (view != null && view.getElementList() instanceof PanelWidgetImpl) {
            DiagramLayer[] layers = ((PanelWidgetImpl) view.getElementList()).getPanel().getLayers();
            for (int i = 0; i < layers.length; i++) {
                List elements = layers[i].getElements();
                for (int j = 0; j < elements.size(); j++) {
                    content.addElement(elements.get(j));
                }
            }
        }
        updateView();
    }

    public void detachDiagram() {
        content.getElements().clear();
        diagram = null;
    }

    /**
     * Fits the diagram into the panel and redraws it.
     */
    public void updateView() {
        if (diagram != null && getWidth() > 0 && getHeight() > 0) {
            Rectangle2D bounds = diagram.getElementBounds();
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                viewport.setScale(Math.min(getWidth() / bounds.getWidth(),
                        getHeight() / bounds.getHeight()));
                viewport.setOrigin(bounds.getX(), bounds.getY());
                viewport.setScreenOrigin(0, 0);
            }
        }
        canvas.resetImage();
        canvas.applyLayers();
        canvas.repaint();
    }
}
