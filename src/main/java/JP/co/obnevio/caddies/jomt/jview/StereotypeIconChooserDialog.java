/*
 * Shows stereotype icons as a grid of buttons so the user can pick one. The constructor looks up
 * the current stereotype by name through UMLProfileManager. rebuildGrid then fits the column count
 * to the dialog width, creates one button per stereotype, and marks the current one in red with a
 * label. Clicking an icon stores that stereotype, sets confirmed and hides the dialog; Close and
 * Escape dispose it and leave confirmed false. The scroll pane also gets an
 * IconPanelResizeListener that holds this dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StereotypeIconChooserDialog extends BaseDialog implements ActionListener {

    private StereotypeDefinition selectedStereotype;
    private List stereotypes;
    private JScrollPane scrollPane;
    private JButton[] buttons;
    private boolean confirmed;
    private int columns;
    private StereotypeDefinition currentStereotype;
    /**
     * Stays -1 unless configureButton finds the current stereotype with an icon image; while it is
     * -1, no current-icon label is added.
     */
    private int currentIndex = -1;

    public StereotypeIconChooserDialog(JFrame parent, List stereotypes, String currentStereotype) {
        super(parent, true);
        this.stereotypes = stereotypes;
        // configureButton compares by reference, so only a list entry that is this same object is
        // marked as current.
        this.currentStereotype = UMLProfileManager.instance().getStereotypeDefinition(currentStereotype);
        initLayout(parent);
    }

    private void initLayout(JFrame parent) {
        setTitle(translate("ui.set_customized_icon_dialog.title"));

        Container cont = getContentPane();
        JPanel bottomPanel = createBottomPanel();

        cont.setLayout(new BorderLayout());
        cont.add(bottomPanel, BorderLayout.SOUTH);

        scrollPane = new JScrollPane();
        scrollPane.getVerticalScrollBar().setUnitIncrement(40);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(40);

        rebuildGrid();
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);

        scrollPane.addComponentListener(new IconPanelResizeListener(this));

        pack();
        setSize(370, 220);
        setLocationRelativeTo(parent);
    }

    final void rebuildGrid() {
        Dimension btnSize = getButtonSize();
        int buttons = stereotypes.size();
        // columns = round(width / 100) - 1, so a width of 370 gives round(3.7) - 1 = 3. For a
        // non-empty list the result is then kept between 1 and the stereotype count. A dialog
        // width of 0 gives -1, which is raised to 1.
        columns = Math.round((float) (getWidth() / btnSize.getWidth())) - 1;

        if (columns > buttons) {
            columns = buttons;
        } else if (columns < 1) {
            columns = 1;
        }
        // Ceiling division: 7 stereotypes in 3 columns need 3 rows.
        int rows = buttons / columns;
        if (buttons % columns != 0) {
            rows++;
        }
        JPanel innerPanel =
            new JPanel(new GridLayout(0, columns, 10, 10));
        // Pinning the minimum and preferred size to the computed grid keeps the inner panel from
        // shrinking inside the scroll pane.
        Dimension grid = computeGridDimension(rows, columns);
        innerPanel.setMinimumSize(grid);
        innerPanel.setPreferredSize(grid);

        // Must run before the loop, because it fills this.buttons and sets currentIndex, which the
        // loop uses to place the current-icon label.
        createButtons(buttons, btnSize);
        for (int i = 0; i < this.buttons.length; i++) {
            JPanel panel = new JPanel();
            panel.add(this.buttons[i]);
            if (i == currentIndex) {
                panel.add(
                    new JLabel(translate("ui.set_customized_icon_dialog.text.current_icon.label")));
            }
            // The extra 30 pixels of height leave room for the label, matching the 30 added per
            // row in computeGridDimension.
            panel.setMinimumSize(
                new Dimension((int) btnSize.getWidth(),
                    (int) (btnSize.getHeight() + 30)));
            innerPanel.add(panel);
        }

        JPanel cont = new JPanel();
        cont.add(innerPanel);
        scrollPane.setViewportView(cont);

        scrollPane.setViewport(scrollPane.getViewport());
        this.repaint();
    }

    private static int ICON_SIZE = 80;

    /**
     * Returns height divided by width, so a result of 1 or more means the image is tall or square.
     */
    private float aspectRatio(Image image) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        float ratio = (float) height / width;
        return ratio;
    }

    private void configureButton(StereotypeDefinition st, JButton btn, int index) {
        Image img = st.getIconImage();
        // A stereotype without an icon image gets a blank button with no action command or
        // listener, so it cannot be chosen.
        if (img != null) {
            btn.setMargin(new Insets(0, 0, 0, 0));
            // Fits the image into an 80 by 80 box and keeps its proportions. A 160x80 image has
            // ratio 0.5 and becomes 80x40; a 50x100 image has ratio 2 and becomes 40x80.
            int scaledWidth = ICON_SIZE;
            int scaledHeight = ICON_SIZE;
            float ratio = aspectRatio(img);
            if (ratio >= 1.0) {
                scaledWidth = Math.round(ICON_SIZE / ratio);
            } else {
                scaledHeight = Math.round(ICON_SIZE * ratio);
            }
            img = img.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_FAST);

            if (st == currentStereotype) {
                btn.setBackground(Color.RED);
                currentIndex = index;
            }

            btn.setIcon(new ImageIcon(img));
            // The action command carries the list index, which actionPerformed parses back to
            // fetch the stereotype.
            btn.setActionCommand(String.valueOf(index));
            btn.addActionListener(this);
        }
    }

    private void createButtons(int buttons, Dimension btnSize) {
        this.buttons = new JButton[buttons];
        for (int i = 0; i < buttons; i++) {
            JButton btn = new JButton();
            StereotypeDefinition currentStereotype = (StereotypeDefinition) stereotypes.get(i);
            configureButton(currentStereotype, btn, i);

            btn.setMaximumSize(btnSize);
            btn.setMinimumSize(btnSize);
            btn.setPreferredSize(btnSize);
            this.buttons[i] = btn;
        }
    }

    private Dimension computeGridDimension(int rows, int cols) {
        Dimension btnSize = getButtonSize();
        int gap = 10;
        // Each column adds the button width plus a 10-pixel gap, and each row adds the button
        // height plus the gap and 30 pixels for the label. Three columns and three rows give 330
        // by 420.
        int w = (btnSize.width * cols) + (gap * cols);
        int h = (btnSize.height * rows) + ((gap + 30) * rows);
        return new Dimension(w, h);
    }
    
    private Dimension getButtonSize() {
        return new Dimension(100, 100);
    }
    
    private JPanel createBottomPanel() {
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeBtn = createCloseButton();
        closePanel.add(closeBtn);
        return closePanel;
    }

    private JButton createCloseButton() {
        JButton btn = new JButton(translate("projectview.button.close.label"));
        btn.setActionCommand("CLOSE");
        btn.addActionListener(this);
        return btn;
    }

    /**
     * Returns the key itself when the bundle has no message for it.
     */
    protected static String translate(String key) {
        String message = MessageBundles.getJudeProps().getMessage(key);
        if (message == null) {
            return key;
        } else {
            return message;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public StereotypeDefinition getSelectedStereotype() {
        return selectedStereotype;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        String com = evt.getActionCommand();
        // Close disposes the dialog without touching confirmed.
        if (com.equals("CLOSE")) {
            dispose();
        } else {
            // Picking an icon hides the dialog rather than disposing it, and sets confirmed so the
            // caller knows selectedStereotype holds the choice.
            int index = Integer.parseInt(com);
            selectedStereotype = (StereotypeDefinition) stereotypes.get(index);
            confirmed = true;
            setVisible(false);
        }
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Escape closes the dialog the same way as the Close button.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                dispose();
                break;
        }
    }

}
