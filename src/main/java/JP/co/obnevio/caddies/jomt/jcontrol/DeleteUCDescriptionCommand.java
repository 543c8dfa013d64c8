package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Command;

/**
 * ユースケース記述を削除する: ユースケースのタグ付き値のうち、適用中のテンプレートの項目にあたるものを外す。
 * 対象のユースケースは getUseCase が返す。
 */
public class DeleteUCDescriptionCommand extends Command {

    private UUseCase useCase;

    public void setUseCase(UUseCase useCase) {
        this.useCase = useCase;
    }

    public UUseCase getUseCase() {
        return useCase;
    }

    @Override
    public void execute() {
        UUseCase target = getUseCase();
        UCDescriptionTemplate template = UCDescriptionTemplate.getAppliedTemplate();
        if (target == null || template == null || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(target);
            for (Iterator it = new ArrayList(target.getTaggedValue()).iterator(); it.hasNext();) {
                String tag = ((UTaggedValue) it.next()).getTag().body;
                if (template.hasTag(tag)) {
                    sm.removeTaggedValue(tag);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
