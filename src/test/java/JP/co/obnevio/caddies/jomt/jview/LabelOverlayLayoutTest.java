package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Job 22: the Hyperlink tab's Name cell (HyperlinkCellRenderer) keeps a link's name on its row
 * beside the link's icon, also when the column is narrower than both.
 */
class LabelOverlayLayoutTest {

    @Test
    void nameStaysBesideTheIconInANarrowCell() {
        // the cell as HyperlinkCellRenderer builds it
        JLabel cell = new JLabel();
        // The layout receives the gaps of MarkerConstant, as the renderer passes them.
        cell.setLayout(new LabelOverlayLayout(MarkerConstant.HORIZONTAL_GAP, MarkerConstant.VERTICAL_GAP));
        JLabel icon = new JLabel(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
        JLabel text = new JLabel("requirements-notes.txt");
        cell.add(icon);
        cell.add(text);

        // 60 wide is narrower than the icon's 16 plus the whole name.
        cell.setSize(60, 16);
        // The cell is never shown, so the layout is run directly.
        cell.doLayout();

        // y 0 keeps the name on the icon's row instead of moving it below.
        assertEquals(0, text.getY());
        assertEquals(16, text.getX());
        // The name takes the rest of the width, 60 - 16 = 44, and is clipped there.
        assertEquals(44, text.getWidth());
    }
}
