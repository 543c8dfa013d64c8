/*
 * Wraps a structural feature; expanding children also registers its type in full when
 * classifierUtils.isRelevant accepts it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

public class StructuralFeatureWrapper extends FeatureWrapper {
	
	private UStructuralFeature structuralFeature = null;
	
	public StructuralFeatureWrapper(UElement element) {
		super(element);
		structuralFeature = (UStructuralFeature)element;
	}
		
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerType();
	}
	
	private void registerType() {
		UClassifier type = structuralFeature.getType();
		
		// Runs after the inherited feature expansion; a type that isRelevant rejects ends the
		// expansion at this feature.
		if (ElementManager.classifierUtils.isRelevant(type)) {
			ElementManager.getInstance().createWrapper(type).registerAll();
		}
	}
}
