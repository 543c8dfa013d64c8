/*
 * Models a UML connector as an association role with an owning classifier, which storeState and
 * restoreState keep under "o3". toString gives a special label for item flows, marked by the
 * tagged value "jude.sysml.itemflow" being "true". That label comes from the item property, or
 * else from the list of conveyed classifiers.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Hashtable;
import java.util.List;

public class UConnectorImp extends UAssociationRoleImp implements
		UConnector {

	static final long serialVersionUID = -3249357554074099150L;

	public static final String UNSPECIFIED = "<<Unspecified>>";

	public static final String BASE_DELETED = "Deleted";

	private UClassifier owner;

	public UConnectorImp() {
		// do nothing
	}

	//////////////////////////////////////////////////////////////////////////
	// owner(UAssociation, connectedElementRelationship ) roll
	//////////////////////////////////////////////////////////////////////////

	public UClassifier getOwner() {
		return owner;
	}

	public void setOwner(UClassifier objClassifier) {
		// setChanged runs before the assignment. Both happen on every call, even when the owner
		// does not change.
		setChanged();
		owner = objClassifier;
	}

	/**
	 * このオブジェクトの現在の状態を得ます。
	 */
	public void storeState(Hashtable attributes) {
		super.storeState(attributes);
		/*
		 * prop UConnectorImp owner UConnectorImp ownerの状態最初の文字列を保存します。（"o3"は
		 * キーです。） <p>
		 */
		if (owner != null) {
			// Nothing is written for a null owner, so restoreState keeps the current owner.
			attributes.put("o3", owner);
		}
	}

	/**
	 * 状態を復元します。
	 */
	public void restoreState(Hashtable attributes) {
		setChanged();
		UClassifier newOwner = (UClassifier) attributes.get("o3");
		if (newOwner != null) {
			owner = newOwner;
		}
		super.restoreState(attributes);
	}

	public List getMergeSubset() {
		// Appends the inherited connection list to the superclass's merge subset.
		final List ret = super.getMergeSubset();

		/* 自身要素のサブセット要素を追加します。 */
		ret.addAll(connection);

		return ret;
	}

	public String toString() {
		if (isItemFlow()) {
			return getNamePresentationLabel();
		} else {
			return super.toString();
		}
	}

	/*
	 * 接続しているプロパティがitemfrowかを判定します。
	 */
	private boolean isItemFlow() {
		// Only the exact body "true" counts as an item flow. Any other value, or no tagged value
		// at all, gives false.
		UTaggedValue taggedValue = ERModelUtils.getTaggedValue(this,
				"jude.sysml.itemflow");
		if (taggedValue != null) {
			return "true".equals(taggedValue.getValue().getBody());
		} else {
			return false;
		}
	}

	private String getNamePresentationLabel() {
		UConnectorImp itemConnector = this;
		// With an item property named speed of type Float, the label is "speed:Float". When the
		// type is undefined, it is "speed:UnknownType".
		UProperty itemProperty = ReflectionUtil.getItemProperty(itemConnector);
		String itemString = "";
		if (itemProperty != null) {
			if (ERModelUtils.isTypeUndefined(itemProperty)) {
				itemString = itemProperty.getNameString()
						+ ":"
						+ "UnknownType";
			} else {
				itemString = itemProperty.getNameString()
						+ ":"
						+ itemProperty.getType().getNameString();
			}
		} else {
			// Without an item property, the conveyed classifiers are joined by commas. [A, B, C]
			// gives "A,B,C", and an empty list gives "".
			List conveyElementList = ReflectionUtil.getItemFlowConveys(itemConnector);
			int i = 0;
			for (UClassifier clsfy : (List<UClassifier>) conveyElementList) {
				// The first classifier goes through the else branch without a leading comma. Every
				// later one is preceded by ",".
				if (i != 0) {
					itemString = itemString + ","
							+ clsfy.getNameString();
				} else if (i == conveyElementList.size() - 1 || i == 0) {
					itemString = itemString + clsfy.getNameString();
				}
				i++;
			}
		}
		return itemString;
	}
}
