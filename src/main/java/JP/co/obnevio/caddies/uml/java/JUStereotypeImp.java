/*
 * Stereotype that also records an integer icon type, which setIconType updates and copyAttributes
 * carries over from another stereotype.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

public class JUStereotypeImp extends UStereotypeImp implements JUStereotype {
    static final long serialVersionUID = 4173060910466613632L;

    /**
     * Defaults to 0; the setter stores any int unchanged.
     */
    private int iconType = 0;
    /**
     * アイコンタイプの設定
     */
    public void setIconType(int type) {
        iconType = type;
        setChanged();
    }
    public int getIconType() {
        return iconType;
    }
    @Override
    public void copyAttributes(UElement element) {
        super.copyAttributes(element);
        // The cast assumes element is a JUStereotype.
        iconType = ((JUStereotype)element).getIconType();
    }
}
