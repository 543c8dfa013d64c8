package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * プロパティビューの表で Ctrl+上 を押したとき、選択された属性（操作、テンプレートパラメータ、
 * タグ付き値）を一つ上へ移す。下へ移すコマンドは move だけを置き換える。
 * 対象が渡されなければ、コマンドを送ったプロパティビューのタブで選ばれている属性を移す。どちらもなければ失敗にする。
 */
public class UpAttributeFromPropViewCommand extends Command {

    /**
     * Either a caller sets this or execute fills it. Once filled, it is kept for any later
     * execution of this instance.
     */
    protected UModelElement target;

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    /** 対象を一つ動かす */
    protected void move(SimpleClassifier owner, UModelElement element) {
        // Other kinds of element are not moved, and nothing here sets a failure for them.
        if (element instanceof UAttribute) {
            owner.upAttribute((UAttribute) element);
        } else if (element instanceof UOperation) {
            owner.upOperation((UOperation) element);
        } else if (element instanceof UTemplateParameter) {
            owner.upTemplateParameter((UTemplateParameter) element);
        }
    }

    /** タグ付き値を一つ動かす */
    protected void move(SimpleModelElement owner, UTaggedValue tv) {
        owner.upTaggedValue(tv);
    }

    @Override
    public void execute() {
        // Subclasses fill target first, so this lookup runs only when they found nothing.
        if (target == null) {
            // Without a target, the attribute selected in the property view tab that sent the
            // command is moved.
            Object selected = DeleteAttributeFromPropViewCommand.first(new DeleteAttributeFromPropViewCommand(), event);
            // A selection that is not a model element leaves target null, which ends in FAIL_END
            // below.
            target = selected instanceof UModelElement ? (UModelElement) selected : null;
        }
        if (target == null || !CreateAttributeFromPropViewCommand.run(store -> {
            if (target instanceof UTaggedValue) {
                UTaggedValue tv = (UTaggedValue) target;
                // The tagged value is moved among those of the element it is attached to.
                move((SimpleModelElement) SimpleUmlUtil.getSimpleUml(tv.getInvTaggedValue()), tv);
                return;
            }
            // The owner is the signature's template for a template parameter and the owner for an
            // attribute. Anything else is taken as an operation.
            UModelElement owner = target instanceof UTemplateParameter
                    ? (UModelElement) ((UTemplateParameter) target).getSignatrue().getTemplate()
                    : target instanceof UAttribute ? ((UAttribute) target).getOwner() : ((UOperation) target).getOwner();
            move((SimpleClassifier) SimpleUmlUtil.getSimpleUml((UClassifier) owner), target);
        })) {
            setEndState(FAIL_END);
        }
    }
}
