/*
 * Wraps a UML operation so that editors can create, rename, reorder, re-parent, merge, validate
 * and delete it while the elements linked to it stay consistent. Every method works on the single
 * uOperation field, which setElement fills. Most mutators first mark the touched entities modified
 * in the EntityStore, then notify observer models, and then change the element. Creation adds the
 * new operation to the store and the registry and attaches it to its owner classifier through the
 * overriding setNamespace, which also moves its parameters. Renaming and removal reach out to
 * actions that invoke the operation, to collaborations that represent it and, for port operations,
 * to their action states.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionStateHelper;
import unnamed.ActivityGraphNavigator;
import unnamed.ActivityTagChecker;

/**
 * モデラー独自の UOperation クラスです。
 */
public class SimpleOperation extends SimpleModelElement {

    /**
     * The operation that every method reads and writes. It stays null until setElement receives a
     * UOperation, so on an instance built with the store-only or no-argument constructor, a
     * createOperation call or setElement must come first.
     */
    private UOperation uOperation;

    /**
     * Package-private constructor that binds neither a store nor an element; setElement must run
     * before any accessor.
     */
    SimpleOperation() {
    }

    /**
     * Binds only the store; a createOperation overload or setElement must follow before the
     * operation accessors are used.
     */
    public SimpleOperation(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleOperation(EntityStore entityStore, UOperation uOperation) {
        super(entityStore);
        // setElement runs after super(entityStore), so the store is bound before the element is
        // wrapped.
        setElement(uOperation);
    }

    @Override
    void setElement(UElement element) {
        // Only a UOperation replaces the cached field; any other element still reaches the
        // superclass but leaves uOperation unchanged. resetMergeRelation and resetException rely
        // on this to swap the wrapped operation to a source operation and back.
        if (element instanceof UOperation) {
            this.uOperation = (UOperation) element;
        }
        super.setElement(element);
    }

    @Override
	protected void notifyObserverModels() {
        // Notifies the owner classifier, the message of every action that invokes this operation
        // and, when the operation is a port, each port action state. The attribute setters call
        // this before changing the value.
        notify(uOperation.getOwner());
        @SuppressWarnings("unchecked")
		List<UAction> l = uOperation.getOperationInv();
        for (UAction action : l) {
            notify(action.getMessage());
        }
        if (ActivityTagChecker.isAnyPort((UModelElement) uOperation)) {
            @SuppressWarnings("unchecked")
			List<UActionState> states = ActivityGraphNavigator.getPortStates(uOperation);
            for (UActionState state : states) {
                notify(state);
            }
        }
    }

    /**
     * 指定された分類子の属性としてオペレーションを作ります。
     * @param owner 分類子
     * @return 作成されたオペレーション
     */
    public UOperation createOperation(UClassifier owner) {
        // Builds a fresh UOperationImp and adds it to the store. It makes that the wrapped
        // element, attaches it to owner through the overriding setNamespace, which appends it to
        // the owner's behavioral features and sets its owner, and then registers it. The returned
        // field is the new operation because setElement has just stored it.
        UOperationImp operation = new UOperationImp();
        entityStore.add(operation);
        setElement(operation);
        setNamespace(owner, operation);
        ModelRegistry.getInstance().register(operation);
        return uOperation;
    }

    /**
     * 指定された兄弟属性を作ります。
     * @param brother 兄弟
     * @param isBefore true なら兄弟の前
     * @return 作成された属性
     */
    public UOperation createBrotherOperation(UOperation brother, boolean isBefore) {
        // The new operation is appended to the brother's owner by createOperation, so brother must
        // already have an owner. swapIndex then moves it next to brother.
        UOperation operation = createOperation(brother.getOwner());
        swapIndex(brother, operation, isBefore);
        return operation;
    }

    /*
     * brother の直前（isBefore が true の場合）または直後（isBefore が false
     * の場合）に operation が存在するようにする。
     */
    private void swapIndex(UOperation brother, UOperation operation,
            boolean isBefore) {
        List<UOperation> operationList = brother.getOwner()
                .getBehavioralFeatures();
        // Both indexes are read before anything moves. The new operation sits after brother, so
        // removing it does not shift brother's index. For list [A, B, N] with brother A at 0 and N
        // at 2, isBefore true removes N and inserts it at 0, giving [N, A, B]. isBefore false
        // inserts it at 1, giving [A, N, B].
        int index = operationList.indexOf(brother);
        int operationIndex = operationList.indexOf(operation);
        if (isBefore) {
            operationList.add(index, operationList.remove(operationIndex));
        } else {
            operationList.add(index + 1, operationList.remove(operationIndex));
        }
    }

    /**
     * 指定されたクラスの新しいオペレーションを作成します。 デフォルト名は呼び出し元でセットしてください。
     * @param owner 親
     * @param name オペレーション名
     * @return 作成されたオペレーション
     */
    public UOperation createOperation(UClassifier owner, String name) {
        // Creates the operation and then names it through the overriding setName, so port states
        // and invoking actions would be renamed too.
        createOperation(owner);
        setName(name);
        return uOperation;
    }

    /**
     * 指定されたクラスの新しいオペレーションを作成します。
     * @param owner 親
     * @param name 操作名
     * @param visibility 可視性
     * @return 作成されたオペレーション
     */
    public UOperation createOperation(UClassifier owner, String name,
            UVisibilityKind visibility) {
        // Visibility is applied last, after the name; setVisibility marks the operation modified
        // and notifies observers.
        createOperation(owner, name);
        setVisibility(visibility);
        return uOperation;
    }

    @Override
    public void setName(String name) {
        // Port action states and their transitions take the new name before the operation's own
        // name changes.
        if (ActivityTagChecker.isAnyPort((UModelElement) uOperation)) {
            updatePortInstanceName(name);
        }
        super.setName(name);
        // Iterates over a copy of the invoking actions. An action with a message is renamed
        // through its wrapper, which the cast expects to be a SimpleMessage, so the message's own
        // rename handling runs. An action without a message is marked modified and renamed
        // directly.
        Object[] operationInvs = uOperation.getOperationInv().toArray();
        for (int i = 0, count = operationInvs.length; i < count; ++i) {
            UAction operationInv = (UAction) operationInvs[i];
            if (operationInv != null) {
                if (operationInv.getMessage() != null) {
                    SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil
                            .getSimpleUml(operationInv.getMessage());
                    simpleMessage.setName(name);
                } else {
                    EntityStore.markModified(operationInv);
                    operationInv.setName(new UName(name));
                }
            }
        }
    }

    private void updatePortInstanceName(String name) {
        @SuppressWarnings("unchecked")
		List<UActionState> portInstances = ActivityGraphNavigator
                .getPortStates(uOperation);
        // Each port action state is marked modified and renamed. Its port transition, when one
        // exists, gets the same name but is not marked modified here.
        for (UActionState portInstance : portInstances) {
            EntityStore.markModified(portInstance);
            portInstance.setName(new UName(name));
            UTransition trans = ActivityGraphNavigator
                    .getPortTransition((UStateVertex) portInstance);
            if (trans != null) {
                trans.setName(new UName(name));
            }
        }
    }

    public void setVisibility(UVisibilityKind v) {
        // Each setter marks the operation modified and notifies observer models before assigning
        // the new value. Concurrency, root, leaf, abstract and owner scope below follow the same
        // pattern.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setVisibility(v);
    }

    public UVisibilityKind getVisibility() {
        return uOperation.getVisibility();
    }

    public void setConcurrency(UCallConcurrencyKind concurrency) {
        // Same mark, notify, assign order as setVisibility. validate reports a null concurrency,
        // so passing null here leaves an operation that fails validation.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setConcurrency(concurrency);
    }

    public UCallConcurrencyKind getConcurrency() {
        return uOperation.getConcurrency();
    }

    public void setRoot(boolean root) {
        // Same mark, notify, assign order as setVisibility. The root flag is not carried in the
        // getParameters map.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setRoot(root);
    }

    public boolean getIsRoot() {
        return uOperation.isRoot();
    }

    public void setLeaf(boolean leaf) {
        // Same mark, notify, assign order; the value is stored under "l0" by getParameters.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setLeaf(leaf);
    }

    public boolean getIsLeaf() {
        return uOperation.isLeaf();
    }

    public void setAbstract(boolean isAbstract) {
        // Same mark, notify, assign order; the value is stored under "a0" by getParameters.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setAbstract(isAbstract);
    }

    public boolean getAbstract() {
        return uOperation.isAbstract();
    }

    public void setOwnerScope(UScopeKind value) {
        // Same mark, notify, assign order; a non-null scope is stored under "o2" by getParameters.
        EntityStore.markModified(uOperation);
        notifyObserverModels();
        uOperation.setOwnerScope(value);
    }

    public UScopeKind getOwnerScope() {
        return uOperation.getOwnerScope();
    }

    /**
     * 属性リストから 戻り値のみを抜き出して、型だけのリストを返します。
     * @return 戻り値のみのリスト
     */
    public List getReturnTypes() {
        // Keeps parameter order and collects the type of each RETURN parameter, which may be null
        // for an untyped one. Every parameter's kind must be non-null, because equals is called on
        // it. With parameters (in x: int, return: String) the result is [String].
        List parameters = uOperation.getParameters();
        List extracted = new ArrayList();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter para = (UParameter) parameters.get(i);
            if (para.getKind().equals(UParameterDirectionKind.RETURN)) {
                extracted.add(para.getType());
            }
        }
        return extracted;
    }

