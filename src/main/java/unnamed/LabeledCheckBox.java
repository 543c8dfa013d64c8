/*
 * Check box that fires the shared update command on every action event, through one static
 * listener object that both constructors register and getActionListener exposes.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import javax.swing.JCheckBox;

public class LabeledCheckBox extends JCheckBox {

    private static CommandAction actionListener =
        new CommandAction(ValidationCommands.getUpdateCommandName());    

    public LabeledCheckBox() {
        super();
        initListener();
    }

    public LabeledCheckBox(String text) {
        super(text);
        initListener();
    }
    
    private void initListener() {
        addActionListener(actionListener);
    }
    
    public static CommandAction getActionListener() {
        return actionListener;
    }
 
}
