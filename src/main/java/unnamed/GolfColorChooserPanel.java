package unnamed;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * The one panel of the application's colour chooser dialog: a palette of swatches; a click puts
 * the swatch's colour into the chooser's selection model.
 */
public class GolfColorChooserPanel extends AbstractColorChooserPanel implements ActionListener {

    /**
     * Four levels per channel give 4 x 4 x 4 = 64 swatches.
     */
    private static final int[] LEVELS = { 0x00, 0x80, 0xc0, 0xff };

    private final ConfigReader resources;

    public GolfColorChooserPanel(ConfigReader resources, GolfProperties properties) {
        this.resources = resources;
    }

    /** Selects the colour in the chooser, as the dialog does before it shows. */
    public void setColor(Color color) {
        // Before the chooser installs a selection model there is none, and the call does nothing.
        if (color != null && getColorSelectionModel() != null) {
            getColorSelectionModel().setSelectedColor(color);
        }
    }

    @Override
    protected void buildChooser() {
        // LEVELS.length * 2 rows and columns gives 8 x 8 = 64 cells, one per swatch; the two
        // counts match only while LEVELS has four entries.
        setLayout(new GridLayout(LEVELS.length * 2, LEVELS.length * 2, 2, 2));
        for (int r : LEVELS) {
            for (int g : LEVELS) {
                for (int b : LEVELS) {
                    JButton swatch = new JButton();
                    swatch.setBackground(new Color(r, g, b));
                    // Opaque so the button paints its background, the colour actionPerformed reads
                    // back as the pick.
                    swatch.setOpaque(true);
                    swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
                    swatch.setPreferredSize(new Dimension(16, 16));
                    swatch.addActionListener(this);
                    add(swatch);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setColor(((JButton) e.getSource()).getBackground());
    }

    @Override
    public void updateChooser() {
        repaint();
    }

    @Override
    public String getDisplayName() {
        return resources.getString("ui.dialog.color_chooser.title");
    }

    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }

    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }
}
