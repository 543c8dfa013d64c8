/*
 * Wraps a UML instance held in an entity store and keeps its two-way references consistent: each
 * change to classifiers, slots, link ends, owned links, owner or component instance marks the
 * touched elements modified and updates both sides. addClassifier first detaches the old
 * classifiers, then updateAllSlots rebuilds the slot list from the attributes of the first
 * classifier's ancestors plus those of all classifiers, dropping links whose attribute is gone and
 * creating links for new ones. setParameters and getParameters exchange this state through a map
 * under the same keys. remove tears down slots, classifier back-references, links and component
 * residency before the superclass removal, and validate checks that each reference is stored and
 * points back.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SimpleInstance
 * 
 */
public class SimpleInstance extends SimpleModelElement {

	/**
	 * <<Unspecified>>
	 */
	public static final String UNSPECIFIED = "<<Unspecified>>";
	/**
	 * Typed view of the wrapped element, set only by setElement; it stays null until setElement or
	 * createInstance runs, so most methods below need one of those called first.
	 */
	private UInstance uInstance;

	/**
	 * SimpleInstance
	 */
	SimpleInstance() {
		super();
	}

	/**
	 * <jp>コンストラクタです。
	 * 
	 * @param entityStore entityStore </jp> <en>Constructor.</en>
	 */
	public SimpleInstance(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * SimpleInstance
	 * 
	 * @param entityStore entityStore
	 * @param uInstance uInstance
	 */
	public SimpleInstance(EntityStore entityStore, UInstance uInstance) {
		super(entityStore);
		// Goes through the overridden setElement so both uInstance and the superclass element are
		// set.
		setElement(uInstance);
	}

	/**
	 * setElement
	 * 
	 * @param uModelElement エレメント
	 */
	@Override
	public void setElement(UElement uModelElement) {
		// A non-instance element still reaches the superclass but leaves uInstance unchanged,
		// while null clears it.
		if (uModelElement instanceof UInstance || uModelElement == null) {
			uInstance = (UInstance) uModelElement;
		}
		super.setElement(uModelElement);
	}

	/**
	 * createInstance
	 * 
	 * @param namespace 名前空間
	 * @param classifier 分類子
	 * @return インスタンス
	 */
	public UInstance createInstance(UNamespace namespace, UClassifier classifier) {
		// The new instance is registered in the store and made this wrapper's element before the
		// classifier is attached, so later calls on this wrapper act on it.
		UInstance instance = new UInstanceImp();
		entityStore.addEntity(instance);
		setElement(instance);

		// The classifier reference is set on both ends, the instance listing the classifier and
		// the classifier listing the instance in its inverse; no slots are created here, and a
		// null classifier leaves the instance unclassified.
		if (instance != null && classifier != null) {
			instance.addClassifier(classifier);
			EntityStore.markModified(classifier);
			classifier.addClassifierInv(instance);
		}
		return instance;
	}

	/**
	 * getAllClassifiers
	 * 
	 * @return すべての分類子
	 */
	public List getAllClassifiers() {
		// Throws NullPointerException when no element has been set.
		return uInstance.getAllClassifiers();
	}

	/**
	 * addClassifier
	 * 
	 * @param classifier 分類子
	 */
	public void addClassifier(UClassifier classifier) {
		// The given classifier replaces the previous ones rather than joining them; when old
		// classifiers existed their removal also deletes every slot, so updateAllSlots below
		// builds fresh links.
		removeClassifiers();

		if (classifier != null) {
			EntityStore.markModified(uInstance);
			uInstance.addClassifier(classifier);
			EntityStore.markModified(classifier);
			classifier.addClassifierInv(uInstance);
		}
		// Runs even for a null classifier, in which case no classifier remains and the else branch
		// removes all slots.
		updateAllSlots();
	}

	/**
	 * updateAllSlots
	 * 
	 */
	public void updateAllSlots() {
		EntityStore.markModified(uInstance);
		List classifiers = getAllClassifiers();
		if (classifiers != null && !classifiers.isEmpty()) {
			// Only the first classifier's ancestors are walked, but attributes of every classifier
			// are added after them; for example B generalizing A, with A holding x and B holding
			// y, gives [x, y].
			List attributes = getAllAttributes((UClassifier) classifiers.get(0));
			// Stale links are dropped before updateAttributeLinks snapshots the slots, so only
			// links still backed by an attribute can be reused.
			removeUnusedAttributeLink(attributes);
			updateAttributeLinks(attributes);
			notify(uInstance);
		} else
			removeAllSlots();
	}

	/**
	 * removeUnusedAttributeLink
	 * 
	 * @param attributes 属性
	 */
	private void removeUnusedAttributeLink(List attributes) {
		// Iterates an array copy because removeSlot changes the instance's slot list during the
		// loop; each dropped link is also removed through its SimpleUml wrapper.
		Object[] slots = uInstance.getAllSlots().toArray();
		UAttributeLink attributeLink = null;
		for (int i = 0; i < slots.length; i++) {
			attributeLink = (UAttributeLink) slots[i];
			if (!attributes.contains(attributeLink.getAttribute())) {
				uInstance.removeSlot(attributeLink);
				SimpleUml simpleUml =
						SimpleUmlUtil.getSimpleUml(attributeLink);
				simpleUml.remove();
			}
		}
	}

	/**
	 * updateAttributeLinks
	 * 
	 * @param attributes 属性
	 */
	private void updateAttributeLinks(List attributes) {
		// Snapshots the links, clears the slots and re-adds them in attribute order, so slot order
		// follows the attribute list; an attribute with no matching old link gets a new link
		// created against this instance.
		UAttributeLink[] oldAttributeLinks =
				(UAttributeLink[]) uInstance.getAllSlots().toArray(
						new UAttributeLink[0]);

		uInstance.removeAllSlots();
		UAttribute attribute = null;
		UAttributeLink attributeLink = null;

		for (Iterator i = attributes.iterator(); i.hasNext();) {
			attribute = (UAttribute) i.next();
			attributeLink = getAttributeLink(oldAttributeLinks, attribute);
			if (attributeLink == null) {
				new SimpleAttributeLink(entityStore).createAttributeLink(
						uInstance, attribute);
			} else {
				uInstance.addSlot(attributeLink);
			}
		}
	}

	/**
	 * 
	 * 
	 * @param attributeLinks UAttributeLink[]
	 * @param attribute UAttribute
	 * @return UAttributeLink
	 */
	private UAttributeLink getAttributeLink(
			UAttributeLink[] attributeLinks,
			UAttribute attribute) {
		// Matches by attribute identity and returns the first link found, or null.
		UAttributeLink attributeLink = null;
		for (int i = 0; i < attributeLinks.length; i++) {
			attributeLink = attributeLinks[i];
			if (attributeLink.getAttribute() == attribute) {
				return attributeLink;
			}
		}
		return null;
	}

	/**
	 * 
	 * @param attributeLinks List
	 * @param attribute UAttribute
	 */
	public void setNewValue(List attributeLinks, UAttribute attribute) {
		// For each link whose attribute is the given one (by identity), a fresh link for that
		// attribute is created on this instance; a non-null value is then moved onto the new link
		// and cleared on the old one, while a null value leaves the new link empty.
		for (int i = 0; i < attributeLinks.size(); i++) {
			UAttributeLink targetLink = (UAttributeLink) attributeLinks.get(i);
			if (attribute == targetLink.getAttribute()) {
				final UInstance value =
						targetLink.getValue() == null ? null : targetLink
								.getValue();
				final UAttributeLink newAt =
						new SimpleAttributeLink(entityStore)
								.createAttributeLink(uInstance, attribute, null);
				if (value != null) {
					EntityStore.markModified(newAt);
					newAt.setValue(value);

					EntityStore.markModified(targetLink);
					targetLink.setValue(null);
				}
			}
		}
	}

	/**
	 * getAllAttributes
	 * 
	 * @param classifier 分類子
	 * @return すべての属性
	 */
	private List getAllAttributes(UClassifier classifier) {
		List attributes = new ArrayList();
		attributes.addAll(getAllAttributesInAncestors(classifier));
		attributes.addAll(getAllAttributesInClass());
		return attributes;
	}

	/**
	 * getAllAttributesInClass
	 * 
	 * @return すべてのクラスの属性
	 */
	private List getAllAttributesInClass() {
		// Collects features of every classifier, not only the first, casting each to UAttribute,
		// so classifiers are expected to hold only attributes as structural features.
		List attributes = new ArrayList();
		List classifiers = getAllClassifiers();
		for (int i = 0; i < classifiers.size(); i++) {
			if (classifiers.get(i) instanceof UClassifier) {
				List attributeList = ((UClassifier) classifiers.get(i)).getStructuralFeatures();
				for (int j = 0; j < attributeList.size(); j++) {
					attributes.add((UAttribute) attributeList.get(j));
				}
			}
		}
		return attributes;
	}

	/**
	 * getAllAttributesInAncestors
	 * 
	 * @param classifier 分類子
	 * @return すべての属性
	 */
	private List getAllAttributesInAncestors(UClassifier classifier) {
		List ancestors = new ArrayList();
		List attributes = new ArrayList();
		// getAncestors fills the passed list and returns that same list.
		ancestors = getAncestors(classifier,ancestors);
		for (int i = 0; i < ancestors.size(); i++) {
			if (ancestors.get(i) instanceof UClassifier) {
				final List attributeList = ((UClassifier) ancestors.get(i)).getStructuralFeatures();
				for (int j = 0; j < attributeList.size(); j++) {
					attributes.add((UAttribute) attributeList.get(j));
				}
			}
		}
		return attributes;
	}

	/**
	 * removeAllSlots
	 * 
	 */
	public void removeAllSlots() {
		// Walks from the last slot back to the first, removing each link through a new wrapper,
		// then clears the instance's slot list; the reverse walk keeps lower indexes valid if a
		// wrapper's remove also drops the link from this list.
		List slots = uInstance.getAllSlots();
		for (int i = slots.size(); i > 0; i--) {
			UAttributeLink attributeLink = (UAttributeLink) slots.get(i - 1);

			SimpleAttributeLink simpleAttributeLink =
					new SimpleAttributeLink(entityStore, attributeLink);
			simpleAttributeLink.remove();
		}
		EntityStore.markModified(uInstance);
		uInstance.removeAllSlots();
	}

	/**
	 * addSlot
	 * 
	 * @param attributeLink 属性リンク
	 */
	public void addSlot(UAttributeLink attributeLink) {
		// Sets both directions, the instance listing the link and the link pointing back;
		// removeSlot undoes both.
		EntityStore.markModified(uInstance);
		uInstance.addSlot(attributeLink);
		EntityStore.markModified(attributeLink);
		attributeLink.setInstance(uInstance);
	}

	/**
	 * removeSlot
	 * 
	 * @param attributeLink 属性リンク
	 */
	public void removeSlot(UAttributeLink attributeLink) {
		EntityStore.markModified(uInstance);
		uInstance.removeSlot(attributeLink);
		EntityStore.markModified(attributeLink);
		attributeLink.setInstance(null);
	}

	/**
	 * addLinkEnd
	 * 
	 * @param linkEnd エンドポイント
	 */
	public void addLinkEnd(ULinkEnd linkEnd) {
		// Both sides are updated: the instance records the end and the end records the instance.
		EntityStore.markModified(uInstance);
		uInstance.addLinkEnd(linkEnd);
		EntityStore.markModified(linkEnd);
		linkEnd.setInstance(uInstance);
	}

	/**
	 * addOwnedLink
	 * 
	 * @param link リンク
	 */
	public void addOwnedLink(ULink link) {
		// The link is added to the instance's owned links and its owner set to this instance.
		EntityStore.markModified(uInstance);
		uInstance.addOwnedLink(link);
		EntityStore.markModified(link);
		link.setOwner(uInstance);
	}

	/**
	 * setOwner
	 * 
	 * @param owner 所有者
	 */
	public void setOwner(UInstance owner) {
		// Detaches from the previous owner's owned instances before attaching to the new owner; a
		// null owner only detaches.
		UInstance oldOwner = uInstance.getOwner();
		if (oldOwner != null) {
			EntityStore.markModified(oldOwner);
			oldOwner.removeOwnedInstance(uInstance);
		}
		EntityStore.markModified(uInstance);
		uInstance.setOwner(owner);
		if (owner != null) {
			EntityStore.markModified(owner);
			owner.addOwnedInstance(uInstance);
		}
	}

	/**
	 * remove
	 * 
	 */
	@Override
	public void remove() {
		// SimpleUmlUtil gets this store before any getSimpleUml lookups below; slots are removed
		// and classifiers drop their inverse while uInstance still lists them, then whole links at
		// this instance's ends and component residency go before the superclass removal.
		SimpleUmlUtil.setEntityStore(entityStore);
		EntityStore.markModified(uInstance);
		removeAllSlots();
		List classifierLists = getAllClassifiers();
		if (classifierLists != null) {
			Object[] classifiers = classifierLists.toArray();
			for (int i = 0; i < classifiers.length; i++) {
				if (classifiers[i] instanceof UClassifier) {
					UClassifier classifier = (UClassifier) classifiers[i];
					EntityStore.markModified(classifier);
					classifier.removeClassifierInv(uInstance);
				}
			}
		}
		removeAllLinkEnd();
		removeAllComponentInstance();
		super.remove();
	}

	public void removeAllComponentInstance() {
		// Handles the single component instance from getComponentInstance, clearing residency on
		// both sides; nothing happens when it is null.
		UComponentInstance componentInstance =
				uInstance.getComponentInstance();

		if (componentInstance != null) {
			EntityStore.markModified(componentInstance);
			componentInstance.removeResident(uInstance);
			uInstance.setComponentInstance(null);
		}
	}

	public void removeAllLinkEnd() {
		// Removes the whole link owning each end through its SimpleUml wrapper, not just the end;
		// null ends and links without a wrapper are skipped, and an array copy is iterated in case
		// removal changes the end list.
		Object[] linkEnds = uInstance.getAllLinkEnds().toArray();
		for (int i = 0; i < linkEnds.length; i++) {
			ULinkEnd linkEnd = (ULinkEnd) linkEnds[i];
			if (linkEnd != null) {
				SimpleUml simpleUml =
						SimpleUmlUtil.getSimpleUml(linkEnd.getLink());
				if (simpleUml != null)
					simpleUml.remove();
			}
		}
	}

	/**
	 * removeAllClassifiers
	 * 
	 */
	public void removeAllClassifiers() {
		// Classifiers' inverse references are not touched here, so callers clear them first as
		// removeClassifiers does; slots are removed too since they depend on the classifier.
		EntityStore.markModified(uInstance);
		uInstance.removeAllClassifier();
		removeAllSlots();
	}

	/**
	 * setParameters
	 * 
	 * @param paramMap パラメータマップ
	 */
	@Override
	public void setParameters(Map paramMap) {
		// The map must hold a list under c19; the UNSPECIFIED marker that getParameters writes for
		// an unclassified instance is stripped from that list itself, changing the caller's list.
		List classifiers = (List) paramMap.get("c19");

		if (classifiers.contains(SimpleInstance.UNSPECIFIED)) {
			classifiers.remove(SimpleInstance.UNSPECIFIED);
		}

		List links = (List) paramMap.get("o10");
		// An empty list after stripping makes the instance unclassified, and the owned links under
		// o10 are applied only when classifiers are present.
		if (classifiers.size() != 0) {
			setParamClassifier(classifiers, links);
		} else {
			removeClassifiers();
		}
		UComponentInstance componentInstance =
				(UComponentInstance) paramMap
						.get("r24");
		// A missing r24 entry leaves the current component instance as it is.
		if (componentInstance != null) {
			setComponentInstance(componentInstance);
		}
		super.setParameters(paramMap);
	}

	/**
	 * 
	 * 
	 * @param classifiers List
	 * @param links List
	 */
	private void setParamClassifier(List classifiers, List links) {
		// Each entry is compared with the classifier held before the loop and addClassifier runs
		// only when it differs, so resubmitting the same classifier keeps existing slots and
		// values; since addClassifier replaces, entries [B, C] on an unclassified instance end
		// typed C, and a non-classifier entry removes classifiers.
		UClassifier oldClassifier = getOldClassifier();
		UClassifier classifier = null;
		for (int i = 0; i < classifiers.size(); i++) {
			Object o = classifiers.get(i);
			if (o instanceof UClassifier) {
				classifier = (UClassifier) o;
				if (oldClassifier == null
						|| (oldClassifier != null && !oldClassifier
								.equals(classifier))) {
					addClassifier(classifier);
				}
			} else {
				removeClassifiers();
			}
		}
		// A null link list adds nothing.
		int sz = links != null ? links.size() : 0;
		for (int i = 0; i < sz; i++) {
			ULink link = (ULink) links.get(i);
			addOwnedLink(link);
		}
	}

	/**
	 * setComponentInstance
	 * 
	 * @param componentInstance
	 */
	public void setComponentInstance(UComponentInstance componentInstance) {

		// Requires a non-null component instance; the component lists this instance as resident
		// and the instance points back.
		EntityStore.markModified(componentInstance);
		componentInstance.addResident(uInstance);

		EntityStore.markModified(uInstance);
		uInstance.setComponentInstance(componentInstance);
	}

	/**
	 * getOldClassifier
	 * 
	 * @return UClassifier
	 */
	private UClassifier getOldClassifier() {
		// Returns the first classifier, or null when the list is null, empty, or starts with
		// something that is not a UClassifier.
		final List classifiers = uInstance.getAllClassifiers();
		if (classifiers == null || classifiers.size() == 0) {
			return null;
		}

		final Object o = classifiers.get(0);
		if (o instanceof UClassifier) {
			return (UClassifier) o;
		} else {
			return null;
		}
	}

	/**
	 * Depth-first walk up generalizations, collecting each supertype once into parents, which is
	 * both accumulator and result; self-generalizations and already-collected parents are skipped,
	 * which also ends cycles. Example: C to B, B to A and C to A, with C to B listed first, yields
	 * [B, A].
	 */
	protected static List getAncestors(UGeneralizableElement el, List parents) {

		List gens = el.getGeneralizations();

		for (Iterator i = gens.iterator(); i.hasNext();) {
			UGeneralization g = (UGeneralization) i.next();

			UGeneralizableElement parent = g.getSupertype();
			if (parent.equals(el))
				continue;
			if (parents.contains(parent))
				continue;
			if (parents.contains(parent))
				continue;

			parents.add(parent);

			getAncestors(parent, parents);
		}
		return parents;
	}

	/**
	 * removeClassifiers
	 * 
	 */
	private void removeClassifiers() {
		// An empty list returns without touching slots; each classifier drops this instance from
		// its inverse, and removeAllClassifiers clears the instance's classifiers and slots,
		// directly when an entry is not a UClassifier.
		List oldClassifiers = getAllClassifiers();
		if (oldClassifiers.isEmpty())
			return;

		for (int i = oldClassifiers.size(); i > 0; i--) {
			final Object o = oldClassifiers.get(i - 1);
			
			if (o instanceof UClassifier) {
				final UClassifier element = (UClassifier) o;
				EntityStore.markModified(element);
				element.removeClassifierInv(uInstance);
			} else {
				removeAllClassifiers();
				return;
			}
			
			removeAllClassifiers();
		}
	}

	/**
	 * getParameters
	 * 
	 * @return パラメータマップ
	 */
	@Override
	public Map getParameters() {
		// Builds the map setParameters reads: c19 holds a copy of the classifiers or, when there
		// are none, a list holding only UNSPECIFIED; s20, o10 and r24 hold the instance's slots,
		// owned links and component instance, each put in only when non-null.
		Map map = super.getParameters();
		List result = new ArrayList();
		result.addAll(getAllClassifiers());
		if (!result.isEmpty()) {
			map.put("c19", result);
		} else {
			result.add(0, SimpleInstance.UNSPECIFIED);
			map.put("c19", result);
		}

		List atributeLinks = uInstance.getAllSlots();
		if (atributeLinks != null) {
			map.put("s20", atributeLinks);
		}
		List links = uInstance.getAllOwnedLinks();
		if (links != null) {
			map.put("o10", links);
		}
		UComponentInstance componentInstance = uInstance.getComponentInstance();
		if (componentInstance != null) {
			map.put("r24", componentInstance);
		}
		return map;
	}

	/**
	 * valid UModelReference
	 * 
	 */
	@Override
	public void validReferenceModel() {
		// Re-establishes inverse references from what the instance holds: each classifier lists
		// the instance again, and each slot is added to the store, pointed back at this instance
		// and checked through validReferenceModel; owned instances, owned links and link ends are
		// then cleared rather than restored.
		super.validReferenceModel();

		List classifiers = getAllClassifiers();
		for (int i = 0; i < classifiers.size(); i++) {
			Object o = classifiers.get(i);
			if (o instanceof UClassifier) {
				UClassifier element = (UClassifier) o;
				EntityStore.markModified(element);
				element.addClassifierInv(uInstance);
			}
		}

		// One wrapper serves every slot, its element reset on each pass.
		SimpleAttributeLink simpleAttributeLink =
				new SimpleAttributeLink(entityStore);

		List attributeLinks = uInstance.getAllSlots();
		for (int i = 0; i < attributeLinks.size(); i++) {
			UAttributeLink attributeLink =
					(UAttributeLink) attributeLinks.get(i);
			entityStore.addEntity(attributeLink);
			attributeLink.setInstance(uInstance);

			simpleAttributeLink.setElement(attributeLink);
			simpleAttributeLink.validReferenceModel();
		}

		uInstance.removeAllOwnedInstances();
		uInstance.removeAllOwnedLinks();
		uInstance.removeAllLinkEnds();
	}

	/**
	 * changeMergeParent
	 * 
	 * @param newParent 親
	 */
	@Override
	public void changeMergeParent(UElement newParent) {

		// After the superclass handling, a UAttributeLink parent receives this instance as its
		// value; any other parent type causes nothing further.
		super.changeMergeParent(newParent);

		if (newParent instanceof UClassifier) {
			// Clsasifierが消えた場合何もしない。
		} else if (newParent instanceof UAttributeLink) {
			// AttributeLinkが未消去の場合

			UAttributeLink attributeLink = (UAttributeLink) newParent;

			SimpleAttributeLink simpleAttributeLink =
					new SimpleAttributeLink(entityStore, attributeLink);
			simpleAttributeLink.setValue(uInstance);
		}

	}

	/**
	 * removeElementFromEntityStore
	 * 
	 */
	@Override
	public void removeElementFromEntityStore() {
		// Each slot link leaves the store through its own wrapper before the superclass removes
		// the instance itself.
		List attributeLinks = uInstance.getAllSlots();
		final Iterator it = attributeLinks.iterator();
		while (it.hasNext()) {
			UAttributeLink attributeLink = (UAttributeLink) it.next();

			SimpleAttributeLink simpleAttributeLink =
					new SimpleAttributeLink(entityStore, attributeLink);
			simpleAttributeLink.removeElementFromEntityStore();
		}

		super.removeElementFromEntityStore();
	}

	/**
	 * For an instance parent, isKeep strips the parent's first classifier on both sides; otherwise
	 * changeBase moves the parent's classifier onto this instance.
	 */
	@Override
	public void resetMergeRelation(
			UElement parent,
			boolean isChangeRelation,
			boolean isKeep) {
		super.resetMergeRelation(parent, isChangeRelation, isKeep);

		if (parent instanceof UInstance) {
			UInstance target = (UInstance) parent;

			if (isKeep) {
				List classifiers = target.getAllClassifiers();
				if (!classifiers.isEmpty()) {
					UClassifier classifier = (UClassifier) classifiers.get(0);
					classifier.removeClassifierInv(target);
					target.removeAllClassifier();
				}
			} else {
				changeBase(uInstance, target);
			}
		}
	}

	/**
	 * @param base
	 * @param merge
	 */
	private void changeBase(UInstance base, UInstance merge) {
		// Only first classifiers are considered: nothing happens when both are unclassified or
		// their first classifiers share an id; otherwise base is untyped and gets merge's
		// classifier, whose inverse switches from merge to base, and merge is cleared. Example:
		// base typed A and merge typed B end with base typed B and merge unclassified.
		List baseClzs = base.getAllClassifiers();
		List mergeClzs = merge.getAllClassifiers();
		if (baseClzs.isEmpty() && mergeClzs.isEmpty()) {
			return;
		}

		if (!baseClzs.isEmpty() && !mergeClzs.isEmpty()) {
			UClassifier baseClz = (UClassifier) baseClzs.get(0);
			UClassifier mergeClz = (UClassifier) mergeClzs.get(0);

			if (baseClz.getId().equals(mergeClz.getId())) {
				return;
			}
		}

		if (!baseClzs.isEmpty()) {
			final Object o = baseClzs.get(0);
			if (o instanceof UClassifier) {
				((UClassifier) o).removeClassifierInv(base);
			}
			base.removeAllClassifier();
		}

		if (!mergeClzs.isEmpty()) {
			final Object o = mergeClzs.get(0);
			if (o instanceof UClassifier) {
				UClassifier clz = (UClassifier) o;
				base.addClassifier(clz);
				clz.removeClassifierInv(merge);
				clz.addClassifierInv(base);
			}
			merge.removeAllClassifier();
		}
	}

	/**
	 * 
	 * @return UPackage
	 */
	public UPackage getParentPackage() {
		return getParentPackage(uInstance);
	}

	/**
	 * validate
	 * 
	 */
	@Override
	public void validate() {
		// Each check reports problems through the inherited error-message helpers, and the
		// superclass checks run last.
		validateClassifier();
		validateLinkEnds();
		validateSlots();
		validateOwnedInstance();
		validateOwnedLinks();

		super.validate();
	}

	/**
	 * validateClassifier
	 * 
	 */
	private void validateClassifier() {
		// Each classifier must be in the store and list this instance in its inverse; every entry
		// is cast to UClassifier here.
		List classifiers = uInstance.getAllClassifiers();
		Iterator itClassifiers = classifiers.iterator();

		while (itClassifiers.hasNext()) {
			UClassifier classifier = (UClassifier) itClassifiers.next();
			if (!entityStore.containsEntity(classifier)) {
				entityStoreErrorMsg(classifier, "classifier");
			}
			if (!classifier.getClassifierInv().contains(uInstance)) {
				inverseErrorMsg(classifier, "classifier");
			}
		}
	}

	/**
	 * validateLinkEnds
	 * 
	 */
	private void validateLinkEnds() {
		// Each link end must be stored and point back at this instance.
		List linkEnds = uInstance.getAllLinkEnds();
		Iterator itLinkEnds = linkEnds.iterator();

		while (itLinkEnds.hasNext()) {
			ULinkEnd linkEnd = (ULinkEnd) itLinkEnds.next();
			if (!entityStore.containsEntity(linkEnd)) {
				entityStoreErrorMsg(linkEnd, "linkEnd");
			}
			if (linkEnd.getInstance() != uInstance) {
				inverseErrorMsg(linkEnd, "linkEnd");
			}
		}
	}

	/**
	 * validateSlots
	 * 
	 */
	private void validateSlots() {
		// Expects one slot per attribute gathered as updateAllSlots gathers them, zero with no
		// classifiers; for example two ancestor attributes plus one own attribute expect 3 slots,
		// and a different count is reported before each slot is checked.
		List classifiers = getAllClassifiers();
		int classifiersSize = 0;
		if (classifiers != null && !classifiers.isEmpty()) {
			List attributes =
					getAllAttributes((UClassifier) classifiers.get(0));
			classifiersSize = attributes.size();
		}
		List slots = uInstance.getAllSlots();

		if (slots.size() != classifiersSize) {
			sizeErrorMsg(slots, "slots");
		}

		Iterator itSlots = slots.iterator();

		while (itSlots.hasNext()) {
			UAttributeLink slot = (UAttributeLink) itSlots.next();
			if (!entityStore.containsEntity(slot)) {
				entityStoreErrorMsg(slot, "slot");
			}
			if (slot.getInstance() != uInstance) {
				inverseErrorMsg(slot, "slot");
			}
		}
	}

	/**
	 * validateOwnedInstance
	 * 
	 */
	private void validateOwnedInstance() {
		// Each owned instance must be stored and name this instance as its owner.
		List ownedInstances = uInstance.getAllOwnedInstances();
		Iterator itOwnedInstances = ownedInstances.iterator();
		while (itOwnedInstances.hasNext()) {
			UInstance instance = (UInstance) itOwnedInstances.next();
			if (!entityStore.containsEntity(instance)) {
				entityStoreErrorMsg(instance, "ownedInstance");
			}
			if (instance.getOwner() != uInstance) {
				inverseErrorMsg(instance, "ownedInstance");
			}
		}
	}

	/**
	 * validateOwnedLinks
	 * 
	 */
	private void validateOwnedLinks() {
		// Each owned link must be stored and name this instance as its owner.
		List ownedLinks = uInstance.getAllOwnedLinks();
		Iterator itOwnedLinks = ownedLinks.iterator();
		while (itOwnedLinks.hasNext()) {
			ULink link = (ULink) itOwnedLinks.next();
			if (!entityStore.containsEntity(link)) {
				entityStoreErrorMsg(link, "ownedLink");
			}
			if (link.getOwner() != uInstance) {
				inverseErrorMsg(link, "ownedLink");
			}
		}
	}
}
