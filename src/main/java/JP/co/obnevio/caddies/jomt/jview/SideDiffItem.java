/*
 * Holds ModelElementUserObject wrappers on both sides and unwraps them for DiffItem's cascade
 * logic. The selected side yields the wrapper's getObject, while the opposite side and
 * getObjectOnSide yield getElement. Each side must hold a wrapper, or the casts fail.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

/**
 * 双方向差分マージアイテムエントリ
 * 
 */
public class SideDiffItem extends DiffItem {
    public SideDiffItem( Object baseObject, Object comparedObject, boolean active ) {
        super( baseObject, comparedObject, active );
    }

    @Override
	public Object getSelectedObject() {
    	ModelElementUserObject euo = onBaseSide
        ? (ModelElementUserObject)baseObject
        : (ModelElementUserObject)comparedObject;

        return euo.getObject();
    }


    @Override
	public Object getOppositeObject() {
    	ModelElementUserObject euo = !onBaseSide
        ? (ModelElementUserObject)baseObject
        : (ModelElementUserObject)comparedObject;

    	return euo.getElement();
    }

    @Override
	protected Object getObjectOnSide( boolean isBaseSide ) {
    	ModelElementUserObject euo = isBaseSide
    		? (ModelElementUserObject)baseObject
    		: (ModelElementUserObject)comparedObject;
        return euo.getElement();
    }

}
