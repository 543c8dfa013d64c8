package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of UInteractionOperand.
 */
public class UInteractionOperandImp extends UInteractionFragmentImp implements UInteractionOperand {

    static final long serialVersionUID = 2905098848L;

    protected UInteractionConstraint guard = null;
    protected UCombinedFragment enclosingFragment = null;
    /**
     * The getters return these lists themselves; edits made through them skip setChanged.
     */
    protected List message = new ArrayList(0);
    protected List fragment = new ArrayList(0);
    /** Ownerships of the elements this operand owns as a namespace, such as its guard. */
    protected List ownedElement = new ArrayList(0);

    public UInteractionOperandImp() {
    }

    public UInteractionConstraint getGuard() {
        return guard;
    }

    public void setGuard(UInteractionConstraint guard) {
        this.guard = guard;
        setChanged();
    }

    public UCombinedFragment getEnclosingFragment() {
        return enclosingFragment;
    }

    public void setEnclosingFragment(UCombinedFragment enclosingFragment) {
        this.enclosingFragment = enclosingFragment;
        setChanged();
    }

    public List getMessages() {
        return message;
    }

    public void addMessage(UMessage value) {
        message.add(value);
        setChanged();
    }

    public void removeMessage(UMessage value) {
        message.remove(value);
        setChanged();
    }

    public void removeAllMessages() {
        message.clear();
        setChanged();
    }

    public List getFragments() {
        return fragment;
    }

    public void addFragment(UInteractionFragment value) {
        fragment.add(value);
        setChanged();
    }

    public void removeFragment(UInteractionFragment value) {
        fragment.remove(value);
        setChanged();
    }

    public void removeAllFragments() {
        fragment.clear();
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The ownership list is stored through CollectionUtil.copyList, like the message and
        // fragment lists.
        h.put("InteractionOperand.ownedElement", CollectionUtil.copyList(ownedElement));
        if (guard != null) {
            h.put("InteractionOperand.guard", guard);
        }
        if (enclosingFragment != null) {
            h.put("InteractionOperand.enclosingFragment", enclosingFragment);
        }
        h.put("InteractionOperand.message", CollectionUtil.copyList(message));
        h.put("InteractionOperand.fragment", CollectionUtil.copyList(fragment));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        // Absent or null keys leave the fields as they are, so a guard set after the snapshot
        // survives the restore.
        if (h.get("InteractionOperand.guard") != null) {
            guard = (UInteractionConstraint) h.get("InteractionOperand.guard");
        }
        if (h.get("InteractionOperand.enclosingFragment") != null) {
            enclosingFragment = (UCombinedFragment) h.get("InteractionOperand.enclosingFragment");
        }
        if (h.get("InteractionOperand.message") != null) {
            message = CollectionUtil.copyList((List) h.get("InteractionOperand.message"));
        }
        if (h.get("InteractionOperand.fragment") != null) {
            fragment = CollectionUtil.copyList((List) h.get("InteractionOperand.fragment"));
        }
        if (h.get("InteractionOperand.ownedElement") != null) {
            ownedElement = CollectionUtil.copyList((List) h.get("InteractionOperand.ownedElement"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        UInteractionOperandImp clone = (UInteractionOperandImp) super.clone();
        // Messages and fragments get their own lists; guard and enclosingFragment stay whatever
        // super.clone gave the copy.
        clone.message = CollectionUtil.copyList(message);
        clone.fragment = CollectionUtil.copyList(fragment);
        // As in UNamespaceImp, the copy starts with no owned elements.
        clone.ownedElement = new ArrayList(0);
        return clone;
    }

    public List getOwnedElementOwnerships() {
        return ownedElement;
    }

    public void addOwnedElementOwnership(UElementOwnership ownership) {
        // Duplicate ownerships are accepted; removeOwnedElementOwnership drops only the first
        // equal one.
        ownedElement.add(ownership);
        setChanged();
    }

    public void removeOwnedElementOwnership(UElementOwnership ownership) {
        ownedElement.remove(ownership);
        setChanged();
    }

    public void removeAllOwnedElementOwnerships() {
        ownedElement.clear();
        setChanged();
    }

    public List getAllOwnedElements() {
        // A new list: ownerships whose owned element is null are skipped, and edits to the result
        // leave the operand as it is.
        List list = new ArrayList(ownedElement.size());
        for (Iterator it = ownedElement.iterator(); it.hasNext();) {
            UModelElement e = ((UElementOwnership) it.next()).getOwnedElement();
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    public List getOwnedElements(UName name) {
        List list = new ArrayList();
        // A null name matches elements named by the empty string. Elements whose name string is
        // null never match, since equals of null is false.
        String body = name == null ? "" : name.getName();
        for (Iterator it = getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (body.equals(e.getNameString())) {
                list.add(e);
            }
        }
        return list;
    }

    public List getXMISubset() {
        // Elements owned through ownerships are exported after the inherited subset.
        List subset = super.getXMISubset();
        subset.addAll(getAllOwnedElements());
        return subset;
    }
}
