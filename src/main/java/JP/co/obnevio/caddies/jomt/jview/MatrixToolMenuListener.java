/*
 * Enables or disables every item of a menu each time the menu opens, depending on whether the
 * current project holds at least one matrix diagram. menuSelected gets that flag from
 * hasMatrixDiagram, which reads the shared AppState project context and the MessageBundles target
 * name. The cancel and deselect callbacks do nothing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.CommandAction;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * マトリクスツールメニューを選択したときに呼び出されるリスナです。
 *
 */
public class MatrixToolMenuListener implements MenuListener {

	/**
	 * コンストラクタ
	 */
	public MatrixToolMenuListener() {
		super();
	}

	/**
	 * メニューがキャンセルされたときに呼び出されます。
	 */
	@Override
	public void menuCanceled(MenuEvent e) {
	}

	/**
	 * メニュー選択が解除されると呼び出されます。
	 */
	@Override
	public void menuDeselected(MenuEvent e) {
	}

	/**
	 * メニューが開かれると呼び出されます。
	 */
	@Override
	public void menuSelected(MenuEvent e) {

		// プロジェクト配下にMatrixが１つでも存在すれば　true　をとる
		// プロジェクトを作成している場合のみ、メニューを選択可能とする。
		boolean enabled = hasMatrixDiagram();

		// The event source is taken to be the JMenu this listener is registered on, and its items
		// are re-evaluated on every opening.
		JMenu menu = (JMenu) e.getSource();
		Component[] c = menu.getMenuComponents();
		for (int i = 0; i < c.length; i++) {
			// Every menu component must be a JMenuItem, or this cast throws ClassCastException.
			JMenuItem item = (JMenuItem) c[i];
			String commandName = "";
			ActionListener[] s = item.getActionListeners();
			for (int j = 0; j < s.length; j ++) {
				if (s[j] instanceof CommandAction) {
					((CommandAction) s[j]).getActionCommand();
				}
			}

			// All items get the same flag, whatever their command.
			item.setEnabled(enabled);
		}

	}

	private boolean hasMatrixDiagram(){

		// With no project context or no current project, every item is disabled.
		if(AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null){
			return false;
		}

		// 種別が Y でも P でも無い場合は false
		if(!(MessageBundles.getTargetName().equals("Y") || MessageBundles.getTargetName().equals("P")) ){
			return false;
		}
        // Only target names Y or P reach this scan. It stops at the first UMatrixDiagram, so an
        // empty diagram list gives false.
        List ds = ModelQueries.getDiagrams(AppState.projectContext.getCurrentProject().doc);
        for (int i = 0; i < ds.size(); i ++) {
            if ((UDiagram) ds.get(i) instanceof UMatrixDiagram) {
                return true;
            }
        }
        return false;

	}

}
