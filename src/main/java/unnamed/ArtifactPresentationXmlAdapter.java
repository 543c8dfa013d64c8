/*
 * Writes an artifact presentation under its own element name and registers the rules that rebuild
 * it. Writing adds nothing beyond the classifier presentation writer; registerRules creates an
 * ArtifactPresentation and stacks the base, edge, size, label and classifier presentation rules on
 * the tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * 成果物プレゼンテーションの XML ライター。
 */
public class ArtifactPresentationXmlAdapter extends ClassifierPresentationHandler {

    public ArtifactPresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param artifactPresentation 成果物プレゼンテーション
     */
    public ArtifactPresentationXmlAdapter(IArtifactPresentation artifactPresentation) {
        super(artifactPresentation);
        elementName = "ArtifactPresentation";
        this.presentation = artifactPresentation;
    }

    private IArtifactPresentation presentation;

    /**
     * Only forwards to the superclass, so no attribute specific to artifacts is written.
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
    }

    public static void registerRules() {
        String tag = "ArtifactPresentation";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, ArtifactPresentation.class);
        XmiWriterBase.addBaseRules(tag);
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules(tag);
        //ノードプレゼンテーションDigesterルールの追加
        ImageDigesterRules.addSizeProperties(tag);
        //ラベルプレゼンテーションの追加
        LabelPresentationWriter.registerProperties(tag);
        //基本クラスプレゼンテーション
        ClassifierPresentationHandler.addPropertyRules(tag);
    }
}
