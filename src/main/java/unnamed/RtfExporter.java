/*
 * Writes either the current project or one chosen mind-map diagram into an RTF file. The
 * constructor opens the output file, builds the RTF writer on the shared Document and primes
 * RtfHelper's static counters, page setting and image directory, plus ImageRegistry's base
 * directory. Each export call then opens the document, lets the writer from ExporterFactory fill
 * it, closes it, and reports 0 and 100 percent to the optional progress monitor, through which a
 * CancelException can end the export.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.lowagie.text.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rtfファイルを書き出すためのクラス
 * 
 */
public class RtfExporter {

    /**
     * ロガーオブジェクト
     */
    private static final Logger logger = LoggerFactory.getLogger(RtfExporter.class);

    /**
     * A single Document per exporter, shared by the RTF writer and whichever exporter the factory
     * returns; each export call opens and closes it.
     */
    private Document document = new Document();

    /**
     * 出力先Rtfファイルを指定して書き出しの準備をする
     * @param file 出力先Rtfファイル
     * @throws FileNotFoundException ファイルが見つからない場合。
     */
    public RtfExporter(File file) throws FileNotFoundException {
        logger.info("file: {}", file.getAbsolutePath());

        // Opening the stream creates or truncates the file immediately, before any export call.
        writer =  RtfDocumentWriter.create(document, new FileOutputStream(file));
        writer.setAutoTocEntries(true);

        // RtfHelper keeps static state, so each new exporter restarts caption numbers at 1 and
        // hyperlink names at _hyperlink0.
        RtfHelper.resetCounters();
        RtfHelper.setPageSetting(writer.getRtfDocument().getDocumentHeader().getPageSetting());
        // The temporary image directory is stored through setDocumentFontName and read back with
        // getDocumentFontName.
        RtfHelper.setDocumentFontName(getImageDirectory());

        // Image paths are resolved against the output file's folder, with a trailing separator so
        // file names can be appended directly.
        ImageRegistry.setBaseDir(file.getParent() + File.separator);
    }

    /**
     * 現在のプロジェクト中のパッケージ毎に対象となるダイアグラムをRtfファイルに出力する。
     * @throws CancelException キャンセルされた場合。
     */
    public void export() throws CancelException {
        reportProgress(0);

        document.open();

        try {
        DiagramExporter exporter = ExporterFactory.getWriter(
                ModelQueries.getCurrentProjectModel(), document);
        if (null != exporter) {
            exporter.setTopic(progressListener);
            // The project is written starting at level 1; when the factory returns no exporter the
            // document is still opened and closed, leaving it empty.
            exporter.write(1);
        }

        } finally {
            // The finally block closes the document even when write throws, including a
            // CancelException; 100 percent is then not reported.
            document.close();
        }

        reportProgress(100);
    }

    /**
     * 指定されたダイアグラムだけRtfファイルに出力する。
     * @param diagram ダイアグラム
     * @throws CancelException キャンセルされた場合。
     */
    public void exportDiagram(UMindMapDiagram diagram) throws CancelException {
        reportProgress(0);

        reportMessage("Write " + diagram.getNameString() + "...\n");
        document.open();

        // Write receives 1 by default and 0 when the new-format setting is on.
        int style = 1;
        if (isOptionEnabled("ui.export_rtf.group.format.new_format")) {
            style = 0;
        }

        DiagramExporter exporter = ExporterFactory.getWriter(diagram, document);
        if (null != exporter) {
            exporter.write(style);
        }

        document.close();

        reportMessage("Done.\n");
        reportProgress(100);
    }

    /**
     * 進捗表示用リスナーを設定。
     * @param listener 進捗表示用リスナーオブジェクト
     */
    public void setProgressListener(ProgressMonitor listener) {
        progressListener = listener;
    }

    /**
     * 進捗進行度を報告。
     * @param percentage 進捗（％）
     * @throws CancelException キャンセルされた場合。
     */
    private void reportProgress(int percentage) throws CancelException {
        // Without a listener progress is dropped, and this method cannot raise a cancellation.
        if (null != progressListener) {
            progressListener.setProgress(percentage);
        }
    }

    /**
     * ステータスを報告。
     * @param message 報告メッセージ
     * @throws CancelException キャンセルされた場合。
     */
    private void reportMessage(String message) throws CancelException {
        if (null != progressListener) {
            progressListener.setMessage(message);
        }
    }

    /**
     * 一時ディレクトリ下のイメージ出力先パスを作成する。
     * @return イメージ出力先パス
     */
    private String buildImageDirectory() {
        StringBuilder path = new StringBuilder();
        // With tmpdir "/tmp" on a Unix-like system this gives "/tmp/images/"; elsewhere each
        // separator is the four-character form from RtfHelper.getPathSeparator.
        path.append(System.getProperty("java.io.tmpdir"));
        path.append(RtfHelper.getPathSeparator());
        path.append("images");
        path.append(RtfHelper.getPathSeparator());

        return path.toString();
    }

    /**
     * イメージ出力先パスを取得する。
     * @return イメージ出力先パス
     */
    private String getImageDirectory() {
        return buildImageDirectory();
    }

    private boolean isOptionEnabled(String key) {
        // The image-link option is forced off here whatever the stored setting says; every other
        // key reads the application settings.
        if (key.equals("ui.export_rtf.group.diagram.add_image_link")) {
            return false;
        }

        return AppState.settings.getBooleanOrDefault(key);
    }

    private RtfDocumentWriter writer;

    /**
     * 進捗表示オブジェクト
     */
    private ProgressMonitor progressListener;

}
