package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * ButtonWidget over a Swing button; used by colour buttons to show the chosen colour.
 */
public class ButtonWidgetImpl extends ButtonAdapter implements ButtonWidget {

	public ButtonWidgetImpl(AbstractButton button) {
		super(button);
	}

	public String getName() {
		return component.getName();
	}

	public void setName(String name) {
		component.setName(name);
	}

	public void addActionListener(ActionListener listener) {
		((AbstractButton) component).addActionListener(listener);
	}

	/** Paints the button's background in the given colour. */
	public void setButtonBackground(IColorValue color) {
		component.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
	}
}
