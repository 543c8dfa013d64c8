/*
 * Wraps a UML simple state and exposes the roles assigned to it as parameter "biz4". A role is
 * assigned by a dependency whose client is the state and whose supplier is the Role; getRoles
 * reads these links, clearRoles removes them and setRoles creates new ones. setParameters replaces
 * the whole set, removing every role dependency before adding the given roles. The marker
 * "<<Unspecified>>" stands for an empty list in both directions.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.Role;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleSimpleState extends SimpleState {

    private USimpleState uSimpleState;

    public SimpleSimpleState() {
        super();
    }

    public SimpleSimpleState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSimpleState(EntityStore store, USimpleState simpleState) {
        super(store);
        setElement(simpleState);
    }

    public USimpleState createSimpleState() {
        USimpleStateImp uSimpleState = new USimpleStateImp();
        this.entityStore.addEntity(uSimpleState);
        setElement(uSimpleState);
        return uSimpleState;
    }

    /**
     * Sets the state's container and, when uComposite is not null, also adds the state as a
     * subvertex of it, so both sides of the containment agree. With null, no subvertex is added.
     */
    public USimpleState createSimpleState(UCompositeState uComposite) {
        USimpleStateImp uSimpleState = new USimpleStateImp();
        this.entityStore.addEntity(uSimpleState);
        setElement(uSimpleState);
        setContainer(uComposite);
        if (uComposite != null) {
            SimpleCompositeState container =
                    new SimpleCompositeState(this.entityStore, uComposite);
            container.addSubvertex(uSimpleState);
        }
        return uSimpleState;
    }

    public USimpleState createSimpleState(String name) {
        USimpleState uSimpleState = createSimpleState();
        setName(name);
        return uSimpleState;
    }

    @Override
    void setElement(UElement element) {
        if (element instanceof USimpleState) {
            this.uSimpleState = (USimpleState) element;
        }
        super.setElement(element);
    }

    @Override
    public void remove() {

        super.remove();
    }

    @Override
    public void validate() {
        super.validate();
    }

    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        List roles = getRoles();
        // An empty role list goes out as a one-item list holding the marker; a state with no roles
        // gives biz4 = ["<<Unspecified>>"].
        if (roles.isEmpty()) {
            roles.add(0, "<<Unspecified>>");
        }
        params.put("biz4", roles);
        return params;
    }

    @Override
    public void setParameters(Map parameters) {
        // Without "biz4" the roles are left as they are. A list holding only the marker becomes
        // empty, which clears all roles.
        List o = (List) parameters.get("biz4");
        if (o != null) {
            if (o.contains("<<Unspecified>>")) {
                // List.remove(Object) takes the first occurrence of the marker out of the caller's
                // own list.
                o.remove("<<Unspecified>>");
            }
            clearRoles();
            setRoles(o);
        }
        super.setParameters(parameters);
    }

    /**
     * Skips entries that are not dependencies and keeps only suppliers that are Role instances, so
     * other dependencies, such as risk links, are ignored.
     */
    private List getRoles() {
        List list = new ArrayList();
        List deps = uSimpleState.getClientDependencys();
        for (Iterator it = deps.iterator(); it.hasNext();) {
            Object dep = it.next();
            if (!(dep instanceof UDependency)) {
                continue;
            }
            SimpleDependency simpleDep = (SimpleDependency) SimpleUmlUtil.getSimpleUml((UDependency) dep);
            UModelElement supplier = simpleDep.getSupplier();
            if (supplier instanceof Role) {
                list.add(supplier);
            }
        }
        return list;
    }

    private void setRoles(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Role role = (Role) i.next();
            SimpleDependency simpleDep = new SimpleDependency(entityStore);
            simpleDep.createDependency(uSimpleState, role);
        }
    }

    /**
     * Works on a snapshot array, so the loop is not affected if removing a dependency changes the
     * state's client dependency list.
     */
    private void clearRoles() {
        Object[] deps = uSimpleState.getClientDependencys().toArray();
        for (int i = 0; i < deps.length; i++) {
            if (!(deps[i] instanceof UDependency)) {
                continue;
            }
            SimpleDependency simpleDep = (SimpleDependency) SimpleUmlUtil.getSimpleUml((UDependency) deps[i]);
            if (simpleDep.getSupplier() instanceof Role) {
                simpleDep.remove();
            }
        }
    }

    @Override
    protected void validateNullCheckContainer() {
        if (uSimpleState.getContainer() == null) {
            if (!uSimpleState.getInStatesInv().isEmpty()) {
                nullErrorMsg(uSimpleState, "container");
            }
        }
    }
}
