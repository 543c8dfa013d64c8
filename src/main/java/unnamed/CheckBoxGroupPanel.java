package unnamed;

import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A group box whose heading is a check box: the box stands on top and the grouped options go into
 * the content panel below it, framed by an etched border.
 */
public class CheckBoxGroupPanel extends JPanel {
    private final JCheckBox checkBox;
    /**
     * Callers add the grouped options through getContentPanel.
     */
    private final JPanel contentPanel = new JPanel(new BorderLayout());

    public CheckBoxGroupPanel(JCheckBox checkBox) {
        super(new BorderLayout());
        this.checkBox = checkBox;
        add(checkBox, BorderLayout.NORTH);
        // Only the content panel is framed, so the check box stands above the etched border, not
        // inside it.
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        add(contentPanel, BorderLayout.CENTER);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }
}
