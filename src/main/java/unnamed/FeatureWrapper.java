/*
 * Wraps a model feature; the constructor casts the element, so anything other than a UFeature
 * fails there with ClassCastException.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

public class FeatureWrapper extends ModelElementWrapper {

    private  UFeature feature = null;

    public FeatureWrapper(UElement element) {
        super(element);
        feature = (UFeature) element;

    }



}
