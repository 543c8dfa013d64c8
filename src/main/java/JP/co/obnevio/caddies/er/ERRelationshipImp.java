package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ERリレーションシップ。接続 0 が親端、接続 1 が子端で、多対多は親端の多重度の上限で表す。
 */
public class ERRelationshipImp extends UAssociationImp implements ERRelationship {

	private static final long serialVersionUID = -6403624718843652275L;

	private boolean identifying = false;
	private List foreignKeys = new ArrayList();
	private ERIndex erIndex;

	public ERRelationshipEnd getParentRelationshipEnd() {
		// Connection 0 is always the parent end and connection 1 the child end. The order of the
		// connections decides which entity plays each role.
		return getEnd(0);
	}

	public ERRelationshipEnd getChildRelationshipEnd() {
		return getEnd(1);
	}

	private ERRelationshipEnd getEnd(int i) {
		List ends = getConnections();
		// Gives null when the connection is missing. A connection that is not an ERRelationshipEnd
		// throws ClassCastException.
		return ends.size() > i ? (ERRelationshipEnd) ends.get(i) : null;
	}

	public EREntity getParent() {
		ERRelationshipEnd end = getParentRelationshipEnd();
		return end == null ? null : (EREntity) end.getType();
	}

	public EREntity getChild() {
		ERRelationshipEnd end = getChildRelationshipEnd();
		return end == null ? null : (EREntity) end.getType();
	}

	public boolean isIdentifying() {
		// A many-to-many relationship is neither identifying nor non-identifying. The stored flag
		// is kept, so it applies again if the parent end stops being many.
		return identifying && !isMultiToMulti();
	}

	public void setIdentifying(boolean identifying) {
		this.identifying = identifying;
		setChanged();
	}

	public boolean isNonIdentifying() {
		return !identifying && !isMultiToMulti();
	}

	public boolean isMultiToMulti() {
		UMultiplicityRange range = getParentRange();
		// Only the upper bound of the first range is tested. For example, a parent end of 0..* or
		// 1..* makes the relationship many-to-many.
		return range != null && range.getUpper() == UMultiplicityRange.UNLIMITED;
	}

	/** 親が必須（親端の多重度の下限が 0 でない）なら true。図の親端と API の isParentRequired がこう読む。 */
	public boolean getParentOptionality() {
		UMultiplicityRange range = getParentRange();
		// A parent end without multiplicity counts as required. For example, 0..1 gives false and
		// 1 or 1..* gives true.
		return range == null || range.getLower() != 0;
	}

	private UMultiplicityRange getParentRange() {
		UAssociationEnd end = getParentRelationshipEnd();
		if (end == null) {
			return null;
		}
		UMultiplicity m = end.getMultiplicity();
		if (m == null || m.getMultiplicityRanges().isEmpty()) {
			return null;
		}
		return m.getMultiplicityRange(0);
	}

	public String getVerbPhraseParent() {
		ERRelationshipEnd end = getParentRelationshipEnd();
		// The end's name is its verb phrase. A missing end gives "".
		return end == null ? "" : end.getNameString();
	}

	public String getVerbPhraseChild() {
		ERRelationshipEnd end = getChildRelationshipEnd();
		return end == null ? "" : end.getNameString();
	}

	public List getFKs() {
		return foreignKeys;
	}

	public void addFK(ERAttribute fk) {
		if (!foreignKeys.contains(fk)) {
			foreignKeys.add(fk);
		}
		setChanged();
	}

	public void removeFK(ERAttribute fk) {
		foreignKeys.remove(fk);
		setChanged();
	}

	public ERIndex getERIndex() {
		return erIndex;
	}

	public void setERIndex(ERIndex index) {
		erIndex = index;
		setChanged();
	}

	/** 同じ名前空間のリレーションシップと物理名が重なれば ERException。 */
	public void ensureName(UModelElement element) {
		super.ensureName(element);
		// Only other relationships of the same namespace are compared on the physical name.
		if (element instanceof ERRelationship && element != this
				&& getNamespace() == element.getNamespace()) {
			ERAttributeImp.ensureAlias3(this, element);
		}
	}

	/** 依存型リレーションシップは自分自身を子にできない。 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		// Uses isIdentifying, so a many-to-many self-relationship passes even when the flag is
		// set.
		if (isIdentifying() && getParent() != null && getParent() == getChild()) {
			throw new ERException("er_identifying_relationship_self_error.message");
		}
	}

	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		ERRelationshipImp copy = (ERRelationshipImp) super.clone();
		copy.foreignKeys = JomtUtilities.getReferenceCollection(foreignKeys);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("i58", Boolean.valueOf(identifying));
		h.put("f59", CollectionUtil.copyList(foreignKeys));
		// Hashtable rejects null, so an unset index is stored as Boolean.FALSE.
		h.put("e60", erIndex == null ? (Object) Boolean.FALSE : erIndex);
	}

	public void restoreState(Hashtable h) {
		Boolean b = (Boolean) h.get("i58");
		if (b != null) {
			identifying = b.booleanValue();
		}
		List list = (List) h.get("f59");
		if (list != null) {
			foreignKeys = CollectionUtil.copyList(list);
		}
		// containsKey lets a stored FALSE clear the index, while a missing key keeps it.
		if (h.containsKey("e60")) {
			erIndex = ERAttributeImp.unwrap(h.get("e60"), ERIndex.class);
		}
		super.restoreState(h);
	}

	public boolean attributesEqual(UElement elem) {
		// Compares the stored flag, not isIdentifying. The other object must be an
		// ERRelationshipImp.
		return super.attributesEqual(elem) && elem instanceof ERRelationshipImp
			&& identifying == ((ERRelationshipImp) elem).identifying;
	}

	public void copyAttributes(UElement elem) {
		super.copyAttributes(elem);
		if (elem instanceof ERRelationshipImp) {
			identifying = ((ERRelationshipImp) elem).identifying;
		}
	}

	public String getSearchableTypeString() {
		return "ERRelationship";
	}
}
