/*
 * Writes an association path presentation with the association presentation writer under its own
 * element name and registers the read rules. registerRules adds the base, edge and line rules used
 * for the anchor presentation, then maps four attributes to properties of the same name: the type
 * visibility of qualifier boxes A and B, and the visibility and direction of the association name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;

/**
 * 関連パスプレゼンテーションの XML ライター。
 */
public class AssociationPathPresentationXmlAdapter extends AssociationPresentationHandler {

    public AssociationPathPresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param associationPathPresentation 関連パスプレゼンテーション
     */
    public AssociationPathPresentationXmlAdapter(IAssociationPathPresentation associationPathPresentation) {
        super(associationPathPresentation);
        // No writing method is overridden here, so the output differs from the superclass writer
        // only in the element name.
        this.elementName = "AssociationPathPresentation";
        this.presentation = associationPathPresentation;
    }

    private IAssociationPathPresentation presentation;

    public static void registerRules() {
        String tag = "AssociationPathPresentation";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, AssociationPathPresentation.class);
        XmiWriterBase.addBaseRules(tag);
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules(tag);
        //関連クラス用プロパティ
        BinaryRelationPresentationHandler.registerLineProperties(tag);
        //関連パス固有のプロパティ
        String attr = "qualifierBoxATypeVisibility";
        // Each attribute maps to a property of the same name, so these attribute names are tied to
        // the property names of AssociationPathPresentation.
        String prop = "qualifierBoxATypeVisibility";
        digester.addSetProperties(absTag, attr, prop);
        attr = "qualifierBoxBTypeVisibility";
        prop = "qualifierBoxBTypeVisibility";
        digester.addSetProperties(absTag, attr, prop);
        //関連名の可視性を取得し設定します。
        attr = "nameDirectionVisible";
        prop = "nameDirectionVisible";
        digester.addSetProperties(absTag, attr, prop);
        //関連名の方向を取得し設定します。
        attr = "nameDirectionReverse";
        prop = "nameDirectionReverse";
        digester.addSetProperties(absTag, attr, prop);
    }
}
