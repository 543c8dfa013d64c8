/*
 * Wraps an Organization element of the business model, creating new ones in the entity store and
 * placing them in a namespace. Removal first removes each linked business and IT system through
 * its own wrapper, then the organization through the superclass. getDiagrams gathers the diagrams
 * among the owned elements and, when asked, descends into the other owned elements. The link
 * methods call prepareChange before changing the business or IT system lists.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.ITSystem;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.OrganizationImp;

import java.util.Iterator;
import java.util.List;

/**
 * 業務モデルの組織単位を扱うクラスです。
 */

public class SimpleOrganization extends SimpleNamespace {

	/**
	 * Set through setElement; most methods dereference it, so it must be bound first.
	 */
	protected Organization organization;

	SimpleOrganization() {
	}

    public SimpleOrganization(EntityStore entityStore){
        super ( entityStore );
    }

	public SimpleOrganization(EntityStore entityStore,
        Organization organization) {
		super(entityStore);
        this.setElement( organization );
	}

	public Organization createOrganization(UNamespace ns) {
		OrganizationImp organization = new OrganizationImp();
		entityStore.add(organization);
		setElement(organization);
		setNamespace(ns, organization);
		return organization;
	}

	/**
	 * Unlike SimpleObjectFlowState, null is accepted here and clears the field.
	 */
	void setElement(UElement element) {
		if (element instanceof Organization || element == null) {
			this.organization = (Organization) element;
		}
    super.setElement ( element );
	}

	/**
	 * Works on a snapshot array, and businesses without a wrapper are skipped rather than removed.
	 */
	public void removeAllBusinesses() {
		SimpleUmlUtil.setEntityStore(entityStore);
		SimpleUml simple = null;
		Object obj[] = this.organization.getBusinesses().toArray();
		for (int i = 0; i < obj.length; i++) {
			simple = SimpleUmlUtil
					.getSimpleUml((UModelElement) obj[i]);
			if (simple != null) {
				simple.remove();
			}
		}
	}

	public void removeAllITSystems() {
		SimpleUmlUtil.setEntityStore(entityStore);
		SimpleUml simple = null;
		Object obj[] = this.organization.getItSystems().toArray();
		for (int i = 0; i < obj.length; i++) {
			simple = SimpleUmlUtil
					.getSimpleUml((UModelElement) obj[i]);
			if (simple != null) {
				simple.remove();
			}
		}
	}

	/**
	 * The element is saved and bound again after the nested removals, so the superclass removes
	 * this organization.
	 */
	public void remove() {
		SimpleUmlUtil.setEntityStore(entityStore);
		EntityStore.prepareChange(organization);
		Organization deleteOrganization = this.organization;
        removeAllBusinesses();
        removeAllITSystems();
		setElement(deleteOrganization);
		super.remove();
	}

	public void validReferenceModel() {
		super.validReferenceModel();

	}

	public void validate() {
		super.validate();

	}

	/**
	 * Starts from the superclass's non-recursive list. With recursive set, each owned element that
	 * is not a diagram and has a wrapper adds its own recursive diagrams.
	 */
	public List getDiagrams(boolean recursive) {

		List allOwnedElements = this.organization.getAllOwnedElements();
		// 戻り値の用意
		List diagrams = super.getDiagrams(false);
		Iterator itElements = allOwnedElements.iterator();
		while (itElements.hasNext()) {
			UModelElement element = (UModelElement) itElements.next();
			if (element instanceof UDiagram) {
				diagrams.add(element);
			} else {
				if (recursive) {
					SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
					if (simple != null) {
						diagrams.addAll(simple.getDiagrams(true));
					}
				}
			}
		}
		return diagrams;

	}

	public void removeBusinesses(Business business) {
		EntityStore.prepareChange(organization);
		organization.removeBusinesses(business);
	}
	public void removeITSystems(ITSystem iTSystem) {
		EntityStore.prepareChange(organization);
		organization.removeITSystem(iTSystem);
	}
	public void addBusinesses(Business business) {
		EntityStore.prepareChange(organization);
		organization.addBusinesses(business);
	}
	public void addITSystems(ITSystem iTSystem) {
		EntityStore.prepareChange(organization);
		organization.addITSystem(iTSystem);
	}

}
