/*
 * Sizes and validates interface block shapes. The default width is the widest of the name label,
 * the stereotypes and each visible compartment it checks, plus padding. The default height adds
 * the name height to the height of each compartment, computed from the label line height. Both
 * results are floored at getMinWidth and getMinHeight. Validation checks that the model is an
 * interface block and that every structural feature is a flow property.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class InterfaceBlockPresentation extends BlockPresentation implements
		IInterfaceBlockPresentation {

	private static final long serialVersionUID = -5680240244110876019L;
	public static final double DEFAULT_MARGIN = 2.0;
	
	/**
	 * Each visible compartment's widest entry gets 20 more when features carry visible hyperlinks,
	 * and the largest candidate wins. For example, a label of 80 and operations of 90 plus 20 give
	 * 110.
	 */
	public double getDefaultWidth(){
		double width = Math.max(TextMetrics.getStringWidth(
				getNameFont(), getLabel()), 0);
		width = Math.max(getStereotypesWidth() ,width);
		
		if (PresentationShapeChecks.isBlockConstraintsVisible(this)) {
			double cproW = getConstraintsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				cproW += 20.0;
			}
			width = Math.max(cproW, width);
		}

		if (PresentationShapeChecks.isBlockOperationsVisible(this)) {
			double oproW = getOperationsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				oproW += 20.0;
			}
			width = Math.max(oproW, width);
		}
		
		if (PresentationShapeChecks.isBlockFlowsVisible(this)) {
			double fproW = getFlowsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				fproW += 20.0;
			}
			width = Math.max(fproW, width);
		}

		if (PresentationShapeChecks.isBlockReferencesVisible(this)) {
			double rproW = getReferencesMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				rproW += 20.0;
			}
			width = Math.max(rproW, width);
		}

		if (PresentationShapeChecks.isBlockPortsVisible(this)) {
			double pproW = getPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				pproW += 20.0;
			}
			width = Math.max(pproW, width);
		}

		if (PresentationShapeChecks.isBlockProxyPortsVisible(this)) {
			double ipproW = getProxyPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				ipproW += 20.0;
			}
			width = Math.max(ipproW, width);
		}

		if (PresentationShapeChecks.isBlockFullPortsVisible(this)) {
			double fpproW = getFullPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				fpproW += 20.0;
			}
			width = Math.max(fpproW, width);
		}


		// Ten units of margin go on each side, and interface blocks get 14 more, so 110 becomes
		// 130 and then 144.
		width = 10.0 + width + 10.0;

		if(SysMLUtil.isInterfaceBlock(getModel())) {
			width = width + 14.0;
		}

		return Math.max(width, getMinWidth());
	}

	public double getDefaultHeight() {

		double labelHeight = getLabelHeight();

		// Visibility is not checked here, so every compartment height is added to the total.
		double cproH = this.getConstraintsHeight(labelHeight);
		double oproH = this.getOperationsHeight(labelHeight);
		double fproH = this.getFlowsHeight(labelHeight);
		double rproH = this.getReferencesHeight(labelHeight);
		double pproH = this.getPortsHeight(labelHeight);
		double ippproH = this.getProxyPortsHeight(labelHeight);		
		double fpproH = this.getFullPortsHeight(labelHeight);

		double height = getNameHeight() + cproH + oproH
				+ fproH + rproH + pproH + ippproH + fpproH;
		
		// Interface block models get 7 extra units of height before the minimum is applied.
		if(SysMLUtil.isInterfaceBlock(getModel())) {
			height += 7.0;
		}

		return Math.max(height, getMinHeight());
	}
	

	/**
	 * Reports an error and does not throw.
	 */
	protected void validateModel() {
        if (!SysMLUtil.isInterfaceBlock(getModel())) {
    		errorMsg(this, "model is not InterfaceBlock");
        }
	}
	
	/**
	 * Each structural feature that is not a flow property reports its own error, so several such
	 * attributes produce several messages.
	 */
	protected void validateAttribute() {
		UClassifier u = (UClassifier) getModel();
		List attrs = u.getStructuralFeatures();
		for(Object obj : attrs) {
			if (!SysMLUtil.isFlowProperty(obj)) {
				errorMsg(this, "InterfaceBlock should not have normal attributes");
			}
		}
	}
}
