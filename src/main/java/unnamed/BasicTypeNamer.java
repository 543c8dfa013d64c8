/*
 * Maps a presentation to a type-name string for the basic diagram types, as one static if-else
 * chain where the first matching test wins. Tests on the model element run first, so SysML,
 * requirement and test-case classifiers get their own names before any presentation-type test.
 * Presentation interfaces are tested next, and anything left unmatched goes to the inherited
 * getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class BasicTypeNamer extends PresentationPropertyMapper{
	
	/**
	 * The presentation must be non-null because getModel is called at once; the model may be any
	 * element, since each model test first checks for UClassifier and non-classifiers go on to the
	 * presentation tests.
	 */
	public static String getPresentationKind(IUPresentation presentation) {
		UModelElement model = presentation.getModel();
		// Classifier checks are tried in this order, so a classifier passing more than one gets
		// the first name, e.g. Block wins over ConstraintBlock.
		if ((model instanceof UClassifier) && isSysmlBlock((UClassifier)model)) {
    		return "Block";
    	} else if ((model instanceof UClassifier) && isConstraintBlock((UClassifier)model)) {
    		return "ConstraintBlock";
    	} else if ((model instanceof UClassifier) && isInterfaceBlock((UClassifier)model)) {
    		return "InterfaceBlock";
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
		}

		//ユースケース
		else if (presentation instanceof UseCasePresentation) {
			return "UseCase"; //NOI18N
		}

		//extend
		else if (presentation instanceof IExtendPresentation) {
			return "Extend"; //NOI18N
		}
		//include
		else if (presentation instanceof IIncludePresentation) {
			return "Include"; //NOI18N
		}
		//パッケージ/サブシステム
		else if (presentation instanceof PackagePresentation) {
			// Subsystem is tested before Model, and both before the plain Package default.
			if(presentation instanceof SubsystemPresentation)
				return "Subsystem"; //NOI18N
			else if(presentation instanceof ModelPresentation)
				return "Model"; //NOI18N
			else
				return "Package"; //NOI18N
		} else if (presentation instanceof IClassifierPresentation) {
			// An association class shown as a class box gets the same AssociationClass name the
			// association branch gives it.
			if (((IClassifierPresentation)presentation).getModel() instanceof UAssociationClass) {
				return "AssociationClass"; //NOI18N
			}
			else {
				return "Class"; //NOI18N
			}
		} else if(presentation instanceof IAssociationPresentation){
			// UAssociationClass is tested before UAssociation; if the model is neither, no return
			// is hit and control drops to the shape fallback at the end.
			if((((IAssociationPresentation)presentation).getModel()) instanceof UAssociationClass){
				return "AssociationClass"; //NOI18N
			}else if((((IAssociationPresentation)presentation).getModel()) instanceof UAssociation){
				return "Association"; //NOI18N
			}
		//汎化
		} else if(presentation instanceof IGeneralizationPresentation){
			return "Generalization"; //NOI18N
		} else if (presentation instanceof UsagePresentation){
			if (ClassifierUtil.isRealizeDependency(presentation.getModel())) {
				return "Realization"; //NOI18N
			}
			else if (ClassifierUtil.isUseDependency(presentation.getModel())) {
				return "Usage"; //NOI18N
			}
		} else if (presentation instanceof IDependencyPresentation) {
			// The stereotype string is compared exactly and case-sensitively: "satisfy" gives
			// Satisfy, while "Satisfy" or a null string gives Dependency.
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
		} else if(presentation instanceof IObjectLinkPresentation){
			return "Link"; //NOI18N
		} else if(presentation instanceof IObjectClassPresentation){
			return "InstanceSpecification"; //NOI18N
		}
		// フレーム
		else if (presentation instanceof IFramePresentation) {
			return "Frame";
		}
		
		// Also reached from the association and usage branches when none of their inner tests
		// returns.
		return getShapePresentationKind(presentation);
	}
}
