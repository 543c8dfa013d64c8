/*
 * Shows association ends and attributes in a read-only, single-selection table with columns for
 * name, type name, association and an icon, with OK and Cancel buttons below. The OK listener, the
 * Cancel listener and the Escape key each write the chosen row, or -1, into selectedRow and
 * dispose the dialog. Callers read that result through getSelectedIndex once the dialog has
 * closed. The title and the header texts come from the project view message bundle, and the key
 * itself is used when no message exists.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.ImageIconCellRenderer;
import unnamed.RowHeightTable;

/**
 * プロパティ（関連端・属性）を表から選択するダイアログクラス
 */
public class AssociationEndChooserDialog extends BaseDialog {

    /**
     * Row index chosen with OK, or -1 when nothing was chosen or the dialog was cancelled; it is
     * package-private so the button listeners can write it.
     */
    int selectedRow = -1;

    /**
     * Properties to show, one table row each in list order, so a returned row index is also an
     * index into this list.
     */
    private List items;

    /**
     * Created in createTablePane; the OK listener reads its selected row.
     */
    JTable table;

    static final String nameHeader = lookupMessage(
            "projectview.table.header.name.label");
    static final String classNameHeader = lookupMessage(
            "projectview.table.header.class_name.label");
    static final String associationNameHeader = lookupMessage(
            "projectview.table.header.association_name.label");
    static final String dependTypeHeader = lookupMessage(
            "projectview.table.header.depend_type.label");

    public AssociationEndChooserDialog(JFrame frame, String title, List items) {
        super(frame, true);
        // The title argument is a message key and is resolved the same way as the headers.
        setTitle(lookupMessage(title));

        this.items = items;

        // items must be assigned before initLayout, because the table model is built from it
        // there.
        initLayout();
        setLocationRelativeTo(frame);
    }

    private void initLayout() {
        JPanel contentPanel = createContentPanel();
        JPanel buttonPanel = createButtonPanel();

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(contentPanel, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        // pack lays the components out first, and then the fixed 400 by 300 size replaces the
        // packed size.
        pack();
        setSize(400, 300);
    }

    private JPanel createButtonPanel() {
        JButton ok = new JButton(lookupMessage("projectview.button.ok.label"));
        ok.addActionListener(new AssociationEndChooserOkButtonListener(this));

        JButton cancel = new JButton(
            lookupMessage("projectview.button.cancel.label"));
        cancel.addActionListener(new AssociationEndChooserCancelButtonListener(this));

        JPanel buttonPanel = new JPanel();
        // This flag sets the button order: Cancel before OK when it is set, otherwise OK before
        // Cancel.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
        }

        return buttonPanel;
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, createTablePane());

        return panel;
    }

    private JScrollPane createTablePane() {
        table = new RowHeightTable(new AssociationEndTableModel(this, items));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The icon renderer is registered for whatever class the table reports for column 3, the
        // icon column, so every column that reports the same class is drawn by it too.
        table.setDefaultRenderer(table.getColumnClass(3),
                new ImageIconCellRenderer());
        return new JScrollPane(table);
    }

    public int getSelectedIndex() {
        return selectedRow;
    }

    /**
     * Returns the project view message for key, or key itself when the bundle has no entry, so a
     * missing entry shows the raw key instead of null.
     */
    private static String lookupMessage(String key) {
        String message = MessageBundles.getProjectViewProps().getMessage(key);
        if (message == null) {
            return key;
        }

        return message;
    }

    /**
     * Chooses an icon file name for a property and loads it; the result is null for anything that
     * is neither an association end nor an attribute.
     */
    public ImageIcon getIcon(UProperty pro) {
        String icon = null;

        if (pro instanceof UAssociationEnd) {
            UAssociationEnd end = (UAssociationEnd) pro;
            // The other end is connection 0 unless that is this end itself, in which case
            // connection 1 is taken; only these two connections are checked.
            UAssociationEnd theOtherEnd = end.getAssociation().getConnection(0);

            if(theOtherEnd == end) {
                theOtherEnd = end.getAssociation().getConnection(1);
            }

            // Checks run in priority order: aggregation on this end, aggregation on the other end,
            // navigability of this end, then navigability of the other end. For example, an end
            // with no aggregation whose own type is "unspecified navigable" while the other end's
            // is not gets assoWithNavRev.gif.
            if (end.getAggregation() != UAggregationKind.NONE) {
                icon = "composite.gif";
            } else if (theOtherEnd.getAggregation() != UAggregationKind.NONE) {
                icon = "compositeRev.gif";
            } else if (!"unspecified navigable".equals(end.getNavigableType())) {
                icon = "assoWithNav.gif";
            } else if (!"unspecified navigable".equals(
                theOtherEnd.getNavigableType())) {
                icon = "assoWithNavRev.gif";
            } else {
                icon = "assoc.gif";
            }

        } else if (pro instanceof UAttribute) {
            icon = "attr.gif";
        }

        return icon != null ? JomtUtilities2.getIcon(icon) : null;
    }

    /**
     * Escape キーが押されたとき、選択を取り消してダイアログを閉じます。
     *
     * @param evt キーイベント
     */
    @Override
    public void keyPressed(KeyEvent evt) {
        // Escape キーです。
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Same effect as the Cancel button: -1 tells the caller no row was chosen.
            selectedRow = -1;
            dispose();
        }
    }

}
