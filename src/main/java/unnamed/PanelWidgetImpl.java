package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The element list of a diagram editor: wraps its drawing panel (a LayeredDiagramPanel, for editors a
 * DiagramRenderer) behind ElementContainer, so modes and commands redraw, hit-test and select
 * through it.
 */
public class PanelWidgetImpl implements ElementContainer {

    private final LayeredDiagramPanel panel;
    private CursorHandle layout;
    private AppContext componentHandle;
    private IColorValue cursor;

    public PanelWidgetImpl(LayeredDiagramPanel panel) {
        this.panel = panel;
    }

    public LayeredDiagramPanel getPanel() {
        return panel;
    }

    public LayeredDiagramPanel getRenderer() {
        return panel;
    }

    public Component getComponent() {
        return panel;
    }

    public Object getPrintable() {
        return panel;
    }

    /** Rebuilds the buffer from the layers and shows it. */
    public void refreshPanel() {
        panel.resetImage();
        panel.applyLayers();
        panel.repaint();
    }

    public void start() {
        panel.resetImage();
    }

    public void stop() {
        panel.applyLayers();
    }

    public void clearView() {
        panel.drawToScreen();
    }

    public void addItem(SelectionChangeListener item) {
        panel.addListener(item);
    }

    public void removeItem(SelectionChangeListener item) {
        panel.removeListener(item);
    }

    public int getWidth() {
        return panel.getWidth();
    }

    public int getHeight() {
        return panel.getHeight();
    }

    public void refresh() {
        panel.refreshLayers();
    }

    public void zoomIn() {
        panel.drawOverlay();
    }

    public void zoomOut() {
        panel.repaintScreen();
    }

    public void center() {
        panel.drawAll();
    }

    public List findItems(Rectangle rect, int padding, boolean mode) {
        return panel.findItemsAt(rect, padding, mode);
    }

    public void selectNext() {
        panel.transferFocus();
    }

    public void selectPrevious() {
        panel.transferFocusBackward();
    }

    public List getSelectedItems() {
        return panel.getSelectableItems();
    }

    /** Deselects every selectable item and tells the listeners. */
    public void clearSelection() {
        List before = panel.getSelectableItems();
        for (Object item : before) {
            ((DiagramElement) item).setSelected(false);
        }
        panel.notifyListeners(new SelectionChangeEvent(panel, before, panel.getSelectableItems()));
    }

    public List getItemsAt(int flags) {
        return panel.getItemsByKind(flags);
    }

    public void updateLayout() {
        panel.revalidate();
    }

    public DiagramLayer[] getTiles() {
        return panel.getLayers();
    }

    public IColorValue getCursor() {
        return cursor;
    }

    public void setCursor(IColorValue cursor) {
        this.cursor = cursor;
        panel.setTools(new IColorValue[] { cursor });
    }

    public boolean isEditable() {
        return panel.isEnabled();
    }

    public void setComponentHandle(AppContext component) {
        this.componentHandle = component;
    }

    public List getHoles() {
        return panel.getEditableItems();
    }

    public void setHoles(List holes) {
        panel.select(holes == null ? new ArrayList() : holes);
    }

    public void addHoles(List holes) {
        panel.selectSilently(holes == null ? new ArrayList() : holes);
    }

    public Graphics2D getGraphics() {
        return panel.getGraphics2D();
    }

    public Rectangle getBounds2() {
        return panel.getBounds();
    }

    public void setBounds2(Rectangle r) {
        panel.setBounds(r);
    }

    public void validate() {
        panel.validate();
    }

    public void setVisible(boolean visible) {
        panel.setVisible(visible);
    }

    public CursorHandle getLayout() {
        return layout;
    }

    public void setLayout(CursorHandle layout) {
        this.layout = layout;
    }

    public ContainerContext getValidatable() {
        return componentHandle instanceof ContainerContext ? (ContainerContext) componentHandle : this;
    }

    public void setBounds(int x, int y, int width, int height) {
        panel.setBounds(x, y, width, height);
    }

    public Rectangle getBounds() {
        return panel.getBounds();
    }

    public Component getAwtComponent() {
        return panel;
    }
}
