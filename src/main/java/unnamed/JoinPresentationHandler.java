/*
 * Writes a join presentation as a JoinPresentation element, adding one swimlane-independence flag
 * to the pseudo-state output, and registers rules that read it back into a JoinPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * 合流を書き出すクラス。
 * 
 */
public class JoinPresentationHandler extends PseudoStatePresentationWriter {

    /** 合流プレゼンテーションを保持する。 */
    private IJoinPresentation presentation;

    /**
     * インスタンスを生成する。
     */
    public JoinPresentationHandler() {
    }

    /**
     * インスタンスを生成する。
     * 
     * @param p
     *            合流のオブジェクト
     */
    public JoinPresentationHandler(IJoinPresentation p) {
        super(p);

        /** 要素名を設定する。 */
        this.elementName = "JoinPresentation";

        /** 合流のオブジェクトを設定する。 */
        this.presentation = p;
    }

    /**
     * 属性を書込みする。
     * 
     * @param atts
     *            属性
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // Superclass attributes come first, then the flag as true or false.
        super.writeAttributes(atts);

        String v = String.valueOf(presentation.isSwimlaneIndependent());
        // The attribute is spelled isSwimlaneIndepent, and addRules reads that same spelling, so
        // the writer and reader must change together.
        XmiWriter.addAttribute(atts, "isSwimlaneIndepent", v);
    }

    /**
     * ルールを追加する。
     */
    public static void addRules() {
        final String in = "JoinPresentation";

        DigesterRules.addObjectCreate("!*/" + in, JoinPresentation.class);
        XmiWriterBase.addBaseRules(in);

        EdgePresentationWriter.addPropertyRules(in);
        ImageDigesterRules.addSizeProperties(in);
        LabelPresentationWriter.registerProperties(in);

        final String node = "!*/" + in;
        // Reads the flag written by writeAttributes into the swimlaneIndepent property of the
        // created JoinPresentation.
        DigesterRules.addSetProperties(node, "isSwimlaneIndepent",
                "swimlaneIndepent");
    }
}
