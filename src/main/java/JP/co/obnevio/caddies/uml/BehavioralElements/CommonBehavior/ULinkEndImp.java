package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of ULinkEnd.
 */
public class ULinkEndImp extends UModelElementImp implements ULinkEnd {

    static final long serialVersionUID = 3005731646L;

    protected boolean navigable = false;
    protected UAssociationEnd associationEnd = null;
    protected ULink link = null;
    protected UInstance instance = null;
    protected List qualifierValue = new ArrayList(0);

    public ULinkEndImp() {
    }

    public boolean isNavigable() {
        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
        setChanged();
    }

    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
        setChanged();
    }

    public UVisibilityKind getVisibility() {
        return associationEnd == null ? null : associationEnd.getVisibility();
    }

    public ULink getLink() {
        return link;
    }

    public void setLink(ULink link) {
        this.link = link;
        setChanged();
    }

    public UInstance getInstance() {
        return instance;
    }

    public void setInstance(UInstance instance) {
        this.instance = instance;
        setChanged();
    }

    public List getQualifierValues() {
        return qualifierValue;
    }

    public void addQualifierValue(UAttributeLink value) {
        qualifierValue.add(value);
        setChanged();
    }

    public void removeQualifierValue(UAttributeLink value) {
        qualifierValue.remove(value);
        setChanged();
    }

    public void removeAllQualifierValues() {
        qualifierValue.clear();
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("LinkEnd.navigable", Boolean.valueOf(navigable));
        if (associationEnd != null) {
            h.put("LinkEnd.associationEnd", associationEnd);
        } else {
            h.put("LinkEnd.associationEnd.null", Boolean.TRUE);
        }
        if (link != null) {
            h.put("LinkEnd.link", link);
        } else {
            h.put("LinkEnd.link.null", Boolean.TRUE);
        }
        if (instance != null) {
            h.put("LinkEnd.instance", instance);
        } else {
            h.put("LinkEnd.instance.null", Boolean.TRUE);
        }
        h.put("LinkEnd.qualifierValue", CollectionUtil.copyList(qualifierValue));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("LinkEnd.navigable") != null) {
            navigable = ((Boolean) h.get("LinkEnd.navigable")).booleanValue();
        }
        if (h.get("LinkEnd.associationEnd") != null) {
            associationEnd = (UAssociationEnd) h.get("LinkEnd.associationEnd");
        } else if (h.get("LinkEnd.associationEnd.null") != null) {
            associationEnd = null;
        }
        if (h.get("LinkEnd.link") != null) {
            link = (ULink) h.get("LinkEnd.link");
        } else if (h.get("LinkEnd.link.null") != null) {
            link = null;
        }
        if (h.get("LinkEnd.instance") != null) {
            instance = (UInstance) h.get("LinkEnd.instance");
        } else if (h.get("LinkEnd.instance.null") != null) {
            instance = null;
        }
        if (h.get("LinkEnd.qualifierValue") != null) {
            qualifierValue = CollectionUtil.copyList((List) h.get("LinkEnd.qualifierValue"));
        }
        super.restoreState(h);
    }

    public Object clone() {
        ULinkEndImp clone = (ULinkEndImp) super.clone();
        clone.qualifierValue = CollectionUtil.copyList(qualifierValue);
        return clone;
    }

    public boolean isSearchable() {
        return false;
    }
}
