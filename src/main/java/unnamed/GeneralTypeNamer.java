/*
 * Maps a presentation to a type-name string for general diagrams, with the same first-match chain
 * as the basic namer but a different order and set of cases. Package presentations are tested
 * before any model-based SysML check, there are no requirement or test-case names, and
 * generalization and containment groups get their own names. Every dependency that is not a usage
 * is named Dependency whatever its stereotype, and unmatched presentations go to the inherited
 * getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class GeneralTypeNamer extends PresentationPropertyMapper {


	public static String getPresentationKind(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        // Because packages are tested first, a package presentation is named Subsystem, Model or
        // Package before any model-based test runs.
        if (presentation instanceof PackagePresentation) {
			if(presentation instanceof SubsystemPresentation)
				return "Subsystem"; //NOI18N
			else if(presentation instanceof ModelPresentation)
				return "Model"; //NOI18N
			else
				return "Package"; //NOI18N
		} else if ((model instanceof UClassifier) && isSysmlBlock((UClassifier)model)) {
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
		//クラス
		else if (presentation instanceof IClassifierPresentation) {
			if (((IClassifierPresentation)presentation).getModel() instanceof UAssociationClass) {
				return "AssociationClass"; //NOI18N
			}
			else {
				return "Class"; //NOI18N
			}
		} else if(presentation instanceof IAssociationPresentation){
			// If the model is neither an association class nor an association, no branch returns
			// and the shape fallback at the end decides.
			if((((IAssociationPresentation)presentation).getModel()) instanceof UAssociationClass){
				return "AssociationClass"; //NOI18N
			}else if((((IAssociationPresentation)presentation).getModel()) instanceof UAssociation){
				return "Association"; //NOI18N
			}
		//汎化
		} else if(presentation instanceof IGeneralizationPresentation){
			return "Generalization"; //NOI18N
		//汎化群
		} else if(presentation instanceof IGeneralizationGroupPresentation){
			return "GeneralizationGroup"; //NOI18N
		//包含群
		} else if(presentation instanceof IContainmentGroupPresentation){
			return "ContainmentGroup"; //NOI18N
		} else if (presentation instanceof UsagePresentation) {
			if (ClassifierUtil.isRealizeDependency(presentation.getModel())) {
				return "Realization"; //NOI18N
			}
			else if (ClassifierUtil.isUseDependency(presentation.getModel())) {
				return "Usage"; //NOI18N
			}
		//依存関係
		} else if(presentation instanceof IDependencyPresentation){
    		// No stereotype is read here, so an allocate or trace dependency is just Dependency in
    		// this namer.
    		return "Dependency"; //NOI18N
		//テンプレートバインディング
    	} else if(presentation instanceof ITemplateBindingPresentation){
			return "TemplateBinding"; //NOI18N
		}
		
		// フレーム
		else if (presentation instanceof IFramePresentation) {
			return "Frame";
		}

		return getShapePresentationKind(presentation);
	}
}
