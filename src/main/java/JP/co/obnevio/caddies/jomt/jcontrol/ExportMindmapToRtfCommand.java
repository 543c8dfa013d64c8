package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.RtfExportDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 開いているマインドマップを RTF 文書に出力する (Tool > Mind map > Export to RTF)。
 */
public class ExportMindmapToRtfCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportMindmapToRtfCommand.class);

    /** The mind map of the front editor, or null with a message when another diagram is open. */
    static UMindMapDiagram currentMindMap() {
        // With no UI state there is no current diagram, and the message is still shown.
        UDiagram diagram = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        if (diagram instanceof UMindMapDiagram) {
            return (UMindMapDiagram) diagram;
        }
        MessageView.showMessage("app", "export_mindmap.no_mindmap.message");
        return null;
    }

    @Override
    public void execute() {
        final UMindMapDiagram map = currentMindMap();
        if (map == null) {
            return;
        }
        Frame owner = RTFConvertCommand.getMainFrame();
        RtfExportDialog dialog = new RtfExportDialog(owner, map.getNameString(), false);
        dialog.setVisible(true);
        // Any dialog result other than 1 ends without exporting.
        if (dialog.getResult() != 1) {
            return;
        }
        final File file = new File(dialog.getFilePath());
        final TaskProgressFrame frame = new TaskProgressFrame("RTF", owner);
        frame.run(() -> {
            try {
                unnamed.RtfExporter exporter = new unnamed.RtfExporter(file);
                // The frame's monitor receives the progress and can cancel, which arrives here as
                // a CancelException.
                exporter.setProgressListener(frame.monitor);
                exporter.exportDiagram(map);
                frame.append("Done.\n");
                // The document is opened only after exportDiagram returns normally.
                if (AppState.settings.getBooleanOrDefault("ui.export_rtf.group.basic.open_document_after_export")
                        && Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(file);
                }
            } catch (CancelException e) {
                frame.append("Canceled.\n");
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                frame.append(e.toString() + "\n");
                setEndState(FAIL_END);
            }
        });
    }
}
