/*
 * Names presentations on parametric diagrams and reads and writes the visibility flags of
 * constraint-parameter shapes on top of the parent mapper's common properties. The naming chain
 * takes the first match: model-based SysML and requirement checks, then connectors, constraint and
 * value properties, constraint parameters, parts, ports, classifiers, relationships and use-case
 * shapes, with the inherited shape fallback last. The getter and setter both handle the keys
 * name_visibility, base_visibility and multiplicity_visibility only when the model passes
 * isConstraintParameter, and hand every other case to the common mapper.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.util.HashMap;

/**
 * Maps a presentation of a parametric diagram to a type name, and reads and writes the
 * visibility flags of constraint parameter shapes on top of the common presentation properties.
 */
public class ParametricPropertyMapper extends PresentationPropertyMapper{
	


	public static String getPresentationKind(IUPresentation presentation) {
		UModelElement model = presentation.getModel();
		if ((model instanceof UClassifier) && isSysmlBlock((UClassifier)model)) {
    		// Here the presentation must be an IClassifierPresentation or the cast throws; a class
    		// type of 1 adds the Parent prefix, so a block gives ParentBlock for 1 and Block for
    		// any other value.
    		if (((IClassifierPresentation)presentation).getClassType() == 1) {
    			return "ParentBlock";
    		} else {
    			return "Block";
    		}
    	} else if ((model instanceof UClassifier) && isConstraintBlock((UClassifier)model)) {
    		// Same class-type rule as for blocks: 1 gives ParentConstraintBlock, anything else
    		// ConstraintBlock.
    		if (((IClassifierPresentation)presentation).getClassType() == 1) {
    			return "ParentConstraintBlock";
    		} else {
    			return "ConstraintBlock";
    		}
    	} else if ((model instanceof UClassifier) && isInterfaceBlock((UClassifier)model)) {
    		if (((IClassifierPresentation)presentation).getClassType() == 1) {
    			return "ParentInterfaceBlock";
    		} else {
    			return "InterfaceBlock";
    		}
		} else if ((model instanceof UClassifier) && isValueType((UClassifier)model)) {
    		return "ValueType";
		} else if ((model instanceof UClassifier) && isUnit((UClassifier)model)) {
    		return "Unit";
		} else if ((model instanceof UClassifier) && isQuantityKind((UClassifier)model)) {
    		return "QuantityKind";
		} else if ((model instanceof UClassifier) && ERModelUtils.isRequirement((UClassifier) model)) {
    		return "Requirement";
		} else if ((model instanceof UClassifier) && ERModelUtils.isTestCase((UClassifier) model)) {
    		return "TestCase";
    	} else if (presentation instanceof PackagePresentation) {
			if(presentation instanceof SubsystemPresentation)
				return "Subsystem";
			else if(presentation instanceof ModelPresentation)
				return "Model";
			else
				return "Package";
		} else if(presentation instanceof IConnectorPresentation){
        	// The model is cast to UConnector, so a connector presentation must carry a connector
        	// model; item flow is tested before binding connector, and a connector passing neither
        	// is plain Connector.
        	if (isItemFlow((UConnector)presentation.getModel())) {
        		return "ItemFlow";
        	} else if (isBindingConnector((UConnector)presentation.getModel())) {
        		return "BindingConnector";
        	} else {
        		return "Connector";
        	}
        } else if (presentation instanceof IConstraintPropertyPresentation) {
			return "ConstraintProperty";
        } else if(presentation instanceof ParametricDgmValuePropertyPresentation) {
			return "ValueProperty";
        } else if (isConstraintParameter(model)) {
			return "ConstraintParameter";
    	} else if (presentation instanceof IPartPresentation) {
			return "Part";
		} else if (presentation instanceof IPortPresentation) {
			return "Port";
		} else if (presentation instanceof PackagePresentation) {
			if(presentation instanceof SubsystemPresentation)
				return "Subsystem";
			else if(presentation instanceof ModelPresentation)
				return "Model";
			else
				return "Package";
    	} else if (presentation instanceof IClassifierPresentation) {
    		// Association class is tested first, then a class type of 1 gives StructuredClass,
    		// matching the Parent rule used for blocks above.
    		if (presentation.getModel() instanceof UAssociationClass) {
    			return "AssociationClass"; //NOI18N
    		} else if (((IClassifierPresentation)presentation).getClassType() == 1) {
    			return "StructuredClass";
    		} else {
    			return "Class";
    		}
    	} else if(presentation instanceof IAssociationPresentation){
			// An association presentation whose model is neither kind returns nothing here and
			// reaches the shape fallback.
			if(presentation.getModel() instanceof UAssociationClass){
				return "AssociationClass"; //NOI18N
			}else if(presentation.getModel() instanceof UAssociation){
				return "Association"; //NOI18N
			}
		} else if(presentation instanceof IGeneralizationPresentation){
    		return "Generalization"; //NOI18N
		} else if (presentation instanceof UsagePresentation) {
			if (ClassifierUtil.isRealizeDependency(presentation.getModel())) {
				return "Realization"; //NOI18N
			}
			else if (ClassifierUtil.isUseDependency(presentation.getModel())) {
				return "Usage"; //NOI18N
			}
		} else if(presentation instanceof IDependencyPresentation){
    		// Stereotype names are matched exactly, e.g. "deriveReqt" gives DeriveReqt, but
    		// "derivereqt" or no stereotype gives Dependency.
    		String stereo = model.getStereotypeString();
    		if ("allocate".equals(stereo)) {
    			return "Allocate";
    		} else if ("deriveReqt".equals(stereo)) {
    			return "DeriveReqt";
    		} else if ("copy".equals(stereo)) {
    			return "Copy";
    		} else if ("satisfy".equals(stereo)) {
    			return "Satisfy";
    		} else if ("verify".equals(stereo)) {
    			return "Verify";
    		} else if ("refine".equals(stereo)) {
    			return "Refine";
    		} else if ("trace".equals(stereo)) {
    			return "Trace";
    		} else {
    			return "Dependency";
    		}
    	} else if(presentation instanceof ITemplateBindingPresentation){
			return "TemplateBinding"; //NOI18N
    	}
        //ユースケース
		else if (presentation instanceof UseCasePresentation) {
			return "UseCase";
		}
		//extend
		else if (presentation instanceof IExtendPresentation) {
			return "Extend";
		}
		//include
		else if (presentation instanceof IIncludePresentation) {
			return "Include";
		}
		
		// フレーム
		else if (presentation instanceof IFramePresentation) {
			return "Frame";
		}
		
		return getShapePresentationKind(presentation);
	}
	

