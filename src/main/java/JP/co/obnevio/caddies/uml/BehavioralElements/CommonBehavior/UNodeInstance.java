package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * Model interface of UNodeInstance; implemented by UNodeInstanceImp.
 */
public interface UNodeInstance extends UInstance {

    void addResident(UComponentInstance newResident);

    /**
     * Returns the resident component instances of this node as a raw List.
     */
    List getAllResidents();

    void removeResident(UComponentInstance oldResident);

    void removeAllResidents();

    /**
     * Redeclared as public so that a node instance can be cloned through this interface.
     */
    Object clone();
}
