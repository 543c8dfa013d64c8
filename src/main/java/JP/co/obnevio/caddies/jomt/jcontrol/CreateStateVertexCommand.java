package JP.co.obnevio.caddies.jomt.jcontrol;

import static JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand.project;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PlaceElementMode;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import java.awt.Color;

import unnamed.ColorValue;

/**
 * ステートマシン図とアクティビティ図のツールバーから、引数の種類の状態を次にクリックした所（PlaceElementMode）に置く：initial, final,
 * choice, junction, decision, fork, join, shallow_history, deep_history, object_node。
 * 疑似状態は図の最上位の状態の中に作り、アクティビティ図では置いた所のパーティションに入れる。
 */
public class CreateStateVertexCommand extends CreateActionStateCommand {

    /**
     * An unknown kind also gives an initial-state presentation and an INITIAL pseudostate.
     */
    private String kind = "initial";

    @Override
    public void setArgumentString(String kind) {
        this.kind = kind;
    }

    @Override
    public void execute() {
        if (PlaceElementMode.waitForClick(event)) {
            return;
        }
        if (diagram == null && AppState.uiState != null) {
            diagram = AppState.uiState.getCurrentDiagram();
        }
        // A presentation set beforehand is used as it is and keeps its own place.
        if (presentation == null && diagram != null) {
            IRectPresentation shown = presentationOf(kind);
            // クリックした所、なければ置くたびに少しずらす
            int n = diagram.getPresentations().size() % 10;
            shown.setLocation(getPoint() != null ? new Pnt2d(getPoint().x, getPoint().y)
                    : new Pnt2d(40 + 120 * (n % 5), 40 + 100 * (n / 5)));
            // One less than the diagram's smallest depth, so the new shape is drawn over all
            // others.
            shown.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
            presentation = shown;
        }
        super.execute();
    }

    /** The new presentation of a tool bar kind, in its first style; the plug-in API shows its nodes with it too. */
    public static IRectPresentation presentationOf(String kind) {
        switch (kind) {
            case "final": return new FinalStatePresentation();
            case "choice": return new ChoicePresentation();
            case "junction": return new JunctionPointPresentation();
            case "decision": return new DecisionPresentation();
            // Fork and join are bars 80 wide and 6 high.
            case "fork": return sized(new ForkPresentation(), 80, 6);
            case "join": return sized(new JoinPresentation(), 80, 6);
            case "shallow_history": return new ShallowHistoryPresentation();
            case "deep_history": return new DeepHistoryPresentation();
            case "object_node": return new ObjectFlowStatePresentation();
            default: return new InitialStatePresentation();
        }
    }

    /** A bar is black: no default colour stands for it. */
    private static IRectPresentation sized(RectPresentation bar, double width, double height) {
        bar.setBodyColor(new ColorValue(Color.BLACK));
        bar.setWidth(width);
        bar.setHeight(height);
        return bar;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        // Every vertex made, final state and object node included, passes through inLane.
        return inLane(store, createVertex(store));
    }

    private UModelElement createVertex(EntityStore store) {
        if ("final".equals(kind)) {
            // Final states have their own factory and are not pseudostates here.
            return new SimpleFinalState(store).createFinalState(getParentState());
        }
        if ("object_node".equals(kind)) {
            SimpleObjectFlowState simple = new SimpleObjectFlowState(store);
            UModelElement node = simple.createObjectFlowState(getParentState());
            // the node's type (a classifier in state) carries its name and gives the shape its height
            simple.setType(new SimpleClassifierInState(store).createClassifierInState(null));
            // The project counter goes up with each object node, so names take the next number.
            simple.setName(MessageBundles.getInstance().getString("uml.object_flow_state.label")
                + project().objectFlowStateNum++);
            return node;
        }
        SimplePseudoState simple = new SimplePseudoState(store);
        UStateVertex state = simple.createPseudostate();
        simple.setKind(kindOf(kind));
        // The kind is set before the pseudostate joins the parent state.
        new SimpleCompositeState(store, getParentState()).addSubvertex(state);
        return state;
    }

    private static UPseudostateKind kindOf(String kind) {
        switch (kind) {
            // Choice and decision give the same pseudostate kind; only their presentations differ.
            case "choice":
            case "decision": return UPseudostateKind.CHOICE;
            case "junction": return UPseudostateKind.JUNCTION;
            case "fork": return UPseudostateKind.FORK;
            case "join": return UPseudostateKind.JOIN;
            case "shallow_history": return UPseudostateKind.SHALLOW_HISTORY;
            case "deep_history": return UPseudostateKind.DEEP_HISTORY;
            // "initial" and unknown kinds end here. "final" and "object_node" never reach this
            // switch.
            default: return UPseudostateKind.INITIAL;
        }
    }
}
