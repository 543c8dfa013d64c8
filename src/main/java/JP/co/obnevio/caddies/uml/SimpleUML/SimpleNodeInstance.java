/*
 * Wraps a UNodeInstance model element and keeps the two-way link between the node instance and its
 * resident component instances. Creation registers a new instance with the entity store, places it
 * in a namespace and optionally adds a first resident. Removal removes every resident component
 * instance through its own wrapper before the base class removes the node instance. Parameter maps
 * carry residents under the key "r25", and restoring replaces the whole resident list. Validation
 * checks each resident's back link and reports a node instance that has no presentation.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SimpleCase UMLNodeInstanceクラス。
 *
 */
public class SimpleNodeInstance extends SimpleInstance {
    /**
     * Typed view of the current element; set only when setElement gets a UNodeInstance or null.
     */
    protected UNodeInstance uNodeInstance;

    /**
     * インスタンスを生成します。
     *
     */
    public SimpleNodeInstance() {
        super();
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore EntityStore
     */
    public SimpleNodeInstance(EntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore 属性の適用、復元先のEntityStore
     * @param newModel NodeInstance
     */
    public SimpleNodeInstance(EntityStore entityStore, UNodeInstance newModel) {
        super(entityStore);
        setElement(newModel);
    }

    /**
     * 要素を設定します。
     *
     *
     * @param newModel UElement
     */
    @Override
    public void setElement(UElement newModel) {
        if (newModel instanceof UNodeInstance || newModel == null) {
            uNodeInstance = (UNodeInstance)newModel;
        }
        super.setElement(newModel);
    }
    
    /**
     * @param namespace NODE内部にネストされる名前空間
     */
    public UNodeInstance createNodeInstance(UNamespace namespace) {
        UNodeInstanceImp element = new UNodeInstanceImp();
        entityStore.addEntity(element);
        setElement(element);
        setNamespace(namespace, element);
        return element;
    }
    
    /**
     * @param namespace NODE内部にネストされる名前空間
     * @param componentInstance 配置するコンポーネントインスタンス
     */
    public UNodeInstance createNodeInstance(UNamespace namespace, UComponentInstance componentInstance) {
        UNodeInstance element = createNodeInstance(namespace);
        // The resident is added after creation so addResident acts on the new instance.
        addResident(componentInstance);
        return element;
    }

    /**
     * 自分を削除します。
     *
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uNodeInstance);
        
        // Residents are cleared before the base removal runs.
        removeAllResidents();
        
        super.remove();
    }
    
    public void removeAllResidents() {
        List list = uNodeInstance.getAllResidents();
        // Walks from the last index down to the first, so the indexes still to visit stay valid if
        // a removal drops its entry from this list.
        for (int i = list.size(); i > 0; i--) {
            UComponentInstance instance = (UComponentInstance) list.get(i - 1);
            SimpleComponentInstance sInstance = new SimpleComponentInstance(
                    entityStore, instance);
            sInstance.remove();
        }
        EntityStore.markModified(uNodeInstance);
        // Clears any resident references still left after each resident has been removed.
        uNodeInstance.removeAllResidents();         
    }
    
    /**
     * @param resident UComponentInstance
     */
    public void addResident(UComponentInstance resident) {
        EntityStore.markModified(uNodeInstance);
        // Keeps the link two-way: the resident is listed on the node instance and points back to
        // it.
        uNodeInstance.addResident(resident);
        EntityStore.markModified(resident);
        resident.setNodeInstance(uNodeInstance);    
    }
    
    /**
     * @param resident UComponentInstance
     */
    public void removeResident(UComponentInstance resident) {
        EntityStore.markModified(uNodeInstance);
        uNodeInstance.removeResident(resident);         
        EntityStore.markModified(resident);
        // A removed resident no longer points to any node instance.
        resident.setNodeInstance(null);
    }
    
    @Override
    public Map getParameters() {
        Map parameterMap = super.getParameters();
        
        List residents = uNodeInstance.getAllResidents();
        if (residents != null) {
            // The list is stored as returned by getAllResidents, which may be the node instance's
            // own list.
            parameterMap.put("r25", residents);
        }
        
        return parameterMap;
    }
    
    /**
     * @param parameterMap パラメータ
     */
    @Override
    public void setParameters(Map parameterMap) {
        List residents = (List) parameterMap.get("r25");
        if (residents != null) {
            // Copied before clearing, because the stored list may be the same object that
            // removeAllResidents empties, which would leave nothing to add back.
            residents = new ArrayList(residents);
            EntityStore.markModified(uNodeInstance);
            uNodeInstance.removeAllResidents();
            for (int i = 0; i < residents.size(); i++) {
                UComponentInstance instance = (UComponentInstance) residents.get(i);
                addResident(instance);
            }
        }
        
        super.setParameters(parameterMap);
    }

    @Override
    public void validate() {
        for (Object o : uNodeInstance.getAllResidents()) {
            UComponentInstance resident = (UComponentInstance) o;
            
            if (!entityStore.containsEntity(resident)) {
                entityStoreErrorMsg(resident, "resident");
            }

            // Every resident must point back to this exact node instance.
            if (resident.getNodeInstance()!= uNodeInstance) {
                inverseErrorMsg(resident, "resident");
            }
        }
 
        validatePresentations();
        super.validate();
    }
    
    private void validatePresentations() {
        // Both a null and an empty presentation list count as having no presentation.
        if (uNodeInstance.getPresentations() == null
                || uNodeInstance.getPresentations().isEmpty()) {
            noPresentationErrorMsg(uNodeInstance, "instance");
        }
    }
}
