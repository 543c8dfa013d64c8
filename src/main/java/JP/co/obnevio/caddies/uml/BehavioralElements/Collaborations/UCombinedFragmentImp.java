package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UCombinedFragment.
 */
public class UCombinedFragmentImp extends UInteractionFragmentImp implements UCombinedFragment {

    static final long serialVersionUID = 3223681024L;

    protected UInteractionOperator operator = null;
    /**
     * getOperands and getAllCfragmentGates return these lists themselves, not copies; edits made
     * through them skip setChanged.
     */
    protected List operand = new ArrayList(0);
    protected List cfragmentGate = new ArrayList(0);

    public UCombinedFragmentImp() {
    }

    public UInteractionOperator getOperator() {
        return operator;
    }

    public void setOperator(UInteractionOperator operator) {
        this.operator = operator;
        setChanged();
    }

    public List getOperands() {
        return operand;
    }

    public void addOperand(UInteractionOperand value) {
        operand.add(value);
        setChanged();
    }

    public void removeOperand(UInteractionOperand value) {
        // Add accepts duplicates, and remove drops only the first equal entry, so a value added
        // twice needs two removals.
        operand.remove(value);
        setChanged();
    }

    public void removeAllOperands() {
        operand.clear();
        setChanged();
    }

    public List getAllCfragmentGates() {
        return cfragmentGate;
    }

    public void addCfragmentGate(UGate value) {
        cfragmentGate.add(value);
        setChanged();
    }

    public void removeCfragmentGate(UGate value) {
        cfragmentGate.remove(value);
        setChanged();
    }

    public void removeAllCfragmentGates() {
        cfragmentGate.clear();
        setChanged();
    }

    /**
     * A null operator writes no key. Both lists go in through CollectionUtil.copyList rather than
     * as the live fields.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        if (operator != null) {
            h.put("CombinedFragment.operator", operator);
        }
        h.put("CombinedFragment.operand", CollectionUtil.copyList(operand));
        h.put("CombinedFragment.cfragmentGate", CollectionUtil.copyList(cfragmentGate));
    }

    /**
     * A key that is absent or null leaves the current field untouched, so restoring a snapshot
     * taken with no operator keeps any operator set since.
     */
    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("CombinedFragment.operator") != null) {
            operator = (UInteractionOperator) h.get("CombinedFragment.operator");
        }
        if (h.get("CombinedFragment.operand") != null) {
            operand = CollectionUtil.copyList((List) h.get("CombinedFragment.operand"));
        }
        if (h.get("CombinedFragment.cfragmentGate") != null) {
            cfragmentGate = CollectionUtil.copyList((List) h.get("CombinedFragment.cfragmentGate"));
        }
        // This class's fields are restored before the superclass's state.
        super.restoreState(h);
    }

    /**
     * Only the two lists are replaced here; operator stays whatever super.clone gave the copy,
     * shared with this element.
     */
    public Object clone() {
        UCombinedFragmentImp clone = (UCombinedFragmentImp) super.clone();
        clone.operand = CollectionUtil.copyList(operand);
        clone.cfragmentGate = CollectionUtil.copyList(cfragmentGate);
        return clone;
    }

    /**
     * Bean property read from the XMI "operator" attribute.
     */
    public String getOperatorName() {
        // Null when no operator is set, otherwise the operator's toString.
        return operator == null ? null : operator.toString();
    }

    public void setOperatorName(String name) {
        // Goes through setOperator, so a name change is also flagged by setChanged.
        setOperator(UInteractionOperator.get(name));
    }

    public String getSearchableTypeString() {
        return "CombinedFragment";
    }
}
