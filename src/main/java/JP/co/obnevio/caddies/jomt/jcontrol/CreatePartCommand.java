package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * 合成構造図でクラスの中をクリックして、型の決まっていないパートを作る。入れ物はクラスでなければならない。
 */
public class CreatePartCommand extends CreateClassCommand {

    @Override
    public void execute() {
        // The holder's model becomes the part's owner, so a container that is not a classifier
        // fails before anything is made.
        if (container == null || !(container.getModel() instanceof UClassifier)) {
            setEndState(FAIL_END);
            return;
        }
        // The depth is set before super.execute, so the part is created already in front of its
        // class.
        if (presentation instanceof IJomtPresentation && container instanceof IJomtPresentation) {
            IJomtPresentation part = (IJomtPresentation) presentation;
            part.setDepth(depthInFrontOf((IJomtPresentation) container, part.getDepth()));
        }
        super.execute();
    }

    /**
     * A depth at which a part is drawn in front of the class that holds it: the diagram draws a
     * smaller depth on top, as its hit test finds it first.
     */
    public static int depthInFrontOf(IJomtPresentation holder, int depth) {
        // Example: holder at depth 5 and part at depth 7 gives 4. A part already at depth 2 keeps
        // 2.
        return Math.min(depth, holder.getDepth() - 1);
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        // The part is made in the holder's namespace with no type (null) and the holder as the
        // last argument.
        UClassifier owner = (UClassifier) container.getModel();
        return new SimpleAssociationEnd(store).createPart(owner.getNamespace(), null, owner);
    }
}
