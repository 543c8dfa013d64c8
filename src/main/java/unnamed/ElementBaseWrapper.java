/*
 * Wraps a behavioral feature, which must be a UBehavioralFeature. After the inherited children
 * expansion, each of its parameters is registered as a ParameterWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

import java.util.List;

public class ElementBaseWrapper extends FeatureWrapper {
    
    private UBehavioralFeature behavioralFeature = null;
    
    public ElementBaseWrapper(UElement element) {
        super(element);
        
        // 振る舞い機能
        behavioralFeature = (UBehavioralFeature) element;
    }
    
    @Override
    public void expandChildren() {
        super.expandChildren();
        registerChildren();
    }
    
    private void registerChildren() {
        List parameters = behavioralFeature.getParameters();
        
        int quantity = parameters.size();
        for (int i = 0; i < quantity; i++) {
            UParameter aParameter = (UParameter) parameters.get(i);
            new ParameterWrapper(aParameter).register();
        }
    }
}
