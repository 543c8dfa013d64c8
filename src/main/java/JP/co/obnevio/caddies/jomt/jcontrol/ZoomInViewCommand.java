package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * View > Zoom in: a quarter larger, up to 4.0 (DiagramView.computeZoomScale).
 */
public class ZoomInViewCommand extends ZoomViewCommand {

    @Override
    protected double scale(double current) {
        // No limit is applied here. For example, 1.0 becomes 1.25, then 1.5625.
        return current * 1.25;
    }
}
