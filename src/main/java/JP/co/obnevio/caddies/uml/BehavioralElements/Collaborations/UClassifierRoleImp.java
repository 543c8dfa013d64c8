package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UClassifierRole.
 */
public class UClassifierRoleImp extends UClassifierImp implements UClassifierRole {

    static final long serialVersionUID = 3590958310L;

    protected UMultiplicity multiplicity = null;
    protected UClassifier base = null;
    protected List availableFeature = new ArrayList(0);
    protected List availableContent = new ArrayList(0);
    protected List conformingInstance = new ArrayList(0);
    protected List coveredBy = new ArrayList(0);
    protected List senderInv = new ArrayList(0);
    protected List receiverInv = new ArrayList(0);

    public UClassifierRoleImp() {
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        this.multiplicity = multiplicity;
        setChanged();
    }

    public UClassifier getBase() {
        return base;
    }

    public void setBase(UClassifier base) {
        this.base = base;
        setChanged();
    }

    public List getAvailableFeatures() {
        return availableFeature;
    }

    public void addAvailableFeature(UFeature value) {
        availableFeature.add(value);
        setChanged();
    }

    public void removeAvailableFeature(UFeature value) {
        availableFeature.remove(value);
        setChanged();
    }

    public void removeAllAvailableFeatures() {
        availableFeature.clear();
        setChanged();
    }

    public List getAvailableContents() {
        return availableContent;
    }

    public void addAvailableContent(UModelElement value) {
        availableContent.add(value);
        setChanged();
    }

    public void removeAvailableContent(UModelElement value) {
        availableContent.remove(value);
        setChanged();
    }

    public void removeAllAvailableContents() {
        availableContent.clear();
        setChanged();
    }

    public List getConformingInstance() {
        return conformingInstance;
    }

    public void addConformingInstance(UInstance value) {
        conformingInstance.add(value);
        setChanged();
    }

    public void removeConformingInstance(UInstance value) {
        conformingInstance.remove(value);
        setChanged();
    }

    public void removeAllConformingInstances() {
        conformingInstance.clear();
        setChanged();
    }

    public List getConveredBy() {
        return coveredBy;
    }

    public void addCoveredBy(UInteractionFragment value) {
        coveredBy.add(value);
        setChanged();
    }

    public void removeCoveredBy(UInteractionFragment value) {
        coveredBy.remove(value);
        setChanged();
    }

    public void removeAllCoveredBy() {
        coveredBy.clear();
        setChanged();
    }

    public List getSenderInvs() {
        return senderInv;
    }

    public void addSenderInv(UMessage value) {
        senderInv.add(value);
        setChanged();
    }

    public void removeSenderInv(UMessage value) {
        senderInv.remove(value);
        setChanged();
    }

    public void removeAllSenderInvs() {
        senderInv.clear();
        setChanged();
    }

    public List getReceiverInvs() {
        return receiverInv;
    }

    public void addReceiverInv(UMessage value) {
        receiverInv.add(value);
        setChanged();
    }

    public void removeReceiverInv(UMessage value) {
        receiverInv.remove(value);
        setChanged();
    }

    public void removeAllReceiverInvs() {
        receiverInv.clear();
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (multiplicity != null) {
            h.put("ClassifierRole.multiplicity", multiplicity);
        } else {
            h.put("ClassifierRole.multiplicity.null", Boolean.TRUE);
        }
        if (base != null) {
            h.put("ClassifierRole.base", base);
        } else {
            h.put("ClassifierRole.base.null", Boolean.TRUE);
        }
        h.put("ClassifierRole.availableFeature", CollectionUtil.copyList(availableFeature));
        h.put("ClassifierRole.availableContent", CollectionUtil.copyList(availableContent));
        h.put("ClassifierRole.conformingInstance", CollectionUtil.copyList(conformingInstance));
        h.put("ClassifierRole.coveredBy", CollectionUtil.copyList(coveredBy));
        h.put("ClassifierRole.senderInv", CollectionUtil.copyList(senderInv));
        h.put("ClassifierRole.receiverInv", CollectionUtil.copyList(receiverInv));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("ClassifierRole.multiplicity") != null) {
            multiplicity = (UMultiplicity) h.get("ClassifierRole.multiplicity");
        } else if (h.get("ClassifierRole.multiplicity.null") != null) {
            multiplicity = null;
        }
        if (h.get("ClassifierRole.base") != null) {
            base = (UClassifier) h.get("ClassifierRole.base");
        } else if (h.get("ClassifierRole.base.null") != null) {
            base = null;
        }
        if (h.get("ClassifierRole.availableFeature") != null) {
            availableFeature = CollectionUtil.copyList((List) h.get("ClassifierRole.availableFeature"));
        }
        if (h.get("ClassifierRole.availableContent") != null) {
            availableContent = CollectionUtil.copyList((List) h.get("ClassifierRole.availableContent"));
        }
        if (h.get("ClassifierRole.conformingInstance") != null) {
            conformingInstance = CollectionUtil.copyList((List) h.get("ClassifierRole.conformingInstance"));
        }
        if (h.get("ClassifierRole.coveredBy") != null) {
            coveredBy = CollectionUtil.copyList((List) h.get("ClassifierRole.coveredBy"));
        }
        if (h.get("ClassifierRole.senderInv") != null) {
            senderInv = CollectionUtil.copyList((List) h.get("ClassifierRole.senderInv"));
        }
        if (h.get("ClassifierRole.receiverInv") != null) {
            receiverInv = CollectionUtil.copyList((List) h.get("ClassifierRole.receiverInv"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        UClassifierRoleImp clone = (UClassifierRoleImp) super.clone();
        clone.availableFeature = CollectionUtil.copyList(availableFeature);
        clone.availableContent = CollectionUtil.copyList(availableContent);
        clone.conformingInstance = CollectionUtil.copyList(conformingInstance);
        clone.coveredBy = CollectionUtil.copyList(coveredBy);
        clone.senderInv = CollectionUtil.copyList(senderInv);
        clone.receiverInv = CollectionUtil.copyList(receiverInv);
        return clone;
    }

    public String getSearchableTypeString() {
        return "ClassifierRole";
    }
}
