/*
 * Chooses the default fill color for SysML shapes and falls back to the inherited
 * PresentationColors default. First, the element that decides the color is resolved from the
 * presentation's model: the base of a classifier role, the type of a typed association end, or the
 * type inside an object-flow state. For classifiers, a color configured for a stereotype comes
 * first, then a SysML style key. Property-like shapes use their visible stereotypes and then their
 * own style key.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationColors;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.IColorValue;

public class SysmlColorUtil extends PresentationColors {

	public static IColorValue getDefaultColor(RectPresentation presentation){
		
		IColorValue ret = null;
		UModelElement base = presentation.getModel();

		// If a classifier role has no base, or an object-flow state or association end has no
		// usable type, a non-classifier element is left. The method then falls through to the
		// presentation-type branches or to the inherited default.
		if(presentation instanceof IClassifierRolePresentation){
			base = ((UClassifierRole)presentation.getModel()).getBase();
		}else if(base instanceof UAssociationEnd){
			SimpleProperty sProp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(base);
			if(!sProp.isTypeUndefined()){
			    base = ((UAssociationEnd) base).getType();
			}
		} else if ( base instanceof UObjectFlowState ) {
			UObjectFlowState objectFlowState = (UObjectFlowState) base;
			UClassifierInState typeClassifierInState = (UClassifierInState) objectFlowState
					.getType();
			if (typeClassifierInState != null) {
				base = typeClassifierInState.getType();
			}
		}
		
		// A stereotype color found in the project styles returns at once and overrides every
		// SysML-kind color below.
		if(base instanceof UClassifier){
			IColorValue colorTmp = ProjectStyles.findStereotypeColor(base.getStereotypes());
			if(colorTmp != null){
				return colorTmp;
			}
			
			// The first matching kind wins, and the plain block check comes last. An element that
			// passes both an interface-block test and the block test gets the interface-block
			// color.
			if(SysMLUtil.isInterfaceBlock(base)){
				 ret = ProjectStyles.getColorStyle("sysml.color.interfaceblock");
			}else if(SysMLUtil.isConstraintBlock(base)){
				ret = ProjectStyles.getColorStyle("sysml.color.constraintblock");
			}else if(SysMLUtil.isValueType(base)){
				ret = ProjectStyles.getColorStyle("sysml.color.valuetype");
			}else if(SysMLUtil.isUnit(base)){
				ret = ProjectStyles.getColorStyle("sysml.color.unit");
			}else if(SysMLUtil.isQuantityKind(base)){
				ret = ProjectStyles.getColorStyle("sysml.color.quantitykind");
			}else if(SysMLUtil.isBlock(base)){
				ret = ProjectStyles.getColorStyle("sysml.color.block");
			}
		}else if(presentation instanceof ConstraintPropertyPresentation){
			ret = getConstraintPropertyDefaultColor(
					(IConstraintPropertyPresentation) presentation);
		}else if(presentation instanceof IConstraintParameterPresentation){
			ret = getConstraintParameterDefaultColor(
					(IConstraintParameterPresentation) presentation);
		}else if(presentation instanceof ParametricDgmValuePropertyPresentation) {
			ret = getParametricDgmValuePropertyDefaultColor(
					(ParametricDgmValuePropertyPresentation) presentation);
			
		}
		if(ret != null){
			return ret;
		}else{
			// The call is qualified with the parent class, so it reaches the inherited static
			// method and not this one.
			return PresentationColors.getDefaultColor(presentation);
		}
	}
	
	/**
	 * The stereotype color takes precedence, and the style key is used only when no visible
	 * stereotype has a configured color.
	 */
	private static IColorValue getDefaultColor(IUPresentation present, String key){
		IColorValue ret = ProjectStyles.findStereotypeColor(present.getVisibleStereotypes());
		if(ret != null){
			return ret;
		}else{
			return ProjectStyles.getColorStyle(key);
		}
	}

	private static IColorValue getConstraintPropertyDefaultColor(
			IConstraintPropertyPresentation present) {
		return getDefaultColor(present,"sysml.color.constraint_property");
	}
	
	private static IColorValue getConstraintParameterDefaultColor(
			IConstraintParameterPresentation present) {
		return getDefaultColor(present,"sysml.color.constraint_parameter");
	}	
	
	private static IColorValue getParametricDgmValuePropertyDefaultColor(
			ParametricDgmValuePropertyPresentation present) {
		return getDefaultColor(present,"sysml.color.parametric_dgm_value_property");
	}	
	
}
