/*
 * Wraps a UML tagged value as an API tagged value. The getters read the tag name, the value body
 * and the owning element. The setters first check for a transaction and for editability, then
 * check the input. They make the change through a SimpleTaggedValue built on the current project's
 * entity store. Any failure comes back as an InvalidEditingException carrying a key and a message.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.imp.editor.TaggedValueKeyValidator;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ITaggedValue;

public class TaggedValueAdapter extends ClassifierImpl implements ITaggedValue {

    private UTaggedValue taggedValue = null;
    
    public TaggedValueAdapter(UTaggedValue modeElement) {
        super(modeElement);
        taggedValue = modeElement;
    }

    @Override
    public String getKey() {
        return taggedValue.getTag().getName();
    }

    @Override
    public String getValue() {
        return taggedValue.getValue().getBody();
    }

    @Override
    public IElement getOwner() {
        // The owner is the element that holds this tagged value, mapped to its API wrapper.
        return ElementPresentationMapper.getInstance().getElement(taggedValue.getInvTaggedValue());
    }

    @Override
    public void setKey(String value) throws InvalidEditingException {
        // These checks run before the argument is checked, so a call made outside a transaction
        // fails even when the key is bad.
        checkTransaction();
        checkEditable();

        // Only null and the empty string are rejected here; a key made only of spaces passes on to
        // the validator.
        if (value == null || "".equals(value)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");

        } else {
            try {
                TaggedValueKeyValidator.validate(taggedValue.getInvTaggedValue(), value, taggedValue);
            } catch (UMLSemanticsException umlse) {
                // A missing-name error maps to noNameError, and every other semantics error from
                // the validator is reported as a duplicate name.
                if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(umlse.getMessage())) {
                    throw new InvalidEditingException("noNameError", "Name of the element should be input.");
                } else {
                    throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
                }
            } catch (BadTransactionException ex) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                // Because this catch comes after the specific ones, it reports any other failure
                // as hasException with the original message.
                throw new InvalidEditingException("hasException", e.getMessage());
            }
            
            try {
                // The store comes from the global AppState, so a project must be open.
                JomtEntityStore model = AppState.projectContext.getProject().doc;
                SimpleTaggedValue stv = new SimpleTaggedValue(model, taggedValue);
                stv.setTag(value);
            } catch (BadTransactionException ex) {
                throw new InvalidEditingException("badTransaction", "Transaction should be set.");
            } catch (Exception e) {
                throw new InvalidEditingException("hasException", e.getMessage());
            }
        }
    }

    @Override
    public void setValue(String value) throws InvalidEditingException {
        checkTransaction();
        checkEditable();
        
        // Unlike setKey, an empty string is accepted here; only null is rejected, and no further
        // validation runs.
        if (value == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        try {
            JomtEntityStore model = AppState.projectContext.getProject().doc;
            SimpleTaggedValue stv = new SimpleTaggedValue(model, taggedValue);
            stv.setValue(value);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public String toString() {
        return taggedValue.toString();
    }
}
