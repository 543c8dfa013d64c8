/*
 * Exposes a SysML unit classifier. The quantity kind comes from the first quantity-kind attribute
 * with a defined type, while symbol and definition URI live in tagged values. The tag setters
 * write through the classifier's simple wrapper. setQuantityKind instead builds a display text
 * from the kind's name and namespace and runs a property-view command without a transaction of its
 * own, mapping transaction failures and other exceptions to InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.control.SetQuantityKindFromPropViewCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IQuantityKind;
import com.fenralia.jude.api.inf.model.IUnit;

import java.util.Iterator;
import java.util.List;

public class UnitImpl extends ClassElement implements IUnit {

	public UnitImpl(UClassifier uUnit) {
		super(uUnit);
	}

	@Override
	public IQuantityKind getQuantityKind() {

		// Every structural feature is cast to an attribute while scanning.
		List structualFeature = classifier.getStructuralFeatures();
		Iterator iterator = structualFeature.iterator();

		while (iterator.hasNext()) {

			UAttribute uAttribute = (UAttribute) iterator.next();
			if (SysMLUtil.isQuantityKindAttribute(uAttribute)) {
				// Quantity-kind attributes whose type is undefined are skipped so a later
				// attribute with a type can still match; null is returned when none does.
				if (ERModelUtils.isTypeUndefined(uAttribute)) {
					continue;
				} else {

					IQuantityKind quantityKind = (IQuantityKind) ElementPresentationMapper
							.getInstance().getElement(uAttribute.getType());

					return quantityKind;
				}
			}

		}
		return null;
	}

	@Override
	public String getSymbol() {

		// Read through the inherited tagged-value helper.
		String symbol = getTaggedValue("jude.sysml.unit.symbol");
		return symbol;
	}

	@Override
	public String getDefinitionURI() {

		String definitionURI = getTaggedValue("jude.sysml.unit.definitionuri");
		return definitionURI;

	}

	@Override
	public void setSymbol(String symbol) throws InvalidEditingException {

		checkValidState();
		checkEditable();
		// Null is rejected; any other text, including an empty one, is stored.
		if (symbol == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		try {
			SimpleModelElement element = (SimpleModelElement) SimpleUmlUtil
					.getSimpleUml(classifier);
			element.setTaggedValue("jude.sysml.unit.symbol", symbol);
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	@Override
	public void setDefinitionURI(String definitionURI)
			throws InvalidEditingException {

		checkValidState();
		checkEditable();
		if (definitionURI == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		try {
			SimpleModelElement element = (SimpleModelElement) SimpleUmlUtil
					.getSimpleUml(classifier);
			element.setTaggedValue("jude.sysml.unit.definitionuri",
					definitionURI);
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}

	}

	@Override
	public void setQuantityKind(IQuantityKind quantityKind)
			throws InvalidEditingException {

		checkValidState();
		checkEditable();

		// A null quantity kind leaves the text empty, and that empty text is what the command
		// receives.
		String str = "";

		if (quantityKind != null) {

			str = quantityKind.getName();
			// For example, a kind named Length in namespace A.B gives "Length - A.B", and one with
			// no namespace gives just "Length".
			String namespace = quantityKind.getFullNamespace(".");

			if (!namespace.equals("")) {
				str += " - " + namespace;
			}

		}

		try {
			SetQuantityKindFromPropViewCommand command = new SetQuantityKindFromPropViewCommand();
			// The command is told not to use a transaction of its own.
			command.setUseTransaction(false);
			command.setTarget(classifier);
			command.setQuantityKindText(str);
			command.execute();

		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

}
