/*
 * Maps a SysML or class-style presentation to a kind name. It first tests the model classifier
 * against the block, constraint-block, interface-block, value-type, unit and quantity-kind
 * predicates, and only then tests the presentation interface. Some answers also look at the model:
 * the stereotype string for dependencies, the item-flow check for connectors, and ClassifierUtil
 * for usage presentations. Anything not matched falls back to the inherited
 * getShapePresentationKind, and the method keeps no state.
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
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SysmlTypeNamer extends PresentationPropertyMapper {

	public SysmlTypeNamer() {
		super();
	}

	/**
	 * The classifier checks run before any presentation-type check, so a classifier that counts as
	 * a block is named Block even if its presentation would match a later branch. The first
	 * matching check decides the result.
	 */
	public static String getPresentationKind(IUPresentation presentation) {

		UModelElement model = presentation.getModel();
		String type = null;
		
		if (
				(model instanceof UClassifier)
				&&
				(isSysmlBlock((UClassifier)model))
			){
			// The presentation of a block must be an IClassifierPresentation, because it is cast
			// without a check. A class type of 1 gives ParentBlock, and any other class type gives
			// Block.
			if (((IClassifierPresentation)presentation).getClassType() == 1) {
				type = "ParentBlock";
			}
			else {
				type = "Block";
			}
		}
		else if (
				(model instanceof UClassifier)
				&&
				(isConstraintBlock((UClassifier)model))
			){
			// Follows the same rule as blocks: class type 1 gives ParentConstraintBlock, otherwise
			// ConstraintBlock.
			if (((IClassifierPresentation)presentation).getClassType() == 1) {
				type = "ParentConstraintBlock";
			}
			else {
				type = "ConstraintBlock";
			}
		}
		else if (
					(model instanceof UClassifier)
				&&
				(isInterfaceBlock((UClassifier)model))
			){
			if (((IClassifierPresentation)presentation).getClassType() == 1) {
				type = "ParentInterfaceBlock";
			}
			else {
				type = "InterfaceBlock";
			}
		}
		else if (
				(model instanceof UClassifier)
				&&
				(isValueType((UClassifier)model))
			) {
			// Value types, units and quantity kinds each have a single name, with no class-type
			// split.
			type = "ValueType";
		}
		else if (
				(model instanceof UClassifier)
				&&
				(isUnit((UClassifier)model))
			) {
			type = "Unit";
		}
		else if (
				(model instanceof UClassifier)
				&&
				(isQuantityKind((UClassifier)model))
			) {
			type = "QuantityKind";
		}
		
		else if (presentation instanceof UseCasePresentation) {
			
			type = "UseCase";
			
		}
		else if (presentation instanceof IExtendPresentation) {
			type = "Extend";
		}
		else if (presentation instanceof IIncludePresentation) {
			type = "Include";	
		}
		else if (presentation instanceof PackagePresentation) {
			// Subsystem and model are tested before the general package name, so a subsystem
			// presentation yields Subsystem rather than Package.
			if (presentation instanceof SubsystemPresentation) {
				type = "Subsystem";
			}
			else if (presentation instanceof ModelPresentation) {
				type = "Model";
			}
			else {
				type = "Package";
			}
		}
		else if (presentation instanceof IConnectorPresentation) {
			// The connector's model is cast to UConnector for the item-flow check; true gives
			// ItemFlow and false gives Connector.
			if (isItemFlow((UConnector)presentation.getModel())) {
				type = "ItemFlow";
			}
			else {
				type = "Connector";
			}			
		}
		else if (presentation instanceof IPartPresentation) {
			type = "Part";
		}
		else if (presentation instanceof IPortPresentation) {
			type = "Port";
		}
		else if (presentation instanceof PackagePresentation) {
			if (presentation instanceof SubsystemPresentation) {
				type = "Subsystem";
			}
			else if (presentation instanceof ModelPresentation) {
				type = "Model";
			}
			else {
				type = "Package";
			}
		}
		else if (presentation instanceof IClassifierPresentation) {
			// For plain classifiers the association-class test comes first, so an association
			// class is named AssociationClass whatever its class type. Otherwise class type 1
			// gives StructuredClass.
			if ((((IClassifierPresentation)presentation).getModel() instanceof UAssociationClass)) {
				type = "AssociationClass";
			}
			else if (((IClassifierPresentation)presentation).getClassType() == 1) {
				type = "StructuredClass";
			}
			else {
				type = "Class";
			}
		}
		else if (presentation instanceof IAssociationPresentation) {
			
			// Association edges are named by their model, with AssociationClass tested before
			// Association; any other model uses the shape-kind fallback.
			if (((IAssociationPresentation)presentation).getModel() instanceof UAssociationClass) {
				type = "AssociationClass";
			}
			else if (((IAssociationPresentation)presentation).getModel() instanceof UAssociation) {
				type = "Association";
			}
			else {
				type = getShapePresentationKind(presentation);
			}
		}
		else if (presentation instanceof IGeneralizationPresentation) {
			type = "Generalization";
			
		}
		else if (presentation instanceof UsagePresentation) {
			// ClassifierUtil splits usage presentations: a realize dependency gives Realization, a
			// use dependency gives Usage, and anything else falls back to the shape kind. This
			// branch is tested before the stereotype lookup below.
			if (ClassifierUtil.isRealizeDependency(presentation.getModel())) {
				type = "Realization";
			}
			else if (ClassifierUtil.isUseDependency(presentation.getModel())) {
				type = "Usage";
			}
			else {
				type = getShapePresentationKind(presentation);
			}

			
		}
		
		else if (presentation instanceof IDependencyPresentation) {
			// The stereotype string is matched exactly and case-sensitively. For example, satisfy
			// yields Satisfy and deriveReqt yields DeriveReqt, while an unlisted or absent
			// stereotype yields Dependency.
			String stereo = model.getStereotypeString();
			if ("allocate".equals(stereo)) {
				type = "Allocate";
			}
			else if ("deriveReqt".equals(stereo)) {
				type = "DeriveReqt";
			}
			else if ("copy".equals(stereo)) {
				type = "Copy";
			}
			else if ("satisfy".equals(stereo)) {
				type = "Satisfy";
			}
			else if ("verify".equals(stereo)) {
				type = "Verify";
			}
			else if ("refine".equals(stereo)) {
				type = "Refine";
			}
			else if ("trace".equals(stereo)) {
				type = "Trace";
			}
			else {
				type = "Dependency";
			}
		}
		else if (presentation instanceof ITemplateBindingPresentation) {
			type = "TemplateBinding";
		}
		else if (presentation instanceof UseCasePresentation) {
			type = "UseCase";
		}
		else if (presentation instanceof IExtendPresentation) {
			type = "Extend";
		}
		else if (presentation instanceof IIncludePresentation) {
			type = "Include";
		}
		else if (presentation instanceof IFramePresentation) {
			type = "Frame";			
		}
		else {
			// other(not create type)
			type = getShapePresentationKind(presentation);
		}

		return type;
	}

}
