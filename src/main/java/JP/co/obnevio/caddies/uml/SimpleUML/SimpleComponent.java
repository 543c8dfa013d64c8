/*
 * Wraps a UML component entity and keeps its three two-way associations consistent: implementing
 * artifacts, nodes it is deployed on, and element residences it contains. Each add or remove
 * method updates the component side and the partner's inverse side and marks both modified. remove
 * tears down all three associations before the base removal. resetMergeRelation moves associations
 * from a merged component onto this one, and validate checks that each linked entity is in the
 * store and links back. getParameters and setParameters map the three lists to keys i45, d17 and
 * r21.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UMLモデルの構成要素のコンポーネントのエンティティに対するラッパークラスです。
 */


public class SimpleComponent extends SimpleClassifier {
    /**
     * Typed view of the bound element, written only by setElement; every association method below
     * operates on it.
     */
    private UComponent uComponent;

/*********************************************************************
* constructor
*********************************************************************/
    public SimpleComponent(){
    }

    public SimpleComponent( EntityStore newEntityStore ){
        super(newEntityStore);
    }

    public SimpleComponent( EntityStore newEntityStore, UComponent newComponent ){
        super(newEntityStore);
        setElement( newComponent );
    }

/*********************************************************************
* setElement
*********************************************************************/
    public void setElement( UElement element ){
        // Only a UComponent or null updates uComponent; any element still goes to the base class.
        if (element instanceof UComponent || element == null) {
            uComponent = (UComponent)element;
        }
        super.setElement(element);
    }

/*********************************************************************
* create/add/remove
*********************************************************************/
    public UComponent createComponent(UNamespace namespace) {
        // Store registration and binding happen before setNamespace, so the namespace is set on
        // the entity that is now bound.
        UComponentImp uComponentImp = new UComponentImp();
        entityStore.addEntity(uComponentImp);
        setElement(uComponentImp);
        setNamespace(namespace,uComponentImp);
        return uComponentImp;
    }

    public UComponent createComponent(UNamespace namespace, String newName) {
        // The local shadows the field but holds the same entity, because createComponent has just
        // bound it; setName therefore names the new component.
        UComponent uComponent = createComponent(namespace);
        setName(newName);
        return uComponent;
    }

    public void remove(){
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uComponent);
        // Associations are dropped in order: implementations, then deployment locations, then
        // residences; the base removal runs last so the component is still bound while its links
        // are undone.
        removeImplementation();
        removeDeploymentLocation();
        removeResidentElement();
        super.remove();
    }
    protected void removeResidentElement(){
        // Each residence is handed to a new SimpleElementResidence wrapper whose remove handles
        // it; a null list is skipped and the array gives the loop a fixed snapshot.
        List residentElements = uComponent.getAllResidentElements();
        if (residentElements != null) {
            Object[] residentElementsArray = residentElements.toArray();
            for (int i = 0; i < residentElementsArray.length; i++) {
                UElementResidence oldResident = (UElementResidence)residentElementsArray[i];
                SimpleElementResidence simpleElementResidence = new SimpleElementResidence(entityStore, oldResident);
                simpleElementResidence.remove();
            }
        }
    }
    protected void removeDeploymentLocation(){
        // Each node goes through removeDeploymentLocation, which unlinks both sides; the snapshot
        // array keeps the loop independent of the list being changed.
        List deploymentLocations = uComponent.getAllDeploymentLocations();
        if (deploymentLocations != null) {
            Object[] deploymentLocationsArray = deploymentLocations.toArray();
            for (int i = 0; i < deploymentLocationsArray.length; i++) {
                UNode oldLocation = (UNode)deploymentLocationsArray[i];
                removeDeploymentLocation(oldLocation);
            }
        }
    }
    protected void removeImplementation(){
        // Each artifact goes through removeImplementation, which unlinks both sides; a null list
        // is skipped.
        List implementations = uComponent.getAllImplementations();
        if (implementations != null) {
            Object[] implementationsArray = implementations.toArray();
            for (int i = 0; i < implementationsArray.length; i++) {
                UArtifact oldArtifact = (UArtifact)implementationsArray[i];
                removeImplementation(oldArtifact);
            }
        }
    }

