/*
 * Text field that keeps a selected flag for Selectable and, after the superclass registers its
 * listeners, attaches a popup-menu mouse listener shared by all instances.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.TextFieldFocusListener;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import java.awt.event.MouseListener;

public class FileNameField extends unnamed.ActionTextField
        implements Selectable {
    
    static {
        // focusListener is an inherited static field, so this sets the validation-update focus
        // handler for the superclass and its other subclasses as well.
        focusListener = new TextFieldFocusListener(
                ValidationCommands.getUpdateCommandName());
    }
    
    private boolean selected;
    
    private static final MouseListener mouseListener = 
        new TextPopupMenuListener();
    public FileNameField() {
        super();
    }
    
    
    public FileNameField(int arg) {
        super(arg);
    }
    
    
    @Override
    public void setSelected(boolean flag) {
        this.selected = flag;
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }
    
    
    @Override
    protected void registerListeners() {
        super.registerListeners();
        addMouseListener(mouseListener);
    }
    
}
