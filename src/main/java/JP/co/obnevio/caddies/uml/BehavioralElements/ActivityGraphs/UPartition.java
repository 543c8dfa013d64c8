/*
 * Declares the contract for a partition that groups model elements, belongs to an activity graph
 * and can nest inside a super partition with sub groups of its own. It also carries dimension and
 * external flags, a represented model element and a nesting level.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public interface UPartition extends UModelElement {
    public List getContents();
    
    public void addContent(UModelElement obj);
    
    public void removeContent(UModelElement obj);
    
    public void removeAllContents();
    
    public UActivityGraph getActivityGraph();
    
    public void setActivityGraph(UActivityGraph activityGraph);
    
    public boolean containsContent(UModelElement element);
    
    public void setSuperPartition(UPartition superPartition);
    
    public UPartition getSuperPartition();
    
    public void addSubGroup(UPartition subGroup);
    
    public void removeSubGroup(UPartition subGroup);
    
    public void removeAllSubGroup();
    
    public List getSubGroup();
    
    public boolean isDimension();
    
    public void setDimension(boolean isDimension);
    
    public boolean isExternal();
    
    public void setExternal(boolean isExternal);
    
    /**
     * Nesting depth counted through super partitions; in UPartitionImp a partition with no super
     * partition is level 0.
     */
    public int getLevel();
    
    public UModelElement getRepresent();
    
    public void setRepresent(UModelElement modelElement);
}
