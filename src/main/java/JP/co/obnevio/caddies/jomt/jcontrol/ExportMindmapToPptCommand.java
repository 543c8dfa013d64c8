package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PptExportDialog;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 開いているマインドマップを PowerPoint に出力する (Tool > Mind map > Export to PowerPoint)。
 * スライド 1 枚に、ルートトピックを題名として、その下のトピックを階層ごとに字下げして並べる。
 */
public class ExportMindmapToPptCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportMindmapToPptCommand.class);

    @Override
    public void execute() {
        // currentMindMap already shows a message when the front diagram is not a mind map, so
        // nothing more is said here.
        UMindMapDiagram map = ExportMindmapToRtfCommand.currentMindMap();
        if (map == null) {
            return;
        }
        PptExportDialog dialog = new PptExportDialog(RTFConvertCommand.getMainFrame(), map.getNameString());
        dialog.setVisible(true);
        // Any dialog result other than 1 ends without writing a file.
        if (dialog.getResult() != 1) {
            return;
        }
        File file = new File(dialog.getFilePath());
        try {
            write(map, file);
            // The document is opened only after write has finished without an IOException.
            if (AppState.settings.getBooleanOrDefault("ui.export_ppt.group.basic.open_document_after_export")
                    && Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(file);
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            MessageView.showMessageWithArgs("app", "export_mindmap.failed.message", new Object[] {file.getPath()});
            setEndState(FAIL_END);
        }
    }

    /** Writes the slide of the map: the root topic as title, the other topics indented by level. */
    public static void write(UMindMapDiagram map, File file) throws IOException {
        // The resources close in reverse order, the stream first and then the slide show.
        try (HSLFSlideShow show = new HSLFSlideShow(); OutputStream out = new FileOutputStream(file)) {
            HSLFSlide slide = show.createSlide();
            IMMTopicPresentation root = map.getRoot();
            slide.addTitle().setText(root.getLabel());
            List texts = new ArrayList();
            List levels = new ArrayList();
            // Collection starts at level 0 with the root's children, so the root appears only as
            // the title.
            collect(root, 0, texts, levels);
            // A root with no children gives a slide with a title and no text box.
            if (!texts.isEmpty()) {
                HSLFTextBox body = slide.createTextBox();
                body.setAnchor(new Rectangle(40, 110, 640, 400));
                StringBuilder outline = new StringBuilder();
                for (int i = 0; i < texts.size(); i++) {
                    // Four spaces a level below the root's children.
                    for (int l = ((Integer) levels.get(i)).intValue(); l > 0; l--) {
                        outline.append("    ");
                    }
                    // There is no newline after the last line; for example, root→A→B gives "A\n
                    // B".
                    outline.append(texts.get(i)).append(i + 1 < texts.size() ? "\n" : "");
                }
                body.setText(outline.toString());
            }
            show.write(out);
        }
    }

    /** The topics under topic in the map's order, each with its depth below the root. */
    private static void collect(IMMTopicPresentation topic, int level, List texts, List levels) {
        // Each child comes right before its own subtree, so texts and levels always stay aligned
        // by index.
        for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
            IMMTopicPresentation child = (IMMTopicPresentation) it.next();
            texts.add(child.getLabel());
            levels.add(Integer.valueOf(level));
            collect(child, level + 1, texts, levels);
        }
    }
}
