package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.Command;

/**
 * エンティティのボタン (EREntityView) から、選ばれているエンティティに既定のデータ型の ER 属性を作る。
 * 引数 "pk" なら主キー属性にする。
 */
public class CreateERAttributeCommand extends Command {

    private boolean primaryKey = false;
    private List entities;
    private final List created = new ArrayList();

    @Override
    public void setArgumentString(String argument) {
        // Only the exact argument "pk" makes primary keys. A null or any other argument sets the
        // flag back to false.
        primaryKey = "pk".equals(argument);
    }

    /** 属性を作るエンティティ。なければ開いている図で選ばれているエンティティ。 */
    public void setEntities(List entities) {
        this.entities = entities;
    }

    /** 作った属性 */
    public List getCreatedAttributes() {
        return created;
    }

    /**
     * Returns the models of the selected entity presentations that are EREntity instances. The
     * list is empty when there is no UI state, no diagram editor or no selection.
     */
    private static List selectedEntities() {
        List result = new ArrayList();
        if (AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i] instanceof IEREntityPresentation && selected[i].getModel() instanceof EREntity) {
                    result.add(selected[i].getModel());
                }
            }
        }
        return result;
    }

    @Override
    public void execute() {
        // A list set through setEntities is used even when it is empty. Selection is consulted
        // only when no list was set. An empty target list ends in FAIL_END with nothing created.
        List targets = entities != null ? entities : selectedEntities();
        if (targets.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            for (int i = 0; i < targets.size(); i++) {
                SimpleERAttribute simple = new SimpleERAttribute(store);
                // Each attribute takes the next value of the project-wide counter. With the
                // counter at 3 and two entities, the names end in 3 and 4.
                ERAttribute attribute = simple.createERAttribute((EREntity) targets.get(i),
                        CreateAttributeFromPropViewCommand.label("er.er_attribute.label")
                                + CreateAttributeFromPropViewCommand.project().erAttributeNum++,
                        ModelQueries.getDefaultERDataType());
                if (primaryKey) {
                    simple.setPrimaryKey(true);
                }
                created.add(attribute);
            }
        })) {
            setEndState(FAIL_END);
        }
        // Diagrams are redrawn on failure as well as on success.
        ModelUpdateCommand.redrawDiagrams();
    }
}
