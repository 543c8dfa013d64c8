/*
 * Wraps a business-model Risk and ties it to a UML state through a dependency whose client is the
 * state and whose supplier is the risk. getRisksFromSimpleState and getRisksFromActivityGraph
 * follow that link from the state side, and getSimpleState follows it from the risk side. Changes
 * made through setParameters and setBoolean also mark the owning simple state as changed. remove
 * first removes the risk's key controls.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleRisk extends SimpleCommonDataObject {

    public SimpleRisk() {
        super();
    }

    public SimpleRisk(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRisk(EntityStore store, Risk risk) {
        super(store);
        setElement(risk);
    }

    /**
     * The risk is registered and recorded before its name is set. The new dependency makes uState
     * the client and the risk the supplier.
     */
    public Risk createRisk(String name, UState uState) {
        Risk risk = new RiskImp();
        entityStore.addEntity(risk);
        setElement(risk);
        risk.setNameString(name);

        SimpleDependency simpleDependency = new SimpleDependency(entityStore);
        simpleDependency.createDependency(uState, risk);

        return risk;
    }

    public boolean hasKeyControl() {
        return getKeyControl().size() > 0;
    }

    /**
     * Same as createRisk, then sets the "brief" text to the localized exclusive-role-violation
     * label.
     */
    public Risk createExclusiveRoleViolationRisk(String name, UState state) {
        Risk risk = createRisk(name, state);
        initExclusiveRoleViolationRisk(risk);
        return risk;
    }

    public void initExclusiveRoleViolationRisk(Risk risk) {
        String brief = MessageBundles.getProjectViewProps().getMessage("biz.exclusive_role_violation.label");
        risk.setString("brief", brief);
    }

    /**
     * Only the first supplier of each of the state's client dependencies is checked, and
     * dependencies whose first supplier is not a Risk are skipped. Returns an empty list when no
     * risk is found.
     */
    public static List getRisksFromSimpleState(USimpleState state) {
        List risks = new ArrayList();
        for (Iterator i = state.getClientDependencys().iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            Object supplier = dependency.getSupplier().get(0);
            if (supplier instanceof Risk) {
                Risk risk = (Risk) supplier;
                risks.add(risk);
            }
        }
        return risks;
    }

    /**
     * Looks only at direct subvertices of the graph's top state, which is cast to UCompositeState;
     * simple states nested deeper are not visited.
     */
    public static List getRisksFromActivityGraph(UActivityGraph graph) {
        List risks = new ArrayList();
        UCompositeState compositeState = (UCompositeState) graph.getTop();
        for (Iterator i = compositeState.getSubvertexes().iterator(); i.hasNext();) {
            UStateVertex vertex = (UStateVertex) i.next();
            if (vertex instanceof USimpleState) {
                risks.addAll(getRisksFromSimpleState((USimpleState) vertex));
            }
        }
        return risks;
    }

    @Override
    public void remove() {

        Risk risk = (Risk) element;
        // Sets the store that SimpleUmlUtil uses, so the wrappers looked up below come from this
        // wrapper's store.
        SimpleUmlUtil.setEntityStore(entityStore);
        // Iterates a snapshot array, so the loop is not disturbed if removing a control changes
        // the risk's list. Controls without a wrapper are skipped.
        Object[] keyControls = risk.getKeyControl().toArray();
        for (int i = 0; i < keyControls.length; i++) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UModelElement) keyControls[i]);
            if (simpleUml != null) {
                simpleUml.remove();
            }
        }

        setElement(risk);
        super.remove();
    }

    public List getKeyControl() {
        return ((Risk) element).getKeyControl();
    }

    /**
     * Returns the client of the first supplier dependency whose client is a USimpleState, or null
     * if there is none.
     */
    public USimpleState getSimpleState() {
        Risk risk = (Risk) element;
        for (Iterator i = risk.getSupplierDependencys().iterator(); i
                .hasNext();) {
            UDependency dependency = (UDependency) i.next();
            SimpleDependency simpleDependency = new SimpleDependency(
                    entityStore, dependency);
            if (simpleDependency.getClient() instanceof USimpleState) {
                return (USimpleState) simpleDependency.getClient();
            }
        }
        return null;
    }

    @Override
    public void setParameters(Map parameters) {
        USimpleState simpleState = getSimpleState();
        simpleState.setChanged();
        EntityStore.markModified(simpleState);
        super.setParameters(parameters);
    }

    @Override
    public void setBoolean(String name, boolean value) {
        USimpleState simpleState = getSimpleState();
        simpleState.setChanged();
        EntityStore.markModified(simpleState);
        super.setBoolean(name, value);
    }

    @Override
    public void validate() {
       super.validate();

       USimpleState uState = getSimpleState();
       if (uState == null) {
           nullErrorMsg(uState, "state");
       } else if (!this.entityStore.containsEntity(uState)) {
           entityStoreErrorMsg(uState, "state");
       }
    }
}
