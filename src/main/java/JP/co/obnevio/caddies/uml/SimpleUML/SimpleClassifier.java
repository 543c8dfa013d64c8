/*
 * Wraps one UClassifier, held in uClass, and keeps the model's two-sided links in step when a
 * classifier is created, edited, reordered, merged, validated or removed. Most mutators mark each
 * touched entity modified in EntityStore before changing it, and many pass work to other Simple*
 * wrappers looked up through SimpleUmlUtil, which needs the entity store set first. remove()
 * clears generalizations, association ends, type users, instances, collaborations, ports, parts,
 * connectors and template links, then hands off to the superclass. Reordering features rebuilds
 * the slots of instances of this class and of every subclass found recursively. ER domain and ER
 * data type settings live in tagged values and spread to ER attributes typed by the classifier.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTagChecker;
import unnamed.ActivityGraphNavigator;

/**
 * <I>UClassifier</I>をラップするクラスです. <I>UClassifier</I>はUMLのクラス、ユースケース、アクター等の、
 * <I>Foundation</I>パッケージ上の基幹となるエレメントのスーパーインターフェイスです.
 * <ul>
 *    <I>UClassifier</I>は<I>UNamespace</I>であり<I>UClassifier</I>を内包することができます.
 * <li>
 *    <I>UClassifier</I>は<I>UClassifier</I>間の汎化を表す<I>UGeneralization</I>の集合と、
 *    <I>UClassifier</I>間にAssociationを表す<I>UAssociationEnd</I>の集合を内包します.
 * </li>
 * <li>
 *   <I>UClassifier</I>は多様性が内包する<I>UAttribute</I>と、操作<I>UOperation</I>を表す
 *   <I>UBehavioralFeature</I>を内包し、UMLクラスのカプセル化の根幹を成します.
 * </li>
 * </ul>
 * <I>UClassifier</I>の関連、属性や操作を参照するメソッドは<I>SimpleUmlUtil</I>
 * を使用してラッパークラスを取得し、そのクラスのそのものを使用してください. 
 */
public class SimpleClassifier extends SimpleNamespace{

    /**
     * The wrapped classifier. setElement keeps it in step with the superclass element. Almost
     * every method dereferences it without a check, so a classifier must be wrapped before any of
     * them is called.
     */
    protected UClassifier uClass;

    /**
     * 数値データタイプのデータの長さをあらわす修飾子
     */
    public final static String TAG_DATATYPE_LENGTH = "jude.datatype.length";
    /**
     * 数値データタイプのデータの精度をあらわす修飾子
     */
    public final static String TAG_DATATYPE_PRECISION = "jude.datatype.precision";
    /**
     * 数値データ型のデータの既定の長さをあらわす修飾子
     */
    public final static String TAG_DATATYPE_DEFAULT_LENGTH = "jude.datatype.defaultLength";
    /**
     * 数値データ型のデータの既定の値の必須のフラグを表す修飾子
     */
    public final static String TAG_DATATYPE_DEFAULT = "jude.datatype.default";

    /**
     * Used only for reflective failures in setAttrDefType and for the debug line in
     * validateTypeInv.
     */
    private static final Logger logger = LoggerFactory.getLogger(SimpleClassifier.class);

    /**
     * Leaves both the entity store and uClass unset, so a subclass using it must set them before
     * calling any method here.
     */
    protected SimpleClassifier(){
    }
    /**
     * 指定した<I>EntityStore</I>を所有するSimpleClassifierを生成します.
     * @param entityStore 所有する<I>EntityStore</I>
     */
    public SimpleClassifier(EntityStore entityStore){
        // No element is wrapped yet; createClassifier or setElement must run before other calls.
        super(entityStore);
    }

    /**
     * entityStoreに所属する指定？Classifierを所有するSimpleClassifierを生成します.
     * @param entityStore 所有する<I>EntityStore</I>
     * @param classifier<I>UClassifier</I>
     */
    public SimpleClassifier(EntityStore entityStore,UClassifier classifier){
        super(entityStore);
        // Runs after the superclass constructor so the override below assigns uClass as well as
        // the inherited element.
        setElement(classifier);
    }

    /**
     * ラップするUMLエレメントを設定します.
     * @param element ラップする<I>UClassifierの派生エレメント</i>
     */
    @Override
    protected void setElement(UElement element) {
        // A null element is accepted so the wrapper can be cleared. Any other non-classifier
        // leaves uClass at its earlier value while the superclass still takes the new element, so
        // the two can differ.
        if(element instanceof UClassifier || element == null){
            uClass = (UClassifier)element;
        }
        super.setElement(element);
    }

    /**
     * 新しく<I>UClassifier</I>を生成します.
     * @param owner オーナーとなる<I>UNamespace</I>
     * @return 新しく生成された<I>UClassifier</I>
     */
    public UClassifier createClassifier(UNamespace owner){
        return createClassifier(null, owner);
    }

    /**
     * 新しく<I>UClassifier</I>を生成します.
     * @param stereotype ステレオタイプ
     * @param owner オーナーとなる<I>UNamespace</I>
     * @return 新しく生成された<I>UClassifier</I>
     */
    public UClassifier createClassifier(String stereotype,UNamespace owner){
        // Steps run in a fixed order: build, store, wrap, own, tag, register. Wrapping comes
        // before setNamespace and addStereotype because both act on the wrapped element.
        UClassifierImp classifier = new UClassifierImp();

        // The new classifier joins the store before any link is made to it.
        entityStore.addEntity(classifier);

        setElement(classifier);

        // Calls this class's setNamespace override, so the association-end walk also runs here; a
        // brand-new classifier has no ends, so only the owner link changes.
        setNamespace(owner,classifier);
        // A null or empty stereotype adds none.
        if(stereotype != null && !stereotype.equals(""))
            addStereotype(stereotype);

        // Registration is the last step, after the classifier is owned and tagged.
        ModelRegistry.getInstance().register(classifier) ;

        return classifier;
    }

    /**
     * 新しく<I>UClassifier</I>を生成します.
     * @param owner オーナーとなる<I>UNamespace</I>
     * @param name クラスの名前
     * @return 新しく生成された<I>UClassifier</I>
     */
    public UClassifier createClassifier(UNamespace owner,String name){
        // createClassifier leaves this wrapper pointing at the new classifier, which is why the
        // following setName names that classifier and not the one wrapped before.
        UClassifier classifier = createClassifier(owner);
        setName(name);
        return classifier;
    }

    /**
     * ラップする<I>UClassifier</i>に<I>UAttribute</I>を表す<I>UStructuralFeature</I>を加えます.
     * @param attribute 加える<I>UStructuralFeature</i>
     */
    public void addAttribute(UAttribute attribute) {
        // A throwaway SimpleAttribute sets the attribute's namespace to uClass; the next two lines
        // then link the attribute and the classifier in both directions.
        SimpleAttribute sAttribute = new SimpleAttribute(entityStore);

        sAttribute.setNamespace(uClass, attribute);

        uClass.addStructuralFeature(attribute);
        attribute.setOwner(uClass);
    }

    /**
     * 指定した<I>UAttribute</I>を削除します.
     * @param attribute 削除する<I>UAttribute</I>
     */
    public void removeAttribute(UAttribute attribute){
        // Removal goes through the attribute's own wrapper so the attribute's own cleanup runs,
        // not just an unlink from this classifier.
        SimpleAttribute sAttribute = new SimpleAttribute(entityStore,attribute);
        sAttribute.remove();
    }

    /**
     * {@link JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature}を移動させ、
     * インスタンスのスロットを更新します.
     */
    public void moveStructuralFeature(
            final UStructuralFeature target, final UStructuralFeature newNext) {
        // After the move, every instance of this classifier and of every subclass has its slots
        // rebuilt, so slot lists follow the new feature order.
        uClass.moveStructuralFeature(target, newNext);

        List instances = uClass.getClassifierInv();
        for (int j = 0; j < instances.size(); j++) {
            UInstance instance = (UInstance)instances.get(j);
            new SimpleInstance(entityStore, instance).updateAllSlots();
        }

        // getSubClass fills the list it is given and uses it as its visited set, so the search
        // starts from a fresh empty list.
        final List<Object> classList = new ArrayList<Object>();
        updateSubClassSlots(getSubClass(uClass, classList));
    }

    /**
     * ラップする<I>UClassifier</i>に<I>UStructuralFeature</I>を加えます.
     * @param feature 加える<I>UStructuralFeature</i>
     */
    public void addStructuralFeature(UStructuralFeature feature) {
        // Marks the classifier modified before changing it, the same order each single-step
        // mutator here keeps.
        EntityStore.markModified(uClass);
        uClass.addStructuralFeature(feature);
    }

    /**
     * ラップする<I>UClassifier</i>から<I>UStructuralFeature</I>を削除します.
     * @param feature 削除する<I>UStructuralFeature</i>
     */
    public void removeStructuralFeature(UStructuralFeature feature) {
        EntityStore.markModified(uClass);
        uClass.removeStructuralFeature(feature);
    }

    /**
     * ラップする <I> UClassifier </i> から全ての <I> UAttribute </ I> を削除します.
     */
    public void removeAllAttributes(){
        // Works on an array copy because each remove() changes the live feature list. One wrapper
        // is reused by pointing it at each feature in turn. Every structural feature is cast to
        // UAttribute, so the list is expected to hold only attributes.
        List attributes = uClass.getStructuralFeatures();
        SimpleAttribute sSimpleAttribute = new SimpleAttribute(entityStore);
        Object[] features = attributes.toArray();
        for(int i=0;i<features.length;++i){
            sSimpleAttribute.setElement((UAttribute)features[i]);
            sSimpleAttribute.remove();
        }
    }

    /**
     * ラップする<I>UClassifier</i>に<I>UOperation</I>を追加します.
     * @param operation　追加する<I>UOperation</I>
     */
    public void addOperation(UOperation operation){
        // Same pattern as addAttribute: set the namespace through a wrapper, then link the
        // operation and the classifier both ways.
        SimpleOperation sOperation = new SimpleOperation(entityStore);

        sOperation.setNamespace(uClass, operation);

        uClass.addBehavioralFeature(operation);
        operation.setOwner(uClass);
    }

    /**
     * Removal runs through SimpleOperation so the operation's own cleanup happens.
     */
    protected void removeOperation(UOperation operation){
        SimpleOperation sOperation = new SimpleOperation(entityStore,operation);
        sOperation.remove();
    }

    /**
     * ラップする <I> UClassifier </i> から全ての <I> UOperation </ I> を削除します.
     */
    public void removeAllOperations(){
        // Array copy for the same reason as removeAllAttributes: the live behavioral feature list
        // shrinks as each operation is removed. Every entry is cast to UOperation.
        List operations = uClass.getBehavioralFeatures();
        SimpleOperation sSimpleOperation = new SimpleOperation(entityStore);
        Object[] features = operations.toArray();
        for(int i=0;i<features.length;++i){
            sSimpleOperation.setElement((UOperation)features[i]);
            sSimpleOperation.remove();
        }
    }

    /**
     * 指定した<I>UClassifier</I>が<I>UType</i>である、関連を削除します.
     * @param base   削除するの<I>UModelElement</i>
     */
    public void removeTypeInv(UModelElement base){
        // Drops base from the list of elements that use this classifier as their type, without
        // changing base itself.
        EntityStore.markModified(uClass);
        uClass.removeTypeInv(base);
    }

    /**
     * ラップする<I>UClassifier</I>から<I>UAssociationEnd</I>を削除します.
     * @param end 削除する<I>UAssociationEnd</I>
     */
    public void removeAssociationEnd(UAssociationEnd end) {
        // Unlinks only this side; the end's association is left in place.
        EntityStore.markModified(uClass);
        uClass.removeAssociationEnd(end);
    }

    /**
     * ラップする<I>UClassifier</I>の全ての<I>UAssociationEnds</I>を削除します.
     */
    public void removeAllAssociationEnds() {
        // SimpleUmlUtil lookups need the store set before getSimpleUml is called.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleUml sml = null;
        // Snapshot, because removing an association removes its ends from this classifier's live
        // list.
        Object[] objs = uClass.getAssociationEnds().toArray();
        for (int i = 0; i < objs.length; i++) {
            UAssociationEnd end = (UAssociationEnd)objs[i];
            if (end != null) {
                // Removes the whole association the end belongs to, so the classifier at the other
                // end loses its end as well. Null ends and ends with no wrapper are skipped.
                sml = SimpleUmlUtil.getSimpleUml(end.getAssociation());
                if (sml != null) {
                    sml.remove();
                }
            }
        }
    }

    /**
     * ラップする<I>UClassifier</I>の全ての<I>UGeneralization</I>を削除します.
     */
    public void removeAllGeneralizations() {
        // Store set before lookups; a snapshot is taken because each removed generalization leaves
        // the live list. A generalization with no wrapper is skipped.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleUml sml = null;
        Object[] objs = uClass.getGeneralizations().toArray();
        for (int i = 0; i < objs.length; i++) {
            sml = SimpleUmlUtil.getSimpleUml((UModelElement)objs[i]);
            if (sml != null) {
                sml.remove();
            }
        }
    }


    /**
     * ラップする<I>UClassifier</I>から全てのclientDependencyを削除します.
     */
    public void removeAllClientDependency() {
        // Reads index 0 on every pass: each remove() drops the current head from the live list, so
        // after size passes the list is empty. With three dependencies, each of the three passes
        // removes the one then at the head.
        List dep = uClass.getClientDependencys();
        SimpleDependency sDependency = new SimpleDependency(entityStore);
        int size = dep.size();
        for(int i=0;i<size;++i){
            sDependency.setElement((UDependency)dep.get(0));
            sDependency.remove();
        }
    }

    /**
     * ラップする<I>UClassifier</I>から全てのsupplierDependencyを削除します.
     */
    public void removeAllSupplierDependency() {
        // Same head-removal loop as removeAllClientDependency, applied to the supplier side.
        List dep = uClass.getSupplierDependencys();
        SimpleDependency sDependency = new SimpleDependency(entityStore);
        int size = dep.size();
        for(int i =0;i<size;++i){
            sDependency.setElement((UDependency)dep.get(0));
            sDependency.remove();
        }
    }

    /**
     * ラップする <I> UClassifier </i> に <I> UInterface </I> を追加します.
     * @param intf 追加する <I> UInterface </i>
     */
    public void addInterface(UInterface intf) {
        // The realization is recorded on both sides: the interface lists this classifier as a
        // realizer, and the classifier lists the interface as a specification.
        EntityStore.markModified(intf);
        EntityStore.markModified(uClass);
        intf.addRealization(uClass);
        uClass.addSpecification(intf);
    }

    /**
     * ラップする {@link UClassifier#getSpecifications()} から渡された <I> UInterface </i> を削除します.
     * @param intf 削除する<I>UInterface</I>
     */
    public void removeInterface(UInterface intf) {
        // Mirror of addInterface, undoing both sides.
        EntityStore.markModified(intf);
        EntityStore.markModified(uClass);
        intf.removeRealization(uClass);
        uClass.removeSpecification(intf);
    }

