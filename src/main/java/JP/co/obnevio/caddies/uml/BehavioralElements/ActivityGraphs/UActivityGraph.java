package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import java.util.List;

/**
 * Model interface of UActivityGraph; implemented by UActivityGraphImp.
 */
public interface UActivityGraph extends UStateMachine {

    void addPartition(UPartition par);

    void removePartition(UPartition par);

    void removeAllPartitions();

    /**
     * Partitions added through addPartition and not yet removed.
     */
    List getPartitions();

    Object clone();
}
