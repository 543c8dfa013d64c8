package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

/**
 * ActivityGraph内のパラメータノードを表すインターフェースです。<BR>
 */
public interface UActivityParameterNode extends UObjectFlowState{

}
