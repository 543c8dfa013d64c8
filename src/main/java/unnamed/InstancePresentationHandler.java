/*
 * Writes an instance presentation as an InstancePresentation element with the label writer's
 * output plus two visibility flags, and registers matching read rules. writeAttributes and
 * addVisibilityRules use the same attribute names, instanceNameVisibility and
 * instanceTypeVisibility, so output and input stay in step.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * インスタンス を書き出すクラス。
 *
 */
public class InstancePresentationHandler
    extends LabelPresentationWriter {

    /** インスタンスプレゼンテーションのオブジェクトを保持する。 */
    private IInstancePresentation presentation;

    /**
     * インスタンスを構築する。
     */
    public InstancePresentationHandler() {
    }

    /**
     * インスタンスを構築する。
     * @param i インスタンスプレゼンテーションのオブジェクト
     */
    public InstancePresentationHandler(IInstancePresentation i) {

        super(i);

        /** 要素名を設定する。 */
        this.elementName = "InstancePresentation";

        /** インスタンスプレゼンテーションを設定する。 */
        this.presentation = i;
    }

    /**
     * 属性を書込みする。
     * @param atts 属性
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // Superclass attributes come first; the two visibility flags are appended after them as
        // their String.valueOf text.
        super.writeAttributes(atts);

        String v = String.valueOf(
            presentation.getInstanceNameVisibility());
        XmiWriter.addAttribute(
            atts, "instanceNameVisibility", v);
        v = String.valueOf(
            presentation.getInstanceTypeVisibility());
        XmiWriter.addAttribute(
            atts, "instanceTypeVisibility", v);
    }

    /**
     * ルールを追加する。
     */
    public static void addRules() {

        /** 要素名。 */
        final String in = "InstancePresentation";

        // The visibility rules are added last, after the base, property, size and label rules
        // shared with other presentation handlers.
        DigesterRules.addObjectCreate(
            "!*/" + in, InstancePresentation.class);
        XmiWriterBase.addBaseRules(in);
        EdgePresentationWriter.addPropertyRules(in);
        ImageDigesterRules.addSizeProperties(in);
        LabelPresentationWriter.registerProperties(in);
        addVisibilityRules(in);
    }

    /**
     * 要素名を指定して、ノードの可視設定
     * {@link DigesterRules#addSetProperties}にまとめて登録する。
     * @param node 現ノードからの相対指定
     */
    public static void addVisibilityRules(String node) {
        final String Nv = "instanceNameVisibility";
        final String Tv = "instanceTypeVisibility";

        final String node2 = "!*/" + node;
        DigesterRules.addSetProperties(node2, Nv, Nv);
        DigesterRules.addSetProperties(node2, Tv, Tv);
    }
}
