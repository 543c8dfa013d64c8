package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 図を PNG ファイルに書き出す。
 */
public class JudeToPngCommand extends JudeToImageCommand {

    @Override
    protected String getExtension() {
        return "png";
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        // TYPE_INT_RGB has no alpha channel, so the PNG is always written fully opaque.
        writeRaster(renderImage(view, bounds, scale, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** ImageIO で書く。書けない形式なら IOException。 */
    static void writeRaster(BufferedImage image, String format, File file) throws IOException {
        // ImageIO.write returns false, rather than throwing, when no writer handles the format.
        // Without this check nothing would be written and no error would be reported.
        if (!ImageIO.write(image, format, file)) {
            throw new IOException("no writer for " + format);
        }
    }
}
