package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの表で Enter を押したとき、選択されたパラメタと同じ操作に、同じ型の新しいパラメタを加える。
 */
public class CreateParameterFromPropViewCommand extends Command {

    private UParameter target;

    public void setTarget(UParameter target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // the Parameters tab's Add... button: a new parameter at the end of the tab's operation
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // With no selected parameter but an operation on the tab, the new parameter takes the
        // default attribute type. Its number is the current parameter count, so an operation with
        // 2 parameters gets label + "2".
        if (target == null && tab != null && tab.getModel() instanceof UBehavioralFeature) {
            UBehavioralFeature feature = (UBehavioralFeature) tab.getModel();
            if (!CreateAttributeFromPropViewCommand.run(store -> new JSimpleParameter(store).createParameter(feature,
                    JomtUtilities.getAttrDefType(), CreateAttributeFromPropViewCommand.label("uml.parameter.label")
                            + feature.getParameters().size()))) {
                setEndState(FAIL_END);
            }
            // This path redraws the diagrams whether or not the creation succeeded.
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        // With a selected parameter, the new one takes its type and joins its operation. A
        // parameter with no operation fails before anything is made.
        if (target == null || target.getBehavioralFeature() == null
                || !CreateAttributeFromPropViewCommand.run(store -> new JSimpleParameter(store).createParameter(
                        target.getBehavioralFeature(), target.getType(),
                        CreateAttributeFromPropViewCommand.label("uml.parameter.label")
                                + target.getBehavioralFeature().getParameters().size()))) {
            setEndState(FAIL_END);
        }
    }
}
