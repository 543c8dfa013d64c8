/*
 * Writes a text presentation's text as an encoded XMI attribute and registers the Digester rules
 * that read the text and label back. The presentation constructor sets the TextPresentation
 * element name. The mind-map topic writer reuses writeAttributes through super and calls
 * addPropertyRules statically with its own tag.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * テキスト・プレゼンテーションの XMI ライタです。
 */
public class TextPresentationXmiWriter extends LabelPresentationWriter {

    /**
     * Left null by the no-argument constructor, yet writeAttributes reads it.
     */
    private ITextPresentation presentation;

    /**
     * インスタンスを構築します。
     */
    public TextPresentationXmiWriter() {
    }

    /**
     * インスタンスを構築します。
     * 
     * @param presentation
     *            テキスト・プレゼンテーション
     */
    public TextPresentationXmiWriter(ITextPresentation presentation) {
        super(presentation);
        elementName = "TextPresentation";
        this.presentation = presentation;
    }

    /**
     * ルールを追加します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate("!*/TextPresentation", TextPresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("TextPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("TextPresentation");

        // ラベル
        ImageDigesterRules.addSizeProperties("TextPresentation");
        LabelPresentationWriter.registerProperties("TextPresentation");

        // 自分独自のプロパティ
        addPropertyRules("TextPresentation");
    }

    /**
     * プロパティ・ルールを追加します。
     * 
     * @param tag
     *            XML タグ
     */
    public static void addPropertyRules(String tag) {
        String pattern = "!*/" + tag;

        // label
        DigesterRules.addSetProperties(pattern, "label", "labelAsTextForXMI");

        // text
        DigesterRules.addSetProperties(pattern, "text", "textForXMI");
    }

    /**
     * プロパティ属性を書き出します。
     * 
     * @param attrs
     *            属性リスト
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        // text
        String text = presentation.getText();
        // Null text, or text that encodes to an empty string, adds no text attribute; non-empty
        // text is written encoded unless masking replaces it.
        if (text != null) {
            text = CollectionUtil.encode(text);
            if (text.length() > 0) {
                // 伏せ字モードでは本文を置き換える
                if (!text.equals("") && isMasked()) {
                    // In masked mode the content is swapped for a placeholder. An
                    // ITextPresentation gets the encoded word TEXT; any other presentation gets
                    // "element" followed by the current ElementCounter.count, which is then
                    // incremented.
                    if (presentation instanceof ITextPresentation) {
                        text = CollectionUtil.encode("TEXT");
                    } else {
                        text = CollectionUtil.encode("element" + ElementCounter.count ++);
                    }
                }
                XmiWriter.addAttribute(attrs, "text", text);
            }
        }
    }
}
