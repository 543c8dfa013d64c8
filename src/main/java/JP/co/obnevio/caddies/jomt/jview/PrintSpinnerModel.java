package JP.co.obnevio.caddies.jomt.jview;

/**
 * Spinner model for print settings; its behaviour is entirely that of StepSpinnerModel2.
 */
class PrintSpinnerModel extends StepSpinnerModel2 {
    PrintSpinnerModel(PrintTabPanel parent, int value, int min, int max, int stepSize) {
        super(parent, value, min, max, stepSize);
    }
}
