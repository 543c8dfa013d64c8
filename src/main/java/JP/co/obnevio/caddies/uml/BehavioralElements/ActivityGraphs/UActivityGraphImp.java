/*
 * Extends a state machine with a list of partitions for activity graphs. The list is saved under
 * key p7 as a copy and restored the same way, is cloned through JomtUtilities, and is added to the
 * sets used for merging and for gathering elements that survive together. Callers change it
 * through addPartition, removePartition and removeAllPartitions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * アクティビティグラフを表す実装クラスです。
 */
public class UActivityGraphImp extends UStateMachineImp
    implements UActivityGraph {

    static final long serialVersionUID = 7207632020705004959L;
    
    protected List  partition=new ArrayList(0);

    
    public UActivityGraphImp() {
    }
    
    /**
     * Partition を追加します。
     * 
     * @param par
     */
    public void addPartition(UPartition par){
        // Duplicates by equals are ignored and then the graph is not marked changed;
        // removePartition, by contrast, marks it changed even when par was absent.
        if(!partition.contains(par)){
            partition.add(par);
            setChanged();            
        }
    }
    
    /**
     * Partitionを削除します。
     * 
     * @param par
     */
    public void removePartition(UPartition par){
        partition.remove(par);
        setChanged();
    }
    
    /**
     *  Partitionを全て削除します。
     * 
     */
    public void removeAllPartitions(){
        partition.clear();
        setChanged();
    }
    
    /**
     * Partitionを取得します。
     * 
     * @return Partition のリスト
     */
    public List getPartitions(){
        // Returns the live list, so changes made through it bypass setChanged.
        return partition;
    }
    
    /**
     * Attribute属性を保存します。
     * 
     * @param attrs
     */
    public void storeState(Hashtable attrs){
        super.storeState(attrs);
        if(partition!=null){
            attrs.put("p7",CollectionUtil.copyList(partition));
        }
    }

    /**
     * Attibute属性を復旧します。
     * 
     * @param attrs
     */
    public void restoreState(Hashtable attrs){
        List coll=null;
        // A missing p7 key keeps the current list; otherwise the list is replaced with
        // CollectionUtil.copyList of the stored one before the superclass restores.
        coll=(List)attrs.get("p7");
        if(coll!=null){
            partition=CollectionUtil.copyList(coll);
        }
        super.restoreState(attrs);
    }
    
    /**
     * Clone
     */
    public Object clone() { 
        UActivityGraphImp clone = (UActivityGraphImp)super.clone();
        
        clone.partition = JomtUtilities.getReferenceCollection(partition);
        
        return clone;
    }

    /**
     * UMLElementのメタタイプを文字列で返します。<BR>
     * 主に検索の際に使用されます。<BR>
     * 他のメタタイプと被らないようにします。<BR>
     * 
     * @return UMLElementのメタタイプ
     */    
    public String getSearchableTypeString() {
        return "ActivityGraph";
    }
    
    public List getMergeSubset(){
        // The superclass subset is extended in place with every partition, so the returned list is
        // the one super returned.
        List mgList=super.getMergeSubset();
        /*
         * partitionもmergeelement属性があるので、それをmerge対象に含める
         */
        mgList.addAll(getPartitions());
        
        return mgList;
    }
    
    /**
     * 同時利用されるエレメントをまとめたListを返す。
     * 
     * @return closeElements
     */
    public List getSurviveTogetherElements(boolean isIntroduceBack,List closeElements){
     	    	
        super.getSurviveTogetherElements(isIntroduceBack,closeElements);
    	/*
    	 * partitionの部分を実装する
    	 */
    	List topList=new ArrayList();
    	// Partitions are used as starting points only when isIntroduceBack is false; otherwise
    	// topList stays empty.
    	if(!isIntroduceBack){
    		topList.addAll(partition);
    	}
    	/*
    	 * partitionを通じて紐づくElementを返す
    	 */
    	addSubElementsIntoSurviveTogetherElements( isIntroduceBack,closeElements,topList);
    	   	    
    	// The same closeElements list passed in is returned, filled by the superclass and the
    	// helper.
    	return closeElements;
    } 
    
   

}
