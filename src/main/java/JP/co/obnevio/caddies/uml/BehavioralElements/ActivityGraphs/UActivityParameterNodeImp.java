/*
 * Implements a parameter node of an activity graph as an object flow state, adding a search type
 * string and a well-formedness rule; storeState and restoreState only pass through to the
 * superclass.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

/**
 * ActivityGraph内のパラメータノードを表す実装クラスです。
 *  
 */
public class UActivityParameterNodeImp extends UObjectFlowStateImp
        implements UActivityParameterNode {

    private static final long serialVersionUID = -3030646271774099337L;

    public String getSearchableTypeString() {
        return "ActivityParameterNode";
    }

    public void restoreState(Hashtable attrs) {
        super.restoreState(attrs);
    }

    public void storeState(Hashtable attrs) {
        super.storeState(attrs);
    }

    /**
     * 入力と出力の両方を持つ場合はエラーとします。
     */
    public void ensureWellFormed() {
        super.ensureWellFormed();
        // A node with both incoming and outgoing transitions is rejected; a node with only one
        // side, or neither, passes.
        if (this.incoming.size() > 0 && this.outgoing.size() > 0) {
            throw new UMLSemanticsException("invalid_relation.message");
        }
    }
}
