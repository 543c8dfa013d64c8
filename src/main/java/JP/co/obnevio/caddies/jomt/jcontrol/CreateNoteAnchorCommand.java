package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;

/**
 * ノート（線の元）から要素（線の先）へアンカーを引き、要素をノートのコメントの注釈先に加える。
 * アンカーはモデル要素を持たない。
 */
public class CreateNoteAnchorCommand extends CreateAssociationCommand {

    @Override
    protected boolean hasModel() {
        // false tells the base command that the anchor has no model element.
        return false;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Starting from anything but a note throws.
        if (!(sourcePresentation instanceof INotePresentation)) {
            throw new IllegalArgumentException("no note: " + sourcePresentation);
        }
        // The target is annotated only when the note's model is a comment and the target exists;
        // otherwise nothing changes.
        if (source instanceof UComment && target != null) {
            new SimpleComment(store, (UComment) source).addAnnotatedElement(target);
        }
        // The result is always null, matching hasModel returning false.
        return null;
    }
}