/*********************************************************************
* setParameters/getParameters
*********************************************************************/
    public Map getParameters(){
        // The base class's map is extended, and each list is added only when non-null:
        // implementations under i45, deployment locations under d17, resident elements under r21.
        Map atts = super.getParameters();
        List implementations = uComponent.getAllImplementations();
        if (implementations != null) {
            atts.put("i45",implementations);
        }
        List deploymentLocations = uComponent.getAllDeploymentLocations();
        if (deploymentLocations != null) {
            atts.put("d17",deploymentLocations);
        }
        List residentElements = uComponent.getAllResidentElements();
        if (residentElements != null) {
            atts.put("r21",residentElements);
        }
        return atts;
    }

    public void setParameters( Map atts ){
        // Go by the keys, not the local names: the d17 list goes to deployment locations, i45 to
        // implementations and r21 to resident elements, matching getParameters. Existing links are
        // not removed first; each list is only added to.
        List residentElements = (List)atts.get("d17");
        setParamDeploymentLocations(residentElements);
        List implementations = (List)atts.get("i45");
        setParamImplementations(implementations);
        List deploymentLocations = (List)atts.get("r21");
        setParamResidentElements(deploymentLocations);
        super.setParameters(atts);
    }
    private void setParamResidentElements( List residentElements ){
        // A null list is skipped; each entry is cast and passed to addResidentElement, which calls
        // methods on it, so entries must be non-null residences.
        if (residentElements != null) {
            for (int i = 0; i < residentElements.size(); i++) {
                addResidentElement((UElementResidence)residentElements.get(i));
            }
        }
    }
    private void setParamImplementations( List implementations ){
        // Entries are linked one by one through addImplementation, so each artifact also records
        // this component as an implementation location.
        if (implementations != null) {
            for (int i = 0; i < implementations.size(); i++) {
                addImplementation((UArtifact)implementations.get(i));
            }
        }
    }
    private void setParamDeploymentLocations( List deploymentLocations ){
        // Entries are linked one by one through addDeploymentLocation, so each node also records
        // this component as deployed.
        if (deploymentLocations != null) {
            for (int i = 0; i < deploymentLocations.size(); i++) {
                addDeploymentLocation((UNode)deploymentLocations.get(i));
            }
        }
    }

/*********************************************************************
* create/add/remove
*********************************************************************/
    public void addResidentElement(UElementResidence newResidentElement){
        // The forward link is added, then the residence's container is pointed at this component;
        // residentElementValidator checks that back reference.
        EntityStore.markModified(uComponent);
        uComponent.addResidentElement(newResidentElement);
        EntityStore.markModified(newResidentElement);
        newResidentElement.setContainer(uComponent);
    }
    public void removeResidentElement(UElementResidence oldResidentElement){
        // The residence's container is cleared to null after the component drops it.
        EntityStore.markModified(uComponent);
        uComponent.removeResidentElement(oldResidentElement);
        EntityStore.markModified(oldResidentElement);
        oldResidentElement.setContainer(null);
    }
    public void addImplementation(UArtifact newArtifact){
        // The artifact keeps a list of implementation locations, and this component is added to
        // it.
        EntityStore.markModified(uComponent);
        uComponent.addImplementation(newArtifact);
        EntityStore.markModified(newArtifact);
        newArtifact.addImplementationLocation(uComponent);
    }
    public void removeImplementation(UArtifact oldArtifact){
        // Both sides are unlinked: the component drops the artifact and the artifact drops this
        // component from its implementation locations.
        EntityStore.markModified(uComponent);
        uComponent.removeImplementation(oldArtifact);
        EntityStore.markModified(oldArtifact);
        oldArtifact.removeImplementationLocation(uComponent);
    }
    public void addDeploymentLocation(UNode newLocation){
        // The node records this component among its deployed components.
        EntityStore.markModified(uComponent);
        uComponent.addDeploymentLocation(newLocation);
        EntityStore.markModified(newLocation);
        newLocation.addDeployedComponent(uComponent);
    }
    public void removeDeploymentLocation(UNode oldLocation){
        // Both sides are unlinked: the component drops the node and the node drops this component
        // from its deployed components.
        EntityStore.markModified(uComponent);
        uComponent.removeDeploymentLocation(oldLocation);
        EntityStore.markModified(oldLocation);
        oldLocation.removeDeployedComponent(uComponent);
    }

    public void resetMergeRelation( UElement mergedParent,
                                    boolean rebuildAllRelation,
                                    boolean unifyRelation ){
        super.resetMergeRelation(mergedParent,rebuildAllRelation,unifyRelation);
        // For a component parent, each association of the merged component that this one lacks,
        // tested by JomtUtilities.contains with rebuildAllRelation, is moved onto this component.
        if (mergedParent instanceof UComponent){
            UComponent mergedComponent = (UComponent)mergedParent;
            // A snapshot array is used because the loop removes artifacts from the merged
            // component while walking them.
            Object[] allResidentElementsArray = mergedComponent.getAllImplementations().toArray();
            for (int i = 0; i < allResidentElementsArray.length; i++) {
                UArtifact newArtifact = (UArtifact)allResidentElementsArray[i];
                if (!JomtUtilities.contains(uComponent.getAllImplementations(),
                                             newArtifact,
                                             rebuildAllRelation)){
                    // The wrapper is bound to mergedParent so removeImplementation unlinks the
                    // artifact from the merged component, then rebound to the original before
                    // addImplementation; adding before restoring would link the artifact back to
                    // the merged component.
                    UComponent bkUComponent = uComponent;
                    setElement(mergedParent);
                    removeImplementation(newArtifact);
                    setElement(bkUComponent);
                    addImplementation(newArtifact);
                }
            }
            allResidentElementsArray = mergedComponent.getAllResidentElements().toArray();
            for (int i = 0; i < allResidentElementsArray.length; i++) {
                UElementResidence newResidentElement = (UElementResidence)allResidentElementsArray[i];
                if (!JomtUtilities.contains(uComponent.getAllResidentElements(),
                                             newResidentElement,
                                             rebuildAllRelation)){
                    // Residences are moved through their existing wrapper from SimpleUmlUtil,
                    // whose setContainer points the residence at this component.
                    SimpleElementResidence simpleResidentElement =
                        (SimpleElementResidence)SimpleUmlUtil.getSimpleUml(newResidentElement);
                    simpleResidentElement.setContainer(uComponent);
                }
            }
            // The current locations are copied before the loop, so the membership test uses the
            // locations this component had at the start, not those added during the loop.
            List deploymentLocationList = new ArrayList();
            deploymentLocationList.addAll(uComponent.getAllDeploymentLocations());
            allResidentElementsArray = mergedComponent.getAllDeploymentLocations().toArray();
            for (int i = 0; i < allResidentElementsArray.length; i++) {
                UNode newLocation = (UNode)allResidentElementsArray[i];
                if (!JomtUtilities.contains(deploymentLocationList,newLocation,rebuildAllRelation)){
                    UComponent bkUComponent = uComponent;
                    // Same rebinding as for implementations: unlink from the merged component,
                    // restore this component, then link the node here.
                    setElement(mergedParent);
                    removeDeploymentLocation(newLocation);
                    setElement(bkUComponent);
                    addDeploymentLocation(newLocation);
                }
            }
        }
    }
