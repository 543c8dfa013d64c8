/*
 * Presents a UML classifier as an API class, answering queries about its flags, attributes,
 * operations, nested classifiers, generalizations, templates and ports. It also applies edits to
 * its abstract, active, leaf and name settings. Queries read the classifier field and turn model
 * objects into API objects through the ElementPresentationMapper singleton. Setters first run the
 * inherited editability and modifiability checks, then change the classifier through a
 * SimpleClassifier bound to the current project's entity store, translating failures into
 * InvalidEditingException. A classifier owned by a template parameter reports that parameter as
 * its owner and the parameter's template as its container.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.ITemplateBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassElement extends ElementAdapter implements IClass{

    /**
     * Same object as the one handed to the superclass; subclasses such as Block read it directly.
     */
    UClassifier classifier = null;// for CLASS
    public ClassElement(UClassifier target) {
        super(target);
        this.classifier = target;        
    }
    
    public UClassifier getClassifier(){
        return classifier;
    }
    
    public boolean isAbstract() {
        return classifier.isAbstract();
    }

    public boolean isLeaf() {
        return classifier.isLeaf();
    }

    public boolean isActive() {
        return classifier.isActive();
    }
    
    /**
     * Structural features come first, then the opposite ends of the classifier's associations.
     * Association roles seen from this class therefore appear after the ordinary attributes.
     */
    public IAttribute[] getAttributes() {
        List association = collectAssociationEnds();
        List result = new ArrayList();
        result.addAll(classifier.getStructuralFeatures());
        result.addAll(association);
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IAttribute[])candidate.toArray(new IAttribute[0]);
    }

    /**
     * The tag is checked on this class's own end: an end marked jude.is_type_unknown with value
     * true hides its opposite. Ends without an association are skipped because getOppositeEnd
     * returns null for them.
     */
    private List collectAssociationEnds() {
        List entityList = classifier.getAssociationEnds();
        List result = new ArrayList();
        for(Iterator entityIterator = entityList.iterator(); entityIterator.hasNext();) {
            UAssociationEnd entity = (UAssociationEnd)entityIterator.next();
            UAssociationEnd oppositeEntity = getOppositeEnd(entity);
            if (oppositeEntity != null && !hasTaggedValue(
                    entity, "jude.is_type_unknown", String.valueOf(true))) {
                result.add(oppositeEntity);
            }
        }
        return result;
    }

    /**
     * Treats the association as binary, comparing by reference. If the given end is not connection
     * 0, connection 0 is returned; otherwise connection 1. For an end at index 1 the result is
     * connection 0.
     */
    private UAssociationEnd getOppositeEnd(UAssociationEnd entity) {
        UAssociation association = entity.getAssociation();
        if (association == null) return null;
        if (association.getConnection(0) != entity) {
            return association.getConnection(0);
        } else {
            return association.getConnection(1);
        }
    }
    
    public IOperation[] getOperations() {
        List candidate = ElementPresentationMapper.getInstance().wrapElements(classifier.getBehavioralFeatures());
        return (IOperation[])candidate.toArray(new IOperation[0]);
    }
    
    public IClass[] getNestedClasses() {
        List result = collectNestedClasses();
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IClass[])candidate.toArray(new IClass[0]);
    }

    /**
     * Any UClassifier among all owned elements is accepted, not only classes, so the result can
     * hold other classifier kinds.
     */
    private List collectNestedClasses() {
        List temp = classifier.getAllOwnedElements();
        List result = new ArrayList();
        for(int i = 0; i < temp.size(); i++){
            Object entity = temp.get(i);
            if(entity instanceof UClassifier){
                result.add(entity);
            }
        }
        return result;
    }
    
    public IGeneralization[] getGeneralizations() {
        List candidate = ElementPresentationMapper.getInstance().wrapElements(classifier.getGeneralizations());
        return (IGeneralization[])candidate.toArray(new IGeneralization[0]);
    }
    
    public IGeneralization[] getSpecializations() {
        List candidate = ElementPresentationMapper.getInstance().wrapElements(classifier.getSpecializations());
        return (IGeneralization[])candidate.toArray(new IGeneralization[0]);
    }

    /**
     * After the inherited diagrams, adds the diagram of each collaboration that represents this
     * classifier. The mapper may have no API object for a diagram, and such null results are left
     * out.
     */
    protected List collectDiagrams(){
        List diagrams = super.collectDiagrams();
        for(Iterator i = classifier.getRepresentedClassifierInv().iterator(); i.hasNext();){
            UCollaboration cl = (UCollaboration)i.next();
            IDiagram d = (IDiagram)ElementPresentationMapper.getInstance().getElement(cl.getDiagram());
            if (d != null) {
                diagrams.add(d);
            }

        }
        
        return diagrams;
    }
    
    /**
     * Without an owned template signature an empty list is wrapped, giving an empty array rather
     * than null.
     */
    public IClassifierTemplateParameter[] getTemplateParameters() {
        UTemplateSignature sign = classifier.getOwnedTemplateSignature();
        List object = new ArrayList();
        if(sign != null){
            object = sign.getOwnedParameters();
        }
        List obj = ElementPresentationMapper.getInstance().wrapElements(object);
        return (IClassifierTemplateParameter[])obj.toArray(new IClassifierTemplateParameter[0]);
    }

    /**
     * Combines bindings in which this classifier is the bound element with the bindings that
     * target its own template signature.
     */
    public ITemplateBinding[] getTemplateBindings() {
        List object = new ArrayList();
        object.addAll(classifier.getTemplateBinding());
        if(classifier.getOwnedTemplateSignature() != null){
            object.addAll(classifier.getOwnedTemplateSignature().getTemplateBindings());
        }
        List obj = ElementPresentationMapper.getInstance().wrapElements(object);
        return (ITemplateBinding[])obj.toArray(new ITemplateBinding[0]);
    }
    
    /**
     * The catch order matters: BadTransactionException is matched before the general Exception and
     * reported with the badTransaction key. Any other failure is reported as hasException carrying
     * the original message.
     */
    public void setAbstract(boolean isAbstract) throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        try {
            JomtEntityStore store = AppState.projectContext.getProject().doc;
            SimpleClassifier simpleClassifier = new SimpleClassifier(store,classifier);
            simpleClassifier.setAbstract(isAbstract);
        }catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction","Transaction should be set.");
        }catch (Exception e) {
            throw new InvalidEditingException("hasException",e.getMessage());
        }
    }
    
    public void setActive(boolean isActive) throws InvalidEditingException {
        checkEditable();
        checkModifiable();
        try {
            JomtEntityStore store = AppState.projectContext.getProject().doc;
            SimpleClassifier simpleClassifier = new SimpleClassifier(store,classifier);
            simpleClassifier.setActive(isActive);
        }catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction","Transaction should be set.");
        }catch (Exception e) {
            throw new InvalidEditingException("hasException",e.getMessage());
        }
    }
    
    /**
     * After setting the flag, ensureWellFormed validates the classifier. A UMLSemanticsException
     * whose message is classifier_leaf_error.message becomes a leafError, and other semantic
     * errors are passed on as hasException.
     */
    public void setLeaf(boolean isLeaf) throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        try {
            JomtEntityStore store = AppState.projectContext.getProject().doc;
            SimpleClassifier simpleClassifier = new SimpleClassifier(store,classifier);
            simpleClassifier.setFinal(isLeaf);
            classifier.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            if(e.getMessage().equals("classifier_leaf_error.message")){
                throw new InvalidEditingException("leafError","Leaf elements cannot have child elements.");
            }else{
                throw new InvalidEditingException("hasException",e.getMessage());
            }
        }catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction","Transaction should be set.");
        }catch (Exception e) {
            throw new InvalidEditingException("hasException",e.getMessage());
        }
    }
    
    /**
     * Compares by reference, so it is true only when a binding's bound element is this very
     * adapter object.
     */
    protected boolean isSelfBound() {
        ITemplateBinding[] bindings = getTemplateBindings();
        for (int i = 0; i < bindings.length; i++) {
            if (bindings[i].getBoundElement() == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty name is refused unless the class is bound to itself by a template binding. This
     * check runs before checkModifiable, so an empty name reports noNameError first; null is not
     * caught here.
     */
    public void setName(String name) throws InvalidEditingException {
        if (!isSelfBound() && "".equals(name)) {
            throw new InvalidEditingException("noNameError", "Name of the element should be input.");
        }
        checkModifiable();
        super.setName(name);
    }
    
    public IPort[] getPorts(){
        List p = ElementPresentationMapper.getInstance().wrapElements(classifier.getOwnedPorts());
        return (IPort[])p.toArray(new IPort[0]);
    }
    
    /**
     * A classifier owned by a template parameter reports that parameter, mapped through the
     * singleton, as its owner.
     */
    public IElement getOwner() {
        if (getClassifier().getOwningParameter() != null){
            return ElementPresentationMapper.getInstance().getElement(getClassifier().getOwningParameter());
        }
        return super.getOwner();
    }
    
    /**
     * For a template parameter's classifier, the container is the templateable element that owns
     * the parameter's signature.
     */
    public IElement getContainer() {
        if (getClassifier().getOwningParameter() != null){
            UTemplateableElement templates = getClassifier().getOwningParameter().getSignatrue().getTemplate();
            return ElementPresentationMapper.getInstance().getElement(templates);
        }
        return super.getContainer();
    }

    /**
     * Always a single-element array wrapping getContainer.
     */
    public IElement[] getContainers(){
        return new IElement[] {getContainer()};
    }

    /**
     * Primitive means the classifier object is a JUPrimitive instance.
     */
    public boolean isPrimitiveType() {
        return classifier instanceof JUPrimitive;
    }
}
