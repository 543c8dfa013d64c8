package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JomtUtilities {

public static DataFlavor dataFlavor;
/**
 * This label is read once, when the class is initialised.
 */
public static final String chooseTypeLabel = MessageBundles.getProjectViewProps().getProperty("projectview.choose.type.label");
private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);
private static Map classCache;

/**
 * Load specific class according to Identity that is designated by key from judeProps.<br>
 * Class mapping will be buffered by Map.
 * 
 * @param key key of Identity
 * @return instance that is loaded class. return null if error occures.
 */
public static Object getSpecialClassFromProperties(String key) {
    String clsName = MessageBundles.getJudeProps().getProperty(key);
    Object obj = null;
    Class cls = null;
    
    try {
        // The cache is keyed by the property key, not by the class name. A class is stored only
        // after it loads successfully.
        if(classCache.containsKey(key)) {
            cls = (Class)classCache.get(key);
        } else {
            cls = Class.forName(clsName);
            classCache.put(key, cls);
        }
        // A new instance is created on every call. Only the Class object is reused.
        obj = cls.newInstance();
    } catch (ClassNotFoundException e) {
        logger.error("error has occurred.", e);
    } catch (SecurityException e) {
        logger.error("error has occurred.", e);
    } catch (InstantiationException e) {
        logger.error("error has occurred.", e);
    } catch (IllegalAccessException e) {
        logger.error("error has occurred.", e);
    }
    
    return obj;
}

/**
 * replace "\r\n"(\x0d\x0a) and "\r"(\x0d) with "\n"(\x0a).
 * 
 * @param str
 * @return the string after replacing
 */
public static String replaceNewLineCodes(String str) {
    if(str == null) {
        return null;
    }
    
    // The order matters. Replacing "\r\n" first keeps a CRLF pair from becoming two newlines. For
    // example, "a\r\nb\rc" gives "a\nb\nc", but doing "\r" first would give "a\n\nb\nc".
    return str.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
}

/**
 * get DeleteFromModelCommand.
 * 
 * @return DeleteFromModelCommand
 * @exception IllegalArgumentException 
 */
public static DeleteFromModelCommand getDeleteFromModelCommand() throws IllegalArgumentException {
    try {
        // If the configured class cannot be loaded or instantiated, a plain DeleteFromModelCommand
        // is returned instead, so callers get a command rather than null.
        return (DeleteFromModelCommand)Class.forName(
                MessageBundles.getJudeProps().getProperty("jude.delete_from_model_class")).newInstance();
    } catch (ClassNotFoundException e) {
        logger.error("error has occurred.", e);
    } catch (SecurityException e) {
        logger.error("error has occurred.", e);
    } catch (IllegalAccessException e) {
        logger.error("error has occurred.", e);
    } catch (InstantiationException e) {
        logger.error("error has occurred.", e);
    }
    
    return new DeleteFromModelCommand();
}

/**
 * Is requirement diagram? Return true if any child element is requirement diagram.
 */
public static boolean hasRequirementDiagram(UModelElement str) {
    // Only direct owned elements are checked, and only when the element is a requirement
    // classifier. Nested diagrams below a child are not found.
    if(!(str instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier)str)) {
        return false;
    }

    for(UElementOwnership own : (List<UElementOwnership>)((UClassifier)str).getOwnedElementOwnerships()) {
        if(isRequirementDiagram(own.getOwnedElement())) {
            return true;
        }
    }

    return false;
}

/**
 * Is requirement table? Return true if any child element is requirement table.
 */
public static boolean hasRequirementTable(UModelElement str) {
    if(!(str instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier)str)) {
        return false;
    }

    for(UElementOwnership own : (List<UElementOwnership>)((UClassifier)str).getOwnedElementOwnerships()) {
        if(isRequirementTable(own.getOwnedElement())) {
            return true;
        }
    }
    return false;
}

public static boolean isRequirementDiagram(Object str) {
    if(str == null) {
        return false;
    } else if(str instanceof UDiagram && ((UDiagram)str).getDiagramType().equals("Requirement Diagram")) {
        return true;
    }
    return false;
}

