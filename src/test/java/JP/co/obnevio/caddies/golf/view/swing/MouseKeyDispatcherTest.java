package JP.co.obnevio.caddies.golf.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import unnamed.ComponentWrapper;
import unnamed.EventHandler;

/**
 * A view that lets go of its panel (a view or window closing) takes its mouse and key listeners
 * off and leaves the panel's contents in place.
 */
class MouseKeyDispatcherTest {

    @Test
    void removingTheViewKeepsThePanelsChildren() {
        JPanel panel = new JPanel();
        panel.add(new JLabel("Customer"));
        EventHandler view = new EventHandler();
        view.addComponent(new ComponentWrapper(panel));
        view.removeComponent();
        assertEquals(0, panel.getMouseListeners().length);
        assertEquals(1, panel.getComponentCount());
    }
}
