package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * コメントの注釈対象のうち、ストアから削除された要素を外す。
 */
public class CorrectModelForCommentAnnotatedElementCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        int count = 0;
        for (Iterator it = entities(doc, UComment.class).iterator(); it.hasNext();) {
            UComment comment = (UComment) it.next();
            // A copy of the annotated elements, because entries are removed inside the loop. Null
            // entries are removed and counted as well.
            for (Iterator ae = new ArrayList(comment.getAnnotatedElement()).iterator(); ae.hasNext();) {
                UModelElement element = (UModelElement) ae.next();
                if (element == null || !doc.contains(element)) {
                    // prepareChange is called on the comment before each removal.
                    JomtEntityStore.prepareChange(comment);
                    comment.removeAnnotatedElement(element);
                    count++;
                }
            }
        }
        return count;
    }
}
