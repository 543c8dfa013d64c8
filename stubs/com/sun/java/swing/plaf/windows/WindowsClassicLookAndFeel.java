/*
 * Stand-in for the JDK's Windows classic look and feel (a host component absent from this platform's
 * JDK). Only the type is used (instanceof checks).
 */
package com.sun.java.swing.plaf.windows;

@SuppressWarnings("serial")
public class WindowsClassicLookAndFeel extends WindowsLookAndFeel {

    @Override
    public String getName() {
        return "Windows Classic";
    }
}
