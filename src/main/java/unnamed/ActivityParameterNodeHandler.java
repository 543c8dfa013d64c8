/*
 * Handles the XMI ActivityParameterNode element as an object flow state, reusing
 * ObjectFlowStateHandler's writer and its rules under its own tag.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNodeImp;

/**
 * アクティビティパラメータノードを表す構造体。
 */
public class ActivityParameterNodeHandler extends ObjectFlowStateHandler {

    public ActivityParameterNodeHandler(UActivityParameterNode activityparameternode) {
        super(activityparameternode);
        // Replaces the ObjectFlowState tag that the superclass constructor has just set.
        elementName = "ActivityParameterNode";
    }

    public static void addActivityParameterNodeRules() {
        digester.addObjectCreate(
            "!*/ActivityParameterNode",
            UActivityParameterNodeImp.class);
        ElementHandler.registerType("ActivityParameterNode");
        // Registers the isSynch, parameter and type rules under this tag.
        ObjectFlowStateHandler.addObjectFlowStateRules("ActivityParameterNode");
    }
}
