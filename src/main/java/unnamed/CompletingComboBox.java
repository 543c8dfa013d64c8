/*
 * Combo box whose selections fire one shared update command. It shows the selected text as a
 * tooltip only when that text is too wide to display, and it reports a width no smaller than its
 * widest item except while laying itself out.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class CompletingComboBox extends JComboBox {

    /**
     * Static, so every instance registers the same listener object.
     */
    protected static CommandAction actionListener =
        new CommandAction(ValidationCommands.getUpdateCommandName());

    private boolean layingOut = false;

    public CompletingComboBox(Object items[]) {
        super(items);
        init();
    }

    public CompletingComboBox() {
        init();
    }
    
    protected void init() {
        addActionListener(actionListener);
        Dimension size = getPreferredSize();
        // Only the width is forced to 30; the height keeps the look-and-feel's preferred value.
        size.width = 30;
        setPreferredSize(size);
    }

    public static CommandAction getActionListener() {
        return actionListener;
    }

    @Override
    public void setSelectedItem(Object anObject) {
        super.setSelectedItem(anObject);
        String selectedString = "";
        if (anObject != null)
            selectedString = anObject.toString();
        double width =
            CollectionUtil.stringWidthOf(getFont(), selectedString);
        // Example: a 140-unit string in a 100-unit-wide box gets a tooltip, while a 60-unit one
        // clears it.
        if ((int) width > getWidth())
            setToolTipText(selectedString);
        else
            setToolTipText(null);
    }

    @Override
    public void doLayout() {
        try {
            // The flag lets getSize return the true size to the layout code, and the finally block
            // resets it even if layout throws.
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    // Outside of layout, report at least the width of the widest item so the popup fits it.
    @Override
    public Dimension getSize() {
        Dimension superSize = super.getSize();
        if (!layingOut) {
            superSize.width =
                Math.max(superSize.width, computePreferredWidth());
        }
        return superSize;
    }

    private int computePreferredWidth() {
        
        double maxWidth = 0.0;
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            String st;
            // Text is taken through the same renderer that shows the item, so the measured width
            // matches what is drawn.
            if (getRenderer() instanceof AssociationRenderer) {
                st = ((AssociationRenderer) getRenderer()).toText(item);
            } else if (getRenderer() instanceof ActualParameterRenderer) {
                    st = JomtUtilities.transferString(item);
            } else {
                st = item.toString();
            }
            double w = TextMetrics.stringWidthOf(getFont(), st);
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        // Example: a widest item of 85 gives 95, or 115 when the list has more than 20 items.
        maxWidth += 10.0;
        if (getItemCount() > 20)
            maxWidth += 20.0;
        return (int) maxWidth;
    }

}
