/*
 * Wraps a UCombinedFragment of an interaction. It creates the fragment with an operator and one
 * initial operand. It keeps the operand list and each operand's enclosing-fragment link in step,
 * and removes operands through their own wrappers. The operator is exposed under the i52 parameter
 * key. Validation checks operands, operator, gates and covered lifelines before the superclass
 * checks. validReferenceModel re-registers operands and relinks them recursively.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleCombinedFragment extends SimpleInteractionFragment {

    /**
     * Assigned only when setElement receives a combined fragment; unlike the other wrappers, a
     * null element does not clear it.
     */
    protected UCombinedFragment combinedFragment;

    /**
     * コンストラクタ
     */
    public SimpleCombinedFragment() {
        super();
    }

    /**
     * コンストラクタ
     */
    public SimpleCombinedFragment(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * コンストラクタ
     */
    public SimpleCombinedFragment(EntityStore entityStore,
            UCombinedFragment combinedFragment) {
        super(entityStore, combinedFragment);
    }

    /**
     * elementのセット
     */
    @Override
    void setElement(UElement element) {
        if (element instanceof UCombinedFragment) {
            this.combinedFragment = (UCombinedFragment) element;
        }
        super.setElement(element);
    }

    /**
     * CombinedFragmentのインスタンスを作成する
     *
     * @param uInteraction
     *            the interaction
     * @return the created combined fragment
     */
    public UCombinedFragment createCombinedFragment(UInteraction uInteraction) {
        // Without an explicit operator, a new fragment uses ALT.
        return createCombinedFragment(uInteraction, UInteractionOperator.ALT);
    }

    /**
     * CombinedFragmentのインスタンスを作成する
     *
     * @param uInteraction
     *            the interaction
     * @param operator
     *            the interactionOperator
     * @return the created combined fragment
     */
    public UCombinedFragment createCombinedFragment(UInteraction uInteraction,
            UInteractionOperator operator) {
        // Steps run in order: register, bind, attach to the interaction, set the operator, and
        // create one operand through the operand wrapper. Every new fragment therefore starts with
        // a single operand.
        UCombinedFragmentImp ucombinedFragment = new UCombinedFragmentImp();
        entityStore.addEntity(ucombinedFragment);
        setElement(ucombinedFragment);
        setEnclosingInteraction(uInteraction);
        setInteractionOperator(operator);
        SimpleInteractionOperand simpleOperand = new SimpleInteractionOperand(
                entityStore);
        simpleOperand.createInteractionOperand(ucombinedFragment);
        return ucombinedFragment;
    }

    /**
     * 削除する
     */
    @Override
    public void remove() {
        removeAllOperands();
        super.remove();
    }

    /**
     * 全オペランドを削除する
     */
    private void removeAllOperands() {
        List operands = combinedFragment.getOperands();
        // Iterates a snapshot because removing an operand through its wrapper may alter the live
        // list.
        Object[] operandos = operands.toArray();
        for (int i = 0; i < operandos.length; i++) {
            SimpleUml simple = SimpleUmlUtil
                    .getSimpleUml((UInteractionOperand) operandos[i]);
            simple.remove();
        }
    }

    /**
     * 既存のオペランドを削除した後、新しいオペランドリストを設定します。
     */
    public void setNewOperands(List operands) {
        // Existing operands are removed through their wrappers before the new ones are appended
        // and linked; a null list leaves the fragment with no operands.
        removeAllOperands();
        if (operands != null) {
            Iterator itr = operands.iterator();
            while (itr.hasNext()) {
                UInteractionOperand op = (UInteractionOperand) itr.next();
                addOperand(op);
            }
        }
    }

    /**
     * インデックス番号を返却する
     *
     * @param uInteractionOperand
     *            設定されたInteractionOperand
     * @return index番号
     */
    public int getOperandIndex(UInteractionOperand uInteractionOperand) {
        // Compares by identity and returns the position in the operand list, or -1 when the
        // operand is not present.
        for (int i = 0; i < getOperands().size(); i++) {
            if (getOperands().get(i) == uInteractionOperand) {
                return i;
            }
        }
        return -1;
    }

    /**
     * すべてのオペランドを取得する
     *
     * @return the operands
     */
    public List getOperands() {
        return combinedFragment.getOperands();
    }

    /**
     * オペランドを追加する
     *
     * @param ooperand
     *            追加されたInteractionOperand
     */
    public void addOperand(UInteractionOperand ooperand) {
        // Both sides are marked and linked: the fragment lists the operand, and the operand points
        // back to the fragment.
        EntityStore.markModified(combinedFragment);
        combinedFragment.addOperand(ooperand);
        EntityStore.markModified(ooperand);
        ooperand.setEnclosingFragment(combinedFragment);
    }

    /**
     * オペランドを削除する
     *
     * @param opc
     *            削除されたInteractionOperand
     */
    public void removeOperand(UInteractionOperand opc) {
        // Only the fragment's list changes here; the operand's enclosing-fragment reference is not
        // touched.
        EntityStore.markModified(combinedFragment);
        combinedFragment.removeOperand(opc);
    }

    /**
     *サブのインスタンスを削除する
     */
    public void removeAllChildElementsInOperands() {
        // Empties each operand of its messages and nested fragments but keeps the operands
        // themselves.
        for (int i = 0; i < getOperands().size(); i++) {
            SimpleInteractionOperand operand = (SimpleInteractionOperand) SimpleUmlUtil
                    .getSimpleUml((UInteractionOperand) getOperands().get(i));
            operand.removeAllMessages();
            operand.removeAllFragments();
        }
    }

    /**
     * InteractionOperatorを設定する
     */
    public void setInteractionOperator(UInteractionOperator operator) {
        EntityStore.markModified(combinedFragment);
        combinedFragment.setOperator(operator);
    }

    /**
     * すべてのパラメータを設置する
     *
     * @param params
     *            編集すべきmap of the parameters
     */
    @Override
    public void setParameters(Map params) {
        // Key i52 holds the operator; when it is absent the current operator is kept.
        UInteractionOperator operator = (UInteractionOperator) params
                .get("i52");
        if (operator != null) {
            setInteractionOperator(operator);
        }
        super.setParameters(params);
    }

    /**
     * すべてのパラメータを取得する
     *
     * @return map of the parameters
     */
    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        UInteractionOperator operator = combinedFragment.getOperator();
        // The key is left out when no operator is set, so setParameters with that map keeps the
        // operator.
        if (operator != null) {
            params.put("i52", operator);
        }
        return params;
    }

    /**
     * validateのチェックを行う
     */
    @Override
    public void validate() {
        validateOperands();
        validateOperator();
        validateCFragmentGates();
        super.validate();
    }

    /**
     * 相互参照をチェックする
     */
    private void validateCFragmentGates() {
        // Each gate must be in the store and must point back to this exact fragment.
        List<UGate> gates = combinedFragment.getAllCfragmentGates();
        for (UGate gate : gates) {
            if (!entityStore.containsEntity(gate)) {
                entityStoreErrorMsg(gate, "cfragmentGate");
            }
            if (combinedFragment != gate.getCombinedFragment()) {
                inverseErrorMsg(gate, "cfragmentGate");
            }
        }
    }

    /**
     * covereだ領域のチェックを行う
     */
    @Override
    protected void validateCovereds() {
        List covereds = interactionFragment.getCovereds();
        // An empty or missing covered list is reported before the superclass runs its own covered
        // checks.
        if ((covereds == null || covereds.isEmpty())) {
            sizeErrorMsg(covereds,
                    "CombinedFragment must cover at least one ClassifierRole");
        }
        super.validateCovereds();
    }

    /**
     * オペランドのチェックを行う
     */
    private void validateOperands() {
        List operands = combinedFragment.getOperands();
        // An empty list is reported. Each present operand is then checked for store membership and
        // a non-null enclosing fragment that is stored and identical to this fragment.
        if (operands.isEmpty()) {
            nullErrorMsg(combinedFragment, "operands");
        }
        for (Iterator itr = operands.iterator(); itr.hasNext();) {
            UInteractionOperand operand = (UInteractionOperand) itr.next();
            if (operand == null) {
                nullErrorMsg(operand, "operand");
            }
            if (!entityStore.containsEntity(operand)) {
                entityStoreErrorMsg(operand, "operand");
            }
            UCombinedFragment fragment = operand.getEnclosingFragment();
            if (fragment == null) {
                nullErrorMsg(fragment, "combinedFragment");
            }
            if (!entityStore.containsEntity(fragment)) {
                entityStoreErrorMsg(fragment, "fragment");
            }
            if (fragment != combinedFragment) {
                inverseErrorMsg(fragment, "combinedFragment");
            }
        }

    }

    /**
     * operatorのチェックを行う
     */
    private void validateOperator() {
        UInteractionOperator operator = combinedFragment.getOperator();
        if (operator == null) {
            nullErrorMsg(combinedFragment, "operator");
        }
    }

    /**
     * reference modelのチェックをする
     */
    @Override
    public void validReferenceModel() {
        // After the superclass, each operand is re-added to the store and relinked to this
        // fragment, and then its own wrapper repeats the step for its contents; entries that are
        // not operands are skipped.
        super.validReferenceModel();

        List operands = getOperands();
        for (int i = 0; i < operands.size(); i++) {
            Object obj = operands.get(i);
            if (obj instanceof UInteractionOperand) {
                UInteractionOperand ooperand = (UInteractionOperand) obj;
                entityStore.addEntity(ooperand);
                ooperand.setEnclosingFragment(combinedFragment);
                SimpleInteractionOperand interactionOperand = (SimpleInteractionOperand) SimpleUmlUtil
                        .getSimpleUml(ooperand);
                interactionOperand.validReferenceModel();
            }
        }
    }
}
