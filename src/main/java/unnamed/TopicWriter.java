package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

import java.util.List;

public class TopicWriter extends RtfWriterBase {

    protected IMMTopicPresentation topic;

    public TopicWriter(IMMTopicPresentation topic) {
        super(topic);
        this.topic = topic;
    }

    @Override
    public void write(int depth) throws CancelException {
        writeImage();
        writeTopicText(depth);

        flushParagraph(-1);
        writeChildren(depth + 1);
    }

    /**
     * トピックの画像を出力
     */
    protected void writeImage() {
        IImagePresentation imagePresentation = topic.getImagePresentation();
        if (imagePresentation == null) {
            return;
        }

        java.awt.Image srcImage = imagePresentation.getImage().getIcon()
                .getImage();

        // The file name is constant, so every topic image overwrites the same file in the image
        // directory.
        String imageFileName = createImageFileName();
        CollectionUtil.writeImage(srcImage, toAbsolutePath(imageFileName), "png");

        add(loadImage(toImageLink(imageFileName), false));
        // One line break separates the image from the topic text that follows.
        addLineBreaks(1);
    }

    /**
     * イメージファイルのアクセスパスを取得
     * 
     * @param imageFileName イメージファイル名
     * @return アクセスパス
     */
    private String toImageLink(String imageFileName) {
        return toAbsolutePath(imageFileName);
    }

    /**
     * イメージファイルのアクセスパスを取得
     * 
     * @param imageFileName イメージファイル名
     * @return アクセスパス
     */
    private String toAbsolutePath(String imageFileName) {
        return DiagramLinkWriter.getImageDirectory() + imageFileName;
    }

    /**
     * イメージファイル名を作成。
     * 
     * @return ファイル名
     */
    private String createImageFileName() {
        StringBuilder buf = new StringBuilder();
        buf.append("topicImage");
        buf.append(".png");
        return buf.toString();
    }

    /**
     * トピックのラベルを出力
     * 
     * @param depth 階層の深さ
     */
    protected void writeTopicText(int depth) {
        writeIcons(depth);

        Font font = RtfHelper.createDocumentFont();
        boolean useDefaultForeground = true;
        // When the topic colour is missing, the default foreground is kept and the paragraph is
        // told to use it.
        if (isKeyEnabled("ui.export_mindmap_to_rtf.group.font.use_topic_font_color")) {
            IColorValue foregound = PresentationShapeChecks.getFontColor(topic);
            if (foregound != null && foregound.getColor() != null) {
                font.setColor(foregound.getColor());
                useDefaultForeground = false;
            }
        }

        boolean useDefaultFont = true;
        if (isKeyEnabled("ui.export_mindmap_to_rtf.group.font.use_topic_font_style")) {
            // Size and style come from the topic font, but the family stays the document font.
            font.setSize(topic.getFont().getSize());
            font.setStyle(topic.getFont().getStyle());
            useDefaultFont = false;
        }

        // Line breaks are removed so a multi-line label becomes a single paragraph line.
        String text = topic.getLabel().replaceAll("\n", "");
        Chunk string = new Chunk(text, font);

        RtfExportParagraph rtfParagraph = new RtfExportParagraph(string, depth,
                useDefaultForeground, useDefaultFont);

        addElement(rtfParagraph);
    }

    /**
     * アイコンの出力
     * 
     * @param depth 階層の深さ
     */
    private void writeIcons(int depth) {
        if (topic.getIcons() == null) {
            return;
        }

        for (String filename : (List<String>) topic.getIcons()) {
            // Built-in icons are marked so loadImage reads them as scaled resources, unlike user
            // images read from files.
            boolean builtIn = ImageRegistry.hasMenuIcon(filename);
            String iconFile = ImageRegistry.getMenuIconPath(filename);
            add(loadImage(iconFile, builtIn));
        }
    }

    /**
     * 子トピックを出力
     * 
     * @param depth 階層の深さ
     * @throws CancelException キャンセルされた場合。
     */
    protected void writeChildren(int depth) throws CancelException {
        exportAll(topic.getChildren(), depth);
    }

    /** Adds an image or text to the topic's line; an image that could not be loaded is skipped. */
    protected void add(Element element) {
        if (element != null) {
            addElement(element);
        }
    }

    protected void addLineBreaks(int count) {
        for (int i = 0; i < count; i++) {
            addElement(Chunk.NEWLINE);
        }
    }

    /**
     * Ends the topic's line with an empty paragraph at the given level, so what follows starts on
     * a line of its own.
     */
    protected void flushParagraph(int level) {
        addElement(new RtfExportParagraph("", level));
    }
}
