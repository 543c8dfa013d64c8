/*
 * Editable combo box that sets up the validation update action and attaches one shared popup-menu
 * mouse listener to the component that edits its text. The listener is attached after the
 * superclass init and again whenever a new editor is installed, so a replaced editor also gets the
 * popup.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import java.awt.event.MouseListener;

import javax.swing.ComboBoxEditor;

public class CharSetComboBox extends unnamed.CompletingComboBox {
    private static final MouseListener mouseListener = 
            new TextPopupMenuListener();
    
    static {
        // actionListener is not declared here, so this assigns a static field inherited from the
        // superclass; loading this class replaces it for that superclass and its other subclasses
        // too.
        actionListener =  
            new unnamed.CommandAction(ValidationCommands.getUpdateCommandName()); 
    }
    
    public CharSetComboBox() {
        super();
    }
    
    public CharSetComboBox(Object[] items) {
        super(items);
    }
    
    @Override
    protected void init() {
        super.init();
        
        if (getEditor() != null &&  
            getEditor().getEditorComponent() != null) {
            
            getEditor().getEditorComponent().addMouseListener(
                mouseListener);
        }
    }
    
    @Override
    public void setEditor(ComboBoxEditor anEditor) {
        // The listener goes on the new editor's component before super.setEditor installs it; a
        // null editor, or one without a component, is passed on without a listener.
        if (anEditor != null && 
            anEditor.getEditorComponent() != null) {
        
            anEditor.getEditorComponent().addMouseListener(
                mouseListener);
        }
        
        super.setEditor(anEditor);
    }
    
}
