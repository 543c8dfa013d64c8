package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextArea;

/**
 * A figure that shows a Swing editor (a wrapped text field or area) over the diagram at its
 * bounds; label editors build on it. The editor is "attached" while it is in use.
 */
public class SimpleFigure extends DiagramElement {

    /** The wrapped editor component. */
    protected ComponentWrapper wrapper;

    /** True while the editor is in use on the diagram. */
    protected boolean attached = false;

    /** False when the bounds or attributes changed since they were last applied. */
    protected boolean cacheValid = false;

    /** Whether attaching selects the whole text. */
    protected boolean selectAllOnAttach = true;

    /** True when the editor is a multi-line text area. */
    protected boolean multiLine = false;

    /** Set while an input method composes text, so the next key release is skipped. */
    protected boolean ignoreKeyRelease = false;

    /** The editor's font before zoom scaling. */
    protected Font originalFont;

    private GraphicsContext context;

    private double left;
    private double top;
    private double width;
    private double height;

    public void setEditor(StringHolder editor) {
        // The editor must be a ComponentWrapper, or the cast throws ClassCastException. Null is
        // accepted and leaves no editor.
        wrapper = (ComponentWrapper) editor;
        multiLine = wrapper != null && wrapper.getComponent() instanceof JTextArea;
        // The saved font belonged to the previous editor, so it is cleared.
        originalFont = null;
        cacheValid = false;
    }

    /** Takes the editor and applies the current attributes to it. */
    public void applyAttributes(StringHolder editor) {
        setEditor(editor);
        // Uses the context from the last applyAttributes(GraphicsContext) call, which is null
        // before the first one.
        applyAttributes(context);
    }

    public ComponentWrapper getWrapper() {
        return wrapper;
    }

    public TextComponentHolder getTextHolder() {
        // Throws ClassCastException when the wrapper is not a TextComponentHolder.
        return (TextComponentHolder) wrapper;
    }

    /** Attaching applies the attributes again, so that the editor starts listening. */
    public void setAttached(boolean attached) {
        this.attached = attached;
        if (attached) {
            applyAttributes(context);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * While attached, the editor lies over the diagram panel at the figure's bounds: the panel drops
     * its components when it is drawn again, so each drawing puts it back.
     */
    @Override
    public void render(GraphicsContext gc) {
        super.render(gc);
        // The component can be placed only when drawing onto a panel-backed surface that has a
        // viewport. Other drawings paint only the figure.
        if (!attached || wrapper == null || !(gc.style instanceof PanelWidgetImpl) || gc.owner == null) {
            return;
        }
        Component c = wrapper.getComponent();
        Container panel = (Container) ((PanelWidgetImpl) gc.style).getComponent();
        // Added only when it is not already in the panel, so drawing again does not add it twice.
        if (c.getParent() != panel) {
            panel.add(c);
        }
        Viewport v = gc.owner;
        // The zoomed bounds never make the component smaller than it is now. For example, width 50
        // at scale 1.5 gives 75, but a current width of 90 is kept.
        c.setBounds(v.toScreenX(left), v.toScreenY(top), Math.max(c.getWidth(), (int) Math.ceil(width * v.getScale())),
                Math.max(c.getHeight(), (int) Math.ceil(height * v.getScale())));
    }

    public void applyAttributes(GraphicsContext ctx) {
        context = ctx;
        // Only records the context and marks the attributes as applied.
        cacheValid = true;
    }

    /** A style change makes the figure apply its attributes again on the next use. */
    public void applyStyleSettings(AppContext style) {
        cacheValid = false;
    }

    public void setBounds(double x, double y, double w, double h) {
        updateBounds(x, y, w, h);
    }

    /** Moves the figure and its editor component. */
    public void updateBounds(double x, double y, double w, double h) {
        left = x;
        top = y;
        width = w;
        height = h;
        cacheValid = false;
        if (wrapper != null) {
            // The wrapper gets diagram coordinates: x and y are truncated and sizes are rounded
            // up, so x 10.7 gives 10 and width 20.2 gives 21. render() later sets the screen
            // bounds.
            wrapper.setBounds((int) x, (int) y, (int) Math.ceil(w), (int) Math.ceil(h));
        }
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Width the editor needs for its text. */
    public double getMinWidth() {
        Dimension d = preferredSize();
        // 0 when there is no editor or no component.
        return d == null ? 0 : d.width;
    }

    /** Height the editor needs for its text. */
    public double getMinHeight() {
        Dimension d = preferredSize();
        return d == null ? 0 : d.height;
    }

    private Dimension preferredSize() {
        return wrapper == null || wrapper.getComponent() == null ? null
                : wrapper.getComponent().getPreferredSize();
    }

    public void setDepth(int depth) {
        setZOrder(depth);
    }

    public void repaintView() {
        Component c = wrapper == null ? null : wrapper.getComponent();
        if (c != null) {
            c.repaint();
        }
    }
}
