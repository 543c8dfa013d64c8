/*
 * Reads and writes the XMI Partition element of an activity graph. addRules creates a
 * UPartitionImp, maps its two boolean attributes through addPartitionProperties, and attaches the
 * contents, the owning graph, a super partition, sub groups and a represented element from nested
 * feature elements. When writing, writeAttributes adds isDimension and isExternal after the
 * ElementHandler attributes. writeChildren emits the contents and sub groups as nested
 * collections, and the graph, super partition and represented element as id references.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * パーティションのための構造体。
 */
public class PartitionHandler extends ElementHandler {

    /** パーティション。 */
    private UPartition partition;

    public PartitionHandler(UPartition partition) {
        super(partition);
        // The parameter shadows the field, so this is needed; without it the field would stay
        // null.
        this.partition = partition;
        elementName = "Partition";
    }

    public static void addRules() {
        digester.addObjectCreate(
            "!*/Partition",
            UPartitionImp.class);
        ElementHandler.registerType("Partition");
        addPartitionProperties("Partition");
        digester.addSetNext(
            "!*/Partition" + ".contents"
                + "/?",
            "addContent",
            UModelElement.class.getName());
        digester.addSetNext(
            "!*/Partition" + ".activityGraph"
                + "/?",
            "setActivityGraph",
            UActivityGraph.class.getName());
        // Partitions can nest: the enclosing one arrives through setSuperPartition, and nested
        // ones arrive through addSubGroup, both typed as UPartition.
        digester.addSetNext(
            "!*/Partition" + ".superPartition"
                + "/?",
            "setSuperPartition",
            UPartition.class.getName());
        digester.addSetNext(
            "!*/Partition" + ".subGroup"
                + "/?",
            "addSubGroup",
            UPartition.class.getName());
        digester.addSetNext(
            "!*/Partition" + ".represent"
                + "/?",
            "setRepresent",
            UModelElement.class.getName());
    }

    public static void addPartitionProperties(String name) {
        String pattern = "!*/" + name;
        digester.addSetProperties(
            pattern,
            "isDimension",
            "dimension");
        digester.addSetProperties(
            pattern,
            "isExternal",
            "external");
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "Partition";
        //「contents」
        String contentsFeature = "contents";
        List contents = partition.getContents();
        if (contents != null) {
            // Contents and subGroup below are written with writeContents, while the single-valued
            // features are written as idrefs between explicit start and end elements.
            writeContents(
                contents,
                "org.omg.xmi.namespace.UML",
                owner,
                contentsFeature);
        }
        //「activityGraph」
        String activityGraphFeature = "activityGraph";
        UActivityGraph activitygraph = partition.getActivityGraph();
        if (activitygraph != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + activityGraphFeature);
            // Only the graph's id is written, so the partition refers to its graph rather than
            // nesting a copy of it.
            XmiWriterBase.writeIdref(
                activitygraph,
                "ActivityGraph");
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + activityGraphFeature);
        }
        //「superPartition」
        String superPartitionFeature = "superPartition";
        UPartition superPartition = partition.getSuperPartition();
        if (superPartition != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + superPartitionFeature);
            XmiWriterBase.writeIdref(superPartition, "Partition");
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + superPartitionFeature);
        }
        //「subGroup」
        String subGroupFeature = "subGroup";
        List subgroups = partition.getSubGroup();
        if (subgroups != null) {
            writeContents(
                subgroups,
                "org.omg.xmi.namespace.UML",
                owner,
                subGroupFeature);
        }
        //「represent」
        String representFeature = "represent";
        UModelElement modelelement = partition.getRepresent();
        // Each single reference gets its own Partition.feature wrapper and is skipped when null,
        // so an unset link leaves no empty element.
        if (modelelement != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + representFeature);
            XmiWriterBase.writeIdref(
                modelelement,
                "ModelElement");
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + representFeature);
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        // One local is reused for both flags; each is written as "true" or "false", matching what
        // the dimension and external properties read back.
        boolean flag = partition.isDimension();
        XmiWriter.addAttribute(
            attrs,
            "isDimension",
            String.valueOf(flag));
        flag = partition.isExternal();
        XmiWriter.addAttribute(
            attrs,
            "isExternal",
            String.valueOf(flag));
    }
}
