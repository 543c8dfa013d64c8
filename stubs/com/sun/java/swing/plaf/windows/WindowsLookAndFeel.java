/*
 * Stand-in for the JDK's Windows look and feel (a host component absent from this platform's JDK).
 * Only the type is used (instanceof checks); it behaves as the cross-platform Metal look and feel.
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
        return false;
    }
}
