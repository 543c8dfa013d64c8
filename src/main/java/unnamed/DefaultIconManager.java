/*
 * A singleton that turns an icon description into a Swing icon. It reads an image key from a
 * message bundle and loads that key through JomtUtilities2. The one shared instance is built when
 * the class loads and is handed out by getInstance.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import com.fenralia.jude.api.inf.view.IIconManager;
import com.fenralia.jude.api.inf.view.IconDescription;

import javax.swing.Icon;

/**
 * デフォルトのアイコンを取得する PROJECT_VIEW と DIAGRAM_EDITOR の場合のみ対応
 */
public class DefaultIconManager implements IIconManager {
	//	IIconManagerのインスタンス
	private static IIconManager instance = new DefaultIconManager();

	/**
	 * The constructor is private, so the eagerly built instance stays the only one.
	 */
	private DefaultIconManager() {
	}
	/**
	 * インスタンス取得
	 * @return　インスタンス
	 */
	public static IIconManager getInstance() {
		return instance;
	}
	/**
	 * アイコンの取得
	 * @return アイコン
	 */
	@Override
	public Icon getIcon(IconDescription d) {
		Icon icon = null;
		// Description types other than these two cases skip the switch, so null is returned.
		switch (d.getType()) {
		case PROJECT_VIEW:
			// For the project view, the description itself is the bundle key.
			String key = MessageBundles.getProjectViewProps().getString(
					d.getDescription());
			if(key==null) return null;
			icon = JomtUtilities2.getIcon(key);
			break;
		case DIAGRAM_EDITOR:
			// For a diagram-editor description X, the bundle key is
			// diagramview.popupmenu.mm_X.image, and the value stored there is the icon key.
			String key2 = MessageBundles.getDiagramEditorProps().getString(
					"diagramview.popupmenu.mm_" + d.getDescription() + ".image");
			if(key2==null) return null;
			icon = JomtUtilities2.getIcon(key2);
			break;
		}
		return icon;
	}
}
