package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;
import java.util.List;

/**
 * Default tagged value: a tag and its value, attached to one model element.
 */
public class UTaggedValueImp extends UModelElementImp implements UTaggedValue {

	static final long serialVersionUID = -1366498163328419410L;

	protected UName tag = new UName();
	protected UUninterpreted value = new UUninterpreted();
	protected UModelElement invTaggedValue;

	public UTaggedValueImp() {
		super();
	}

	public UName getTag() {
		return tag;
	}

	public void setTag(UName tag) {
		this.tag = tag;
		setChanged();
	}

	public UUninterpreted getValue() {
		return value;
	}

	public void setValue(UUninterpreted value) {
		this.value = value;
		setChanged();
	}

	/**
	 * Sets the value from its URL-encoded form (the XMI reader's "value" attribute).
	 */
	public void setEncodeValue(String value) {
		// The value is decoded before it is stored, so getValue returns the plain text.
		setValue(new UUninterpreted(CollectionUtil.urlDecode(value)));
	}

	public UModelElement getInvTaggedValue() {
		return invTaggedValue;
	}

	public void setInvTaggedValue(UModelElement element) {
		invTaggedValue = element;
		setChanged();
	}

	public String getSearchableNameString() {
		// Without a tag the search name is empty.
		return tag == null ? "" : tag.getName();
	}

	/**
	 * A tagged value is named by its tag, not by the name of a model element.
	 */
	public void ensureNoName() {
		// The tag must have a name that is not null or empty, whatever the model element name is.
		if (tag == null || tag.getName() == null || tag.getName().equals("")) {
			throw new UMLSemanticsException("model_element_no_name_error.message");
		}
	}

	public String getSearchableTypeString() {
		return "TaggedValue";
	}

	/**
	 * A tagged value is written under the element it is attached to.
	 */
	public UElement getXMINamespace() {
		return invTaggedValue;
	}

	public List getXMIReferenceElements() {
		List list = super.getXMIReferenceElements();
		// The attached element is listed as a reference.
		list.add(invTaggedValue);
		return list;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Tag, value and attached element share one array, so restoring writes all three together.
		h.put("tv.t0", new Object[] {tag, value, invTaggedValue});
	}

	public void restoreState(Hashtable h) {
		Object[] v = (Object[]) h.get("tv.t0");
		if (v != null) {
			tag = (UName) v[0];
			value = (UUninterpreted) v[1];
			invTaggedValue = (UModelElement) v[2];
		}
		super.restoreState(h);
	}

	public Object clone() {
		UTaggedValueImp copy = (UTaggedValueImp) super.clone();
		// The copy gets its own tag and value, built from the name and body, so renaming one does
		// not rename the other. The attached element is not changed here.
		copy.tag = tag == null ? null : new UName(tag.getName());
		copy.value = value == null ? null : new UUninterpreted(value.getBody());
		return copy;
	}

	public boolean attributesEqual(UElement element) {
		if (!(element instanceof UTaggedValue) || !super.attributesEqual(element)) {
			return false;
		}
		UTaggedValue t = (UTaggedValue) element;
		// The attached element is not compared, only tag and value.
		return JomtUtilities.isEqualAttribute(tag, t.getTag())
				&& JomtUtilities.isEqualAttribute(value, t.getValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UTaggedValue t = (UTaggedValue) element;
		// A null tag or value is copied as null. Otherwise new objects are built, so the two
		// elements share neither.
		tag = t.getTag() == null ? null : new UName(t.getTag().getName());
		value = t.getValue() == null ? null : new UUninterpreted(t.getValue().getBody());
	}
}
