/*
 * Validates a quantity-kind shape by reusing the Block presentation and replacing its model,
 * attribute and operation checks. The model must be a quantity kind, and the feature checks report
 * non-empty feature lists through sizeErrorMsg.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class QuantityKindPresentation extends BlockPresentation implements
		IQuantityKindPresentation {
	private static final long serialVersionUID = -3917187959667747658L;

	@Override
	protected void validateModel() {
		if (!SysMLUtil.isQuantityKind(getModel())) {
			errorMsg(this, "model is not Block or QuantityKind");
		}
	}
	
	@Override
	protected void validateAttribute() {
		// The check runs only when the classifier has structural features.
		UClassifier me = (UClassifier) this.getModel();
		if(!me.getStructuralFeatures().isEmpty()){
			sizeErrorMsg(me.getBehavioralFeatures(), "quantityKind should have no behavior features");
		}
	}
	
	@Override
	protected void validateOperation() {
		UClassifier me = (UClassifier) this.getModel();
		if(!me.getBehavioralFeatures().isEmpty()){
			sizeErrorMsg(me.getBehavioralFeatures(), "quantityKind should have no behavior features");
		}
	}
	
}
