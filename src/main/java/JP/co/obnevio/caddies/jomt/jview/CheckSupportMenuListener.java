/*
 * Re-evaluates the support-site menu entry each time its menu opens. The entry is found by
 * matching a CommandAction's action command against the command text from the management window
 * bundle, and it is enabled only for the target names U, P and Y.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.CommandAction;

/**
 *
 * サポートページを開くメニューが有効かどうかを指定します。
 *
 */
public class CheckSupportMenuListener implements MenuListener {
	public CheckSupportMenuListener(){
	}
	
	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}
	@Override
	public void menuSelected(MenuEvent e){
		String support = MessageBundles.getManagementWindowProps().getMessage("managementview.menu.help.jude_support_site.action");
		JMenu menu = (JMenu)e.getSource();
		Component[] components = menu.getMenuComponents();
		for(int i=0;i<components.length;i++){
			if(!(components[i] instanceof JMenuItem)){
				continue;
			}
			JMenuItem item = (JMenuItem)components[i];
			String cmdName = "";
			ActionListener[] al = item.getActionListeners();
			for(int j=0;j<al.length;j++){
				ActionListener cmd = al[j];
				if(!(cmd instanceof CommandAction)){
					continue;
				}
				cmdName = ((CommandAction)cmd).getActionCommand();
				// Items with no matching CommandAction keep whatever enabled state they already
				// had.
				if(cmdName.equals(support)){
					if(isSupportUser()==true){
						item.setEnabled(true);
					}else{
						item.setEnabled(false);
					}
				}
			}	
		}
	}
	//サポートデータを表示できるユーザーか否か
	private boolean isSupportUser(){
		String target = MessageBundles.getTargetName();
		// The comparison is case-sensitive, so only exactly U, P or Y count.
		if(target.equals("U") 
				|| target.equals("P")
				|| target.equals("Y")){
			return true;
		} else {
			return false;
		}
	}

}
