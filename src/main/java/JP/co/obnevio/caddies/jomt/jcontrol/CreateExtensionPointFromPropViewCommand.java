package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの表で Enter を押したとき、選択されたエクステンションポイントの後に新しいものを作る。
 */
public class CreateExtensionPointFromPropViewCommand extends Command {

    private UExtensionPoint target;

    public void setTarget(UExtensionPoint target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // the Extension point tab's Add... button: a new extension point at the end of the tab's use case
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // The suffix is the current number of extension points. With 2 existing, the new name ends
        // in 2.
        if (target == null && tab != null && tab.getModel() instanceof UUseCase) {
            UUseCase useCase = (UUseCase) tab.getModel();
            if (!CreateAttributeFromPropViewCommand.run(store -> new SimpleExtensionPoint(store).createExtensionPoint(
                    useCase, CreateAttributeFromPropViewCommand.label("uml.extension_point.label")
                            + useCase.getExtensionPoints().size()))) {
                setEndState(FAIL_END);
            }
            // Only the Add path redraws diagrams.
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        // A target that no use case owns fails, as does a missing target.
        if (target == null || target.getExtensionPointInv() == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleExtensionPoint(store).createBrotherExtensionPoint(target.getExtensionPointInv(), target))) {
            setEndState(FAIL_END);
        }
    }
}
