package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * Base of the plug-in API's model elements: wraps one UML element and holds the checks that
 * every editing method runs first.
 */
public abstract class ClassifierImpl implements IElement {

    private final UElement umlElement;

    public ClassifierImpl(UElement umlElement) {
        // Any UElement can be wrapped, but only model elements have an owner, stereotypes, tags or
        // presentations here.
        this.umlElement = umlElement;
    }

    public UElement getUmlElement() {
        return umlElement;
    }

    public UModelElement getModelElement() {
        // Throws ClassCastException when the wrapped element is not a model element; the other
        // methods test for this first.
        return (UModelElement) umlElement;
    }

    @Override
    public String getId() {
        return umlElement.getId();
    }

    @Override
    public IElement getOwner() {
        return namespaceElement();
    }

    /** The element's namespace. */
    public IElement getContainer() {
        return namespaceElement();
    }

    private IElement namespaceElement() {
        if (umlElement instanceof UModelElement) {
            UNamespace namespace = ((UModelElement) umlElement).getNamespace();
            // a lifeline or link in a diagram's collaboration belongs to what the diagram belongs to
            if (namespace instanceof UCollaboration && ((UCollaboration) namespace).getDiagram() != null) {
                return ElementPresentationMapper.getInstance().getElement(((UCollaboration) namespace).getDiagram().getOwnerModelElement());
            }
            return ElementPresentationMapper.getInstance().getElement(namespace);
        }
        // An element that is not a model element has no owner.
        return null;
    }

    @Override
    public String[] getStereotypes() {
        List names = new ArrayList();
        if (umlElement instanceof UModelElement) {
            List l = ((UModelElement) umlElement).getStereotypes();
            for (int i = 0; i < l.size(); i++) {
                names.add(((UStereotype) l.get(i)).getNameString());
            }
        }
        // Gives an empty array, never null, when there are no stereotypes or the element is not a
        // model element.
        return (String[]) names.toArray(new String[names.size()]);
    }

    @Override
    public void removeStereotype(String stereotypeName) throws InvalidEditingException {
        // Checks run in a fixed order (transaction, edition, read-only), so a caller with several
        // problems sees the transaction error. An element that is not a model element then returns
        // quietly.
        checkTransaction();
        checkEditable();
        checkModifiable();
        if (!(umlElement instanceof UModelElement)) {
            return;
        }
        SimpleModelElement sme = new SimpleModelElement(getEntityStore(), (UModelElement) umlElement);
        UStereotype st = sme.getStereotype(stereotypeName);
        // An unknown stereotype name is ignored without an exception.
        if (st != null) {
            sme.removeStereotype(st);
        }
    }

    @Override
    public String getTaggedValue(String key) {
        if (umlElement instanceof UModelElement) {
            UTaggedValue tv = ((UModelElement) umlElement).getTaggedValue(key);
            // A tag with no value reads as null, the same as a missing tag.
            if (tv != null && tv.getValue() != null) {
                return tv.getValue().getBody();
            }
        }
        return null;
    }

    @Override
    public IPresentation[] getPresentations() throws InvalidUsingException {
        List l = new ArrayList();
        if (umlElement instanceof UModelElement) {
            l = ElementPresentationMapper.getInstance().wrapPresentations(((UModelElement) umlElement).getPresentations());
        }
        // Gives an empty array, not null, when the element is not a model element.
        return (IPresentation[]) l.toArray(new IPresentation[0]);
    }

    protected JomtEntityStore getEntityStore() {
        // This is always the current project's store. With no project open, reading doc throws
        // NullPointerException.
        return AppState.projectContext.getProject().doc;
    }

    /** The editing API is refused in the community edition (target name "J"). */
    public void checkEditable() throws InvalidEditingException {
        if (MessageBundles.getTargetName().equals("J")) {
            throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
        }
    }

    /** Edits need an open transaction. */
    public void checkTransaction() throws InvalidEditingException {
        // This also goes through getEntityStore, so it needs an open project.
        if (!getEntityStore().isInTransaction()) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
    }

    /** A read-only element can't be changed. */
    public void checkModifiable() throws InvalidEditingException {
        if (umlElement.isReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
    }

    /** The element must still stand in the open project. */
    public void checkValidState() throws InvalidEditingException {
        // The project is tested first; the || keeps getEntityStore from being reached when no
        // project is open, where it would throw.
        if (AppState.projectContext.getProject() == null || !getEntityStore().containsEntity(umlElement)) {
            throw new InvalidEditingException("invalidObject", "Target has been deleted or its project is closed.");
        }
    }

    /** A project must be open for editing. */
    public void checkProjectEditable() throws InvalidEditingException {
        if (AppState.projectContext.getProject() == null) {
            throw new InvalidEditingException("noProject", "No project is open.");
        }
    }
}
