package unnamed;

import java.awt.Component;

/**
 * Component wrapper that views hand to their UI view as its component; subclasses reach the
 * wrapped Swing component through target.
 */
public class ViewAdapterBase extends ComponentWrapper {

    protected Component target;

    public ViewAdapterBase(Component view) {
        super(view);
        this.target = view;
    }

    public Component getView() {
        return target;
    }
}
