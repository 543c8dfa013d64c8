/*
 * Adds a close button, labelled through the delegate's translate, to the south of the dialog's
 * content pane; pressing it closes the window through CloseViewAction.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ModelElementWindow;
import JP.co.obnevio.caddies.jomt.jview.ModelElementWindowPeer;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ProjectDialogView extends ActionTextFigure implements ModelElementWindowPeer {
    private JPanel buttonPanel;

    @Override
    public void refreshView() {
        buttonPanel = new JPanel(new GridLayout());

        // The delegate must be a ModelElementWindow, the same cast that CloseViewAction relies on.
        JButton button = new JButton(((ModelElementWindow)delegate).translate("projectview.button.close_property.label"));
        button.addActionListener(new CloseViewAction(this));
        buttonPanel.add(button);
        dialog.getContentPane().add(BorderLayout.SOUTH, buttonPanel);

    }
}
