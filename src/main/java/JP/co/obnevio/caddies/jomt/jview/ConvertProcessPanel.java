package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * Panel for converting processes.
 */
public class ConvertProcessPanel extends TopicConvertPanel {

    /**
     * Create a new ConvertProcessPanel.
     * @param processList List of ProcessEntries
     */
    public ConvertProcessPanel(List processList) {
        super(processList);
    }

    @Override
    protected void initKindItems() {
        // The kind labels are read from settings under this convert key.
        kindItems = loadKindLabels("ui.process_box_usecase_convert.kind");
    }
}