    /**
     * 属性リストから 戻り値のみを抜き出して、属性だけのリストを返します。
     * @return 戻り値のみのリスト
     */
    public List getReturnParameters() {
        // Same filter as getReturnTypes, but it collects the UParameter objects themselves, so
        // callers can reach their names and tagged values.
        List parameters = uOperation.getParameters();
        List extracted = new ArrayList();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter para = (UParameter) parameters.get(i);
            if (para.getKind().equals(UParameterDirectionKind.RETURN)) {
                extracted.add(para);
            }
        }
        return extracted;
    }

    /**
     * 属性リストから戻り値以外の属性を抽出して返します。
     * @return 戻り値以外のリスト
     */
    public List getParametersWithoutReturnKind() {
        // Complement of getReturnParameters: in, out and inout parameters are kept in their
        // original order, and the RETURN parameter is dropped.
        List parameters = uOperation.getParameters();
        List extracted = new ArrayList();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter para = (UParameter) parameters.get(i);
            if (!para.getKind().equals(UParameterDirectionKind.RETURN)) {
                extracted.add(para);
            }
        }
        return extracted;
    }

    /**
     * 指定した属性を削除します。
     * @param parameter 削除する属性
     */
    public void removeParameter(UParameter parameter) {
        // The parameter and the owner are marked even when no wrapper is found. The utility's
        // store is set to this store before the lookup, and when the lookup yields null nothing is
        // removed.
        EntityStore.markModified(parameter);
        EntityStore.markModified(uOperation.getOwner());

        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(parameter);
        if (simpleUml != null) {
            simpleUml.remove();
        }
    }

    /**
     * 属性リストをからにします。
     *
     */
    public void removeAllParameters() {
        EntityStore.markModified(uOperation);
        EntityStore.markModified(uOperation.getOwner());

        // 同期をとらないと落ちる
        final Object[] objs = uOperation.getParameters().toArray();
        for (int i = 0; i < objs.length; i++) {
            removeParameter((UParameter) objs[i]);
        }
    }

    public void removeInParameters() {
        EntityStore.markModified(uOperation);
        EntityStore.markModified(uOperation.getOwner());

        // 同期をとらないと落ちる
        final Object[] objs = uOperation.getParameters().toArray();
        for (int i = 0; i < objs.length; i++) {
            UParameter parameter = (UParameter) objs[i];
            // Only parameters whose kind is IN are removed; out, inout, return and parameters with
            // a null kind stay.
            if (parameter.getKind() != null
                    && parameter.getKind().equals(UParameterDirectionKind.IN)) {
                removeParameter(parameter);
            }
        }
    }

    public void removeReturnParameters() {
        EntityStore.markModified(uOperation);
        EntityStore.markModified(uOperation.getOwner());

        // 同期をとらないと落ちる
        final Object[] objs = uOperation.getParameters().toArray();
        for (int i = 0; i < objs.length; i++) {
            UParameter parameter = (UParameter) objs[i];
            // Only RETURN parameters are removed, which clears the return type before a new one is
            // added; a null kind is skipped.
            if (parameter.getKind() != null
                    && parameter.getKind()
                    .equals(UParameterDirectionKind.RETURN)) {
                removeParameter(parameter);
            }
        }
    }

    @Override
    public void setNamespace(UNamespace space, UModelElement elm) {
        // The old namespace is captured before the superclass changes it, so the operation can be
        // detached from the old classifier afterwards. elm must be a UBehavioralFeature or the
        // cast fails. Leaving a classifier also clears the links from invoking actions through
        // unsetOperationInv.
        UNamespace old = elm.getNamespace();
        UBehavioralFeature feature = (UBehavioralFeature) elm;
        super.setNamespace(space, elm);
        if (old instanceof UClassifier) {
            EntityStore.markModified(old);
            ((UClassifier) old).removeBehavioralFeature(feature);
            unsetOperationInv();
        }
        // When the new namespace is a classifier, the feature is added to it, its owner is set,
        // and each parameter follows into the same namespace through the superclass setNamespace,
        // so parameters are not added as behavioral features. A null space only detaches.
        if (space instanceof UClassifier) {
            EntityStore.markModified(space);
            ((UClassifier) space).addBehavioralFeature(feature);
            feature.setOwner((UClassifier) space);
            @SuppressWarnings("unchecked")
			List<UParameter> parameterList = feature.getParameters();
            for (UParameter parameter : parameterList) {
                super.setNamespace(space, parameter);
            }
        }
    }

    /**
     * 削除します。
     *
     */
    @Override
    public void remove() {
        // Steps run in this order: remove the parameters, detach from the owner, clear the links
        // from invoking actions, delete the representing collaborations, unlink the raised signals
        // and delete any port states. The superclass removal comes last, after these links are
        // gone.
        EntityStore.markModified(uOperation);
        EntityStore.markModified(uOperation.getOwner());
        removeAllParameters();
        UClassifier owner = uOperation.getOwner();
        if (owner != null) {
            EntityStore.markModified(owner);
            owner.removeBehavioralFeature(uOperation);
        }
        unsetOperationInv();
        List interacttions = uOperation.getRepresentedOperationInv();
        if (!interacttions.isEmpty()) {
            // A single SimpleCollaboration wrapper is reused by re-pointing it with setElement for
            // each collaboration. The list is copied first, so the loop is unaffected if removal
            // alters it.
            Object[] array = interacttions.toArray();
            SimpleCollaboration simpleCollaboration = new SimpleCollaboration(
                    entityStore);
            for (int i = 0; i < array.length; i++) {
                simpleCollaboration.setElement((UCollaboration) array[i]);
                simpleCollaboration.remove();
            }
        }
        removeAllRaisedSignals();
        // Port states are deleted only for port operations; updatePortInstanceName and
        // notifyObserverModels use the same test.
        if (ActivityTagChecker.isAnyPort((UModelElement) uOperation)) {
            removePortInstances();
        }
        super.remove();
    }

    private void removePortInstances() {
        @SuppressWarnings("unchecked")
		List<UActionState> portInstances = ActivityGraphNavigator
                .getPortStates(uOperation);
        // For each port state, the joint transition is found and its joint removed before the
        // state itself is removed through its wrapper, which must exist for this call to succeed.
        for (UActionState portInstance : portInstances) {
            UTransition stateTrans = ActionStateHelper
                    .findJointTransition(portInstance);
            ActionStateHelper
                    .removeTransitionJoint(stateTrans);
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(portInstance);
            simpleUml.remove();
        }
    }

    private void removeAllRaisedSignals() {
        List raisedSignals = uOperation.getRaisedSignal();
        // A null or empty list returns at once. Entries that are not classifiers are skipped; each
        // of the others is unlinked in both directions by removeRaisedSignal.
        if (raisedSignals == null || raisedSignals.isEmpty()) {
            return;
        }
        Object[] array = raisedSignals.toArray();
        for (int i = 0; i < array.length; i++) {
            Object raisedSignal = array[i];
            if (raisedSignal instanceof UClassifier) {
                removeRaisedSignal((UClassifier) raisedSignal);
            }
        }
    }

    /**
     * 指定された例外を削除します。
     * @param signal 例外
     */
    public void removeRaisedSignal(UClassifier signal) {
        // Unlinks both ends: the signal leaves the operation's raised signals, and the operation
        // leaves the signal's context. Each side is marked modified before it changes.
        // addRaisedSignal is the mirror.
        EntityStore.markModified(uOperation);
        uOperation.removeRaisedSignal(signal);
        EntityStore.markModified(signal);
        signal.removeContext(uOperation);
    }

    /*
     * operationInv の関連をすべて外す。
     */
    public void unsetOperationInv() {
        @SuppressWarnings("unchecked")
		List operationInvs = uOperation.getOperationInv();
        // Nothing is marked when no action invokes this operation. Otherwise one SimpleAction
        // wrapper is re-pointed at each action in a copied array, and setOperation(null) clears
        // that action's link.
        if (!operationInvs.isEmpty()) {
            EntityStore.markModified(uOperation);
            SimpleAction simpleAction = new SimpleAction(entityStore);
            Object[] array = operationInvs.toArray();
            for (int i = 0; i < array.length; i++) {
                UAction action = (UAction) array[i];
                simpleAction.setElement(action);
                simpleAction.setOperation(null);
            }
        }
    }

    @Override
    public void setParameters(Map map) {
        // Each property is applied only when its key is present, so a partial map leaves the other
        // properties unchanged. A value of the wrong type raises ClassCastException. Every setter
        // marks and notifies on its own. Superclass properties are applied last.
        UVisibilityKind visibility = (UVisibilityKind) map
                .get("v1");
        if (visibility != null) {
            setVisibility(visibility);
        }
        Boolean a = (Boolean) map.get("a0");
        if (a != null) {
            setAbstract(a.booleanValue());
        }
        UCallConcurrencyKind concurrency = (UCallConcurrencyKind) map
                .get("c2");
        if (concurrency != null) {
            setConcurrency(concurrency);
        }
        UScopeKind scope = (UScopeKind) map.get("o2");
        if (scope != null) {
            setOwnerScope(scope);
        }
        Boolean l = (Boolean) map.get("l0");
        if (l != null) {
            setLeaf(l.booleanValue());
        }

        super.setParameters(map);
    }

    @Override
    public Map getParameters() {
        // Mirrors setParameters. Abstract and leaf are always written as autoboxed Booleans, while
        // visibility, concurrency and scope are written only when non-null. A public, concrete,
        // non-leaf operation with null concurrency yields "v1", "a0"=false and "l0"=false, with no
        // "c2".
        Map map = super.getParameters();

        UVisibilityKind visibility = getVisibility();
        if (visibility != null) {
            map.put("v1", visibility);
        }
        map.put("a0", getAbstract());

        UCallConcurrencyKind concurrency = getConcurrency();
        if (concurrency != null) {
            map.put("c2", concurrency);
        }
        UScopeKind scope = getOwnerScope();
        if (scope != null) {
            map.put("o2", scope);
        }
        map.put("l0", getIsLeaf());
        return map;
    }

    /**
     * 指定されたコラボレーションを representedOperationInv から削除します。
     * @param col コラボレーション
     */
    public void removeRepresentedOperationInv(UCollaboration col) {
        // Removes only this operation's side of the link; the collaboration's represented
        // operation is not changed here.
        EntityStore.markModified(uOperation);
        uOperation.removeRepresentedOperationInv(col);
    }

    /**
     * 指定された属性を1つ繰り上げます。繰り上げの動作に関しては ２番目以降のリストアイテムは１つ前の属性と位置を変更されます。
     * リストの先頭である場合は、なにも動作は行いません。
     *
     * @param param 指定された属性
     */
    public void upParameter(UParameter param) {
        List paramList = this.uOperation.getParameters();
        // Matches by identity. For [a, b, c], upParameter(b) finds i = 1 and gives [b, a, c]. The
        // first element or an absent parameter changes nothing and sends no notification. Unlike
        // the setters, the notification follows the swap.
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i) == param && i > 0) {
                EntityStore.markModified(uOperation);
                paramList.set(i, paramList.get(i - 1));
                paramList.set(i - 1, param);


                this.uOperation.setChanged();
                notifyObserverModels();
                return;
            }
        }
    }

    /**
     * 指定された属性を1つ繰り下げます。繰り下げの動作に関しては ２番目以降のリストアイテムは１つ後の属性と位置を変更されます。
     * リストの後ろである場合は、なにも動作は行いません。
     *
     * @param param 指定された属性
     */
    public void downParameter(UParameter param) {
        List paramList = this.uOperation.getParameters();
        // For [a, b, c], downParameter(b) finds i = 1 and gives [a, c, b]. The last element or an
        // absent parameter changes nothing.
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i) == param && i < paramList.size() - 1) {
                EntityStore.markModified(uOperation);
                paramList.set(i, paramList.get(i + 1));
                paramList.set(i + 1, param);


                this.uOperation.setChanged();
                notifyObserverModels();
                return;
            }
        }
    }

    @Override
    public void validReferenceModel() {
        // Adds no check of its own; validate holds the operation-specific checks.
        super.validReferenceModel();
    }

    @Override
    public void changeMergeParent(UElement sourceElm) {
        // 新しい親
        if (sourceElm == null || sourceElm instanceof UNamespace) {
            UNamespace space = (UNamespace) sourceElm;
            UNamespace old = uOperation.getNamespace();
            super.setNamespace(space, uOperation);
            if (old instanceof UClassifier) {
                EntityStore.markModified(old);
                ((UClassifier) old).removeBehavioralFeature(uOperation);
            }
            if (space instanceof UClassifier) {
                EntityStore.markModified(space);
                ((UClassifier) space).addBehavioralFeature(uOperation);
                uOperation.setOwner((UClassifier) space);
                @SuppressWarnings("unchecked")
				List<UParameter> parameterList = uOperation.getParameters();
                for (UParameter parameter : parameterList) {
                    super.setNamespace(space, parameter);
                }
            }
        }
    }

    @Override
    public void resetMergeRelation(UElement sourceElm, boolean clear,
            boolean insert) {
        // Merges the source operation into this one. With insert, the source is stripped instead:
        // its raised signals are unlinked by briefly wrapping it, and its parameter types are
        // cleared. Without insert, this operation's signals and parameters are replaced by the
        // source's. In both cases the source's invoking actions are then linked to this operation.
        super.resetMergeRelation(sourceElm, clear, insert);
        if (sourceElm instanceof UOperation) {
            UOperation sourceOperation = (UOperation) sourceElm;
            Map allException = null;
            if (insert) {
                // removeAllRaisedSignals works on the field, so the source is wrapped for that
                // call and the original operation is restored right after.
                UOperation orgOperation = uOperation;
                setElement(sourceOperation);
                removeAllRaisedSignals();
                setElement(orgOperation);
            } else {
                // The id map must be built before removeAllRaisedSignals empties the list, so that
                // resetException can reuse the existing classifiers.
                allException = createBaseExceptionMap();
                removeAllRaisedSignals();
                resetException(sourceOperation, allException);
            }

            Object[] sourceParameters = sourceOperation.getParameters()
                    .toArray();
            if (insert) {
                for (int i = 0; i < sourceParameters.length; i++) {
                    UParameter parameter = (UParameter) sourceParameters[i];
                    // Primitive types are not told about the parameter; other types drop it from
                    // their typeInv before the type is set to null.
                    if (parameter.getType() != null
                            && !(parameter.getType() instanceof UPrimitive)) {
                        parameter.getType()
                                .removeTypeInv(parameter);
                    }
                    parameter.setType(null);
                }
            } else {
                removeAllParameters();
                for (int k = 0; k < sourceParameters.length; k++) {
                    UParameter parameter = (UParameter) sourceParameters[k];
                    // A source parameter is added to the store only if absent. It is then
                    // reparented onto this operation through its SimpleParameter wrapper, which
                    // the cast expects the lookup to return, and its tagged values are added to
                    // the store as well.
                    if (!entityStore.contains(parameter)) {
                        entityStore.add(parameter);
                    }

                    SimpleParameter simpleParameter = (SimpleParameter) SimpleUmlUtil
                            .getSimpleUml(parameter);
                    simpleParameter.changeMergeParent(uOperation);

                    for (Iterator i = parameter.getTaggedValue().iterator();
                        i.hasNext();) {
                        UTaggedValue tv = (UTaggedValue) i.next();
                        entityStore.add(tv);
                    }
                }
            }
            @SuppressWarnings("unchecked")
			List<UAction> operationInvs = sourceOperation
                    .getOperationInv();
            for (UAction action : operationInvs) {
                uOperation.addOperationInv(action);
                action.setOperation(uOperation);
            }
        }
    }

    @Override
	protected void resetMergeConstraints(boolean insert,
            UModelElement sourceModelElement) {
        // Only a replacing merge copies conditions. The pre- and postcondition lists are cleared
        // and refilled from arrays copied from the source in source order, and the body condition
        // is replaced even when the source's is null. The superclass runs in both modes.
        if (!insert) {
            UOperation sourceOperation = (UOperation) sourceModelElement;
            uOperation.removeAllPreConditions();
            Object[] array = sourceOperation.getPreConditions().toArray();
            for (int i = 0; i < array.length; i++) {
                UConstraint preCondition = (UConstraint) array[i];
                uOperation.addPreCondition(preCondition);
            }
            uOperation.removeAllPostConditions();
            array = sourceOperation.getPostConditions().toArray();
            for (int i = 0; i < array.length; i++) {
                UConstraint postCondition = (UConstraint) array[i];
                uOperation.addPostCondition(postCondition);
            }
            uOperation.setBodyCondition(sourceOperation.getBodyCondition());
        }
        super.resetMergeConstraints(insert, sourceModelElement);
    }

    private void resetException(UOperation sourceOperation,
            Map allException) {
        // Each source signal is replaced by the classifier this operation already had with the
        // same id, when allException holds one. That classifier is linked here, and the source's
        // own classifier is then unlinked from the source by wrapping it briefly. If the source
        // raised E with id e and this operation had E' with id e, E' is re-added and E is detached
        // from the source.
        if (sourceOperation.getRaisedSignal() == null) {
            return;
        }

        Object[] raisedSignals = sourceOperation.getRaisedSignal()
                .toArray();
        for (int i = 0; i < raisedSignals.length; i++) {
            UClassifier classifier = (UClassifier) raisedSignals[i];
            UClassifier signal = classifier;
            if (allException.containsKey(classifier.getId())) {
                signal = (UClassifier) allException.get(classifier
                        .getId());
            }
            addRaisedSignal(signal);
            UOperation orgOperation = uOperation;
            setElement(sourceOperation);
            removeRaisedSignal(classifier);
            setElement(orgOperation);
        }
    }

    private Map createBaseExceptionMap() {
        // Maps each raised signal's id to its classifier; a later signal with the same id
        // overwrites an earlier one. A null list gives an empty map.
        Map allException = new HashMap();
        if (uOperation.getRaisedSignal() != null) {
            for (UClassifier classifier : (List<UClassifier>) uOperation.getRaisedSignal()) {
                allException.put(classifier.getId(), classifier);
            }
        }
        return allException;
    }

    /**
     * Empty override: for an operation, the superclass behaviour is replaced and nothing is
     * removed from the store.
     */
    @Override
    public void removeElementFromEntityStore() {
    }

    @Override
    public void validate() {
        // Runs the checks in this order and then the superclass checks; problems are reported
        // through the error-message helpers rather than thrown.
        validateConcurrency();
        validateOperationInv();
        validateRepresentedOperationInv();
        validateParameters();
        validateConditions();
        super.validate();
    }

    private void validateConditions() {
        // preconditions
        @SuppressWarnings("unchecked")
		List<UConstraint> l = uOperation.getPreConditions();
        for (UConstraint element : l) {
            if (!entityStore.contains(element)) {
                entityStoreErrorMsg(element, "precondition");
            }
            if (!uOperation.getConstraints().contains(element)) {
                invalidReferenceErrorMsg(element,
                "precondition not as constraints");
            }
        }

        // postconditions
        l = uOperation.getPostConditions();
        for (UConstraint element : l) {
            if (!entityStore.contains(element)) {
                entityStoreErrorMsg(element, "postcondition");
            }
            if (!uOperation.getConstraints().contains(element)) {
                invalidReferenceErrorMsg(element,
                "postcondition not as constraints");
            }
        }

        // bodycondition
        UConstraint element = uOperation.getBodyCondition();
        if (element != null) {
            if (!entityStore.contains(element)) {
                entityStoreErrorMsg(element, "bodycondition");
            }
            if (!uOperation.getConstraints().contains(element)) {
                invalidReferenceErrorMsg(element,
                "bodycondition not as constraints");
            }
        }
    }

    private void validateParameters() {
        // Reports each parameter missing from the store and counts RETURN parameters. With two
        // return parameters the count reaches 2 and one "many return parameter" message is
        // reported for the operation.
        int returnParameterCount = 0;
        @SuppressWarnings("unchecked")
		List<UParameter> l = uOperation.getParameters();
        for (UParameter element : l) {
            if (!entityStore.contains(element)) {
                entityStoreErrorMsg(element, "parameter");
            }
            if (element.getKind().equals(UParameterDirectionKind.RETURN)) {
                returnParameterCount++;
            }
        }
        if (returnParameterCount > 1) {
            invalidReferenceErrorMsg(uOperation, "many return parameter");
        }
    }

    private void validateConcurrency() {
        // A null concurrency is the only case reported.
        if (uOperation.getConcurrency() == null) {
            nullErrorMsg(uOperation, "concurrency");
        }
    }

    private void validateOperationInv() {
        @SuppressWarnings("unchecked")
		List<UAction> l = uOperation.getOperationInv();
        // Each invoking action must be stored and must point back to this exact operation,
        // compared by identity.
        for (UAction element : l) {
            if (!entityStore.contains(element)) {
                entityStoreErrorMsg(element, "operationInv");
            }
            if (element.getOperation() != uOperation) {
                inverseErrorMsg(element, "operationInv");
            }
        }
    }

    private void validateRepresentedOperationInv() {
        @SuppressWarnings("unchecked")
		List<UCollaboration> l = uOperation.getRepresentedOperationInv();
        // Each representing collaboration must be stored, and its represented operation must be
        // this exact operation, compared by identity.
        for (UCollaboration collaboration : l) {
            if (!entityStore.contains(collaboration)) {
                entityStoreErrorMsg(collaboration,
                "representedOperationInv");
            }
            if (collaboration.getRepresentedOperation() != uOperation) {
                inverseErrorMsg(collaboration, "representedOperationInv");
            }
        }
    }

    @Override
	public List getDiagrams(boolean depend) {
        // depend is only passed to the superclass. The diagram of every representing collaboration
        // that has one is appended to the superclass list.
        List interactions = uOperation.getRepresentedOperationInv();

        List diagrams = super.getDiagrams(depend);
        for (Iterator iter = interactions.iterator(); iter.hasNext();) {
            UCollaboration interaction = (UCollaboration) iter.next();
            if (interaction.getDiagram() != null) {
                diagrams.add(interaction.getDiagram());
            }
        }
        return diagrams;
    }

    public void addRaisedSignal(UClassifier signal) {
        // Links both ends, marking each before the change; removeRaisedSignal is the mirror.
        EntityStore.markModified(uOperation);
        uOperation.addRaisedSignal(signal);
        EntityStore.markModified(signal);
        signal.addContext(uOperation);
    }
    
    /**
     * Java オペレーション属性が設定されているか否かを返します。
     * @return true の場合、 Java オペレーション属性が設定されています。
     */
    public boolean isJavaOperation() {
    	// Presence of the named stereotype is the flag; the C#, C++, event and indexer checks
    	// below use the same test.
    	return getStereotype("Java Method") != null;
    }
    
    /**
     * Java オペレーション属性を設定します。
     * @param b  true の場合、 Java オペレーション属性を設定します。
     */
    public void setJavaOperation(boolean b) {
    	// setStereotype adds or removes the stereotype according to b.
    	setStereotype("Java Method", b);
    }

    /**
     * C# オペレーション属性が設定されているか否か。
     * @return true の場合、 C# オペレーション属性が設定されています。
     */
    public boolean isCSharpOperation() {
    	// Read-only check here; no setter for this stereotype exists in this class.
    	return getStereotype("C# Method") != null;
    }

    /**
     * C++ オペレーション属性が設定されているか否か。
     * @return true の場合、 C++ オペレーション属性が設定されています。
     */
    public boolean isCPlusOperation() {
    	return getStereotype("C++ Method") != null;
    }

    /**
     * native 属性が設定されているか否か。
     * @return true の場合、 native 属性です。
     */
    public boolean isNative() {
    	// True only when the tagged value holds the string "true". Every tagged-value flag below
    	// uses this test with its own key.
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.java.native", String.valueOf(true));
    }

    /**
     * native 属性を設定します。
     * @param b true を設定すると native 属性をセットします。
     */
    public void setNative(boolean b) {
    	// A true flag writes the string "true", while a false flag removes the tag entirely. So an
    	// unset flag is marked by the tag's absence, never by a "false" value. All the
    	// tagged-value setters below follow this rule.
    	if (b) {
    		setTaggedValue("jude.java.native",
    				String.valueOf(true));
    	} else {
    		removeTaggedValue("jude.java.native");
    	}
    }

    /**
     * strictfp 属性が設定されているか否か。
     * @return true の場合、 strictfp 属性です。
     */
    public boolean isStrictfp() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.java.strictfp", String.valueOf(true));
    }

    /**
     * strictfp 属性を設定します。
     * @param b true を設定すると strictfp 属性をセットします。
     */
    public void setStrictfp(boolean b) {
    	if (b) {
    		setTaggedValue("jude.java.strictfp", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.java.strictfp");
    	}
    }

    /**
     * synchronized 属性が設定されているか否か。
     * @return true の場合、 synchronized 属性です。
     */
    public boolean isSynchronized() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.java.synchronized", String.valueOf(true));
    }

    /**
     * synchronized 属性を設定します。
     * @param b true を設定すると synchronized 属性をセットします。
     */
    public void setSynchronized(boolean b) {
    	if (b) {
    		setTaggedValue("jude.java.synchronized",
    				String.valueOf(true));
    	} else {
    		removeTaggedValue("jude.java.synchronized");
    	}
    }

    /**
     * extern 属性が設定されているか否かを返します。
     * @return true の場合、 extern 属性です。
     */
    public boolean isExtern() {
    	// Same "true"-string test as isNative, under a C# key.
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.extern", String.valueOf(true));
    }

    /**
     * extern 属性を設定します。
     * @param b true を設定すると extern 属性をセットします。
     */
    public void setExtern(boolean b) {
    	// Same write-or-remove rule as setNative.
    	if (b) {
    		setTaggedValue("jude.c_sharp.extern", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.extern");
    	}
    }

    /**
     * override 属性が設定されているか否か。
     * @return true の場合、 override 属性です。
     */
    public boolean isOverride() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.override", String.valueOf(true));
    }

    /**
     * override 属性を設定します。
     * @param b true を設定すると override 属性をセットします。
     */
    public void setOverride(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.override",
    				String.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.override");
    	}
    }

    /**
     * sealed 属性が設定されているか否かを返します。
     * @return true の場合、 sealed 属性です。
     */
    public boolean isSealed() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.sealed", String.valueOf(true));
    }

    /**
     * sealed 属性を設定します。
     * @param b true を設定すると sealed 属性をセットします。
     */
    public void setSealed(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.sealed", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.sealed");
    	}
    }

    /**
     * unsafe 属性が設定されているか否か。
     * @return true の場合、 unsafe 属性です。
     */
    public boolean isUnsafe() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.unsafe", String.valueOf(true));
    }

    /**
     * unsafe 属性を設定します。
     * @param b true を設定すると unsafe 属性をセットします。
     */
    public void setUnsafe(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.unsafe", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.unsafe");
    	}
    }

    /**
     * virtual 属性が設定されているか否か。
     * @return true の場合、 virtual 属性です。
     */
    public boolean isCSharpVirtual() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.virtual", String.valueOf(true));
    }

    /**
     * virtual 属性を設定します。
     * @param b true を設定すると virtual 属性をセットします。
     */
    public void setCSharpVirtual(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.virtual", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.virtual");
    	}
    }
    
    /**
     * internal 属性が設定されているか否か。
     * @return true の場合、 internal 属性です。
     */
    public boolean isInternal() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.internal", String.valueOf(true));
    }

    /**
     * internal 属性を設定します。
     * @param b true を設定すると internal 属性をセットします。
     */
    public void setInternal(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.internal", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.internal");
    	}
    }

    /**
     * event 属性が設定されているか否かを返します。
     * @return true の場合、 event 属性です。
     */
    public boolean isEvent() {
    	// Presence of the event stereotype is the flag; the event add and remove tags are separate
    	// tagged values.
    	return getStereotype("event") != null;
    }

    /**
     * event 属性を設定します。
     * @param b  true の場合、 event 属性を設定します。
     */
    public void setEvent(boolean b) {
    	// setStereotype adds or removes the event stereotype according to b.
    	setStereotype("event", b);
    }

    /**
     * add 属性が設定されているか否か。
     * @return true の場合、 add 属性です。
     */
    public boolean isEventAdd() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.event_add", String.valueOf(true));
    }

    /**
     * add 属性を設定します。
     * @param b true を設定すると add 属性をセットします。
     */
    public void setEventAdd(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.event_add", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.event_add");
    	}
    }

    
    /**
     * remove 属性が設定されているか否か。
     * @return true の場合、 remove 属性です。
     */
    public boolean isEventRemove() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.event_remove", String.valueOf(true));
    }

    /**
     * remove 属性を設定します。
     * @param b true を設定すると remove 属性をセットします。
     */
    public void setEventRemove(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.event_remove", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.event_remove");
    	}
    }

    /**
     * indexer 属性が設定されているか否かを返します。
     * @return true の場合、 indexer 属性です。
     */
    public boolean isIndexer() {
    	// Presence of the indexer stereotype is the flag; the get and set accessors are separate
    	// tagged values.
    	return getStereotype("indexer") != null;
    }

    /**
     * indexer 属性を設定します。
     * @param b  true の場合、 indexer 属性を設定します。
     */
    public void setIndexer(boolean b) {
    	setStereotype("indexer", b);
    }

    /**
     * get 属性が設定されているか否か。
     * @return true の場合、 get 属性です。
     */
    public boolean isIndexerGet() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.indexer_get", String.valueOf(true));
    }

    /**
     * get 属性を設定します。
     * @param b true を設定すると get 属性をセットします。
     */
    public void setIndexerGet(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.indexer_get", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.indexer_get");
    	}
    }

    /**
     * set 属性が設定されているか否か。
     * @return true の場合、 set 属性です。
     */
    public boolean isIndexerSet() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.indexer_set", String.valueOf(true));
    }

    /**
     * set 属性を設定します。
     * @param b true を設定すると set 属性をセットします。
     */
    public void setIndexerSet(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.indexer_set", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.indexer_set");
    	}
    }

    /**
     * extension method 属性が設定されているか否か。
     * @return true の場合、 extension method 属性です。
     */
    public boolean isExtensionMethod() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_sharp.extension_method", String.valueOf(true));
    }

    /**
     * extension method 属性を設定します。
     * @param b true を設定すると extension method 属性をセットします。
     */
    public void setExtensionMethod(boolean b) {
    	if (b) {
    		setTaggedValue("jude.c_sharp.extension_method", String
    				.valueOf(true));
    	} else {
    		removeTaggedValue("jude.c_sharp.extension_method");
    	}
    }
    
    /**
     * friend 属性が設定されているか否かを返します。
     * @return true の場合、 friend 属性です。
     */
    public boolean isCPlusFriend() {
    	// The C++ flags here are read-only in this class; each tests its tag for the string
    	// "true".
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.friend", String.valueOf(true));
    }
    
    /**
     * const 属性が設定されているか否かを返します。
     * @return true の場合、 const 属性です。
     */
    public boolean isCPlusConst() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.const", String.valueOf(true));
    }
    
    /**
     * const return 属性が設定されているか否かを返します。
     * @return true の場合、 const return 属性です。
     */
    public boolean isCPlusConstReturn() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.const_return", String.valueOf(true));
    }
    
    /**
     * explicit 属性が設定されているか否かを返します。
     * @return true の場合、 explicit 属性です。
     */
    public boolean isCPlusExplicit() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.explicit", String.valueOf(true));
    }
    
    /**
     * inline 属性が設定されているか否かを返します。
     * @return true の場合、 inline 属性です。
     */
    public boolean isCPlusInline() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.inline", String.valueOf(true));
    }
    
    /**
     * virtual 属性が設定されているか否かを返します。
     * @return true の場合、 virtual 属性です。
     */
    public boolean isCPlusVirtual() {
    	return ERModelUtils.isValidateTaggedValue(uOperation,
    			"jude.c_plus.virtual", String.valueOf(true));
    }
    
    /**
     * Constraints whose names start with one of the three condition prefixes are kept, since they
     * back the pre-, post- and body conditions; every other constraint is removed through its
     * wrapper when it has one. Each constraint must have a name, because getName().getName() is
     * read for every entry.
     */
    @Override
    public void removeConstraints() {
        // remove constraints
        Object[] objs = uOperation.getConstraints().toArray();
        for (int i = 0; i < objs.length; i++) {
            String name = ((UConstraint) objs[i]).getName().getName();
            if (name.startsWith("PRECONDITION:")
                    || name.startsWith("POSTCONDITION:")
                    || name.startsWith("BODYCONDITION:")) {
                continue;
            } else {
                SimpleUml uml = SimpleUmlUtil
                        .getSimpleUml((UConstraint) objs[i]);
                if (uml != null) {
                    uml.remove();
                }
            }
        }
    }

    /**
     * 指定したconstraintを1つ繰り上げます。繰り上げの動作に関しては ２番目以降のリストアイテムは１つ前の属性と位置を変更されます。
     * リストの先頭である場合は、なにも動作は行いません。
     *
     * @param constraint 指定されたconstraint
     */
    @Override
    public void upConstraint(UConstraint constraint) {
        // Skips over condition constraints to swap with the nearest ordinary constraint before
        // this one. For [c0, PRECONDITION:p, c2], upConstraint(c2) finds i = 2, skips j = 1 and
        // stops at j = 0, so keep = 2 and the list becomes [c2, PRECONDITION:p, c0]. With no
        // ordinary predecessor, keep stays 1. Observers are notified even when nothing moves.
        notifyObserverModels();
        List paramList = this.uOperation.getConstraints();
        int keep = 1;
        for (int i = 0; i < paramList.size(); i++) {
            UConstraint cst = (UConstraint) paramList.get(i);
            if (cst == constraint) {
                for (int j = i - 1; j >= 0; j--) {
                    cst = (UConstraint) paramList.get(j);
                    String constraintName = cst.getName().getName();
                    if (!constraintName.startsWith("PRECONDITION:")
                            && !constraintName.startsWith("POSTCONDITION:")
                            && !constraintName.startsWith("BODYCONDITION:")) {
                        keep = i - j;
                        break;
                    }
                }
                if (i > 0) {
                    EntityStore.markModified(uOperation);
                    paramList.set(i, paramList.get(i - keep));
                    paramList.set(i - keep, constraint);


                    this.uOperation.setChanged();
                    return;
                }
            }
        }
    }

    /**
     * 指定した属性を1つ繰り下げます。繰り下げの動作に関しては ２番目以降のリストアイテムは１つ後の属性と位置を変更されます。
     * リストの後ろである場合は、なにも動作は行いません。
     *
     * @param constraint 指定された属性
     */
    @Override
    public void downConstraint(UConstraint constraint) {
        // Mirror of upConstraint toward the end. For [c0, POSTCONDITION:q, c2], downConstraint(c0)
        // gives keep = 2 and [c2, POSTCONDITION:q, c0]. The last element is left in place.
        notifyObserverModels();
        List paramList = this.uOperation.getConstraints();
        int keep = 1;
        for (int i = 0; i < paramList.size(); i++) {
            UConstraint cst = (UConstraint) paramList.get(i);
            if (cst == constraint) {
                for (int j = i + 1; j < paramList.size(); j++) {
                    cst = (UConstraint) paramList.get(j);
                    String constraintName = cst.getName().getName();
                    if (!constraintName.startsWith("PRECONDITION:")
                            && !constraintName.startsWith("POSTCONDITION:")
                            && !constraintName.startsWith("BODYCONDITION:")) {
                        keep = j - i;
                        break;
                    }
                }
                if (i < paramList.size() - 1) {
                    EntityStore.markModified(uOperation);
                    paramList.set(i, paramList.get(i + keep));
                    paramList.set(i + keep, constraint);


                    this.uOperation.setChanged();
                    return;
                }
            }
        }
    }

    /**
     * Swaps the constraint with the nearest earlier constraint whose name starts with
     * conditionName, then moves it up by one in the caller's conditionList so both orders agree.
     * With constraints [PRECONDITION:a, c1, PRECONDITION:b] and prefix PRECONDITION:, moving b
     * gives step 2 and [b, c1, a], and conditionList [a, b] becomes [b, a].
     */
    public void upConditionConstraint(UConstraint constraint,
            String conditionName, List conditionList) {
        notifyObserverModels();
        List constraints = this.uOperation.getConstraints();
        int step = 1;
        for (int i = 0; i < constraints.size(); i++) {
            UConstraint candidate = (UConstraint) constraints.get(i);
            if (candidate == constraint) {
                for (int j = i - 1; j >= 0; j--) {
                    candidate = (UConstraint) constraints.get(j);
                    String candidateName = candidate.getName().getName();
                    if (candidateName.startsWith(conditionName)) {
                        step = i - j;
                        break;
                    }
                }
                if (i > 0) {
                    EntityStore.markModified(uOperation);
                    constraints.set(i, constraints.get(i - step));
                    constraints.set(i - step, constraint);


                    this.uOperation.setChanged();
                    break;
                }
            }
        }
        // When the constraint is absent, indexOf returns -1 and the index > 0 guard skips the swap.
        int index = conditionList.indexOf(constraint);
        if (index > 0) {
            EntityStore.markModified(uOperation);
            conditionList.set(index, conditionList.get(index - 1));
            conditionList.set(index - 1, constraint);
        }
    }

    /**
     * Mirror of upConditionConstraint toward the end. With constraints [PRECONDITION:a, c1,
     * PRECONDITION:b], moving a down gives step 2 and [b, c1, a], and conditionList [a, b] becomes
     * [b, a].
     */
    public void downConditionConstraint(UConstraint constraint,
            String conditionName, List conditionList) {
        notifyObserverModels();
        List constraints = this.uOperation.getConstraints();
        int step = 1;
        for (int i = 0; i < constraints.size(); i++) {
            UConstraint candidate = (UConstraint) constraints.get(i);
            if (candidate == constraint) {
                for (int j = i + 1; j < constraints.size(); j++) {
                    candidate = (UConstraint) constraints.get(j);
                    String candidateName = candidate.getName().getName();
                    if (candidateName.startsWith(conditionName)) {
                        step = j - i;
                        break;
                    }
                }
                if (i < constraints.size() - 1) {
                    EntityStore.markModified(uOperation);
                    constraints.set(i, constraints.get(i + step));
                    constraints.set(i + step, constraint);


                    this.uOperation.setChanged();
                    break;
                }
            }
        }
        // When the constraint is absent, index is -1, and for a non-empty list -1 < size - 1 holds,
        // so the code reaches get(0) and set(-1).
        int index = conditionList.indexOf(constraint);
        if (index < conditionList.size() - 1) {
            EntityStore.markModified(uOperation);
            conditionList.set(index, conditionList.get(index + 1));
            conditionList.set(index + 1, constraint);
        }
    }

    @Override
	public Map getAllDependedBy() {
        // Extends the superclass map with an entry pairing this operation with its owner through
        // putValue.
        Map models = super.getAllDependedBy();
        putValue(models, uOperation, uOperation.getOwner());
        return models;
    }
}
