package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.EmfGraphics2D;

/**
 * 図を EMF ファイルに書き出す。ベクター形式なので dpi は使わず、ズームだけを掛ける。
 */
public class JudeToEmfCommand extends JudeToImageCommand {

    @Override
    protected String getExtension() {
        return "emf";
    }

    @Override
    protected double computeScale(Rectangle2D bounds) {
        // EMF is a vector format, so no pixel size is involved: the dpi, the image width limit and
        // the pixel cap of the base class are all ignored and only the zoom applies.
        return zoom;
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        String font = fontName != null ? fontName
                : AppState.settings.getStringOrDefault("emf.font.sequence");
        // The frame keeps the bounds' rounded origin and takes the scaled size; for example,
        // bounds 200×100 at zoom 1.5 give a 300×150 frame.
        int width = (int) Math.round(bounds.getWidth() * scale);
        int height = (int) Math.round(bounds.getHeight() * scale);
        EmfGraphics2D emf = new EmfGraphics2D(new Rectangle((int) Math.round(bounds.getX()),
                (int) Math.round(bounds.getY()), width, height), font);
        emf.setColor(Color.WHITE);
        paint(view, emf, bounds, scale, width, height);
        // The file is opened only after painting ends, so a failure while painting leaves no file
        // behind.
        try (OutputStream out = new FileOutputStream(file)) {
            emf.getOutput().writeTo(out);
        }
    }
}
