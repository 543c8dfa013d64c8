package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.Command;

/**
 * 要求表で選ばれている要求の「元」を選ぶ一覧を開き、選んだ要素から要求への «trace» の依存関係を作る。
 * 「先」を選ぶコマンドは向きだけが逆になる。
 */
public class OpenRequirementSourceViewCommand extends Command {

    /** 選んだ要素が依存関係の依存元（client）なら true */
    protected boolean isSource() {
        return true;
    }

    /** 選べる要素: プロジェクトの名前のある分類子のうち、要求自身以外 */
    private static List candidates(UClassifier requirement) {
        List result = new ArrayList();
        for (Iterator it = MoveCommand.currentStore().getEntityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && o != requirement && ((UClassifier) o).getNameString().length() > 0
                    && o != ModelQueries.getCurrentProjectModel()) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    public void execute() {
        UClassifier requirement = CreateRequirementFromTableCommand.selectedRequirement();
        if (requirement == null || MoveCommand.currentStore() == null) {
            setEndState(FAIL_END);
            return;
        }
        List candidates = candidates(requirement);
        String[] names = new String[candidates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((UModelElement) candidates.get(i)).getNameString();
        }
        Object chosen = JOptionPane.showInputDialog(null, requirement.getNameString(), isSource() ? "Source" : "Target",
                JOptionPane.PLAIN_MESSAGE, null, names, null);
        int index = chosen == null ? -1 : Arrays.asList(names).indexOf(chosen);
        if (index < 0) {
            return;
        }
        UModelElement other = (UModelElement) candidates.get(index);
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleDependency sd = new SimpleDependency(store);
            if (isSource()) {
                sd.createDependency(other, requirement);
            } else {
                sd.createDependency(requirement, other);
            }
            sd.addStereotype("trace");
        })) {
            setEndState(FAIL_END);
        }
    }
}
