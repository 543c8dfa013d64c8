/*
 * Holds a simple state presentation for writing under the tag name SimpleStatePresentation, and
 * registers the Digester rules that rebuild one when reading. registerRules chains object creation
 * for any path ending in SimpleStatePresentation with base, edge, size and label property rules,
 * then the action visibility rule. registerAbstractRules and addPresentationRules let other
 * element names reuse only that last rule.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;

public class AbstractPresentationWriter extends TypeRulesRegistrar {

    /**
     * AbstractPresentationWriterを生成します。
     */
    public AbstractPresentationWriter(){}

    /**
     * AbstractPresentationWriterを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public AbstractPresentationWriter(ISimpleStatePresentation presentation){
        // The superclass gets the same object, and the field below keeps it with its
        // ISimpleStatePresentation type.
        super(presentation);
        elementName ="SimpleStatePresentation";
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private ISimpleStatePresentation presentation;

    /**
     *  AbstractPresentationWriterのためのルールを定義します。
     *
     */
    public static void registerRules(){
        DigesterRules.addObjectCreate
        ("!*/SimpleStatePresentation",
         SimpleStatePresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("SimpleStatePresentation");

        EdgePresentationWriter.addPropertyRules(
        "SimpleStatePresentation"
        );

        // 以下のプロパティへセットするルール
        ImageDigesterRules.addSizeProperties("SimpleStatePresentation");

        LabelPresentationWriter.registerProperties("SimpleStatePresentation");
        registerAbstractRules("SimpleStatePresentation");
    }

    public static void addPresentationRules(String name) {
        // Same effect as registerAbstractRules for the given element name.
        registerAbstractRules(name);
    }

    /** The simple state presentation rules for the element name (pins use them too). */
    public static void registerAbstractRules(String name) {
        TypeRulesRegistrar.addActionVisibilityRule(name);
    }

}
