package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ProvidedInterfacePanel;

/**
 * プロパティビューの提供インタフェースタブで削除ボタンを押したとき、ポートから選ばれているインタフェースへの
 * 実現をモデルから削除する。インタフェースそのものは残す。
 */
public class DeleteProvidedInterfaceFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    protected UModelElement port;

    @Override
    protected Iterator selected() {
        ProvidedInterfacePanel panel = tab(event, ProvidedInterfacePanel.class);
        port = panel == null ? null : panel.getModel();
        return panel == null ? null : panel.getSelectedInterfaces().iterator();
    }

    /** 消す依存の種類（提供インタフェースは実現） */
    protected boolean matches(UDependency dependency) {
        return ClassifierUtil.isRealizeDependency(dependency);
    }

    @Override
    protected void delete(UElement element) throws Exception {
        for (Object o : new ArrayList(port.getClientDependencys())) {
            UDependency dependency = (UDependency) o;
            if (dependency instanceof UUsage && matches(dependency) && dependency.getSupplier().contains(element)) {
                SimpleUmlUtil.getSimpleUml(dependency).remove();
            }
        }
    }
}
