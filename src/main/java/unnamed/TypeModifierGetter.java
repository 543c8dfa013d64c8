package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Reads the type modifier of one template parameter substitution for the TemplateBindingImpl it
 * was created for.
 */
class TypeModifierGetter extends ClassifierImpl {
	final TemplateBindingImpl owner;
	TypeModifierGetter(TemplateBindingImpl owner, UElement uElement) {
		super(uElement);
		this.owner = owner;
	}

	/** The modifier kept in the substitution's "jude.type_modifier" tagged value; "" when unset. */
	String getTypeModifier() {
		return ((UModelElement) getUmlElement()).getTypeModifier();
	}
}
