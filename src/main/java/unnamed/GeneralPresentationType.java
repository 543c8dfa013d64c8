/*
 * Maps a general diagram presentation to a kind label through one if-else chain over presentation
 * interfaces, where the first matching interface decides. A few branches refine the label from the
 * model element. A branch whose interface matches but whose model fits none of its checks leaves
 * the chain for the inherited getShapePresentationKind. That method also handles every
 * presentation the chain does not list.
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
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

public class GeneralPresentationType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        // Subsystem and model presentations are tested inside the package branch, so each keeps
        // its own label. Any other package presentation becomes Package.
        if (p instanceof PackagePresentation) {
            if (p instanceof SubsystemPresentation) {
                return "Subsystem";
            } else if (p instanceof ModelPresentation) {
                return "Model";
            } else {
                return "Package";
            } 
        } else if (p instanceof IClassifierPresentation) {
            // A classifier whose model is an association class gets AssociationClass, the same
            // label its association presentation receives below.
            if (((IClassifierPresentation)p).getModel() instanceof UAssociationClass) {
                return "AssociationClass";
            } else {
                return "Class";
            } 
        } else if (p instanceof IAssociationPresentation) {
            // This is tested before UAssociation so the more specific association-class label wins
            // when both types match. An association presentation with neither model type gets the
            // shape kind.
            if (((IAssociationPresentation)p).getModel() instanceof UAssociationClass) {
                return "AssociationClass";
            } else if (((IAssociationPresentation)p).getModel() instanceof UAssociation) {
                return "Association";
            }
        } else if (p instanceof IGeneralizationPresentation) {
            return "Generalization";
        } else if (p instanceof IGeneralizationGroupPresentation) {
            return "GeneralizationGroup";
        } else if (p instanceof IContainmentGroupPresentation) {
            return "ContainmentGroup";
        } else if (p instanceof UsagePresentation) {
            if (ClassifierUtil.isRealizeDependency(p.getModel())) {
                return "Realization";
            } else if (ClassifierUtil.isUseDependency(p.getModel())) {
                return "Usage";
            }
        } else if (p instanceof IDependencyPresentation) {
            return "Dependency";
        } else if (p instanceof ITemplateBindingPresentation) {
            return "TemplateBinding";
        } else if (p instanceof IObjectLinkPresentation) {
            return "Link";
        } else if (p instanceof IObjectClassPresentation) {
            return "InstanceSpecification";
        } else if (p instanceof UseCasePresentation) {
            return "UseCase";
        } else if (p instanceof IExtendPresentation) {
            return "Extend";
        } else if (p instanceof IIncludePresentation) {
            return "Include";
        } else if (p instanceof IFramePresentation) {
            return "Frame";
        }
        // Reached for unlisted presentations, and for association or usage presentations whose
        // model checks all failed.
        return getShapePresentationKind(p);
    }

}
