/*
 * Wraps a UNode model element and keeps the two-way deployment links between the node and its
 * components. Each add or remove changes both the node's deployed-component list and the
 * component's deployment locations, and marks both sides modified first. Removal detaches every
 * deployed component before the base class removes the node. Parameter maps carry the deployed
 * components under the key "d18". During a merge, components deployed on the other node are moved
 * onto this one, and validation checks that each link exists on both sides.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;

import java.util.List;
import java.util.Map;

/**
 * SimpleCase UML Node クラス。
 *
 */
public class SimpleNode extends SimpleClassifier {
    /**
     * Typed view of the current element; set only when setElement gets a UNode or null.
     */
    private UNode uNode;

    /**
     * インスタンスを生成します。
     */
    public SimpleNode() {
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore エンティティを保存する EntityStore
     */
    public SimpleNode(EntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param entityStore 属性の適用、復元先のEntityStore
     * @param n UNode
     */
    public SimpleNode(EntityStore entityStore, UNode n) {
        super(entityStore);
        setElement(n);
    }
    
    /**
     * 要素を設定します。
     *
     * @param newModel UElement
     */
    @Override
    public void setElement(UElement newModel) {
        if (newModel instanceof UNode || newModel == null) {
            uNode = (UNode)newModel;
        }
        super.setElement(newModel);
    }
    
    /**
     * Registers the new node with the entity store and makes it this wrapper's element before
     * placing it in the namespace, because setNamespace acts on the current element.
     */
    public UNode createNode(UNamespace namespace) {
        UNodeImp element = new UNodeImp();
        entityStore.addEntity(element);
        setElement(element);
        setNamespace(namespace, element);
        return element;
    }
    
    public UNode createNode(UNamespace namespace, String name) {
        UNode element = createNode(namespace);
        // The name is applied after creation because setName works on the element createNode has
        // just installed.
        setName(name);
        return element;
    }

    /**
     * 自分を削除します。
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uNode);
        
        // Copied to an array because removeDeployedComponent changes the node's live list while
        // the loop runs.
        Object deployed[] = uNode.getAllDeployedComponents().toArray();
        for (int i = 0; i < deployed.length; i++) {
            UComponent component = (UComponent) deployed[i];
            removeDeployedComponent(component);
        }

        super.remove();
    }
    
    @Override
    public Map getParameters() {
        Map param = super.getParameters();
        
        List list = uNode.getAllDeployedComponents();
        if (list != null) {
            param.put("d18", list);
        }
 
        return param;
    }
    
    @Override
    public void setParameters(Map param) {
        // Each listed component is added to the current deployments; the existing list is not
        // cleared first.
        List list = (List) param.get("d18");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                UComponent component = (UComponent) list.get(i);
                addDeployedComponent(component);
            }
        }
        
        super.setParameters(param);
    }

    
    /**
     * Keeps the link two-way: the node gains the component and the component gains the node as a
     * deployment location.
     */
    public void addDeployedComponent(UComponent c) {
        EntityStore.markModified(uNode);
        uNode.addDeployedComponent(c);
        EntityStore.markModified(c);
        c.addDeploymentLocation(uNode);
    }
    
    public void removeDeployedComponent(UComponent c) {
        EntityStore.markModified(uNode);
        uNode.removeDeployedComponent(c);
        EntityStore.markModified(c);
        c.removeDeploymentLocation(uNode);
    }

    @Override
    public void resetMergeRelation(UElement am, boolean bool_1, boolean bool_2) {
        super.resetMergeRelation(am, bool_1, bool_2);
        
        if (!(am instanceof UNode)) return;
        
        UNode mergeNode = (UNode) am;
        List mergeList = mergeNode.getAllDeployedComponents();
        // Snapshot of the other node's components, since moving each one changes that node's list.
        Object[] mNodeInstances =  mergeList.toArray();
        for (int i = 0; i < mNodeInstances.length; i++) {
            UComponent mComponent = (UComponent) mNodeInstances[i];
            List list = uNode.getAllDeployedComponents();
            // A component already deployed here, as judged by JomtUtilities.contains with bool_1,
            // is left where it is.
            if (!JomtUtilities.contains(list, mComponent, bool_1)) {
                UNode tmp = uNode;
                // Switches this wrapper to the merged node for a moment so removeDeployedComponent
                // detaches the component there, then switches back and deploys it on this node.
                this.setElement(mergeNode);
                this.removeDeployedComponent(mComponent);
                this.setElement(tmp);
                this.addDeployedComponent(mComponent);                                 
            }    
        }
    }
    
    @Override
    public void validate() {
        List deployedComponents = uNode.getAllDeployedComponents();
        for (int i = 0; i < deployedComponents.size(); i++) {
            UComponent deployedComponent = (UComponent) deployedComponents.get(i);
            if (!entityStore.containsEntity(deployedComponent)) {
                entityStoreErrorMsg(deployedComponent, "deployedComponent");
            }
            
            // A deployed component must list this node among its deployment locations.
            if (!deployedComponent.getAllDeploymentLocations().contains(uNode)) {
                inverseErrorMsg(deployedComponent, "deployedComponent");
            }
        }
        
        super.validate();
    }
    
    /**
     * 関連先が無い場合に不明型に置換するか否かを返します。
     * 
     * @return 置換する場合はtrue、しない場合はfalse。
     */
    @Override
    protected boolean isReplaceWithUnknowType() {
        return false;
    }
}
