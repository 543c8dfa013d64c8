package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * A tag and value pair attached to a model element.
 */
public interface UTaggedValue extends UModelElement {
	UName getTag();

	void setTag(UName tag);

	UUninterpreted getValue();

	void setValue(UUninterpreted value);

	/**
	 * The model element this tagged value is attached to.
	 */
	UModelElement getInvTaggedValue();

	void setInvTaggedValue(UModelElement element);
}
