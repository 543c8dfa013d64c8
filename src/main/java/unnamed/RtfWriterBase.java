/*
 * Holds the state shared by the RTF element writers: the target iText document, an optional
 * progress monitor and the element being exported. setDocument must be called before anything is
 * added, because every write goes through addElement. Writers for nested objects come from
 * ExporterFactory. exportObject and exportAll write them, while exportElement only records them in
 * RtfHelper's editable, hidden or skipped sets. Export options are read through isKeyEnabled, and
 * exportHyperlinks builds a table of the element's file, URL and model links.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.lowagie.text.Anchor;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 各 RTF エレメントのエクスポートの基本クラスです。
 */
public abstract class RtfWriterBase implements DiagramExporter {

    private static final Logger logger = LoggerFactory.getLogger(RtfWriterBase.class);
    /**
     * Set through setDocument and shared with the writers that createExporter builds.
     */
    protected Document document;
    /**
     * It may stay null, and the progress methods then do nothing.
     */
    private ProgressMonitor progress;
    private IExObservable observable;

    /**
     * @param observable エクスポート対象
     */
    public RtfWriterBase(IExObservable observable) {
        this.observable = observable;
    }

    @Override
    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    public void reset() {
        // Registers the element as editable, which makes exportElement skip it from then on.
        RtfHelper.addEditable(observable);
    }

    /**
     * ドキュメントに要素を追加します。
     *
     * @param element 追加する要素
     */
    protected void addElement(Element element) {
        // A DocumentException is logged and the export continues without that element.
        try {
            document.add(element);
        } catch (DocumentException e) {
            logger.error("error has occurred.",e);
        }
    }

    /**
     * 指定されたモデル要素をエクスポートします。<br>
     * すでに編集されている場合はエクスポート対象ではありません。<br>
     *
     * @param element モデル要素
     */
    protected void exportElement(UElement element) {
        // Already registered elements are skipped, which also keeps an element reached twice from
        // being registered again.
        if (RtfHelper.containsEditable(element)) {
            return;
        }

        DiagramExporter writer = createExporter(element);

        // Only elements that have a writer are recorded: packages as skipped and all others as
        // hidden. writer.reset then registers the element as editable, and nothing is written
        // here.
        if (writer != null) {
            if (element instanceof UPackage) {
                RtfHelper.addSkipped(element);
            } else {
                RtfHelper.addHidden(element);
            }

            writer.reset();
        }
    }

    @Override
    public void setTopic(ProgressMonitor monitor) {
        this.progress = monitor;
    }

    /**
     * プログレスを表す。
     * @param unit  単位量
     */
    protected void advanceProgress(int unit) throws CancelException {
        if (progress != null) {
            progress.advance(unit);
        }
    }

    /**
     * プログレスのメッセージを設定します。
     * @param message   メッセージ
     */
    protected void setProgressMessage(String message) throws CancelException {
        if (progress != null) {
            progress.setMessage(message);
        }
    }

    /**
     * 指定されたオブジェクトに対するエクスポータを構築します。
     *
     * @param object オブジェクト
     * @return 要素用エクスポータクラス
     */
    protected DiagramExporter createExporter(Object object) {
       return ExporterFactory.getWriter(object, document);
    }

    /**
     * 指定されたオブジェクトをエクスポータします。
     *
     * @param object オブジェクト
     * @param depth 見出しの深さ
     * @throws CancelException キャンセル例外
     */
    protected void exportObject(Object object, int depth)
            throws CancelException {
        // An object without a writer is passed over silently.
        DiagramExporter exporter = createExporter(object);

        if (exporter != null) {
            exporter.write(depth);
        }
    }

