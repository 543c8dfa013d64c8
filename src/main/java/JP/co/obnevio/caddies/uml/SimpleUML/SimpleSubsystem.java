/*
 * Wraps a USubsystem model element so the editor can create it, change its instantiable flag and
 * operations, notify elements that refer to it, tear it down, merge another subsystem into it,
 * validate it and report its dependencies. The wrapped element sits in the uSubsystem field, which
 * only setElement fills. Nearly every instance method reads that field, so an element-taking
 * constructor, createSubsystem or setElement must run first. Removal detaches each kind of
 * referring element in turn and then hands off to the package-level remove. Merging moves
 * references from another subsystem onto this one, and the dependency methods extend the maps the
 * superclass returns.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * サブシステムSimpleUMLメタクラス.
 */
public class SimpleSubsystem extends SimplePackage {
    /**
     * The wrapped subsystem. It is assigned only in setElement, which leaves it unchanged when
     * handed an element that is not a USubsystem.
     */
    private USubsystem uSubsystem;
    
    /**
     * Used only by the flag checks in validateIsInstantiable and validateIsActive.
     */
    private static final Logger logger = LoggerFactory.getLogger(SimpleSubsystem.class);
    
    /**
     * Leaves uSubsystem null, so setElement must be called before any method that reads it.
     */
    SimpleSubsystem() {
    }
    
