package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 要求表で選ばれている要求と同じ所に新しい要求を作る。
 */
public class CreateBrotherRequirementFromTableCommand extends CreateRequirementFromTableCommand {

    @Override
    protected UNamespace parentOf(UClassifier requirement) {
        // The selected requirement's own namespace, so the new requirement becomes its sibling.
        return requirement.getNamespace();
    }
}
