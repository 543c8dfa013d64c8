/*
 * Wraps a UNamespace model element so that namespace-wide edits keep the entity store and related
 * elements in step. Moving an element into this namespace also moves its generalizations. Removing
 * the namespace first removes its owned elements through their own wrappers. Tree walks for owned
 * elements, requirements and diagrams descend through nested namespaces by wrapping each one in a
 * new SimpleNamespace on the same entity store. Validation checks each ownership record against
 * the store and against its back link to this namespace.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleCase UMLNamespaceクラス。
 *
 */
public class SimpleNamespace extends SimpleModelElement {
    /**
     * Typed view of the current element; setElement fills it only for a UNamespace or null and
     * leaves it as it was for any other type.
     */
    protected UNamespace uNamespace;
    
    private static final Logger logger = LoggerFactory.getLogger(SimpleNamespace.class);

    /**
     * インスタンスを生成します。
     */
    SimpleNamespace() {
        super();
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore エンティティを保存する EntityStore
     */
    public SimpleNamespace(EntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore 属性の適用、復元先のEntityStore
     * @param element UElement
     */
    public SimpleNamespace(EntityStore entityStore, UNamespace element) {
        super(entityStore);
        setElement(element);
    }
    
    @Override
    void setElement(UElement newModel) {
        if (newModel instanceof UNamespace || newModel == null) {
            uNamespace = (UNamespace)newModel;
        }
        super.setElement(newModel);
    }
    
    @Override
    public void setNamespace(UNamespace newSpace, UModelElement namedElement) {
        // Observers are notified before the base class changes the owner.
        notifyObserverModels();
        super.setNamespace(newSpace, namedElement);
        
        if (namedElement instanceof UGeneralizableElement) {
            UGeneralizableElement generalizableElement = (UGeneralizableElement) namedElement;
            // After the element moves, each of its generalizations is moved into the same new
            // namespace through its own wrapper, which must be a SimpleGeneralization.
            for (Object g : generalizableElement.getGeneralizations()) {
                UGeneralization generalization = (UGeneralization) g;
                SimpleGeneralization simpleGeneralization = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(generalization);
                simpleGeneralization.setNamespace(newSpace, generalization);
            }
        }
    }
    
    /**
     * Adds this namespace's owned elements to the given list, then recurses depth-first into each
     * nested namespace, so a package P owning class A and package Q (which owns B) yields A and Q
     * before B; the passed list is both the accumulator and the return value.
     */
    public List getAllSubOwnedElements(List list) {
        List elements = uNamespace.getAllOwnedElements();
        list.addAll(elements);
        for (Object o : elements) {
            UModelElement element = (UModelElement) o;
            if (element instanceof UNamespace) {
                SimpleNamespace simpleNamespace = new SimpleNamespace(entityStore, (UNamespace) element);
                simpleNamespace.getAllSubOwnedElements(list);
            }
        }
        return list;
    }
    
    /**
     * Collects this namespace itself when it is a classifier marked as a requirement, then merges
     * in the result of the same search on each owned namespace, building a new list at every
     * level.
     */
    public List getAllRequirments() {
        List list = new ArrayList();
        if (uNamespace instanceof UClassifier) {
            if (ERModelUtils.isRequirement((UClassifier) uNamespace)) {
                list.add((UClassifier) uNamespace);
            }
        }
        for (Object o : uNamespace.getAllOwnedElements()) {
            if (o instanceof UNamespace) {
                SimpleNamespace simpleNamespace = new SimpleNamespace(entityStore, (UNamespace) o);
                list.addAll(simpleNamespace.getAllRequirments());
            }
        }
        return list;
    }

    /**
     * 自分を削除します。
     */
    @Override
    public void remove() {
        // Marks the namespace modified before any owned element is taken away.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uNamespace);
        
        UNamespace namespace = uNamespace;
        // Repeats until no ownership is left, since each pass works on an array snapshot and child
        // removals change the live ownership list.
        while (uNamespace.getOwnedElementOwnerships() != null
                && !uNamespace.getOwnedElementOwnerships().isEmpty()) {
            Object m = null;
            Object[] elements = uNamespace.getOwnedElementOwnerships().toArray();
            for (int i = 0; i < elements.length; i++) {
                UModelElement element = ((UElementOwnership) elements[i]).getOwnedElement();
                
                // Association ends are skipped here and are not removed through this loop.
                if (element instanceof UAssociationEnd) {
                    continue;
                }
                
                SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
                if (simpleUml != null) {
                    simpleUml.remove();
                }
            }
            // Puts back the element captured before the loop, so the while condition keeps reading
            // this namespace's ownerships on the next pass.
            setElement(namespace);
        }
        
        // Owned elements are gone by now; the base class then removes the namespace itself.
        super.remove();
        
    }

    /**
     * 自分の所有者とEntityStoreを関連付けます。
     *
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
    }

    /**
     * 自分のMementoをEntityStore からこのエレメントの削除するための処理を行います。
     * なにもしません
     *
     */
    @Override
    public void removeElementFromEntityStore() {
        // nop

    }
    
    @Override
    public void validate() {
        // The map serves as a set of ownership records already seen, so an ownership listed twice
        // produces a warning.
        HashMap hash = new HashMap();
        for (Object o : uNamespace.getOwnedElementOwnerships()) {
            UElementOwnership elementOwnership = (UElementOwnership) o;
            
            if (hash.get(elementOwnership) != null) {
                logger.warn("duplicated ElementOwnerShip=" + elementOwnership);
            } else {
                hash.put(elementOwnership, elementOwnership);
            }
            
            if (!entityStore.containsEntity(elementOwnership)) {
                entityStoreErrorMsg(elementOwnership, "elementOwnership");
            }
            
            // Each ownership must point back to this exact namespace instance.
            if (elementOwnership.getNamespace() != uNamespace) {
                inverseErrorMsg(elementOwnership, "elementOwnership");
            }
        }
        
        super.validate();
    }

    /**
     * 自分にバインドしたダイアグラムを返します。
     * recursive が true の場合、下位のダイアグラムを返します。
     */
    @Override
    public List getDiagrams(boolean recursive) {
        List elements = uNamespace.getAllOwnedElements();
        // Starts from the base class list of diagrams without recursion, then adds owned diagrams
        // not already in it.
        List diagrams = super.getDiagrams(false);

        for (Object o : elements) {
            UModelElement element = (UModelElement) o;
            if (element instanceof UDiagram) {
                UDiagram diagram = (UDiagram) element;
                // a state machine or activity diagram in a package is owned by it and is also its
                // behaviour's diagram, which the base has listed
                if (!diagrams.contains(diagram)) {
                    diagrams.add(diagram);
                }
            } else {
                // With recursion, every owned non-diagram element adds its own recursive diagram
                // list; those lists are appended without a duplicate check.
                if (recursive) {
                    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
                    List list = simpleUml.getDiagrams(true);
                    diagrams.addAll(list);
                }
            }
        }
        return diagrams;
    }
    
    @Override
    public void setName(String name) {
        super.setName(name);
        // RequirementDiagram, BlockDefinitionDiagram, InternalBlockDiagram,
        // ParametricDiagramのフレームの再描画を行う
        List diagrams = this.getDiagrams();
        
        for (Object o : diagrams) {
            UDiagram diagram = (UDiagram) o;
            String diagramType = diagram.getDiagramType();
            // Only these four diagram types have their frame presentation marked changed so the
            // frame shows the new name.
            if ("Requirement Diagram".equals(diagramType)
                    || "BlockDefinition Diagram".equals(diagramType)
                    || "InternalBlock Diagram".equals(diagramType)
                    || "Parametric Diagram".equals(diagramType)) {
                SimpleDiagram.getFramePresentation(diagram).setChanged();
            }

        }
    }
}
