package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

/**
 * Checks a new key for a tagged value: it must not be a reserved tag, nor the key of another tagged
 * value of the same owner.
 */
public class TaggedValueKeyValidator {

    /**
     * Throws UMLSemanticsException for a reserved key or a clash. With a null owner only the
     * reserved check runs. Self is skipped by identity, so a value that keeps its own key passes.
     */
    public static void validate(UModelElement owner, String key, UTaggedValue self) {
        if (SimpleTaggedValue.isInvalidateTaggedValue(key)) {
            throw new UMLSemanticsException("invalid tag key=\"" + key + "\"");
        }
        if (owner == null) {
            return;
        }
        for (Iterator it = owner.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue other = (UTaggedValue) it.next();
            // Tagged values that have no tag cannot clash.
            if (other != self && other.getTag() != null && key.equals(other.getTag().getName())) {
                throw new UMLSemanticsException("duplicate tag key=\"" + key + "\"");
            }
        }
    }
}
