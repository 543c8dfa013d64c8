/*
 * Wraps a UML dependency that should have exactly one client and one supplier, keeping both ends'
 * inverse dependency lists, the entity store and the dependency's namespace in step.
 * createDependency and createModel register a new dependency, bind it as the wrapped element,
 * place it in the client's namespace, then attach client and supplier. Changing an end marks every
 * touched element modified and clears operation invocations on the supplier's hierarchy that
 * receivers can no longer reach. Removal detaches both ends, then passes the first former client
 * to a class named in configuration; validate checks ends, links and namespaces.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActivityTagChecker;

/**
 *
 * Simple UModelElement implementation of SimpleDependency.
 * @see UDependency
 */
public class SimpleDependency extends SimpleModelElement {

    /** dependency */
    protected UDependency dep;

    /**
     * Leaves dep null, so setElement or createDependency must run before any method that reads
     * dep.
     */
    SimpleDependency() {}

    /**
     * Constructor.
     */
    public SimpleDependency(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * Constructor.
     */
    public SimpleDependency(EntityStore entityStore, UDependency dep) {
        super(entityStore);
        // Binds the given dependency so that dep and the superclass element refer to the same
        // object.
        setElement(dep);
    }

    /**
     * Only a UDependency or null is stored in dep; any other element type leaves dep as it was but
     * is still handed to the superclass.
     */
    void setElement(UElement element) {
    	if (element instanceof UDependency || element == null){
    		this.dep = (UDependency) element;
    	}
        super.setElement(element);
    }

    /**
     * The new entity must be stored and bound before the calls below, since each of them reads
     * dep. On a fresh dependency both ends are empty, so setClient and setSupplier find no
     * supplier and no old supplier, and no invocations are cleared during creation. The namespace
     * is set here first, so setClientSimple finds it already equal and does not move it again.
     */
    public UDependency createDependency(UModelElement client, UModelElement supplier) {
        UDependency dep = new UDependencyImp();
        entityStore.addEntity(dep);
        setElement(dep);
        setNamespace(getNamespace(client), dep);
        setClient(client);
        setSupplier(supplier);
        return dep;
    }
    /**
     * If the client element is a diagram frame, the namespace is the diagram frame's parent element.
     */
    private UNamespace getNamespace(UModelElement client){
        if (client instanceof UDiagram){
            UDiagram diagram = (UDiagram) client;
            SimpleDiagram sDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            UModelElement parent = sDiagram.getParent();
            if (parent instanceof UNamespace){
                return (UNamespace) parent;
            }
        }
        // Reached when the client is not a diagram, or the diagram's parent is not a namespace.
        return client.getNamespace();
    }
    /**
     * Relies on the first overload having bound the new dependency through setElement, so the name
     * lands on it and dep is that same object.
     */
    public UDependency createDependency(UModelElement client, UModelElement supplier, String name) {
        createDependency(client, supplier);
        setName(name);
        return dep;
    }

    /**
     * Both ends must be present under "c4" and "s4", otherwise nothing is created and the
     * exception is thrown. A tagged value is added only when both "t3" and "t0" are present;
     * either one alone is ignored.
     */
    public UModelElement createModel(Hashtable parameter) throws IllegalParameterException {
        UModelElement client = (UModelElement) parameter.get("c4");
        UModelElement supplier = (UModelElement) parameter.get("s4");
        if (client != null && supplier != null) {
            createDependency(client, supplier);
            String tagName = (String) parameter.get("t3");
            String tagValue = (String) parameter.get("t0");
            if (tagName != null && tagValue != null)
                addTaggedValue(tagName, tagValue);
        } else {
            throw new IllegalParameterException();
        }
        return dep;
    }

    /**
     * After the client changes, invocations are rechecked against the current supplier's
     * hierarchy.
     */
    public void setClient(UModelElement element) {
        setClientSimple(element);
        if(getSupplier() instanceof UClassifier){
            clearInvalidOpeartionInvs((UClassifier) getSupplier());
        }
    }

    /**
     * The old client is detached from its inverse list before the client list is cleared, so at
     * most one client remains. The namespace moves only when it differs, and that move still goes
     * through the overridden setNamespace. The contains check keeps the client's inverse list free
     * of duplicates.
     */
    void setClientSimple(UModelElement element){
        EntityStore.markModified(dep);
        EntityStore.markModified(element);

        UModelElement cur = getClient();
        if (cur != null) {
            EntityStore.markModified(cur);
            cur.removeClientDependency(dep);
        }
        dep.removeAllClients();
        dep.addClient(element);
        if (dep.getNamespace() != getNamespace(element))
            setNamespace(getNamespace(element), dep);
        if (!element.getClientDependencys().contains(dep))
            element.addClientDependency(dep);
    }

    /**
     * Only the first client is reported; null when the list is empty.
     */
    public UModelElement getClient() {
        if (dep.getClient().size() > 0)
            return (UModelElement) dep.getClient().get(0);
        else
            return null;
    }

    public void setSupplier(UModelElement element) {
        // The old supplier is captured first, because the invocations to clear belong to the
        // classifier being left rather than to the new one.
        UModelElement oldValue = getSupplier();
        setSupplierSimple(element);
        if(oldValue instanceof UClassifier){
            clearInvalidOpeartionInvs((UClassifier) oldValue);
        }
    }

    /**
     * Mirrors setClientSimple without any namespace change; the dependency's namespace follows the
     * client only.
     */
    void setSupplierSimple(UModelElement element){
        EntityStore.markModified(dep);
        EntityStore.markModified(element);

        UModelElement cur = getSupplier();
        if (cur != null) {
            EntityStore.markModified(cur);
            cur.removeSupplierDependency(dep);
        }
        dep.removeAllSuppliers();
        dep.addSupplier(element);
        if (!element.getSupplierDependencys().contains(dep))
            element.addSupplierDependency(dep);
    }

    public UModelElement getSupplier() {
        if (dep.getSupplier().size() > 0)
            return (UModelElement) dep.getSupplier().get(0);
        else
            return null;
    }

    public void remove() {
        EntityStore.markModified(dep);
        // Ends are copied to arrays because removeClient and removeSupplier change the lists being
        // walked.
        Object[] obj = dep.getClient().toArray();
        for (int i = 0; i < obj.length; i++) {
            UModelElement element = (UModelElement) obj[i];
            EntityStore.markModified(element);
            element.removeClientDependency(dep);
            dep.removeClient(element);
        }
        Object[] suppliers = dep.getSupplier().toArray();
        for (int i = 0; i < suppliers.length; i++) {
            UModelElement element = (UModelElement) suppliers[i];
            EntityStore.markModified(element);
            element.removeSupplierDependency(dep);
            dep.removeSupplier(element);

            // drop operation calls that no longer resolve through this supplier
            if(element instanceof UClassifier){
                clearInvalidOpeartionInvs((UClassifier) element);
            }
        }
        super.remove();

        // Uses the client snapshot taken before the loop, since dep's client list is empty by this
        // point.
        removeRelatedDependency(obj);
    }
    /**
     * Lets the configured associated-elements-name class remove dependencies related to the first client.
     */
    private void removeRelatedDependency(Object[] clients){
        // Without any former client there is nothing to pass on.
        if (clients == null || clients.length == 0)
            return;
        try {
            // The class name comes from a property; the class needs a public no-argument
            // constructor and a public removeRelatedDependency(EntityStore, UModelElement). Each
            // listed exception is caught and dropped, so remove completes even when the lookup or
            // the call fails.
            Class cls = Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.set_associated_elements_name_class_in_simple_property"));
            Method method = cls.getMethod("removeRelatedDependency", EntityStore.class, UModelElement.class);
            if (method != null) {
                method.invoke(cls.newInstance(), entityStore, clients[0]);
            }
        } catch (ClassNotFoundException e1) {
        } catch (SecurityException e) {
        } catch (IllegalAccessException e) {
        }catch (InstantiationException e) {
        }catch (NoSuchMethodException e){
        } catch (InvocationTargetException e) {

        }
    }
    /**
     * Clears the clients and suppliers unless the dependency connects combined interfaces.
     */
    public void validReferenceModel() {
        // The superclass runs first; the ends are kept only for a dependency between combined
        // interfaces.
        super.validReferenceModel();
        if (!SimpleUmlUtil.isDependencyBetweenCombinedInterface(dep)) {
            dep.removeAllClients();
            dep.removeAllSuppliers();
        }
    }
    /**
     * Removes the element only when the dependency connects instances.
     */
    public void removeElementFromEntityStore(){
        // For any other dependency the element stays in the entity store.
        if (SimpleUmlUtil.isDependencyBetweenInstance(dep)){
            super.removeElementFromEntityStore();
        }
    }

    /**
     * For each end of the source dependency that dep's list does not hold (as judged by
     * JomtUtilities.contains with toMerge), the source is detached from that end and the end is
     * rebound to dep through the simple setters, which skip invocation clearing. The namespace is
     * then forced from the client, even when setClientSimple found it equal.
     */
    public void resetMergeRelation(UElement srcElement, boolean toMerge, boolean isTargetExist) {
        super.resetMergeRelation(srcElement, toMerge, isTargetExist);
        if (srcElement instanceof UDependency){
            UDependency srcDependency = (UDependency) srcElement;
            UModelElement client = (UModelElement) srcDependency.getClient().get(0);
            if (!JomtUtilities.contains(dep.getClient(),
                client, toMerge)){
                client.removeClientDependency(srcDependency);
                srcDependency.removeAllClients();
                setClientSimple(client);
                setNamespace(getNamespace(client), dep);
            }

            UModelElement supplier = (UModelElement) srcDependency.getSupplier().get(0);
            if (!JomtUtilities.contains(dep.getSupplier(),
                supplier, toMerge)){
                supplier.removeSupplierDependency(srcDependency);
                srcDependency.removeAllSuppliers();
                setSupplierSimple(supplier);
            }
        }
    }

    /**
     * Dependencies with these activity tags keep their namespace.
     */
    public void setNamespace(UNamespace namespace, UModelElement element) {
        // The test looks at dep's own tags, not at the element argument, and applies only when the
        // element is a dependency.
        if (element instanceof UDependency
            && (ActivityTagChecker.isBase(dep)
               || ActivityTagChecker.hasJointPropertyExpression(dep)))
            return;
        super.setNamespace(namespace, element);
    }

    /**
     * Empty override, so nothing happens here for dependencies.
     */
    protected void changeNamespaceOfDependecys(UModelElement changeElement) {
    }

    /**
     * Empty override, so merging leaves the parent unchanged.
     */
    public void changeMergeParent(UElement srcElement) {
    }

    /**
     * check corectness.
     */
    public void validate() {
        // The dependency's own checks run before the superclass checks.
        validateHiddenDependency();
        validateClient();
        validateSupplier();
        super.validate();
    }

    private void validateHiddenDependency() {
        // Only a hidden dependency that is not a matrix value must have at least one presentation.
        if (!isHideDependency(dep) || ERModelUtils.isMatrixValue(dep)) {
            return;
        }
        if(dep.getPresentations().isEmpty()){
            sizeErrorMsg(dep.getPresentations(), "hidden dependency's presentations");
        }
    }

    private void validateSupplier() {
        List suppliers = dep.getSupplier();
        // Exactly one supplier is expected; each listed supplier is still checked for store
        // membership and the inverse link even when the count is wrong.
        if (1 != suppliers.size()) {
            sizeErrorMsg(suppliers, "suppliers");
        }
        Iterator it = suppliers.iterator();
        while (it.hasNext()) {
            UModelElement element = (UModelElement) it.next();
            if (!entityStore.containsEntity(element)) {
                entityStoreErrorMsg(element, "supplier");
            }
            if (!element.getSupplierDependencys().contains(dep)) {
                inverseErrorMsg(element, "supplier");
            }
        }
    }

    private void validateClient() {
        List clients = dep.getClient();
        // Exactly one client is expected, with the same per-element checks as for suppliers.
        if (1 != clients.size()) {
            sizeErrorMsg(clients, "clients");
        }
        Iterator it = clients.iterator();
        while (it.hasNext()) {
            UModelElement element = (UModelElement) it.next();
            if (!entityStore.containsEntity(element)) {
                entityStoreErrorMsg(element, "client");
            }
            if (!element.getClientDependencys().contains(dep)) {
                inverseErrorMsg(element, "client");
            }
            //つながっているモデルエレーメントのもつネームスペースと
            //依存の持つネームスペースが違う場合
            if (getNamespace(element) != dep.getNamespace()
                    && getTaggedValue(dep, "jude.atlie.base") == null) {
                // The mismatch is tolerated when the dependency carries the tagged value
                // "jude.atlie.base".
                invalidReferenceErrorMsg(dep, "namespace");
            }
        }
    }

    /**
     * check namespace ownership.
     */
    protected void validateNamespaceOwnership() {
        // Compares the first client's own namespace, not the diagram-aware getNamespace used by
        // validateClient.
        if (((UModelElement) dep.getClient().get(0)).getNamespace() != dep.getNamespace()) {
            errorMsg("The namespace of dependency is different from the namespace of client");
        }
    }
    /**
     *
     * Set if is hidden dependency.
     */
    public void setIsHiddenDependency(boolean isHidden){
        // Four cases: tag present and hiding rewrites it to "true" only when the body differs; tag
        // present and not hiding removes it through a SimpleTaggedValue wrapper; tag absent and
        // hiding creates it; tag absent and not hiding does nothing.
        UTaggedValue tv = getTaggedValue("hiddenDependency");
        if (tv != null){
            if (isHidden){
                if (!tv.getValue().getBody().equals("true")){
                    setTaggedValue("hiddenDependency", "true");
                }
            }else{
                SimpleTaggedValue st = new SimpleTaggedValue(entityStore, tv);
                st.remove();
            }
        }else if (isHidden){
            setTaggedValue("hiddenDependency", "true");
        }
    }
    /**
     *
     * Is hide dependency?
     */
    public static boolean isHideDependency(UDependency dependency){
        // Only the tag's presence counts, so a tag whose body is "false" still reports hidden.
        if (getTaggedValue(dependency, "hiddenDependency") != null){
            return true;
        }
        return false;
    }

    public Map getParameters() {
        // Adds the current supplier under "s4", the key createModel and setParameters read.
        Map parameter = super.getParameters();
        parameter.put("s4", getSupplier());
        return parameter;
    }

    public void setParameters(Map parameter) {
        super.setParameters(parameter);
        UModelElement supplier = (UModelElement) parameter.get("s4");
        // setSupplier runs only for a non-null, different supplier, so an unchanged supplier
        // triggers no invocation clearing.
        if(supplier != null && !supplier.equals(getSupplier())){
            setSupplier(supplier);
        }

    }

    /**
     * For the classifier and each of its ancestors, every invocation of their operations is
     * checked. If the receiver role's base neither is that ancestor nor has it among its collected
     * ancestors, the action loses its operation, so it no longer points at an operation the
     * receiver cannot reach.
     */
    private void clearInvalidOpeartionInvs(UGeneralizableElement classifier){
        // The classifier itself is appended after its collected ancestors, so its own operations
        // are checked too.
        List ancestors = AnonymousBoundChecker.collectAncestors(classifier, new ArrayList());
        ancestors.add(classifier);
        Iterator ancestorsIte = ancestors.iterator();
        while(ancestorsIte.hasNext()){
            Object ancestor = ancestorsIte.next();
            if(ancestor instanceof UClassifier){
                Iterator opeItor = ((UClassifier)ancestor).getBehavioralFeatures().iterator();
                while(opeItor.hasNext()){
                    UOperation operation = (UOperation) opeItor.next();
                    // Invocations are copied to an array, so the loop walks a fixed set even if
                    // setOperation changes the operation's list.
                    Object[] opeInvs = operation.getOperationInv().toArray();
                    int len = opeInvs.length;
                    for(int i=0; i<len; i++){
                        UAction action = (UAction) opeInvs[i];
                        UMessageEnd end = action.getMessage().getReceiver();
                        // Receivers that are not classifier roles are left alone.
                        if(end instanceof UClassifierRole){
                            UClassifierRole role = (UClassifierRole) end;
                            UClassifier base = role.getBase();
                            List anestors2 = AnonymousBoundChecker.collectAncestors(base, new ArrayList());
                            anestors2.add(base);
                            // Example: an operation owned by ancestor A; the receiver role's base
                            // B has collected ancestors [C], giving [C, B], which lacks A, so the
                            // action's operation is set to null.
                            if(!anestors2.contains(ancestor)){
                                SimpleAction sAction = (SimpleAction) SimpleUmlUtil.getSimpleUml(action);
                                sAction.setOperation(null);
                            }
                        }
                    }
                }
            }
        }
    }
}
