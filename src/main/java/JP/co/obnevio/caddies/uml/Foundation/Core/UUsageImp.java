/*
 * Implements a usage dependency that adds an integer icon type, initially 1, to the dependency
 * state. The icon type is saved and restored through the shared Hashtable under key i12 and takes
 * part in attributesEqual. ensureWellFormed checks that the first supplier carries a stereotype
 * named interface and that the first client is a classifier, component instance, port or property.
 * It then checks both ends and the superclass. equivalent and equivalentByID compare usages by
 * their first client and first supplier.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UUsageImp extends UDependencyImp implements UUsage {
    static final long serialVersionUID = -6947024334124477750L;
    private int iconType;

    public UUsageImp() {
        iconType = 1;
    }

    public void setIconType(int value) {
        iconType = value;
        setChanged();
    }

    public int getIconType() {
        return iconType;
    }

    public void storeState(Hashtable hashtable) {
        super.storeState(hashtable);
        hashtable.put("i12", new Integer(iconType));
    }

    public void restoreState(Hashtable hashtable) {
        // A table without i12 leaves iconType unchanged, for example at its constructor value of
        // 1.
        Integer integer = (Integer)hashtable.get("i12");
        if (integer != null) {
            iconType = integer.intValue();
        }
        super.restoreState(hashtable);
    }

    public void ensureWellFormed() {
        // With no supplier or no client, the check returns without error and also skips the
        // superclass check. Only index 0 of each list is examined.
        if (getSupplier().isEmpty()) return;
        if (getClient().isEmpty()) return;
        UModelElement supplier = (UModelElement)getSupplier().get(0);
        UModelElement client = (UModelElement)getClient().get(0);
        if (supplier == null) {
            throw new UMLSemanticsException("invalid_realization.message");
        }
        List suppStereo = supplier.getStereotypes();
        boolean suppValid = false;
        for (Iterator i = suppStereo.iterator(); i.hasNext(); ) {
            UStereotype stereo = (UStereotype)i.next();
            // The match ignores case, so Interface or INTERFACE also qualifies, and any one
            // matching stereotype is enough.
            if ("interface".equalsIgnoreCase(stereo.getNameString())) {
                suppValid = true;
            }
        }
        if (!suppValid) {
            throw new UMLSemanticsException("invalid_realization.message");
        }
        if (!((client instanceof UClassifier) || (client instanceof UComponentInstance) || 
                (client instanceof UPort) || (client instanceof UProperty))) {
            throw new UMLSemanticsException("invalid_realization.message");
        }

        // Both ends are checked only after the stereotype and client-type rules pass, and every
        // failure above uses the same message key.
        supplier.ensureWellFormed();
        client.ensureWellFormed();

        super.ensureWellFormed();
    }
    
    public String getSearchableTypeString() {
            return "Realization";
    }
    
    public boolean equivalent(UElement model1) {
	// Types are matched by CollectionUtil.getTypeName before the cast. Both usages need non-empty
	// client and supplier lists, since get(0) throws on an empty list.
	if ( CollectionUtil.getTypeName(this).equals(CollectionUtil.getTypeName(model1)) ) {
	    
	    UUsage usg1 = (UUsage)model1;
	    UElement clientPort = (UElement)usg1.getClient().get(0);
	    UElement supplierPort = (UElement)usg1.getSupplier().get(0);
	    UElement clientPort2 = (UElement)getClient().get(0);
	    UElement supplierPort2 = (UElement)getSupplier().get(0);
	    
	    
	    return supplierPort2.equivalent(supplierPort) && clientPort2.equivalent(clientPort);
	}
	return false;
    }
    /**
     * ギャラリからのインポート用。
     * @param model 比較対象のモデル要素
     * @return 属性が等しければ true
     */
    public boolean attributesEqual(UElement model){
        if(!super.attributesEqual(model)){return false;}
        // The cast assumes model is a UUsage once the superclass comparison has passed.
        UUsage usg = (UUsage)model;
        return (iconType == usg.getIconType() );
    }
    /**
     * 自クラスの属性値を指定のモデル要素にコピーします。
     * 属性値を実装するクラスは、この操作を実装（オーバーライド）して
     * 属性の値をモデル要素にコピーします。
     * @param newElement コピーしようとするモデル要素
     */
    public void copyAttributes(UElement newElement) {
        super.copyAttributes(newElement);
        UUsage usg = (UUsage)newElement;
        iconType = usg.getIconType();
    }

    public boolean equivalentByID(UElement model){
        if(model instanceof UUsage){
            UUsage other = (UUsage)model;
            UModelElement thisClient = (UModelElement)getClient().get(0);
            UModelElement thisSupplier = (UModelElement)getSupplier().get(0);
            return 
                thisClient.equivalentByID((UElement)other.getClient().get(0)) &&
                thisSupplier.equivalentByID((UElement)other.getSupplier().get(0));
        }
        return false;
    }

}