/**
 * Is requirement table? Return true if the object is a requirement table diagram.
 */
public static boolean isRequirementTable(Object str) {
    if(str == null) {
        return false;
    } else if(str instanceof UDiagram && ((UDiagram)str).getDiagramType().equals("Requirement Table")) {
        return true;
    }
    return false;
}

public static boolean isLayoutTarget(IUPresentation p) {
    // Rectangle presentations are layout targets unless they are one of the types listed below.
    // Lines always are. Anything else, including null, is not.
    if (p instanceof IRectPresentation) {
        if (p instanceof IActivationPresentation
                || p instanceof IClassifierRolePresentation
                || p instanceof IMessageCLPresentation
                || p instanceof ISwimlanePresentation
                || p instanceof IPortPresentation
                || p instanceof IActivityParameterNodePresentaion
                || p instanceof IEntryPointPresentation
                || p instanceof IExitPointPresentation) {

            return false;
        } else {
            return true;
        }
    } else if (p instanceof ILinePresentation) {
        return true;
    } else {
        return false;
    }
}

// should delete the model element with the model element representation
public static boolean isShouldDeleteWithPresentation(UModelElement elem, IUPresentation presentation) {
    // Comments, instances and gates are always deleted together with their presentation.
    if (elem instanceof UComment || elem instanceof UInstance || elem instanceof UGate) {
        return true;
    }
    
    if (elem instanceof UDependency && SimpleDependency.isHideDependency((UDependency) elem)) {
        List presentations = elem.getPresentations();
        
        // "&&" binds tighter than "||". A hidden dependency is deleted when it has no
        // presentations, or when its only presentation is this exact object (identity, not
        // equals).
        if (presentations.isEmpty() || presentations.size() == 1 && presentations.get(0) == presentation) {
            return true;
        }
    }

    return false;
}

/*
 * Checks whether a Generalization can be set between the two elements.
 * @return boolean returns true if Generalization can be set, otherwise false
 */
public static boolean isValidGeneralization(UModelElement child, UModelElement parent) {
    
    // This check must run before isCompatibleElementPair. A use case and a package have different
    // runtime classes, so the pair check alone would reject this allowed combination.
    if (isUseCaseInPackage(parent, child)) {
        return true;
    }
    
    if (!isCompatibleElementPair(parent, child)) {
        return false;
    }
    
    if (parent instanceof UPackage && child instanceof UPackage) {
        return true;

    } else if (parent instanceof UClassifier && child instanceof UClassifier) {
        if (isInterfaceGeneralizationBlocked((UClassifier) parent, (UClassifier) child)) {
            return false;
        }
        return true;
    }
    return false;
}

/**
 * Return true if the pair of classifiers should be prohibit to generalize.
 * 
 * @param parent a classifier
 * @param child another classifier
 * @return true if the pair of classifiers should be prohibit to generalize
 */
private static boolean isInterfaceGeneralizationBlocked(UClassifier parent, UClassifier child) {
    // When the parent is an artifact, use case or component, the pair is never blocked. Otherwise
    // only an interface child under a non-interface parent is blocked.
    if (parent instanceof UArtifact || parent instanceof UUseCase || parent instanceof UComponent) {
        return false;
    } else {
        return SimpleModelElement.containsSpecifiedStereotype(child, "interface")
                && !SimpleModelElement.containsSpecifiedStereotype(parent, "interface");
    }
}

/**
 * @param owner an UML model element
 * @param child another UML model element
 * @return true is pair of parent and child is compatible each other
 */
private static boolean isCompatibleElementPair(UModelElement owner, UModelElement child) {
    if (owner instanceof UPackage || owner instanceof UClassifier) {
        if (owner instanceof UAssociationClass) {
            if (isPlainClassifier(child)) {
                return true;
            }
        } else if (child instanceof UAssociationClass) {
            if (isPlainClassifier(owner)) {
                return true;
            }
        } else if (owner.getClass().equals(child.getClass())) {
            return true;
        }
    }
    return false;
}

/**
 * The target UML model element is plain classifier or not?
 * 
 * @param elem an UML model element
 * @return if elem is plain classifier return true
 */
