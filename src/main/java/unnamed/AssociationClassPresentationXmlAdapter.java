/*
 * Writes an association class presentation with the classifier presentation writer and registers
 * read rules that add one list property. registerRules applies the same base, edge, size, label
 * and classifier rules as other classifier presentations, then reads the body of a child element
 * into the invisibleFeatures property.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;

import java.util.List;

/**
 * 関連クラスプレゼンテーションの XML ライター。
 */
public class AssociationClassPresentationXmlAdapter extends ClassifierPresentationHandler {

    public AssociationClassPresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param associationClassPresentation 関連クラスプレゼンテーション
     */
    public AssociationClassPresentationXmlAdapter(IAssociationClassPresentation associationClassPresentation) {
        super(associationClassPresentation);
        elementName = "AssociationClassPresentation";
        // Only the element name is set here; no writing method is overridden, so all output comes
        // from the superclass writer.
        this.presentation = associationClassPresentation;
    }

    private IAssociationClassPresentation presentation;

    public static void registerRules() {
        String tag = "AssociationClassPresentation";
        String absTag = "!*/" + tag;
        digester.addObjectCreate(absTag, AssociationClassPresentation.class);
        XmiWriterBase.addBaseRules(tag);
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules(tag);
        //ノードプレゼンテーションDigesterルールの追加
        ImageDigesterRules.addSizeProperties(tag);
        //ラベルプレゼンテーションの追加
        LabelPresentationWriter.registerProperties(tag);
        //基本クラスプレゼンテーション
        ClassifierPresentationHandler.addPropertyRules(tag);
        //関連クラス固有処理
        String attr = "inVisibleFeatures";
        // The element name is spelled inVisibleFeatures while the property is invisibleFeatures;
        // this rule maps between the two, so neither can be renamed alone.
        String propName = "invisibleFeatures";
        Class valueType = List.class;
        boolean isFrontTag = false;
        // The pattern is the element name plus .inVisibleFeatures, a child element of the
        // presentation whose body is set as a List value.
        digester.addBodyListProperty(absTag + "." + attr, propName, valueType, isFrontTag);
    }

}
