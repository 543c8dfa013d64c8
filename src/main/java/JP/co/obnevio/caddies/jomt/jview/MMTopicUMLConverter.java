/*
 * Turns the diagram type of the diagram currently open in AppState.uiState into a message key
 * naming its kind. Class diagrams and activity diagrams are split further by tag and structure
 * checkers before a key is chosen.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.FlowChartChecker;

import unnamed.ActivityTagChecker;

public class MMTopicUMLConverter {
    /**
     * 図の種類を取得する。
     * @return 図の種類
     */
    public String getTopicKind(){
        // The type string is compared with equals, so it must not be null; unknown types fall
        // through to an empty string.
        String type = AppState.uiState.getCurrentDiagram().getDiagramType();
        if (type.equals("Class Diagram")) {
            // A class diagram that ActivityTagChecker accepts gets the activity-class key instead
            // of the plain class key.
            if (ActivityTagChecker.isActivityClassDiagram(
                    AppState.uiState.getCurrentDiagram())) {
                return "ui.mindmap_topic_uml_convert.kind.activity_class";
            } else {
                return "ui.mindmap_topic_uml_convert.kind.class";
            }
        } else if (type.equals("UseCase Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.usecase";
        } else if (type.equals("Activity Diagram")) {
            UDiagram dgm = AppState.uiState.getCurrentDiagram();
            // Order matters: a diagram that both checkers accept is reported as a flowchart, and
            // only one accepted by neither gets the plain activity key.
            if (FlowChartChecker.isFlowChart(dgm)) {
                return "ui.mindmap_topic_uml_convert.kind.flowchart";
            } else if (DataFlowDiagramChecker.isDfdDiagram(dgm)) {
                return "ui.mindmap_topic_uml_convert.kind.dataflow";
            } else {
                return "ui.mindmap_topic_uml_convert.kind.activity";
            }
        } else if (type.equals("StateChart Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.statechart";
        } else if (type.equals("Sequence Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.sequence";
        } else if (type.equals("Collaboration Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.collabo";
        } else if (type.equals("Component Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.component";
        } else if (type.equals("Deployment Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.deployment";
        } else if (type.equals("CompositeStructure Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.composite_structure";
        } else if (type.equals("ER Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.er";
        } else if (type.equals("Requirement Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.requirement";
        } else {
            // Empty string, not null, for types with no key.
            return "";
        }
    }
}
