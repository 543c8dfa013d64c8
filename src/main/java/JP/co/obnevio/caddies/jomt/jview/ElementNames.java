/*
 * Builds "::"-joined location strings for model elements, presentations and related objects; every
 * method is static and no state is kept. toPath picks a strategy by the object's runtime type.
 * Diagram-shown kinds are located by the diagram of their first presentation: that diagram's
 * enclosing namespaces, then the diagram's own name. Other elements use namespacePath, which walks
 * the namespace chain outward, prepending each name and leaving out default schemas, ER data type
 * models and the topmost namespace. The aliases and getName just delegate or format.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

/** Builds "::"-separated location paths for model elements. */
public class ElementNames {

    // Other names under which the property tabs ask for the location path.
    public static String getNamespaceName(Object nsu) {
        return toPath(nsu);
    }

    public static String getNamespace(Object nsu) {
        return toPath(nsu);
    }

    public static String getNamespaceText(Object nsu) {
        return toPath(nsu);
    }

    public static String getParentName(Object nsu) {
        return toPath(nsu);
    }

    /**
     * Name of a model element; other objects give their text, null gives "".
     */
    public static String getName(Object element) {
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        return element == null ? "" : element.toString();
    }

    /**
     * Returns the location path of the given object.
     *
     * @param nsu the object whose location is wanted
     * @return the path, or an empty string for unsupported objects
     */
    public static String toPath(Object nsu) {
        // Branch order matters: the specific kinds below are tested before the general
        // UModelElement branch, so a model element of one of those kinds gets a diagram-based path
        // rather than a namespace path.
        if (nsu instanceof UElementOwnership) {
            UModelElement modelElement = ((UElementOwnership) nsu).getOwnedElement();

            // The path names only what encloses the owned element, never the element itself.
            return (modelElement instanceof UInstance)
                ? elementPath(modelElement)
                : namespacePath(modelElement);
        }

        else if (nsu instanceof UTransition) {
            UTransition trans = (UTransition) nsu;
            // An internal transition is located by the first presentation of the element returned
            // by getInternalTransitionInv, not by its own presentations.
            if (trans.getInternalTransitionInv() != null) {
        	UPresentation presentation = (UPresentation) trans.getInternalTransitionInv().getPresentations().get(0);
        	String path = namespacePath(presentation.getDiagram());
        
        	// When the diagram has no enclosing namespace the result is the bare diagram name; for
        	// diagram "Sd" inside package "P" it is "P::Sd".
        	return "".equals(path) ?
        				     presentation.getDiagram().getNameString() :
        				     path + "::" + presentation.getDiagram().getNameString();
            }
            // Expects at least one presentation; only the first is consulted.
            UPresentation presentation = (UPresentation) trans.getPresentations().get(0);
            String path = namespacePath(presentation.getDiagram());
        
            return "".equals(path) ?
        				     presentation.getDiagram().getNameString() :
        				     path + "::" + presentation.getDiagram().getNameString();
        }
        else if (nsu instanceof UInstance || nsu instanceof UCombinedFragment) {
            // Instances and combined fragments are located by the diagram they are shown on
            return elementPath((UModelElement)nsu);
        }
        else if (nsu instanceof UStateVertex) {
            UPresentation presentation = (UPresentation) ((UStateVertex)nsu).getPresentations().get(0);
            String path = namespacePath(presentation.getDiagram());
            
            return "".equals(path) ?
                    presentation.getDiagram().getNameString() :
                        path + "::" + presentation.getDiagram().getNameString();
        }
        else if (nsu instanceof UPartition) {
            UPresentation presentation = (UPresentation) ((UPartition)nsu).getPresentations().get(0);
            String path = namespacePath(presentation.getDiagram());
            
            return "".equals(path) ?
                    presentation.getDiagram().getNameString() :
                        path + "::" + presentation.getDiagram().toString();
        }
        else if (nsu instanceof UComment) {
            UPresentation presentation = (UPresentation) ((UComment)nsu).getPresentations().get(0);
            String path = namespacePath(presentation.getDiagram());
            
            return "".equals(path) ?
                    presentation.getDiagram().getNameString() :
                        path + "::" + presentation.getDiagram().toString();
        }
        else if (nsu instanceof ModelElementUserObject) {
            // The wrapped object's text is the name, or "" when the wrapper holds null; only a
            // wrapped partition gets a location prefix.
            Object obj = ((ModelElementUserObject)nsu).getObject();
            
            String name = "";
            if (obj != null) {
                name = obj.toString();
            }
            
            if (obj instanceof UPartition) {
                UPresentation presentation = (UPresentation) ((UPartition)obj).getPresentations().get(0);
                // Example: a partition on diagram "Act" inside package "P" whose text is "Lane"
                // gives "P::Act::Lane".
                return presentationPath(presentation) + "::" + name;
            }
            
            return name;
        }
        else if (nsu instanceof UAttributeLink) {
            // Result is the instance's own location followed by its name; an instance shown on
            // diagram "D" inside package "P" and named "i" gives "P::D::i".
            UInstance instance = ((UAttributeLink)nsu).getInstance();
            return elementPath(instance) + "::" + instance.getNameString();
        }
        else if (nsu instanceof UModelElement) {
            return namespacePath((UModelElement)nsu);
        }
        else if (nsu instanceof UPresentation) {
            // A presentation is located by its diagram, as for state vertices.
            String path = namespacePath(((UPresentation) nsu).getDiagram());
            
            return "".equals(path) ?
                    ((UPresentation) nsu).getDiagram().getNameString() :
                        path + "::" + ((UPresentation) nsu).getDiagram().getNameString();
        }

        // Null and any type not matched above give the empty string.
        return "";
    }

