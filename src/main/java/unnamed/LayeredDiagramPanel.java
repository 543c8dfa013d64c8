/*
 * Renders an ordered list of diagram layers into an off-screen image, copies that image to the
 * panel, and finds and selects elements on those layers. setupImage creates the image at the
 * panel's size and points the shared GraphicsContext at it. resetImage then fills the background,
 * applyLayers renders each visible layer into the image, and paint copies it before drawing layer
 * foregrounds and child components. drawToScreen and drawOverlay point the context at the panel's
 * own Graphics for one pass and then restore the image as the target. select and selectInRect
 * report each selection change to the registered listeners as a before/after event.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayeredDiagramPanel extends JPanel implements LayerHost {
    /**
     * Layers in drawing order, with index 0 drawn first; findItemsAt with topOnly searches from
     * the last index down, so later layers count as lying on top.
     */
    List layers;
    /**
     * Drawing context shared by every layer: its figure draws into the buffer after setupImage, or
     * onto the panel itself during drawToScreen and drawOverlay.
     */
    protected GraphicsContext graphics;
    /**
     * Off-screen image at the panel's size; it is null until setupImage succeeds and is set back
     * to null by dispose.
     */
    Image buffer;
    List listeners;
    static final Color transparent;
    private boolean clipEnabled;
    /**
     * When false, add(Component) leaves the component out and returns null.
     */
    private boolean addEnabled;
    private int fillMode;
    private static final Logger logger;
    
	public boolean getAddEnabled() {
		return addEnabled;
	}

	public void setAddEnabled(boolean addEnabled) {
		this.addEnabled = addEnabled;
	}

    public LayeredDiagramPanel() {
        this.layers = new ArrayList();
        this.listeners = new ArrayList();
        this.clipEnabled = true;
        this.addEnabled = true;
        this.fillMode = 0;
        // A null layout leaves child components at the bounds they are given instead of letting a
        // layout manager move them.
        super.setLayout(null);
        this.setBackground(Color.WHITE);
        // The context starts without a figure; setupImage supplies one once the panel can create
        // an image.
        this.graphics = new GraphicsContext(new PanelWidgetImpl(this));
    }
    
    public void addLayer(final DiagramLayer layer) {
        this.layers.add(layer);
    }
    
    public void removeLayer(final DiagramLayer layer) {
        this.layers.remove(layer);
    }
    
    public void dispose() {
        this.layers.clear();
        this.graphics = null;
        this.buffer = null;
        this.listeners.clear();
    }
    
    public void addListener(final SelectionChangeListener changeListener) {
        this.listeners.add(changeListener);
    }
    
    public void removeListener(final SelectionChangeListener changeListener) {
        this.listeners.remove(changeListener);
    }
    
    /**
     * Each call fills a newly allocated array, so later addLayer or removeLayer calls do not
     * change an array already handed out.
     */
    public DiagramLayer[] getLayerArray() {
        return (DiagramLayer[])this.layers.toArray(new DiagramLayer[this.layers.size()]);
    }
    
    @Override
	public void paint(final Graphics graphics) {
        // The image is created lazily, because createImage returns null until the panel is
        // displayable.
        if (this.buffer == null) {
            this.setupImage();
        }
        // Copies what applyLayers or drawAll rendered into the buffer, so layer foregrounds and
        // children end up above it.
        graphics.drawImage(this.buffer, 0, 0, this);
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final DiagramLayer layer = (DiagramLayer) this.layers.get(i);
            if (layer.visible) {
                layer.paintForeground();
            }
        }
        // a label's text field being typed in lies over the drawing
        this.paintChildren(graphics);
    }
    
    @Override
	public void update(final Graphics graphics) {
        // Routes to paint so every repaint copies the buffer and then draws foregrounds and
        // children in the same order.
        this.paint(graphics);
    }
    
    /**
     * Renders each visible layer into the buffer through the shared GraphicsContext. The clip is
     * set for each layer and cleared again afterwards, so a clip never leaks into the next layer.
     * A panel with no canvas (one never shown, such as an editor made for printing) draws nothing.
     */
    public void applyLayers() {
        if (this.buffer == null) {
            this.setupImage();
        }
        if (this.graphics.getFigure() == null) {
            return;
        }
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final DiagramLayer layer = (DiagramLayer) this.layers.get(i);
            if (layer.visible) {
                // The viewport maps panel pixels to model coordinates; clipping bounds are only
                // set when there is one.
                final Viewport viewport = this.graphics.getOwner();
                if (this.clipEnabled) {
                    if (viewport != null) {
                        // clip to the visible part of the model
                        final double modelX = viewport.toModelX(0);
                        final double modelY = viewport.toModelY(0);
                        // The size is the model distance between the panel corners (0,0) and
                        // (width,height); if toModelX maps pixel 0 to 10 and pixel 400 to 210,
                        // modelWidth is 200.
                        final double modelWidth = viewport.toModelX(this.getWidth()) - modelX;
                        final double modelHeight = viewport.toModelY(this.getHeight()) - modelY;
                        this.graphics.setBounds(modelX, modelY, modelWidth, modelHeight);
                        this.graphics.setClipping(true);
                    }
                }
                else {
                    this.graphics.setClipping(false);
                }
                layer.render(this.graphics);
                // The reset also matters for drawLayers, drawToScreen and drawOverlay, which use
                // this same context without setting any bounds.
                this.graphics.setBounds(0.0, 0.0, 0.0, 0.0);
                this.graphics.setClipping(false);
            }
        }
    }
    
    void setupImage() {
        final int width = this.getWidth();
        final int height = this.getHeight();
        logger.debug("setupImage: w = {} h = {}", width, height);
        // Each side is raised to at least 1, so a panel that has not been laid out still asks for
        // a valid image size.
        this.buffer = this.createImage((width < 1) ? 1 : width, (height < 1) ? 1 : height);
        if (this.buffer == null) {
            logger.debug("setupImage: image = null");
            return;
        }
        final Graphics graphics = this.buffer.getGraphics();
        // The clip uses the unclamped size, so a 0x0 panel gets a 1x1 image with an empty clip.
        graphics.setClip(0, 0, width, height);
        // From here on, layers draw into the buffer through the shared context.
        this.graphics.setFigure(new GraphicsWrapper(graphics));
        // This runs on every call, because each call installs a new figure over a new image.
        this.graphics.getRenderer().setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }
    
    public void drawLayers() {
        if (this.buffer == null) {
            this.setupImage();
        }
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final DiagramLayer layer = (DiagramLayer) this.layers.get(i);
            if (layer.visible) {
                layer.draw(this.graphics);
            }
        }
    }
    
    /**
     * Draws the visible layers straight onto the panel, leaving the buffer untouched, and then
     * makes the buffer the target again.
     */
    public void drawToScreen() {
        final GraphicsState savedCanvas = this.graphics.figure;
        this.graphics.setFigure(new GraphicsWrapper(this.getGraphics()));
        this.drawLayers();
        this.graphics.setFigure(savedCanvas);
    }
    
    public void repaintScreen() {
        this.paint(this.getGraphics());
    }
    
    /**
     * Same as drawToScreen, but the pass runs in the context's direct mode, which is switched off
     * again before returning.
     */
    public void drawOverlay() {
        this.graphics.setDirectMode(true);
        final GraphicsState savedCanvas = this.graphics.figure;
        this.graphics.setFigure(new GraphicsWrapper(this.getGraphics()));
        this.drawLayers();
        this.graphics.setFigure(savedCanvas);
        this.graphics.setDirectMode(false);
    }
    
    /**
     * Draws into the buffer like drawLayers, with direct mode on only during the pass.
     */
    public void drawAll() {
        this.graphics.setDirectMode(true);
        this.drawLayers();
        this.graphics.setDirectMode(false);
    }
    
    /**
     * Prepares the buffer for a fresh render: it resets the renderer's transform, fills the
     * background and removes every child component; it returns early if no image can be created
     * yet.
     */
    public void resetImage() {
        if (this.buffer == null) {
            this.setupImage();
            if (this.buffer == null) {
                return;
            }
        }
        TransformState.resetTransform(this.graphics.getRenderer());
        this.fillBackground();
        this.removeAll();
    }
    
    /**
     * Produces a pale tint: each channel is divided by 0.22 and clamped to 231..255, so (200, 100,
     * 30) becomes (255, 255, 231) and black becomes (231, 231, 231).
     */
    private Color brighten(final Color color) {
        final double factor = 0.22;
        final int minLevel = 231;
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        final int minComponent = (int)(1.0 / (1.0 - factor));
        if (red > 0 && red < minComponent) {
            red = minComponent;
        }
        if (green > 0 && green < minComponent) {
            green = minComponent;
        }
        if (blue > 0 && blue < minComponent) {
            blue = minComponent;
        }
        final int scaledRed = (int)(red / factor);
        final int scaledGreen = (int)(green / factor);
        final int scaledBlue = (int)(blue / factor);
        // Channels up to 50 end at 231 (50 / 0.22 is 227), and channels from 57 on end at 255 (57
        // / 0.22 is 259).
        return new Color(Math.min((scaledRed < minLevel) ? minLevel : scaledRed, 255), Math.min((scaledGreen < minLevel) ? minLevel : scaledGreen, 255), Math.min((scaledBlue < minLevel) ? minLevel : scaledBlue, 255));
    }
    
    private void fillBackground() {
        if (this.buffer == null) {
            this.setupImage();
        }
        int gradientX = 0;
        int gradientY = 0;
        final Color background = this.getBackground();
        // Mode 0 fills with the flat background colour.
        if (this.fillMode == 0) {
            this.graphics.figure.setColor(new ColorValue(this.getBackground()));
        }
        else {
            // fill modes 1..3: diagonal, horizontal and vertical gradients
            final Color lightColor = this.brighten(background);
            if (this.fillMode == 1) {
                gradientX = this.buffer.getWidth(this);
                gradientY = this.buffer.getHeight(this);
            }
            else if (this.fillMode == 2) {
                gradientX = this.buffer.getWidth(this);
            }
            else if (this.fillMode == 3) {
                gradientY = this.buffer.getHeight(this);
            }
            this.graphics.figure.setColor(new ColorValue(this.getBackground()));
            // The gradient runs from the brightened colour at (0,0) to the plain background at
            // (gradientX, gradientY); with a 400x300 buffer, mode 2 ends at (400,0), so the colour
            // changes only from left to right.
            final GradientPaint paint = new GradientPaint(0.0f, 0.0f, lightColor, gradientX, gradientY, this.getBackground());
            this.graphics.getRenderer().setGradientPaint(paint);
        }
        // Uses the buffer's own size, which is at least 1x1 even when the panel is smaller.
        this.graphics.figure.fillRect(0, 0, this.buffer.getWidth(this), this.buffer.getHeight(this));
    }
    
    /**
     * With topOnly, layers are searched from last to first and the first selectable layer with any
     * hit wins, so only that layer's items come back; otherwise the hits from every selectable
     * layer are joined in layer order. The result is never null.
     */
    public List findItemsAt(final Rectangle rectangle, final int hitMode, final boolean topOnly) {
        if (topOnly) {
            for (int i = this.layers.size() - 1; i >= 0; --i) {
                final DiagramLayer layer = (DiagramLayer) this.layers.get(i);
                if (layer.selectable) {
                    final List found = layer.findTopItemsAt(this.graphics.getRenderer(), rectangle, hitMode, true);
                    if (found != null && found.size() > 0) {
                        return found;
                    }
                }
            }
            return new ArrayList(0);
        }
        final ArrayList<DiagramElement> list = new ArrayList<DiagramElement>();
        for (int size = this.layers.size(), j = 0; j < size; ++j) {
            final DiagramLayer layer = (DiagramLayer) this.layers.get(j);
            if (layer.selectable) {
                final List found = layer.findItemsAt(this.graphics.getRenderer(), rectangle, hitMode);
                if (found != null && !found.isEmpty()) {
                    list.addAll(found);
                }
            }
        }
        return list;
    }
    
    public void selectInRect(final Rectangle rectangle, final int hitMode, final boolean topOnly) {
        // The snapshots from getSelectableItems taken before and after marking the hits form the
        // event; hits are only set selected, never cleared, and listeners are notified even when
        // nothing was hit.
        final List selectedBefore = this.getSelectableItems();
        final List itemsAt = this.findItemsAt(rectangle, hitMode, topOnly);
        for (int i = 0; i < itemsAt.size(); ++i) {
            ((DiagramElement)itemsAt.get(i)).setSelected(true);
        }
        final List selectedAfter = this.getSelectableItems();
        this.notifyListeners(new SelectionChangeEvent(this, selectedBefore, selectedAfter));
    }
    
    /**
     * Listeners are called in the order they were registered, while holding the panel's lock; an
     * exception from one stops the rest.
     */
    public synchronized void notifyListeners(final SelectionChangeEvent selectionChangeEvent) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((SelectionChangeListener) this.listeners.get(i)).visit(selectionChangeEvent);
        }
    }
    
    public void refreshLayers() {
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            ((DiagramLayer) this.layers.get(i)).refresh();
        }
    }
    
    /**
     * Each element must be a DiagramElement, or next() fails its cast; an empty list still sends
     * an event.
     */
    public void select(final List list) {
        final List selectedBefore = this.getSelectableItems();
        final Iterator<DiagramElement> iterator = (Iterator<DiagramElement>)list.iterator();
        while (iterator.hasNext()) {
            iterator.next().setSelected(true);
        }
        final List selectedAfter = this.getSelectableItems();
        this.notifyListeners(new SelectionChangeEvent(this, selectedBefore, selectedAfter));
    }
    
    /**
     * Marks the elements the same way as select, but takes no snapshots and notifies no listeners.
     */
    public void selectSilently(final List list) {
        final Iterator<DiagramElement> iterator = (Iterator<DiagramElement>)list.iterator();
        while (iterator.hasNext()) {
            iterator.next().setSelected(true);
        }
    }
    
    public List getSelectableItems() {
        final ArrayList<DiagramElement> list = new ArrayList<DiagramElement>();
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final List items = ((DiagramLayer) this.layers.get(i)).getSelectableItems();
            if (items != null && !items.isEmpty()) {
                list.addAll(items);
            }
        }
        return list;
    }
    
    public List getEditableItems() {
        final ArrayList<DiagramElement> list = new ArrayList<DiagramElement>();
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final List items = ((DiagramLayer) this.layers.get(i)).getEditableItems();
            if (items != null && !items.isEmpty()) {
                list.addAll(items);
            }
        }
        return list;
    }
    
    public List getItemsByKind(final int kind) {
        // Unlike getSelectableItems, this also skips null entries inside each layer's list.
        final ArrayList list = new ArrayList();
        for (int size = this.layers.size(), i = 0; i < size; ++i) {
            final List items = ((DiagramLayer) this.layers.get(i)).getItemsByKind(kind);
            if (items != null) {
                for (int index = 0; index < items.size(); ++index) {
                    if (items.get(index) != null) {
                        list.add(items.get(index));
                    }
                }
            }
        }
        return list;
    }
    
    public void setTools(final IColorValue[] tools) {
        this.graphics.setBrushes(tools);
    }
    
    @Override
	public boolean isFocusable() {
        return true;
    }
    
    @Override
	public void processKeyEvent(final KeyEvent keyEvent) {
        super.processKeyEvent(keyEvent);
    }
    
    @Override
	public void reshape(final int x, final int y, final int width, final int height) {
        // The old size must be read before super.reshape changes it; only a real size change
        // rebuilds, clears and re-renders the buffer, so a move alone keeps the existing image.
        final boolean resized = this.getWidth() != width || this.getHeight() != height;
        super.reshape(x, y, width, height);
        if (resized) {
            this.setupImage();
            this.resetImage();
            this.applyLayers();
        }
    }
    
    public DiagramLayer[] getLayers() {
        return this.getLayerArray();
    }
    
    public void setClipEnabled(final boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }
    
    @Override
	public Component add(final Component component) {
        if (this.addEnabled) {
            return super.add(component);
        }
        return null;
    }
    
    public void setFillMode(final int fillMode) {
        this.fillMode = fillMode;
    }
    
    public Graphics2D getGraphics2D() {
        Graphics2D graphics2D = null;
        try {
            // Any exception while getting the handle is swallowed, and null is returned instead.
            graphics2D = this.graphics.getRenderer().getGraphics2DHandle();
        }
        catch (Exception ex) {}
        return graphics2D;
    }
    
    static {
        // Black with alpha 0, so drawing with it changes no pixels.
        transparent = new Color(0, 0, 0, 0);
        logger = LoggerFactory.getLogger(LayeredDiagramPanel.class);
    }
}
