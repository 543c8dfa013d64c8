/*
 * Maps a structure diagram presentation to a kind label through one if-else chain over
 * presentation interfaces, where the first match decides. Packages, connectors, parts and ports
 * are tested before classifiers. A classifier is split into association class, structured class or
 * plain class, and associations and usages are refined from their model. Anything unmatched, or
 * matched but not refined, gets the inherited getShapePresentationKind.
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

public class StructureDiagramType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        // Subsystem and model presentations are tested inside the package branch so they keep
        // their own labels. Other packages become Package.
        if (p instanceof PackagePresentation) {
            if (p instanceof SubsystemPresentation) {
                return "Subsystem";
            } else if (p instanceof ModelPresentation) {
                return "Model";
            } else {
                return "Package";
            } 
        } else if (p instanceof IConnectorPresentation) {
            // Every connector is labelled Connector here, with no item-flow check on its model.
            return "Connector";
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
            // The association-class model test comes first. After it, class type 1 gives
            // StructuredClass and any other value gives Class.
            if (((IClassifierPresentation)p).getModel() instanceof UAssociationClass) {
                return "AssociationClass";
            } else if (((IClassifierPresentation)p).getClassType() == 1) {
                return "StructuredClass";
            } else {
                return "Class";
            } 
        } else if (p instanceof IAssociationPresentation) {
            // This is tested before UAssociation so an association-class model keeps its more
            // specific label. A model of neither type leaves the chain.
            if (((IAssociationPresentation)p).getModel() instanceof UAssociationClass) {
                return "AssociationClass";
            } else if (((IAssociationPresentation)p).getModel() instanceof UAssociation) {
                return "Association";
            }
        } else if (p instanceof IGeneralizationPresentation) {
            return "Generalization";
        } else if (p instanceof UsagePresentation) {
            // A usage presentation that fails both ClassifierUtil checks is not labelled
            // Dependency; it drops to the shape kind.
            if (ClassifierUtil.isRealizeDependency(p.getModel())) {
                return "Realization";
            } else if (ClassifierUtil.isUseDependency(p.getModel())) {
                return "Usage";
            }
        } else if (p instanceof IDependencyPresentation) {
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
        // Reached by any unlisted presentation, and by association or usage branches whose model
        // checks all failed.
        return getShapePresentationKind(p);
    }

}
