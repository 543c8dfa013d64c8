/*
 * Models an extension point: a location reference inside a use case plus a back-reference to the
 * use case that owns it. Both setters mark the element changed, and storeState and restoreState
 * carry both fields through a Hashtable alongside the inherited state.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.ULocationReference;

import java.util.Hashtable;

/**
 * ExtensionPointを記述したクラス。
 * <p>ユースケース内の位置を示す位置参照を保持する。</p>
 */
public class UExtensionPointImp extends UModelElementImp implements
        UExtensionPoint {
	
	static final long serialVersionUID = -2289918682607114052L;
	/**
	 * Starts as a fresh ULocationReference, so getLocation returns non-null until setLocation is
	 * given null.
	 */
	protected ULocationReference location = new ULocationReference();
	
	protected UUseCase extensionPointInv = null;
	
	/**
	 * 位置参照を取得する。
	 * @return 位置参照
	 */
	public ULocationReference getLocation(){
		return location;
	}
	
	/**
	 * 位置参照を設定する。
	 * @param location 位置参照
	 */
	public void setLocation(ULocationReference location) {
		this.location = location;
		setChanged();
	}
    
	public UUseCase getExtensionPointInv() {
		return extensionPointInv;
	}

	public void setExtensionPointInv(UUseCase extensionPointInv) {
		this.extensionPointInv = extensionPointInv;
		this.setChanged();
	}
	public void storeState(Hashtable h) {
		// Own fields are written before super.storeState, each only when non-null; restoreState
		// likewise applies a key only when it is present.
		if(this.location != null)
			h.put("l1", location);
		if(this.extensionPointInv != null)
			h.put("e5",extensionPointInv);
		super.storeState(h);
    }

    public void restoreState(Hashtable h) {
    	Object tmp = h.get("l1");
    	if(tmp != null){
    		this.location = (ULocationReference)tmp;
    	}
    	tmp = h.get("e5");
    	if(tmp != null){
    		this.extensionPointInv = (UUseCase)tmp;
    	}
    	super.restoreState(h);
    }
    public void copyAttributes(UElement target){
    	super.copyAttributes(target);
    	UExtensionPoint ept = (UExtensionPoint)target;
    	// Copies the location reference only; the back-reference to the owning use case is not
    	// copied.
    	this.location = ept.getLocation();
    }

    public boolean attributesEqual(UElement target) {
        if (super.attributesEqual(target)) {
            // Besides the inherited attributes, visibility must also match for two extension
            // points to compare equal.
            if (!visibilityEqual((UModelElement) target)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
