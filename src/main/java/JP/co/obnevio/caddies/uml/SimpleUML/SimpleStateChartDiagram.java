/*
 * Wraps a UML state chart diagram together with the state machine it shows, so that the editor
 * handles the pair as one unit. createDiagram builds the diagram, its state machine and a top
 * composite state, and links them both ways. Parent changes, renaming, deletion and validation all
 * go through the linked state machine, whose context is the diagram's parent. A package parent
 * also owns the diagram directly.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ＵＭＬのＳｔａｔｅ　ＣｈａｒｔＤｉａｇｒａーｍエレメントをＧｏｌｆ部品でラッピングするクラス。
 */
public class SimpleStateChartDiagram extends SimpleDiagram {

    /**
     * Set by setElement only for state chart diagrams; most methods dereference it without a null
     * check.
     */
    private UStateChartDiagram stateChartDgm = null;

    private static final Logger logger = LoggerFactory.getLogger(SimpleStateChartDiagram.class);

    public SimpleStateChartDiagram() {
    }
    
    public SimpleStateChartDiagram(EntityStore store) {
	super(store);
    }

    public SimpleStateChartDiagram(EntityStore store, UDiagram elem) {
	super(store, elem);
	setElement(elem);
    }

    @Override
    public void setElement(UElement element) {
	if (element instanceof UStateChartDiagram) {
	    this.stateChartDgm = (UStateChartDiagram) element;
	}
	super.setElement(element);
    }

    @Override
    protected void notifyObserverModels() {
	// ＳｕｂＭａｃｈｉｎｅの参照元を通知し終端とする
	List invs = stateChartDgm.getStateMachine().getSubmahinceInvs();
	for (int i = 0; i < invs.size(); i++) {
	    notify((UModelElement) invs.get(i));
	}
    }
    public UState getTop() {
	return stateChartDgm.getStateMachine().getTop();
    }

    @Override
    public void setParameters(Map parameters) {
	super.setParameters(parameters);
	// A null "s16" leaves the name unchanged; any other value, including "", becomes the state
	// machine's name when a machine exists.
	String context = (String) parameters.get("s16");
	UStateMachine stateMachine = stateChartDgm.getStateMachine();
	if (context != null) {
	    if (stateMachine != null) {
		EntityStore.markModified(stateChartDgm);
		SimpleUml simple = SimpleUmlUtil.getSimpleUml(stateMachine);
		simple.setName(context);
	    }
	}
    }

    @Override
    public Map getParameters() {
	Map unitData = super.getParameters();
	if (stateChartDgm != null) {
	    UStateMachine stateMachine = stateChartDgm.getStateMachine();
	    if (stateMachine == null) {
		// A diagram without a state machine reports an empty context name.
		unitData.put("s16", "");
	    } else {
		unitData.put("s16", stateMachine.getNameString());
	    }
	}
	return unitData;
    }


    public UDiagram createDiagram(UModelElement basePackage) {         
        UStateChartDiagram stateChart = new UStateChartDiagramImp();
        // The diagram is stored and bound first, so the machine and top state are created in the
        // same store.
        entityStore.addEntity(stateChart);
        setElement(stateChart);
        SimpleStateMachine stateMachine = new SimpleStateMachine(entityStore);
        UStateMachine uStateMachine = stateMachine.createStateMachine(basePackage);
        uStateMachine.setDiagram(stateChart);
        SimpleCompositeState sstate = new SimpleCompositeState(entityStore);
        //topステートの生成
        UState topState = sstate.createCompositeState(null);
        stateMachine.setTop(topState);
        stateChart.setStateMachine(uStateMachine);
        // in a package the diagram is owned by it, as interaction diagrams are
        if (basePackage instanceof UPackage) {
            setNamespace((UPackage) basePackage, stateChart);
        }
	return stateChart;
    }

    @Override
    public void setParent(UModelElement parent) {
	changeCommentParent(parent);
	EntityStore.markModified(stateChartDgm);
	SimpleStateMachine machine = new SimpleStateMachine(entityStore,stateChartDgm.getStateMachine());
	machine.setContext(parent);
	// a package owns the diagram too, as createDiagram makes it; another parent holds it by its machine
	setNamespace(parent instanceof UPackage ? (UPackage) parent : null, stateChartDgm);
	if (parent instanceof UNamespace) {
	    setNamespaceOfDependencys(stateChartDgm, (UNamespace) parent);
	}
    }

    @Override
    public UModelElement getParent() {
	if (stateChartDgm.getStateMachine() == null){
	    return null;
	}else{
	    return stateChartDgm.getStateMachine().getContext();
	}
    }

    @Override
    public void remove() {
	SimpleUmlUtil.setEntityStore(entityStore);

	// The state machine is removed through its wrapper before the diagram itself; a machine
	// without a wrapper is left in place.
	UStateMachine stateMachine = stateChartDgm.getStateMachine();
	EntityStore.markModified(stateMachine);
	SimpleUml simpleStateMachine = SimpleUmlUtil.getSimpleUml(stateMachine);
	if (simpleStateMachine != null) {
	    simpleStateMachine.remove();
	}

	EntityStore.markModified(stateChartDgm);
	super.remove();
    }

    @Override
    public void changeMergeParent(UElement parent) {
	// A null parent also clears the machine's context; a parent that is not a model element leaves
	// the context unchanged.
	if (parent == null || parent instanceof UModelElement) {
	    SimpleUml simpleStateMachine = SimpleUmlUtil.getSimpleUml(stateChartDgm.getStateMachine());
	    ((SimpleStateMachine) simpleStateMachine).setContext((UModelElement) parent);
	}
	// a package owns the diagram too, as createDiagram makes it
	if (parent instanceof UPackage) {
	    setNamespace((UPackage) parent, stateChartDgm);
	}
    }

    @Override
    public void validate() {

        validateStateMachine();

        super.validate();
    }

    private void validateStateMachine() {

	UStateMachine stateMachine = stateChartDgm.getStateMachine();
	if( stateMachine == null ) {
	    // Without a state machine the remaining checks cannot run, so only a warning is logged.
	    logger.warn("ERROR: stateMachine is null.");
	    return;
	}

	if( ! entityStore.containsEntity(stateMachine) ) {
	    entityStoreErrorMsg(stateMachine, "stateMachine");
	}
	UDiagram diagram = stateMachine.getDiagram();
	// The machine must point back to this same diagram object.
	if( stateChartDgm != diagram ) {
	    inverseErrorMsg(stateMachine, "stateMachine");
	}
    }
}
