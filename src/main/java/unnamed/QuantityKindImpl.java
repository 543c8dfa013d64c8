/*
 * Exposes a classifier as a quantity kind whose symbol and definition URI are stored as tagged
 * values on it. Reads go through the inherited getTaggedValue, with one fixed key per property.
 * Writes check editability and the transaction, reject null, then store the value through the
 * classifier's SimpleModelElement view under the same key, so a setter writes exactly where its
 * getter reads.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IQuantityKind;

public class QuantityKindImpl extends ClassElement implements IQuantityKind {

    public QuantityKindImpl(UClassifier uml) {
        super(uml);
    }

    @Override
    public String getSymbol() {
        return getTaggedValue("jude.sysml.quantitykind.symbol");
    }

    @Override
    public String getDefinitionURI() {
        return getTaggedValue("jude.sysml.quantitykind.definitionuri");
    }

    @Override
    public void setSymbol(String symbol) throws InvalidEditingException {
        // Both checks run before the null test, so a read-only element or a missing transaction is
        // reported even when the argument is also null.
        checkEditable();
        checkTransaction();
        if (symbol == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // The null rejection sits outside this try and keeps its parameterError code. Inside it, a
        // transaction failure becomes badTransaction, and any other exception becomes hasException
        // carrying the original message.
        try {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(classifier)).setTaggedValue("jude.sysml.quantitykind.symbol", symbol);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDefinitionURI(String definitionURI) throws InvalidEditingException {
        checkEditable();
        checkTransaction();
        if (definitionURI == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        try {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(classifier)).setTaggedValue("jude.sysml.quantitykind.definitionuri", definitionURI);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

}
