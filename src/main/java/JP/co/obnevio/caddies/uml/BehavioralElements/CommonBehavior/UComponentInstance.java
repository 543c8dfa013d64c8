package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * Component instance; residents are the instances it holds, nodeInstance the node it runs on.
 */
public interface UComponentInstance extends UInstance {

    List getAllResidents();

    /**
     * The other side of this relation is UInstance.getComponentInstance.
     */
    void addResident(UInstance value);

    void removeResident(UInstance value);

    void removeAllResidents();

    UNodeInstance getNodeInstance();

    void setNodeInstance(UNodeInstance nodeInstance);
}
