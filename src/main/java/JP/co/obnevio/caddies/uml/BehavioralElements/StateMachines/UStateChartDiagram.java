package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Model interface of UStateChartDiagram; implemented by UStateChartDiagramImp.
 */
public interface UStateChartDiagram extends UDiagram {

    /**
     * Pairs with UStateMachine.getDiagram, which points back at the diagram.
     */
    UStateMachine getStateMachine();

    void setStateMachine(UStateMachine state);

    Object clone();

    String getAbbreviateType();
}
