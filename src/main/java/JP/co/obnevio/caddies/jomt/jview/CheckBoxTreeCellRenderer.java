/*
 * Draws each tree row as a left-aligned panel holding a check box and a text label, using the
 * node's checked and highlighted flags and its model element. The same panel, box and label are
 * reused and set up again on every render call, so each call must set every property it relies on.
 * Header-cell nodes for classifiers show a bound-class name instead of the tree's text, and header
 * cells for diagrams show no box.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * チェックボックス付のツリーセルレンダラー
 */
public class CheckBoxTreeCellRenderer extends DefaultTreeCellRenderer {
    
    /** チェックボックス */
    protected JCheckBox checkBox = new JCheckBox();
    
    /**
     * Container returned for every row; it holds the check box followed by the label.
     */
    private JPanel panel = new JPanel();
    
    private JLabel label = new JLabel();
    
    /**
     * コンストラクタ
     */
    public CheckBoxTreeCellRenderer() {
        // Everything starts transparent so the tree's own background shows through, unless a
        // highlighted row makes its label opaque.
        setOpaque(false);
        checkBox.setOpaque(false);
        panel.setOpaque(false);
        // Left alignment with zero gaps keeps the box and label flush with each other and with the
        // left edge of the row.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add(checkBox);
        panel.add(label);
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The tree's default text is kept unless the node turns out to be a classifier header cell
        // below.
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        label.setEnabled(tree.isEnabled());
        label.setText(stringValue);
        if (value instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObj != null && userObj instanceof ModelElementUserObject) {
                IUPresentation pre = ((ModelElementUserObject) userObj).getPresentation();
                if (pre instanceof IHeaderCellPresentation) {
                    UModelElement me = ((IHeaderCellPresentation) pre).getModel();
                    if (me instanceof UClassifier) {
                        StringBuilder strBuilder = JomtUtilities.getAnonymousBoundClassName((UClassifier) me);
                        label.setText(strBuilder.toString());
                    }
                }
            }
        }
        // Only nodes carrying a ModelElementUserObject get an icon and a box visibility setting
        // here; the root node gets the root icon instead of the element's icon.
        Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObj != null && userObj instanceof ModelElementUserObject) {
            UElement element = ((ModelElementUserObject) userObj).getElement();
            UPresentation p = (UPresentation) ((ModelElementUserObject) userObj).getPresentation();
            if (((DefaultMutableTreeNode) value).isRoot()) {
                label.setIcon(IconFactory.getRootIcon());
            } else {
                label.setIcon(IconFactory.getIcon(element));
            }

            // Header cells whose model is a UDiagram hide the box, and every other element shows
            // it.
            if (p instanceof IHeaderCellPresentation
                    && ((IHeaderCellPresentation) p).getModel() instanceof UDiagram) {
                checkBox.setVisible(false);
            } else {
                checkBox.setVisible(true);
            }
        }
        selected = sel;
        
        // Nodes rendered here must be CheckTreeNode instances, and the box mirrors isChecked.
        CheckTreeNode info = (CheckTreeNode)value;
        if (info.isChecked()) {            
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        
        // An opaque label paints its background, which is what marks a highlighted row.
        if (info.isHighlighted()) {
            label.setOpaque(true);
        } else {
            label.setOpaque(false);
        }
        
        return panel;
    }
    
    public JCheckBox getCheckBox() {
        return checkBox;
    }
    
}
