package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * View > Zoom out: a fifth smaller, down to 0.05 (DiagramView.computeZoomScale).
 */
public class ZoomOutViewCommand extends ZoomViewCommand {

    @Override
    protected double scale(double current) {
        // No limit is applied here. For example, 1.0 becomes 0.8, then 0.64.
        return current / 1.25;
    }
}
