/*
 * Text field with undo and redo lists that a document listener fills and a Ctrl+Z or Ctrl+Y key
 * handler uses. setTextRecorded can remove the latest undo entry after setting text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class UndoTextField
  extends JTextField {

List undoStack	= new ArrayList();
List redoStack	= new ArrayList();
  
  public UndoTextField() {

    super();
    
    getDocument().addUndoableEditListener(new UndoFieldListener(this));
    
    addKeyListener(new UndoFieldKeyHandler(this));
  }
  
  public void setTextRecorded(String text,boolean recorded) {

    super.setText(text);
    
    // Only one entry, the newest, is dropped, and only when the list is not empty.
    if(recorded == false) {
      if(!this.undoStack.isEmpty()) {
        this.undoStack.remove(this.undoStack.size()-1);
      }
    }
  }
}
