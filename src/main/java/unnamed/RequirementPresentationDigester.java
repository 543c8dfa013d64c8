/*
 * Writes a requirement presentation as a RequirementPresentation element in a fixed namespace, and
 * registers the rules that read it back. write opens the element with the inherited attributes
 * plus three visibility flags and then emits the XMI id. close must follow, after any child
 * output, to end the same element. registerRules layers object creation with base, edge, size,
 * label and classifier property rules, then maps the three flag attributes back to properties.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RequirementPresentationDigester extends ClassifierPresentationHandler {

    /**
     * RequirementPresentationDigesterを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public RequirementPresentationDigester(IRequirementPresentation presentation){
        super(presentation);
        elementName ="RequirementPresentation";
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private IRequirementPresentation presentation;

    /**
     * タグを書き出します。
     *
     * @exception SAXException SAX例外
     */
    @Override
    public void write() throws SAXException{
        //タグの出力
        String typeName = elementName;
        AttributesImpl attribute = new AttributesImpl();
        // The attributes are collected before startElement because SAX takes all of them when the
        // element opens.
        writeAttributes(attribute);
        XmiWriter.startElement(
        "http://objectclub.esm.co.jp/Jude/namespace/",
        typeName,
        attribute);

        writeXmiId();
    }

    /**
     * 属性をセットします。
     *
     * @param attribute 属性
     */
    @Override
    protected void writeAttributes(AttributesImpl attribute) {
        // Inherited attributes come first. Each flag is then added as the string "true" or "false"
        // from String.valueOf.
        super.writeAttributes(attribute);
        String value = "";
        value = String.valueOf(presentation.isRequirementTextIDBlockVisible());
        XmiWriter.addAttribute(attribute,"requirementTextIDBlockVisibility", value);
        value = String.valueOf(presentation.isRequirementTextVisible());
        XmiWriter.addAttribute(attribute,"requirementTextVisibility", value);
        value = String.valueOf(presentation.isRequirementIdVisible());
        XmiWriter.addAttribute(attribute,"requirementIdVisibility", value);
    }

    /**
     * タグを書き出します。
     *
     * @exception SAXException SAX例外
     */
    @Override
    public void close() throws SAXException{

        //タグの終了
        String typeName = elementName;
        // The namespace and name must match those in write, because this ends the element that
        // write opened.
        XmiWriter.endElement(
        "http://objectclub.esm.co.jp/Jude/namespace/",
        typeName);
    }

    /**
     *  RequirementPresentationDigesterのためのルールを定義します。
     *
     */
    public static void registerRules(){
        DigesterRules.addObjectCreate
        ("!*/RequirementPresentation",
         RequirementPresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("RequirementPresentation");

        EdgePresentationWriter.addPropertyRules(
        "RequirementPresentation"
        );

        // 以下のプロパティへセットするルール
        ImageDigesterRules.addSizeProperties("RequirementPresentation");

        LabelPresentationWriter.registerProperties("RequirementPresentation");

        ClassifierPresentationHandler.addPropertyRules("RequirementPresentation");

        addVisibilityProperties("RequirementPresentation");
    }

    /**
     * テキスト関連可視フラグに関する標準プロパティのルールを定義します。
     *
     * @param activeType 識別子の文字列
     */
    public static void addVisibilityProperties(String activeType) {
        // Each flag attribute sets the property of the same name. These names must stay equal to
        // the ones writeAttributes emits, or a written file cannot read its flags back. Example:
        // requirementIdVisibility="false" sets requirementIdVisibility to false.
        String patten = "!*/" + activeType;
        DigesterRules.addSetProperties(patten, "requirementTextIDBlockVisibility", "requirementTextIDBlockVisibility");
        DigesterRules.addSetProperties(patten, "requirementTextVisibility", "requirementTextVisibility");
        DigesterRules.addSetProperties(patten, "requirementIdVisibility", "requirementIdVisibility");
    }

}
