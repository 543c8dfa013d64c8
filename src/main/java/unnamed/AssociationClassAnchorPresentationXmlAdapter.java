/*
 * Writes an association class anchor presentation through the binary relation presentation writer,
 * changing only the element name, and registers its read rules. registerRules creates the anchor
 * object and adds base, edge and line property rules; unlike the node presentations, no size or
 * label rules are added.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;

/**
 * 関連クラスアンカープレゼンテーションの XML ライター。
 */
public class AssociationClassAnchorPresentationXmlAdapter extends BinaryRelationPresentationHandler {

    public AssociationClassAnchorPresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param associationClassAnchorPresentation 関連クラスアンカープレゼンテーション
     */
    public AssociationClassAnchorPresentationXmlAdapter(IAssociationClassAnchorPresentation associationClassAnchorPresentation) {
        super(associationClassAnchorPresentation);
        this.elementName = "AssociationClassAnchorPresentation";
        this.anchorPresentation = associationClassAnchorPresentation;
    }

    private IAssociationClassAnchorPresentation anchorPresentation;

    /**
     * The line property rules are the same ones the association path presentation uses, so both
     * elements read their line attributes alike.
     */
    public static void registerRules() {
        String tag = "AssociationClassAnchorPresentation";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, AssociationClassAnchorPresentation.class);
        XmiWriterBase.addBaseRules(tag);
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules(tag);
        //関連クラス用プロパティ
        BinaryRelationPresentationHandler.registerLineProperties(tag);
    }

}
