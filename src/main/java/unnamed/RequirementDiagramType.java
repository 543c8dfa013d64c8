/*
 * Labels presentations on a requirement diagram. Model-element checks come first: a classifier
 * model is tested against block, constraint-block, interface-block, value-type, unit,
 * quantity-kind, requirement and test-case predicates. Only when all of these fail does the chain
 * move on to presentation-interface tests, in which connectors are split by item flow and
 * dependencies by stereotype. Anything unmatched goes to getShapePresentationKind.
 */
package unnamed;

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
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プレゼンテーションからステレオタイプの可視名を取得する判断ロジック
 */
public class RequirementDiagramType extends PresentationPropertyMapper {
	public static String getPresentationKind(final IUPresentation p) {
		// The model is read once, up front; the classifier predicates and the dependency
		// stereotype test both use it.
		UModelElement me = p.getModel();
		// A class type of 1 gives the Parent label and any other value gives the plain one. The
		// cast assumes that a presentation with a block model is an IClassifierPresentation.
		if(me instanceof UClassifier && isSysmlBlock((UClassifier)me)){
			if (((IClassifierPresentation) p).getClassType() == 1) {
				return "ParentBlock";
			} else {
				return "Block";
			}
		} else if(me instanceof UClassifier && isConstraintBlock((UClassifier)me)){
			if (((IClassifierPresentation) p).getClassType() == 1) {
				return "ParentConstraintBlock";
			} else {
				return "ConstraintBlock";
			}
		} else if(me instanceof UClassifier && isInterfaceBlock((UClassifier)me)){
			if (((IClassifierPresentation) p).getClassType() == 1) {
				return "ParentInterfaceBlock";
			} else {
				return "InterfaceBlock";
			}
		} else if(me instanceof UClassifier && isValueType((UClassifier)me)){
			return "ValueType";
		} else if(me instanceof UClassifier && isUnit((UClassifier)me)){
			return "Unit";
		} else if(me instanceof UClassifier && isQuantityKind((UClassifier)me)){
			return "QuantityKind";
		} else if(me instanceof UClassifier && ERModelUtils.isRequirement((UClassifier)me)){
			return "Requirement";
		} else if(me instanceof UClassifier && ERModelUtils.isTestCase((UClassifier)me)){
			return "TestCase";
		} else if (p instanceof PackagePresentation) {
			if (p instanceof SubsystemPresentation) {
				return "Subsystem";
			} else if (p instanceof ModelPresentation) {
				return "Model";
			} else {
				return "Package";
			}
		} else if (p instanceof IConnectorPresentation) {
			// The connector model is cast to UConnector and passed to isItemFlow. An item flow
			// gets ItemFlow, and any other connector gets Connector.
			UConnector conn = (UConnector)p.getModel();
			if(isItemFlow(conn)){
				return "ItemFlow";
			} else {
				return "Connector";
			}
		} else if (p instanceof IPartPresentation) {
			return "Part";
		} else if (p instanceof IPortPresentation) {
			return "Port";
		} else if (p instanceof PackagePresentation) {
			if (p instanceof SubsystemPresentation) {
				return "Subsystem";
			} else if (p instanceof ModelPresentation) {
				return "Model";
			} else {
				return "Package";
			}
		} else if (p instanceof IClassifierPresentation) {
			if (((IClassifierPresentation) p).getModel() instanceof UAssociationClass) {
				return "AssociationClass";
			} else if (((IClassifierPresentation) p).getClassType() == 1) {
				return "StructuredClass";
			} else {
				return "Class";
			}
		} else if (p instanceof IAssociationPresentation) {
			if (((IAssociationPresentation) p).getModel() instanceof UAssociationClass) {
				return "AssociationClass";
			} else if (((IAssociationPresentation) p).getModel() instanceof UAssociation) {
				return "Association";
			}
		} else if (p instanceof IGeneralizationPresentation) {
			return "Generalization";
		} else if (p instanceof UsagePresentation) {
			if (ClassifierUtil.isRealizeDependency(p.getModel())) {
				return "Realization";
			} else if (ClassifierUtil.isUseDependency(p.getModel())) {
				return "Usage";
			}
		} else if (p instanceof IDependencyPresentation) {
			// The stereotype string is compared with seven fixed names by calling equals on each
			// literal, so a null stereotype matches none of them. Only an exact, case-sensitive
			// match picks a label. For example, satisfy gives Satisfy, while Satisfy with a
			// capital S gives Dependency.
			String stereotypeString = me.getStereotypeString();
			if ("allocate".equals(stereotypeString)) {
				return "Allocate";
			} else if ("deriveReqt".equals(stereotypeString)) {
				return "DeriveReqt";
			} else if ("copy".equals(stereotypeString)) {
				return "Copy";
			} else if ("satisfy".equals(stereotypeString)) {
				return "Satisfy";
			} else if ("verify".equals(stereotypeString)) {
				return "Verify";
			} else if ("refine".equals(stereotypeString)) {
				return "Refine";
			} else if ("trace".equals(stereotypeString)) {
				return "Trace";
			}
			return "Dependency";
		} else if (p instanceof ITemplateBindingPresentation) {
			return "TemplateBinding";
		} else if (p instanceof UseCasePresentation) {
			return "UseCase";
		} else if (p instanceof IExtendPresentation) {
			return "Extend";
		} else if (p instanceof IIncludePresentation) {
			return "Include";
		} else if (p instanceof IFramePresentation) {
			return "Frame";
		}
		// Also reached by association presentations whose model is neither association type, and
		// by usage presentations that fail both checks.
		return getShapePresentationKind(p);
	}

}
