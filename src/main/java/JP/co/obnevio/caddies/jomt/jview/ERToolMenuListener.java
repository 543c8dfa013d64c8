/*
 * Enables or disables the entries of the ER tool menu each time it opens. The decision uses the
 * current target name, whether a project model is open and whether an ER datatype model exists.
 * Only the target names Y and P can enable anything.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.CommandAction;

/*
 * [ERツールメニューのdisable.enableを行う]
 */
public class ERToolMenuListener implements MenuListener {


	public ERToolMenuListener(){
	}
	
	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuSelected(MenuEvent e){
		String convCmd = MessageBundles.getManagementWindowProps().getMessage("managementview.menu.tool.convert_uml_to_er.action");
		boolean isModelOpen = hasOpenModel();
		JMenu menu = (JMenu)e.getSource();
		Component[] mc = menu.getMenuComponents();
		for(int i=0;i<mc.length;i++){
			JMenuItem item = (JMenuItem)mc[i];
		
			ActionListener[] al = item.getActionListeners();
			String cmdName = "";
			// When an item has several CommandAction listeners, the last one's command is used. An
			// item with none keeps an empty name and falls to the else branch.
			for(int j=0;j<al.length;j++){
			    ActionListener cmd = al[j];
			    if(!(cmd instanceof CommandAction)){
			        continue;
				}
			    cmdName = ((CommandAction)cmd).getActionCommand();
			}
			if(cmdName.equals(convCmd)){
				//ModelをOpenしていない場合or 他のライセンス場合はdisabledに
				if(ModelQueries.getCurrentProjectModel() == null
					|| !(MessageBundles.getTargetName().equals("Y") 
							|| MessageBundles.getTargetName().equals("P"))){
					item.setEnabled(false);
				}else{
					item.setEnabled(true);
				}
			} else {
				// Example: with target Y, a project open and no ER datatype model, the UML-to-ER
				// conversion is enabled and every other item is disabled.
				if(!(MessageBundles.getTargetName().equals("Y") 
						|| MessageBundles.getTargetName().equals("P"))){
					item.setEnabled(false);
				}else{
					item.setEnabled(isModelOpen);
				}
			}
		}
		
	}
	
	/** ERモデルを持っているかチェック */
	private boolean hasOpenModel(){
		if(ModelQueries.getCurrentERDatatypeModel()==null){
			return false;
		}
		return true;
	}
}
