package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;

import java.util.List;

import unnamed.ModelHyperlink;

/**
 * Adds hyperlinks to, and removes them from, a model element (as "jude.hyperlink" tagged values) or
 * a presentation, for the API's hyperlink methods.
 */
public class HyperlinkEditor {

    public static IHyperlink createFileHyperlink(IExObservable owner, String name, String path,
            String bookmark) throws InvalidEditingException {
        return add(owner, Hyperlink.FILE, name, path, bookmark);
    }

    /**
     * A URL link has an empty path; an empty or null URL is refused, because add requires a
     * non-empty name.
     */
    public static IHyperlink createURLHyperlink(IExObservable owner, String url, String description)
            throws InvalidEditingException {
        return add(owner, Hyperlink.URL, url, "", description);
    }

    /**
     * A model link keeps the target's ID as its name; the sub-target name goes into the comment.
     */
    public static IHyperlink createElementHyperlink(IExObservable owner, IElement element,
            String subTargetName) throws InvalidEditingException {
        if (element == null) {
            throw parameterError();
        }
        // The target is stored by its ID, not its name.
        return add(owner, Hyperlink.MODEL, element.getId(), "", subTargetName);
    }

    /**
     * Only hyperlinks made by this class (ModelHyperlink) are accepted.
     */
    public static void deleteHyperlink(IHyperlink hyperlink) throws InvalidEditingException {
        if (!(hyperlink instanceof ModelHyperlink)) {
            throw parameterError();
        }
        Hyperlink link = ((ModelHyperlink) hyperlink).getHyperlink();
        IExObservable owner = link.getOwner();
        // On a model element the link lives as a "jude.hyperlink" tagged value, and only the first
        // one whose body matches the link's string is removed.
        if (owner instanceof UModelElement) {
            List taggedValues = ((UModelElement) owner).getTaggedValue();
            for (int i = 0; i < taggedValues.size(); i++) {
                UTaggedValue tv = (UTaggedValue) taggedValues.get(i);
                if (tv.getTag().getName().equals("jude.hyperlink")
                        && link.getTaggedValueString().equals(tv.getValue().getBody())) {
                    // Returning at once also keeps the loop from going on over a list that has
                    // just lost an entry.
                    new SimpleTaggedValue(AppState.projectContext.getCurrentProject().doc, tv).remove();
                    return;
                }
            }
        } else if (owner instanceof IUPresentation) {
            ((IUPresentation) owner).removeHyperlink(link);
            return;
        }
        // Reached when no tagged value matches or the owner is of neither kind.
        throw parameterError();
    }

    private static IHyperlink add(IExObservable owner, String type, String name, String path,
            String comment) throws InvalidEditingException {
        // Path and comment are not checked here, only owner and name.
        if (owner == null || name == null || name.isEmpty()) {
            throw parameterError();
        }
        Hyperlink link = new Hyperlink();
        link.setType(type);
        link.setName(name);
        link.setPath(path);
        link.setComment(comment);
        link.setOwner(owner);
        // The link exists only in memory until it is synced to its owner.
        HyperlinkUtil.syncHyperlinkToOwner(link);
        return new ModelHyperlink(link);
    }

    private static InvalidEditingException parameterError() {
        return new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
    }
}