    /**
     * ラップする<I>UClassifier</i>から全ての<I>UInterface</I>を削除します.
     */
    public void removeAllInterfaces(){
        // Copies the specifications first because removeInterface shrinks the live list while the
        // loop walks it.
        List intfs = new ArrayList(uClass.getSpecifications());
        for(int i=0;i<intfs.size();++i){
            removeInterface((UInterface)intfs.get(i));
        }
    }

    /**
     * ラップするモデルの{@link UElementOwnership#setVisibility(UVisibilityKind)アクセス権}をセットします.
     * @param vis セットするモデルの{@link UElementOwnership#setVisibility(UVisibilityKind)アクセス権}
     */
    public void setVisibility(UVisibilityKind vis) {
        // Visibility is held on the ownership record linking the classifier to its namespace.
        // Unlike getVisibility there is no namespace check here, so the classifier must already be
        // owned.
        UElementOwnership owner = uClass.getNamespaceOwnership();
        EntityStore.markModified(owner);
        owner.setVisibility(vis);
    }

    /**
     * ラップするモデルに{@link UClassifier#setAbstract(boolean)抽象のプロパティ}をセットします.
     * @param isAbstract 抽象のプロパティ
     */
    public void setAbstract(boolean isAbstract) {
        EntityStore.markModified(uClass);
        uClass.setAbstract(isAbstract);
    }


    /**
     * ラップするモデルに{@link UClassifier#setLeaf(boolean)終端のプロパティ}をセットします.
     * @param isFinal 終端のプロパティ
     */
    public void setFinal(boolean isFinal) {
        EntityStore.markModified(uClass);
        // Stored as the leaf flag, the same property setLeaf writes.
        uClass.setLeaf(isFinal);
    }

    /**
     * ラップする{@link UClassifier}のOwnerとなるNamespaceを設定し、
     * 関連端の名前空間を再設定します.
     * @param newOwner ラップする{@link UClassifier}の新しいオーナー
     * @param target 対象とする{@link UModelElement}
     */
    @Override
    public void setNamespace(UNamespace newOwner,UModelElement target){
        // After the superclass changes the owner, the nearest enclosing UPackage is found, and the
        // association ends of the target and of every classifier it contains are moved into that
        // package.
        super.setNamespace(newOwner,target);
        // target is cast to UClassifier, so this override needs a classifier target.
        UNamespace model = getParentModel((UClassifier)target);

        resetAssociationEndNamespace((UClassifier)target, model);
        // Collects all nested owned elements into the fresh list; only the classifiers among them
        // are re-homed.
        List subs = getAllSubOwnedElements(new ArrayList());
        for (UModelElement element : (List<UModelElement>)subs) {
            if(element instanceof UClassifier){
                resetAssociationEndNamespace((UClassifier)element, model);
            }
        }
    }

    /**
     * Each end is moved into model. Its association follows unless the association is a
     * UAssociationClass, in which case only the end moves.
     */
    private void resetAssociationEndNamespace(UClassifier target, UNamespace model) {
        for (UAssociationEnd end : (List<UAssociationEnd>)target.getAssociationEnds()) {
            ((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end)).setNamespace(model, end);

            UAssociation association = end.getAssociation();
            if(association instanceof UAssociationClass){
                continue;
            }

            ((SimpleAssociation)SimpleUmlUtil.getSimpleUml(association)).setNamespace(model,association);
                }
            }

    /**
     * Starts from the classifier's owner, not the classifier, and climbs until the first UPackage.
     * A class nested in class A inside package P gives P. Returns null if no ancestor is a
     * package.
     */
    protected UNamespace getParentModel(UClassifier targetElement) {
        UNamespace model = targetElement.getNamespace();
        while (model != null && !(model instanceof UPackage)) {
            model = model.getNamespace();
        }
        return model;
    }

    /**
     * ラップする<I>UClassifier</I>を参照するRelationを全て削除します.
     * その過程でラップする<I>UClassifier</I>をも削除します.
     */
    @Override
    public void remove() {
        // Store set for the SimpleUmlUtil lookups used by every removal step below.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uClass);

        // Relations are cleared before the superclass removes the classifier, so other elements
        // stop referring to it before it leaves the model.
        removeAllGeneralizations();
        removeAllSpecialization();
        removeAllAssociationEnd();
        removeAllBaseInv();
        removeAllTypeInv();
        removeAllBaseClassInv();
        removeAllRepresentedClassifierInv();
        removeAllDomainInv();
        removeAllContextAsException();

        // Activity instances and subprocess instances are removed only when the classifier carries
        // the matching activity tag.
        if(ActivityTagChecker.isActivityClass(uClass))
            removeActivityInstances();

        if(ActivityTagChecker.isSubProcess(uClass))
            removeSubProcessInstances();

        removeAllOwnedPort();
        removeAllParts();
        removeAllOwnedConnectors();

        // Template links are cleared last among the relation steps, just before the superclass
        // removal.
        removeForTemplateClass();

        super.remove();
    }

    /**
     * The wrapped classifier is saved in target and set again at the end, so this wrapper still
     * points at it after the nested removals.
     */
    public void removeForTemplateClass() {
        UClassifier target = uClass;

        removeOwnedTemplateSignatrue();
        removeTemplateBindings();
        // Detaches the classifier from any template parameter that owns it, on both sides.
        setOwningParameter(null);

        // Each template parameter using this classifier as its default loses that default, and the
        // template owning the parameter's signature is notified. Iterates an array copy because
        // removeDefaultInv shrinks the live list.
        Object[] params = uClass.getDefaultInv().toArray();
        for (int i = 0; i < params.length; i++) {
            UTemplateParameter p = (UTemplateParameter)params[i];
            removeDefaultInv(p);
            notifyDefaultInv(p);
        }

        // Each substitution that uses this classifier as an actual is removed entirely through its
        // wrapper.
        Object[] actuals = uClass.getActualInv().toArray();
        for (int i = 0; i < actuals.length; i++) {
            SimpleUml sub = SimpleUmlUtil.getSimpleUml(
                    (UTemplateParameterSubstition)actuals[i]);
            sub.remove();
        }
        setElement(target);

    }

    /**
     * With no owned signature there is nothing to do; otherwise the signature is removed through
     * its wrapper.
     */
    private void removeOwnedTemplateSignatrue() {
        UTemplateSignature sign = uClass.getOwnedTemplateSignature();
        if (sign != null) {
            SimpleUml tmp = SimpleUmlUtil.getSimpleUml(sign);
            tmp.remove();
        }
    }

    /**
     * Array copy, because removing a binding takes it out of the classifier's live binding list.
     */
    private void removeTemplateBindings() {
        Object[] bindings = uClass.getTemplateBinding().toArray();
        for (int i = 0; i < bindings.length; i++) {
            SimpleUml tmp = SimpleUmlUtil.getSimpleUml(
                (UTemplateBinding)bindings[i]);
            tmp.remove();
        }
    }

    /**
     * Ports are removed through their wrappers from an array copy of the owned port list.
     */
    private void removeAllOwnedPort() {
        Object[] ports = uClass.getOwnedPorts().toArray();
        for (int i = 0; i < ports.length; i++) {
            SimpleUml sPort = SimpleUmlUtil.getSimpleUml((UPort)ports[i]);
            sPort.remove();
        }
    }

    /**
     * Removes every subprocess instance the navigator finds for this classifier.
     */
    private void removeSubProcessInstances() {
        List subProcesses = ActivityGraphNavigator.getProcessInstances(uClass);

        for (UModelElement subProcess : (List<UModelElement>)subProcesses) {
            SimpleUml element = SimpleUmlUtil.getSimpleUml(subProcess);
            element.remove();
        }
    }

    /**
     * Removes every activity instance the navigator finds for this classifier.
     */
    private void removeActivityInstances() {
        List actions = ActivityGraphNavigator.getActivityInstances(uClass);
        for (UModelElement action : (List<UModelElement>)actions) {
            SimpleUml modelElement = SimpleUmlUtil.getSimpleUml(action);
            modelElement.remove();
    }
    }

    /**
     * The context list holds behavioral features that raise this classifier as a signal. Each such
     * link is undone on both sides. Entries of other kinds are skipped, and a null or empty list
     * returns at once.
     */
    private void removeAllContextAsException() {
        List vars = uClass.getContext();
        if (vars == null || vars.isEmpty()) {
            return;
                }
        Object[] objects = vars.toArray();
        for (int i = 0; i < objects.length; i++) {
            if (!(objects[i] instanceof UBehavioralFeature)) {
                continue;
            }
            UBehavioralFeature var = (UOperation)objects[i];
            uClass.removeContext(var);
            EntityStore.markModified(var);
            var.removeRaisedSignal(uClass);
        }
    }

    /**
     * Specializations are generalizations in which this classifier is the supertype; each is
     * removed through its wrapper, unwrapped ones are skipped.
     */
    protected void removeAllSpecialization() {
        SimpleUml sml = null;
        Object[] objs = uClass.getSpecializations().toArray();
        for (int i = 0; i < objs.length; i++) {
            sml = SimpleUmlUtil.getSimpleUml((UModelElement)objs[i]);
            if (sml != null) {
                sml.remove();
            }
        }
    }

