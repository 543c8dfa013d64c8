/*
 * Implements the substitutability flag, true by default, storing it under its own key in the state
 * table. attributesEqual compares the flag together with the parameter type's ID.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;
import java.util.List;

public class UClassifierTemplateParameterImp extends UTemplateParameterImp
		implements UClassifierTemplateParameter {
	static final long serialVersionUID = -2270413991799184102L;

	private boolean allowSubstitutable = true;

	public UClassifierTemplateParameterImp() {
		super();
	}

	public void setAllowSubstitutable(boolean allowSubstitutable) {
		this.allowSubstitutable = allowSubstitutable;

		setChanged();
	}

	public boolean allowSubstitutable() {
		return allowSubstitutable;
	}

	public void storeState(Hashtable elementTable) {
		super.storeState(elementTable);

		elementTable.put("a31", new Boolean(allowSubstitutable));
	}

	public void restoreState(Hashtable elementTable) {
		// A missing key keeps the current value; a stored Boolean sets the flag to whether it
		// equals TRUE.
		if (elementTable.get("a31") != null) {
			allowSubstitutable = (((Boolean) elementTable.get("a31"))
					.equals(Boolean.TRUE));
		}
		super.restoreState(elementTable);
	}

	public boolean attributesEqual(UElement rhs) {
		if (!super.attributesEqual(rhs))
			return false;

		if (!(rhs instanceof UClassifierTemplateParameter)) {
			return false;
		}

		UClassifierTemplateParameter other = (UClassifierTemplateParameter) rhs;
		if (allowSubstitutable() != other.allowSubstitutable()) {
			return false;
		}

		UClassifier thisUClassifier = getParameterType();
		UClassifier otherUClassifier = other.getParameterType();
		// Types match when both are null or both are non-null with equal IDs; a null type against
		// a set one gives false.
		if ((thisUClassifier == null && otherUClassifier != null)
				|| (thisUClassifier != null && otherUClassifier == null)
				|| (thisUClassifier != null && otherUClassifier != null && !thisUClassifier
						.getId().equals(otherUClassifier.getId()))) {
			return false;
		}

		return true;
	}

	public void ensureNoName() {
		// Validates the owned parametered element, then, if it has generalizations, only the
		// supertype of the first one; the cast requires that element to be a UClassifier.
		this.getOwnedParameteredElement().ensureWellFormed();
		{
			List uGenerizations = ((UClassifier) this.getOwnedParameteredElement())
					.getGeneralizations();

			if (!uGenerizations.isEmpty()) {
				((UGeneralization) uGenerizations.get(0)).getSupertype()
						.ensureWellFormed();
			}
		}
	}

}
