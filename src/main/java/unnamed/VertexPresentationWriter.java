package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;

/**
 * StateVertexPresentationのXMI出力・読み込み担当。
 */
public class VertexPresentationWriter
    extends LabelPresentationWriter {

    /**
     * コンストラクタ。
     */
    public VertexPresentationWriter() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s IStateVertexPresentation
     */
    public VertexPresentationWriter(IStateVertexPresentation s) {
        // This is the base for the state handlers. Subclasses replace elementName after this
        // constructor runs.
        super(s);
        elementName = "StateVertexPresentation";
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {
        DigesterRules.addObjectCreate
            ("!*/StateVertexPresentation", StateVertexPresentation.class);
        addVertexRules("StateVertexPresentation");
    }

    /**
     * The rules are keyed by tag name, so each subclass registers the same groups again under its
     * own tag through this method.
     */
    public static void addVertexRules(String tagName) {
        XmiWriterBase.addBaseRules(tagName);
        EdgePresentationWriter.addPropertyRules(tagName);
        ImageDigesterRules.addSizeProperties(tagName);
        LabelPresentationWriter.registerProperties(tagName);
    }

}