    /**
     * 指定されたオブジェクトをエクスポートします。
     *
     * @param elements オブジェクトのリスト
     * @param depth 見出しの深さ
     * @throws CancelException キャンセル例外
     */
    protected void exportAll(List elements, int depth) throws CancelException {
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            Object object = i.next();
            exportObject(object, depth);
        }
    }

    /**
     * 指定されたキーがセーブされていて
     * 値が true の場合
     * true を返します。
     * それ以外の場合は false を返します。
     *
     * @param settingKey 設定キー
     * @return 結果
     */
    protected boolean isKeyEnabled(String settingKey) {
        // この設定キーでは常にfalseを返す
        if (settingKey.equals("ui.export_rtf.group.diagram.add_image_link")) {
            return false;
        }
        // Every other key reads the user setting the option dialog saves, else its base value.
        return AppState.settings.getBooleanOrDefault(settingKey);
    }
    
    @Override
    public boolean isBlank() {
        // The result is the setting for this writer's export key; subclasses choose the key by
        // overriding getExportKey.
        return isKeyEnabled(getExportKey());
    }
    
    protected String getExportKey() {
        return "false";
    }

    /**
     * 空のコンテンツの除外が実施されているかどうかを調べます。
     * @return 結果
     */
    protected boolean isOmitEmptyContent() {
        // The misspelled "ommit" is part of the stored key, so it has to match exactly for the
        // setting to be found.
        return isKeyEnabled("ui.export_rtf.group.basic.ommit_empty_content");
    }

    // Names the element writers use for isOmitEmptyContent and isKeyEnabled.
    protected boolean isHideEmpty() {
        return isOmitEmptyContent();
    }

    protected boolean isGroupSelected(String settingKey) {
        return isKeyEnabled(settingKey);
    }
    
    /**
     * Logs a failed load and returns null, so callers must handle a missing image.
     */
    protected Image loadImage(String path, boolean fixedSizes) {
        Image image = null;
        
        try {
            image = ResourceImage.load(path, fixedSizes);
        } catch (BadElementException e) {
            logger.error("error has occurred.",e);
        } catch (IOException e) {
            logger.error("error has occurred.",e);
        }
        
        return image;
    }
    
    protected Image loadImageFromFile(String filename) {
        return loadImage(filename, true);
    }
    
    /**
     * ハイパーリンクをエクスポートします。<br>
     *
     * @param depth 見出しの深さ
     */
    protected void exportHyperlinks(int depth) {
        // Writes nothing unless the hyperlink option is on, and writes only the heading when there
        // are no links.
        if (!isKeyEnabled("ui.export_rtf.group.basic.hyperlink")) {
            return;
        }

        List links = HyperlinkHelper.collectHyperlinks(observable);

        if (isOmitEmptyContent() && links.isEmpty()) {
            return;
        }

        RtfExportParagraph paragraph = new RtfExportParagraph(RtfKeys.HYPERLINKS, depth);
        paragraph.setVisible(links.isEmpty());
        addElement(paragraph);

        if (links.isEmpty()) {
            return;
        }

        // Each link adds exactly three cells (name, path and comment), which keeps the three
        // equal-width columns aligned.
        Table table = RtfHelper.createTable(new String[] { RtfKeys.NAME, RtfKeys.PATH,
                RtfKeys.COMMENT}, new float[] { 1, 1, 1 });

        for (Iterator i = links.iterator(); i.hasNext();) {
            Hyperlink link = (Hyperlink) i.next();

            // A file link points at its full path with separators converted and RTF-encoded. A URL
            // link uses its name as the target. Any other link targets the linked model element's
            // anchor name, or falls back to plain text when the link is not to a model element.
            if (link.getType().equals("file")) {
                Anchor anchor = LinkAnchor.createStart(createChunk(link.getHyperlinkName()));
                anchor.setReference(RtfHelper.encodeRtf(convertSeparators(getHyperlinkFullPath(link))));
                addAnchorCell(table, anchor);
            } else if (link.getType().equals("url")) {
                Anchor anchor = LinkAnchor.createMiddle(createChunk(link.getHyperlinkName()));
                anchor.setReference(link.getHyperlinkName());
                addAnchorCell(table, anchor);
            } else {
                if (link.getExObservable() instanceof UModelElement) {
                    LinkAnchor anchor = LinkAnchor.createEnd(createChunk(link.getHyperlinkName()));
                    anchor.setReference(RtfHelper.getHyperlinkName(link.getExObservable()));
                    addAnchorCell(table, anchor);
                } else {
                    table.addCell(createCell(link.getHyperlinkName()));
                }
            }

            table.addCell(createCell(link.getHyperlinkPath()));
            table.addCell(createCell(link.getHyperlinkComment()));
        }

        addElement(table);
    }

    /**
     * A rejected anchor is logged and its cell is left out, which shifts the remaining cells of
     * that table.
     */
    private void addAnchorCell(Table table, Anchor anchor) {
        try {
            table.addCell(anchor);
        } catch (BadElementException e) {
            logger.error("error has occurred.",e);
        }
    }

    /**
     * ヘッダーセルを作成します。
     *
     * @param text テキスト
     * @return セルオブジェクト
     */
    protected Cell createHeaderCell(String text) {
        return RtfHelper.createCell(text);
    }

    /**
     * セルを作成します。
     *
     * @param text テキスト
     * @return セルオブジェクト
     */
    protected Cell createCell(String text) {
        return RtfHelper.createHeaderCell(text);
    }

    protected Chunk createChunk(String text) {
        // Link text uses the document font at 10 points in black.
        Font font = RtfHelper.createDocumentFont();
        font.setSize(10);
        font.setColor(Color.BLACK);

        return new Chunk(text, font);
    }
    
    /**
     * Replaces each platform separator with RtfHelper's path separator; on Windows, for example,
     * every backslash is replaced.
     */
    private String convertSeparators(String string) {
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == File.separatorChar) {
                buf.append(RtfHelper.getPathSeparator());
            } else {
                buf.append(string.charAt(i));
            }
        }

        return buf.toString();
    }
    
	private String getHyperlinkFullPath(Hyperlink hyperlink) {
		StringBuilder path = new StringBuilder();
		
		// The absolute-path test sees the path with a trailing separator added, and relative paths
		// get the display base directory put in front.
		if (!HyperlinkUtil.isAbsolutePath(hyperlink.getPath() + File.separatorChar)) {
			path.append(HyperlinkUtil.getBaseDirectoryForDisplay());
		}

		// An absolute path "/data" and the name "a.txt" give "/data/a.txt" on a system whose
		// separator is "/".
		path.append(hyperlink.getPath())
		        .append(File.separatorChar)
		        .append(hyperlink.getName());

		return path.toString();
	}
	
    /**
     * Adds the given number of empty paragraphs, and adds none when the count is zero or negative.
     */
    protected void addEmptyParagraphs(int length) {
        for (int i = 0; i < length; i++) {
            addElement(new Paragraph(""));
        }
    }

}
