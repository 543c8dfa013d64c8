package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択されたテンプレートパラメータの隣に新しいものを作る。
 */
public class CreateTemplateParameterFromPropViewCommand extends Command {

    private UTemplateParameter target;
    private boolean before = false;

    /**
     * before true puts the new parameter ahead of target, false after it.
     */
    public void setTarget(UTemplateParameter target, boolean before) {
        this.target = target;
        this.before = before;
    }

    @Override
    public void execute() {
        // the tab's Add... button: a new template parameter at the end of the tab's class
        UClassifier owner = CreateAttributeFromPropViewCommand.tabClass(event);
        if (target == null && owner != null) {
            if (!CreateAttributeFromPropViewCommand.run(store -> new CreateTemplateParameterCommand().createParameter(store, owner))) {
                setEndState(FAIL_END);
            }
            // Diagrams are redrawn whether or not the creation succeeded.
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        // Also reached with no target and no tab class: null is no UClassifierTemplateParameter,
        // so the command fails. The counter is the same one CreateTemplateParameterCommand uses.
        if (!(target instanceof UClassifierTemplateParameter) || !CreateAttributeFromPropViewCommand.run(store ->
                new SimpleClassifierTemplateParameter(store).createBrotherParameter((UClassifierTemplateParameter) target,
                        CreateAttributeFromPropViewCommand.label("uml.template_parameter.label")
                                + CreateAttributeFromPropViewCommand.project().templateParameterNum++, before))) {
            setEndState(FAIL_END);
        }
    }
}
