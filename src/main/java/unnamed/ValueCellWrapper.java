/*
 * Wraps a matrix value cell whose name is a CRUD string built from the letters C, R, U and D, and
 * exposes each letter as a boolean flag along with the cell's color and fill style. The flag
 * setters rebuild the string with buildCrudString and send it through applyCrudLabel, the same
 * path setLabel uses. applyCrudLabel validates the text, finds the cell's row and column and
 * writes it with UpdateMatrixValueCommand. Edits need a non-J edition and a writable presentation,
 * and they run without opening their own transaction.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IValueCell;

import java.awt.Color;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueCellWrapper extends PresentationWrapper implements IValueCell {

    
    IValueCellPresentation valueCellPresentation;

	public ValueCellWrapper(IValueCellPresentation presentation) {
		super(presentation);
		this.valueCellPresentation = presentation;
	}

    @Override
    public String getValue() {
        return presentation.getName();
    }

    @Override
    public boolean isCreate() {
		// Each flag test is a case-sensitive search of the current name, so a cell named CR
		// reports create and read but not update or delete.
		if (presentation.getName().indexOf("C") != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isRead() {
		if (presentation.getName().indexOf("R") != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isUpdate() {
		if (presentation.getName().indexOf("U") != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isDelete() {
		if (presentation.getName().indexOf("D") != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Color getColor() {
		// When no color value is stored, the result is null rather than a default color.
		IColorValue cv = PresentationShapeChecks
				.getPresentationColorValue((IValueCellPresentation) presentation);
		if (cv == null) {
			return null;
		}
		return cv.getColor();
	}

	@Override
	public void setColor(Color color) throws InvalidEditingException {
		this.assertEditingAvailable();
		checkNotReadOnly();
		
		// A BadTransactionException becomes badTransaction; any other failure is logged and
		// rethrown as hasException with its message.
		try {
			PresentationShapeChecks.setPresentationColorValue(
					(IValueCellPresentation) this.presentation,
					GraphicsFactory.getInstance().createPaint(color));
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			log.error("error has occurred.", e);
			throw new InvalidEditingException("hasException", e
					.getMessage());
		}

	}

	@Override
	public void setCreate(boolean newValue) throws InvalidEditingException {
		setCrudFlag('C', newValue);
	}

	@Override
	public void setDelete(boolean newValue) throws InvalidEditingException {
		setCrudFlag('D', newValue);
	}

	@Override
	public void setRead(boolean newValue) throws InvalidEditingException {
		setCrudFlag('R', newValue);
	}

	@Override
	public void setUpdate(boolean newValue) throws InvalidEditingException {
		setCrudFlag('U', newValue);
	}

	/**
	 * Computes the new CRUD text for one flag and sends it through the same validation and update
	 * path as setLabel.
	 */
	private void setCrudFlag(char flagName, boolean newValueFlag) throws InvalidEditingException {
        String oldText = this.buildCrudString(flagName, newValueFlag);

        applyCrudLabel(oldText);

    }

	/**
	 * Scans the visible rows, then the columns within each row, and returns the first position
	 * holding this exact cell object by identity, or null if the cell is not shown.
	 */
	private int[] findCellPosition(UMatrixDiagram diagram) {
		int rows = diagram.getShowRowCount();
		int cols = diagram.getShowColumnCount();

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				if (diagram.getShowValueCell(row, col) == valueCellPresentation) {
					return new int[] { row, col };
				}
			}
		}
		return null;
	}
	
    /**
     * Adding a missing flag rebuilds the string in fixed CRUD order from the letters present plus
     * the new one, so setting C on RD gives CRD. Clearing a present flag removes it, so clearing R
     * on CRD gives CD. If the flag is already in the requested state, the text comes back
     * unchanged.
     */
    private String buildCrudString(char flagName, boolean newValueFlag){
        String oldText = valueCellPresentation.getName();
		boolean contains = oldText.indexOf(flagName) == -1 ? false : true;

		if (newValueFlag && ! contains) {
			
			StringBuilder tempText = new StringBuilder();
			String crudStr = "CRUD";
			for (int i = 0; i < crudStr.length(); i++) {
				char ch = crudStr.charAt(i);
				if (ch == flagName || oldText.indexOf(ch) != -1) {
					tempText.append(ch);
				}
			}
			oldText = tempText.toString();
		} else if (! newValueFlag && contains) {
			oldText = oldText.replace(String.valueOf(flagName), "");
		}
        
        return oldText;
    }

    @Override
    public IElement getModel() {
        return null;
    }

    @Override
    public void setLabel(String newName) throws InvalidEditingException {
        applyCrudLabel(newName);
    }
    /**
     * Validation works on an upper-cased copy: each character must be C, R, U or D and occur
     * exactly once, so cr passes while CC or CX throw invalidCRUDValue. An empty string passes
     * validation. The edition and read-only checks run only after validation.
     */
    private void applyCrudLabel(String newName) throws InvalidEditingException{
        String newNameUpperCase = newName.toUpperCase();
        char[] nameAsChars = newNameUpperCase.toCharArray();
        
        for (int i=0; i <nameAsChars.length; i++){
            char ch = nameAsChars[i];
            if (!(ch == 'C') && !(ch == 'R') && !(ch == 'U') && !(ch == 'D')){
                throw new InvalidEditingException("invalidCRUDValue",
                        "Value set for CRUD is invalid" );
            }
            
            int countDuplication = 0;
            for (int j=0; j < nameAsChars.length; j++){
                if (ch == nameAsChars[j]){
                    countDuplication++;
                }
            }
            
            if (countDuplication != 1){
                throw new InvalidEditingException("invalidCRUDValue",
                        "Value set for CRUD is invalid" );
            }
        }
        
        this.assertEditingAvailable();
        checkNotReadOnly();

        UMatrixDiagram diagram = (UMatrixDiagram) valueCellPresentation.getDiagram();
        // A cell that is not found among the visible cells, or that MatrixUtilities reports as
        // automatic, is left unchanged without an error.
        int[] cell = findCellPosition(diagram);
        // Not found?

        if(cell == null){
        	return;	 
        }
        
        if (MatrixUtilities.isAutoCell(diagram, cell[0], cell[1])) {
			return;
		}
        // Writes the given text to the single found cell without opening a transaction. A
        // BadTransactionException becomes badTransaction, and other failures are logged and
        // rethrown as hasException.
        try {
            UpdateMatrixValueCommand cmd;
            cmd = new UpdateMatrixValueCommand();
            cmd.setUseTransaction(false);
            cmd.setDiagram(diagram);
            cmd.setCells(new int[][] {{cell[0], cell[1]}});
            cmd.setValues(new String[] {newName});
            cmd.execute();
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            log.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }

    }

    @Override
    public HashMap getProperties() {
        // Only fill.color is requested, so the map has at most one entry.
        final HashMap properties = new HashMap();
        putStyleProperty(properties, "fill.color");
        return properties;
    }
    
    /**
     * Copies one style entry in its string form and leaves the key out when the style map has no
     * value for it.
     */
    private void putStyleProperty(HashMap properties, String styleName) {
        final Object styleValue = presentation.getStyleMap().get(styleName);
        if (styleValue != null) {
            properties.put(styleName, styleValue.toString());
        }
    }

    private static final Logger log = LoggerFactory
			.getLogger(ValueCellWrapper.class);
}
