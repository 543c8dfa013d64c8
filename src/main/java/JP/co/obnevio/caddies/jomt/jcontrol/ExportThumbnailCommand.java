package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.geom.Rectangle2D;

/**
 * 図の縮小画像（PNG）を書き出す。長い辺が指定の大きさ（画素）になるよう縮める。
 */
public class ExportThumbnailCommand extends JudeToPngCommand {

    private double size = 100;

    public void setSize(double size) {
        this.size = size;
    }

    @Override
    protected String getExtension() {
        return "thumb.png";
    }

    @Override
    protected double computeScale(Rectangle2D bounds) {
        double longest = Math.max(bounds.getWidth(), bounds.getHeight());
        // This only shrinks and never enlarges. With size 100, bounds of 400×200 give 0.25 and
        // 50×30 give 1.0, and empty bounds give 1.0 instead of dividing by zero.
        return longest > 0 ? Math.min(1.0, size / longest) : 1.0;
    }
}