private static boolean isPlainClassifier(UModelElement elem) {
    // A plain classifier is any UClassifier except the kinds listed here. An association class
    // counts as plain.
    if (elem instanceof UClassifier
            && !(elem instanceof UUseCase
                 || elem instanceof UArtifact
                 || elem instanceof UClassifierInState
                 || elem instanceof UClassifierRole
                 || elem instanceof UComponent
                 || elem instanceof UDataType
                 || elem instanceof UNode
                 || elem instanceof USignal
                 || elem instanceof USubsystem)) {
        return true;
    }
    return false;
}

// true if the parent is a use case and the child a plain package (not a model or subsystem)
private static boolean isUseCaseInPackage(UModelElement parent, UModelElement child) {
    if (parent instanceof UUseCase && child instanceof UPackage) {
        // A model or subsystem is a UPackage, but it is excluded from the use-case rule.
        if (child instanceof UModel || child instanceof USubsystem) {
            return false;
        }
        return true;
    }
    return false;
}

/**
 * Judge the container of the moving of the presentation target is correct or not.<br>
 * 1. Servicing situation, elements being moved considering they be inside the same "owner presentation".<br>
 * 2. When being copied and pasted, considering the treatment to the particular places.<br>
 * ex) Methods and attributes are displayed uniformly as root presentations. <br>
 *     (Exception:There is UMLStateDiagram. Although it is not  UClassifier.)<br>
 * a) If the place where being pasted is the same namespace treat for the same parent according to do so.<br>
 * b) If it is UMLCompositeStructureDiagram when being pasted, although there is a place of the ownership relation,<br>
 *    I do not permit it.
 * 
 * @param selected Selected UML Model Element
 * @param presentation to be stand on the source element
 * @param dest to be stand on the destination presentation
 * @return if the model element allows the destination presentation, true is returned. If it is not, false.
 */
public static boolean isLegalMovingContainer(UModelElement selected, IJomtPresentation presentation, IRectPresentation dest) {
    UModelElement child = selected;
    if (child == null) {
        // With no selected element, the presentation's model is used. With neither, nothing can be
        // placed.
        if (presentation == null) {
            return false;
        } else {
            child = presentation.getModel();
        }
    }

    if (dest instanceof IClassifierPresentation) {
        IClassifierPresentation cPresent = (IClassifierPresentation) dest;
        // Class types other than 1 accept only mind-map topics, unless the destination is a
        // component or ER entity presentation.
        if (cPresent.getClassType() != 1
                && !(cPresent instanceof IComponentPresentation)
                && !(cPresent instanceof IEREntityPresentation)) {
            if (presentation instanceof IMMTopicPresentation) {
                return true;
            } else {
                return false;
            }
        }

        // A null presentation means the request did not come from a diagram drag. isLegalParent
        // calls it this way.
        boolean isProjectView = presentation == null;
        // In the project tree is a similar state to the model into the presentation component
        UProperty feature;
        if (child instanceof UProperty || (child instanceof UClassifier && isProjectView)) {
            if (child instanceof UProperty) {
                feature = (UProperty)child;
            } else {
                List features = cPresent.getSameTypeProperty(child);
                // With zero or several matching properties, no single feature can be compared, so
                // the move is accepted without the duplicate check.
                if (features.size() != 1) {
                    return true;
                }
                feature = (UProperty) features.get(0);
            }

            // Is the same Feature to exist in the decker or not.
            List subElements = cPresent.getAllSubElements();
            Iterator it = subElements.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element instanceof IPartPresentation) {
                    IPartPresentation partP = (IPartPresentation) element;
                    // The presentation being moved is skipped, so it never counts as its own
                    // duplicate.
                    if ((presentation != null) && (partP == presentation)) {
                        continue;
                    }
                    UDiagram diagram = partP.getDiagram();
                    // Only parts on component or composite structure diagrams take part in the
                    // duplicate check. Parts on other diagrams never block.
                    if ("Component Diagram".equals(diagram.getDiagramType()) || "CompositeStructure Diagram".equals(diagram.getDiagramType())) {
                        // In component and composite structure diagrams, a part with the same name, type and model cannot be pasted.
                        if (partP.getProperty().getName().equals(feature.getName()) && partP.getProperty().getType().equals(feature.getType())
                                && partP.getModel().equals(feature)) {
                            return false;
                        }
                    }
                    
                }
            }
            return true;
        }
    }
    // This is reached for non-classifier destinations, and for classifier children moved on a
    // diagram rather than in the project view.
    return isLegalContainerByUtility(dest, presentation);
}


