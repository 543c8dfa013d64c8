/*
 * Builds the diagram label for an item-flow connector and keeps its stereotype hidden. The label
 * comes from the flow's item property, or from its conveyed classifiers when there is no item
 * property. Validation checks that the model is an item flow and that every conveyed classifier is
 * a Block or ValueType, then hands off to the inherited connector checks.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class ItemFlowPresentation extends ConnectorPresentation
		implements
			IItemFlowPresentation {

	private static final long serialVersionUID = 8911627875247807039L;

	public ItemFlowPresentation() {
		super();
		setStereotypeVisibility(false);
	}

	@Override
	protected String getNamePresentationLabel() {
		// With an item property "x" typed T the label is "x:T", or "x:UnknownType" when the type
		// is undefined. Without one, the conveyed names are joined by commas, so A and B give
		// "A,B", and no conveys give "".
		UConnector me = (UConnector) getModel();
		UProperty ip = SysMLUtil.getItemProperty(me);
		String ret = "";
		if (ip != null) {
			if (ERModelUtils.isTypeUndefined(ip)) {
				ret = ip.getNameString() + ":" + "UnknownType";
			} else {
				ret = ip.getNameString() + ":"
						+ ip.getType().getNameString();
			}
		} else {

			List classifiers = SysMLUtil.getItemFlowConveys(me);
			int idx = 0;
			for (Object object : classifiers) {
				UClassifier c = (UClassifier) object;
				if (idx != 0){
					ret += "," + c.getNameString();
				}else{
					if(idx == classifiers.size() -1 || idx == 0){
						ret += c.getNameString();
						
					}
				}
				idx++;
			}
		}
		return ret;
	}

	/**
	 * Only a connector that has an item property reports an editable name, because the
	 * conveyed-classifier list has no single name to edit.
	 */
	public boolean isNameEditable() {
		UConnector me = (UConnector) getModel();
		UProperty ip = SysMLUtil.getItemProperty(me);
		if (ip != null) {
			return true;
		}
		return false;
	}

	@Override
	public void validate(JomtEntityStore entityStore) {
		// Each failed check adds its own error through errorMsg and does not stop the later checks
		// or the inherited validation.
		validateModel();
		validateConvey();
		super.validate(entityStore);
	}

	private void validateConvey() {
		UConnector connector = (UConnector) model;
		List conveys = SysMLUtil.getItemFlowConveys(connector);
		for (Object o : conveys) {
			UClassifier c = (UClassifier) o;
			if (!SysMLUtil.isBlock(c) && !SysMLUtil.isValueType(c)) {
				errorMsg(this, "convey should be Block/ValueType");
			}
		}
	}

	private void validateModel() {
		if (!SysMLUtil.isItemFlow(this.model)) {
			errorMsg(this, "model is not ItemFlow");
		}
	}

	/**
	 * Any request is passed to the parent as false, so neither the constructor nor callers can
	 * make the stereotype visible.
	 */
	@Override
	public void setStereotypeVisibility(boolean isVisible) {
		super.setStereotypeVisibility(false);
	}
}
