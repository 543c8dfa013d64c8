/*
 * Spinner model that snaps a value lying off the step grid to the next or previous step multiple
 * before stepping normally. The constructor that is used sets numberType, which picks int or
 * double arithmetic. Once the value is a multiple of the step, SpinnerNumberModel's own next and
 * previous values apply.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.SpinnerNumberModel;

class StepSpinnerModel extends SpinnerNumberModel{
	String numberType = "";

	public StepSpinnerModel(MindmapStylePanel panel, int value, int minimum, int maximum, int stepSize) {
		super(value, minimum, maximum, stepSize);
		numberType = "int";
	}



	public StepSpinnerModel(MindmapStylePanel panel, double value, double minimum, double maximum, double stepSize) {
		super(value, minimum, maximum, stepSize);
		numberType = "double";
	}

	@Override
	public Object getNextValue() {
		if (numberType.equals("int")) {
			// For example, with value 7 and step 5, 7 % 5 is 2, so next is 5 * ceil(1.4) = 10
			// instead of 12.
			if (getNumber().intValue() % getStepSize().intValue() != 0) {
				int value = getStepSize().intValue() * ((int) Math.ceil(getNumber().doubleValue() / getStepSize().doubleValue()));
				return new Integer(value);
			}
		} else if (numberType.equals("double")) {
			if (getNumber().doubleValue() % getStepSize().doubleValue() != 0) {
				double value = getStepSize().doubleValue() * ((int) Math.ceil(getNumber().doubleValue() / getStepSize().doubleValue()));
				return new Double(value);
			}
		}
		return super.getNextValue();
	}

	@Override
	public Object getPreviousValue() {
		if (numberType.equals("int")) {
			if (getNumber().intValue() % getStepSize().intValue() != 0) {
				// With the same value 7 and step 5, previous is 5 * floor(1.4) = 5 instead of 2.
				int value = getStepSize().intValue() * ((int) Math.floor(getNumber().doubleValue() / getStepSize().doubleValue()));
				return new Integer(value);
			}
		} else if (numberType.equals("double")) {
			if (getNumber().doubleValue() % getStepSize().doubleValue() != 0) {
				double value = getStepSize().doubleValue() * ((int) Math.floor(getNumber().doubleValue() / getStepSize().doubleValue()));
				return new Double(value);
			}
		}
		return super.getPreviousValue();
	}
}
