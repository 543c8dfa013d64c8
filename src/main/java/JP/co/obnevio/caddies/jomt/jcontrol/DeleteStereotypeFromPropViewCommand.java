package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.StereotypeCollection;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

import unnamed.ModelTab;

/**
 * プロパティビューのステレオタイプタブで削除ボタンを押したとき、選ばれているステレオタイプを
 * タブの要素から外す。
 */
public class DeleteStereotypeFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    private UModelElement owner;

    @Override
    protected Iterator selected() {
        StereotypeCollection panel = tab(event, StereotypeCollection.class);
        ModelTab modelTab = tab(event, ModelTab.class);
        owner = modelTab == null ? null : modelTab.getModel();
        return panel == null || owner == null ? null : panel.stereotypeIterator();
    }

    @Override
    protected void delete(UElement element) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(owner)).removeStereotype((UStereotype) element);
    }
}
