/*
 * Writes a RectPresentation as an element carrying the inherited edge attributes plus width and
 * height, and registers the digester rules that read that element back. registerRules and
 * addSizeProperties are static and only add patterns to DigesterRules. The writer side works only
 * on the presentation passed to the constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ImageDigesterRules extends EdgePresentationWriter {

    /**
     * ImageDigesterRulesを生成します。
     */
    public ImageDigesterRules(){}

    /**
     * ImageDigesterRulesを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public ImageDigesterRules(IRectPresentation presentation){
        super(presentation);
        // This uses the same element name that registerRules matches, so written output is picked
        // up by those rules.
        elementName ="RectPresentation";
        // A typed reference is kept so that getWidth and getHeight can be called without a cast.
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private IRectPresentation presentation;

    /**
     * 属性をセットします。
     *
     * @param attribute 属性
     */
    @Override
    protected void writeAttributes(AttributesImpl attribute) {
        // Inherited attributes are written first, and width and height are appended after them.
        super.writeAttributes(attribute);
        String value = "";
        value = String.valueOf(presentation.getWidth());
        XmiWriter.addAttribute(attribute,"width", value);
        value = String.valueOf(presentation.getHeight());
        XmiWriter.addAttribute(attribute,"height", value);
    }

    /**
     * 子要素を書き出します。
     *
     * @throws SAXException SAX例外
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
    }

    /**
     *  ImageDigesterRulesのためのルールを定義します。
     *
     */
    public static void registerRules(){
        // Any RectPresentation element, at any depth, creates a RectPresentation, and the rules
        // after this one set properties on it.
        DigesterRules.addObjectCreate
        ("!*/RectPresentation",
         RectPresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("RectPresentation");

        EdgePresentationWriter.addPropertyRules(
        "RectPresentation"
        );

        // 以下のプロパティへセットするルール
        addSizeProperties("RectPresentation");

        // The baseColor element is read as an IColorValue with the point-array flag off, aimed at
        // the bodyColor property.
        DigesterRules.addCallMethodWithFlag(
        "!*/RectPresentation.baseColor",
        "bodyColor",
        IColorValue.class
        ,false);

    }

    /**
     * 大きさに関する標準プロパティのルールを定義します。
     *
     * @param imageType 識別子の文字列
     */
    public static void addSizeProperties(String imageType) {
        String patten = "!*/" + imageType;
        DigesterRules.addSetProperties(patten, "width", "width");
        DigesterRules.addSetProperties(patten, "height", "height");
    }

}
