/*
 * Wraps a UPartition, a swimlane of an activity diagram, and keeps its links to the activity
 * graph, super and sub partitions, contents and represented element consistent from both sides.
 * Each create method builds a new UPartitionImp, registers it in the EntityStore and makes it the
 * wrapped element. Depending on the method, the new partition is then attached to a graph as a
 * top-level partition or placed under a super partition. remove cascades to the parent, the
 * contents and the subpartitions, while setRepresent ties the partition's name to the element it
 * represents. The dimension flag and the represented element travel through a parameter map under
 * the keys "i50" and "r34", and validate checks every reference against the store and its inverse.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimplePartition extends SimpleModelElement {

    /**
     * getParameters stores this marker under "r34" when there is no represent; setParameters turns
     * any value that is not a UClassifier, including this marker, back into no represent.
     */
    public static final String UNSPECIFIED = "<<Unspecified>>"; //$NON-NLS-1$

    private UPartition uPartition;

    public SimplePartition() {
        super();
    }

    public SimplePartition(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePartition(EntityStore entityStore, UPartition uPartition) {
        super(entityStore);
        setElement(uPartition);
    }

    @Override
    void setElement(UElement element) {
        // Elements of other types, and null, leave the cached partition as it was.
        if (element instanceof UPartition) {
            uPartition = (UPartition)element;
        }
        super.setElement(element);
    }

    public UPartition createPartition() {
        UPartition partition = new UPartitionImp();
        entityStore.addEntity(partition);
        setElement(partition);
        return partition;
    }

    public UPartition createPartition(String name) {
        UPartition partition = createPartition();
        // setName acts on the new partition because createPartition has already made it the
        // wrapped element.
        setName(name);
        return partition;
    }

    public UPartition createPartition(UActivityGraph activityGraph) {
        UPartition partition = new UPartitionImp();
        entityStore.addEntity(partition);
        setElement(partition);
        // uPartition here is the partition just created, since setElement has just set it, so the
        // new partition joins the graph's partition list as a top-level partition.
        new SimpleActivityGraph(entityStore, activityGraph).addPartition(
            uPartition);
        return partition;
    }

    public UPartition createPartition(
        UActivityGraph activityGraph,
        String name) {
        UPartition partition = createPartition(activityGraph);
        setName(name);
        return partition;
    }

    /**
     * A subpartition points at the graph only from its own side and is registered in the super
     * partition's subgroup, not in the graph's partition list; validateActivityGraph expects the
     * graph to list only partitions without a super partition.
     */
    public UPartition createSubPartition(
        UActivityGraph activityGraph,
        UPartition superPartition) {
        UPartition partition = new UPartitionImp();
        entityStore.addEntity(partition);
        setElement(partition);

        partition.setSuperPartition(superPartition);
        ((UPartitionImp)partition).setActivityGraph(activityGraph);

        EntityStore.markModified(superPartition);
        superPartition.addSubGroup(partition);

        return partition;
    }

    public UPartition createSubPartition(
        UActivityGraph activityGraph,
        UPartition superPartition,
        String name) {
        UPartition partition = createSubPartition(activityGraph, superPartition);
        setName(name);
        return partition;
    }

    /**
     * Inserts a new partition between the given partitions and their current parent. Example:
     * parent P with children A and B, called with the list [A, B], leaves P holding the new
     * partition S and S holding A and B. The list must be non-empty and each entry must have a
     * super partition, because that parent is dereferenced.
     */
    public UPartition createSuperPartition(
        UActivityGraph activityGraph,
        List subPartitions) {
        UPartitionImp superPartition = new UPartitionImp();
        entityStore.addEntity(superPartition);
        setElement(superPartition);

        UPartition currentSuperPartition = null;
        for (int i = 0; i < subPartitions.size(); i++) {
            UPartition subPartition = (UPartition) subPartitions.get(i);
            superPartition.addSubGroup(subPartition);
            currentSuperPartition = subPartition.getSuperPartition();
            EntityStore.markModified(currentSuperPartition);
            currentSuperPartition.removeSubGroup(subPartition);
            EntityStore.markModified(subPartition);
            subPartition.setSuperPartition(superPartition);
        }
        // The new partition takes the former parent of the last entry in the list.
        superPartition.setSuperPartition(currentSuperPartition);
        superPartition.setActivityGraph(activityGraph);

        EntityStore.markModified(currentSuperPartition);
        currentSuperPartition.addSubGroup(superPartition);

        return superPartition;
    }

    public UPartition createSuperPartition(
        UActivityGraph activityGraph,
        List subPartitions,
        String name) {
        UPartition superPartition =
            createSuperPartition(activityGraph, subPartitions);
        setName(name);
        return superPartition;
    }

    //	addContent & removeContent also handle the pins of a state
    public void addContent(UModelElement content) {
        EntityStore.markModified(uPartition);

        // The contains check prevents duplicate content entries; because pins are added through
        // the same method, a pin already present is not added twice.
        if (!uPartition.getContents().contains(content)) {
            uPartition.addContent(content);
        }

        if (content instanceof UState) {
            // The wrapper found for a state must be a SimpleState, since it is cast directly to
            // get the pins.
            List pins =
                ((SimpleState) SimpleUmlUtil.getSimpleUml(
                    content)).getPins();
            for (Iterator iter = pins.iterator(); iter.hasNext();) {
                UObjectFlowState pin = (UObjectFlowState) iter.next();
                addContent(pin);
            }
        }
    }

    public void removeContent(UModelElement content) {
        EntityStore.markModified(uPartition);
        uPartition.removeContent(content);
        if (content instanceof UState) {
            List pins =
                ((SimpleState) SimpleUmlUtil.getSimpleUml(
                    content)).getPins();
            for (Iterator iter = pins.iterator(); iter.hasNext();) {
                UObjectFlowState pin = (UObjectFlowState) iter.next();
                removeContent(pin);
            }
        }
    }

    /**
     * True when this partition's parent has no parent of its own and this partition is its only
     * subgroup. Example: a top partition T whose single child is C; removing C first removes T as
     * well.
     */
    private boolean isDeleteTopPartition() {
        UPartition superPartition = uPartition.getSuperPartition();
        if (superPartition != null) {
            List subPartitions = superPartition.getSubGroup();
            UPartition realSuperPartition =
                superPartition.getSuperPartition();
            if ((realSuperPartition == null) && (subPartitions.size() == 1)) {
                return true;
            }
        }
        return false;
    }

    public void remove() {
        setRepresent(null);

        ISwimlanePresentation part = null;
        boolean hasFixedBound = false;

        // The first presentation decides which diagram is searched for other partitions and
        // whether the swimlane has fixed bounds.
        if (!uPartition.getPresentations().isEmpty()) {
            part = (ISwimlanePresentation)(uPartition.getPresentations().get(0));
            hasFixedBound = DiagramBoundsChecker.hasFixedBounds(part);
        }
        
        UPartition superPartition = uPartition.getSuperPartition();

        if (isDeleteTopPartition()) {
            new SimplePartition(entityStore, superPartition).remove();
        }

        // partitionとsuperPartition間の相互参照を切断
        EntityStore.markModified(uPartition);
        uPartition.setSuperPartition(null);
        if (superPartition != null) {
            EntityStore.markModified(superPartition);
            superPartition.removeSubGroup(uPartition);
        }

        //partitionとagraph間の相互参照を切断
        if (uPartition.getActivityGraph() != null) {
            // Only a top-level partition appears in the graph's partition list, so only then is it
            // removed from that list; every partition drops its own link to the graph.
            if (superPartition == null) {
                new SimpleActivityGraph(
                    entityStore,
                    uPartition.getActivityGraph())
                        .removePartition(uPartition);
            }
            uPartition.setActivityGraph(null);
        }

        // partitionとcontent間の相互参照を切断し、
        // contentを削除
        SimpleUmlUtil.setEntityStore(entityStore);

        List contentList = uPartition.getContents();
        // Copied to an array because removing each vertex can change the contents list during the
        // loop.
        UStateVertex[] contents =
            (UStateVertex[]) contentList.toArray(
                new UStateVertex[contentList.size()]);
        if (contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                UStateVertex uStateVertex = contents[i];
                // Without a presentation every content vertex is removed. With one, a vertex is
                // kept only when the bounds are fixed or no other partition is found, and the
                // other partition found already lists the vertex. Example: fixed bounds and
                // another partition X containing vertex v means v is skipped. Without fixed
                // bounds, v is first removed from X's contents and then removed itself.
                if (part != null) {
                    UPartition newpartition =
                        DiagramBoundsChecker.findOtherPartitionContaining(
                            (UActivityDiagram) part.getDiagram(),
                            uStateVertex,uPartition);

                    if (hasFixedBound || newpartition == null) {
                        if (newpartition != null
                            && newpartition.getContents() != null
                            && newpartition.getContents().contains(
                                uStateVertex)) {
                            continue;
                        }
                    } else {
                        EntityStore.markModified(newpartition);
                        newpartition.removeContent(uStateVertex);
                    }
                }
                SimpleUml simpleUml =
                    SimpleUmlUtil.getSimpleUml(uStateVertex);
                if (simpleUml != null) {
                    simpleUml.remove();
                }
            }
            // The contents list is cleared after the loop, covering the vertices that were skipped
            // and kept.
            uPartition.removeAllContents();
        }

        //再帰処理でサブパーティションを削除
        if (superPartition != null) {
            // Subpartitions are copied to an array and removed one by one, because each removal
            // takes the child out of this partition's subgroup.
            List partitionList = uPartition.getSubGroup();
            UPartition[] subPartitions =
                (UPartition[]) partitionList.toArray(
                    new UPartition[partitionList.size()]);
            for (int i = 0; i < subPartitions.length; i++) {
                UPartition subPartition = subPartitions[i];
                new SimplePartition(entityStore, subPartition).remove();
            }
        }
        super.remove();
    }

    public void validReferenceModel() {
        // After the superclass step, the contents and graph link are cleared, and this partition
        // is added again to its represent's inverse list.
        super.validReferenceModel();
        uPartition.removeAllContents();
        uPartition.setActivityGraph(null);
        UModelElement represent = uPartition.getRepresent();
        if (represent != null) {
            EntityStore.markModified(represent);
            represent.addRepresentInv(uPartition);
        }
    }

    //	remove contained model elements
    public void removeElementFromEntityStore() {
        List states = uPartition.getContents();
        for (Iterator it = states.iterator(); it.hasNext();) {
            UModelElement element = (UModelElement) it.next();
            // Null entries in the contents are skipped.
            if (element == null) {
                continue;
            }
            else{
                new SimpleModelElement(entityStore, element).removeElementFromEntityStore();
            }
        }
        super.removeElementFromEntityStore();
    }

    //	when activity graph has merged
    public void changeMergeParent(UElement parent) {
        // Only a merge into an activity graph is handled; the partition leaves its current graph,
        // which must not be null, and is added to the parent's wrapper.
        if (parent instanceof UActivityGraph) {
            UActivityGraph activityGraph = uPartition.getActivityGraph();
            EntityStore.markModified(activityGraph);
            activityGraph.removePartition(uPartition);
            ((SimpleActivityGraph) SimpleUmlUtil.getSimpleUml(
                    parent)).addPartition(uPartition);
        }
    }
    
    public void validate() {
        validatePresentation();

        // The checks run in this order, and the superclass checks come last.
        validateContents();

        validateActivityGraph();

        validateSuperPartition();

        validateSubPartitions();

        validateRepresent();

        super.validate();
    }

    private void validateRepresent() {
        UModelElement represent = uPartition.getRepresent();
        if (represent != null) {
            if (!entityStore.containsEntity(represent)) {
                entityStoreErrorMsg(
                    represent,
                    "represent");
            }
            if (!represent.getRepresentInv().contains(
                    uPartition)) {
                inverseErrorMsg(represent, "represent");
            }
        }
    }

    private void validatePresentation() {
        List presentations = uPartition.getPresentations();
        // A partition that has no presentation is reported as an error.
        if (presentations == null || presentations.size() == 0) {
            nullErrorMsg(uPartition, "presentation");
        }
    }

    private void validateContents() {
        List contents = uPartition.getContents();
        UModelElement modelElement;
        for (Iterator iter = contents.iterator(); iter.hasNext();) {
            modelElement = (UModelElement) iter.next();
            if (!entityStore.containsEntity(modelElement)) {
                entityStoreErrorMsg(modelElement,  "content");
            }
        }
    }

    private void validateActivityGraph() {
        UPartition partition = uPartition;
        UActivityGraph activityGraph = partition.getActivityGraph();
        if (activityGraph != null) {
            if (!entityStore.containsEntity(activityGraph)) {
                entityStoreErrorMsg(
                    activityGraph,
                    "activityGraph");
            }
            List partitions = activityGraph.getPartitions();
            UPartition superPartition = partition.getSuperPartition();
            // Only a partition without a super partition must be listed by its graph;
            // subpartitions are reached through their parent's subgroup.
            if (superPartition == null
                && !partitions.contains(partition)) {
                inverseErrorMsg(
                    activityGraph,
                    "activityGraph");
            }
        }
    }

    private void validateSuperPartition() {
        UPartition superPartition = uPartition.getSuperPartition();

        if (superPartition != null) {
            List subPartitions = superPartition.getSubGroup();
            if (!subPartitions.contains(uPartition)) {
                inverseErrorMsg(
                    superPartition,
                    "superPartition");
            }
        }
    }

    private void validateSubPartitions() {
        // Each subgroup entry must be in the store and must name this partition as its parent; the
        // index is part of the error message.
        for (int i = 0, n = uPartition.getSubGroup().size(); i < n; i++) {
            UPartition partition = (UPartition) uPartition.getSubGroup()
                    .get(i);

            if (!entityStore.containsEntity(partition)) {
                entityStoreErrorMsg(
                    partition,
                    "subGroup" + "[" + i + "]");
            }
            if (!uPartition.equals(partition.getSuperPartition())) {
                invalidReferenceErrorMsg(
                    uPartition,
                    "parent error = " + "subGroup"
                            + "[" + i + "]");
            }
        }
    }
    
    public void setParameters(Map parameters) {
        // A missing "i50" entry leaves the dimension flag unchanged; "r34" sets the represent only
        // when it holds a UClassifier and clears it otherwise.
        Boolean boolDimension = (Boolean) parameters.get("i50");
        if (boolDimension != null) {
            setDimension(boolDimension.booleanValue());
        }

        Object value = parameters.get("r34");
        if (value instanceof UClassifier) {
            setRepresent((UClassifier) value);
        } else {
            setRepresent(null);
        }
        super.setParameters(parameters);
    }

    
    /**
     * represent ModelElementが存在する場合は、その名前とUPartitionの名前を
     * 反映する。
     * @param name
     */
    public void setName(String name) {
        // When a represent exists, the name argument is ignored and the represent's name is copied
        // only if it differs from the current one, so getName must not return null. Example:
        // represent named "Customer" and current name "Lane1" gives "Customer".
        UModelElement represent = uPartition.getRepresent();
        if (represent != null) {
            String representName = represent.getNameString();
            if (!getName().equals(representName)) {
                super.setName(representName);
            }
        } else {
            super.setName(name);
        }
    }

    public java.util.Map getParameters() {
        Map parameters = super.getParameters();
        // Autoboxed to a Boolean, which matches the cast that setParameters applies to the same
        // key.
        parameters.put("i50", this.isDimension());
        UModelElement represent = uPartition.getRepresent();
        if (represent != null) {
            parameters.put("r34", represent);
        } else {
            parameters.put("r34", UNSPECIFIED);
        }
        return parameters;
    }

    public void setRepresent(UModelElement represent) {
        // The link is moved from both sides: the partition leaves the old represent's inverse list
        // and joins the new one's.
        UModelElement preRepresent = uPartition.getRepresent();
        if (preRepresent != null) {
            EntityStore.markModified(preRepresent);
            preRepresent.removeRepresentInv(uPartition);
        }
        EntityStore.markModified(uPartition);
        uPartition.setRepresent(represent);

        if (represent != null) {
            EntityStore.markModified(represent);
            represent.addRepresentInv(uPartition);
            // setName reads the represent just stored, so the partition takes the represent's name
            // whatever name is passed.
            this.setName(represent.getNameString());
        }
    }

    public boolean isDimension() {
        return uPartition.isDimension();
    }

    public void setDimension(boolean dimension) {
        EntityStore.markModified(uPartition);
        // The new value is stored before observers are notified, so subpartitions get it from
        // isDimension().
        uPartition.setDimension(dimension);
        notifyObserverModels();
    }
    
    /**
     * Overrides the superclass notification without calling it. Copies this partition's dimension
     * flag to every descendant collected by DiagramBoundsChecker and notifies each one, and a
     * top-level partition also notifies its graph's diagram.
     */
    protected void notifyObserverModels() {
        List subPartitions = new ArrayList();
        DiagramBoundsChecker.collectDescendants(uPartition, subPartitions);
        for (Iterator iter = subPartitions.iterator(); iter.hasNext();) {
            UPartition element = (UPartition) iter.next();
            element.setDimension(isDimension());
            notify(element);
        }
        if (uPartition.getSuperPartition() == null) {
            UActivityGraph activityGraph =
                uPartition.getActivityGraph();
            if (activityGraph != null) {
                UActivityDiagram diagram =
                    (UActivityDiagram) activityGraph.getDiagram();
                if (diagram != null) {
                    notify(diagram);
                }
            }
        }
    }

    public boolean isExternal() {
        return uPartition.isExternal();
    }

    public void setExternal(boolean external) {
        uPartition.setExternal(external);
    }

}
