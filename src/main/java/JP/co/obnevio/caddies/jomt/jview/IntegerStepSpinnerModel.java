/*
 * Integer spinner model that first moves a value that is off the step grid onto the grid, then
 * steps normally.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.SpinnerNumberModel;

class IntegerStepSpinnerModel extends SpinnerNumberModel {
    public IntegerStepSpinnerModel(PrintTabPanel parent, int value, int min, int max, int stepSize) {
        super(value, min, max, stepSize);
    }

    // snaps a value off the step grid to the next multiple of the step size
    @Override
    public Object getNextValue() {
        // With step 5 and value 7, 7 % 5 is 2, so the result is 5*ceil(1.4) = 10; values on the
        // grid use the superclass, which adds the step within min and max.
        if (getNumber().intValue() % (getStepSize().intValue()) != 0) {
            int value =
                getStepSize().intValue() *
                (int)Math.ceil(getNumber().doubleValue() /
                               getStepSize().doubleValue());
            return new Integer(value);
        }
        return super.getNextValue();
    }

    /**
     * Mirrors getNextValue downwards: with step 5, value 7 gives 5*floor(1.4) = 5, while a value
     * of 10 on the grid defers to the superclass and gives 5.
     */
    @Override
    public Object getPreviousValue() {
        if (getNumber().intValue() % (getStepSize().intValue()) != 0) {
            int value =
                getStepSize().intValue() *
                (int)Math.floor(getNumber().doubleValue() /
                                getStepSize().doubleValue());
            return new Integer(value);
        }
        return super.getPreviousValue();

    }


}