    /**
     * Binds to a store without an element; createSubsystem or setElement must follow before the
     * subsystem is used.
     */
    public SimpleSubsystem(EntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * Wraps an existing subsystem; setElement records it both here and in the superclass.
     */
    public SimpleSubsystem(EntityStore entityStore, USubsystem subsystem) {
        super(entityStore);
        setElement(subsystem);
    }
    
    @Override
    void setElement(UElement element) {
        // Only a USubsystem replaces uSubsystem, but every element is still passed to the
        // superclass so its own element field stays in step.
        if (element instanceof USubsystem) {
            uSubsystem = (USubsystem) element;
        }
        super.setElement(element);
    }
    
    /**
     * ルートモデルにサブシステムを作成します。
     * @see ModelQueries#getCurrentProjectModel()
     */
    public USubsystem createRootSubsystem() {
        // Delegates with the current project model as owner, so the new subsystem is placed at the
        // top level of the model.
        return createSubsystem(ModelQueries.getCurrentProjectModel());
    }
    
    /**
     * 指定したパッケージにサブシステムを作成します。
     * <p>
     * @param owner 作成先のパッケージ
     * @return 作成されたサブシステム
     */
    public USubsystem createSubsystem(UPackage owner) {
        // The new element is registered in the store and wrapped before setNamespace attaches it
        // to owner, so the overridden setNamespace below acts on a tracked element.
        USubsystemImp subsystem =  new USubsystemImp();
        entityStore.addEntity(subsystem);
        setElement(subsystem);
        setNamespace(owner, subsystem);
        return subsystem;
    }
    
    /**
     * Behaves like createSubsystem(owner) followed by naming; setName acts on the element that
     * setElement has just wrapped, which is the new subsystem, and pk becomes its name.
     */
    public USubsystem createSubsystem(UPackage owner, String pk) {
        USubsystem sub = createSubsystem(owner);
        setName(pk);
        return sub;
    }
    
    /**
     * サブシステムにオペレーションを追加します。
     */
    public void addOperation(UOperation operation) {
        // Links the operation in three places: its namespace, the subsystem's behavioral-feature
        // list and its owner back-reference. validateBehavioralFeature later checks that the owner
        // matches.
        new SimpleOperation(entityStore).setNamespace(uSubsystem, operation);
        uSubsystem.addBehavioralFeature(operation);
        operation.setOwner(uSubsystem);
    }
    
    /**
     * サブシステムからオペレーションを削除します。
     */
    protected void removeOperation(UOperation operation) {
        // Delegates removal to a new SimpleOperation that wraps the given operation.
        new SimpleOperation(entityStore, operation).remove();
    }
    
    public void removeAllOperations() {
        List behavioralFeatures = uSubsystem.getBehavioralFeatures();
        // 削除により先頭要素が順に詰められるため、常に先頭を削除する
        SimpleOperation simpleOperation = new SimpleOperation(entityStore);
        // n is read once, so the loop runs as many times as there were operations at the start and
        // always takes index 0; with three operations it makes three passes on get(0).
        for (int i = 0, n = behavioralFeatures.size(); i < n; i++) {
            simpleOperation.setElement((UOperation) behavioralFeatures.get(0));
            simpleOperation.remove();
        }
    }
    
    /**
     * インスタンスの作成が可能か 設定します。
     * <p>
     * @param value TRUE => 作成可能, FALSE => 作成不可能
     */
    public void setInstantiable(boolean value) {
        // Marks the subsystem modified in the store before the flag changes, the same order
        // addInterface uses.
        EntityStore.markModified(uSubsystem);
        uSubsystem.setInstantiable(value);
    }
    
    /**
     * インスタンスの作成が可能ならば true が返されます。
     * 
     * @return boolean
     */
    public boolean isInstantiable() {
        return uSubsystem.isInstantiable();
    }
    
    @Override
    public Map getParameters() {
        // Adds the instantiable flag to the superclass's parameter map under key i47, boxed as a
        // Boolean; setParameters reads the same key back.
        Map map = super.getParameters();
        map.put("i47", isInstantiable());
        return map;
    }
    
    @Override
    public void setParameters(Map map) {
        // A missing i47 entry leaves the flag unchanged. The flag is applied before the superclass
        // reads the rest of the map.
        Boolean instantiable = (Boolean) map.get("i47");
        if (instantiable != null) {
            setInstantiable(instantiable);
        }
        super.setParameters(map);
    }
    
    /**
     * このサブシステムを参照しているモデル要素に変更を通知します。
     */
    @Override
    protected void notifyObserverModels() {
        // Notifies elements that use this subsystem as a type first, then roles, instances and
        // object flows, then whatever the superclass notifies.
        notifyTypeOberverModels();
        notifyClassObserverModels();
        super.notifyObserverModels();
    }
    
    /**
     * このサブシステムを型として参照している要素に変更を通知する。
     * 属性は所有者、パラメータは所有する振る舞い特性の所有者、
     * それ以外は要素自身に通知する。
     */
    protected void notifyTypeOberverModels() {
        // Each element typed by this subsystem is routed to the element that should be refreshed,
        // based on its kind.
        List<UModelElement> typeInvs = uSubsystem.getTypeInv();
        for (UModelElement typeInv : typeInvs) {
            if (typeInv instanceof UAttribute) {
                UAttribute attribute = (UAttribute) typeInv;
                
                // 所有者がない属性は AssociationEnd に属している
                UClassifier owner = attribute.getOwner();
                if (owner == null) {
                    // The association end itself is notified and its type becomes the owner
                    // notified next; without an association end, owner stays null for the
                    // following notify call.
                    notify(attribute.getAssociationEnd());
                    if (attribute.getAssociationEnd() != null) {
                        owner = attribute.getAssociationEnd().getType();
                    }
                }
                
                notify(owner);
            } else if (typeInv instanceof UParameter) {
                UParameter parameter = (UParameter) typeInv;
                // Parameters not attached to a behavioral feature are skipped. Otherwise the owner
                // of the feature, such as the classifier holding the operation, is notified
                // instead of the parameter.
                if (parameter.getBehavioralFeature() != null) {
                    notify(parameter.getBehavioralFeature().getOwner());
                }
            } else {
                // Any other typed element, for example a ClassifierInState, is notified directly.
                notify(typeInv);
            }
        }
    }
    
    /**
     * このサブシステムをベースとする ClassifierRole、分類子とする Instance、
     * およびこのサブシステムを型とする ClassifierInState を持つ ObjectFlowState に変更を通知する。
     */
    protected void notifyClassObserverModels() {
        // Roles based on this subsystem and instances classified by it are each notified directly.
        List<UModelElement> baseInvs = uSubsystem.getBaseInv();
        for (UModelElement baseInv : baseInvs) {
            notify(baseInv);
        }
        
        List<UModelElement> classifierInvs = uSubsystem.getClassifierInv();
        for (UModelElement classifierInv : classifierInvs) {
            notify(classifierInv);
        }
        nodifyClassifierInStates();
    }
    
    /**
     * Object flow states are found by scanning every entity under the store's root, so the cost
     * grows with the size of the whole model.
     */
    private void nodifyClassifierInStates() {
        Iterator iter = entityStore.getRootEntity().entityIterator();
        while (iter.hasNext()) {
            Object entity = iter.next();
            if (entity instanceof UObjectFlowState) {
                UObjectFlowState objectFlow = (UObjectFlowState) entity;
                
                // 直接の型が、このサブシステムを型とする ClassifierInState の場合
                UClassifierInState classifierInState =
                        (UClassifierInState) objectFlow.getType();
                // The comparison is by identity, so only flows whose ClassifierInState points to
                // this exact subsystem object match. A flow with no type is skipped.
                if (classifierInState != null
                        && classifierInState.getType() == uSubsystem) {
                    notify(objectFlow);
                }
            }
        }
    }
    
    /**
     * 関連するモデル要素をモデルから削除します。
     */
    @Override
    public void remove() {
        // Order of teardown: typed elements are retyped, association ends are removed or retyped,
        // role bases are cleared, object classifiers are cleared, representing collaborations and
        // owned ports are removed, and only then does the package-level removal run.
        removeAllTypeInv();
        removeAllAssociationEnd();
        removeAllBaseInv();
        
        removeAllBaseClassInv();
        
        removeAllRepresentedClassifierInv();
        
        removeAllOwnedPort();
        
        super.remove();
    }
    
    private void removeAllOwnedPort() {
        List ownedPorts = uSubsystem.getOwnedPorts();
        // Iterates over an array snapshot, so removing a port cannot disturb the traversal even if
        // the owned-ports list changes during the loop.
        Object[] array = ownedPorts.toArray();
        for (int i = 0; i < array.length; i++) {
            UPort port = (UPort) array[i];
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(port);
            simpleUml.remove();
        }
    }
    
    /**
     * 型情報をモデルから削除します。
     */
    protected void removeAllTypeInv() {
        // Iterates over a snapshot of the type users, because setType may change the typeInv list
        // being read.
        List list = uSubsystem.getTypeInv();
        Object[] array = list.toArray();
        for (int i = 0; i < array.length; i++) {
            UModelElement uTypeInv = (UModelElement) array[i];
            SimpleUml simpleTypeInv = SimpleUmlUtil.getSimpleUml(uTypeInv);
            // Attributes and parameters typed by this subsystem are retyped to the int primitive
            // so they keep a type. A ClassifierInState loses its type entirely, and any other kind
            // of type user is left as it is.
            if (simpleTypeInv instanceof SimpleAttribute) {
                SimpleAttribute simpleAttribute = (SimpleAttribute) simpleTypeInv;
                simpleAttribute.setType(JUPrimitive.getPrimitive("int"));
            } else if (simpleTypeInv instanceof SimpleParameter) {
                SimpleParameter simpleParameter = (SimpleParameter) simpleTypeInv;
                simpleParameter.setType(JUPrimitive.getPrimitive("int"));
            } else if (simpleTypeInv instanceof SimpleClassifierInState) {
                SimpleClassifierInState simpleClassifierInState =
                        (SimpleClassifierInState) simpleTypeInv;
                simpleClassifierInState.setType(null);
            }
        }
    }
    
    /**
     * このサブシステムを表すコラボレーションをモデルから削除します。
     */
    protected void removeAllRepresentedClassifierInv() {
        List list = uSubsystem.getRepresentedClassifierInv();
        // An empty list skips creating the wrapper. Otherwise one SimpleCollaboration is rewrapped
        // onto each collaboration in turn and removes it.
        if (!list.isEmpty()) {
            Object[] array = list.toArray();
            SimpleCollaboration simpleCollaboration =
                    new SimpleCollaboration(entityStore);
            for (int i = 0; i < array.length; i++) {
                simpleCollaboration.setElement((UCollaboration) array[i]);
                simpleCollaboration.remove();
            }
        }
    }
    
    /**
     * 関連を削除します。
     * 
     */
    protected void removeAllAssociationEnd() {
        UAssociation association = null;

        // 自分のAssociationEnds
        List associationEnds = this.uSubsystem.getAssociationEnds();
        // Works on a snapshot, because removing associations or retyping ends can change the
        // subsystem's association-end list.
        Object[] array = associationEnds.toArray();
        for (int i = 0; i < array.length; i++) {
            UAssociationEnd uAssociationEnd = (UAssociationEnd) array[i];
            // Null entries in the list are skipped.
            if (uAssociationEnd == null) {
                continue;
            }
            SimpleAssociationEnd simpleAssociationEnd = (SimpleAssociationEnd)
                    SimpleUmlUtil.getSimpleUml(uAssociationEnd);
            
            // 反対側のAssociationEnd
            UAssociationEnd oppositeAssociationEnd =
                    SimpleAssociationEnd
                    .getOppositeAssociationEnd(uAssociationEnd);
            
            // 反対側が存在しない場合
            if (oppositeAssociationEnd == null) {
                continue;
            }
            
            // The association is read before anything is removed, so it is still reachable through
            // this end.
            association = uAssociationEnd.getAssociation();
            
            // 両側が同じ型の場合
            if (uAssociationEnd.getType() == oppositeAssociationEnd.getType()) {
                UElement uRemoveBefoElement = null;
                // For an association class, the current element is saved so that setElement can
                // restore this wrapper to it after the association is removed.
                if (association instanceof UAssociationClass) {
                    uRemoveBefoElement = this.element;
                }
                // AssociationEndまで破棄される
                SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml
                        (association);
                if (simpleUml != null) {
                	simpleUml.remove();
                }
                if (uRemoveBefoElement != null) {
                    setElement(uRemoveBefoElement);
                }
            } else {
                // When this setting is true, association ends of a removed element are kept
                // instead of deleting the whole association.
                boolean kageRemove = AppState.settings.getBoolean("basic.keep_association_ends_when_remove_clsss_from_model");
                // Association classes are always removed whole, whatever the setting; plain
                // associations are removed only when the setting is false.
                if (association instanceof UAssociationClass
                        || !kageRemove) {
                    // 関連の削除後に元のサブシステムを設定し直す
                    USubsystem tmpUClass = uSubsystem;
                    
                    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml
                        (association);
                    if (simpleUml != null) {
                    	simpleUml.remove();
                    }
                    setElement(tmpUClass);
                } else {
                    // With this end typed by this subsystem and the opposite end typed B, this end
                    // becomes typed B and is flagged undefined, so it no longer refers to the
                    // subsystem being removed.
                    simpleAssociationEnd.setType(oppositeAssociationEnd
                            .getType());
                    
                    // 型未定義の関連端として残す
                    simpleAssociationEnd.setTypeUndefined(true);
                }
            }
        }
    }
    
    /**
     * このサブシステムをベースとする ClassifierRole のベースをクリアします。
     * 
     * remove() からコールされます。
     */
    protected void removeAllBaseInv() {
        // サブシステムのBaseInvs
        List list = uSubsystem.getBaseInv();
        Object[] array = list.toArray();
        
        // Each ClassifierRole based on this subsystem gets a null base; the roles themselves stay
        // in the model.
        SimpleClassifierRole simpleClassifierRole =
                new SimpleClassifierRole(entityStore);
        
        for (int i = 0; i < array.length; i++) {
            // ベースのクリア
            simpleClassifierRole.setElement((UClassifierRole) array[i]);
            simpleClassifierRole.setBase(null);
        }
    }
    
    @Override
    public void resetMergeRelation(UElement resettingElement,
            boolean isComposite, boolean reverse) {
        
        // Runs the superclass merge first. Then, only when the other element is a subsystem, each
        // reference that the original has and this one lacks is moved onto this subsystem;
        // JomtUtilities.contains with isComposite decides what already counts as present.
        super.resetMergeRelation(resettingElement, isComposite, reverse);
        if (!(resettingElement instanceof USubsystem)) {
            return;
        }
        
        USubsystem original = (USubsystem) resettingElement;
        
        // インスタンスの分類子
        {
            
            // The candidates are copied before any change, so references added during the loop are
            // not counted as already present.
            List candidates =
                    new ArrayList(uSubsystem.getClassifierInv());
            
            List list = original.getClassifierInv();
            Object[] array = list.toArray();
            Object object = null;
            for (int i = 0; i < array.length; i++) {
                object = array[i];
                
                // Only UInstance entries are handled; any other kind of entry is passed over.
                if (object instanceof UInstance) {
                    UInstance uInstance = (UInstance) object;
                    if (!JomtUtilities.contains(candidates,
                            uInstance, isComposite)) {
                        
                        SimpleInstance simpleInstance =
                                (SimpleInstance) SimpleUmlUtil
                                .getSimpleUml(uInstance);
                        
                        // Adds this subsystem as a classifier of the instance that was missing
                        // from the candidates.
                        simpleInstance.addClassifier(uSubsystem);
                        continue;
                    }
                }
            }
        }
        
        // ClassifierRole のベース
        {
            List candidates =
                    new ArrayList(uSubsystem.getBaseInv());
            
            List list = original.getBaseInv();
            Object[] array = list.toArray();
            UClassifierRole object = null;
            for (int i = 0; i < array.length; i++) {
                object = (UClassifierRole) array[i];
                
                if (!JomtUtilities.contains(candidates,
                        object, isComposite)) {
                    // The role is rewired on both sides: it is dropped from the original's
                    // baseInv, given this subsystem as its base and added to this subsystem's
                    // baseInv.
                    original.removeBaseInv(object);
                    object.setBase(uSubsystem);
                    uSubsystem.addBaseInv(object);
                    continue;
                }
            }
        }
        
        // associationEnd
        {
            List candidates =
                    new ArrayList(uSubsystem.getAssociationEnds());
            List list = original.getAssociationEnds();
            Object[] array = list.toArray();
            
            UAssociationEnd object = null;
            for (int i = 0; i < array.length; i++) {
                object = (UAssociationEnd) array[i];
                if (!JomtUtilities.contains(candidates, object,
                        isComposite)) {
                    
                    // 関連端の型を付け替える
                    SimpleAssociationEnd simpleAssociationEnd =
                            (SimpleAssociationEnd) SimpleUmlUtil
                            .getSimpleUml(object);
                    // Retypes the end to this subsystem and moves it into this subsystem's
                    // namespace.
                    simpleAssociationEnd.setTypeSimple(uSubsystem);
                    simpleAssociationEnd.setNamespace(uSubsystem
                            .getNamespace(), object);
                    UAssociation association = object.getAssociation();
                    // The association follows only when this end is connection 0, so an
                    // association with both ends merged is moved once rather than once per end.
                    if (association != null
                            && object == association.getConnection(0)) {
                        SimpleModelElement simpleAssociation =
                            (SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml(association);
                        simpleAssociation.setNamespace(uSubsystem
                                .getNamespace(), association);
                    }
                }
            }
        }
        
        // realization
        {
            List candidates =
                    new ArrayList(uSubsystem.getSpecifications());
            
            List list = original.getSpecifications();
            Object[] array = list.toArray();
            UInterface object = null;
            for (int i = 0; i < array.length; i++) {
                object = (UInterface) array[i];
                if (!JomtUtilities.contains(candidates                    
                        , object, isComposite)) {
                    
                    // Interfaces realized by the original but not by this subsystem are linked
                    // through addInterface, which updates both sides.
                    addInterface(object);
                    continue;
                }
            }
        }
        {
            UModelElement uTypeInv = null;
            // タイプ情報の更新
            List list = original.getTypeInv();
            Object[] array = list.toArray();
            for (int i = 0; i < array.length; i++) {
                uTypeInv = (UModelElement) array[i];
                // Unlike the blocks above, the check runs against the live typeInv list rather
                // than a copy taken beforehand.
                if (!JomtUtilities.contains(uSubsystem.getTypeInv(),
                        uTypeInv, isComposite)) {
                    // Parameters are tested before structural features and ClassifierInState last;
                    // each is retyped to this subsystem through its wrapper.
                    if (uTypeInv instanceof UParameter) {
                        SimpleParameter simpleParam =
                                (SimpleParameter) SimpleUmlUtil
                                .getSimpleUml(uTypeInv);
                        simpleParam.setType(uSubsystem);
                    } else if (uTypeInv instanceof UStructuralFeature) {
                        SimpleStructuralFeature simpleStructural =
                                (SimpleStructuralFeature) SimpleUmlUtil
                                .getSimpleUml(uTypeInv);
                        simpleStructural.setType(uSubsystem);
                    } else if (uTypeInv instanceof UClassifierInState) {
                        SimpleClassifierInState simpleState =
                                (SimpleClassifierInState) SimpleUmlUtil
                                .getSimpleUml(uTypeInv);
                        simpleState.setType(uSubsystem);
                    }
                }
            }
        }
    }
    
    /**
     * 指定したインターフェイスを実現します.
     */
    public void addInterface(UInterface uInterface) {
        // Both sides are marked modified before the realization and the specification links are
        // added together.
        EntityStore.markModified(uInterface);
        EntityStore.markModified(uSubsystem);
        
        uInterface.addRealization(uSubsystem);
        uSubsystem.addSpecification(uInterface);
    }
    
    /*
     *  Validation protocol.
     */
    
    @Override
    public void validate() {
        // Each check walks one aspect of the wrapped subsystem and reports problems through the
        // shared message helpers or the logger; the superclass's checks run last.
        validateStructuralFeature();
        validateTypeInv();
        validateBaseInv();
        validateClassifierInv();
        validateBehavioralFeature();
        validateAssociationEnd();
        validateIsInstantiable();
        validateIsActive();
        validateOwnedPort();
        validateOwnedConnector();
        
        super.validate();
    }
    
    private void validateOwnedConnector() {
        // Each owned connector is checked for null and for membership in the store; no
        // back-reference is checked.
        List ownedConnectors = uSubsystem.getOwnedConnectors();
        for (Iterator iter = ownedConnectors.iterator(); iter.hasNext();) {
            UConnector uConnector = (UConnector) iter.next();
            if (uConnector == null) {
                nullErrorMsg(uConnector, "ownedConnector");
            }
            if (!entityStore.containsEntity(uConnector)) {
                entityStoreErrorMsg(uConnector, "ownedConnector");
            }
        }
        
    }
    
    private void validateOwnedPort() {
        // Owned ports get the same null and store-membership checks as connectors.
        List ownedPorts = uSubsystem.getOwnedPorts();
        for (Iterator iter = ownedPorts.iterator(); iter.hasNext();) {
            UPort uPort = (UPort) iter.next();
            if (uPort == null) {
                nullErrorMsg(uPort, "ownedPort");
            }
            if (!entityStore.containsEntity(uPort)) {
                entityStoreErrorMsg(uPort, "ownedPort");
            }
        }
    }
    
    private void validateStructuralFeature() {
        // Each structural feature must be in the store and name this subsystem as its owner; a
        // mismatch is reported as an inverse error.
        List structuralFeatures = uSubsystem.getStructuralFeatures();
        for (Iterator iter = structuralFeatures.iterator(); iter.hasNext();) {
            UStructuralFeature uStructuralFeature =
                    (UStructuralFeature) iter.next();
            if (!entityStore.containsEntity(uStructuralFeature)) {
                entityStoreErrorMsg(uStructuralFeature, "structuralFeature");
            }
            if (uStructuralFeature.getOwner() != uSubsystem) {
                inverseErrorMsg(uStructuralFeature, "structuralFeature");
            }
        }
    }
    
    private void validateTypeInv() {
        // Elements typed by this subsystem are only checked for membership in the store.
        List typeInvs = uSubsystem.getTypeInv();
        for (Iterator iter = typeInvs.iterator(); iter.hasNext();) {
            UModelElement uTypeInv = (UModelElement) iter.next();
            if (!entityStore.containsEntity(uTypeInv)) {
                entityStoreErrorMsg(uTypeInv, "typeInv");
            }
        }
    }
    
    private void validateBaseInv() {
        // Roles based on this subsystem are only checked for membership in the store.
        List baseInvs = uSubsystem.getBaseInv();
        for (Iterator iter = baseInvs.iterator(); iter.hasNext();) {
            UClassifierRole uClassifierRole = (UClassifierRole) iter.next();
            if (!entityStore.containsEntity(uClassifierRole)) {
                entityStoreErrorMsg(uClassifierRole, "baseInv");
            }
        }
    }
    
    private void validateClassifierInv() {
        // Each instance must be in the store and list this subsystem among all its classifiers,
        // which is the inverse of classifierInv.
        List classifierInvs = uSubsystem.getClassifierInv();
        for (Iterator iter = classifierInvs.iterator(); iter.hasNext();) {
            UInstance uInstance = (UInstance) iter.next();
            if (!entityStore.containsEntity(uInstance)) {
                entityStoreErrorMsg(uInstance, "classifierInv");
            }
            if (!uInstance.getAllClassifiers().contains(uSubsystem)) {
                inverseErrorMsg(uInstance, "classifierInv");
            }
        }
    }
    
    private void validateBehavioralFeature() {
        // Each behavioral feature must be in the store and have this subsystem as its owner, the
        // link that addOperation sets.
        List behavioralFeatures = uSubsystem.getBehavioralFeatures();
        for (Iterator iter = behavioralFeatures.iterator(); iter.hasNext();) {
            UBehavioralFeature uBehavioralFeature =
                    (UBehavioralFeature) iter.next();
            if (!entityStore.containsEntity(uBehavioralFeature)) {
                entityStoreErrorMsg(uBehavioralFeature, "behavioralFeature");
            }
            if (uBehavioralFeature.getOwner() != uSubsystem) {
                inverseErrorMsg(uBehavioralFeature, "behavioralFeature");
            }
        }
    }
    
    private void validateAssociationEnd() {
        // Each association end must be in the store and have this subsystem as its type.
        List associationEnds = uSubsystem.getAssociationEnds();
        for (Iterator iter = associationEnds.iterator(); iter.hasNext();) {
            UAssociationEnd uAssociationEnd = (UAssociationEnd) iter.next();
            if (!entityStore.containsEntity(uAssociationEnd)) {
                entityStoreErrorMsg(uAssociationEnd, "associationEnd");
            }
            if (uAssociationEnd.getType() != uSubsystem) {
                inverseErrorMsg(uAssociationEnd, "associationEnd");
            }
        }
    }
    
    private void validateIsInstantiable() {
        boolean value = uSubsystem.isInstantiable();
        if (!(!value || value)) {
            logger.warn("ERROR : " + "instantiable" + " is invalid");
        }
    }
    
    private void validateIsActive() {
        boolean value = uSubsystem.isActive();
        if (!(!value || value)) {
            logger.warn("ERROR : " + "active" + " is invalid");
        }
    }
    
    @Override
    public void setNamespace(UNamespace namespace, UModelElement child) {
        // child is cast to UClassifier without a check, so it must be a classifier.
        super.setNamespace(namespace, child);
        
        // AssociationEndの名前空間を親パッケージにする
        UPackage parentNamespace = getParentPackage(child);
        // Each association end of the child moves into the child's parent package, and so does
        // each association that is not an association class; association classes keep their
        // current namespace.
        List list = ((UClassifier) child).getAssociationEnds();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            UAssociationEnd uAssociationEnd = (UAssociationEnd) iter.next();
            UAssociation uAssociation = uAssociationEnd.getAssociation();
            
            SimpleAssociationEnd simpleAssociationEnd =
                    (SimpleAssociationEnd) SimpleUmlUtil
                    .getSimpleUml(uAssociationEnd);
            simpleAssociationEnd.setNamespace(parentNamespace,
                    uAssociationEnd);
            
            // 関連クラス以外の関連は親パッケージに配置する
            if (uAssociation instanceof UAssociationClass) {
                continue;
            }
            
            SimpleModelElement simpleAssociation =
                    (SimpleModelElement) SimpleUmlUtil
                    .getSimpleUml(uAssociation);
            simpleAssociation.setNamespace(parentNamespace, uAssociation);
        }
    }
    
    /**
     * Object（インスタンス）の型をクリアします.
     * 
     * remove() からコールされます。
     */
    protected void removeAllBaseClassInv() {
        // Works on a snapshot, since clearing classifiers may shrink classifierInv; a new
        // SimpleObject is built for each UObject.
        List list = uSubsystem.getClassifierInv();
        Object[] array = list.toArray();
        for (int i = 0; i < array.length; i++) // オブジェクトのみ
        {
            // Other instance kinds in the list keep their classifiers.
            if (array[i] instanceof UObject) {
                UObject uObject = (UObject) array[i];
                SimpleObject simpleObject = new SimpleObject(entityStore,
                        uObject);
                
                simpleObject.removeAllClassifiers();
            }
        }
    }
    
    /**
     * 依存先を取得します。
     * <pre>
     * Key => UAssociationEnd, Value => UClassifier
     * </pre>
     */
    @Override
    public Map getAllDependTo() {
        // Extends the superclass map with the opposite end of each association, mapped to that
        // end's type, whenever that end can be navigated to.
        Map map = super.getAllDependTo();
        
        // 関連の依存先
        List aEnds = uSubsystem.getAssociationEnds();
        for (Iterator iter = aEnds.iterator(); iter.hasNext();) {
            UAssociationEnd uAssociationEnd = (UAssociationEnd) iter.next();
            // An opposite end counts when it is navigable, or when it is unspecified and this end
            // is not navigable; for example, this end navigable and the opposite unspecified gives
            // no entry.
            UAssociationEnd oppositeEnd = SimpleAssociationEnd
                    .getOppositeAssociationEnd(uAssociationEnd);
            
            // 反対側が navigable
            if (oppositeEnd.getNavigableType()
                    .equals("navigable")) {
                putValue(map, oppositeEnd, oppositeEnd.getType());
            }
            
            // Unspecified で自分が navigable でない 
            else if (oppositeEnd.getNavigableType().equals("unspecified navigable")
                    && !uAssociationEnd.getNavigableType()
                    .equals("navigable")) {
                putValue(map, oppositeEnd, oppositeEnd.getType());
            }
        }
        return map;
    }
    
    /**
     * 依存元を取得します。
     * <pre>
     * Key => UModelElement, Value => UModelElement
     * 
     * 型情報（Attribute, Parameter, ClassifierInState）
     * 関連
     * ClassifierRole のベース
     * </pre>
     */
    @Override
    public Map getAllDependedBy() {
        // Extends the superclass map with typed elements, association ends that can be navigated
        // from, and roles based on this subsystem.
        Map map = super.getAllDependedBy();
        
        // 型情報
        List typeInvs = uSubsystem.getTypeInv();
        for (Iterator iter = typeInvs.iterator(); iter.hasNext();) {
            Object uModelElement = iter.next();
            // An attribute maps to itself, a parameter to its behavioral feature, and a
            // ClassifierInState is looked through to the elements it types, each mapped to itself.
            if (uModelElement instanceof UAttribute) {
                putValue(map, uModelElement, uModelElement);
            } else if (uModelElement instanceof UParameter) {
                UParameter uParameter = (UParameter) uModelElement;
                putValue(map, uParameter, uParameter.getBehavioralFeature());
            } else if (uModelElement instanceof UClassifierInState) {
                UClassifierInState uClassifierInState = (UClassifierInState) uModelElement;
                Collection uTypeInvs = uClassifierInState.getTypeInv();
                for (Iterator iterator = uTypeInvs.iterator(); iterator
                        .hasNext();) {
                    Object uTypeInv = iterator.next();
                    putValue(map, uTypeInv, uTypeInv);
                }
            }
        }
        
        // 関連の依存元
        List aEnds = uSubsystem.getAssociationEnds();
        for (Iterator iter = aEnds.iterator(); iter.hasNext();) {
            UAssociationEnd uAssociationEnd = (UAssociationEnd) iter.next();
            // Mirrors getAllDependTo from this side: this end is recorded with the opposite end's
            // type when it is navigable, or when it is unspecified and the opposite end is not
            // navigable.
            UAssociationEnd oppositeEnd = 
                SimpleAssociationEnd.getOppositeAssociationEnd(uAssociationEnd);
            
            // 自分が navigable
            if (uAssociationEnd.getNavigableType()
                    .equals("navigable")) {
                putValue(map, uAssociationEnd, oppositeEnd.getType());
            }
            
            // Unspecified で反対が navigable でない
            else if (uAssociationEnd.getNavigableType().equals("unspecified navigable")
                    && !oppositeEnd.getNavigableType()
                    .equals("navigable")) {
                putValue(map, uAssociationEnd, oppositeEnd.getType());
            }
        }
        
        // ClassifierRole のベース
        List baseInvs = uSubsystem.getBaseInv();
        // Each role based on this subsystem is recorded as depending on it, mapped to itself.
        for (Iterator iter = baseInvs.iterator(); iter.hasNext();) {
            Object uClassifier = iter.next();
            putValue(map, uClassifier, uClassifier);
        }
        return map;
    }
}