// asks the configured utility class whether the container accepts the presentation
private static boolean isLegalContainerByUtility(IRectPresentation container, IJomtPresentation child) {
    
    // The helper class is looked up from properties and instantiated again on every call. It is
    // not cached like getSpecialClassFromProperties.
    String utilClassName = MessageBundles.getJudeProps().getProperty("jude.is_legal_container_mm_presentation_util");
    
    try {
        Class cls = Class.forName(utilClassName);
        Method targetMethod = cls.getMethod("isLegalContainerForMMPresentation",
                new Class[] {IRectPresentation.class, IJomtPresentation.class});
        return ((Boolean) targetMethod.invoke(cls.newInstance(), new Object[] {container, child})).booleanValue();
    } catch (Exception e) {
        logger.error("error has occurred.", e);
    }
    
    return false;
}


/**
 * decide whether it can be a parent.
 */
public static boolean isLegalParent(UModelElement element, IJomtPresentation rect) {
    if (element instanceof UPackage) {
        if (element instanceof UModel) {
            if (rect instanceof IModelPresentation || rect instanceof ISubsystemPresentation) {
                return true;
            }
        } else {
            if (rect instanceof IPackagePresentation) {
                return true;
            }
        }
    } else if (element instanceof UClassifier) {

        // A node is never accepted as a child of any container.
        if (element instanceof UNode) {
            return false;

        } else if (element instanceof UComponent) {
            if ((rect instanceof IComponentPresentation)
                    || (rect instanceof INodePresentation)
                    || (rect instanceof INodeInstancePresentation)) {
                return true;
            }

        } else {
            // A data store is not accepted by an ER entity.
            if (ERModelUtils.isDataStore((UClassifier) element)
                    && (rect instanceof IEREntityPresentation)) {
                return false;
            }
            // A domain is accepted anywhere.
            if ((ERModelUtils.isDomain((UClassifier) element))) {
                // A domain classifier is accepted by any container, except in the data-store case
                // handled just above.
                return true;
            }
            // An interface is accepted by a node, but not by a classifier of class type 1.
            if ("interface".equals(element.getStereotypeString())) {
                if (rect instanceof INodePresentation) {
                    return true;
                } else if (rect instanceof IClassifierPresentation) {
                    int type = ((IClassifierPresentation)rect).getClassType();  
                    if (type == 1) {
                        return false;
                    }
                }
            }
            
            if (rect instanceof IComponentPresentation || rect instanceof IPackagePresentation) {
                return true;
            } else if (rect instanceof IClassifierPresentation) {
                if (rect instanceof IClassifierPresentation) {
                    return isLegalMovingContainer(element, null, (IClassifierPresentation) rect);
                }
            }
        }
    } else if (element instanceof UInstance) {
        // A UObject or UComponentInstance is accepted by component, component instance, node and node instance presentations.
        if ((element instanceof UObject) || (element instanceof UComponentInstance)) {
            if ((rect instanceof IComponentPresentation) || (rect instanceof IComponentInstancePresentation)
                    || (rect instanceof INodePresentation) || (rect instanceof INodeInstancePresentation)) {
                return true;
            }
        }
    } else if (element instanceof UProperty) {
        // A UProperty in a classifier presentation is checked by isLegalMovingContainer.
        if (rect instanceof IClassifierPresentation) {
            return isLegalMovingContainer(element, null, (IClassifierPresentation) rect);
        }
    }

    return false;
}

/**
 * Connector ends on different levels are never allowed, whatever the diagram.
 */
public static boolean allowDifferentLevelConnectorEnds(UDiagram diagram) {
    return false;
}


}
