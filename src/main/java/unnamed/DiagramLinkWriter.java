/*
 * Turns a list of UML diagrams into images inside an iText document. renderImages runs an image
 * command for the configured format on the Swing event thread, which writes files into a temporary
 * images directory and returns a map from file base name to diagram. createEntries turns that map
 * into one file path per diagram. For each entry the export loop writes an optional icon and
 * heading, then the image scaled to the page, a caption and a blank paragraph. Finally it deletes
 * the directory. Load and add errors are logged rather than thrown, so a failed image or element
 * is skipped and the export goes on. Subclasses change the output by overriding writeCaption or
 * exportDiagrams.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.rtf.document.RtfPageSetting;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramLinkWriter {

    private static final Logger logger = LoggerFactory.getLogger(DiagramLinkWriter.class);


    /**
     * 図をエクスポートする。
     *
     * @param writer ドキュメント
     * @param diagram モデル図
     */
    public void exportDiagram(Document writer, UDiagram diagram) {
        // A single diagram is wrapped in a list so it goes through the same render-and-write path
        // as a batch.
        List diagrams = new ArrayList();
        diagrams.add(diagram);
        // The level -1 is never read here: exportDiagrams uses level only to build the heading
        // paragraph, which is written only when includeTitle is true.
        exportDiagrams(false, writer, diagrams, -1);
    }

    /**
     * タイトル付きでエクスポートする。
     *
     * @param writer ドキュメント
     * @param diagram モデル図
     * @param level 章節の深さ
     */
    public void exportDiagramWithFigure(Document writer, UDiagram diagram, int level) {
        List diagrams = new ArrayList();
        diagrams.add(diagram);
        exportDiagrams(true, writer, diagrams, level);
    }

    /**
     * 指定された図をエクスポートする。
     *
     * @param includeTitle <code>true<code>の場合、アイコンとタイトルを含む
     * @param writer ドキュメント
     * @param diagrams モデル図のリスト
     * @param level 章節の深さ
     */
    public void exportDiagrams(boolean includeTitle, Document writer, List diagrams, int level) {
        // Images must be rendered first, because createEntries finds each diagram's file name by
        // looking it up in the returned image map.
        Map imageMap = renderImages(diagrams);
        List entries = createEntries(diagrams, getImageDirectory(), imageMap);
        for (int i = 0; i < entries.size(); i++) {
            DiagramImageEntry entry = (DiagramImageEntry) entries.get(i);
            UDiagram diagram = entry.getDiagram();
            String path = getCaptionText(diagram);
            if (includeTitle) {
                // The icon is loaded with forTitle true and is not followed by a blank line, so
                // the heading paragraph comes straight after it.
                writeImage(writer, ImageRegistry.getElementIconPath(diagram), false, true);
                addElement(writer, new RtfExportParagraph(path, level, RtfHelper.getHyperlinkName(diagram)));
            }
            // newLine true adds one empty paragraph after the diagram image, before the caption.
            writeImage(writer, entry.getImagePath(), true, false);
            writeCaption(writer, path);
            writeBlankLines(writer, 1);
        }

        // Deletes the whole temporary images directory once every entry is written, so each call
        // renders fresh files. Deletion stops at the first file it cannot remove, and the result
        // is ignored.
        deleteRecursively(new File(getImageDirectory()));
    }

    /**
     * キャプションを書き込む
     *
     * @param writer ドキュメント
     * @param path キャプション文字列
     */
    protected void writeCaption(Document writer, String path) {
        addElement(writer, new CaptionPhrase(path, "rtf.caption.figure.label"));
    }

    /**
     * モデル図のキャプションを返す。<br>
     * 図の名前と型をつなぐ。パッケージが設定されている場合には先頭に pkg::a::b::diag[xxx] のように
     * パッケージを付加する。
     *
     * @param diagram モデル図
     * @return モデル図のキャプション
     */
    protected String getCaptionText(UDiagram diagram) {
        // The result is the owning path, then "::", then the diagram name and its type name in
        // brackets. For example, container "pkg::a", name "diag" and type name T give
        // "pkg::a::diag[T]". A null or empty container gives "diag[T]".
        StringBuilder buf = new StringBuilder();
        String container = ElementNames.toPath(diagram);

        if (container != null && !container.equals("")) {
            buf.append(container);
            buf.append("::");
        }
        buf.append(diagram.getNameString());
        buf.append("[");
        buf.append(getTypeName(diagram));
        buf.append("]");
        return buf.toString();
    }

    /**
     * イメージの幅
     */
    private static float imageWidth = 175;

    /**
     * 画像を生成する
     *
     * @param diagrams モデル図のリスト
     * @return イメージマップ
     */
    protected Map renderImages(List diagrams) {
        // createImageCommand knows only the formats png, jpg and emf, so the configured format
        // decides which command is built.
        JudeToImageCommand command = createImageCommand();
        command.setImageWidth(imageWidth);
        command.setArgumentString("multi");
        command.setDiagrams(diagrams);
        command.setFontName(RtfHelper.getDocumentFontName());
        // On the event dispatch thread the command runs directly, because
        // SwingUtilities.invokeAndWait throws an Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            command.execute();
        } else {
            try {
                // invokeAndWait blocks until execute has finished, so getImageMap below sees the
                // rendered result. An interruption or a failure inside execute is only logged.
                SwingUtilities.invokeAndWait(new ImageCommandRunner(this, command));
            } catch (InterruptedException interruptedException) {
                logger.error("error has occurred.", interruptedException);
            } catch (InvocationTargetException invocationTargetException) {
                logger.error("error has occurred.", invocationTargetException);
            }

        }
        // The keys of the map are file base names (String) and its values are the UDiagram objects
        // they were rendered from, as getImageBaseName expects.
        return command.getImageMap();
    }

    private JudeToImageCommand createImageCommand() {
        JudeToImageCommand command = null;
        // Any value other than png, jpg or emf leaves command as null.
        String format = getImageFormat();
        if (format.equals("png")) {
            command = new JudeToPngCommand();
        } else if (format.equals("jpg")) {
            command = new JudeToJpegCommand();
        } else if (format.equals("emf")) {
            command = new JudeToEmfCommand();
        }
        return command;
    }

    /**
     * 選択された画像フォーマットを返す
     *
     * @return 選択された画像フォーマット
     */
    public static String getImageFormat() {
        return AppState.settings.getString("ui.export_rtf.group.diagram.image_format.selected");
    }

    /**
     * 画像ディレクトリを返す
     *
     * @return 画像ディレクトリ
     */
    public static String getImageDirectory() {
        // This is currently the temporary directory itself. For example, with java.io.tmpdir
        // "/tmp" and a path separator of "/", it gives "/tmp/images/".
        StringBuilder buf = new StringBuilder();
        buf.append(getTempImageDirectory());
        return buf.toString();
    }

    /**
     * 一時的な画像ディレクトリを返す
     *
     * @return ディレクトリ
     */
    public static String getTempImageDirectory() {
        StringBuilder buf = new StringBuilder();
        buf.append(System.getProperty("java.io.tmpdir"));
        buf.append(RtfHelper.getPathSeparator());
        buf.append("images");
        buf.append(RtfHelper.getPathSeparator());
        return buf.toString();
    }

    /**
     * エントリリストを作成する
     *
     * @param diagrams モデル図のリスト
     * @param imageDir 画像ディレクトリ
     * @param imageMap イメージマップ
     * @return エントリリスト
     */
    protected List createEntries(List diagrams, String imageDir, Map imageMap) {
        List entries = new ArrayList();
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram diagram = (UDiagram) diagrams.get(i);
            // The directory already ends with a separator, so plain concatenation gives directory
            // + base name + "." + format.
            entries.add(new DiagramImageEntry(this, diagram, imageDir + getImageFileName(diagram, imageMap)));
        }
        return entries;
    }

    private String getTypeName(Object element) {
        return ObjectTypeNameFactory.getTypeOfElement(element, false);
    }

    /**
     * イメージの書き込み
     *
     * @param doc ドキュメント
     * @param imagePath イメージパス
     * @param newLine 改行フラグ
     * @param forTitle タイトル用かどうか
     */
    protected void writeImage(Document doc, String imagePath, boolean newLine, boolean forTitle) {
        insertImage(doc, imagePath, newLine, false, forTitle);
    }

    /**
     * 画像ファイル名を取得する
     *
     * @param diagram モデル図
     * @param imageMap イメージマップ
     * @return 画像ファイル名
     */
    private String getImageFileName(UDiagram diagram, Map imageMap) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(getImageBaseName(diagram, imageMap));
        fileName.append(".");
        fileName.append(getImageFormat());
        return fileName.toString();
    }

    /**
     * イメージのベース名を取得する
     *
     * @param diagram 図
     * @param imageMap イメージマップ
     * @return イメージベース名
     */
    private String getImageBaseName(UDiagram diagram, Map imageMap) {
        // Finds the map key whose value is this very diagram object, compared by identity. If no
        // key matches, the diagram name is used.
        String baseName = diagram.getNameString();
        for (Iterator iterator = imageMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            UDiagram target = (UDiagram) imageMap.get(key);
            if (target == diagram) {
                baseName = key;
                break;
            }
        }

        // The key is used only when it contains File.separator; each "/" and "\" is then replaced
        // by a doubled path separator. For example, with both separators "/", the key "pkg/diag"
        // becomes "pkg//diag". A key without a separator falls back to the diagram name.
        if (baseName.lastIndexOf(File.separator) != -1) {
            return baseName.replaceAll("/", RtfHelper.getPathSeparator() + RtfHelper.getPathSeparator()).
                    replaceAll("\\\\", RtfHelper.getPathSeparator() + RtfHelper.getPathSeparator());
        }
        return diagram.getNameString();
    }

    /**
     * ディレクトリを再帰的に削除する
     *
     * @param file ファイルまたはディレクトリ
     * @return 削除できた場合<code>true</code>
     */
    private boolean deleteRecursively(File file) {
        // Children are deleted before their directory, because File.delete removes only files and
        // empty directories. The first failure ends the walk and returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        // either file or an empty directory
        return file.delete();
    }

    /**
     * イメージを挿入する
     *
     * @param doc Rtfドキュメント
     * @param imagePath 画像パス
     * @param newLine 改行フラグ
     */
    private void insertImage(Document doc, String imagePath, boolean newLine, boolean newPage, boolean forTitle) {
        // A load failure is logged and leaves image null. In that case nothing is added, but the
        // trailing blank paragraph is still written when newLine is set.
        Image image = null;
        try {
            image = ResourceImage.load(imagePath, forTitle);
        } catch (BadElementException badElementException) {
            logger.error("error has occurred.", badElementException);
        } catch (IOException ioException) {
            logger.error("error has occurred.", ioException);
        }
        if (image != null) {
            scaleToPage(image);
            addElement(doc, image);
        }
        writeBlankLines(doc, newLine ? 1 : 0);
    }

    /**
     * 画像の寸法からポイントへの換算比
     */
    private static float pixelToPointScale = (imageWidth / 72F);

    /**
     * ページ上下で図に使わない高さ
     */
    private static float reservedHeight = 700; // 上と下の余白

    /**
     * 挿入するイメージをページに合う用にスケール調整する。
     *
     * @param img イメージ
     */
    private void scaleToPage(Image img) {

        // The free area is the page size minus its margins. 700 more is removed from the height
        // (the local copy of reservedHeight); nothing more is removed from the width.
        RtfPageSetting settings = RtfHelper.getPageSetting();

        float reservedWidth = 0;
        float reservedHeight = DiagramLinkWriter.reservedHeight; // 上下の余白

        float remainigPageWidth = settings.getPageWidth() - settings.getMarginLeft() - settings.getMarginRight() - reservedWidth;
        float remainigPageHeight = settings.getPageHeight() - settings.getMarginTop() - settings.getMarginBottom() - reservedHeight;

        // ピクセルベースから_twipベースへの設定変換
        float imageWidthInPoint = img.width() / pixelToPointScale * 20;
        // pixelToPointScale is 175 / 72 ≈ 2.43, so a 2000-pixel-wide image counts as 2000 / 2.43 *
        // 20 ≈ 16457 twips. Against 9000 free twips this gives scalePercentX ≈ 54.7.
        float imageHeightInPoint = img.height() / pixelToPointScale * 20;

        float scalePercentX = remainigPageWidth / imageWidthInPoint * 100;
        float scalePercentY = remainigPageHeight / imageHeightInPoint * 100;

        //scaleX/Y のうち小さい方を採用する
        float scalePercent = Math.min(scalePercentX, scalePercentY);

        // 100%未満の場合だけ縮小する ＝ 拡大しない
        if (scalePercent < 100) {
            // One percentage scales both axes, so the aspect ratio is kept. The smaller of the two
            // percentages makes the image fit in both directions.
            img.scalePercent(scalePercent);
        }
    }

    /**
     * 指定した数の空の段落を挿入
     *
     * @param doc Rtfドキュメント
     * @param newLine 段落数
     */
    private void writeBlankLines(Document doc, int newLine) {
        // A count of zero or less writes nothing; each step adds one empty Paragraph.
        for (int i = 0; i < newLine; i++) {
            Paragraph paragraph = new Paragraph("");
            addElement(doc, paragraph);
        }
    }

    /**
     * 要素を追加する
     *
     * @param doc ドキュメント
     * @param element 要素
     */
    protected void addElement(Document doc, Element element) {
        // A DocumentException is logged and swallowed, so the element is dropped and the caller
        // carries on.
        try {
            doc.add(element);
        } catch (DocumentException documentException) {
            logger.error("error has occurred.", documentException);
        }
    }

}
