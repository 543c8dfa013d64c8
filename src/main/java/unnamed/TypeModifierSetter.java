package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Sets the type modifier of one template parameter substitution for the TemplateBindingImpl it was
 * created for.
 */
class TypeModifierSetter extends ClassifierImpl {
	final TemplateBindingImpl owner;
	TypeModifierSetter(TemplateBindingImpl owner, UElement uElement) {
		super(uElement);
		this.owner = owner;
	}

	/** Stores the modifier in the substitution's "jude.type_modifier" tagged value. */
	void setTypeModifier(String modifier) {
		new SimpleModelElement(getEntityStore(), (UModelElement) getUmlElement())
				.setTaggedValue("jude.type_modifier", modifier);
	}
}
