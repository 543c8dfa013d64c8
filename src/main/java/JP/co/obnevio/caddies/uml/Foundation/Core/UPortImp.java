package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default port. Its provided interfaces are the suppliers of its realize usages, its required
 * interfaces the suppliers of its use usages.
 */
public class UPortImp extends UPropertyImp implements UPort {

	static final long serialVersionUID = -7061326393117519452L;

	/**
	 * A new port is a service port, is not a behavior port and is not conjugated.
	 */
	protected boolean isService = true;
	protected boolean isBehavior = false;
	protected boolean isConjugated = false;

	public UPortImp() {
		super();
	}

	public boolean isService() {
		return isService;
	}

	public void setIsService(boolean service) {
		isService = service;
		setChanged();
	}

	public boolean isBehavior() {
		return isBehavior;
	}

	public void setIsBehavior(boolean behavior) {
		isBehavior = behavior;
		setChanged();
	}

	public boolean isConjugated() {
		return isConjugated;
	}

	public void setIsConjugated(boolean conjugated) {
		isConjugated = conjugated;
		setChanged();
	}

	public List getProvidedInterfaces() {
		return getInterfaces(true);
	}

	public List getRequiredInterfaces() {
		return getInterfaces(false);
	}

	/**
	 * Builds a new list on every call. Only UUsage dependencies count, and of those only realize
	 * usages for provided or use usages for required; other usages are skipped. A supplier reached
	 * through two usages appears twice.
	 */
	private List getInterfaces(boolean provided) {
		List list = new ArrayList();
		for (Iterator it = getClientDependencys().iterator(); it.hasNext();) {
			UDependency dep = (UDependency) it.next();
			if (dep instanceof UUsage && (provided ? ClassifierUtil.isRealizeDependency(dep)
					: ClassifierUtil.isUseDependency(dep))) {
				list.addAll(dep.getSupplier());
			}
		}
		return list;
	}

	public String getSearchableTypeString() {
		return "Port";
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// Stored in the order service, behavior, conjugated. restoreState reads them back by the
		// same index, so the two methods must keep the same order.
		h.put("pt.p8", new boolean[] {isService, isBehavior, isConjugated});
	}

	public void restoreState(Hashtable h) {
		boolean[] flags = (boolean[]) h.get("pt.p8");
		if (flags != null) {
			isService = flags[0];
			isBehavior = flags[1];
			isConjugated = flags[2];
		}
		super.restoreState(h);
	}

	public boolean attributesEqual(UElement element) {
		if (!(element instanceof UPort) || !super.attributesEqual(element)) {
			return false;
		}
		UPort p = (UPort) element;
		return isService == p.isService() && isBehavior == p.isBehavior()
				&& isConjugated == p.isConjugated();
	}

	/**
	 * The element must be a UPort; the cast is not checked.
	 */
	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UPort p = (UPort) element;
		isService = p.isService();
		isBehavior = p.isBehavior();
		isConjugated = p.isConjugated();
	}
}
