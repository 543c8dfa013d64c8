package unnamed;

import javax.swing.JComponent;

/**
 * Component wrapper that views hand to their UI view as its component; subclasses reach the
 * wrapped Swing component through target.
 */
public class ViewAdapterBase extends ButtonBase implements CheckBoxRenderer {

    protected JComponent target;

    public ViewAdapterBase(JComponent view) {
        super(view);
        // The same object as the wrapped component, kept typed as JComponent for subclasses.
        this.target = view;
    }

    public JComponent getView() {
        return target;
    }
}
