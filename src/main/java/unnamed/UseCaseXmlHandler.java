/*
 * Writes a use case's extend, include and extension point children on top of the classifier
 * output, and registers the rules that rebuild a UUseCaseImp with those children and its
 * generalizations when reading. writeChildren writes inherited children first, then each list in
 * turn. The deferred flag decides whether the extend and include lists first pass through
 * filterList. It also decides whether extension points are written at all.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

import org.xml.sax.SAXException;

public class UseCaseXmlHandler extends ClassifierWriter {
    /** このインスタンスが使用しているuseCaseオブジェクトです。*/
    private UUseCase useCase;

    /**
     * このクラスを初期化します。
     * 
     * @param useCase このインスタンスが使用しているuseCaseオブジェクトです。
     */
    public UseCaseXmlHandler(UUseCase useCase) {
        super(useCase);

        this.useCase = useCase;
        // This is set after super so the inherited classifier writer emits the UseCase name.
        elementName = "UseCase";
    }

    /**
     * UseCaseに関するルールを登録します。
     */
    public static void registerUseCaseRules() {
        DigesterRules.addObjectCreate("!*/UseCase", UUseCaseImp.class);

        ElementHandler.registerType("UseCase");
        AttributeRuleRegistry.addFlagRules("UseCase");
        ClassifierWriter.addPropertyRules("UseCase");

        // <UML:UseCase.extend> には拡張関係を表す <UML:Extend> 要素
        // が含まれる
        DigesterRules.addSetNext("!*/UseCase.extend/?", "addExtend", UExtend.class
                .getName());
        // The include and extensionPoint patterns pair with the UseCase.include and
        // UseCase.extensionPoint names that writeChildren emits.
        DigesterRules.addSetNext("!*/UseCase.include/?", "addInclude", UInclude.class
                .getName());
        DigesterRules.addSetNext("!*/UseCase.extensionPoint/?", "addExtensionPoint",
                UExtensionPoint.class.getName());

        // <UML:GeneralizableElement.generalization> には汎化関係を表す
        // <UML:Generalization> 要素が含まれる
        DigesterRules.addSetNext("!*/UseCase/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());

        // Specializations use the same UGeneralization type as generalizations but go to
        // addSpecialization. writeChildren here writes no specialization element.
        DigesterRules.addSetNext("!*/UseCase/GeneralizableElement.specialization/?",
                "addSpecialization", UGeneralization.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        // u holds the UML namespace string. Child names are q + "." + l, so the first one is
        // UseCase.extend.
        String u = "org.omg.xmi.namespace.UML";
        String q = "UseCase";
        String l = "";

        l = "extend";
        List extend = useCase.getExtend();

        if (extend != null) {
            // When deferred is false, the list is replaced by the result of filterList before
            // writing; when it is true, the list is written as returned. A null list writes
            // nothing in either case.
            if (!deferred) {
                extend = filterList(extend);
            }
            writeElements(extend, u, q, l);
        }

        l = "include";
        List include = useCase.getInclude();

        if (include != null) {
            if (!deferred) {
                include = filterList(include);
            }
            writeElements(include, u, q, l);
        }

        l = "extensionPoint";
        List extensionPoints = useCase.getExtensionPoints();

        // 拡張点はすべてを出力する場合のみ書き出す
        if (extensionPoints != null && deferred) {
            // Extension points are written with writeContents, while extend and include use
            // writeElements.
            writeContents(extensionPoints, u, q, l);
        }
    }
}
