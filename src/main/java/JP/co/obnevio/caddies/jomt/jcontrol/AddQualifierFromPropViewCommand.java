package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;
import unnamed.QualifierPropertyPanel;

/**
 * 関連端のプロパティビューの限定子のタブで追加ボタンを押したとき、型のない新しい限定子を関連端に加え、
 * その行を選ぶ。名前は既定の名前に、それまでの限定子の数を付けたもの。
 */
public class AddQualifierFromPropViewCommand extends Command {

    @Override
    public void execute() {
        QualifierPropertyPanel tab = DeleteAttributeFromPropViewCommand.tab(event, QualifierPropertyPanel.class);
        UAssociationEnd end = tab != null && tab.getModel() instanceof UAssociationEnd ? (UAssociationEnd) tab.getModel() : null;
        // One-element array, so the lambda can hand out the new attribute. It is read only after
        // run succeeds.
        UAttribute[] created = new UAttribute[1];
        if (end == null || !CreateAttributeFromPropViewCommand.run(store -> {
            // The name is the label plus the count before adding. With two qualifiers already
            // present, the new one ends in 2.
            created[0] = new SimpleAttribute(store).createAttribute(null,
                    CreateAttributeFromPropViewCommand.label("uml.qualifier.label") + end.getQualifiers().size());
            ((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(end)).addQualifier(created[0]);
        })) {
            setEndState(FAIL_END);
        } else {
            // Selecting the new row happens only after the model change succeeded.
            tab.addAttribute(created[0]);
        }
    }
}