/*********************************************************************
* validate
*********************************************************************/
    public void validate(){
        // Each validator walks one association and reports entries missing from the store and
        // entries whose partner does not link back; the base class validates last.
        residentElementValidator();
        implementationValidator();
        deploymentLocationValidator();
        super.validate();
    }
    private void residentElementValidator(){
        List list = uComponent.getAllResidentElements();
        for (Iterator iterator = list.iterator();iterator.hasNext();) {
            UElementResidence residentElement = (UElementResidence)iterator.next();
            if (!entityStore.containsEntity(residentElement)){
                entityStoreErrorMsg(residentElement, "residentElement");
            }
            UComponent container = residentElement.getContainer();
            // Reference comparison: the residence's container must be this exact component object.
            if ((uComponent != container)){
                inverseErrorMsg(residentElement, "residentElement");
            }
        }
    }
    private void implementationValidator(){
        List list = uComponent.getAllImplementations();
        for (Iterator iterator = list.iterator();iterator.hasNext();) {
            UArtifact implementation = (UArtifact)iterator.next();
            if (!entityStore.containsEntity(implementation)){
                entityStoreErrorMsg(implementation, "implementation");
            }
            List classifiers = implementation.getAllImplementationLocations();
            // The artifact's implementation locations must contain this component, tested with
            // List.contains.
            if (!classifiers.contains(uComponent)){
                inverseErrorMsg(implementation, "implementation");
            }
        }
    }
    private void deploymentLocationValidator(){
        List list = uComponent.getAllDeploymentLocations();
        for (Iterator iterator = list.iterator();iterator.hasNext();) {
            UNode deploymentLocation = (UNode)iterator.next();
            if (!entityStore.containsEntity(deploymentLocation)){
                entityStoreErrorMsg(deploymentLocation, "deploymentLocation");
            }
            List classifiers = deploymentLocation.getAllDeployedComponents();
            // The node's deployed components must contain this component.
            if (!classifiers.contains(uComponent)){
                inverseErrorMsg(deploymentLocation, "deploymentLocation");
            }
        }
    }
}
