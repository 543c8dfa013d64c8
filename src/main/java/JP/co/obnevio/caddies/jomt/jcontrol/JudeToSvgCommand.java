package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

/**
 * 図を SVG ファイルに書き出す。図の描画部品が SVG の Graphics2D に描き、図形と文字は
 * SVG の要素（path、rect、text など）になる。
 */
public class JudeToSvgCommand extends JudeToImageCommand {

    private static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";

    @Override
    protected String getExtension() {
        return "svg";
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        // Rounds the scaled bounds up so no edge is clipped, with at least 1 pixel. For example, a
        // width of 100.2 at scale 1.5 gives 150.3, so the canvas is 151.
        int width = Math.max(1, (int) Math.ceil(bounds.getWidth() * scale));
        int height = Math.max(1, (int) Math.ceil(bounds.getHeight() * scale));
        Document document;
        try {
            // SVGGraphics2D adds its elements to this document, whose root is svg in the SVG
            // namespace.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation()
                    .createDocument(SVG_NAMESPACE, "svg", null);
        } catch (ParserConfigurationException e) {
            // A parser setup failure is reported as IOException, like any other write failure.
            throw new IOException(e);
        }
        SVGGraphics2D svg = new SVGGraphics2D(document);
        svg.setSVGCanvasSize(new Dimension(width, height));
        // It starts without hints; the figures read the antialiasing hint and put it back.
        svg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        svg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // SVG is transparent by default, so the canvas is filled white first.
        svg.setColor(Color.WHITE);
        svg.fillRect(0, 0, width, height);
        paint(view, svg, bounds, scale, width, height);
        // UTF-8 keeps any text in the diagram intact. false writes styles as presentation
        // attributes rather than a CSS style attribute.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            svg.stream(out, false);
        }
    }
}
