/*
 * Renders each tree row as a checkbox followed by a label, reusing one panel, checkbox and label
 * for every row. The label gets the tree's text and, for model elements, an icon. While the server
 * is connected it also gets a version or unsolved marker on packages, and a red "(*)" on elements
 * that ModifyHistoryManager reports as modified. Check and highlight state come from the node
 * being drawn, so every value passed in must be a CheckTreeNode.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class ModelCheckTreeCellRenderer extends DefaultTreeCellRenderer {
    protected JCheckBox checkBox = new JCheckBox();
    
    /**
     * This panel is the component returned, so the label inherited from the renderer itself is
     * never shown.
     */
    private JPanel panel = new JPanel();
    private JLabel label = new JLabel();

    public ModelCheckTreeCellRenderer() {
        setOpaque(false);
        checkBox.setOpaque(false);
        panel.setOpaque(false);
        // Zero gaps keep the checkbox and label tight against each other.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(checkBox);
        panel.add(label);
    }

    @Override
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {

        String s = tree.convertValueToText(value, selected,
                                              expanded, leaf, row, hasFocus);
        label.setEnabled(tree.isEnabled());
        label.setText(s);

        Object userObj =
            ((DefaultMutableTreeNode) value).getUserObject();
        if ((userObj != null)
            && (userObj instanceof ModelElementUserObject)) {
            UElement me =
                ((ModelElementUserObject)userObj).getElement();

            if (AppState.serverManager.connected) {
                String verNo = "";
                // Only packages get a suffix. For example, version 3 gives "Name [ver.3]"; an
                // unsolved package shows the localized marker in the brackets instead.
                if (me instanceof UPackage) {
                    boolean bUnsolved = me.isUnsolvedFlag();
                    if (!bUnsolved) {
                        verNo = " [ver." + me.getVersion() + "]";
                    }
                    else {
                        String msg = translate("ui.text.unsolved_indecator.label");
                        verNo = " [" + msg + "]";
                    }
                }

                String modifyNo = "";
                if (ModifyHistoryManager.getManager().isModified(me)) {
                    modifyNo = "(*)";
                }

                // Text and colour here are set on the label that the returned panel shows.
                label.setText(label.getText() + verNo + modifyNo);

                // A non-empty modify marker means the element is modified, so red marks modified
                // rows and black the rest.
                if (!modifyNo.equals("")) {
                    label.setForeground(Color.RED);
                }
                else {
                    label.setForeground(Color.BLACK);
                }
            }
            
            DefaultMutableTreeNode node =
            		(DefaultMutableTreeNode)value;
        	// The root row always uses the root icon, whatever its element is.
        	if (node.isRoot()) {
        		label.setIcon(IconFactory.getRootIcon());
        	} else {
        		label.setIcon(IconFactory.getElementIcon(me));
        	}
        }

        this.selected = selected;   
        CheckTreeNode node = (CheckTreeNode)value;        
        // Both branches show the checkbox, so row 0 looks the same as the other rows.
        if (row == 0) {
            checkBox.setVisible(true);
        } else {
            checkBox.setVisible(true);
        }

        if (node.isChecked()) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        
        // An opaque checkbox paints its background, which marks highlighted nodes.
        if (node.isHighlighted()) {
            checkBox.setOpaque(true);
        } else {
            checkBox.setOpaque(false);
        }
        
        return panel;
    }
	
    private static String translate(String key) {
        return MessageBundles.getInstance().getMessage(key);
    }
}
