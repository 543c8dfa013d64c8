/*
 * Text area that keeps a selected flag for Selectable and, each time applyFont runs, attaches a
 * popup-menu mouse listener shared by all instances after the superclass has applied the font.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.TextFieldFocusListener;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import java.awt.event.MouseListener;

public class SelectableItem extends unnamed.FocusTextArea
        implements Selectable {
    
    static {
        // Sets the inherited static focusListener, shared with the superclass and its other
        // subclasses, to run the validation update command.
        focusListener = new TextFieldFocusListener(
                ValidationCommands.getUpdateCommandName());
    }
    
    private boolean selected;
    
    private static final MouseListener mouseListener = 
        new TextPopupMenuListener();
    
    public SelectableItem() {
        super();
    }
    
    
    public SelectableItem(int rows, int cols) {
        super(rows, cols);
    }
    
    
    
    @Override
    public void setSelected(boolean f) {
        this.selected = f;
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }
    
    
    
    @Override
    protected void applyFont() {
        super.applyFont();
        addMouseListener(mouseListener);
    }
    
}
