package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;

import unnamed.Command;

/**
 * クラスにテンプレートパラメータを一つ加える。パラメータの名前は既定の名前に通し番号を付けたもの。
 * 取り消しできない指定のときは、呼び出し側のトランザクションの中でそのまま作る。
 */
public class CreateTemplateParameterCommand extends Command {

    private UClassifier classifier;
    private boolean undoable = true;
    private UClassifierTemplateParameter created;

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    /**
     * Null until createParameter has run.
     */
    public UClassifierTemplateParameter getCreatedParameter() {
        return created;
    }

    /** clazz にテンプレートパラメータを作る */
    public UClassifierTemplateParameter createParameter(EntityStore store, UClassifier clazz) {
        // The project-wide counter goes up on every call: at 3 the name ends in 3, and the next
        // parameter, in any class, gets 4.
        created = new SimpleClassifierTemplateParameter(store).createTemplateParameter(clazz,
                CreateAttributeFromPropViewCommand.label("uml.template_parameter.label")
                        + CreateAttributeFromPropViewCommand.project().templateParameterNum++);
        return created;
    }

    @Override
    public void execute() {
        if (classifier == null) {
            setEndState(FAIL_END);
        } else if (!undoable) {
            // No transaction of its own: the caller must already have one open on the current
            // store.
            createParameter(MoveCommand.currentStore(), classifier);
        } else if (!CreateAttributeFromPropViewCommand.run(store -> createParameter(store, classifier))) {
            setEndState(FAIL_END);
        }
    }
}
