package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * Dialog for converting processes.
 */
public class ConvertProcessBox extends FlowChartConvertDialog {

    /**
     * @param ownerFrame Owner Frame
     * @param processList List of ProcessEntries
     */
    public ConvertProcessBox(JFrame ownerFrame, List processList) {
        super(ownerFrame, processList);
    }

    /**
     * @param processList List of ProcessEntries
     */
    @Override
    protected void createConvertPanel(List processList) {
        // Called from the base constructor, so it must not rely on fields of this class being
        // initialized.
        convertPanel = new ConvertProcessPanel(processList);
    }
}
