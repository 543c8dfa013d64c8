package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Holds the TemplateBindingImpl it was created for.
 */
class TypeModifierGetter extends ClassifierImpl {
	final TemplateBindingImpl owner;
	TypeModifierGetter(TemplateBindingImpl owner, UElement uElement) {
		super(uElement);
		this.owner = owner;
	}
}
