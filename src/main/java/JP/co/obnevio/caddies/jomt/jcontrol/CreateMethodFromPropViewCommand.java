package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択された操作の隣に新しい操作を作る。
 */
public class CreateMethodFromPropViewCommand extends Command {

    private UOperation target;
    private boolean before = false;

    /**
     * before=true puts the new operation ahead of the target.
     */
    public void setTarget(UOperation target, boolean before) {
        this.target = target;
        this.before = before;
    }

    @Override
    public void execute() {
        // the tab's Add... button: a new operation at the end of the tab's class
        UClassifier owner = CreateAttributeFromPropViewCommand.tabClass(event);
        // The Add path is taken only when no target was set.
        if (target == null && owner != null) {
            // methodNum is advanced inside the lambda before createOperation runs, so a failed
            // attempt still uses up a number.
            if (!CreateAttributeFromPropViewCommand.run(store -> new SimpleOperation(store).createOperation(owner,
                    CreateAttributeFromPropViewCommand.label("uml.operation.label") + CreateAttributeFromPropViewCommand.project().methodNum++))) {
                setEndState(FAIL_END);
            }
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        // An operation with no owner fails.
        if (target == null || target.getOwner() == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleOperation(store).createBrotherOperation(target, before))) {
            setEndState(FAIL_END);
        }
    }
}
