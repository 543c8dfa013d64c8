/*
 * Wraps a KeyControl that belongs to a Risk and keeps the risk's key-control list and the
 * control's risk reference in step on creation and removal. createKeyControl stores a new control,
 * links it to the given risk both ways and binds it through setElement. The other instance methods
 * cast the inherited element field to KeyControl. The static getControlsFromActivityGraph gathers
 * key controls from the risks of the simple states directly under an activity graph's top state,
 * and validate checks the risk link.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.KeyControlImp;
import com.fenralia.judebiz.model.Risk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleKeyControl extends SimpleCommonDataObject {

    public SimpleKeyControl() {
        super();
    }

    public SimpleKeyControl(EntityStore store) {
        super(store);
    }

    public SimpleKeyControl(EntityStore store, KeyControl element) {
        super(store);
        setElement(element);
    }

    public KeyControl createKeyControl(Risk risk) {
        //登録
        KeyControl keyControl = new KeyControlImp();
        // The control is stored before any link is set. risk must not be null, because it is
        // marked modified and receives the new control.
        entityStore.addEntity(keyControl);

        //関連設定
        keyControl.setRisk(risk);
        EntityStore.markModified(risk);
        risk.addKeyControl(keyControl);

        setElement(keyControl);
        return keyControl;
    }

    /**
     * Resets every listed property to an empty string or false. Keys not named here are left
     * unchanged.
     */
    public void initExclusiveRoleViolationKeyControl(KeyControl keyControl) {
        keyControl.setString("control_purpose", "");
        keyControl.setString("control_contents", "");
        keyControl.setString("control_remarks", "");
        keyControl.setBoolean("control_type.prevention", false);
        keyControl.setBoolean("control_type.heuristic", false);
        keyControl.setBoolean("control_type.humanity", false);
        keyControl.setBoolean("control_type.systematic", false);
        keyControl.setBoolean("control_point.summing_up_leakage_prevention", false);
        keyControl.setBoolean("control_point.period_gap_prevention", false);
        keyControl.setBoolean("control_point.double_input_prevention", false);
        keyControl.setBoolean("control_point.accuracy_of_data", false);
        keyControl.setBoolean("control_point.approval_presence", false);
        keyControl.setBoolean("control_point.input_based_on_evidence", false);
        keyControl.setBoolean("control_point.access_limitation_to_data", false);
        keyControl.setBoolean("control_point.access_limitation_to_actual_thing", false);
        keyControl.setBoolean("it_use", false);
    }

    @Override
    public void remove() {
        // Detaches the control from its risk's list before the superclass removal. A control
        // without a risk skips that step.
        KeyControl keyControl = (KeyControl)element;
        Risk risk = keyControl.getRisk();
        if (risk != null){
            EntityStore.markModified(risk);
            risk.removeKeyControl(keyControl);
        }

        super.remove();
    }

    /**
     * <p>
     * Notify to observers
     * </p>
     */
    @Override
    protected void notifyObserverModels() {
        super.notifyObserverModels();
        // Observers of the owning risk are notified after the inherited notification.
        Risk risk = ((KeyControl) element).getRisk();
        notify(risk);
    }
    
    /**
     * Only the top state's direct subvertexes are searched, and only the simple states among them
     * count. The top must be a UCompositeState. For two simple states whose risks hold 1 and 2 key
     * controls, the result has 3 entries, and duplicates are kept.
     */
    public static List getControlsFromActivityGraph(final UActivityGraph ag){
        List result = new ArrayList();
        UCompositeState partitions = (UCompositeState)ag.getTop();
        List contents = partitions.getSubvertexes();
        Iterator itr = contents.iterator();
        while (itr.hasNext()){
            UStateVertex obj = (UStateVertex)itr.next();
            if (obj instanceof USimpleState){
                List risks = SimpleRisk.getRisksFromSimpleState((USimpleState)obj);
                Iterator itr2 = risks.iterator();
                while (itr2.hasNext()){
                    Risk risk = (Risk)itr2.next();
                    result.addAll(risk.getKeyControl());
                }
            }
        }
        return result;
    }

    @Override
    public void validate() {
        super.validate();
        KeyControl keyControl = (KeyControl)element;
        Risk risk = keyControl.getRisk();
        // A control must have a risk that is in the store and lists it back. Store and inverse
        // failures are both reported when both occur.
        if (risk == null){
            nullErrorMsg(keyControl, "risk");
        }else{
            if (!entityStore.containsEntity(risk)){
                entityStoreErrorMsg(risk, "risk");
            }
            List list = risk.getKeyControl();
            if (!list.contains(keyControl)){
                inverseErrorMsg(risk, "risk");
            }
        }
    }
}
