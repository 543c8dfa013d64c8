/*
 * Implements a composite state that owns an ordered list of child vertexes plus three flags:
 * concurrent and region start true, orthogonal starts false. Every setter and each add or remove
 * on the child list calls setChanged. Child lists are read back raw, filtered of entry and exit
 * points, or gathered recursively through nested composite states. storeState and restoreState
 * move the flags and list through a hashtable under fixed keys, and the XMI, merge and
 * survive-together hooks append the direct children to what the superclass returns.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/** 
 * UCompositeState の実装クラスです.
 *
 */
public class UCompositeStateImp  extends UStateImp implements UCompositeState{

	static final long serialVersionUID = -4959795914272464929L;

	//並行状態
    protected boolean concurrent = true;
    //リージョン
    protected boolean region = true;
    //直交
    protected boolean isOrthogonal = false;
    
    //頂点
    protected List subvertex = new ArrayList(0);
    
    /* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#isConcurrent()
	 */
    public boolean isConcurrent() {
		return concurrent;
	}
    
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#setConcurrent(boolean)
	 */
	public void setConcurrent(boolean b) {
		concurrent = b;
		setChanged();
	}
	
	 /* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#isRegion()
	 */
	public boolean isRegion() {
		return region;
	}
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#setRegion(boolean)
	 */
	public void setRegion(boolean b) {
		region = b;
		setChanged();
	}
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#isOrthogonal()
	 */
	public boolean isOrthogonal() {
		return isOrthogonal;
	}
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#setOrthogonal(boolean)
	 */
	public void setOrthogonal(boolean isOrthogonal) {
		this.isOrthogonal = isOrthogonal;
		setChanged();
	}
    
    /* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#getSubvertexes()
	 */
    public List getSubvertexes()
    {
        // Returns the internal list itself, so changes made through it skip setChanged.
        return subvertex;
    }

    /* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#getSubvertexes(boolean)
	 */
    public List getSubvertexes(boolean b) {
		// With true the live internal list is returned; with false a new list is built that drops
		// entry and exit pseudostates but keeps every other vertex, including other pseudostates.
		// For example, children [initial pseudostate, entry point, simple state] give [initial
		// pseudostate, simple state].
		if(b){
			return subvertex;
		}
		
		Iterator it = subvertex.iterator();
		List targetSubvertex = new ArrayList();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof UPseudostate){
				// isConnectionPoint reads the kind, so a pseudostate child needs a non-null kind
				// here.
				if(!((UPseudostate)obj).isConnectionPoint()){
					targetSubvertex.add(obj);
				}
				continue;
			}
			
			targetSubvertex.add(obj);
		}
		return targetSubvertex;
	}
    
    /** 孫状態の頂点をすべて取得します
     *
     */
    public List getAllSubSubvertexes(List subSubvertexes)
    {
        List children;
        Iterator it;
                
        // The passed list is filled in place and returned. A state that is not orthogonal first
        // adds all its direct children; an orthogonal one skips that step, so its composite
        // children contribute only through the recursive call below.
        if(!isOrthogonal())
        {
            children = getSubvertexes();
        	subSubvertexes.addAll(children);
        }

        it = getSubvertexes().iterator();
        while(it.hasNext())
        {
        	Object obj = it.next();
        	if(obj instanceof UCompositeState)
        	{
                // Each nested composite state adds into the same list and hands it back.
                subSubvertexes = ((UCompositeState)obj).getAllSubSubvertexes(subSubvertexes);
        	}
        	else
        	{
        		subSubvertexes.add(obj);
        	}
        }

        return subSubvertexes;
    }

    
    /* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#addSubvertex(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex)
	 */
    public void addSubvertex(UStateVertex a)
    {
        subvertex.add(a);
        setChanged();
    }

   /* (非 Javadoc)
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#removeSubvertex(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex)
 */
   public void removeSubvertex(UStateVertex a)
   {
       subvertex.remove(a);
       setChanged();
   }
   
   /* (非 Javadoc)
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState#removeallSubvertexes()
 */
   public void removeallSubvertexes()
   {
       subvertex.clear();
       setChanged();
   }
	/**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        // Keys c3, r5, s8 and i62 must match restoreState; the booleans go in autoboxed, and the
        // child list passes through CollectionUtil.copyList.
        super.storeState(h);
        h.put("c3", concurrent);
        h.put("r5", region);
        if(subvertex != null){
            h.put("s8", CollectionUtil.copyList(subvertex));
        }
        h.put("i62", isOrthogonal);
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        // Any key that is absent leaves the current field value unchanged; these fields are set
        // before the superclass restores its own state.
        Boolean concurrent = (Boolean)h.get("c3");
        if(concurrent != null){
            this.concurrent = concurrent.booleanValue();
        }
        Boolean region = (Boolean)h.get("r5");
        if(region != null){
            this.region = region.booleanValue();
        }
        List subvertex = (List)h.get("s8");
        if(subvertex != null){
            this.subvertex = CollectionUtil.copyList(subvertex);
        }
        Boolean isOrthogonal = (Boolean)h.get("i62");
        if(isOrthogonal != null){
			this.isOrthogonal = isOrthogonal.booleanValue();
		}
        super.restoreState(h);
    }
    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        UCompositeStateImp ret = (UCompositeStateImp)super.clone();
        ret.concurrent = concurrent;
        ret.region = region;
        // The clone's child list comes from JomtUtilities.getReferenceCollection rather than being
        // this object's list field.
        ret.subvertex = JomtUtilities.getReferenceCollection(subvertex);
        ret.isOrthogonal = isOrthogonal;
        return ret;
    }
    
    public boolean isSearchable() {
		// A state whose toString gives the empty string reports itself as not searchable; any
		// other text makes it searchable.
		if(this.toString().equals("")){
			return false;
		}else{
			return true;
		}
	}
    public List getXMISubset() {
		List xmiList = super.getXMISubset();
		// Only the direct children are appended to the list the superclass returned.
		xmiList.addAll(subvertex);
		return xmiList;
	}

	public List getMergeSubset() {
		List mergeSubset = super.getMergeSubset();
		mergeSubset.addAll(subvertex);
		return mergeSubset;
	}
	public void copyAttributes(UElement source) {
		super.copyAttributes(source);

		// Only the three flags are copied; the child list is left as it is.
		concurrent = ((UCompositeState)source).isConcurrent();
		region = ((UCompositeState)source).isRegion();
		isOrthogonal = ((UCompositeState)source).isOrthogonal();
	}

	public boolean attributesEqual(UElement source) {
		if(!super.attributesEqual(source)){
			return false;
		}
		// The child lists are not compared, only the three flags.
		if(concurrent != ((UCompositeState)source).isConcurrent()){
			return false;
		}
		if(isOrthogonal != ((UCompositeState)source).isOrthogonal()){
			return false;
		}
		if(region != ((UCompositeState)source).isRegion()){
			return false;
		}

		return true;
	}
	public List getSurviveTogetherElements(boolean flag, List list){
		super.getSurviveTogetherElements(flag,list);
		List notit = new ArrayList();
		
		// With flag false the direct children are passed as the exclusion list to
		// addSubElementsIntoSurviveTogetherElements; with true that list stays empty.
		if(!flag){
			notit.addAll(subvertex);
		}
		addSubElementsIntoSurviveTogetherElements(flag,list,notit);
			
		return list;
	}
	public Object mergeClone(){
		UCompositeState state = (UCompositeState)super.mergeClone();
		// The merge clone is emptied of children, which also calls setChanged on it.
		state.removeallSubvertexes();
		return state;
	}	
}
