/*
 * Presentation of a usage dependency. It accepts only UUsage models and reruns the base update,
 * then notifies observers without passing the update argument on. It hides a leading use or
 * realize stereotype both from the label list and from index-based stereotype lookup.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

public class UsagePresentation extends DependencyPresentation implements IUsagePresentation {

	static final long serialVersionUID = -1615976998854311146L;

	public UsagePresentation(){
	}

	public boolean isValidModel(UModelElement element) {
        boolean ret = false;
		if (element instanceof UUsage) {
			ret = super.isValidModel(element);
		}
		return ret;
	}

	/**
	 * Invalid presentations ignore updates. Observers always receive null instead of obj.
	 */
	public void update(Observable observable, Object obj) {
		if (isValid() == false) {
			return;
		}
		super.update(observable, null);
		notifyObservers(null);
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
	}

	public void restoreState(Hashtable table) {
		// Observable only notifies once it is marked changed, so this must precede the restore for
		// later notifications to go out.
		setChanged();
		super.restoreState(table);
	}

	public Object clone() {
		UsagePresentation obj = null;
		obj = (UsagePresentation) super.clone();
		return obj;
	}

	public boolean isShowStereotype(){
		if(getStereotypeVisibility()== false)
			return false;
		return true;
	}
	
	/**
	 * Returns the stereotype labels, leaving out a leading <<realize>> or <<use>>.
	 */
	public List getStereotypePresentations(){
		List mPresentations = new ArrayList();

		for(int i = 0; i < stereotypePresentations.size(); i++ ){
			ILabelPresentation lp = (ILabelPresentation) stereotypePresentations.get(i);
			// Only position 0 is checked, so a <<use>> label that appears later in the list is
			// kept.
			if(i == 0 && ("<<realize>>".equals(lp.getLabel()) || "<<use>>".equals(lp.getLabel()))){
			}else{
				mPresentations.add(lp);
			}
		}
		return mPresentations;
	}

	/**
	 * Skips a leading "use" or "realize" stereotype when indexing.
	 */
	public UStereotype getStereotypeModel(int index){
		// The check looks at the first stereotype on every call. With "use" first, index 0 returns
		// the second stereotype, index 1 the third, and so on.
		if(("use".equals(super.getStereotypeModel(0).getNameString()))||
			("realize".equals(super.getStereotypeModel(0).getNameString())))
			index++;
		return super.getStereotypeModel(index);
	}
	
}
