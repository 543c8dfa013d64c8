package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.RtfConvertDialog;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * 現在のプロジェクトを RTF 文書に変換する。変換ダイアログで出力先と対象パッケージを選ばせ、
 * 進捗ウィンドウの中で {@link RtfExporter} を走らせる。
 */
public class RTFConvertCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(RTFConvertCommand.class);

    private TaskProgressFrame convertFrame;

    static TaskProgressFrame getTaskManager(RTFConvertCommand command) {
        return command.convertFrame;
    }

    static TaskProgressFrame getConvertDialog(RTFConvertCommand command) {
        return command.convertFrame;
    }

    static TaskProgressFrame getConvertFrame(RTFConvertCommand command) {
        return command.convertFrame;
    }

    @Override
    public void execute() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return;
        }
        Frame owner = getMainFrame();
        RtfConvertDialog dialog = new RtfConvertDialog(owner, null);
        dialog.setVisible(true);
        if (dialog.getResult() != 1) {
            return;
        }
        final File file = new File(dialog.getFilePath());
        convertFrame = new TaskProgressFrame("RTF", owner);
        convertFrame.addWindowListener(new RTFConvertWindowListener(this));
        convertFrame.run(() -> {
            try {
                unnamed.RtfExporter exporter = new unnamed.RtfExporter(file);
                exporter.setProgressListener(convertFrame.monitor);
                exporter.export();
                convertFrame.append("Done.\n");
                if (AppState.settings.getBooleanOrDefault("ui.export_rtf.group.basic.open_document_after_export")
                        && Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(file);
                }
            } catch (CancelException e) {
                convertFrame.append("Canceled.\n");
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                convertFrame.append(e.toString() + "\n");
                setEndState(FAIL_END);
            }
        });
    }

    static Frame getMainFrame() {
        if (AppState.uiState == null || AppState.uiState.getMainView() == null) {
            return null;
        }
        return (Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getOwnerFrame();
    }
}
