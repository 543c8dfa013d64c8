/*
 * Pairs a toolbar button with a smaller drop-down arrow button drawn just to its right, and treats
 * the pair as one target for hit tests, overlap checks, rendering and placement. setOrigin moves
 * both halves together, and getHitTarget then decides which half a click belongs to, returning
 * either the arrow's command action or the main one. The arrow's command text is the configured
 * mode command label, a percent sign and the current mode, and setMode rebuilds it whenever the
 * mode changes.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import javax.swing.ImageIcon;

public class ComboToolButton extends ButtonHandle {

    // Drawn right of this button, overlapping it by 5 units.
    private ButtonHandle dropButton;
    private String mode;
    /** Key of the tooltip text. */
    private String tooltipKey;

    public ComboToolButton(IconData label, String command, int level, String mode) {
        super(label, command, level);
        this.mode = mode;
        // The arrow icon is cast to ImageIcon, so the factory has to return one or the cast
        // throws.
        IconHolder icon = new IconHolder((ImageIcon) IconFactory.arrowDownIconUnscaled());
        dropButton = new ButtonHandle(icon, getModeCommandLabel() + "%" + mode, 1);
    }

    /**
     * Returns an empty string when the properties are unavailable, so the arrow's command then
     * reads "%" followed by the mode.
     */
    private static String getModeCommandLabel() {
        ConfigReader prop = MessageBundles.getJudeProps();
        if (prop != null) {
            return prop.getString("jude.set_drop_down_button_mode_command");
        } else {
            return "";
        }
    }
    
    @Override
    public boolean overlaps(Rectangle2d a) {
        if (this == null) {
            return false;
        }
        // The test uses the union of both buttons' rectangles, so a selection box that touches
        // only the arrow still counts.
        Rectangle2d rect = new Rectangle2d(originX, originY, getWidth(), getHeight());
        rect.add(new Rectangle2d(dropButton.originX, dropButton.originY, dropButton.getWidth(), dropButton.getHeight()));
        return a.intersects(rect);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        if (this == null) {
            return false;
        }
        // Uses the same union as overlaps, so a point on either half is inside.
        Rectangle2d rect = new Rectangle2d(originX, originY, getWidth(), getHeight());
        rect.add(new Rectangle2d(dropButton.originX, dropButton.originY, dropButton.getWidth(), dropButton.getHeight()));
        return rect.contains(x, y);
    }
    
		@Override
		public void render(GraphicsContext gc) {
			// Nothing is drawn while the context is locked; otherwise the arrow is drawn after the
			// main button, so it lands on top of the 5-unit overlap.
			if (gc.locked) return;
			super.render(gc);
			dropButton.render(gc);
		}
    
    @Override
    public void setOrigin(double x, double y) {
        super.setOrigin(x, y);
        // Example: at x = 100 with a width of 24, the arrow starts at 119.
        dropButton.setOrigin(x + getWidth() - 5.0, y);
    }

    public CommandAction getHitTarget(Pnt2d point) {
        // The first 5 units of the arrow are skipped because they lie under the main button; e.g.
        // an arrow at x 119 that is 12 wide reacts only from 124 to 131, and every other point,
        // including points outside both buttons, yields the main action.
        Rectangle2d rect = new Rectangle2d(dropButton.originX + 5.0,
                dropButton.originY, dropButton.getWidth() - 5.0,
                dropButton.getHeight());
        if (rect.contains(point)) {
            return dropButton.getLabel();
        }
        return getLabel();
    }

    public double getComboWidth() {
        // Width the arrow adds beyond the main button: its own width minus the 5-unit overlap.
        return this.dropButton.getWidth() - 5.0;
    }

    /** The figure the button belongs to, whose icon set a newly chosen mode updates. */
    public DiagramElement getCurrentMode() {
        return getParent();
    }

    /** The icon of the main button (0) or of the drop button (1). */
    public IconData getIcon(int i) {
        return i == 0 ? getImage(0) : dropButton.getImage(0);
    }

    public void setModeIcon(IconHolder icon) {
        setIcon(icon);
    }

    public void setModeAction(CommandAction action) {
        setLabel(action);
    }

    public void placeAt(Pnt2d p) {
        moveTo(p);
    }

    public void setTooltipKey(String key) {
        tooltipKey = key;
    }

    public String getTooltipKey() {
        return tooltipKey;
    }

    // The callers' names for the drop-down switch and for the selected entry of the drop-down.
    public void setDropDown(boolean b) {
        setDropEnabled(b);
    }

    public void setDropDownVisible(boolean b) {
        setDropEnabled(b);
    }

    public void setDropButtonVisible(boolean b) {
        setDropEnabled(b);
    }

    public void setToggle(boolean b) {
        setDropEnabled(b);
    }

    public void setSelectedIndex(int i) {
        setButtonState(i);
    }

    public void setSelectionIndex(int i) {
        setButtonState(i);
    }

    public void setDropDownIndex(int i) {
        setButtonState(i);
    }

    public void setMode(String mode) {
        // An unchanged mode keeps the existing action object; a new mode replaces the arrow's
        // label with a fresh action.
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            CommandAction newMode = new CommandAction(getModeCommandLabel() + "%" + mode);
            dropButton.setLabel(newMode);
        }
    }

}
