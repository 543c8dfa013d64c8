/*
 * JTextArea with its own undo and redo lists. A document listener fills the lists and a key
 * handler acts on them, and both are attached once the document exists after super().
 * setTextRecorded lets a caller set text without leaving it undoable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UndoTextArea extends ScaledTextArea {

	List undoStack	= new ArrayList();
	List redoStack	= new ArrayList();
	
	/**
	 * コンストラクタ．
	 * 
	 */
	public UndoTextArea() {

        super();
        
		getDocument().addUndoableEditListener(new UndoAreaListener(this));
		
		addKeyListener(new UndoAreaKeyHandler(this));
	}
	
	public void setTextRecorded(String text, boolean recorded) {

	    super.setText(text);
	    
		// When not recorded, only the single most recent undo entry is removed.
		if ((!recorded) && (!this.undoStack.isEmpty())) {
			
	        this.undoStack.remove(this.undoStack.size() - 1);
		}
	}
}
