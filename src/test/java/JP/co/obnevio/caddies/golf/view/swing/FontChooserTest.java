package JP.co.obnevio.caddies.golf.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The font dialog (Format > Font): a size the user typed that is no number, with no size chosen in
 * the list, gives the default size.
 */
class FontChooserTest {

    @Test
    void aSizeThatIsNoNumberWithNoListChoiceGivesTheDefault() {
        FontChooser chooser = new FontChooser();
        chooser.init();
        chooser.getFontSizeList().clearSelection();
        chooser.getFontSizeField().setText("big");
        int size = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> chooser.getSelectedFont().getSize());
        assertEquals(12, size);
        assertEquals("12", chooser.getFontSizeField().getText());
    }
}
