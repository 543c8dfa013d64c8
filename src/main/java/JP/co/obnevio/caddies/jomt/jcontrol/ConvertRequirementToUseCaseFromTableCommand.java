package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import unnamed.Command;

/**
 * 要求表で選ばれている要求から、同じ名前のユースケースを同じ所に作り、ユースケースから要求への
 * «refine» の依存関係で結ぶ。
 */
public class ConvertRequirementToUseCaseFromTableCommand extends Command {

    @Override
    public void execute() {
        UClassifier requirement = CreateRequirementFromTableCommand.selectedRequirement();
        // Without a selected requirement, or a namespace to put the use case in, nothing is
        // created and the command fails.
        if (requirement == null || requirement.getNamespace() == null || !CreateAttributeFromPropViewCommand.run(store -> {
            UModelElement useCase = PresentationInitializer.createUseCase(store, requirement.getNamespace(), requirement.getNameString());
            SimpleDependency sd = new SimpleDependency(store);
            // The use case is the client and the requirement the supplier of the «refine»
            // dependency.
            sd.createDependency(useCase, requirement);
            sd.addStereotype("refine");
        })) {
            setEndState(FAIL_END);
        }
    }
}
