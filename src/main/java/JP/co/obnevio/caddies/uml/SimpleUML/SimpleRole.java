/*
 * Wraps a business Role: creating it inside a Business, linking it to mutually exclusive roles,
 * and exposing its contents text as the "c13" parameter. Removal undoes the links first: the role
 * is dropped from each exclusive partner and from its business, then the inherited removal runs.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.model.RoleImp;

import java.util.List;
import java.util.Map;

public class SimpleRole extends SimpleCommonDataObject {

    SimpleRole() {
        super();
    }

    public SimpleRole(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRole(EntityStore store, Role inRole) {
        super(store);
        setElement(inRole);
    }

    /**
     * Adds the role to the business and sets the business on the role, so both sides of the link
     * agree.
     */
    public Role createRole(Business business) {
        Role role = new RoleImp();
        entityStore.addEntity(role);
        setElement(role);
        EntityStore.markModified(business);
        business.addRole(role);
        role.setBusiness(business);
        return role;
    }

    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);

        Role role = (Role) element;

        // Each role that this role lists as exclusive has this role removed from its own list.
        List exclusiveRoles = role.getExclusiveRoles();
        for (int i = 0; i < exclusiveRoles.size(); i++) {
            ((Role) exclusiveRoles.get(i)).removeExclusiveRole(role);
        }

        if (role.getBusiness() != null) {
            Business business = role.getBusiness();
            SimpleBusiness simpleBusiness = new SimpleBusiness(entityStore,
                    business);
            simpleBusiness.removeRole(role);
        }

        setElement(role);
        super.remove();
    }

    public void setBusiness(Business business) {
        Role role = (Role) element;
        EntityStore.markModified(role);
        role.setBusiness(business);
    }

    public void removeExclusiveRole(Role role) {
        Role role2 = (Role) element;
        EntityStore.markModified(role2);
        role2.removeExclusiveRole(role);
    }

    @Override
    public Map getParameters() {
        Role role = (Role) element;
        // "c13" is added only when the role has contents; with null contents the key is absent.
        Map parameters = super.getParameters();
        String contents = role.getString("contents");
        if (contents != null) {
            parameters.put("c13", contents);
        }
        return parameters;
    }

    /**
     * Without "c13" the contents are left as they are; the other parameters are applied either way.
     */
    @Override
    public void setParameters(Map parameters) {
        String contents = (String) parameters.get("c13");
        if (contents != null) {
            setString("contents", contents);
        }
        super.setParameters(parameters);
    }

    /**
     * Only this role's list changes; the given role does not get this role added in return.
     */
    public void addExclusiveRole(Role exclusiveRole) {
        EntityStore.markModified(element);
        ((Role) element).addExclusiveRole(exclusiveRole);
    }

    public List getExclusiveRoles() {
        return ((Role) element).getExclusiveRoles();
    }
}
