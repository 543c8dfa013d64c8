/*
 * Implements a partition, reported to search as a swimlane, holding a content list, a sub group
 * list, a parent partition, the owning activity graph, two flags and a represented element. Most
 * mutators record changes through setChanged, and storeState and restoreState move the fields
 * through a shared Hashtable keyed by short codes. clone, mergeClone, getMergeSubset and
 * getSurviveTogetherElements decide which related elements travel with a copy or a merge.
 * getParentName and getLevel derive a display path and a nesting depth from the presentations and
 * the super partition chain.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UPartitionImp extends UModelElementImp implements UPartition {
    
    /**
     * シリアルバージョンUID<br>
     */
    static final long serialVersionUID = 6056679042194861678L;
    
    /**
     * Returned directly by getContents; containsContent and getSurviveTogetherElements read it.
     */
    private List contents = new ArrayList();
    
    private UActivityGraph activityGraph = null;
    
    private UPartition superPartition = null;
    
    /**
     * Child partitions; getMergeSubset adds all of them to the merge set.
     */
    private List subGroup = new ArrayList();
    
    private boolean isDimension = false;
    
    private boolean isExternal = false;
    
    private UModelElement represent = null;
    
    public UPartitionImp() {
    }
    
    public UModelElement getRepresent() {
        return represent;
    }
    
    public void setRepresent(UModelElement represent) {
        this.represent = represent;
        setChanged();
    }
    
    public void addContent(UModelElement obj) {
        contents.add(obj);
        setChanged();
    }
    
    public void removeContent(UModelElement other) {
        contents.remove(other);
        setChanged();
    }
    
    public void removeAllContents() {
        contents.clear();
        setChanged();
    }
    
    public List getContents() {
        return contents;
    }
    
    public void setActivityGraph(UActivityGraph activityGraph) {
        this.activityGraph = activityGraph;
        setChanged();
    }
    
    public UActivityGraph getActivityGraph() {
        return activityGraph;
    }
    
    public void setSuperPartition(UPartition superPartition) {
        this.superPartition = superPartition;
        setChanged();
    }
    
    public UPartition getSuperPartition() {
        return superPartition;
    }
    
    public void addSubGroup(UPartition subGroup) {
        this.subGroup.add(subGroup);
        setChanged();
    }
    
    public void removeSubGroup(UPartition subGroup) {
        this.subGroup.remove(subGroup);
        setChanged();
    }
    
    public void removeAllSubGroup() {
        this.subGroup.clear();
        setChanged();
    }
    
    public List getSubGroup() {
        return subGroup;
    }
    
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The two flags are always written, autoboxed to Boolean. The activity graph, super
        // partition and lists are written only when present and have no null marker, so restoring
        // cannot clear them; represent alone pairs its value with the i57 flag.
        hash.put("i50", isDimension);
        hash.put("i51", isExternal);
        if (activityGraph != null) {
            hash.put("a16", activityGraph);
        }
        if (superPartition != null) {
            hash.put("s22", superPartition);
        }
        if (contents != null) {
            hash.put("c13", CollectionUtil.copyList(contents));
        }
        if (subGroup != null) {
            hash.put("s21", CollectionUtil.copyList(subGroup));
        }
        if (represent != null) {
            hash.put("r34", represent);
            hash.put("i57", Boolean.TRUE);
        } else {
            hash.put("i57", Boolean.FALSE);
        }
    }
    
    public void restoreState(Hashtable hash) {
        // Each field is overwritten only when its key is present, so a partial hash leaves the
        // other fields untouched; represent is additionally forced to null when i57 is FALSE.
        setChanged();
        
        Boolean tempBool = (Boolean) hash.get("i50");
        if (tempBool != null) {
            this.isDimension = tempBool.booleanValue();
        }
        
        tempBool = (Boolean) hash.get("i51");
        if (tempBool != null) {
            this.isExternal = tempBool.booleanValue();
        }
        
        UActivityGraph tempActivityGraph = (UActivityGraph) hash
                .get("a16");
        if (tempActivityGraph != null) {
            activityGraph = tempActivityGraph;
        }
        
        UPartition tempSuperPartition = (UPartition) hash.get("s22");
        if (tempSuperPartition != null) {
            this.superPartition = tempSuperPartition;
        }
        
        List tempContents = (List) hash.get("c13");
        if (tempContents != null) {
            contents = CollectionUtil.copyList(tempContents);
        }
        
        List tempSubGroup = (List) hash.get("s21");
        if (tempSubGroup != null) {
            subGroup = CollectionUtil.copyList(tempSubGroup);
        }
        
        UModelElement tempRepre = (UModelElement) hash.get("r34");
        if (tempRepre != null) {
            represent = tempRepre;
        }
        if ((hash.get("i57") != null)
                && (!((Boolean) hash.get("i57"))
                        .booleanValue())) {
            represent = null;
        }
        // Parent state is restored after this class's own fields.
        super.restoreState(hash);
    }
    
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Runs during deserialization; an empty sub group list is put in place before
        // defaultReadObject reads the fields from the stream.
        if (subGroup == null) {
            subGroup = new ArrayList();
        }
        in.defaultReadObject();
    }
    
    public boolean containsContent(UModelElement element) {
        return contents.contains(element);
    }
    
    public Object clone() {
        // The super partition is shared by reference and the flags are copied, while contents and
        // subGroup get new collections from getReferenceCollection.
        UPartitionImp clone = (UPartitionImp) super.clone();
        clone.superPartition = superPartition;
        clone.isDimension = isDimension;
        clone.isExternal = isExternal;
        clone.contents = JomtUtilities.getReferenceCollection(contents);
        clone.subGroup = JomtUtilities.getReferenceCollection(subGroup);
        return clone;
    }
    
    /**
     * getParentName<br>
     * 親要素について返す<br>
     * 
     * @return 最初のプレゼンテーションが属する図の名前（図の親の名前付き）を返す：図が無い場合は空文字を返す
     */
    public String getParentName() {
        String parentName = "";
        // Only the first presentation is used; for example a diagram named Main whose parent name
        // is Pkg gives Pkg::Main, and with no presentation or no diagram the result is empty.
        List presentation = getPresentations();
        if (presentation != null && presentation.size() > 0) {
            IUPresentation objPresentation = (IUPresentation) presentation.get(0);
            UDiagram diagram = objPresentation.getDiagram();
            if (diagram != null) {
                parentName = diagram.getNameString();
                String diagramParentName = diagram.getParentName();
                if (diagramParentName != null && !diagramParentName.equals("")) {
                    parentName = diagramParentName + "::" + parentName;
                }
            }
        }
        return parentName;
    }
    
    /**
     * Swimlanestring<br>
     * 
     * @return 文字列： Swimlaneを返す
     */
    public String getSearchableTypeString() {
        return "Swimlane";
    }
    
    public boolean equivalent(UElement element) {
        // Always false, so no partition is treated as equivalent to any element, itself included.
        return false;
    }
    
    public UElement getXMINamespace() {
        // The owning activity graph serves as the XMI namespace, and this is null when no graph is
        // set.
        return activityGraph;
    }
    
    public boolean isNameCopied() {
        return true;
    }
    
    /**
     * {@inheritDoc}
     * 
     * <pre>
     * コンテントはクローンから取り除かれる。
     * </pre>
     */
    public Object mergeClone() {
        // The merge clone starts with no contents, whatever this partition holds.
        UPartition clone = (UPartition) super.mergeClone();
        clone.removeAllContents();
        return clone;
    }
    
    /**
     * {@inheritDoc}
     * 
     * <pre>
     * 親クラスのマージセットにPartitionのSubGroupを加える。
     * </pre> 
     */
    public List getMergeSubset() {
        List elements = super.getMergeSubset();
        elements.addAll(getSubGroup());
        return elements;
    }
    
    /**
     * The parent fills appendSet first; when isSurvive is true the activity graph is the extra
     * element, otherwise every content element is, both go through
     * addSubElementsIntoSurviveTogetherElements, and the same appendSet list is returned.
     */
    public List getSurviveTogetherElements(boolean isSurvive, List appendSet) {
        super.getSurviveTogetherElements(isSurvive, appendSet);
        
        List addItems = new ArrayList();
        if (isSurvive) {
            addItems.add(activityGraph);
        } else {
            addItems.addAll(contents);
        }
        addSubElementsIntoSurviveTogetherElements(isSurvive, appendSet, addItems);
        
        return appendSet;
    }
    
    /**
     * 指定された要素のアトリビュートと可視性がインスタンスのものと一致しているか比較します。
     * 
     * @param element
     *            比較対象の要素
     * @return true 属性が一致
     */
    public boolean attributesEqual(UElement element) {
        // Parent attributes must match first and then visibility; element must be a UModelElement
        // or the cast fails.
        if (super.attributesEqual(element)) {
            if (!visibilityEqual((UModelElement) element)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @return 次元図です場合、true。
     */
    public boolean isDimension() {
        return isDimension;
    }
    
    /**
     * 次元図です場合、true。
     */
    public void setDimension(boolean isDimension) {
        this.isDimension = isDimension;
        setChanged();
    }
    
    /**
     * @return 外部パーティションです場合、true。
     */
    public boolean isExternal() {
        return isExternal;
    }
    
    /**
     * 外部パーティションです場合、true。
     */
    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }
    
    public int getLevel() {
        return getLevel(0);
    }
    
    private int getLevel(int level) {
        // Walks up the superPartition chain adding one per ancestor, so a partition whose parent
        // has no parent returns 1; every super partition must be a UPartitionImp or the cast
        // fails, and recursion stops only at a partition with no parent.
        UPartitionImp superPartition = (UPartitionImp) getSuperPartition();
        if (superPartition == null) {
            return level;
        } else {
            level++;
            return superPartition.getLevel(level);
        }
    }
}
