/*
 * Keeps a language menu's check marks in step with the current multi-language indicator each time
 * the menu opens, then passes the same event on to a MainMenuListener. Each item's action command
 * carries its alias after a percent sign.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.AliasResolver;

public class AliasMenuListener implements MenuListener{
	
    /**
     * Receives every menuSelected event after the check marks are set.
     */
    MainMenuListener mainListener;
    
    public AliasMenuListener(){
        mainListener =new MainMenuListener();
    }

    /**
     * メニューがキャンセルされたときに通知を受け取ります。
     * <p>
     * 本メソッドは使用していません。
     * </p>
     *
     * @param e イベント
     */
    @Override
    public void menuCanceled(MenuEvent e) {
    }

    /**
     * メニューが選択解除されたときに通知を受け取ります。
     * <p>
     * 本メソッドは使用していません。
     * </p>
     *
     * @param e イベント
     */
    @Override
    public void menuDeselected(MenuEvent e) {
    }

    /**
     * メニューが選択されたときに通知を受け取ります。
     *
     * @param e イベント
     */
    @Override
    public void menuSelected(MenuEvent e) {
        String ml = AliasResolver.getMultiLanguageIndicator();
        JMenu menu = (JMenu) e.getSource();
        Component[] components = menu.getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            JMenuItem item = (JMenuItem) components[i];
            
            String cmd = item.getActionCommand();
            String mlAlias = extractAlias(cmd);
            // Items whose alias differs from the indicator are cleared, so only the matching items
            // stay marked.
            item.setSelected(ml.equals(mlAlias));
        }
        mainListener.menuSelected(e);
    }
    private String extractAlias(String cmd){
    	// Returns the text after the first percent sign; for example "lang%ja" gives "ja", while
    	// "lang%" or a command without one gives an empty string.
    	int index = cmd.indexOf("%");
    	if(index==-1||index==(cmd.length()-1)){
    		return "";
    	} else {
    		return cmd.substring(index+1);
    	}
    }    
}
