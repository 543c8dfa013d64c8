/*
 * Contract for objects that expose a list of UML tagged values and accept new ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * インターフェイス: TaggedValueHolder
 */
public interface TaggedValueHolder {

	List getTaggedValues();

	void addTaggedValue(UTaggedValue value);
}
