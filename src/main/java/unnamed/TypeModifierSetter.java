package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Holds the TemplateBindingImpl it was created for.
 */
class TypeModifierSetter extends ClassifierImpl {
	final TemplateBindingImpl owner;
	TypeModifierSetter(TemplateBindingImpl owner, UElement uElement) {
		super(uElement);
		this.owner = owner;
	}
}
