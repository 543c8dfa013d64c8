/*
 * Exposes a UML combined fragment through the ICombinedFragment API. Each isX query compares the
 * fragment's operator with one UInteractionOperator constant. Edits first call checkValidState and
 * checkEditable. Operator changes go through a SimpleCombinedFragment on the current project's
 * store. Operands are added or removed by running Create/DeleteInteractionOperandCommand with
 * setUseTransaction(false). A BadTransactionException is reported as "badTransaction" and any
 * other exception as "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionOperandCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteInteractionOperandCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ICombinedFragment;
import com.fenralia.jude.api.inf.model.IInteractionOperand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API 用  <code>UCombinedFragment</code> のアダプタクラスです。<br>
 * 
 * @see com.fenralia.jude.api.inf.model.ICombinedFragment
 */
public class CombinedFragmentAdapter extends ElementAdapter implements
        ICombinedFragment {

    UCombinedFragment combinedFragment;

    /**
     * コンストラクタです。<br>
     * 
     * @param elem
     *            {@link UCombinedFragment} のインスタンス
     */
    public CombinedFragmentAdapter(UCombinedFragment elem) {
        super(elem);
        combinedFragment = elem;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#getInteractionOperands()
     */
    @Override
    public IInteractionOperand[] getInteractionOperands() {
        // Keeps the order of getOperands; addInteractionOperand relies on a newly created operand
        // being last in this array.
        List list = ElementPresentationMapper.getInstance().wrapElements(combinedFragment.getOperands());
        return (IInteractionOperand[]) list
                .toArray(new IInteractionOperand[0]);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isAlt()
     */
    @Override
    public boolean isAlt() {
        // If the operator is null, equals returns false, so every isX query returns false.
        return UInteractionOperator.ALT.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isAssert()
     */
    @Override
    public boolean isAssert() {
        return UInteractionOperator.ASSERT.equals(combinedFragment
                .getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isBreak()
     */
    @Override
    public boolean isBreak() {
        return UInteractionOperator.BREAK
                .equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isConsider()
     */
    @Override
    public boolean isConsider() {
        return UInteractionOperator.CONSIDER.equals(combinedFragment
                .getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isCritical()
     */
    @Override
    public boolean isCritical() {
        return UInteractionOperator.CRITICAL.equals(combinedFragment
                .getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isIgnore()
     */
    @Override
    public boolean isIgnore() {
        return UInteractionOperator.IGNORE
                .equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isLoop()
     */
    @Override
    public boolean isLoop() {
        return UInteractionOperator.LOOP.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isNeg()
     */
    @Override
    public boolean isNeg() {
        return UInteractionOperator.NEG.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isOpt()
     */
    @Override
    public boolean isOpt() {
        return UInteractionOperator.OPT.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isPar()
     */
    @Override
    public boolean isPar() {
        return UInteractionOperator.PAR.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isSeq()
     */
    @Override
    public boolean isSeq() {
        return UInteractionOperator.SEQ.equals(combinedFragment.getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#isStrict()
     */
    @Override
    public boolean isStrict() {
        return UInteractionOperator.STRICT.equals(combinedFragment
                .getOperator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#setInteractionOperator(java.lang.String)
     */
    @Override
    public void setInteractionOperator(String operator)
            throws InvalidEditingException {
        checkValidState();
        checkEditable();

        // An operator name that get cannot map yields null and is rejected before anything
        // changes.
        UInteractionOperator operat = UInteractionOperator.get(operator);
        if (operat == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // The operand list is read before the operator is changed, and its tail is pruned
        // afterwards.
        List allChildren = combinedFragment.getOperands();

        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        (new SimpleCombinedFragment(doc, combinedFragment))
                .setInteractionOperator(operat);

        // When the new operator's isParticularOperator is true, only the first operand survives.
        // With three operands, subList(1, 3) deletes the second and third.
        if (operat.isParticularOperator() && allChildren.size() > 1) {
            deleteOperands(allChildren.subList(1, allChildren.size()));
        }

    }

    /**
     * Deletes all listed operands in one command run, without a transaction of its own.
     */
    private void deleteOperands(List list) throws InvalidEditingException {
        DeleteInteractionOperandCommand cmd = new DeleteInteractionOperandCommand();
        try {
            cmd.setUseTransaction(false);
            cmd.setOperands(list);
            cmd.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#addInteractionOperand(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public IInteractionOperand addInteractionOperand(String name,
            String guard) throws InvalidEditingException {
        checkValidState();
        checkEditable();

        // Null name or guard is refused; empty strings pass this check.
        if (name == null || guard == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // A fragment whose operator is particular cannot gain operands, which matches the trimming
        // done in setInteractionOperator.
        if (combinedFragment.getOperator().isParticularOperator()) {
            throw new InvalidEditingException("invalidTarget",
                    "Target is invalid");
        }

        CreateInteractionOperandCommand cmd = new CreateInteractionOperandCommand();
        try {
            cmd.setUseTransaction(false);
            cmd.setCombinedFragment(combinedFragment);
            cmd.execute();

            // The new operand is taken as the last element after the command runs. An
            // InvalidEditingException from setName or setGuard is caught below and rethrown as
            // "hasException" with its message.
            IInteractionOperand[] operands = getInteractionOperands();
            IInteractionOperand newOperand = operands[operands.length - 1];
            newOperand.setName(name);
            newOperand.setGuard(guard);
            return newOperand;
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICombinedFragment#removeInteractionOperand(com.fenralia.jude.api.inf.model.IInteractionOperand)
     */
    @Override
    public void removeInteractionOperand(IInteractionOperand operand)
            throws InvalidEditingException {
        checkValidState();
        checkEditable();

        // Refuses null, an operand that is not in this fragment, or removing the only remaining
        // operand, so a fragment always keeps at least one operand.
        if (operand == null || getInteractionOperands().length == 1
                || !Arrays.asList(getInteractionOperands()).contains(operand)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        List operands = new ArrayList();
        // The operand must be an InteractionOperand so that its UInteractionOperand can be
        // reached.
        operands.add((UInteractionOperand) ((InteractionOperand) operand).getUmlElement());

        deleteOperands(operands);
    }

}
