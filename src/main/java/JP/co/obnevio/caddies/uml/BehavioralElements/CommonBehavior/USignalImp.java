/*
 * Implements a signal with two lists, its context behavioral features and its receptions, both
 * appended to in call order and marked changed on every edit. The lists go into the state table
 * under "c7" and "r8" as copies, come back the same way, and are copied again when the signal is
 * cloned. Name copying is on, and no element ever counts as equivalent to a signal.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class USignalImp
    extends UClassifierImp
    implements USignal {
    	
	static final long serialVersionUID = 2383198128435645431L;
	
    protected List context = new ArrayList(0);

    protected List reception = new ArrayList(0);

    public USignalImp() {
    }
    public List getContexts() {
        // Both getters return the live lists, so edits made through them bypass setChanged.
        return context;
    }
    public void addContext(
        UBehavioralFeature newContext) {

        context.add(newContext);
        this.setChanged();
    }
    public void removeContext(
        UBehavioralFeature oldContext) {

        context.remove(oldContext);
        this.setChanged();
    }
    public void removeAllContexts() {
        context.clear();
        this.setChanged();
    }
    public List getReceptions() {
        return reception;
    }
    public void addReception(
        UReception newReception) {

        reception.add(newReception);
        this.setChanged();
    }
    public void removeReception(
        UReception oldReception) {

        reception.remove(oldReception);
        this.setChanged();
    }
    public void removeAllReceptions() {
        reception.clear();
        this.setChanged();
    }
    public void storeState(
        Hashtable stTab) {

        super.storeState(stTab);

        if (context != null)
            stTab.put("c7",CollectionUtil.copyList(context));
        if (reception != null)
            stTab.put("r8",CollectionUtil.copyList(reception));

    }
    public void restoreState(
        Hashtable rstTab) {

        List tmp = null;
        tmp = (List)rstTab.get("c7");
        // A missing key keeps the current list, so restoring from a table that lacks "c7" or "r8"
        // leaves that list unchanged.
        if (tmp != null)
            context = CollectionUtil.copyList(tmp);

        tmp = (List)rstTab.get("r8");
        if (tmp != null)
            reception = CollectionUtil.copyList(tmp);

        // The parent state is restored after these fields, the reverse of storeState, which writes
        // the parent state first.
        super.restoreState(rstTab);
    }
    public Object clone() {
        USignalImp obj = (USignalImp)super.clone();
        obj.context = CollectionUtil.copyList(context);
        obj.reception = CollectionUtil.copyList(reception);
        return obj;
    }
    public boolean isNameCopied() {
        return true;
    }
    public boolean equivalent(
        UElement modelElement) {

        return false;
    }
}
