/*
 * Stand-in for the JDK's Windows look and feel (a host component absent from this platform's JDK).
 * Only the type is used (instanceof checks). Like the real one off Windows, it reports itself as
 * unsupported, so UIManager refuses to install it; otherwise it is the Metal look and feel.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

@SuppressWarnings("serial")
public class WindowsLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Windows";
    }

    @Override
    public String getID() {
        return "Windows";
    }

    @Override
    public boolean isNativeLookAndFeel() {
        // False even on Windows, unlike the JDK's.
        return false;
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        return false;
    }
}