    /**
     * Three cases per end whose opposite end exists. Both ends typed by the same classifier: the
     * association is removed and, for association classes, the wrapped element is restored.
     * Keep-ends setting on and not an association class: the end stays but is retyped to the
     * opposite classifier and flagged undefined, and association-class presentations are cleared.
     * Otherwise the association is removed and this wrapper is pointed back at the classifier.
     */
    protected void removeAllAssociationEnd() {
        Object[] objs = uClass.getAssociationEnds().toArray();
        for (int i = 0; i < objs.length; i++) {
            UAssociationEnd end = (UAssociationEnd)objs[i];
            if (end != null) {
                SimpleAssociationEnd sEnd = null;
                // ER relationship ends get a dedicated wrapper; all other ends come from the
                // SimpleUmlUtil lookup.
                if (end instanceof ERRelationshipEnd) {
                    sEnd = new SimpleERRelationshipEnd(entityStore, (ERRelationshipEnd)end);
                } else {
                    sEnd = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end);
                }
                UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(end);
                if (oppositeEnd != null) {
                    UClassifier target = uClass;
                    UAssociation association = end.getAssociation();
                    // Equal types on both ends means a self-association, so no other classifier
                    // can keep it.
                    if (end.getType() == oppositeEnd.getType()) {
                        UElement clazz = null;
                        if (association instanceof UAssociationClass) {
                            // Keeps the currently wrapped element so it can be set again after the
                            // association class has been removed.
                            clazz = element;
                        }

                        if (association instanceof ERRelationship) {
                            new SimpleERRelationship(entityStore, (ERRelationship)association).remove();
                        } else {
                            SimpleUml sml = SimpleUmlUtil.getSimpleUml(association);
                            if (sml != null) {
                                sml.remove();
                            }
                        }

                        if (clazz != null) {
                            setElement(clazz);
                        }
                    } else if (!(association instanceof UAssociationClass) && isReplaceWithUnknowType()) {
                        // The end is pointed at the opposite end's classifier and marked
                        // type-undefined, so the association survives the classifier's removal.
                        sEnd.setType(oppositeEnd.getType());
                        sEnd.setTypeUndefined(true);
                        List presentationList = association.getPresentations();
                        // Walked from last to first, so presentations that drop out of the list as
                        // they are removed do not shift the ones still to visit.
                        for (int j = presentationList.size() - 1; j >= 0; j--) {
                            IUPresentation ps = (IUPresentation)presentationList.get(j);
                            if (ps instanceof IAssociationClassPresentation) {
                                SimpleDiagram sDia = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(ps.getDiagram());
                                int k = 0;
                                // Each client presentation is removed from the diagram;
                                // association paths also take with them the related path
                                // presentations PresentationUtil reports.
                                while (k < ps.getClients().size()) {
                                    IUPresentation clientPs = (IUPresentation)ps.getClients().get(k);
                                    if (clientPs instanceof IAssociationPathPresentation) {
                                        sDia.removePresentations(PresentationUtil.getDeletedAssociationPathPresentations((IAssociationPathPresentation)clientPs));
                                    } else {
                                        sDia.removePresentation(clientPs);
                                    }
                                    // A removed client has left the list, so k stays.
                                    if (ps.getClients().contains(clientPs)) {
                                        k++;
                                    }
                                }
                            }
                            ps.remove();
                        }
                    } else {
                        if (association instanceof ERRelationship) {
                            new SimpleERRelationship(entityStore, (ERRelationship)association).remove();
                        } else {
                            SimpleUml sml = SimpleUmlUtil.getSimpleUml(association);
                            if (sml != null) {
                                sml.remove();
                            }
                        }
                        // Points this wrapper back at the classifier being removed, so the
                        // remaining removal steps act on it.
                        setElement(target);
                    }
                }
            }
        }
    }

    /**
     * Reads the application setting that controls whether association ends are kept when a class
     * is removed from the model.
     */
    protected boolean isReplaceWithUnknowType() {
        return AppState.settings.getBoolean("basic.keep_association_ends_when_remove_clsss_from_model");
    }

    /**
     * Each collaboration that represents this classifier is removed entirely; one wrapper is
     * reused for all of them.
     */
    protected void removeAllRepresentedClassifierInv() {
        List collaborations = uClass.getRepresentedClassifierInv();
        if (collaborations.isEmpty()) {
            return;
        }
        Object[] objs = collaborations.toArray();
        SimpleCollaboration sml = new SimpleCollaboration(entityStore);
        for (int i = 0; i < objs.length; i++) {
            sml.setElement((UCollaboration)objs[i]);
            sml.remove();
        }
    }

    /**
     * Objects, component instances and node instances of this classifier lose all their
     * classifiers; instances of any other kind are left as they are.
     */
    protected void removeAllBaseClassInv() {
        Object[] objs = uClass.getClassifierInv().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof UObject) {
                UObject obj = (UObject)objs[i];
                SimpleObject sml = new SimpleObject(entityStore, obj);
                sml.removeAllClassifiers();
            } else if (objs[i] instanceof UComponentInstance) {
                UComponentInstance obj = (UComponentInstance) objs[i];
                SimpleComponentInstance instance = new SimpleComponentInstance(entityStore, obj);
                instance.removeAllClassifiers();
            } else if (objs[i] instanceof UNodeInstance) {
                UNodeInstance obj = (UNodeInstance) objs[i];
                SimpleNodeInstance instance = new SimpleNodeInstance(entityStore, obj);
                instance.removeAllClassifiers();
            }
        }
    }

    /**
     * Classifier roles based on this classifier keep existing but have their base cleared; one
     * role wrapper is reused.
     */
    protected void removeAllBaseInv() {
        Object[] objs = uClass.getBaseInv().toArray();
        SimpleClassifierRole sr = new SimpleClassifierRole(entityStore);
        for (int i = 0; i < objs.length; i++) {
            sr.setElement((UClassifierRole)objs[i]);
            sr.setBase(null);
        }
    }

    /**
     * ラップする<I>UClassifier</I>を型として参照している要素の型を既定の型に置き換えます.
     */
    protected void removeAllTypeInv() {
        // Each user of this classifier as a type gets a replacement chosen by its wrapper kind, so
        // no element keeps pointing at the removed classifier.
        Object[] objs = uClass.getTypeInv().toArray();
        for (int i = 0; i < objs.length; i++) {
            UModelElement element = (UModelElement)objs[i];
            SimpleUml sml = SimpleUmlUtil.getSimpleUml(element);
            if (sml instanceof SimpleAttribute) {
                SimpleAttribute sr = (SimpleAttribute)sml;
                // Checked inside the SimpleAttribute branch, since an ER attribute wrapper also
                // passes the SimpleAttribute test.
                if (sml instanceof SimpleERAttribute) {
                    UClassifier defaultERDataType = ModelQueries.getDefaultERDataType();
                    SimpleClassifier sClassifier = new SimpleClassifier(entityStore, defaultERDataType);
                    sr.setType(defaultERDataType);
                    // The modifier tag takes the default ER data type's default length, which is
                    // an empty string when that tag is missing.
                    sr.setTaggedValue("jude.modifier", sClassifier.getERDefaultLength());
                } else {
                    // When the removed classifier is itself the configured default attribute type,
                    // the with-default variant is used so the attribute is not retyped to the
                    // classifier being removed.
                    if (JomtUtilities.getAttrDefType().equals(uClass)) {
                        sr.setType(JomtUtilities.getAttrDefTypeWithDefault());
                    } else {
                        setAttrDefType(sr);
                    }
                }
            } else if (sml instanceof SimpleParameter) {
                SimpleParameter sp = (SimpleParameter)sml;
                // Return parameters always get the default return type; other parameters get the
                // default parameter type, again avoiding the classifier being removed.
                if (sp.getDirection().equals(UParameterDirectionKind.RETURN)) {
                    sp.setType(JomtUtilities.getOperationDefReturnValueWithDefault());
                } else {
                    if (JomtUtilities.getOperationParamDefType().equals(uClass)) {
                        sp.setType(JomtUtilities.getOperationParamDefTypeWithDefault());
                    } else {
                        sp.setType(getOperationParamDefTypeWithDefault());
                    }
                }
            } else if (sml instanceof SimpleClassifierInState) {
                SimpleClassifierInState sr = (SimpleClassifierInState)sml;
                UClassifier type = ((UClassifierInState)element).getType();
                // Classifier-in-state users typed by a data store or external entity are removed;
                // all others only lose their type.
                if (type != null && (ERModelUtils.isDataStore(type) || ERModelUtils.isExternalEntity(type))) {
                    sr.remove();
                } else {
                    sr.setType(null);
                }
            } else if (sml instanceof SimplePort) {
                SimplePort port = (SimplePort)sml;
                UClassifier portDefType = JomtUtilities.getPortDefType();
                // A null default port type, or one equal to this classifier, leaves the port
                // untyped, as a port has no type by default.
                if (portDefType == null || portDefType.equals(uClass)) {
                    port.setType(null);
                } else {
                    port.setType(getPortDefType());
                }

            }
        }
    }

    /**
     * Sets the default attribute type, then looks up a handler class name from the properties and
     * calls its setAttributeDefaultType(SimpleAttribute) on a new instance. Every reflective
     * failure is logged and the default type set on the first line stays in place.
     */
    private void setAttrDefType(SimpleAttribute sr) {
        sr.setType(getAttrDefType());
        try {
            Class handler = Class.forName(MessageBundles.getJudeProps()
                    .getJudePropClass("jude.set_default_type_in_simple_classifier"));
            Method m = handler.getMethod("setAttributeDefaultType",
                    new Class[]{SimpleAttribute.class});
            if (m != null) {
                // newInstance needs an accessible no-argument constructor on the handler class.
                m.invoke(handler.newInstance(), sr);
            }
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * Protected, so a subclass can supply another default for removeAllTypeInv.
     */
    protected UClassifier getAttrDefType() {
        return JomtUtilities.getAttrDefType();
        }

    protected UClassifier getOperationParamDefTypeWithDefault() {
        return JomtUtilities.getOperationParamDefTypeWithDefault();
    }

    protected UClassifier getPortDefType() {
        return JomtUtilities.getPortDefType();
    }

    /**
     * Runs only when this classifier is an ER data type. Each domain whose domain type names this
     * data type is switched to the default ER data type's name and default length, then its ER
     * attributes are retyped to the domain.
     */
    protected void removeAllDomainInv() {
        if (!isERDataType()) {
            return;
        }
        UClassifier erDataType = ModelQueries.getDefaultERDataType();
        for (UClassifier domain : (List<UClassifier>)getAllDomainsByDatatype()) {
            // With no default ER data type, the domain's tags stay unchanged but its ER attributes
            // are still retyped to it.
            if (erDataType != null) {
                SimpleClassifier sClassifier = new SimpleClassifier(entityStore, domain);
                SimpleClassifier sDataType = new SimpleClassifier(entityStore, erDataType);
                sClassifier.setERDomainType(sDataType.getName());
                sClassifier.setERDomainLengthAndPrecision(sDataType.getERDefaultLength());
            }
            for (Object typeInv : domain.getTypeInv()) {
                if (!(typeInv instanceof ERAttribute)) {
                    continue;
                }
                new SimpleERAttribute(entityStore, (ERAttribute)typeInv).setType(domain);
            }
        }

    }

    /**
     * Matches by name: a classifier counts when its stored domain type equals this classifier's
     * name. Non-domain classifiers return null from getERDomainType and are never matched.
     */
    private List getAllDomainsByDatatype() {
        List domains = new ArrayList();
        List classifiers = ModelQueries.getERClassifiers();
        for (UClassifier c : (List<UClassifier>)classifiers) {
            SimpleClassifier sClassifier = new SimpleClassifier(entityStore, c);
            if (!this.getName().equals(sClassifier.getERDomainType())) {
                continue;
            }
            domains.add(c);
        }
        return domains;
    }

    /**
     * ラップするモデルの{@link UElementOwnership#getVisibility()アクセス権}を取得します. 
     * @return ラップするモデルの{@link UElementOwnership#getVisibility()アクセス権}
     */
    public UVisibilityKind getVisibility() {
        // Returns null for an unowned classifier, which is why getParameters may omit the
        // visibility entry.
        if (uClass.getNamespace() == null) {
            return null;
        }
        UElementOwnership owner = uClass.getNamespaceOwnership();
        return owner.getVisibility();
    }

    /**
     * ラップするモデルの{@link UClassifier#isAbstract()抽象のプロパティ}を取得します.
     * @return ラップするモデルの{@link UClassifier#isAbstract()抽象のプロパティ}のブール値
     */
    public boolean getAbstract() {
        return uClass.isAbstract();
    }

    /**
     * ラップするモデルの{@link UClassifier#isLeaf()終端のプロパティ}を取得します.
     * @return ラップするモデルの{@link UClassifier#isLeaf()終端のプロパティ}のブール値
     */
    public boolean getFinal() {
        // Returns the leaf flag, the same value getLeaf returns.
        return uClass.isLeaf();
    }


    public boolean getActive() {
        return uClass.isActive();
    }

    public void setActive(boolean boo){
        // Marks the classifier modified before setting the active flag.
        EntityStore.markModified(uClass);
        uClass.setActive(boo);
    }

    public boolean getLeaf() {
        return uClass.isLeaf();
    }

    public void setLeaf(boolean boo){
        // Writes the same leaf flag that setFinal writes.
        EntityStore.markModified(uClass);
        uClass.setLeaf(boo);
    }

    /**
     * ラップする <I> UClassifier </i> のプロパティを設定します.
     */
    @Override
    public void setParameters(Map parameters) {
        // Each key is applied only when present, so a partial map changes only those properties.
        // "f0" and "l0" both write the leaf flag and "l0" runs later, so {"f0": true, "l0": false}
        // leaves the classifier non-leaf.
        UVisibilityKind vis = (UVisibilityKind) parameters.get("v1");
        if (vis != null) {
            setVisibility(vis);
        }
        Boolean isAbstract = (Boolean) parameters.get("a0");
        if (isAbstract != null) {
            setAbstract(isAbstract.booleanValue());
        }
        Boolean isFinal = (Boolean) parameters.get("f0");
        if (isFinal != null) {
            setFinal(isFinal.booleanValue());
        }


        Boolean isActive = (Boolean) parameters.get("a4");
        if (isActive != null) {
            setActive(isActive.booleanValue());
        }

        Boolean boo = (Boolean) parameters.get("l0");
        if (boo != null) {
            setLeaf(boo.booleanValue());
        }

        // The domain type arrives as a classifier and only its name is stored; setERDomainType
        // ignores classifiers that are not domains.
        UClassifier domainType = (UClassifier) parameters.get("d22");
        if (domainType != null) {
            String domainTypeName = domainType.getNameString();
            if (domainTypeName != null) {
                setERDomainType(domainTypeName);
            }
        }
        String lengthAndPrecision = (String) parameters.get("l7");
        if (lengthAndPrecision != null) {
            setERDomainLengthAndPrecision(lengthAndPrecision);
        }
        String defaultValue = (String) parameters.get("d21");
        if (defaultValue != null) {
            setERDomainDefaultValue(defaultValue);
        }
        // "n6" true adds the Not Null constraint only when none exists yet; false removes it.
        boo = (Boolean) parameters.get("n6");
        if (boo != null) {
            if (boo.booleanValue()) {
                if (uClass.getConstraint("Not Null") == null) {
                    addNotNullConstraint();
                }
            } else {
                removeNotNullConstraint();
            }
        }

        // Only one branch applies: data stores store "d26", requirements store "r32" and "r33",
        // test cases store "r32".
        if (ERModelUtils.isDataStore(uClass)) {
            String dfdId = (String) parameters.get("d26");
            if (dfdId != null) {
                setTaggedValue("jude.dfd.id", dfdId);
            }
        } else if (ERModelUtils.isRequirement(uClass)) {
            String requireId = (String) parameters.get("r32");
            if (requireId != null) {
                setTaggedValue("jude.require.id", requireId);
            }
            String requireText = (String) parameters.get("r33");
            if (requireText != null) {
                setTaggedValue("jude.require.text", requireText);
            }
        } else if (ERModelUtils.isTestCase(uClass)) {
            String requireId = (String) parameters.get("r32");
            if (requireId != null) {
                setTaggedValue("jude.require.id", requireId);
            }
        }
        // The superclass handles its own keys after this class's keys are applied.
        super.setParameters(parameters);
    }

    /**
     * Always creates a new constraint, so callers check for an existing one first, as
     * setParameters does. For domains, every ER attribute typed by the domain is also made
     * not-null.
     */
    public void addNotNullConstraint() {
        SimpleConstraint sConstraint = new SimpleConstraint(entityStore);
        sConstraint.createConstraint(uClass);
        sConstraint.setName("Not Null");
        if (isDomain()) {
            for (UModelElement element : (List<UModelElement>)uClass.getTypeInv()) {
                if (!(element instanceof ERAttribute)) {
                    continue;
                }
                SimpleERAttribute sAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(element);
                sAttribute.setNotNull(true);
            }
        }
    }
    public void removeNotNullConstraint() {
        // Only the constraint is removed; ER attributes that were set not-null keep that setting.
        UConstraint constraint = uClass.getConstraint("Not Null");
        if (constraint != null) {
            SimpleConstraint sConstraint = (SimpleConstraint)SimpleUmlUtil.getSimpleUml(constraint);
            sConstraint.remove();
            }
        }

    /**
     * ラップする<I>UClassifier</I>のプロパティの取得します.
     * @return ラップする<I>UClassifier</I>のプロパティ
     */
    @Override
    public Map getParameters() {
        // Uses the same keys as setParameters. "a0", "f0", "a4", "l0" and "n6" are always put.
        // "d21" is also always present, because getERDomainDefaultValue returns an empty string,
        // never null.
        Map params = super.getParameters();

        UVisibilityKind v = getVisibility();
        if (v != null) {
            params.put("v1", v);
        }
        params.put("a0", getAbstract());
        params.put("f0", getFinal());
        params.put("a4",getActive());
        params.put("l0",getLeaf());
        String domainType = getERDomainType();
        if (domainType != null) {
            // The stored name is mapped back to an ER data type classifier, the form setParameters
            // expects for "d22".
            params.put("d22", ERUtilities.getERDataType(domainType));
        }
        String lengthAndPrecision = getERDomainLengthAndPrecision();
        if (lengthAndPrecision != null) {
            params.put("l7", lengthAndPrecision);
        }
        String defaultValue = getERDomainDefaultValue();
        if (defaultValue != null) {
            params.put("d21", defaultValue);
        }
        params.put("n6", uClass.getConstraint("Not Null") != null);


        // Tag-based ids fall back to an empty string when the tag is missing, so the key is
        // present for each matching kind.
        if (ERModelUtils.isDataStore(uClass)) {
            UTaggedValue taggedValue = uClass.getTaggedValue("jude.dfd.id");
            if (taggedValue == null) {
                params.put("d26", "");
            } else {
                params.put("d26", taggedValue.getValue().getBody());
            }
        } else if (ERModelUtils.isRequirement(uClass)) {
            UTaggedValue taggedValue = uClass.getTaggedValue("jude.require.id");
            if (taggedValue == null) {
                params.put("r32", "");
            } else {
                params.put("r32", taggedValue.getValue().getBody());
            }
            UTaggedValue tvl = uClass.getTaggedValue("jude.require.text");
            if (tvl == null) {
                params.put("r33", "");
            } else {
                params.put("r33", tvl.getValue().getBody());
            }
        } else if (ERModelUtils.isTestCase(uClass)) {
            UTaggedValue taggedValue = uClass.getTaggedValue("jude.require.id");
            if (taggedValue == null) {
                params.put("r32", "");
            } else {
                params.put("r32", taggedValue.getValue().getBody());
            }
        }

        return params;
    }

    /**
     * 指定したクラスのサブクラスを再帰的に取得します.
     * @param uClassifier サブクラスを検索したいクラス
     * @param result サブクラス
     * @return 渡された　クラスの子クラス
     */
    protected List getSubClass(final UGeneralizableElement uClassifier, List result) {
        // Depth-first walk down specializations. result doubles as the visited set, so a class
        // reached by two paths is added once and a self-specialization is skipped. With B and C
        // subclassing A and C also subclassing B, starting at A yields [B, C].
        List gene = uClassifier.getSpecializations();
        for (UGeneralization genera : (List<UGeneralization>)gene) {
            UGeneralizableElement subClass =
                genera.getSubtype();

            if (subClass != null && !subClass.equals(uClassifier)
                    && !result.contains(subClass)) {
                result.add(subClass);
                result = getSubClass(subClass, result);
            }
        }
        return result;
    }


    /**
     * ラップする<I>UClassifier</I>のpartを取得します.
     * @return ラップする<I>UClassifier</I>のpartのリスト
     */
    public List getAllParts() {
        return uClass.getParts();
    }

    /**
     * ラップする<I>UClassifier</I>からpartを削除します.
     * @param part 削除するpart
     */
    public void removePart(UProperty part) {
        // A part may be an association end or a structural feature, and each kind is removed from
        // its own list.
        EntityStore.markModified(uClass);
        if(part instanceof UAssociationEnd){
            uClass.removeAssociationEnd((UAssociationEnd)part);
            return;
        }
        uClass.removeStructuralFeature(part);
    }

    /**
     * ラップするシステムからpartを全て削除します.
     */
    public void removeAllParts(){
        // Parts are removed through their wrappers from an array copy of the live list.
        Object[] properties = uClass.getParts().toArray();
        for(int i=0;i<properties.length;++i){
            UProperty property = (UProperty)properties[i];
            SimpleUml sProperty = SimpleUmlUtil.getSimpleUml(property);
            sProperty.remove();
        }
    }

    public List getAllOwnedAttributes() {
        return uClass.getOwnedAttributes();
    }

    public void removeAllOwnedAttributes() {
    }

    /**
     * ラップする<I>UClassifier</I>にownedPortを追加します.
     * @param port 追加するport
     */
    public void addPort(UPort port){
        // Marks the classifier modified, then adds the port to its owned ports.
        EntityStore.markModified(uClass);
        uClass.addOwnedPort(port);
    }

    /**
     * ラップする<I>UClassifier</I>からownedPortを削除します.
     * @param port 削除するport
     */
    public void removePort(UPort port){
        EntityStore.markModified(uClass);
        // Only the classifier's list changes here.
        uClass.removeOwnedPort(port);
    }

    /**
     * ラップする<I>UClassifier</I>からownedPortを取得します.
     * @return ラップする<I>UClassifier</I>のownedPort
     */
    public List getAllPorts(){
        return uClass.getOwnedPorts();
    }

    /**
     * ラップする<I>UClassifier</I>にownedConnectorを追加します.
     * @param connector 追加するconnector
     */
    public void addOwnedConnector(UConnector connector){
        // Marks the classifier modified, then adds the connector.
        EntityStore.markModified(uClass);
        uClass.addOwnedConnector(connector);
    }

    /**
     * ラップする<I>UClassifier</I>からownedConnectorを削除します.
     * @param connector 削除するconnector
     */
    public void removeOwnedConnector(UConnector connector){
        EntityStore.markModified(uClass);
        uClass.removeOwnedConnector(connector);
    }

    /**
     * ラップする<I>UClassifier</I>が保持するownedConnectorを取得します.
     * @return 保持するownedConnector
     */
    public List getAllOwnedConnectors(){
        return uClass.getOwnedConnectors();
    }

    /**
     * ラップする<I>UClassifier</I>が保持するownedConnectorを全て削除します.
     */
    public void removeAllOwnedConnectors(){
        // Each connector is removed through its wrapper, working from an array copy.
        Object[] connectors = uClass.getOwnedConnectors().toArray();
        for(int i=0;i<connectors.length;++i){
            UConnector connector = (UConnector)connectors[i];
            SimpleUml sConnector = SimpleUmlUtil.getSimpleUml(connector);
            sConnector.remove();
        }
    }

    /**
     * ラップする<I>UClassifier</I>{@link IUPresentation}のObserverを更新します.
     */
    @Override
    protected void notifyObserverModels() {
        // Notifies type users, then instance, role and association observers, then template
        // relations, then elements bound to this template, and finally the superclass's observers.
        notifyTypeOberverModels();

        notifyClassObserverModels();

        notifyTemplateClassObserverModels();

        notifyBidingModels();

        super.notifyObserverModels();
    }

    /**
     * Notifies the binding and bound element of each substitution using this classifier, the
     * template of each parameter defaulting to it, the template that owns it as a parameter, and
     * the templates that own its template-parameter subclasses.
     */
    protected void notifyTemplateClassObserverModels() {
        List actualInvs = uClass.getActualInv();
        for (UTemplateParameterSubstition actualInv : (List<UTemplateParameterSubstition>)actualInvs) {
            notify(actualInv.getTemplateBinding());
            notify(actualInv.getTemplateBinding().getBoundElement());
        }
        List defaults = uClass.getDefaultInv();
        for (UTemplateParameter templateParameter : (List<UTemplateParameter>)defaults) {
            notify(templateParameter.getSignatrue().getTemplate());
        }
        if(uClass.getOwningParameter() != null)
            notify(uClass.getOwningParameter().getSignatrue().getTemplate());

        List generalizations = uClass.getSpecializations();
        for (UGeneralization generalization : (List<UGeneralization>)generalizations) {
            UGeneralizableElement suptpe = generalization.getSubtype();
            if(suptpe != null && suptpe instanceof UClassifier && ((UClassifier)suptpe).getOwningParameter() != null)
                notify(((UClassifier)suptpe).getOwningParameter().getSignatrue().getTemplate());
        }
    }

    /**
     * Notifies classifier roles, instances, each association end and the classifier at its
     * opposite end; for interfaces, also ports that are clients of its supplier dependencies.
     */
    protected void notifyClassObserverModels() {
        List baseInvs = uClass.getBaseInv();
        for (UModelElement baseInv : (List<UModelElement>)baseInvs) {
            notify(baseInv);
        }
        List classInvs = uClass.getClassifierInv();
        for (UModelElement classInv : (List<UModelElement>)classInvs) {
            notify(classInv);
            }

        if (ClassifierUtil.isInterfaceClassifier(uClass)) {
            List suppliers = uClass.getSupplierDependencys();
            for (UDependency dependency : (List<UDependency>)suppliers) {
                // Only the first client of each dependency is checked for being a port.
                if (dependency.getClient().get(0) instanceof UPort) {
                    notify((UPort)dependency.getClient().get(0));
                }
            }
        }

        List ends = uClass.getAssociationEnds();
        for (UAssociationEnd end : (List<UAssociationEnd>)ends) {
            notify(end);
            if(end.getOppositeAssociationEnd() != null)
                notify(end.getOppositeAssociationEnd().getType());
            }
            }

    /**
     * ラップする<I>UClassifier</I>を型として参照している要素と、
     * テンプレートのバインド先を型として参照している要素に通知します.
     */
    protected void notifyTypeOberverModels() {
        // Besides direct type users, also notifies type users of every classifier bound to this
        // classifier's template signature.
        List types = uClass.getTypeInv();
        for (UModelElement type : (List<UModelElement>)types) {
            notifyTypeObserver(type);
        }
        UTemplateSignature ownedTemplateSignature = uClass.getOwnedTemplateSignature();
        if (ownedTemplateSignature != null) {
        List bindings = ownedTemplateSignature.getTemplateBindings();
        if (bindings != null) {
            for (UTemplateBinding templateBinding : (List<UTemplateBinding>)bindings) {
                UTemplateableElement bindElement = templateBinding.getBoundElement();
                if (bindElement instanceof UClassifier) {
                    List ob = ((UClassifier)bindElement).getTypeInv();
                    for (UModelElement element : (List<UModelElement>)ob) {
                        notifyTypeObserver(element);
    }
                }
            }
        }
    }
    }

    /**
     * Attributes notify themselves and their owner. An attribute with no owner notifies its
     * association end and uses the end's type as the owner. Parameters notify the owner of their
     * operation. Classifier-in-state users also refresh their own observers.
     */
    private void notifyTypeObserver(UModelElement type) {
        if (type instanceof UAttribute) {
            UAttribute attr = (UAttribute)type;
            notify(attr);
            UClassifier owner = attr.getOwner();
            if (owner == null) {
                notify(attr.getAssociationEnd());
                if (attr.getAssociationEnd() != null) {
                    owner = attr.getAssociationEnd().getType();
            }
                }
            notify(owner);
        } else if (type instanceof UParameter) {
            UParameter param = (UParameter)type;
            if (param.getBehavioralFeature() != null) {
                UClassifier owner = param.getBehavioralFeature().getOwner();
                notify(owner);
            }
        } else {
            if (type instanceof UClassifierInState) {
                SimpleClassifierInState cis =
                        (SimpleClassifierInState) SimpleUmlUtil.getSimpleUml(type);
                cis.notifyObserverModels();
            }
            notify(type);
        }
    }

    /**
     * ラップする <I> UClassifier </i> の representedClassifierInv から UCollaboration を削除します。
     * @param c 削除する UCollaboration
     */
    public void removeRepresentedClassifierInv(UCollaboration c) {
        EntityStore.markModified(uClass);
        uClass.removeRepresentedClassifierInv(c);
    }

    /**
     * 指定した Classifier がクラスかどうかを調べます。
     * @param classifier	調べるモデル
     * @return  アクター、ユースケース、インターフェイス、オブジェクトのいずれでもない場合は true
     */
    public static boolean isClass(UClassifier classifier) {
        // A negative test: anything that is not an actor, use case, interface or object counts as
        // a class.
        if (!isActor(classifier)
                && !isUseCase(classifier)
                && !ClassifierUtil.isInterfaceClassifier(classifier)
                && !isObject(classifier)) {
            return true;
        }
        return false;
    }

    /**
     * 指定した Classifier がアクターかどうかを調べます。
     * @param classifier	調べるモデル
     * @return  Actor の場合は true
     */
    public static boolean isActor(UClassifier classifier) {
        return ClassifierUtil.isActorElement(classifier);
    }

    /**
     * 指定した Classifier が {@link UUseCase} かどうかを調べます。
     * @param classifier	調べるモデル
     * @return  UseCase の場合は true
     */
    public static boolean isUseCase(UClassifier classifier) {
        if (classifier instanceof UUseCase) {
            return true;
        }
        return false;
    }


    /**
     * 指定した Classifier が {@link UObject} かどうかを調べます。
     * @param classifier	調べるモデル
     * @return  Object の場合は true
     */
    public static boolean isObject(UClassifier classifier) {
        if (classifier instanceof UObject) {
            return true;
        }
        return false;
    }

    public void upAttribute(UAttribute feature) {
        // Observers are notified before the swap, not after.
        notifyObserverModels();
        List structures = uClass.getStructuralFeatures();
        for (int i = 0; i < structures.size(); i++) {
            // Matched by identity. The found attribute is swapped with the one before it in the
            // classifier's live list: [a, b, c] with c moved up gives [a, c, b]. The first
            // attribute stays put and nothing else happens.
            if (structures.get(i) == feature) {
                if (i > 0) {
                    EntityStore.markModified(uClass);
                    structures.set(i, structures.get(i - 1));
                    structures.set(i - 1, feature);
                    uClass.setChanged();

                    // Instance slots of this class and its subclasses are rebuilt after the swap.
                    List instances = uClass.getClassifierInv();
                    for (int j = 0; j < instances.size(); j++) {
                        UInstance instance = (UInstance)instances.get(j);
                        SimpleInstance sInstance = new SimpleInstance(entityStore, instance);
                        sInstance.updateAllSlots();
                    }
                    final List<Object> classList = new ArrayList<Object>();
                    updateSubClassSlots(getSubClass(uClass, classList));
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the slots of every instance of each classifier in the list; entries that are not
     * classifiers are skipped.
     */
    public void updateSubClassSlots(final List subclass) {
        for (int i = 0; i < subclass.size(); i++) {
            if (subclass.get(i) instanceof UClassifier) {
                List instances = ((UClassifier)subclass.get(i)).getClassifierInv();
                for (int j = 0; j < instances.size(); j++) {
                    UInstance instance = (UInstance)instances.get(j);
                    SimpleInstance sInstance = new SimpleInstance(entityStore, instance);
                    sInstance.updateAllSlots();
                }
            }
        }
    }

    /**
     * Mirror of upAttribute: swaps with the next attribute, and the last attribute stays put.
     */
    public void downAttribute(UAttribute feature) {
        notifyObserverModels();
        List structures = uClass.getStructuralFeatures();
        for (int i = 0; i < structures.size(); i++) {
            if (structures.get(i) == feature) {
                if (i < structures.size() - 1) {
                    EntityStore.markModified(uClass);
                    structures.set(i, structures.get(i + 1));
                    structures.set(i + 1, feature);
                    uClass.setChanged();

                    List instances = uClass.getClassifierInv();
                    for (int j = 0; j < instances.size(); j++) {
                        UInstance instance = (UInstance)instances.get(j);
                        SimpleInstance sInstance = new SimpleInstance(entityStore, instance);
                        sInstance.updateAllSlots();
                    }

                    final List<Object> classList = new ArrayList<Object>();
                    updateSubClassSlots(getSubClass(uClass, classList));
                    return;
                }
            }
        }
    }

    public void upOperation(UOperation feature) {
        // Swaps with the previous operation by identity in the live list. Unlike upAttribute, no
        // observers are notified and no slots are rebuilt.
        List structures = uClass.getBehavioralFeatures();
        for (int i = 0; i < structures.size(); i++) {
            if (structures.get(i) == feature) {
                if (i > 0) {
                    EntityStore.markModified(uClass);
                    structures.set(i, structures.get(i - 1));
                    structures.set(i - 1, feature);
                    if (uClass instanceof USubsystem) {
                        ((USubsystem)uClass).setChanged();
                    } else {
                        uClass.setChanged();
                    }
                    return;
                }
            }
        }
    }

    public void updateInstanceSlots(){
        // Rebuilds slots for this classifier's instances and for those of every subclass.
        List instances = uClass.getClassifierInv();
        for (int j = 0; j < instances.size(); j++) {
            UInstance instance = (UInstance)instances.get(j);
            SimpleInstance sInstance = new SimpleInstance(entityStore, instance);
            sInstance.updateAllSlots();
        }

        final List<Object> classList = new ArrayList<Object>();
        updateSubClassSlots(getSubClass(uClass, classList));
    }

    public void downOperation(UOperation feature) {
        // Swaps with the next operation; the last operation stays put.
        List structures = uClass.getBehavioralFeatures();
        for (int i = 0; i < structures.size(); i++) {
            if (structures.get(i) == feature) {
                if (i < structures.size() - 1) {
                    EntityStore.markModified(uClass);
                    structures.set(i, structures.get(i + 1));
                    structures.set(i + 1, feature);
                    if (uClass instanceof USubsystem) {
                        ((USubsystem)uClass).setChanged();
                    } else {
                        uClass.setChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * After the superclass check, all association ends are cleared from the classifier directly,
     * without going through the end or association wrappers.
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
        uClass.removeAllAssociationEnds();
    }

    /**
     * 指定した <I> UClassifier </i> と関連で結ばれたクラスを返します.
     * @return 関連で結ばれたクラス
     */
    public static List getRelatedClass(UClassifier target) {
        // Each association is treated as binary: the other connection is the one not identical to
        // this end. In a self-association the end at index 0 yields index 1, whose type is target
        // itself. Duplicates are dropped, so two associations to B give [B].
        List classes = new ArrayList();
        List ends = target.getAssociationEnds();
        for (UAssociationEnd end : (List<UAssociationEnd>)ends) {
            List list = end.getAssociation().getConnections();

            UAssociationEnd end2 = null;

            if (end == (UAssociationEnd)list.get(0)) {
                end2 = (UAssociationEnd)list.get(1);
            } else {
                end2 = (UAssociationEnd)list.get(0);
            }

            UClassifier relate = end2.getType();

            if (!classes.contains(relate)){
                classes.add(relate);
            }
        }

        return classes;
    }

    @Override
    public void resetMergeRelation(UElement element, boolean keepOriginal,
            boolean overwriteAttributesModifier) {
        // After the superclass, every relation of the source classifier that is not already
        // present here is moved onto uClass. Presence is tested by JomtUtilities.contains with
        // keepOriginal. Each loop iterates an array copy of the source's list, since moving a
        // relation removes it from that list.
        super.resetMergeRelation(element, keepOriginal, overwriteAttributesModifier);

        if (element instanceof UClassifier) {
            final UClassifier classifier = (UClassifier)element;

            if (classifier.getContext() != null) {
                // A null context on this classifier is treated as empty, so every source operation
                // is moved.
                List contexts = uClass.getContext() == null ? new ArrayList() : new ArrayList(uClass.getContext());
                Object[] objs = classifier.getContext().toArray();
                for (int i = 0; i < objs.length; i++) {
                    UOperation operation = (UOperation)objs[i];
                    if (!JomtUtilities.contains(contexts, operation, keepOriginal)) {
                        SimpleOperation operation2 = (SimpleOperation)SimpleUmlUtil.getSimpleUml(operation);
                        // The operation now raises this classifier in place of the source.
                        operation2.addRaisedSignal(uClass);
                        operation2.removeRaisedSignal(classifier);
                            }
                        }
                    }
            Object[] classifierInvs = classifier.getClassifierInv().toArray();
            for (int i = 0; i < classifierInvs.length; i++) {
                Object instance = classifierInvs[i];
                // Only UInstance entries are moved; addClassifierForMerge replaces all of an
                // instance's classifiers with this one.
                if (!JomtUtilities.contains(uClass.getClassifierInv(), instance, keepOriginal) && instance instanceof UInstance) {
                    addClassifierForMerge((UInstance)instance);
                }
            }

            Object[] baseInvs = classifier.getBaseInv().toArray();
            for (int i = 0; i < baseInvs.length; i++) {
                UClassifierRole base = (UClassifierRole)baseInvs[i];
                if (!JomtUtilities.contains(uClass.getBaseInv(), base, keepOriginal)) {
                    // The role is unlinked from the source, rebased, and added to this
                    // classifier's base inverse.
                    classifier.removeBaseInv(base);
                    base.setBase(uClass);
                    uClass.addBaseInv(base);
                        }
                    }

            // Copied before the loop, so ends moved during the loop are not compared against
            // themselves.
            List oldAssociationEnds = new ArrayList(uClass.getAssociationEnds());
            Object[] associationEnds = classifier.getAssociationEnds().toArray();
            for (int i = 0; i < associationEnds.length; i++) {
                UAssociationEnd end = (UAssociationEnd)associationEnds[i];
                if (!JomtUtilities.contains(oldAssociationEnds, end, keepOriginal)) {
                    SimpleAssociationEnd end2 = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end);
                    end2.setTypeSimple(uClass);
                    end2.setNamespace(uClass.getNamespace(), end);
                    UAssociation association = end.getAssociation();
                    // The association is moved once, through its first connection, into this
                    // classifier's namespace.
                    if (association != null && end == association.getConnection(0)) {
                        SimpleModelElement simple = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(association);
                        simple.setNamespace(uClass.getNamespace(), association);
                    }
                }
            }

            Object[] connectors = classifier.getOwnedConnectors().toArray();
            for (int i = 0; i < connectors.length; i++) {
                UConnector connector = (UConnector)connectors[i];
                if (!JomtUtilities.contains(uClass.getOwnedConnectors(), connector, keepOriginal)) {
                    SimpleConnector sConnector = (SimpleConnector)SimpleUmlUtil.getSimpleUml(connector);
                    sConnector.setOwner(uClass);
                }
            }

            Object[] ownedPorts = classifier.getOwnedPorts().toArray();
            for (int i = 0; i < ownedPorts.length; i++) {
                UPort port = (UPort)ownedPorts[i];
                if (!JomtUtilities.contains(uClass.getOwnedPorts(), port, keepOriginal)) {
                    SimplePort sPort = (SimplePort)SimpleUmlUtil.getSimpleUml(port);
                    sPort.setOwner(uClass);
                }
            }

            // Copied first, since addInterface grows this classifier's specification list.
            List oldImplementations = new ArrayList(uClass.getSpecifications());
            Object[] implementations = classifier.getSpecifications().toArray();
            for (int i = 0; i < implementations.length; i++) {
                UInterface impl = (UInterface)implementations[i];
                if (!JomtUtilities.contains(oldImplementations, impl, keepOriginal)) {
                    addInterface(impl);
                }
            }

            List generalizations = new ArrayList(uClass.getGeneralizations());
            Object[] objs3 = classifier.getGeneralizations().toArray();
            for (int i = 0; i < objs3.length; i++) {
                UGeneralization generalization = (UGeneralization)objs3[i];
                if (!JomtUtilities.contains(generalizations, generalization, keepOriginal)) {
                    // The generalization leaves its old subtype, is re-pointed at this classifier,
                    // and is moved into this classifier's namespace.
                    if (generalization.getSubtype() != null) {
                        generalization.getSubtype().removeGeneralization(generalization);
                    }
                    generalization.setSubtype(uClass);
                    uClass.addGeneralization(generalization);
                    ((SimpleGeneralization)SimpleUmlUtil.getSimpleUml(generalization)).setNamespace(uClass.getNamespace(), generalization);
                }
            }

            List specializations = uClass.getSpecializations();
            objs3 = classifier.getSpecializations().toArray();
            for (int i = 0; i < objs3.length; i++) {
                UGeneralization specialization = (UGeneralization)objs3[i];
                if (!JomtUtilities.contains(specializations, specialization, keepOriginal)) {
                    // Re-points each specialization's supertype at this classifier and drops it
                    // from the old supertype.
                    if (specialization.getSupertype() != null) {
                        specialization.getSupertype().removeSpecialization(specialization);
                    }
                    specialization.setSupertype(uClass);
                    uClass.addSpecialization(specialization);
                }
            }


            if (isDomain()) {
                // With overwriting on, the source's ER attributes take this domain's length and
                // precision, and become not-null if this domain has the constraint.
                if (overwriteAttributesModifier) {
                    Object[] objs4 = classifier.getTypeInv().toArray();
                    for (int i = 0; i < objs4.length; i++) {
                        UModelElement modelElement = (UModelElement)objs4[i];
                        if (!(modelElement instanceof ERAttribute)) {
                            continue;
                        }
                        SimpleERAttribute sAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml((ERAttribute)modelElement);
                        sAttribute.setLengthAndPrecision(getERDomainLengthAndPrecision());
                        if (uClass.getConstraint("Not Null") != null) {
                            sAttribute.setNotNull(true);
                        }
                        }
                } else {
                    Object[] objs4 = uClass.getTypeInv().toArray();
                    // Otherwise this domain's own ER attributes take the source's length and
                    // precision. The source is wrapped for a moment because
                    // getERDomainLengthAndPrecision reads uClass, and the old classifier is
                    // wrapped again afterwards.
                    UClassifier oldUClass = uClass;
                    setElement(classifier);

                    for (int i = 0; i < objs4.length; i++) {
                        UModelElement modelElement = (UModelElement)objs4[i];
                        if (!(modelElement instanceof ERAttribute)) {
                            continue;
                        }
                        SimpleERAttribute sAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml((ERAttribute)modelElement);
                        sAttribute.setLengthAndPrecision(getERDomainLengthAndPrecision());
                        if (oldUClass.getConstraint("Not Null") != null) {
                            sAttribute.setNotNull(true);
                        }
            }

                    setElement(oldUClass);
                }

            }
            //*typeInv
            Object[] typeInvs = classifier.getTypeInv().toArray();
            // Source type users are retyped to this classifier according to their kind; other
            // kinds are left as they are.
            for (int i = 0; i < typeInvs.length; i++) {
                UModelElement modelElement = (UModelElement)typeInvs[i];
                if (!JomtUtilities.contains(uClass.getTypeInv(), modelElement, keepOriginal)) {
                    if (modelElement instanceof UParameter) {
                        ((SimpleParameter)SimpleUmlUtil.getSimpleUml(modelElement)).setType(uClass);
                    } else if (modelElement instanceof UStructuralFeature) {
                        ((SimpleStructuralFeature)SimpleUmlUtil.getSimpleUml(modelElement)).setTypeSimple(uClass);
                    } else if (modelElement instanceof UClassifierInState) {
                        ((SimpleClassifierInState)SimpleUmlUtil.getSimpleUml(modelElement)).setType(uClass);
                    }
                }
            }
            Object[] bindings = classifier.getTemplateBinding().toArray();
            List oldBindings = new ArrayList(uClass.getTemplateBinding());
            for (int i = 0; i < bindings.length; i++) {
                UTemplateBinding binging = (UTemplateBinding)bindings[i];
                if (!JomtUtilities.contains(oldBindings, binging, keepOriginal)) {
                    // addTemplateBinding sets this classifier as the binding's bound element.
                    addTemplateBinding(binging);
                }
            }
            Object[] actuals = classifier.getActualInv().toArray();
            List oldActuals = new ArrayList(uClass.getActualInv());
            for (int i = 0; i < actuals.length; i++) {
                UTemplateParameterSubstition actual = (UTemplateParameterSubstition)actuals[i];
                if (!JomtUtilities.contains(oldActuals, actual, keepOriginal)) {
                    SimpleTemplateParameterSubstition sInv = (SimpleTemplateParameterSubstition)SimpleUmlUtil.getSimpleUml(actual);
                    // The substitution's actual becomes this classifier.
                    sInv.setActual(uClass);
                }
            }
            Object[] defaults = classifier.getDefaultInv().toArray();
            List oldDefaults = new ArrayList(uClass.getDefaultInv());
            for (int i = 0; i < defaults.length; i++) {
                UTemplateParameter param = (UTemplateParameter)defaults[i];
                if (!JomtUtilities.contains(oldDefaults, param, keepOriginal)) {
                    SimpleTemplateParameter sParam = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(param);
                    // The parameter's default becomes this classifier.
                    sParam.setDefaultSimple(uClass);
                }
        }
        }
            }

    private void addClassifierForMerge(UInstance instance) {
        // Walks the instance's classifier list from the end. Each classifier drops the instance
        // from its inverse list before the instance's classifier list is cleared. A non-classifier
        // entry clears the list and stops the walk.
        List objects = instance.getAllClassifiers();
        if (!objects.isEmpty()) {
            for (int i = objects.size(); i > 0; i--) {
                Object obj = objects.get(i - 1);
                if (!(obj instanceof UClassifier)) {
                    instance.removeAllClassifier();
                    break;
                }
                UClassifier inv = (UClassifier)obj;
                EntityStore.markModified(inv);
                inv.removeClassifierInv(instance);

                instance.removeAllClassifier();
            }
        }
        // Links the instance and this classifier in both directions, provided a classifier is
        // wrapped.
        if (uClass != null) {
            EntityStore.markModified(instance);
            instance.addClassifier(uClass);
            EntityStore.markModified(uClass);
            uClass.addClassifierInv(instance);
        }
    }

    @Override
    public void validate() {
        // Runs each consistency check in turn, the ER domain rule, then the superclass checks.
        validateAttribute();
        validateOperation();
        validateAssociationEnd();
        validateGeneralization();
        validateSpecialization();
        validateDependency();
        validateClassifierInv();
        validateBaseInv();
        validateTypeInv();
        validateRepresentedClassifierInv();
        validateBehavioralFeature();
        validateOwnedPort();
        validatePart();
        validateOwnedConnector();
        validateActualInv();
        validateOwningParamter();
        validateDefaultInv();

        validateForERDomain();

        super.validate();
    }

    private void validateForERDomain() {
        // Classifiers under the current ER domain model must be domains, and their domain type
        // must name an existing ER data type.
        if(isUnderERDomainModel(uClass)){
            if(!isDomain())
                inverseErrorMsg(uClass, " class under domain model should be ER Domain");
        if (ModelQueries.findERDataTypeByName(getERDomainType()) == null) {
                entityStoreErrorMsg(uClass, " domain's type");
            }
        }
    }

    /**
     * Starts at the classifier itself and climbs the owner chain, comparing by identity with the
     * current ER domain model.
     */
    private boolean isUnderERDomainModel(UClassifier uClass) {
        UModel currentERDomainModel = ModelQueries.getCurrentERDomainModel();
        UNamespace namespace = uClass;
        while (namespace != null) {
            if (namespace == currentERDomainModel) {
                return true;
            }
            namespace = namespace.getNamespace();
        }
        return false;
    }

    private void validateDefaultInv() {
        for (UTemplateParameter defaultInv : (List<UTemplateParameter>)uClass.getDefaultInv()) {
            // Each default parameter must be in the store and must name this classifier as its
            // default.
            if (entityStore.containsEntity(defaultInv) == false) {
                entityStoreErrorMsg(defaultInv, "DefaultInv");
            }
            if (defaultInv.getDefault().equals(uClass) == false) {
                inverseErrorMsg(defaultInv, "DefaultInv");
            }
        }
    }

    private void validateOwningParamter() {
        UTemplateParameter param = uClass.getOwningParameter();
        // A null owning parameter passes.
        if (param != null && entityStore.containsEntity(param) == false) {
            entityStoreErrorMsg(param, "OwningParameter");
        }
    }

    private void validateActualInv() {
        for (UTemplateParameterSubstition actualInv : (List<UTemplateParameterSubstition>)uClass.getActualInv()) {
            if (entityStore.containsEntity(actualInv) == false) {
                entityStoreErrorMsg(actualInv, "actualInv");
            }
        }
    }

    private void validateOwnedConnector() {
        // Each connector must be in the store and owned by this classifier.
        for (UConnector connector : (List<UConnector>)uClass.getOwnedConnectors()) {
            if (connector == null) {
                nullErrorMsg(connector, "UConnector");
            }
            if (entityStore.containsEntity(connector) == false) {
                entityStoreErrorMsg(connector, "UConnector");
            }
            if (uClass != connector.getOwner()) {
                inverseErrorMsg(connector, "UConnector");
            }
        }
    }

    private void validatePart() {
        // Each part must be in the store and owned by this classifier.
        for (UProperty propety : (List<UProperty>)uClass.getParts()) {
            if (propety == null) {
                nullErrorMsg(propety, "ownedPort");
            }
            if (entityStore.containsEntity(propety) == false) {
                entityStoreErrorMsg(propety, "part");
            }
            if (uClass != propety.getOwner()) {
                inverseErrorMsg(propety, "part");
            }
        }
    }
    private void validateOwnedPort() {
        // Each port must be in the store and owned by this classifier.
        for (UPort port : (List<UPort>)uClass.getOwnedPorts()) {
            if (port == null) {
                nullErrorMsg(port, "ownedPort");
            }
            if (entityStore.containsEntity(port) == false) {
                entityStoreErrorMsg(port, "ownedPort");
            }
            if (uClass != port.getOwner()) {
                inverseErrorMsg(port, "ownedPort");
            }
        }
    }
    protected void validateAttribute() {
        // Only UAttribute entries are checked: store membership and owner.
        for (UStructuralFeature structural : (List<UStructuralFeature>)uClass.getStructuralFeatures()) {
            if(!(structural instanceof UAttribute)){
                continue;
            }
            UAttribute attribute = (UAttribute)structural;
            if (entityStore.containsEntity(attribute) == false) {
                entityStoreErrorMsg(attribute, "attribute");
            }
            if (uClass != attribute.getOwner()) {
                inverseErrorMsg(attribute, "attribute");
            }
        }
    }

    private void validateOperation() {
        // Each operation must be in the store and owned by this classifier.
        for (UBehavioralFeature operation : (List<UBehavioralFeature>)uClass.getBehavioralFeatures()) {
            if (entityStore.containsEntity(operation) == false) {
                entityStoreErrorMsg(operation, "operation");
            }
            if (uClass != operation.getOwner()) {
                inverseErrorMsg(operation, "operation");
            }
        }
    }

    protected void validateAssociationEnd() {
        List associationEnds = uClass.getAssociationEnds();
        // A smaller set than list means a repeated end: [e1, e2, e1] gives a set of 2 against a
        // list of 3 and is reported.
        HashSet set = new HashSet(associationEnds);

        // association の重複する端がある場合
        if (set.size() < associationEnds.size()) {
            sizeErrorMsg(associationEnds, "Contains duplicated associaiton ends");
        }

        for (UAssociationEnd associationEnd : (List<UAssociationEnd>)associationEnds) {
            if (entityStore.containsEntity(associationEnd) == false) {
                entityStoreErrorMsg(associationEnd, "associationEnd");
            }
            // Each end must be typed by this classifier.
            if (uClass != associationEnd.getType()) {
                inverseErrorMsg(associationEnd, "associationEnd");
            }
        }
    }

    protected void validateGeneralization() {
        // In each generalization this classifier must be the subtype.
        for (UGeneralization generalization : (List<UGeneralization>)uClass.getGeneralizations()) {
            if (entityStore.containsEntity(generalization) == false) {
                entityStoreErrorMsg(generalization, "generalization");
            }
            if (uClass != generalization.getSubtype()) {
                inverseErrorMsg(generalization, "generalization");
            }
        }
    }

    protected void validateSpecialization() {
        // In each specialization this classifier must be the supertype.
        for (UGeneralization generalization : (List<UGeneralization>)uClass.getSpecializations()) {
            if (entityStore.containsEntity(generalization) == false) {
                entityStoreErrorMsg(generalization, "specialization");
            }
            if (uClass != generalization.getSupertype()) {
                inverseErrorMsg(generalization, "specialization");
            }
        }
    }

    private void validateDependency() {
        // Client and supplier dependencies must be in the store and must list this classifier on
        // the matching side.
        for (UDependency clientDepend : (List<UDependency>)uClass.getClientDependencys()) {
            if (entityStore.containsEntity(clientDepend) == false) {
                entityStoreErrorMsg(clientDepend, "cDependency");
            }
            if (clientDepend.getClient().contains(uClass) == false) {
                inverseErrorMsg(clientDepend, "cDependency");
            }
        }
        for (UDependency supplierDepend : (List<UDependency>)uClass.getSupplierDependencys()) {
            if (entityStore.containsEntity(supplierDepend) == false) {
                entityStoreErrorMsg(supplierDepend, "sDependency");
            }
            if (supplierDepend.getSupplier().contains(uClass) == false) {
                inverseErrorMsg(supplierDepend, "sDependency");
            }
        }
    }

    private void validateClassifierInv() {
        // Each instance must be in the store and must list this classifier among its classifiers.
        for (UInstance instance : (List<UInstance>)uClass.getClassifierInv()) {
            if (entityStore.containsEntity(instance) == false) {
                entityStoreErrorMsg(instance, "classifierInv");
        }
            if (instance.getAllClassifiers().contains(uClass) == false) {
                inverseErrorMsg(instance, "classifierInv");
            }
        }
    }

    private void validateBaseInv() {
        // Each role must be in the store and based on this classifier.
        for (UClassifierRole classifierRole : (List<UClassifierRole>)uClass.getBaseInv()) {
            if (entityStore.containsEntity(classifierRole) == false) {
                entityStoreErrorMsg(classifierRole, "baseInv");
            }
            if (uClass != classifierRole.getBase()) {
                inverseErrorMsg(classifierRole, "baseInv");
            }
        }
    }

    private void validateTypeInv() {
        // Each type user must be in the store and typed by this classifier, checked for the four
        // kinds of user that carry a type; other kinds are logged.
        for (UModelElement typeinv : (List<UModelElement>)uClass.getTypeInv()) {
            if (entityStore.containsEntity(typeinv) == false) {
                entityStoreErrorMsg(typeinv, "typeInv");
            }
            if (typeinv instanceof UStructuralFeature) {
                if (uClass != ((UStructuralFeature)typeinv).getType()) {
                    inverseErrorMsg(typeinv, "typeInv");
                }
            } else if (typeinv instanceof UObjectFlowState) {
                if (uClass != ((UObjectFlowState)typeinv).getType()) {
                    inverseErrorMsg(typeinv, "typeInv");
                }
            } else if (typeinv instanceof UParameter) {
                if (uClass != ((UParameter)typeinv).getType()) {
                    inverseErrorMsg(typeinv, "typeInv");
                }
            } else if (typeinv instanceof UClassifierInState) {
                if (uClass != ((UClassifierInState)typeinv).getType()) {
                    inverseErrorMsg(typeinv, "typeInv");
                }
            } else {
                // 通常ここにくることはない
                logger.debug("##{} : invalid typeInv.", typeinv);
            }
        }
    }

    private void validateRepresentedClassifierInv() {
        // Each collaboration must be in the store and represent this classifier.
        for (UCollaboration rci : (List<UCollaboration>)uClass.getRepresentedClassifierInv()) {
            if (entityStore.containsEntity(rci) == false) {
                entityStoreErrorMsg(rci, "repClassifierInv");
            }
            if (uClass != rci.getRepresentedClassifier()) {
                inverseErrorMsg(rci, "repClassifierInv");
            }
        }
    }

    private void validateBehavioralFeature() {
        // Each behavioral feature must be in the store and owned by this classifier.
        for (UBehavioralFeature feature : (List<UBehavioralFeature>)uClass.getBehavioralFeatures()) {
            if (entityStore.containsEntity(feature) == false) {
                entityStoreErrorMsg(feature, "behavioralFeature");
            }
            if (uClass != feature.getOwner()) {
                inverseErrorMsg(feature, "behavioralFeature");
            }
        }
    }

    @Override
    public List getDiagrams(boolean isDefault) {
        // Adds the diagram of each collaboration that represents this classifier; collaborations
        // without a diagram add nothing.
        List collaborations = uClass.getRepresentedClassifierInv();
        List list = super.getDiagrams(isDefault);
        for (UCollaboration diagram : (List<UCollaboration>)collaborations) {
            if (diagram.getDiagram() != null) {
                list.add(diagram.getDiagram());
            }
        }
        return list;
    }


    // * DomainModel
    public void setIsDomain(boolean boo) {
        // The domain marker is a type tagged value with the body er_Domain. Setting true writes it
        // only when the body differs. Setting false removes the tag whatever its body, so it also
        // clears an ER data type marking.
        UTaggedValue taggedValue = getTaggedValue("jude.type");
        if (taggedValue != null) {
            if (boo) {
                if (!taggedValue.getValue().getBody().equals("er_Domain")) {
                    setTaggedValue("jude.type", "er_Domain");
                }
            } else {
                SimpleTaggedValue sValue = new SimpleTaggedValue(entityStore, taggedValue);
                sValue.remove();
            }
        } else {
            if (boo) {
                setTaggedValue("jude.type", "er_Domain");
            }
        }
    }

    public boolean isDomain() {
        return ERModelUtils.isDomain(uClass);
    }

    public void setERDomainType(String type) {
        // Ignored unless the classifier is a domain.
        if (!isDomain()) {
            return;
        }
        EntityStore.markModified(uClass);
        setERTaggedValue("jude.domain.datatype", type);

        }

    /**
     * Writes the tag, then gives every ER attribute typed by this domain the same length and
     * precision. Identified-attribute links are recorded before and reapplied afterwards, and any
     * left illegal are pruned.
     */
    public void setERDomainLengthAndPrecision(String lengthAndPrecision) {
        if (!isDomain()) {
            return;
        }
        EntityStore.markModified(uClass);
        setERTaggedValue("jude.domain.modifier", lengthAndPrecision);

        Map map = getIdentifiedAttrMap();
        List typeInvs = uClass.getTypeInv();
        for (UModelElement type : (List<UModelElement>)typeInvs) {
            if (type instanceof ERAttribute) {
                SimpleERAttribute sERAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(type);
                sERAttribute.setLengthAndPrecision(lengthAndPrecision);
            }
        }
        resetIdentifiedAttr(map);
    }

    /**
     * Maps each ER attribute to its identified attribute, skipping attributes with none and those
     * whose identified attribute is among the keys sharing the same source primary key.
     */
    private Map getIdentifiedAttrMap() {
        Map map = new HashMap();
        List typeInvs = uClass.getTypeInv();
        for (UModelElement type : (List<UModelElement>)typeInvs) {
            if (!(type instanceof ERAttribute)) {
                continue;
            }
            ERAttribute attribute = (ERAttribute)type;
            ERAttribute a = attribute.getIdentifiedAttribute();
            if (a == null
                    || (SimpleERAttribute.getKeysWithSameSourcePk(attribute, true)
                            .contains(a))) {
                continue;
            }
            map.put(attribute, a);
        }
        return map;
    }

    /**
     * Reapplies each saved link, then removes any that no longer hold.
     */
    private void resetIdentifiedAttr(Map map) {
        Set keySet = map.keySet();
        for (ERAttribute attribute : (Set<ERAttribute>)keySet) {
            ERAttribute a = (ERAttribute)map.get(attribute);
            SimpleERAttribute sAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(attribute);
            sAttribute.setIdentifiedAttribute(a);
            SimpleERAttribute.removeIllegalIdentifiedAttribute(attribute);
        }
    }

    public void setERDomainDefaultValue(String value) {
        // Ignored unless the classifier is a domain.
        if (!isDomain()) {
            return;
    }
        EntityStore.markModified(uClass);
        setERTaggedValue("jude.domain.default", value);
        }

    public String getERDomainType() {
        // Returns null when the tag is missing or the classifier is neither domain nor ER data
        // type.
        if (getERTaggedValue("jude.domain.datatype") != null) {

            return getERTaggedValue("jude.domain.datatype").getValue().getBody();
        }
        return null;
    }

    public String getERDomainLengthAndPrecision() {
        // Null under the same conditions as getERDomainType.
        if (getERTaggedValue("jude.domain.modifier") != null) {
            return getERTaggedValue("jude.domain.modifier").getValue().getBody();
        }
        return null;
    }

    public String getERDomainDefaultValue() {
        // Returns an empty string, not null, when the tag is missing or the classifier is not an
        // ER element.
        if (getERTaggedValue("jude.domain.default") != null) {

            return getERTaggedValue("jude.domain.default").getValue().getBody();
        }
        return "";
    }

    // * DataType
    public void setIsERDataType(boolean boo) {
        // Same scheme as setIsDomain, with the body er_datatype; false removes the type tag
        // whatever its body.
        UTaggedValue taggedValue = getTaggedValue("jude.type");
        if (taggedValue != null) {
            if (boo) {
                if (!taggedValue.getValue().getBody().equals("er_datatype")) {
                    setTaggedValue("jude.type", "er_datatype");
                }
            } else {
                SimpleTaggedValue sValue = new SimpleTaggedValue(entityStore, taggedValue);
                sValue.remove();
            }
        } else {
            if (boo) {
                setTaggedValue("jude.type", "er_datatype");
            }
        }
    }

    public boolean isERDataType() {
        return ERModelUtils.isERDataType(uClass);
    }

    public void setERDataTypeLength(String str) {
        // Only the NONE, OPTIONAL and REQUIRED values are stored; any other string is ignored
        // without notice.
        if (!isERDataType()) {
            return;
        }
        if (ERUtilities.NONE.equals(str)
                || ERUtilities.OPTIONAL.equals(str)
                || ERUtilities.REQUIRED.equals(str)) {
            this.setERTaggedValue("jude.datatype.length", str);
        }
    }


    public String getERDataTypeLength() {
        // No null check: the classifier must be an ER data type that already has the length tag.
        return getERTaggedValue("jude.datatype.length").getValue().getBody();
    }

    public void setERDataTypePrcision(String str) {
        // Accepts the same three values as setERDataTypeLength.
        if (!isERDataType()) {
            return;
        }
        if (ERUtilities.NONE.equals(str)
                || ERUtilities.OPTIONAL.equals(str)
                || ERUtilities.REQUIRED.equals(str)) {
            this.setERTaggedValue("jude.datatype.precision", str);
        }
    }


    public String getERDataTypePrcision() {
        // Like getERDataTypeLength, this needs the precision tag to exist.
        return getERTaggedValue("jude.datatype.precision").getValue().getBody();
    }



    public void setERDefaultLength(String str) {
        // After storing the default length, every ER attribute typed by this data type whose
        // length and precision fail the data type's length and precision rules is reset to the new
        // default. The domains of this data type are then checked and reset the same way.
        if (!isERDataType()) {
            return;
        }

        setERTaggedValue("jude.datatype.defaultLength", str);

            for (UModelElement element : (List<UModelElement>)uClass.getTypeInv()) {
            if (!(element instanceof ERAttribute)) {
                continue;
            }
            SimpleERAttribute sa = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(element);
            if (!ERUtilities.isValideLengthAndPrecision(getERDataTypeLength(), getERDataTypePrcision(), sa
                    .getLengthAndPrecision())) {
                sa.setLengthAndPrecision(str);
            }
        }

        for (UClassifier domain : (List<UClassifier>)getAllDomainsByDatatype()) {
            SimpleClassifier sClassifier = new SimpleClassifier(entityStore, domain);
            if (!ERUtilities.isValideLengthAndPrecision(getERDataTypeLength(), getERDataTypePrcision(),
                    (sClassifier.getERDomainLengthAndPrecision()))) {
                sClassifier.setERDomainLengthAndPrecision(str);
                }
            }
        }

    public void setERDefault(String str) {
        // Allowed for ER data types and domains; otherwise ignored.
        if (!isERDataType() && !isDomain()) {
            return;
        }
        setERTaggedValue("jude.datatype.default", str);

        }

    public boolean isERDefault() {
        // The tag body is parsed as a boolean.
        return Boolean.parseBoolean(getERTaggedValue("jude.datatype.default").getValue().getBody());
    }

    public String getERDefaultLength() {
        // Returns an empty string when the tag is missing or the classifier is not an ER element.
        if (getERTaggedValue("jude.datatype.defaultLength") != null) {
            return getERTaggedValue("jude.datatype.defaultLength").getValue().getBody();
        }
        return "";
    }

    private void setERTaggedValue(String name, String value) {
        // Writes only when the tag is missing or its body differs from value.
        UTaggedValue taggedValue = getTaggedValue(name);
        if (taggedValue != null) {
            if (!taggedValue.getValue().getBody().equals(value)) {
                setTaggedValue(name, value);
            }
        } else {
            setTaggedValue(name, value);
        }
    }

    private UTaggedValue getERTaggedValue(String name) {
        // Non-ER classifiers always get null, which the ER getters turn into null or an empty
        // string.
        if (!isERDataType() && !isDomain()) {
            return null;
        }
        return getTaggedValue(name);
    }

    public void changeFeatureOrder(final UFeature feature, final List features) {
        // Moves the selected features so they follow the anchor feature, or go to the front when
        // the anchor is null. The first selected feature picks the list, attributes or operations,
        // so features must be non-empty; other kinds return at once. The classifier's list is
        // rebuilt in the new order, then instance and subclass slots are refreshed.
        final List<UFeature> featureList = getFeatures(uClass, features);
        if (featureList == null) {
            return;
        }
        boolean fcontains = false;
        // An anchor that is itself selected is taken out of the selection. [a, c] with anchor a
        // becomes [c], and the result from [a, b, c, d] is [a, c, b, d].
        if (features.contains(feature)) {
            fcontains = true;
            features.remove(feature);
        }
        final List<Object> addFeatures = new ArrayList<Object>();
        // Removes the selected features from the classifier's live list, leaving the unselected
        // ones in order.
        featureList.removeAll(features);
        if (feature == null) {
            addFeatures.addAll(features);
            addFeatures.addAll(CollectionUtil.copyList(featureList));
        } else {
            // With [a, b, c, d], selection [d, b] and anchor a: the remainder is [a, c], the
            // header [a], the rest [c], so the new order is [a, d, b, c].
            final List<UFeature> header = getHeaderFeatures(feature, featureList);
            featureList.removeAll(header);
            final List<Object> remain = CollectionUtil.copyList(featureList);
            addFeatures.addAll(header);
            addFeatures.addAll(features);
            addFeatures.addAll(remain);
        }
        // When the anchor was the only selected feature, it is put back so removeAllFeatures can
        // still read the first entry. Otherwise the caller's list stays without the anchor.
        if (features.isEmpty() && fcontains) {
            features.add(feature);
        }
        EntityStore.markModified(uClass);
        // Clears the whole kind, then re-adds every feature in the computed order.
        removeAllFeatures(uClass, features);
        for (final UFeature f : (List<UFeature>) (List) addFeatures) {
            addFeature(uClass, f);
        }
        uClass.setChanged();

        final List<UInstance> instances = uClass.getClassifierInv();
        for (int j = 0; j < instances.size(); j++) {
            final UInstance instance = instances.get(j);
            final SimpleInstance sInstance = new SimpleInstance(entityStore, instance);
            sInstance.updateAllSlots();
        }

        final List<Object> classList = new ArrayList<Object>();

        updateSubClassSlots(getSubClass(uClass, classList));
    }
    public void changeAttributeOrder(final UFeature feature, final List features) {
        // Same reordering as changeFeatureOrder but always on attributes, and without setChanged
        // or slot rebuilding.
        final List<UFeature> featureList = uClass.getStructuralFeatures();
        boolean fcontains = false;
        if (features.contains(feature)) {
            fcontains = true;
            features.remove(feature);
        }
        final List<Object> addFeatures = new ArrayList<Object>();
        featureList.removeAll(features);
        if (feature == null) {
            addFeatures.addAll(features);
            addFeatures.addAll(CollectionUtil.copyList(featureList));
        } else {
            final List<UFeature> header = getHeaderFeatures(feature, featureList);
            featureList.removeAll(header);
            final List<Object> remain = CollectionUtil.copyList(featureList);
            addFeatures.addAll(header);
            addFeatures.addAll(features);
            addFeatures.addAll(remain);
        }
        if (features.isEmpty() && fcontains) {
            features.add(feature);
        }
        EntityStore.markModified(uClass);
        removeAllFeatures(uClass, features);
        for (final UFeature f : (List<UFeature>) (List) addFeatures) {
            addFeature(uClass, f);
        }
    }
    /**
     * Returns features from the start up to and including the anchor, matched by identity; if the
     * anchor is absent the whole list is returned.
     */
    private List getHeaderFeatures(final UFeature feature, final List<UFeature> featureList) {
        final List<UFeature> header = new ArrayList<UFeature>();
        for (final UFeature f : featureList) {
            header.add(f);

            if (feature == f) {
                break;
            }
        }
        return header;
    }

    /**
     * Adds f to the list that matches its kind; other kinds are dropped.
     */
    private void addFeature(final UClassifier uClass, final UFeature f) {
        if (f instanceof UAttribute) {
            uClass.addStructuralFeature((UAttribute)f);
        } else if (f instanceof UOperation) {
            uClass.addBehavioralFeature((UOperation)f);
        }
    }

    private void removeAllFeatures(final UClassifier uClass, final List<UFeature> features) {
        // The first entry decides which list is cleared, so all entries must be of one kind.
        UFeature feature = features.get(0);
        if (feature instanceof UAttribute) {
            uClass.removeAllStructuralFeatures();

        } else if (feature instanceof UOperation) {
            uClass.removeAllBehavioralFeatures();
        }
    }

    private List getFeatures(final UClassifier uClass, final List<UFeature> features) {
        // Null for kinds other than attribute and operation, which makes changeFeatureOrder return
        // without changes.
        final UFeature feature = features.get(0);
        List result = null;
        if (feature instanceof UAttribute) {
            result = uClass.getStructuralFeatures();

        } else if (feature instanceof UOperation) {
            result = uClass.getBehavioralFeatures();
        }
        return result;
    }

    private static UClassifier getOrCreateClass(final EntityStore entityStore,
            final UNamespace parent, final String name) {
        // Resolves a "::"-separated path one step at a time, creating missing classes inside the
        // previous step. "A::B" under P finds or creates A in P, then B in A, and returns B.
        String[] split = name.split("::");
        UClassifier result = null;
        UNamespace namespace = parent;
        for (int i = 0; i < split.length; i++) {
            result = ModelQueries.findClassifierInNamespace(namespace, split[i]);
            if (result == null) {
                result = new SimpleClassifier(entityStore).createClassifier(namespace,
                        split[i]);
            }
            namespace = result;
        }
        return result;
    }

    private static UPackage getOrCreatePackage(final EntityStore entityStore, final String name) {
        // A null or empty package path resolves to the project model itself.
        final UPackage projectModel = ModelQueries.getProjectModel(entityStore);
        if (name == null || name.equals("")) {
            return projectModel;
        }
        // Same step-by-step find-or-create as for classes, but for packages starting at the
        // project model.
        final String[] split = name.split("::");
        UPackage result = null;
        UPackage parent = projectModel;
        for (int i = 0; i < split.length; i++) {
            result = ModelQueries.findPackageByName(parent, split[i]);
            if (result == null) {
                result = new SimplePackage(entityStore).createPackage(parent, split[i]);
            }
            parent = result;
        }
        return result;
    }

    public static UClassifier getOrCreateClass(final String pkg, final String name) {
        // Returns null without an open project or for a null or empty class name; otherwise works
        // in the current project's entity store.
        if (AppState.projectContext == null || AppState.projectContext.getProject() == null) {
            return null;
        }
        if (name == null || name.equals("")) {
            return null;
        }
        JomtEntityStore entityStore = AppState.projectContext.getProject().doc;
        UPackage package1 = getOrCreatePackage(entityStore, pkg);
        UClassifier classifier1 = getOrCreateClass(entityStore, package1, name);
        return classifier1;
    }

    public void addActualInv(final UTemplateParameterSubstition sub) {
        // Records the substitution on both sides, marking each side modified before it changes.
        EntityStore.markModified(sub);
        sub.addActual(uClass);
        EntityStore.markModified(uClass);
        uClass.addActualInv(sub);
    }

    public void removeActualInv(final UTemplateParameterSubstition sub) {
        // Undoes both sides of addActualInv.
        EntityStore.markModified(sub);
        sub.removeActual(uClass);
        EntityStore.markModified(uClass);
        uClass.removeActualInv(sub);
    }

    /**
     * owningParameter となる　parameter を登録します。
     * 既に登録されいる owningParameter が存在する場合は nullを設定します。
     * @param parameter	登録するUTemplateParameter
     */
    public void setOwningParameter(final UTemplateParameter parameter) {
        // Detaches any current owning parameter, attaches the new one, then stores it. A null
        // parameter only detaches.
        final UTemplateParameter param = uClass.getOwningParameter();
        if (param != null) {
            EntityStore.markModified(param);
            param.setOwnedParameteredElement(null);
        }
        if (parameter != null) {
            EntityStore.markModified(parameter);
            parameter.setOwnedParameteredElement(uClass);
        }
        EntityStore.markModified(uClass);
        uClass.setOwningParameter(parameter);
    }

    public void setTemplateParameter(final UTemplateParameter parameter) {
        // Same body as setOwningParameter.
        final UTemplateParameter param = uClass.getOwningParameter();
        if (param != null) {
            EntityStore.markModified(param);
            param.setOwnedParameteredElement(null);
        }
        if (parameter != null) {
            EntityStore.markModified(parameter);
            parameter.setOwnedParameteredElement(uClass);
        }
        EntityStore.markModified(uClass);
        uClass.setOwningParameter(parameter);
    }

    /**
     * defaultInv として Template Parameter を登録します。
     * @param parameter	登録するTemplateParameter
     */
    public void addDefaultInv(final UTemplateParameter parameter) {
        // Sets the parameter's default to this classifier and records the inverse link.
        EntityStore.markModified(parameter);
        parameter.setDefault(uClass);
        EntityStore.markModified(uClass);
        uClass.addDefaultInv(parameter);
    }

    /**
     * defaultInv から Template Parameter を削除します。
     * @param parameter	削除するTemplateParameter
     */
    public void removeDefaultInv(final UTemplateParameter parameter) {
        // Clears the default and the inverse link.
        EntityStore.markModified(parameter);
        parameter.setDefault(null);
        EntityStore.markModified(uClass);
        uClass.removeDefaultInv(parameter);
    }

    /**
     * templateBinding として TemplateBinding を登録します。
     * @param binding	登録するTemplateBinding
     */
    public void addTemplateBinding(final UTemplateBinding binding) {
        // Makes this classifier the binding's bound element and records the binding.
        EntityStore.markModified(binding);
        binding.setBoundElement(uClass);
        EntityStore.markModified(uClass);
        uClass.addTemplateBinding(binding);
    }

    /**
     * templateBinding から TemplateBinding を削除します。
     * @param binding	削除するTemplateBinding
     */
    public void removeTemplateBing(final UTemplateBinding binding) {
        // Clears both sides of the binding.
        EntityStore.markModified(binding);
        binding.setBoundElement(null);
        EntityStore.markModified(uClass);
        uClass.removeTemplateBing(binding);
    }

    /**
     * 設定された TemplateSignature を親とするように設定します。
     * すでに TemplateSignature が登録されている場合は nullを登録します。
     * @param signature	登録する TemplateSignature
     */
    public void setOwnedTemplateSignature(final UTemplateSignature signature) {
        // Detaches any current signature from this template, attaches the new one, then stores it;
        // null only detaches.
        final UTemplateSignature ownedTemplateSignature = uClass
                .getOwnedTemplateSignature();
        if (ownedTemplateSignature != null) {
            EntityStore.markModified(ownedTemplateSignature);
            ownedTemplateSignature.setTemplate(null);
        }
        if (signature != null) {
            EntityStore.markModified(signature);
            signature.setTemplate(uClass);
        }
        EntityStore.markModified(uClass);
        uClass.setOwnedTemplateSignature(signature);
    }

    /**
     * ownedTemplateSignature に登録するTemplateParameterを登されます.
     * @param parameter	登録するTemplateParameter
     */
    public void addOwnedParameter(final UTemplateParameter parameter) {
        // Does nothing when the classifier has no owned signature.
        final UTemplateSignature ownedTemplateSignature = uClass
                .getOwnedTemplateSignature();
        if (ownedTemplateSignature != null) {
            (new SimpleTemplateSignature(entityStore, ownedTemplateSignature)).addOwnedParameter(parameter);
        }
    }

    /**
     * ownedTemplateSignature にある TemplateParameterを削除します.
     * @param parameter	削除するTemplateParameter
     */
    public void removeOwnedParameter(final UTemplateParameter parameter) {
        // Does nothing when the classifier has no owned signature.
        final UTemplateSignature ownedTemplateSignature = uClass
                .getOwnedTemplateSignature();
        if (ownedTemplateSignature != null) {
            (new SimpleTemplateSignature(entityStore, ownedTemplateSignature)).removeOwnedParameter(parameter);
        }
    }

    /**
     * ownedTemplateSignature にある　TemplateParameter ひとつ上に移動します。
     * @param ownedParameter	移動するTemplateParameter
     */
    public void upTemplateParameter(final UTemplateParameter ownedParameter) {
        // up のための処理を行う
        final UTemplateSignature signatrue = uClass.getOwnedTemplateSignature();
        // No null check: the classifier must own a template signature. Swaps the parameter with
        // the one before it by identity, marks both sides changed, and notifies bound elements.
        // The first parameter stays put.
        final List parameters = signatrue.getOwnedParameters();
        for (int i = 0; i < parameters.size(); ++i) {
            if (parameters.get(i) == ownedParameter) {
                if (i > 0) {
                    EntityStore.markModified(signatrue);
                    EntityStore.markModified(uClass);
                    parameters.set(i, parameters.get(i - 1));
                    parameters.set(i - 1, ownedParameter);
                    uClass.setChanged();
                    signatrue.setChanged();
                    notifyBidingModels();
                    return;
                }
            }
        }
    }

    /**
     * ownedTemplateSignature にある　TemplateParameter を一つ下に移動します。
     * @param ownedParameter	移動するTemplateParameter
     */
    public void downTemplateParameter(final UTemplateParameter ownedParameter) {
        // down のための処理を行う
        final UTemplateSignature signatrue = uClass.getOwnedTemplateSignature();
        // Mirror of upTemplateParameter: the parameter is swapped with the next one, and the last
        // parameter stays put.
        final List parameters = signatrue.getOwnedParameters();
        for (int i = 0; i < parameters.size(); ++i) {
            if (parameters.get(i) == ownedParameter) {
                if (i < parameters.size() - 1) {
                    EntityStore.markModified(signatrue);
                    EntityStore.markModified(uClass);
                    parameters.set(i, parameters.get(i + 1));
                    parameters.set(i + 1, ownedParameter);
                    uClass.setChanged();
                    signatrue.setChanged();
                    notifyBidingModels();
                    return;
                }
            }
        }
    }

    /**
     * Each element bound to this classifier's signature is notified; bound classifiers also run
     * their own observer notification through a fresh wrapper, which reaches their bindings in
     * turn.
     */
    private void notifyBidingModels() {
        UTemplateSignature ownedTemplateSignature = uClass
                .getOwnedTemplateSignature();
        if (ownedTemplateSignature != null) {
            List bindings = ownedTemplateSignature.getTemplateBindings();
            Iterator iter = bindings.iterator();
            while (iter.hasNext()) {
                UTemplateBinding templateBinding = (UTemplateBinding) iter.next();
                UTemplateableElement e = templateBinding.getBoundElement();
                notify(e);
                if (e instanceof UClassifier) {
                    new SimpleClassifier(getEntityStore(), (UClassifier) e)
                            .notifyObserverModels();
                }
            }
        }
    }

    private void notifyDefaultInv(final UTemplateParameter p) {
        // Notifies only when the parameter, its signature and that signature's template all exist.
        if (p != null && p.getSignatrue() != null && p.getSignatrue().getTemplate() != null) {
            notify(p.getSignatrue().getTemplate());
        }
    }

    /**
     * JavaClass の true or false を返します
     * @return Java Class の場合はtrue、それ以外はfalse
     */
    public boolean isJavaClass() {
        // Flags below are read from stereotype presence or from a tagged value whose body is
        // "true".
        return getStereotype("Java Class") != null;
    }

    /**
     * JavaClass に true or false で設定をします。
     * @param java Java Class の場合はtrue、それ以外の場合はfalse
     */
    public void setJavaClass(final boolean java) {
        setStereotype("Java Class", java);
    }

    public boolean isCSharpClass() {
        return (getStereotype("C# Class") != null);
    }

    public boolean isCPlusClass() {
        return (getStereotype("C++ Class") != null);
    }

    /**
     * AnnotationInterface の true or false を返します
     * @return AnnotationInterface の場合はtrue、それ以外はfalse
     */
    public boolean isAnnotationInterface() {
        // True only when the tag exists with the body "true".
        return ERModelUtils.isValidateTaggedValue(uClass, "jude.java.atmark_interface", String.valueOf(true));
    }

    /**
     * AnnotationInterface に true or false で設定をします。
     * @param boo AnnotationInterface の場合はtrue、それ以外はfalse
     */
    public void setAnnotationInterface(final boolean boo) {
        // true writes the tag with "true"; false removes the tag instead of storing "false".
        if (boo) {
            setTaggedValue("jude.java.atmark_interface", String.valueOf(true));
        } else {
            removeTaggedValue("jude.java.atmark_interface");
        }
    }

    public boolean isDelegate() {
        return (getStereotype("delegate") != null);
    }

    public boolean isEnum() {
        return (getStereotype("enum") != null);
    }

    public void setEnum(final boolean boo) {
        setStereotype("enum", boo);
    }

    public boolean isStrictfp() {
        // Read and written the same way as the annotation-interface flag.
        return ERModelUtils.isValidateTaggedValue(uClass, "jude.java.strictfp", String.valueOf(true));
    }

    public void setStrictfp(final boolean boo) {
        if (boo) {
            setTaggedValue("jude.java.strictfp", String.valueOf(true));
        } else {
            removeTaggedValue("jude.java.strictfp");
        }
    }

    public boolean isStruct() {
        return (getStereotype("struct") != null);
    }

    /**
     * 構造体として設定します。
     * @param Struct
     */
    public void setStruct(final boolean Struct) {
        setStereotype("struct", Struct);
    }

    public boolean isSealed() {
        // Read and written the same way as the annotation-interface flag.
        return ERModelUtils.isValidateTaggedValue(uClass, "jude.c_sharp.sealed", String.valueOf(true));
    }

    public void setSealed(final boolean boo) {
        if (boo) {
            setTaggedValue("jude.c_sharp.sealed", String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.sealed");
        }
    }

    public boolean isInternal() {
        // Read and written the same way as the annotation-interface flag.
        return ERModelUtils.isValidateTaggedValue(uClass, "jude.c_sharp.internal", String.valueOf(true));
    }

    public void setInternal(final boolean boo) {
        if (boo) {
            setTaggedValue("jude.c_sharp.internal", String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.internal");
            }
        }

    public boolean isStatic() {
        // Read and written the same way as the annotation-interface flag.
        return ERModelUtils.isValidateTaggedValue(uClass, "jude.c_sharp.static", String.valueOf(true));
    }

    public void setStatic(final boolean boo) {
        if (boo) {
            setTaggedValue("jude.c_sharp.static", String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.static");
        }
    }

    @Override
    public Map getAllDependTo() {
        // Adds this classifier's outgoing dependencies to the superclass map. Each entry is keyed
        // by the element that creates the dependency.
        final Map result = super.getAllDependTo();
        // アトリビュート
        List attrs = uClass.getStructuralFeatures();
        // Every structural feature is cast to UAttribute. Attributes whose type is not a primitive
        // are recorded, including untyped ones, since null fails the primitive test.
        for (UAttribute attr : (List<UAttribute>)attrs) {
            if (!(attr.getType() instanceof UPrimitive)) {
                putValue(result, attr, attr);
            }
        }
        //return 、引数
        List operations = uClass.getBehavioralFeatures();
        // Parameters count only when typed with a non-primitive.
        for (Iterator iter = operations.iterator(); iter.hasNext();) {
            UOperation operation = (UOperation)iter.next();
            List parameters = operation.getParameters();
            for (UParameter parameter : (List<UParameter>)parameters) {
                if (parameter.getType() != null) {
                    if (!(parameter.getType() instanceof UPrimitive)) {
                        putValue(result, parameter, parameter);
                    }
                }
            }
        }
        //関連
        List associationEnds = uClass.getAssociationEnds();
        // An undefined opposite end is recorded as itself; otherwise the opposite classifier is
        // recorded when isDependToEnd says this side depends on it.
        for (UAssociationEnd end : (List<UAssociationEnd>)associationEnds) {
            UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(end);
            if (ERModelUtils.isTypeUndefined(oppositeEnd)) {
                putValue(result, oppositeEnd, oppositeEnd);
                continue;
            }
            if (isDependToEnd(end, oppositeEnd)) {
                putValue(result, oppositeEnd, oppositeEnd.getType());
            }
        }
        //汎化
        List generalizations = uClass.getGeneralizations();
        // Each generalization records its supertype.
        for (Iterator iter = generalizations.iterator(); iter.hasNext();) {
            Object generalization = iter.next();
            putValue(result, generalization, (UElement) (((UGeneralization) generalization).getSupertype()));
        }
        //テンプレートパラメータ
        if (uClass.getOwnedTemplateSignature() != null) {
            // A parameter records the supertype of its owned classifier's first generalization and
            // its default, each only when it is a non-primitive classifier.
            List parameters = uClass.getOwnedTemplateSignature().getOwnedParameters();
            for (UTemplateParameter parameter : (List<UTemplateParameter>)parameters) {
                UParameterableElement element = parameter.getDefault();
                UParameterableElement pe = parameter.getOwnedParameteredElement();
                if (pe instanceof UClassifier) {
                    UClassifier c = (UClassifier) pe;
                    if(!c.getGeneralizations().isEmpty()){
                        UGeneralization g = (UGeneralization) c.getGeneralizations().get(0);
                        if(g.getSupertype() instanceof UClassifier && !(g.getSupertype() instanceof UPrimitive)){
                            putValue(result, parameter, g.getSupertype());
                        }
                    }
                    
                }
                if (element instanceof UClassifier && !(element instanceof UPrimitive)) {
                    putValue(result, parameter, element);
                }
            }
            }
        //テンプレートバインディング
        List bindings = uClass.getTemplateBinding();
        // Each binding records its template, and each substitution records its first actual when
        // that is not a primitive.
        for (UTemplateBinding binding : (List<UTemplateBinding>)bindings) {
            putValue(result, binding, binding.getSignature().getTemplate());
            List actualInv = binding.getParameterSubstition();
            for (UTemplateParameterSubstition actual : (List<UTemplateParameterSubstition>)actualInv) {
                if (!actual.getActual().isEmpty()) {
            if (!(actual.getActual().get(0) instanceof UPrimitive)) {
                        putValue(result, actual, actual.getActual().get(0));
            }
            }
        }
        }
            return result;
        }

    /**
     * a is this classifier's end, b the opposite. An undefined a gives false. A navigable b gives
     * true; an unspecified b gives true only when a is not navigable. Thus a navigable with b
     * unspecified is false, while both unspecified is true.
     */
    protected boolean isDependToEnd(UAssociationEnd a, UAssociationEnd b) {
        if(ERModelUtils.isTypeUndefined(a)){
            return false;
        }
        if (b.getNavigableType().equals("navigable")) {
            return true;
                }
        if (b.getNavigableType().equals("unspecified navigable")
                && !a.getNavigableType().equals("navigable")) {
            return true;
        }
        return false;
    }

    @Override
    public Map getAllDependedBy() {
        // Adds the elements that depend on this classifier to the superclass map.
        final Map result = super.getAllDependedBy();

        // Attributes record themselves and parameters record their operation; for
        // classifier-in-state users, each object flow using them is recorded.
        List types = uClass.getTypeInv();
        for (Iterator iter = types.iterator(); iter.hasNext();) {
            Object type = iter.next();
            if (type instanceof UAttribute) {
                putValue(result, type, type);
            } else if (type instanceof UParameter) {
                putValue(result, type, (UElement) (((UParameter) type).getBehavioralFeature()));
            } else if (type instanceof UClassifierInState) {
                List objectflows = ((UClassifierInState)type).getTypeInv();
                for (Iterator iter2 = objectflows.iterator(); iter2.hasNext();) {
                    Object obj = iter2.next();
                    // Data store and external entity flows are recorded by the diagram of their
                    // first presentation, and skipped when they have none.
                    if (ERModelUtils.isDataStoreObjectFlowState((UModelElement)obj) || ERModelUtils.isExternalEntityObjectFlowState((UModelElement)obj)) {
                        if(!((UModelElement)obj).getPresentations().isEmpty()){
                        putValue(result, obj, (UElement) ((IUPresentation)((UModelElement)obj).getPresentations().get(0)).getDiagram());
                    }
                    } else {
                        putValue(result, obj, (UElement) obj);
                    }
                }
            }
        }
        //関連
        List associationEnds = uClass.getAssociationEnds();
        // An undefined end is recorded as itself; otherwise the opposite classifier is recorded
        // when isDependedByEnd says it depends on this one.
        for (UAssociationEnd end : (List<UAssociationEnd>)associationEnds) {
            UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(end);
            if (ERModelUtils.isTypeUndefined(end)) {
                putValue(result, end, end);
                continue;
            }
            if (isDependedByEnd(end, oppositeEnd)) {
                putValue(result, end, oppositeEnd.getType());
            }
        }
        //**************************************************************
        List classifierInvs = uClass.getClassifierInv();
        // Instances and roles based on this classifier are recorded as themselves.
        for (Object obj : classifierInvs) {
            putValue(result, obj, (UElement) obj);
        }

        List baseinvs = uClass.getBaseInv();
        for (Object obj : baseinvs) {
            putValue(result, obj, (UElement) obj);
        }
        //汎化
        List specializations = uClass.getSpecializations();
        // A subclass that is a template parameter is recorded through its owning parameter's
        // template instead of the subclass.
        for (UGeneralization specialization : (List<UGeneralization>)specializations) {
            UGeneralizableElement subtype = specialization.getSubtype();

            if(subtype instanceof UClassifier){
                if(((UClassifier)subtype).getOwningParameter() != null){
                    UTemplateParameter owningParameter = ((UClassifier)subtype).getOwningParameter();
                    putValue(result, owningParameter, (UElement)owningParameter.getSignatrue().getTemplate());
                    continue;
                }
            }

            putValue(result, specialization, (UElement)subtype);
            }
        //*テンプレートパラメータ
        List defaults = uClass.getDefaultInv();
        // Templates whose parameters default to this classifier are recorded.
        for (UTemplateParameter defauleParameter : (List<UTemplateParameter>)defaults) {
            putValue(result, defauleParameter, (UElement)defauleParameter.getSignatrue().getTemplate());
        }
        //*テンプレートバインディング
        UTemplateSignature ownedTemplateSignature = uClass.getOwnedTemplateSignature();
        // Elements bound to this classifier's signature are recorded by their binding.
        if (ownedTemplateSignature != null) {
            List bindings = ownedTemplateSignature.getTemplateBindings();
            for (UTemplateBinding binding : (List<UTemplateBinding>)bindings) {
                putValue(result, binding, (UElement)binding.getBoundElement());
            }
        }


        List actualInv = uClass.getActualInv();
        for (UTemplateParameterSubstition actual : (List<UTemplateParameterSubstition>)actualInv) {
            // Each substitution is recorded under its binding, with the bound element as value.
            putValue(result, (UElement)actual.getTemplateBinding(), (UElement) actual.getTemplateBinding().getBoundElement());
        }

        return result;
    }

    /**
     * Mirror of isDependToEnd with the roles swapped: an undefined b gives false, a navigable a
     * gives true, and an unspecified a gives true only when b is not navigable.
     */
    protected boolean isDependedByEnd(UAssociationEnd a, UAssociationEnd b) {
        if(ERModelUtils.isTypeUndefined(b)){
            return false;
        }
        if (a.getNavigableType().equals("navigable")) {
            return true;
                }
        if (a.getNavigableType().equals("unspecified navigable")
                && !b.getNavigableType().equals("navigable")) {
            return true;
        }
        return false;
    }


    //*****REQUIREMENT
    public void notifyUModelElementTables() {
        // Only requirements are placed in tables. Each table found in this element's namespace
        // chain lists its elements with its own visibility and depth settings, an all-levels table
        // using -1 as the depth, and gets a row for this classifier when that list includes it.
        if (ERModelUtils.isRequirement(uClass)) {

            List tables = getNotifyUModelElementTables(uClass);
            for (UModelElementTable table : (List<UModelElementTable>)tables) {
                boolean parentVisible = table.isParentVisible();
                int hierarchy = table.getHierarchyValue();
                boolean all = table.isAllHierarchy();
                boolean subpackRequireVisible = table.isSubpackageRequirementsVisible();
                if (all) {
                    hierarchy = -1;
                }
                List list = ModelElementTableUtilities.
                    getTableModelElements(entityStore, table.getNamespace(), parentVisible, subpackRequireVisible, all,
                                          hierarchy);
                if (list.contains(uClass)) {
                    SimpleUModelElementTable sTable = new SimpleUModelElementTable(entityStore, table);
                    sTable.createTableRowPresentation(uClass);
                }
            }
        }
    }
    //*要素とその上位の名前空間が所有する UModelElementTable を取得する
    public static List getNotifyUModelElementTables(UModelElement modelElement) {
        // Collects tables owned by the element itself and by each namespace above it.
        List tables = new ArrayList();
        Iterator iter = getNamespaces(modelElement).iterator();
        while (iter.hasNext()) {
            UNamespace namespace = (UNamespace)iter.next();
            List ownedelements = namespace.getAllOwnedElements();
            for (Object element2 : ownedelements) {
                if (element2 instanceof UModelElementTable) {
                    tables.add(element2);
                }
            }
        }
        return tables;
    }

    public static List getNamespaces(UModelElement modelElement) {
        // Returns the element followed by each ancestor up to the root: class C in package P in
        // model M gives [C, P, M].
        List result = new ArrayList();
        result.add(modelElement);
        UModelElement parent = modelElement.getNamespace();
        while (parent != null) {
            result.add(parent);
            parent = (UModelElement)parent.getNamespace();
        }
        return result;
    }
}
