package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 現在のプロジェクトの図ごとに、プレゼンテーションの ID、モデルの ID と名前、位置と大きさを
 * XML ファイル（UTF-8）に書き出す。
 */
public class ExportPresentationInfoCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportPresentationInfoCommand.class);

    private String outputPath;

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    @Override
    public void execute() {
        // With no output path or no open project, the command fails without writing.
        if (outputPath == null || AppState.projectContext == null
                || AppState.projectContext.getCurrentProject() == null) {
            setEndState(FAIL_END);
            return;
        }
        File file = new File(outputPath);
        // A directory path gets the fixed file name presentations.xml inside it.
        if (file.isDirectory()) {
            file = new File(file, "presentations.xml");
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<diagrams>");
            for (Iterator it = ModelQueries.getDiagrams(AppState.projectContext.getCurrentProject().doc).iterator(); it.hasNext();) {
                UDiagram diagram = (UDiagram) it.next();
                out.println("  <diagram id=\"" + esc(diagram.getId()) + "\" name=\"" + esc(diagram.getNameString()) + "\">");
                for (Iterator ps = diagram.getPresentations().iterator(); ps.hasNext();) {
                    IUPresentation p = (IUPresentation) ps.next();
                    // Presentations that are not IJomtPresentation have no bounds and are left
                    // out.
                    if (!(p instanceof IJomtPresentation)) {
                        continue;
                    }
                    Rectangle2d r = ((IJomtPresentation) p).getBoundsRect();
                    UModelElement m = p.getModel();
                    out.print("    <presentation id=\"" + esc(p.getId()) + "\"");
                    // model and name are omitted when there is no model, and x, y, width and
                    // height when there are no bounds.
                    if (m != null) {
                        out.print(" model=\"" + esc(m.getId()) + "\" name=\"" + esc(m.getNameString()) + "\"");
                    }
                    if (r != null) {
                        out.print(" x=\"" + r.getX() + "\" y=\"" + r.getY() + "\" width=\"" + r.getWidth()
                                + "\" height=\"" + r.getHeight() + "\"");
                    }
                    out.println("/>");
                }
                out.println("  </diagram>");
            }
            out.println("</diagrams>");
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }

    /**
     * This escapes text for a double-quoted XML attribute, and null gives "". "&" goes first so
     * the entities added afterwards are not escaped again, so a<b&c gives a&lt;b&amp;c.
     * Apostrophes stay, which a double-quoted value allows.
     */
    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
