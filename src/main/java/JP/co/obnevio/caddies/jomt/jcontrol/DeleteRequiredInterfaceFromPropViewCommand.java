package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import java.util.Iterator;

import unnamed.RequiredInterfacePanel;

/**
 * プロパティビューの要求インタフェースタブで削除ボタンを押したとき、ポートから選ばれているインタフェースへの
 * 使用依存をモデルから削除する。インタフェースそのものは残す。
 */
public class DeleteRequiredInterfaceFromPropViewCommand extends DeleteProvidedInterfaceFromPropViewCommand {

    @Override
    protected Iterator selected() {
        RequiredInterfacePanel panel = tab(event, RequiredInterfacePanel.class);
        port = panel == null ? null : panel.getModel();
        return panel == null ? null : panel.getSelectedInterfaces().iterator();
    }

    @Override
    protected boolean matches(UDependency dependency) {
        return ClassifierUtil.isUseDependency(dependency);
    }
}
