package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UAssociationRole.
 */
public class UAssociationRoleImp extends UAssociationImp implements UAssociationRole {

    static final long serialVersionUID = 56178814L;

    protected UMultiplicity multiplicity = null;
    protected UAssociation base = null;
    protected List conformingLink = new ArrayList(0);
    protected List message = new ArrayList(0);

    public UAssociationRoleImp() {
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        this.multiplicity = multiplicity;
        setChanged();
    }

    public UAssociation getBase() {
        return base;
    }

    public void setBase(UAssociation base) {
        this.base = base;
        setChanged();
    }

    public List getConformingLinks() {
        return conformingLink;
    }

    public void addConformingLink(ULink value) {
        conformingLink.add(value);
        setChanged();
    }

    public void removeConformingLink(ULink value) {
        conformingLink.remove(value);
        setChanged();
    }

    public void removeAllConformingLinks() {
        conformingLink.clear();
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

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (multiplicity != null) {
            h.put("AssociationRole.multiplicity", multiplicity);
        } else {
            h.put("AssociationRole.multiplicity.null", Boolean.TRUE);
        }
        if (base != null) {
            h.put("AssociationRole.base", base);
        } else {
            h.put("AssociationRole.base.null", Boolean.TRUE);
        }
        h.put("AssociationRole.conformingLink", CollectionUtil.copyList(conformingLink));
        h.put("AssociationRole.message", CollectionUtil.copyList(message));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("AssociationRole.multiplicity") != null) {
            multiplicity = (UMultiplicity) h.get("AssociationRole.multiplicity");
        } else if (h.get("AssociationRole.multiplicity.null") != null) {
            multiplicity = null;
        }
        if (h.get("AssociationRole.base") != null) {
            base = (UAssociation) h.get("AssociationRole.base");
        } else if (h.get("AssociationRole.base.null") != null) {
            base = null;
        }
        if (h.get("AssociationRole.conformingLink") != null) {
            conformingLink = CollectionUtil.copyList((List) h.get("AssociationRole.conformingLink"));
        }
        if (h.get("AssociationRole.message") != null) {
            message = CollectionUtil.copyList((List) h.get("AssociationRole.message"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        UAssociationRoleImp clone = (UAssociationRoleImp) super.clone();
        clone.conformingLink = CollectionUtil.copyList(conformingLink);
        clone.message = CollectionUtil.copyList(message);
        return clone;
    }
}
