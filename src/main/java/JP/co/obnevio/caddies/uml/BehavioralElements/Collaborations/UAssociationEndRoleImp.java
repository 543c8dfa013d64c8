package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UAssociationEndRole.
 */
public class UAssociationEndRoleImp extends UAssociationEndImp implements UAssociationEndRole {

    static final long serialVersionUID = 666111677L;

    protected UMultiplicity collaborationMultiplicity = null;
    protected UAssociationEnd base = null;
    protected List availableQualifier = new ArrayList(0);

    public UAssociationEndRoleImp() {
    }

    public UMultiplicity getCollaborationMultiplicity() {
        return collaborationMultiplicity;
    }

    public void setCollaborationMultiplicity(UMultiplicity collaborationMultiplicity) {
        this.collaborationMultiplicity = collaborationMultiplicity;
        setChanged();
    }

    public UAssociationEnd getBase() {
        return base;
    }

    public void setBase(UAssociationEnd base) {
        this.base = base;
        setChanged();
    }

    public List getAvailableQualifiers() {
        return availableQualifier;
    }

    public void addAvailableQualifier(UAttribute value) {
        availableQualifier.add(value);
        setChanged();
    }

    public void removeAvailableQualifier(UAttribute value) {
        availableQualifier.remove(value);
        setChanged();
    }

    public void removeAllAvailableQualifiers() {
        availableQualifier.clear();
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (collaborationMultiplicity != null) {
            h.put("AssociationEndRole.collaborationMultiplicity", collaborationMultiplicity);
        } else {
            h.put("AssociationEndRole.collaborationMultiplicity.null", Boolean.TRUE);
        }
        if (base != null) {
            h.put("AssociationEndRole.base", base);
        } else {
            h.put("AssociationEndRole.base.null", Boolean.TRUE);
        }
        h.put("AssociationEndRole.availableQualifier", CollectionUtil.copyList(availableQualifier));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("AssociationEndRole.collaborationMultiplicity") != null) {
            collaborationMultiplicity = (UMultiplicity) h.get("AssociationEndRole.collaborationMultiplicity");
        } else if (h.get("AssociationEndRole.collaborationMultiplicity.null") != null) {
            collaborationMultiplicity = null;
        }
        if (h.get("AssociationEndRole.base") != null) {
            base = (UAssociationEnd) h.get("AssociationEndRole.base");
        } else if (h.get("AssociationEndRole.base.null") != null) {
            base = null;
        }
        if (h.get("AssociationEndRole.availableQualifier") != null) {
            availableQualifier = CollectionUtil.copyList((List) h.get("AssociationEndRole.availableQualifier"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        UAssociationEndRoleImp clone = (UAssociationEndRoleImp) super.clone();
        clone.availableQualifier = CollectionUtil.copyList(availableQualifier);
        return clone;
    }
}
