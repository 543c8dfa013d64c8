/*
 * Wraps a UClassifierRole so that edits keep both ends of its links in step: the base classifier
 * and its baseInv list, covering interaction fragments and their covered lists, and the messages
 * it sends and receives. Each mutating method marks the elements it touches as modified in the
 * EntityStore before changing them. The wrapped role sits in a field filled through setElement, so
 * a wrapper built with only a store needs createClassifierRole before any other method. Editing
 * code exchanges the base under key "b2", and validate reports references that are missing from
 * the store or lack their reverse link.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * ClassifierRoleの単純化Model。
 * </p>
 */
public class SimpleClassifierRole extends SimpleClassifier {

    /** コンテナ **/
    private UClassifierRole uClassifierRole;

    /** 未指定を表す文字列 **/
    public static final String UNSPECIFIED = "<<Unspecified>>";

    /**
     * デフォルトコンストラクタ。
     */
    SimpleClassifierRole() {
    }

    /**
     * コンストラクタ。
     * 
     * @param entityStore
     *            ストレージ
     */
    public SimpleClassifierRole(EntityStore entityStore) {
        // Leaves the wrapped role unset; createClassifierRole fills it later through setElement.
        super(entityStore);
    }

    /**
     * コンストラクタ。
     * 
     * @param entityStore
     *            ストレージ
     * @param uclassifierRole
     *            モデル
     */
    public SimpleClassifierRole(EntityStore entityStore,
            UClassifierRole uclassifierRole) {
        super(entityStore);
        // Stores the role in this class's field and also hands it to the superclass.
        setElement(uclassifierRole);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setElement(UElement element) {
        // A null element clears the field. Any other element that is not a role leaves the field
        // unchanged, but it is still passed to the superclass.
        if (element instanceof UClassifierRole || element == null) {
            uClassifierRole = (UClassifierRole) element;
        }
        super.setElement(element);
    }

    /**
     * ClassifierRoleを生成する。
     * 
     * @param owner
     *            namespace
     * @return モデル
     */
    public UClassifierRole createClassifierRole(UNamespace owner) {
        // インスタンス生成。
        UClassifierRoleImp classifierRole = new UClassifierRoleImp();

        // ストレージ追加。
        entityStore.addEntity(classifierRole);

        // コンテナ設定。
        setElement(classifierRole);

        // NameSpace追加。
        setNamespace(owner, classifierRole);

        // Before the owner is set, the new role is already registered in the store and has become
        // this wrapper's element, so later calls on the wrapper act on it.
        return classifierRole;
    }

    /**
     * ClassifierRoleを生成する。
     * 
     * @param owner
     *            namespace
     * @param baseClassifier
     *            base
     * @return モデル
     */
    public UClassifierRole createClassifierRole(UNamespace owner,
            UClassifier baseClassifier) {
        // インスタンス生成。
        UClassifierRole classifierRole = createClassifierRole(owner);
        // Writing the base onto the model first means setBase then sees the same object as old and
        // new base. For a non-null base, baseChanged returns false, so no message operations are
        // cleared. The back-reference is removed and then added again, which leaves the base
        // listing this role exactly once.
        classifierRole.setBase(baseClassifier);
        this.setBase(baseClassifier);

        return classifierRole;
    }

    /**
     * ベースを設定する。
     * 
     * @param newBase
     *            ベース
     */
    public void setBase(UClassifier newBase) {
        // 旧ベース取得。
        UClassifier oldBase = uClassifierRole.getBase();
        // ベース変更判定。
        boolean isBaseChanged = baseChanged(newBase);
        // 操作削除。
        if (isBaseChanged) {
            // 操作削除実行。
            removeOperation();
        }
        // ベース削除。
        if (oldBase != null) {
            // 追跡モデル追加。
            EntityStore.markModified(oldBase);
            // ベース側からの逆参照削除。
            oldBase.removeBaseInv(uClassifierRole);
        }
        // 追跡モデル追加。
        EntityStore.markModified(uClassifierRole);
        // ベース設定。
        uClassifierRole.setBase(newBase);
        // 新ベースへの逆参照設定。
        if (newBase != null) {
            // 追跡モデル追加。
            EntityStore.markModified(newBase);
            // ベースに自身を逆参照設定オン。
            newBase.addBaseInv(uClassifierRole);
        }
    }

    /**
     * ベースが変更されたか検証する。
     * 
     * @param newBase
     *            ベース
     * @return 変更:true,変更なし:false
     */
    private boolean baseChanged(UClassifier newBase) {
        // Returns true only when an existing base is dropped or replaced by one that is not equal
        // to it. Old A with new B gives true, old A with new null gives true, and old null with
        // new A gives false, so setting a first base never strips operations.
        boolean result = false;
        // 旧ベース設定。
        UClassifier oldBase = uClassifierRole.getBase();

        if (newBase == null) {
            if (oldBase != null) {
                result = true;
            }
        } else {
            if (oldBase == null) {
                result = false;
            } else {
                if (!newBase.equals(oldBase)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 当該ClassifierRoleが受信するMessageのActionからoperationを外す。
     */
    private void removeOperation() {
        // 受信Message取得。
        Object[] messages = uClassifierRole.getReceiverInvs().toArray();
        // Walks an array copy of the received messages rather than the live list.
        for (int i = 0; i < messages.length; i++) {
            UAction action = ((UMessage) messages[i]).getAction();
            if (action != null) {
                // Action設定。
                SimpleAction simpleAction = new SimpleAction(entityStore,
                        action);
                // Clears the operation on the message's action through its wrapper. Messages
                // without an action are skipped.
                simpleAction.setOperation(null);
            }
        }
    }

    /**
     * モデルを除去する。 CoveredBy実体の削除
     */
    @Override
    public void remove() {
        // ベース削除。
        this.setBase(null);
        // すべてのCoverdByを削除。
        removeAllCoveredBy();
        // すべてのSenderInvを削除。
        removeAllSenderInv();
        // すべてのReceiverInvを削除。
        removeAllReceiverInv();
        // ModelElementのremoveを呼び出す。
        super.remove();
    }

    /**
     * CoveredByを追加する。
     * 
     * @param interactionFragment
     *            CoveredBy
     */
    public void addCoveredBy(UInteractionFragment interactionFragment) {
        // Each side is added to only when the link is missing, so a repeated call adds no
        // duplicates and marks nothing modified.
        if (!uClassifierRole.getConveredBy().contains(interactionFragment)) {
            // 親追跡追加。
            EntityStore.markModified(uClassifierRole);
            uClassifierRole.addCoveredBy(interactionFragment);
        }
        // Fixes the reverse side on its own, so a link that exists on just one side is completed.
        if (!interactionFragment.getCovereds().contains(uClassifierRole)) {
            // 子追跡追加。
            EntityStore.markModified(interactionFragment);
            interactionFragment.addCovered(uClassifierRole);
        }
    }

    /**
     * CoveredByを除去する。
     * 
     * @param interactionFragment
     *            CoveredBy
     */
    public void removeCoveredBy(UInteractionFragment interactionFragment) {
        // Mirrors addCoveredBy. Each side is unlinked and marked only if it still holds the other,
        // so removing an absent link does nothing.
        if (uClassifierRole.getConveredBy().contains(interactionFragment)) {
            // 親追跡追加。
            EntityStore.markModified(uClassifierRole);
            uClassifierRole.removeCoveredBy(interactionFragment);

        }
        if (interactionFragment.getCovereds().contains(uClassifierRole)) {
            // 子追跡追加。
            EntityStore.markModified(interactionFragment);
            interactionFragment.removeCovered(uClassifierRole);
        }
    }

    /**
     * CoveredByをすべて削除する。
     */
    private void removeAllCoveredBy() {
        // すべてのCoveredBy取得。
        Object[] fragments = uClassifierRole.getConveredBy().toArray();
        // Works on a snapshot of coveredBy. Each fragment is unlinked through its Simple wrapper,
        // which is fetched from SimpleUmlUtil and cast to SimpleInteractionFragment.
        for (int i = 0; i < fragments.length; i++) {
            // 相手がInteractionFragmentの場合。
            if (fragments[i] instanceof UInteractionFragment) {
                // UIF取得。
                UInteractionFragment interactionFragment = (UInteractionFragment) fragments[i];
                // Simple化。
                SimpleInteractionFragment simpleInteractionFragment = (SimpleInteractionFragment) SimpleUmlUtil
                        .getSimpleUml(interactionFragment);
                // Covered削除。
                simpleInteractionFragment.removeCovered(uClassifierRole);
                // Coveredが存在しなくなった場合は、フラグメント自体を削除する。
                if (interactionFragment.getCovereds().isEmpty()) {
                    // A fragment left covering no lifeline is deleted outright, not kept as an
                    // empty fragment.
                    simpleInteractionFragment.remove();
                }
            }
        }
    }

    /**
     * SenderInvをすべて削除する。
     */
    public void removeAllSenderInv() {
        // すべての送信Message取得。
        Object[] messages = uClassifierRole.getSenderInvs().toArray();
        // Deletes every sent message completely through SimpleMessage.remove, not just the link to
        // this role, while iterating an array copy of the list.
        for (int i = 0; i < messages.length; i++) {
            // Message取得。
            UMessage message = (UMessage) messages[i];
            // シンプル化。
            SimpleMessage simpleMessage = new SimpleMessage(entityStore, message);
            // 削除。
            simpleMessage.remove();
        }
    }

    /**
     * ReceiverInvをすべて削除する。
     */
    public void removeAllReceiverInv() {
        // すべての受信Message取得。
        Object[] messages = uClassifierRole.getReceiverInvs().toArray();
        // Same as removeAllSenderInv, but for received messages.
        for (int i = 0; i < messages.length; i++) {
            // Message取得。
            UMessage message = (UMessage) messages[i];
            // シンプル化。
            SimpleMessage simpleMessage = new SimpleMessage(entityStore, message);
            // 削除。
            simpleMessage.remove();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameters(Map map) {

        // Anything under "b2" that is not a UClassifier clears the base: a missing key, or the
        // UNSPECIFIED string that getParameters writes. The base is set before the superclass
        // reads its own keys.
        Object param = map.get("b2");

        // ベースを設定。
        if (param instanceof UClassifier) {
            // ベース設定。
            setBase((UClassifier) param);
        } else {
            // ベース設定。
            setBase(null);
        }

        // The remaining keys are handled by SimpleClassifier.
        super.setParameters(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getParameters() {
        // 親のパラメータ取得。
        Map parameters = super.getParameters();

        // ベース設定。
        UClassifier base = uClassifierRole.getBase();

        // With no base, UNSPECIFIED is written. A round trip through setParameters then maps it
        // back to a null base.
        if (base != null) {
            parameters.put("b2", base);
        } else {
            parameters.put("b2", UNSPECIFIED);
        }

        return parameters;
    }

    /**
     * 親パッケージを取得する。
     * 
     * @return 親Package
     */
    public UPackage getParentPackage() {
        // The role's namespace is cast to UCollaboration. The package is looked for through the
        // represented classifier first, then through the represented operation. Without a
        // namespace, the result is null.
        UPackage parentPackage = null;
        UCollaboration collaboration = (UCollaboration) uClassifierRole
                .getNamespace();
        if (collaboration == null) {
            // NOP
        } else {
            UClassifier classifier = collaboration.getRepresentedClassifier();
            if (classifier != null) {
                parentPackage = getParentPackage(classifier);
            } else {
                UOperation operation = collaboration.getRepresentedOperation();
                if (operation != null) {
                    parentPackage = getParentPackage(operation);
                }
            }
        }
        // This is the fallback: if neither represented element led to a package, the namespace of
        // the collaboration's diagram is used when it is a package.
        if (parentPackage == null && collaboration != null) {
            // CollaborationがgetNamespaceやgetRepresentedClassifierで見つからない場合
            UNamespace namespace = collaboration.getDiagram().getNamespace();
            if (namespace instanceof UPackage) {
                parentPackage = (UPackage) namespace;
            }
        }
        return parentPackage;
    }

    /**
     * ネームスペースからの自身の親ネームスペースを取得する。
     * 
     * @param classifier
     *            クラス
     * @return 親ネームスペース
     */
    @Override
    protected UNamespace getParentModel(UClassifier classifier) {
        // Climbs the namespace chain from the classifier and stops at the first package or
        // collaboration. For example, a class nested in class C inside package P yields P.
        UNamespace parentNamespace = classifier.getNamespace();
        while (parentNamespace != null) {
            if (parentNamespace instanceof UPackage
                    || parentNamespace instanceof UCollaboration) {
                return parentNamespace;
            }
            parentNamespace = parentNamespace.getNamespace();
        }
        // Reached only when the chain runs out, so the value here is null.
        return parentNamespace;
    }

    /**
     * 自身の変更を通知実行する。
     */
    @Override
    protected void notifyObserverModels() {
        // 受信Messageを通知する
        if (uClassifierRole.getReceiverInvs() != null
                && !uClassifierRole.getReceiverInvs().isEmpty()) {
            // Every received message is notified before the superclass sends its own
            // notifications.
            List<UMessage> messages = uClassifierRole.getReceiverInvs();
            for (UMessage message : messages) {
                notify(message);
            }
        }

        super.notifyObserverModels();
    }

    /**
     * 自身のリファレンスモデルを有効化する。
     */
    @Override
    public void validReferenceModel() {
        // クラス参照再設定。
        super.validReferenceModel();
        // すべてのSender/Receiver設定を削除。
        uClassifierRole.removeAllSenderInvs();
        // After the superclass restores class references, both message lists are emptied, and only
        // the base back-reference is rebuilt.
        uClassifierRole.removeAllReceiverInvs();

        // If the base exists, it gets this role added to its baseInv and is marked modified.
        UClassifier base = uClassifierRole.getBase();

        if (base != null) {
            // 追跡モデル追加。
            EntityStore.markModified(base);
            base.addBaseInv(uClassifierRole);
        }
    }

    @Override
    public void removeElementFromEntityStore() {
        // Model-element cleanup runs first, then the role itself is dropped from the store.
        removeModelElement();
        entityStore.removeEntity(uClassifierRole);
    }

    @Override
    public void resetMergeRelation(UElement element, boolean compareKey,
            boolean strict) {
        // Merges links from another role into this one. For each message of the other role that
        // this role does not already hold (compared by JomtUtilities.contains with compareKey),
        // the receiver or sender is redirected to this role, and the base is then copied.
        super.resetMergeRelation(element, compareKey, strict);
        // Only role elements add message and base merging. Other element types get just the
        // superclass behaviour.
        if (element instanceof UClassifierRole) {
            UClassifierRole ucr = (UClassifierRole) element;
            // ReceiverInv
            Object[] objects = ucr.getReceiverInvs().toArray();
            for (int i = 0; i < objects.length; i++) {
                UMessage message = (UMessage) objects[i];
                if (!JomtUtilities.contains(uClassifierRole.getReceiverInvs(),
                        message, compareKey)) {
                    SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil
                            .getSimpleUml(message);
                    simpleMessage.setReceiver(uClassifierRole);
                }
            }
            // SenderInv
            objects = ucr.getSenderInvs().toArray();
            for (int i = 0; i < objects.length; i++) {
                UMessage message = (UMessage) objects[i];
                if (!JomtUtilities.contains(uClassifierRole.getSenderInvs(),
                        message, compareKey)) {
                    SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil
                            .getSimpleUml(message);
                    simpleMessage.setSender(uClassifierRole);
                }
            }
            // Base
            setBase(ucr.getBase());
        }
    }

    @Override
    protected boolean isReplaceWithUnknowType() {
        // Always returns false for roles.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() {
        // Runs the role-specific checks first, then the superclass checks. Each check reports
        // problems through the error-message helpers instead of throwing.
        validateBase();
        validateSenderInv();
        validateReceiverInv();
        validateMultiplicity();
        validateAvailableContent();
        validateAvailableFeature();
        validateConformingInstance();
        validateNamespaceOwnership();
        validatePresentation();
        validateCoveredBy();
        super.validate();
    }

    /**
     * Each covering fragment must be in the store and list this role among its covereds. Fragments
     * that are not interaction operands must also have at least one presentation.
     */
    private void validateCoveredBy() {
        List<UInteractionFragment> converedBy = uClassifierRole
                .getConveredBy();
        for (UInteractionFragment fragment : converedBy) {
            if (!entityStore.containsEntity(fragment)) {
                entityStoreErrorMsg(fragment, "converedBy");
            }
            if (!fragment.getCovereds().contains(uClassifierRole)) {
                inverseErrorMsg(fragment, "converedBy");
            }
            if (!(fragment instanceof UInteractionOperand)) {
                if (fragment.getPresentations().isEmpty()) {
                    inverseErrorMsg(fragment, "converedBy");
                }
            }
        }
    }

    /**
     * validate/verify of Classifier.base
     */
    private void validateBase() {
        // A set base must be in the store and must list this role in its baseInv. A null base
        // passes.
        UClassifier base = uClassifierRole.getBase();
        if (base != null) {
            if (!entityStore.containsEntity(base)) {
                entityStoreErrorMsg(base, "base");
            }
            if (!base.getBaseInv().contains(uClassifierRole)) {
                inverseErrorMsg(base, "base");
            }
        }
    }

    /**
     * validate/verify of ClassifierRole.senderInv
     */
    private void validateSenderInv() {
        // Each sent message must be stored and must have this very role, compared by identity, as
        // its sender.
        List<UMessage> senderInvs = uClassifierRole.getSenderInvs();
        for (UMessage message : senderInvs) {
            if (!entityStore.containsEntity(message)) {
                entityStoreErrorMsg(message, "senderInv");
            }
            if (uClassifierRole != message.getSender()) {
                inverseErrorMsg(message, "senderInv");
            }
        }
    }

    /**
     * validate/verify of ClassifierRole.receiverInv
     */
    private void validateReceiverInv() {
        // Each received message must be stored and must have this very role, compared by identity,
        // as its receiver.
        List<UMessage> receiverInvs = uClassifierRole.getReceiverInvs();
        for (UMessage message : receiverInvs) {
            if (!entityStore.containsEntity(message)) {
                entityStoreErrorMsg(message, "receiverInv");
            }
            if (uClassifierRole != message.getReceiver()) {
                inverseErrorMsg(message, "receiverInv");
            }
        }
    }

    /**
     * validate/verify of Classifier.multiplicity
     */
    private void validateMultiplicity() {
        // not implemented yet
    }

    /**
     * validate/verify of Classifier.availableContent
     */
    private void validateAvailableContent() {
        // not implemented yet
    }

    /**
     * validate/verify of Classifier.availableFeature
     */
    private void validateAvailableFeature() {
        // not implemented yet
    }

    /**
     * validate/verify of Classifier.conformingInstance
     */
    private void validateConformingInstance() {
        // not implemented yet
    }

    @Override
    protected boolean isDependedByEnd(UAssociationEnd roleA,
            UAssociationEnd roleB) {
        // Always returns false for roles, whatever ends are given.
        return false;
    }

    private void validatePresentation() {
        // A role with a null or empty presentation list is reported as a null error.
        List presentations = uClassifierRole.getPresentations();
        if (presentations == null || presentations.isEmpty()) {
            nullErrorMsg(uClassifierRole, "presentation");
        }
    }
}
