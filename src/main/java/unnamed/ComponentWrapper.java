package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Wraps an AWT component so that view code can hold it as an AppContext.
 */
public class ComponentWrapper implements AppContext {
    protected Component component;

    public ComponentWrapper(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    public Component getAwtComponent() {
        return component;
    }

    public Component getSwingComponent() {
        return component;
    }

    public Component getContentComponent() {
        return component;
    }

    public Component getViewComponent() {
        return component;
    }

    public Component getNativeComponent() {
        return component;
    }

    public Component unwrap() {
        return component;
    }

    /** The window that holds the component (the component itself when it is a window). */
    public Window getWindow() {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }

    public Window getWindowFrame() {
        return getWindow();
    }

    public Window getFrame() {
        return getWindow();
    }

    /** The window that owns the component (the main frame for the main view). */
    public Window getOwnerWindow() {
        return getWindow();
    }

    public Window getOwnerFrame() {
        return getWindow();
    }

    public Window getTopWindow() {
        Window w = getWindow();
        while (w != null && w.getOwner() != null) {
            w = w.getOwner();
        }
        return w;
    }

    public CursorHandle getLayout() {
        return new CursorWrapper(component.getCursor());
    }

    public CursorHandle getCursorWrapper() {
        return getLayout();
    }

    public void setCursorWrapper(CursorHandle cursor) {
        setLayout(cursor);
    }

    public void setLayout(CursorHandle layout) {
        component.setCursor(layout == null ? null : ((CursorWrapper) layout).getCursor());
    }

    public ContainerContext getValidatable() {
        Container parent = component.getParent();
        return parent == null ? null : new ParentWrapper(parent);
    }

    public void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

    public Rectangle getBounds() {
        return component.getBounds();
    }
}
