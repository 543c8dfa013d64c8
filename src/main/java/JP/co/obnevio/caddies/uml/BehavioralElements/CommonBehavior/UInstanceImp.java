package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UInstance.
 */
public class UInstanceImp extends UModelElementImp implements UInstance {

    /**
     * Serialization identity; changing it breaks reading instances serialized earlier.
     */
    static final long serialVersionUID = 2661732208L;

    /**
     * Each list starts empty, keeps insertion order and accepts duplicates; the getAll methods
     * return these lists themselves, so edits through them bypass setChanged.
     */
    protected List classifier = new ArrayList(0);
    protected List linkEnd = new ArrayList(0);
    protected List slot = new ArrayList(0);
    protected List ownedInstance = new ArrayList(0);
    protected List ownedLink = new ArrayList(0);
    /**
     * Null means no owner; storeState then writes no Instance.owner key.
     */
    protected UInstance owner = null;
    protected UComponentInstance componentInstance = null;

    public UInstanceImp() {
    }

    public List getAllClassifiers() {
        return classifier;
    }

    public void addClassifier(UClassifier value) {
        classifier.add(value);
        setChanged();
    }

    /**
     * Removes the first equal classifier only; setChanged runs even when nothing was removed.
     */
    public void removeClassifier(UClassifier value) {
        classifier.remove(value);
        setChanged();
    }

    /**
     * Singular name, unlike the other removeAll methods; callers must use it as spelled.
     */
    public void removeAllClassifier() {
        classifier.clear();
        setChanged();
    }

    public List getAllLinkEnds() {
        return linkEnd;
    }

    public void addLinkEnd(ULinkEnd value) {
        linkEnd.add(value);
        setChanged();
    }

    public void removeLinkEnd(ULinkEnd value) {
        linkEnd.remove(value);
        setChanged();
    }

    public void removeAllLinkEnds() {
        linkEnd.clear();
        setChanged();
    }

    public List getAllSlots() {
        return slot;
    }

    public void addSlot(UAttributeLink value) {
        slot.add(value);
        setChanged();
    }

    public void removeSlot(UAttributeLink value) {
        slot.remove(value);
        setChanged();
    }

    public void removeAllSlots() {
        slot.clear();
        setChanged();
    }

    public List getAllOwnedInstances() {
        return ownedInstance;
    }

    /**
     * Does not set the added instance's owner; call setOwner on it to keep both sides consistent.
     */
    public void addOwnedInstance(UInstance value) {
        ownedInstance.add(value);
        setChanged();
    }

    public void removeOwnedInstance(UInstance value) {
        ownedInstance.remove(value);
        setChanged();
    }

    public void removeAllOwnedInstances() {
        ownedInstance.clear();
        setChanged();
    }

    public List getAllOwnedLinks() {
        return ownedLink;
    }

    public void addOwnedLink(ULink value) {
        ownedLink.add(value);
        setChanged();
    }

    public void removeOwnedLink(ULink value) {
        ownedLink.remove(value);
        setChanged();
    }

    public void removeAllOwnedLinks() {
        ownedLink.clear();
        setChanged();
    }

    public UInstance getOwner() {
        return owner;
    }

    public void setOwner(UInstance owner) {
        this.owner = owner;
        setChanged();
    }

    public UComponentInstance getComponentInstance() {
        return componentInstance;
    }

    public void setComponentInstance(UComponentInstance componentInstance) {
        this.componentInstance = componentInstance;
        setChanged();
    }

    /**
     * Keys use the Instance. prefix so subclass keys such as ComponentInstance. can share h. Lists
     * are always written, the two references only when non-null because Hashtable rejects null
     * values.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("Instance.classifier", CollectionUtil.copyList(classifier));
        h.put("Instance.linkEnd", CollectionUtil.copyList(linkEnd));
        h.put("Instance.slot", CollectionUtil.copyList(slot));
        h.put("Instance.ownedInstance", CollectionUtil.copyList(ownedInstance));
        h.put("Instance.ownedLink", CollectionUtil.copyList(ownedLink));
        if (owner != null) {
            h.put("Instance.owner", owner);
        }
        if (componentInstance != null) {
            h.put("Instance.componentInstance", componentInstance);
        }
    }

    /**
     * Marks the element changed before reading anything, even if h holds no Instance keys;
     * superclass state is restored last.
     */
    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("Instance.classifier") != null) {
            classifier = CollectionUtil.copyList((List) h.get("Instance.classifier"));
        }
        if (h.get("Instance.linkEnd") != null) {
            linkEnd = CollectionUtil.copyList((List) h.get("Instance.linkEnd"));
        }
        if (h.get("Instance.slot") != null) {
            slot = CollectionUtil.copyList((List) h.get("Instance.slot"));
        }
        if (h.get("Instance.ownedInstance") != null) {
            ownedInstance = CollectionUtil.copyList((List) h.get("Instance.ownedInstance"));
        }
        if (h.get("Instance.ownedLink") != null) {
            ownedLink = CollectionUtil.copyList((List) h.get("Instance.ownedLink"));
        }
        if (h.get("Instance.owner") != null) {
            owner = (UInstance) h.get("Instance.owner");
        }
        if (h.get("Instance.componentInstance") != null) {
            componentInstance = (UComponentInstance) h.get("Instance.componentInstance");
        }
        super.restoreState(h);
    }

    /**
     * The five lists are replaced in the clone; owner and componentInstance are left as
     * super.clone produced them.
     */
    public Object clone() {
        UInstanceImp clone = (UInstanceImp) super.clone();
        clone.classifier = CollectionUtil.copyList(classifier);
        clone.linkEnd = CollectionUtil.copyList(linkEnd);
        clone.slot = CollectionUtil.copyList(slot);
        clone.ownedInstance = CollectionUtil.copyList(ownedInstance);
        clone.ownedLink = CollectionUtil.copyList(ownedLink);
        return clone;
    }
}
