/*
 * Chooses how a diagram container or panel is redrawn based on MessageBundles.isUtilFlagOne. When
 * the flag is off, a full drawAll is used. When it is on, the image is reset, the layers are
 * applied and drawn, and then the view is refreshed or repainted. The same flag also decides
 * whether graphics get half scale.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import unnamed.GraphicObject;
import unnamed.ElementContainer;
import unnamed.LayeredDiagramPanel;

public class ModeControl {

    /**
     * Does nothing when the flag is set, so in that mode the caller must redraw some other way,
     * for example through resetOrRefresh.
     */
    public static void reset(ElementContainer container) {
        if (!MessageBundles.isUtilFlagOne()) {
            container.drawAll();
        }
    }

    public static void resetOrRefresh(ElementContainer container) {
        if (!MessageBundles.isUtilFlagOne()) {
            container.drawAll();
            container.refresh();
        } else {
            refreshAll(container);
        }
    }

    /**
     * Redraws in a fixed order: clear the image, apply the layers, draw them, then refresh so the
     * finished layers are shown.
     */
    public static void refreshAll(ElementContainer container) {
        container.resetImage();
        container.applyLayers();
        container.drawLayers();
        container.refresh();
    }

    public static void reset(LayeredDiagramPanel panel) {
        if (!MessageBundles.isUtilFlagOne()) {
            panel.drawAll();
        }
    }

    /**
     * Same as the container version but calls repaint instead of refresh, and inlines the layered
     * sequence.
     */
    public static void resetOrRefresh(LayeredDiagramPanel panel) {
        if (!MessageBundles.isUtilFlagOne()) {
            panel.drawAll();
            panel.repaint();
        } else {
            panel.resetImage();
            panel.applyLayers();
            panel.drawLayers();
            panel.repaint();
        }
    }

    /**
     * Half scale is applied only when the flag is set; otherwise the graphic keeps its scale.
     */
    public static void applyHalfScale(GraphicObject graphic) {
        if (MessageBundles.isUtilFlagOne()) {
            graphic.setScale(0.5f);
        }
    }

}
