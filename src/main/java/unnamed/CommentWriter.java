/*
 * Writes a UML comment as an XMI Comment element with its encoded body and annotated elements, and
 * registers the rules that read comments back. When the export is driven by presentations, the
 * annotated elements come from note anchors among those presentations rather than from the model's
 * own list.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CommentWriter extends ElementHandler {
    private UComment comment;

    public CommentWriter(UComment model) {
        super(model);
        comment = model;
        elementName = "Comment";
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Comment", UCommentImp.class);
        ElementHandler.registerType("Comment");
        // The body attribute feeds the encodeBody property rather than body, while writeAttributes
        // writes the body through CollectionUtil.encodeString.
        DigesterRules.addSetProperties("!*/Comment", "body", "encodeBody");
        DigesterRules.addSetNext("!*/Comment.annotatedElement/?", "addAnnotatedElement", UModelElement.class.getName());
        // The second annotatedElement rule is registered while the rule namespace is switched to
        // another URI. The namespace is then set back to the UML one so that rules registered
        // afterwards stay under it.
        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
        DigesterRules.addSetNext("!*/Comment.annotatedElement/?", "addAnnotatedElement", UModelElement.class.getName());
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String body = comment.getBody();
        if (body != null) {
            body = CollectionUtil.encodeString(body);
            // An empty encoded body writes no attribute; when isMasked() holds, a non-empty
            // body is still written but as an empty string.
            if (body.length() > 0) {
                if (isMasked()) {
                    body = "";
                }
                XmiWriter.addXmiAttribute(atts, "body", body);
            }
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String qName = "Comment";
        String childName = "annotatedElement";

        List annotated = comment.getAnnotatedElement();
        if (annotated != null) {
            if (!deferred) {
                annotated = filterList(annotated);
            }
            // When presentations is set, the collected list replaces the list just filtered, so
            // filtering only shapes exports without presentations.
            if (presentations != null) {
                // presentationのレベルで指定されたcommentとelementのlinkを使う
                annotated = collectAnnotatedElements();
            }
            writeList(annotated, "org.omg.xmi.namespace.UML", qName, childName);
        }
    }

    /**
     * Adds the annotated element of each note anchor among the presentations whose first server's
     * model is this comment, compared by identity, and whose second server is also among the
     * presentations. An anchor whose second end lies outside the exported set is skipped. The
     * result may be empty, and it can hold an element more than once when several anchors point to
     * it.
     */
    private List collectAnnotatedElements() {
        List result = new ArrayList();
        Iterator it = presentations.iterator();
        while(it.hasNext()) {
            Object o = it.next();
            if (o instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) o;
                if (anchor.getServer(0).getModel() == comment
                        && presentations.contains(anchor.getServer(1))) {
                    result.add(anchor.getAnnotatedElement());
                }
            }
        }
        return result;
    }
}
