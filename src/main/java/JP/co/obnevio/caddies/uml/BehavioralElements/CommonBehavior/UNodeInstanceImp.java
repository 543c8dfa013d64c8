/*
 * Keeps the component instances that reside on a node instance in one list and marks the element
 * changed on every edit. The list takes part in the state table under "r25", in cloning and in
 * deserialization, and each of these gives the instance a list of its own or a fresh empty one.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UNodeInstanceImp
    extends UInstanceImp implements UNodeInstance {
        
	static final long serialVersionUID = -3648280867907365133L;
	
    protected List residents = new ArrayList(0);

    public UNodeInstanceImp() {
    }
    public void addResident(UComponentInstance newResident) {
        // Inserting at index 0 keeps the most recently added resident first, so adding A and then
        // B yields [B, A].
        residents.add(0,newResident);
        this.setChanged();
    }
    public List getAllResidents() {
        // Hands out the live list, so edits made through it skip setChanged.
        return residents;
    }
    public void removeResident(UComponentInstance oldResident) {
        residents.remove(oldResident);
        this.setChanged();
    }

    public void removeAllResidents() {
        residents.clear();
        this.setChanged();
    }
    public void restoreState(
        Hashtable rstTab) {

        List tmp = null;
        tmp = (List)rstTab.get("r25");
        // A table without "r25" leaves the current residents in place.
        if (tmp != null)
            residents = CollectionUtil.copyList(tmp);

        super.restoreState(rstTab);
    }
    public void storeState(
        Hashtable stTab) {

        super.storeState(stTab);
        if (residents != null)
            stTab.put("r25",CollectionUtil.copyList(residents));
    }
    public void ensureName(UModelElement target) {
        // An empty name string returns before the inherited ensureName runs.
        if (target.getNameString().equals("")) {
            return;
        }
        super.ensureName(target);
    }
    public Object clone() {
        UNodeInstanceImp obj = (UNodeInstanceImp)super.clone();
        obj.residents = CollectionUtil.copyList(residents);
        return obj;
    }
    
    public String getSearchableTypeString(){
    	return "NodeInstance";
    }
    
    private void readObject(ObjectInputStream inobj) throws IOException,ClassNotFoundException{
    	inobj.defaultReadObject();
    	// Field initializers do not run during deserialization, so a stream with no residents
    	// value would leave this field null.
    	if(residents==null)
    		residents = new ArrayList(0);
    }
}
