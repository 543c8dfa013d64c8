package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits the mind map user icons of the project (IconChooserDialog's "EditUserIcon"): lists them,
 * adds icons read from image files and removes the selected ones. Changes are written back to the
 * project's tagged value.
 */
public class UserIconDialog extends BaseDialog implements VisibilityControl {

    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);

    public UserIconDialog(JFrame owner) {
        super(owner, true);
        setTitle(AppState.settings.getLabel("ui.user_icon_dialog.title"));
        // List entries are UserIcons, shown as their label with the thumbnail.
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focus) {
                UserIcon icon = (UserIcon) value;
                super.getListCellRendererComponent(l, icon.getIconLabel(), index, selected, focus);
                setIcon(icon.getThumbnail());
                return this;
            }
        });
        list.addKeyListener(this);
        JButton add = new JButton(AppState.settings.getLabel("ui.user_icon_dialog.button.add"));
        add.addActionListener(e -> addIcon());
        JButton remove = new JButton(AppState.settings.getLabel("ui.user_icon_dialog.button.remove"));
        remove.addActionListener(e -> removeIcons());
        JButton close = new JButton(AppState.settings.getLabel("ui.user_icon_dialog.button.close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(add);
        buttons.add(remove);
        buttons.add(close);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        reload();
        setDialogSize(360, 300);
        setLocationRelativeTo(owner);
    }

    private MMUserIconInfo info() {
        return MMUserIconManager.instance().getSystemUserIconInfo();
    }

    /**
     * The list is rebuilt from the icon info, which is fetched again on every call.
     */
    private void reload() {
        model.clear();
        for (Iterator it = info().getAllUserIcons().iterator(); it.hasNext();) {
            model.addElement(it.next());
        }
    }

    private void addIcon() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // A random id keeps added icons from colliding with each other.
        UserIcon icon = new UserIcon(UUID.randomUUID().toString());
        icon.setIcon(file.getAbsolutePath());
        // A file that yields no thumbnail is dropped without a message and nothing is written.
        if (icon.getThumbnail() == null) {
            return;
        }
        String name = file.getName();
        // The extension is cut only when a dot follows the first character: "a.b.png" gives "a.b",
        // while ".png" and "photo" stay whole.
        icon.setIconLabel(name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        info().addUserIcon(icon);
        store();
    }

    private void removeIcons() {
        Object[] selected = list.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            info().removeUserIcon((UserIcon) selected[i]);
        }
        // Nothing is written when no icon was selected.
        if (selected.length > 0) {
            store();
        }
    }

    private void store() {
        try {
            MMUserIconManager.instance().writeProjectUserIconInfo(
                    AppState.projectContext.getCurrentProject().doc);
        } catch (Exception ex) {
            // The list is reloaded even after a failure, so it shows the in-memory icons, which
            // may not have been written.
            MessageView.reportBug(ex);
        }
        reload();
    }
}
