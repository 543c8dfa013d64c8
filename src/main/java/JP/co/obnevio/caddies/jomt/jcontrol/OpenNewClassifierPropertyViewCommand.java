package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.ModelTab;

/**
 * インスタンスやポートやライフラインやオブジェクトノードのプロパティビューで新規ボタンを押したとき、要素のあるパッケージに新しいクラスを作って
 * インスタンスのベースクラス（ポートの型）にし、そのクラスを別のウィンドウのプロパティビューで開く。
 * 他の「OpenNew…PropertyView」のコマンドは作ってつなぐ所（create）だけを置き換える。
 */
public class OpenNewClassifierPropertyViewCommand extends OpenNewPropertyViewCommand {

    /** タブの要素のために新しい要素を作ってつなぎ、作った要素を返す。つなげない要素なら null。トランザクションの中で呼ぶ */
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        UModelElement owner = tab.getModel();
        // Only instances, structural features, lifelines and object nodes get a new class.
        // Anything else returns null, and the command fails.
        if (!(owner instanceof UInstance) && !(owner instanceof UStructuralFeature) && !(owner instanceof UClassifierRole)
                && !(owner instanceof UObjectFlowState)) {
            return null;
        }
        // The class is created in the owner's package before it is linked to the owner.
        UClassifier created = PresentationInitializer.createClass(store, packageOf(owner), null);
        if (owner instanceof UClassifierRole) {
            // a lifeline's New button: the new class is the lifeline's base
            ((SimpleClassifierRole) SimpleUmlUtil.getSimpleUml(owner)).setBase(created);
        } else if (owner instanceof UObjectFlowState) {
            // an object node's (or activity parameter node's) base is the type of its classifier in state
            new SimpleClassifierInState(store, (UClassifierInState) ((UObjectFlowState) owner).getType()).setType(created);
        } else if (owner instanceof UInstance) {
            ((SimpleInstance) SimpleUmlUtil.getSimpleUml(owner)).addClassifier(created);
        } else {
            ((SimpleStructuralFeature) SimpleUmlUtil.getSimpleUml(owner)).setType(created);
        }
        return created;
    }

    /** element をたどって最初に出会うパッケージ。ライフラインのコラボレーションからは図のネームスペースへ、名前空間のないオブジェクトノードは図から */
    static UNamespace packageOf(UModelElement element) {
        // An object node with a view takes the namespace of its first view's diagram. Every other
        // element starts from its own namespace.
        UNamespace namespace = element instanceof UObjectFlowState && !element.getPresentations().isEmpty()
                ? ((UPresentation) element.getPresentations().get(0)).getDiagram().getNamespace() : element.getNamespace();
        // Climbs until it reaches a package. A collaboration with a diagram jumps to the diagram's
        // namespace. Null when no package is found.
        while (namespace != null && !(namespace instanceof UPackage)) {
            namespace = namespace instanceof UCollaboration && ((UCollaboration) namespace).getDiagram() != null
                    ? ((UCollaboration) namespace).getDiagram().getNamespace() : namespace.getNamespace();
        }
        return namespace;
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // A one-element array lets the lambda hand the created element out.
        UElement[] created = new UElement[1];
        // Fails when there is no model tab, the tab has no model, the transaction fails, or create
        // returns null. No view is opened then.
        if (tab == null || tab.getModel() == null
                || !CreateAttributeFromPropViewCommand.run(store -> created[0] = create(store, tab)) || created[0] == null) {
            setEndState(FAIL_END);
            return;
        }
        // the figure of the element shows its new base at once, as after a change in the property view
        ModelUpdateCommand.redrawDiagrams();
        setElement(created[0]);
        super.execute();
    }
}
