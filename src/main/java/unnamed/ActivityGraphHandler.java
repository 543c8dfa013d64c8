/*
 * Reads and writes the XMI ActivityGraph element. addRules creates a UActivityGraphImp and
 * attaches each parsed partition through addPartition. writeChildren emits the state-machine
 * children from StateMachineWriter first, then lists the graph's partitions under
 * ActivityGraph.partition.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * アクティビティグラフに接続するための構造体。
 */
public class ActivityGraphHandler extends StateMachineWriter {

    /** アクティビティグラフ。 */
    private UActivityGraph activityGraph;

    public ActivityGraphHandler(UActivityGraph activitygraph) {
        super(activitygraph);
        activityGraph = activitygraph;
        elementName = "ActivityGraph";
    }

    public static void addRules() {
        digester.addObjectCreate("!*/ActivityGraph", UActivityGraphImp.class);
        ElementHandler.registerType("ActivityGraph");
        // The pattern matches the element nested inside ActivityGraph.partition, so each partition
        // object is handed to addPartition on the graph being built.
        digester.addSetNext(
            "!*/ActivityGraph" + ".partition"
                + "/?",
            "addPartition",
            UPartition.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "ActivityGraph";
        //「partition」
        String partitionFeature = "partition";
        List list = activityGraph.getPartitions();
        // A null list skips the partition feature entirely.
        if (list != null) {
            writeList(
                list,
                "org.omg.xmi.namespace.UML",
                owner,
                partitionFeature);
        }
    }
}
