package JP.co.obnevio.caddies.jomt.jview;

/**
 * Spinner model for print settings; its behaviour is entirely that of IntegerStepSpinnerModel.
 */
class PrintSpinnerModel extends IntegerStepSpinnerModel {
    PrintSpinnerModel(PrintTabPanel parent, int value, int min, int max, int stepSize) {
        super(parent, value, min, max, stepSize);
    }
}
