/*
 * Writes a UML comment as an XMI Comment element that carries all its data in attributes. These
 * are the id, name and body taken from the comment text, uid, version, the unsolved flag and a
 * space-joined list of annotated element ids. writeAttributes here does not call the inherited
 * version first.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Write UML Comment element.
 *
 *
 */
public class CommentXmiWriter
    extends ElementHandler {

    private UComment comment;

    public CommentXmiWriter(UComment comment) {
        super(comment);
        this.comment = comment;
        elementName = "Comment";
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {

        // The id comes from XmiUtil.getId, not from the comment itself.
        String id = XmiUtil.getId(comment);
        writer.addAttribute(atts, "xmi.id", id);

        // name, body
        String body = comment.getBody();

        if (body != null) {
            // The body text is written as name even when it is empty, and name is never masked.
            writer.addAttribute(atts, "name", body);

            if (body.length() > 0) {
                // The attribute stays, but its text is blanked when isMasked() says so.
                if (isMasked()) {

                    body = "";
                }

                writer.addAttribute(atts, "body", body);
            }
        }
        // uid
        String uid = comment.getUid();

        if (uid != null) {
            writer.addAttribute(atts, "uid", uid);
        }
        // version
        int version = comment.getVersion();
        writer.addAttribute(atts, "version", String.valueOf(version));

        // unSolvedFlag
        boolean unsolvedFlag = comment.isUnsolvedFlag();
        writer.addAttribute(atts, "unSolvedFlag", String.valueOf(unsolvedFlag));
        // annotatedElement
        List annotatedElement = comment.getAnnotatedElement();
        String string = "";
        // Each id is prefixed by a space, so elements with ids a and b give " a b", and an empty
        // list gives "".
        for (int i = 0; i < annotatedElement.size(); i++) {
            UModelElement ne = (UModelElement) annotatedElement.get(i);
            string += " " + ne.getId();
        }
        writer.addAttribute(atts, "annotatedElement", string);
    }
}