	/**
	 * Returns the common properties for any presentation, with three extra entries for constraint
	 * parameters whose values are the strings "true" or "false" from String.valueOf(boolean).
	 */
	public static HashMap getParametricPresentationProperties(IUPresentation presentation){
		
		// The common map is fetched first, so the puts below replace any entry with the same key
		// it may already hold.
		HashMap properties = PresentationPropertyMapper.getPresentationProperties(presentation);
		
		// ConstraintParameter
		if (isConstraintParameter(presentation.getModel())) {
			properties.put("name_visibility", String.valueOf(PresentationShapeChecks.isConstraintParameterNameVisible(presentation)));
		    properties.put("base_visibility", String.valueOf(PresentationShapeChecks.isConstraintParameterTypeVisible(presentation)));
		    properties.put("multiplicity_visibility", String.valueOf(PresentationShapeChecks.isConstraintParameterMultiplicityVisible(presentation)));
		}

		return properties;
	}


	/**
	 * Sets one property by name: for a constraint parameter the three visibility keys are handled
	 * here and return at once, and every other name, or any presentation whose model fails
	 * isConstraintParameter, goes to setCommonPresentationProperty.
	 */
	public static void setVisibilityProperty(IUPresentation presentation, String name, String value) 
		throws InvalidEditingException {
		
		/*
		 *  <<ConstraintParameter>>に関する設定
		 */
		if (isConstraintParameter(presentation.getModel())) {

			if (name.equals("name_visibility")) {
				// Only the exact lowercase strings pass: "TRUE" is rejected although
				// Boolean.valueOf would read it as true, and "yes", which Boolean.valueOf would
				// read as false, also throws InvalidEditingException before anything is changed.
				if (!(value.equals("true") || value.equals("false"))) {
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
				PresentationShapeChecks.setConstraintParameterNameVisible(presentation, Boolean.valueOf(value).booleanValue());
				// Returning here keeps the common setter from also handling this name.
				return;
			} else if (name.equals("base_visibility")) {
				if (!(value.equals("true") || value.equals("false"))) {
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
				PresentationShapeChecks.setConstraintParameterTypeVisible(presentation, Boolean.valueOf(value).booleanValue());
				return;
			} else if (name.equals("multiplicity_visibility")) {
				if (!(value.equals("true") || value.equals("false"))) {
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
				PresentationShapeChecks.setConstraintParameterMultiplicityVisible(presentation, Boolean.valueOf(value).booleanValue());
				return;
			} 
			
		}

		// Reached for names other than the three visibility keys, or for presentations that are
		// not constraint parameters.
		PresentationPropertyMapper.setCommonPresentationProperty(presentation, name, value);

	}

}
