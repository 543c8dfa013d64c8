/*
 * Models a dependency between client and supplier model elements, each kept as a list, plus a
 * free-text description. Each setter, add and remove method calls setChanged after editing.
 * storeState writes the description and both lists into a Hashtable, and restoreState reads back
 * only the keys present; each then hands over to the superclass. clone, the XMI lists and the
 * survive-together list carry both ends. equivalent compares only the first client and the first
 * supplier, and isHideDependency inspects the inherited tagged values.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UDependencyImp extends URelationshipImp implements UDependency {

    static final long serialVersionUID = -8676524611798251432L;
    /**
     * Starts as the empty string; setDescription accepts null, and storeState then leaves the
     * description out of the snapshot.
     */
    protected String description = "";
    /**
     * Initial capacity 1; equivalent reads index 0 of this list and of client, so both need an
     * element before a comparison.
     */
    protected List supplier = new ArrayList(1);
    protected List client = new ArrayList(1);

	public UDependencyImp() {
	}

    /**
     * <b>UDependency</b>の<i>description</i>プロパティを取得します。
     * <br>
     * （<i>Dependency</i>の<i>describing</i>を取得します。
     *
     * @return <b>UDependency</b>の<i>description</i>プロパティ（String）
     */
    @Override
    public String getDescription() {
		return description;
	}

    /**
     * <b>UDependency</b>の<i>description</i>プロパティを設定します。
     * <br>
     * （<i>Dependency</i>の<i>describing</i>を設定します。
     *
     * @param description <b>UDependency</b>の<i>description</i>プロパティ（String）
     */
    @Override
    public void setDescription(String description) {
		this.description = description;
		setChanged();
	}

    @Override
    public List getSupplier() {
		return supplier;
	}

    @Override
    public void addSupplier(UModelElement supplier) {
		this.supplier.add(supplier);
		setChanged();
	}

    @Override
    public void removeSupplier(UModelElement supplier) {
		this.supplier.remove(supplier);
		setChanged();
	}

	@Override
	public void removeAllSuppliers() {
		this.supplier.clear();
		setChanged();
	}

	@Override
	public List getClient() {
		return client;
	}

    @Override
    public void addClient(UModelElement client) {
		this.client.add(client);
		setChanged();
	}

    @Override
    public void removeClient(UModelElement client) {
		this.client.remove(client);
		setChanged();
	}

    @Override
    public void removeAllClients() {
		this.client.clear();
		setChanged();
	}


    @Override
    public void storeState(Hashtable h) {
		// Hashtable rejects null values, so null fields are left out; restoreState then keeps the
		// current value for a missing key.
		if (description != null) {
			h.put("d1", description);
		}
		if (supplier != null) {
			h.put("s4", CollectionUtil.copyList(supplier));
		}
		if (client != null) {
			h.put("c4", CollectionUtil.copyList(client));
		}
		super.storeState(h);
	}

    @Override
    public void restoreState(Hashtable h) {
	    // Each key is applied only when present, so a snapshot lacking a key leaves that field
	    // unchanged.
	    String x = (String) h.get("d1");
		if (x != null) {
			description = x;
		}
		List y = (List) h.get("s4");
		if (y != null) {
			supplier = CollectionUtil.copyList(y);
		}
		y = (List) h.get("c4");
		if (y != null) {
			client = CollectionUtil.copyList(y);
		}
		super.restoreState(h);
	}

	@Override
	public Object clone() {
		UDependencyImp model = (UDependencyImp) super.clone();
		model.description = description;
		model.supplier = JomtUtilities.getReferenceCollection(supplier);
		model.client = JomtUtilities.getReferenceCollection(client);
		return model;
	}

	/**
	 * 最下位の(終端)UModelElementが返してくる一意に決まるタイプ名称を返す。
	 * @return String タイプ名称文字列
	 */
	@Override
	public String getSearchableTypeString() {
		return "Dependency";
	}

	/**
	 * 終端のUElementが自身と一致するかを判定する。 内容とタイプが合っているかを判定する。
	 */
	@Override
	public boolean equivalent(UElement element) {
		// Expects both dependencies to hold at least one client and one supplier: only element 0
		// of each list is compared, so extra ends are ignored. Example: client A with supplier B
		// here, against client A2 with supplier B2 there, gives true when B is equivalent to B2
		// and A to A2.
		if (super.equivalent(element) && element instanceof UDependency) {
			UDependency model = (UDependency) element;
			UElement ca = (UElement) model.getClient().get(0);
			UElement sa = (UElement) model.getSupplier().get(0);
			UElement ownClient = (UElement) getClient().get(0);
			return ((UElement) getSupplier().get(0)).equivalent(sa)
					&& ownClient.equivalent(ca);
		} else {
			return false;
		}
	}

	@Override
	public List getXMIReferenceElements() {
		List result = super.getXMIReferenceElements();
		// Clients are appended before suppliers, after whatever the superclass list already holds.
		result.addAll(client);
		result.addAll(supplier);
		return result;
	}

	@Override
	public List getXMISubset() {
		List result = super.getXMISubset();
		result.addAll(client);
		result.addAll(supplier);
		return result;
	}

	@Override
	public List getSurviveTogetherElements(boolean includeAll, List result) {
		// UDependencyは内包するUElementなし
		super.getSurviveTogetherElements(includeAll, result);

		List sub = new ArrayList();
		// With includeAll false the sub list stays empty, so neither end is pulled in.
		if (includeAll) {
			// 添付element含む(クライアント含む)場合はsupplierとclientをsubにセット
			sub.addAll(client);
			sub.addAll(supplier);
		}

		addSubElementsIntoSurviveTogetherElements(includeAll, result, sub);
		return result;
	}

	@Override
	public boolean attributesEqual(UElement clone) {
		if (super.attributesEqual(clone)) {
			// Reached only after the superclass check passes; the cast requires the argument to be
			// a UDependency.
			UDependency model = (UDependency) clone;
			return JomtUtilities.isEqualAttribute(description, model
					.getDescription());
		} else {
			return false;
		}
	}

	@Override
	public void copyAttributes(UElement clone) {
		super.copyAttributes(clone);
		description = ((UDependency) clone).getDescription();
	}

	/**
	 * 依存関係が非表示に設定されているかを返します。
	 */
	@Override
	public boolean isHideDependency() {
		// Only the tag's name is checked, so any tagged value named hiddenDependency hides the
		// dependency whatever its value; each tagged value must have a tag with a name.
		List list = getTaggedValue();
		if (list == null) {
			return false;
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			UTaggedValue value = (UTaggedValue) i.next();
			if (value.getTag().getName().equals("hiddenDependency")) {
				return true;
			}
		}
		return false;
	}
}
