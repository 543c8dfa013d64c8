/*
 * A matrix cell presentation whose model must be a hidden dependency, with that dependency's
 * matrix value as its name. validate reports any other model through errorMsg. getName and
 * toString show the matrix value, or the label as a fallback. setModel takes null to detach the
 * model and hands any other model to the superclass.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class ValueCellPresentation extends CellPresentation implements IValueCellPresentation {
	private static final long serialVersionUID = -770081332495230595L;

    @Override
    public void validate(JomtEntityStore entityStore) {
        super.validate(entityStore);
        
        // A null model passes. Problems are recorded with errorMsg after the superclass checks,
        // not thrown.
        if (model != null) {
            if (!(model instanceof UDependency)) {
                errorMsg(this, "invalid model : model is not dependency");
            
            } else {
                if (!ERModelUtils.isHideDependency((UDependency)model)) {
                    errorMsg(this, "invalid model : dependency is not hidden");
                }
            }
        }
    }
    
	@Override
	public String getName() {
    	// Falls back to the label when the model is absent or is not a hidden dependency.
    	if (model instanceof UDependency && ERModelUtils.isHideDependency((UDependency)model)) {
    		return ERModelUtils.getMatrixValue((UDependency)model);
    	}
    	return getLabel();
	}

    @Override
    public String toString() {
        return getName();
    }

    /**
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation#setDiagram(UDiagram)
	 */
	@Override
	public void setDiagram(UDiagram diagram) {
		// Marks the presentation changed and stores the diagram with no further checks.
		setChanged();
		this.diagram = diagram;
	}

	@Override
	public boolean isSupportedStyleKey(String key) {
    	boolean result = false;
        // Only the fill color and font styles are supported. The key must not be null.
        if (key.equals("fill.color") || key.equals("font")) {
            result = true;
        }
        return result;
    }

	@Override
	public void setModel(UModelElement aModel) throws IllegalModelTypeException {
        // A null model detaches: observation stops only if a model was set, and then the field is
        // cleared without the superclass checks. A non-null model goes to super.setModel, which
        // declares IllegalModelTypeException.
        if(aModel == null){
        	if(this.model != null){
                stopObserveModel();            
            }
            setChanged();
            this.model = aModel;
        } else {
            super.setModel(aModel);
        }
    }
	
}
