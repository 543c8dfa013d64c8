/*
 * Stand-in for the JDK's Windows split pane UI (a host component absent from this platform's JDK):
 * the basic split pane UI, which the subclasses extend with their own divider.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Basic divider, unlike the JDK's Windows one.
 */
public class WindowsSplitPaneUI extends BasicSplitPaneUI {
}
