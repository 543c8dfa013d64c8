package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of ULink.
 */
public class ULinkImp extends UModelElementImp implements ULink {

    static final long serialVersionUID = 1369791057L;

    protected UAssociation association = null;
    protected List connection = new ArrayList(0);
    protected UInstance owner = null;

    public ULinkImp() {
    }

    public UAssociation getAssociation() {
        return association;
    }

    public void setAssociation(UAssociation association) {
        this.association = association;
        setChanged();
    }

    public List getConnections() {
        return connection;
    }

    public void addConnection(ULinkEnd value) {
        connection.add(value);
        setChanged();
    }

    public void removeConnection(ULinkEnd value) {
        connection.remove(value);
        setChanged();
    }

    public void removeAllConnections() {
        connection.clear();
        setChanged();
    }

    public UInstance getOwner() {
        return owner;
    }

    public void setOwner(UInstance owner) {
        this.owner = owner;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (association != null) {
            h.put("Link.association", association);
        } else {
            h.put("Link.association.null", Boolean.TRUE);
        }
        h.put("Link.connection", CollectionUtil.copyList(connection));
        if (owner != null) {
            h.put("Link.owner", owner);
        } else {
            h.put("Link.owner.null", Boolean.TRUE);
        }
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("Link.association") != null) {
            association = (UAssociation) h.get("Link.association");
        } else if (h.get("Link.association.null") != null) {
            association = null;
        }
        if (h.get("Link.connection") != null) {
            connection = CollectionUtil.copyList((List) h.get("Link.connection"));
        }
        if (h.get("Link.owner") != null) {
            owner = (UInstance) h.get("Link.owner");
        } else if (h.get("Link.owner.null") != null) {
            owner = null;
        }
        super.restoreState(h);
    }

    public Object clone() {
        ULinkImp clone = (ULinkImp) super.clone();
        clone.connection = CollectionUtil.copyList(connection);
        return clone;
    }

    /**
     * Returns the link end at the given position of the connection list.
     */
    public ULinkEnd getConnection(int index) {
        return (ULinkEnd) connection.get(index);
    }

    public String getSearchableTypeString() {
        return "Link";
    }
}
