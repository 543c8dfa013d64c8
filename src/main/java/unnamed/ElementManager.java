/*
 * Turns UML model elements into wrapper objects by testing their runtime type, and keeps shared
 * lookup tables of elements by id plus flat lists of elements and of the current selection.
 * Wrapper creation descends from createWrapper through createModelElementWrapper into the
 * classifier, diagram, feature and relationship helpers, and in each the first matching test wins.
 * The id maps, lists and entity store are static, so every instance, including the lazily made
 * shared one, sees the same data. Maps and lists are filled and cleared by separate calls;
 * clearing one leaves the other untouched.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElementManager {

    /**
     * Maps an element's id to the element; a later registration with the same id replaces the
     * earlier one.
     */
    protected static HashMap elementsById = new HashMap();
    /**
     * Keyed the same way as elementsById but separate from it, so an element can be in either map
     * or both.
     */
    protected static HashMap selectedElementsById = new HashMap();

  /**
   * Publicly writable and shared by all instances; starts as null.
   */
  public static JomtEntityStore entityStore = null;
    /**
     * Unlike the maps, this list keeps duplicates, since addToElementList appends without
     * checking.
     */
    protected static List elements = new ArrayList();
    protected static List selectedElements = new ArrayList();

  /**
   * Public, so callers can still create separate instances, though they all share the static
   * state.
   */
  public ElementManager() {
  }

  /**
   * Creates the shared instance on the first call and returns that same one on every later call,
   * until the public instance field is reassigned.
   */
  public static ElementManager getInstance() {
    if (instance == null) {
      instance = new ElementManager();
    }
    return instance;
  }

  /**
   * Model elements go on to createModelElementWrapper, tagged values and ownership links get their
   * own wrappers, and anything else a plain ElementWrapper. A null element matches no instanceof
   * test and so yields an ElementWrapper around null.
   */
  public ElementWrapper createWrapper(UElement element) {
    ElementWrapper ElementWrapper = null;
    if (element instanceof UModelElement) {
      ElementWrapper = createModelElementWrapper( (UModelElement) element);
    }
    else if (element instanceof UTaggedValue) {
      ElementWrapper = new TaggedValueWrapper(element);
    }
    else if (element instanceof UElementOwnership) {
      ElementWrapper = new NamespaceOwnershipWrapper(element);
    }
    else {
      ElementWrapper = new ElementWrapper(element);
    }
    return ElementWrapper;
  }

  /**
   * Tests run top to bottom and the first match decides, so order matters: an element that is both
   * a UClassifier and a UGeneralizableElement reaches createClassifierWrapper, never the
   * generalizable branch.
   */
  protected ElementWrapper createModelElementWrapper(UModelElement
      modelElement) {
    ElementWrapper newWrapper = null;
    if (modelElement instanceof UClassifier) {
        newWrapper = createClassifierWrapper((UClassifier)modelElement);
    }
    else if (modelElement instanceof UDiagram) {
        newWrapper = createDiagramWrapper( (UDiagram) modelElement);
    }
    else if (modelElement instanceof UFeature) {
        newWrapper = createFeatureWrapper((UFeature)modelElement);

    }
    else if (modelElement instanceof UConstraint) {
      newWrapper = new ConstraintWrapper(modelElement);
    }
    else if (modelElement instanceof URelationship) {
        newWrapper = createRelationshipWrapper((URelationship)modelElement);
    }
    else if (modelElement instanceof UComment) {
      newWrapper = new CommentWrapper(modelElement);
    }
    else if (modelElement instanceof UCollaboration) {
      newWrapper = new CollaborationItem(modelElement);
    }
    else if (modelElement instanceof UGeneralizableElement) {
      // Stereotypes are picked out before the general case so they get their own wrapper type.
      if (modelElement instanceof UStereotype) {
        newWrapper = new StereotypeWrapper(modelElement);
      }
      else {
        newWrapper = new GeneralizableElementWrapper(modelElement);
      }
    }
    else if (modelElement instanceof UParameter) {
      newWrapper = new ParameterWrapper(modelElement);
    }
    else if (modelElement instanceof UAssociationEnd) {
      newWrapper = new AssociationEndItem(modelElement);
    }
    else if (modelElement instanceof UStateMachine) {
      newWrapper = new StateMachineWrapper(modelElement);
    }
    else {
      // Fallback for any model element no test above matched, including null.
      newWrapper = new ModelElementWrapper(modelElement);
    }
    return newWrapper;
  }

  /**
   * Every branch builds a RelationshipWrapper subtype, as the local's declared type requires.
   * Usages are tested inside the dependency branch, so they get UsageWrapper while other
   * dependencies get ModelLinkWrapper.
   */
  protected ElementWrapper createRelationshipWrapper(URelationship relationship) {
    RelationshipWrapper elementWrapper = null;
    if (relationship instanceof UAssociation) {
      elementWrapper = new AssociationItem(relationship);
    }
    else if (relationship instanceof UDependency) {
      if (relationship instanceof UUsage) {
        elementWrapper = new UsageWrapper(relationship);
      }
      else {
        elementWrapper = new ModelLinkWrapper(relationship);
      }
    }
    else if (relationship instanceof UExtend) {
      elementWrapper = new ExtendWrapper(relationship);
    }
    else if (relationship instanceof UInclude) {
      elementWrapper = new IncludeWrapper(relationship);
    }
    else if (relationship instanceof UGeneralization) {
      elementWrapper = new GeneralizationWrapper(relationship);
    }
    else {
      elementWrapper = new RelationshipWrapper(relationship);
    }
    return elementWrapper;
  }

  /**
   * Roles and use cases get dedicated wrappers; every other classifier gets ClassifierBaseWrapper.
   */
  private ElementWrapper createClassifierWrapper(UClassifier classifier) {
    ClassifierBaseWrapper elementWrapper = null;
    if (classifier instanceof UClassifierRole) {
        elementWrapper = new ClassifierRoleItem(classifier);
    }else if (classifier instanceof UUseCase) {
          elementWrapper = new UseCaseWrapper(classifier);
    } else {
        elementWrapper = new ClassifierBaseWrapper(classifier);
    }

    return elementWrapper;
  }

  /**
   * Chooses the wrapper by exact, case-sensitive match on the diagram's type string, so sequence
   * and collaboration diagrams share InteractionDiagramWrapper and an unknown or differently
   * spelled type gets a plain DiagramWrapper. The type must be non-null, because equals is called
   * on it.
   */
  protected ElementWrapper createDiagramWrapper(UDiagram diagram) {
    DiagramWrapper newWrapper = null;
    String diagramType = diagram.getDiagramType();
    if (diagramType.equals("Sequence Diagram")) {
          newWrapper = new InteractionDiagramWrapper(diagram);
      }
      else if (diagramType.equals("Collaboration Diagram")) {
          newWrapper = new InteractionDiagramWrapper(diagram);
      }
      else if (diagramType.equals("Activity Diagram")) {
          newWrapper = new ActivityDiagramItem(diagram);
      }
    else if (diagramType.equals("StateChart Diagram")) {
      newWrapper = new StateChartDiagramWrapper(diagram);
    }
    else {
      newWrapper = new DiagramWrapper(diagram);
    }
    return newWrapper;
  }

  /**
   * Splits features into structural and behavioural kinds, then picks attributes and operations
   * out of each; a feature of neither kind gets a plain FeatureWrapper.
   */
  protected ElementWrapper createFeatureWrapper(UFeature feature) {
      FeatureWrapper elementWrapper = null;
      if (feature instanceof UStructuralFeature) {
          if (feature instanceof UAttribute) {
              elementWrapper = new AttributeItem(feature);
          }
          else {
              elementWrapper = new StructuralFeatureWrapper(feature);
          }
      } else if (feature instanceof UBehavioralFeature) {
          if (feature instanceof UOperation) {
              elementWrapper = new OperationWrapper(feature);
          }
          else {
              elementWrapper = new ElementBaseWrapper(feature);
          }
      }else {
          elementWrapper = new FeatureWrapper(feature);
      }

      return elementWrapper;
  }

  /**
   * The element must be non-null, since its id is read first; registering twice under one id keeps
   * only the latest.
   */
  public static void registerElement(UElement key) {
      elementsById.put(key.getId(), key);
  }

  /**
   * Returns null when nothing is registered under the id.
   */
  public static UElement getElementById(String id) {
    return (UElement)elementsById.get(id);
}

  public static void registerSelectedElement(UElement key) {
      selectedElementsById.put(key.getId(), key);
  }

  public static UElement getSelectedElementById(String id) {
    return (UElement)selectedElementsById.get(id);
}

