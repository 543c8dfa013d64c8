/*
 * Implements the activity diagram on top of the statechart diagram, storing the activity graph as
 * the diagram's state machine. The two maximum levels start at -1, and their getters report a
 * stored 0 as -1 too, so callers see -1 for both unset forms. Setters mark the diagram changed
 * only on a real change. storeState and restoreState carry the levels under keys named after the
 * fields. mergeClone empties the partitions of the copy's graph, and the notation comes from a
 * tagged value.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * アクティビティ図を表す実装クラスです。
 */
public class UActivityDiagramImp extends UStateChartDiagramImp
        implements UActivityDiagram {
    static final long serialVersionUID = -1180966599453412129L;
    private int verticalMaxLevel = -1;
    private int horizontalMaxLevel = -1;
    
    public UActivityDiagramImp() {
    }

    /** 
     * ActitityGraphを取得します。
     * @return ActivityGraphオブジェクト
     */
    public UActivityGraph getActivityGraph() {
        // The cast assumes the stored state machine is a UActivityGraph; any other type throws
        // ClassCastException.
        return (UActivityGraph)getStateMachine();
    }

    /** 
     * ActitityGraphを設定します。
     * @param activitygraph ActivityGraphオブジェクト
     */
    public void setActivityGraph(UActivityGraph activitygraph) {
        setStateMachine(activitygraph);
    }

    /**
     * プレゼンテーションを削除します。
     * @param presentation プレゼンテーション
     */
    public void removePresentation(IUPresentation presentation) {
        super.removePresentation(presentation);
    }

    /**
     * Clone
     */
    public Object clone() {
        UActivityDiagramImp cloned = (UActivityDiagramImp)super.clone();

        return cloned;

    }

    public Object mergeClone() {
        // The copy's graph must be non-null, since its partitions are cleared right after the
        // superclass merge clone.
        UActivityDiagram clone = (UActivityDiagram)super.mergeClone();

        /*
         * partitionの復元をclone時のみ無効にする。
         */
        clone.getActivityGraph().removeAllPartitions();

        return clone;

    }
    
    /**
     * このダイアグラムが持つ略式タイプ文字列を取得します。
     */
    public String getAbbreviateType() {
        return "act";
    }
    
    /**
     * get horizontalMaxLevel
     */
    public int getHorizontalMaxLevel(){
    	// Example: a stored 0 reads as -1, while 5 reads as 5; the vertical getter maps values the
    	// same way.
    	if(horizontalMaxLevel == 0){
    		return -1;
    	}
    	return horizontalMaxLevel;
    }
    
    /**
     * set horizontalMaxLevel.
     */
    public void setHorizontalMaxLevel(int level){
        // setChanged runs before the assignment and only when the level differs, so setting the
        // same value again leaves the diagram unmarked.
        if(horizontalMaxLevel != level){
        	setChanged();
            horizontalMaxLevel = level;
        }
    }
    
    /**
     * get verticalMaxLevel.
     */
    public int getVerticalMaxLevel(){
    	if(verticalMaxLevel == 0){
    		return -1;
    	}
    	return verticalMaxLevel;
    }
    
    /**
     * set verticalMaxLevel.
     */
    public void setVerticalMaxLevel(int level){
        if(verticalMaxLevel != level){
        	setChanged();
            verticalMaxLevel = level;
        }
    }    
    
    /**
     * 属性をHashtableに格納します。
     * @param attrs 格納先
     */
    public void storeState(Hashtable attrs) {
        super.storeState(attrs);
        attrs.put("verticalMaxLevel", new Integer(verticalMaxLevel));
        attrs.put("horizontalMaxLevel", new Integer(horizontalMaxLevel));
    }

    /**
     * 属性をHashtableから復元します。
     * @param attrs 移行元
     */
    public void restoreState(Hashtable attrs) {
        // The diagram is marked changed even when neither level key is present; a missing key
        // keeps the current value, and the superclass restores last.
        setChanged();
        Integer i = null;

        i = (Integer)attrs.get("verticalMaxLevel");
        if (i != null) {
            verticalMaxLevel = i.intValue();
        }
        
        i = (Integer)attrs.get("horizontalMaxLevel");
        if (i != null) {
            horizontalMaxLevel = i.intValue();
        }
        
        super.restoreState(attrs);
    }
    
    private void readObject(java.io.ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        if(verticalMaxLevel == 0){
			verticalMaxLevel = -1;
    	}
        if(horizontalMaxLevel == 0){
            horizontalMaxLevel = -1;
    	}
        in.defaultReadObject();
    }


    public String getDFDNotation() {
      // Without the tag the literal default is returned; with it, the body of the tag's value is
      // used, which requires the tag to carry a value.
      UTaggedValue tag = getTaggedValue("jude.dfd.notation");
      String notation = "DeMarco";
      if(tag != null) {
        notation = tag.getValue().getBody();
      }
      return notation;
    }
}
