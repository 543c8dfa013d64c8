/*
 * Shows message and question dialogs built on JOptionPane, with buttons described by OptionChoice
 * values. For QUESTION_MESSAGE, showOptionMessage picks a button set from the option type, shows
 * it through showChoiceDialog, and maps the returned OptionChoice back to a JOptionPane result
 * code. Any other message type gets a titled dialog with a single OK button and always returns
 * YES_OPTION. Both dialog builders use OptionChoice labels as the option values, run setupButtons
 * over the dialog's component tree, and convert the clicked label back with OptionChoice.fromText.
 * Messages containing a link are rendered as HTML in a read-only editor pane.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.EnumSet;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDialogs {

    /**
     * The locale is read once when the class loads, and OptionChoice uses it to fetch its button
     * labels and mnemonics.
     */
    static final Locale defaultLocale = UIManager.getDefaults().getDefaultLocale();

    final static Logger logger = LoggerFactory.getLogger(MessageDialogs.class);

    private MessageDialogs() {}

    public static int showMessage(Component parentComponent, String message, String title, int messageType) {
        return showOptionMessage(parentComponent, message, title, messageType, JOptionPane.YES_NO_OPTION);
    }

    public static int showOptionMessage(Component parentComponent, String message, String title, int messageType, int optionType) {
        if (messageType == JOptionPane.QUESTION_MESSAGE) {
            EnumSet<OptionChoice> options = null;
            // Only these three option types are mapped to button sets.
            if (optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
                options = EnumSet.of(OptionChoice.YES, OptionChoice.NO, OptionChoice.CANCEL);
            } else if (optionType == JOptionPane.YES_NO_OPTION) {
                options = EnumSet.of(OptionChoice.YES, OptionChoice.NO);
            } else if (optionType == JOptionPane.OK_CANCEL_OPTION) {
                options = EnumSet.of(OptionChoice.OK, OptionChoice.CANCEL);
            }
            // YES is passed as both the default button and the focus target, so a set without YES,
            // such as OK and Cancel, gets neither.
            OptionChoice choice = showChoiceDialog(parentComponent, message, options, OptionChoice.YES, OptionChoice.YES, optionType);
            // The -2 result survives only if the choice matches none of the branches. OK maps to
            // YES_OPTION just as YES does.
            int result = -2;
            if (choice == OptionChoice.NULL) {
                result = JOptionPane.CLOSED_OPTION;
            } else if (choice == OptionChoice.YES  ||
                       choice == OptionChoice.OK) {
                result = JOptionPane.YES_OPTION;
            } else if (choice == OptionChoice.NO) {
                result = JOptionPane.NO_OPTION;
            } else if (choice == OptionChoice.CANCEL) {
                result = JOptionPane.CANCEL_OPTION;
            }
            return result;
        }
        showChoiceDialogWithTitle(parentComponent, message, title, EnumSet.of(OptionChoice.OK), OptionChoice.OK, OptionChoice.OK, messageType);
        // The result is YES_OPTION however the dialog was dismissed, including by closing its
        // window.
        return JOptionPane.YES_OPTION;
    }

    private static OptionChoice showChoiceDialog(Component parent, String message, EnumSet<OptionChoice> buttons, OptionChoice choice, OptionChoice focus, int optionType) {
        String[] buttonLabels = new String[buttons.size()];
        int i = 0;
        for (OptionChoice cmd : buttons) {
            buttonLabels[i++] = cmd.getText();
        }
        // Because string labels are passed as options, getValue later returns the clicked label
        // text, which fromText turns back into a choice.
        JOptionPane p = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, optionType, null, buttonLabels, focus);
        JDialog dialog;
        dialog = p.createDialog(parent, UIManager.getString("OptionPane.titleText", UIManager.getDefaults().getDefaultLocale()));
        setupButtons(dialog.getRootPane(), buttons, choice, focus);
        dialog.setVisible(true);
        dialog.dispose();
        Object selection = p.getValue();
        // A closed window leaves either null or the CLOSED_OPTION Integer as the value; both are
        // mapped to NULL.
        if (selection == null  ||  selection.equals(Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
            return OptionChoice.NULL;
        }
        return OptionChoice.fromText(selection.toString());
    }

    private static JOptionPane createOptionPane(String message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        // Only messages containing "<a href=" are converted. The pane's font is copied into inline
        // CSS so the HTML text looks like a plain message; for example, a plain 12 pt font gives
        // "font-weight:normal;font-size:12pt;".
        if (message.indexOf("<a href=") == -1) {
            return pane;
        }
        Font f = pane.getFont();
        StringBuffer msg = new StringBuffer("font-family:" + f.getFamily() + ";");
        msg.append("font-weight:" + (f.isBold() ? "bold" : "normal") + ";");
        msg.append("font-size:" + f.getSize() + "pt;");
        JEditorPane ed = new JEditorPane("text/html", "<html><body style=\"" + msg + "\">" + message + "</body></html>");
        ed.setEditable(false);
        // The editor pane is made non-focusable so that keyboard focus and Enter stay with the
        // dialog buttons.
        ed.setFocusable(false);
        applyPaneBackground(ed, pane.getBackground());
        ed.addHyperlinkListener(new HyperlinkOpener());
        pane.setMessage(ed);
        return pane;
    }

    private static void applyPaneBackground(JEditorPane pane, Color bg) {
        // Nimbus paints editor panes with its own background painter. Under Nimbus the painter is
        // therefore overridden per component, inheriting the other defaults; other looks and feels
        // need only setBackground.
        if (!"Nimbus".equals(UIManager.getLookAndFeel().getName())) {
            pane.setBackground(bg);
        } else {
            UIDefaults uid = new UIDefaults();
            uid.put("EditorPane[Enabled].backgroundPainter", bg);
            pane.putClientProperty("Nimbus.Overrides", uid);
            pane.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
            pane.setBackground(bg);
        }
    }

    private static OptionChoice showChoiceDialogWithTitle(Component parent, String message, String title, EnumSet<OptionChoice> buttons, OptionChoice choice, OptionChoice focus, int optionType) {
        String[] buttonLabels = new String[buttons.size()];
        int i = 0;
        for (OptionChoice cmd : buttons) {
            buttonLabels[i++] = cmd.getText();
        }
        // The optionType parameter here carries the caller's message type and becomes the pane's
        // message type, which selects the icon. The YES_NO option type has no effect on the
        // buttons because an explicit label array is given.
        JOptionPane p = createOptionPane(message, optionType, JOptionPane.YES_NO_OPTION, null, buttonLabels, focus);
        JDialog dialog;
        dialog = p.createDialog(parent, title);
        setupButtons(dialog.getRootPane(), buttons, choice, focus);
        dialog.setVisible(true);
        dialog.dispose();
        Object selection = p.getValue();
        if (selection == null  ||  selection.equals(Integer.valueOf(JOptionPane.CLOSED_OPTION))) {
            return OptionChoice.NULL;
        }
        return OptionChoice.fromText(selection.toString());
    }

    private static void setupButtons(Container container, EnumSet<OptionChoice> buttons, OptionChoice choice, OptionChoice focus) {
        // The method recurses into nested containers to find the dialog's buttons. fromText
        // returns NULL only for a null label and throws for any unknown text, so every button
        // found must carry an OptionChoice label.
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; ++i) {
	if (components[i] instanceof JButton) {
                JButton b = (JButton)components[i];
                OptionChoice cmd = OptionChoice.fromText(b.getText());
                if (cmd != OptionChoice.NULL) {
                    fixButtonKeys(b);
                    b.setMnemonic(cmd.getMnemonic());
                    if (cmd == choice) {
                        // Making this the default button lets Enter press it from anywhere in the
                        // dialog.
                        SwingUtilities.getRootPane(b).setDefaultButton(b);
                    }
                    if (cmd == focus) {
                        // Focus is requested later on the event queue because the dialog is not
                        // yet showing, and requestFocusInWindow on a hidden component does
                        // nothing.
                        SwingUtilities.invokeLater(new FocusButtonTask(b));
                    }
                }
            } else if (components[i] instanceof Container) {
                setupButtons((Container)components[i], buttons, choice, focus);
            }
        }
    }

    // Lets the Enter key press a focused button the same way as the space key.
    private static void fixButtonKeys(JButton b) {
        b.registerKeyboardAction(b.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
        // Press and release are mapped separately because a button's space actions arm on press
        // and click on release.
        b.registerKeyboardAction(b.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_FOCUSED);
    }

}
