package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of an activity diagram that shows the base properties of one of its partitions (a
 * dimension); subclasses pick the partition from the diagram.
 */
public abstract class PartitionTab extends PartitionBaseTab {

    /** The partition shown, found from the diagram held in model; null when there is none. */
    protected abstract UPartition getPartition();

    @Override
    protected void applyModel() {
        UModelElement diagram = model;
        UPartition partition = getPartition();
        // Without a partition the fields keep what they show.
        if (partition == null) {
            return;
        }
        // model points to the partition only for the base call and is put back in finally, so the
        // tab keeps its diagram even when the base call throws.
        model = partition;
        try {
            super.applyModel();
        } finally {
            model = diagram;
        }
    }

    @Override
    public List getModelParameters() {
        UModelElement diagram = model;
        UPartition partition = getPartition();
        if (partition == null) {
            // Without a partition no parameters are given, so nothing is changed.
            return new ArrayList();
        }
        model = partition;
        try {
            return super.getModelParameters();
        } finally {
            model = diagram;
        }
    }
}
