package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.ClassifierCollector;
import JP.co.obnevio.caddies.jomt.jview.PackageCollector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * パッケージのプロパティビューの子要素のタブで上へボタンを押したとき、選ばれている子要素（クラスや
 * パッケージ）をパッケージの中で一つ上へ移す。下へ移すコマンドは move だけを置き換える。
 */
public class UpChildrenElementsFromPropViewCommand extends Command {

    /** 子要素を一つ動かす */
    protected void move(SimplePackage owner, UModelElement element) {
        // The down command overrides only this.
        owner.upModelElement(element);
    }

    @Override
    public void execute() {
        // A missing tab, or a tab that is neither kind of collector, leaves element null and ends
        // in FAIL_END.
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        Iterator classifiers = tab instanceof ClassifierCollector ? ((ClassifierCollector) tab).getSelectedClassifiers() : null;
        Iterator packages = tab instanceof PackageCollector ? ((PackageCollector) tab).packageIterator() : null;
        // Selected classifiers come before packages, and only the first selected element is moved.
        UModelElement element = classifiers != null && classifiers.hasNext() ? (UModelElement) classifiers.next()
                : packages != null && packages.hasNext() ? (UModelElement) packages.next() : null;
        if (element == null || !CreateAttributeFromPropViewCommand.run(
                store -> move((SimplePackage) SimpleUmlUtil.getSimpleUml(tab.getModel()), element))) {
            setEndState(FAIL_END);
        }
    }
}
