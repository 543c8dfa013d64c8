/*
 * Static helpers for keyboard input. They test key events against the arrow keys and turn a
 * configured preference string into a key code or modifier mask through KeyStroke.getKeyStroke.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStrokes {

    private static final Logger logger = LoggerFactory.getLogger(KeyStrokes.class);

    /**
     * Returns true for any of the four direction tests below, not just up.
     */
    public static boolean isUpOrArrowKey(KeyEvent event) {
        if (isUpKey(event) || isDownKey(event)
        || isLeftKey(event) || isRightKey(event)) {
            return true;
        }
        return false;
    }

    public static boolean isUpKey(KeyEvent event) {
        // Each direction test matches either the standard virtual key code or one extra key
        // character, so either input counts as that direction.
        return event.getKeyCode() == KeyEvent.VK_UP || event.getKeyChar() == 'à';
    }

    public static boolean isDownKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyChar() == 'á';
    }

    public static boolean isLeftKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyChar() == 'â';
    }

    public static boolean isRightKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyChar() == 'ã';
    }

    public static int getKeyCode(ConfigReader config, String preference) {
        // The property read without the extra flag is tried first. A string KeyStroke cannot parse
        // gives null here, which leads to the fallback read below.
        KeyStroke stroke = KeyStroke.getKeyStroke(config.getProperty(preference));
        if (stroke != null) {
            return stroke.getKeyCode();
        }

        // invalid key define
        stroke = KeyStroke.getKeyStroke(config.getProperty(preference, false));
        // The fallback uses the value read with the false flag. If that also does not parse, a
        // debug message naming the preference is printed before the key code is read.
        if (stroke == null) {
            DebugFlags.debugPrint(preference+" defined wrong key");
        }
        return stroke.getKeyCode();
    }

    public static int getModifiers(ConfigReader config, String preference) {
        // Uses the same two-step lookup as getKeyCode but returns the modifier mask of the parsed
        // stroke.
        KeyStroke stroke = KeyStroke.getKeyStroke(config.getProperty(preference));
        if (stroke != null) {
            return stroke.getModifiers();
        }

        // invalid key define
        stroke = KeyStroke.getKeyStroke(config.getProperty(preference, false));
        if (stroke == null) {
            DebugFlags.debugPrint(preference+" defined wrong key");
        }
        return stroke.getModifiers();
    }
}
