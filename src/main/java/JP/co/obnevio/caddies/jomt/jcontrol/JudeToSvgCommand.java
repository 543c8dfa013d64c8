package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * 図を SVG ファイルに書き出す。描いた図は PNG として SVG の image 要素に埋め込む。
 */
public class JudeToSvgCommand extends JudeToImageCommand {

    @Override
    protected String getExtension() {
        return "svg";
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        BufferedImage image = renderImage(view, bounds, scale, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        int w = image.getWidth();
        int h = image.getHeight();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\""
                    + w + "\" height=\"" + h + "\" viewBox=\"0 0 " + w + " " + h + "\">\n");
            out.write("<image x=\"0\" y=\"0\" width=\"" + w + "\" height=\"" + h + "\" xlink:href=\"data:image/png;base64,");
            out.write(Base64.getEncoder().encodeToString(png.toByteArray()));
            out.write("\"/>\n</svg>\n");
        }
    }
}
