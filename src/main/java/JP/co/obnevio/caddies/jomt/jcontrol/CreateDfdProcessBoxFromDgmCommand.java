package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PlaceElementMode;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import java.util.Collections;
import java.util.HashSet;

/**
 * データフロー図をクリックしてプロセスを作る。渡されたまだストアにないアクション状態の代わりに、
 * 図の最上位の状態の中に新しいサブアクティビティ状態（プロセス）を作って置く。
 * ツールバーのボタンからは次にクリックした所に（PlaceElementMode）、名前で呼ばれたときは今の図に置き、引数が datastore か external_entity なら
 * データストアか外部エンティティ（タグを持つオブジェクトフロー状態）を作る。
 */
public class CreateDfdProcessBoxFromDgmCommand extends CreateSubactivityStateCommand {

    /**
     * Any kind other than datastore or external_entity makes a process.
     */
    private String kind = "process";

    @Override
    public void setArgumentString(String kind) {
        this.kind = kind;
    }

    @Override
    public void execute() {
        // While waitForClick reports that it is waiting for a click, nothing is placed on this
        // call.
        if (PlaceElementMode.waitForClick(event)) {
            return;
        }
        if (dgm == null && AppState.uiState != null) {
            dgm = AppState.uiState.getCurrentDiagram();
        }
        if (models == null) {
            // This is a placeholder that is not in the store. convert() sees that and makes the
            // real element in its place.
            models = new HashSet<>(Collections.singleton(new UActionStateImp()));
        }
        if (loc == null && getPoint() != null) {
            loc = new Pnt2d(getPoint().x, getPoint().y);
        } else if (loc == null) {
            // 置くたびに少しずらす
            int n = dgm == null ? 0 : dgm.getPresentations().size() % 10;
            loc = new Pnt2d(60 + 120 * (n % 5), 60 + 100 * (n / 5));
        }
        super.execute();
    }

    @Override
    protected Object convert(EntityStore doc, Object model) {
        // Only an action state not yet in the store is replaced. One already in the store goes to
        // the inherited conversion.
        if (model instanceof UActionState && !doc.containsEntity((UActionState) model)) {
            SimpleObjectFlowState state = new SimpleObjectFlowState(doc);
            if ("datastore".equals(kind) || "external_entity".equals(kind)) {
                // the state's type is a classifier in state of a tagged class that carries the name
                UNamespace owner = dgm.getNamespace() != null ? dgm.getNamespace() : ModelQueries.getCurrentProjectModel();
                UClassifier type = "datastore".equals(kind) ? PresentationInitializer.createDataStore(doc, owner, null)
                        : PresentationInitializer.createExternalEntity(doc, owner, null);
                Object made = "datastore".equals(kind) ? state.createDataStore(getTopState())
                        : state.createExternalEntity(getTopState());
                SimpleClassifierInState inState = new SimpleClassifierInState(doc);
                UClassifier typeInState = inState.createClassifierInState(owner);
                inState.setType(type);
                state.setType(typeInState);
                // The state is named after the tagged class made above, so both show the same
                // name.
                state.setName(type.getNameString());
                return made;
            }
            // a process box shows a subactivity state (CreateModelPresentationCommand draws it)
            SimpleSubactivityState process = new SimpleSubactivityState(doc);
            Object made = process.createSubmachineState(getTopState(),
                    CreateAttributeFromPropViewCommand.label("dfd.processBox.label")
                            + CreateAttributeFromPropViewCommand.project().dfdProcessBoxNum++, null);
            process.setTaggedValue(ERModelUtils.TAG_DFD_PROCESSBOX, ERModelUtils.BOOLEAN_TRUE);
            return made;
        }
        return super.convert(doc, model);
    }
}
