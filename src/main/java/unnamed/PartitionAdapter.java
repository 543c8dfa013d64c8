package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import com.fenralia.jude.api.inf.model.IPartition;

/**
 * The plug-in API's view of an activity partition (swimlane).
 */
public class PartitionAdapter extends ElementAdapter implements IPartition {
    /**
     * All behaviour comes from ElementAdapter; nothing is added here.
     */
    public PartitionAdapter(UPartition partition) {
        super(partition);
    }
}