/**
 * Takes the id, not the element; an id that is not present is ignored.
 */
public static void removeSelectedElement(String key){
    selectedElementsById.remove(key);
}

/**
 * Empties only the id map; the list filled by addToElementList keeps its contents.
 */
public static void clearElements(){
    elementsById.clear();
}

public static void clearSelectedElements(){
    selectedElementsById.clear();
}

/**
 * Empties only the list; ids registered in the map stay.
 */
public static void clearElementList(){
    elements.clear();
}

public static void clearSelectedList(){
    selectedElements.clear();
}

/**
 * Appends every item of the argument, so adding the same list twice stores each item twice.
 */
public static void addToElementList(List  arg){
    elements.addAll(arg);
}

public static void addToSelectedList(List arg){
    selectedElements.addAll(arg);
}


/**
 * Backing field for getInstance; public and mutable, so setting it to null makes the next
 * getInstance call build a fresh instance.
 */
public static ElementManager instance = null;

/**
 * Decides which types of attributes and parameters are collected along with them.
 */
public static final TypeFilter classifierUtils = new TypeFilter();

/**
 * Holds no state, so the single shared instance can be used from anywhere.
 */
public static class TypeFilter {
    /** A type is followed when it is set and lives in a namespace of the model. */
    public boolean isRelevant(UClassifier type) {
        // The null check comes first, so a null type returns false without calling getNamespace.
        return type != null && type.getNamespace() != null;
    }
}
}
