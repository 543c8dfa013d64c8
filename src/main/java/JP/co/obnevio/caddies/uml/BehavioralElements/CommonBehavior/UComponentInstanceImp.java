package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UComponentInstance.
 */
public class UComponentInstanceImp extends UInstanceImp implements UComponentInstance {

    static final long serialVersionUID = 56292946L;

    /**
     * Residents in the order added; getAllResidents returns this list itself, so edits through it
     * skip setChanged.
     */
    protected List resident = new ArrayList(0);
    protected UNodeInstance nodeInstance = null;

    public UComponentInstanceImp() {
    }

    public List getAllResidents() {
        return resident;
    }

    /**
     * Does not call setComponentInstance on the resident; that back reference must be set
     * separately.
     */
    public void addResident(UInstance value) {
        resident.add(value);
        setChanged();
    }

    public void removeResident(UInstance value) {
        resident.remove(value);
        setChanged();
    }

    public void removeAllResidents() {
        resident.clear();
        setChanged();
    }

    public UNodeInstance getNodeInstance() {
        return nodeInstance;
    }

    public void setNodeInstance(UNodeInstance nodeInstance) {
        this.nodeInstance = nodeInstance;
        setChanged();
    }

    /**
     * ComponentInstance. keys sit beside the Instance. keys that UInstanceImp writes into the same
     * table, and are added after super has written its own.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("ComponentInstance.resident", CollectionUtil.copyList(resident));
        if (nodeInstance != null) {
            h.put("ComponentInstance.nodeInstance", nodeInstance);
        }
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("ComponentInstance.resident") != null) {
            resident = CollectionUtil.copyList((List) h.get("ComponentInstance.resident"));
        }
        if (h.get("ComponentInstance.nodeInstance") != null) {
            nodeInstance = (UNodeInstance) h.get("ComponentInstance.nodeInstance");
        }
        super.restoreState(h);
    }

    /**
     * The superclass clone already replaces its own lists; only the resident list is added here.
     */
    public Object clone() {
        UComponentInstanceImp clone = (UComponentInstanceImp) super.clone();
        clone.resident = CollectionUtil.copyList(resident);
        return clone;
    }

    public String getSearchableTypeString() {
        return "ComponentInstance";
    }
}