    /*
     * Path of the diagram showing the element's first presentation.
     */
    public static String elementPath(UModelElement element) {
        // An element shown nowhere, such as a diagram with no frame or the model a new element
        // went into, stands in its own namespaces.
        if (element.getPresentations().isEmpty()) {
            String path = namespacePath(element);
            // Example: with enclosing path "P", the element follows it as "P::" plus its text;
            // with no enclosing path the element's text alone is returned.
            return path.equals("") ? element.toString() : path + "::" + element;
        }
        // Only the first presentation decides the path.
        UPresentation presentation = (UPresentation) element.getPresentations().get(0);

        return presentationPath(presentation);
    }
    
    /*
     * Path of the diagram the presentation belongs to, including the diagram itself.
     */
    private static String presentationPath(UPresentation presentation) {
        String path = namespacePath(presentation.getDiagram());
        // Adds the separator only after a non-empty prefix, so a top-level diagram yields no
        // leading "::".
        if (!path.equals("")) {
            path = path + "::";
        }
        
        return path + presentation.getDiagram().toString();
    }

    /**
     * Returns the path of the namespaces enclosing the element.
     *
     * @param element the element
     * @return the namespace path, without the element itself
     */
    private static String namespacePath(UModelElement element) {
        StringBuilder path = new StringBuilder();

        UNamespace namespace = null;
        // A link takes its starting namespace from the instance at its first connection end.
        if (element instanceof ULink) {
            namespace = (UNamespace)((ULink)element).getConnection(0).getInstance().getXMINamespace();
        } else if (element instanceof UInteractionDiagram) {
            // An interaction diagram starts from the XMI namespace of its collaboration, not from
            // its own namespace.
            UElement namespaceElement = ((UInteractionDiagram)element).getCollaboration().getXMINamespace();
            
            if (namespaceElement instanceof UFeature) {
                // When that owner is a feature, the feature's name comes first and the walk
                // continues from the feature's owner. Example: a collaboration under operation
                // "op" of class "C" in package "P" inside a root model yields "C::op", then
                // "P::C::op" after the loop.
                path.insert(0, ((UFeature)namespaceElement).getNameString() + "::");
                namespace = (UNamespace)((UFeature)namespaceElement).getXMINamespace();
            }
            else if (namespaceElement instanceof UNamespace){
                namespace = (UNamespace)namespaceElement;
            }
        }
        else if (element instanceof UStateChartDiagram) {
            UStateChartDiagram stateDiagram = ((UStateChartDiagram)element);
            
            if (stateDiagram.getStateMachine() == null) {
                // A state chart with no state machine has no location at all.
                return "";
            }
            
            // As with interaction diagrams, a feature owner contributes its name and the walk
            // resumes from that feature's owner.
            UElement namespaceElement = stateDiagram.getStateMachine().getXMINamespace();
            
            if (namespaceElement instanceof UFeature) {
                path.insert(0, ((UFeature)namespaceElement).getNameString() + "::");
                namespace = (UNamespace)((UFeature)namespaceElement).getXMINamespace();
            }
            else if (namespaceElement instanceof UNamespace){
                namespace = (UNamespace)namespaceElement;
            }
        }
        else if (element instanceof ERIndex) {
        	namespace = (UNamespace)((ERIndex)element).getXMINamespace();
        }
        else {
        	namespace = element.getNamespace();
        }
        // Walk up to (but excluding) the root namespace
        for (; namespace != null && namespace.getXMINamespace() != null;
            namespace = namespace.getNamespace())
        {
            // Skipped namespaces contribute no name, but the loop still climbs past them to their
            // owners.
            boolean isDefaultSchema = namespace instanceof UPackage &&
                ERModelUtils.isDefaultSchema((UPackage)namespace);
            boolean isERDataTypeModel = namespace instanceof UModel &&
                SimpleModel.isERDataTypeModel((UModel)namespace);
            // Default schemas and ER data type models are left out of the path
            if (!isDefaultSchema && !isERDataTypeModel) {
                String namespaceName = "";
                // An unnamed template binding takes its name from
                // JomtUtilities.getAnonymousBoundClassName instead of its name string.
                if (namespace instanceof UClassifier &&
                    AnonymousBoundChecker.isUnnamedTemplateBinding(
                        (UClassifier)namespace))
                {
                    namespaceName = JomtUtilities
                        .getAnonymousBoundClassName(
                            (UClassifier)namespace).toString();
                } else {
                    namespaceName = namespace.getNameString();
                }
                // Prepending builds the path outermost-first, because the loop moves from the
                // innermost namespace outward.
                path.insert(0, namespaceName + "::");
            }
        }

        // Drop the trailing "::"
        if (path.length() > 0) {
            // Removes the "::" left after the last prepended name; an empty path stays empty.
            path.setLength(path.length() - 2);
        }

        // Empty when the element has no named enclosing namespace below the topmost one, for
        // example when its namespace is null or is itself the topmost namespace.
        return path.toString();
    }
}
