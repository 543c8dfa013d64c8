package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * 
 * タブペインのドラッグ操作を処理するGlassPaneです。
 * 
 */
class DragGlassPane extends JPanel {

    private final AlphaComposite composite;
    private Point dragLocation;
    private BufferedImage dragImage;

    final DnDTabbedPane tabbedPane;

    /**
     * 
     * @param tabbedPane
     *            DnDTabbedPaneを指定します。
     */
    public DragGlassPane(final DnDTabbedPane tabbedPane) {
        super();
        this.tabbedPane = tabbedPane;
        // Non-opaque so the window beneath stays visible except where the image and indicator are
        // drawn.
        setOpaque(false);

        dragLocation = new Point(0,0);
        dragImage = null;

        // Half transparency. paintComponent sets it once for both the drag image and the
        // indicator.
        composite =
            AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    }

    /**
     * タブ操作中に表示するイメージを設定します。
     *
     * @param dragImage
     *  タブ操作に表示するイメージを指定します。
     */
    public void setImage(BufferedImage dragImage) {
        this.dragImage = dragImage;
    }

    /**
     * ドラッグ中の場所を設定します。
     *
     * @param dragLocation
     *  タブ・ドラッグ操作中の場所を指定します。
     */
    public void setDragLocation(Point dragLocation) {
        this.dragLocation = dragLocation;
    }

    /**
     * Paint the glass pane now with all features (drag image, drop location, ...
     */
    @Override
    public void paintComponent(final Graphics g) {
        Graphics2D g2 = (Graphics2D)g;

        // Set the composite (for the drag image)
        g2.setComposite(composite);

        // Compute the image location and draw it
        if (dragImage != null) {
            // The image is centred on the drag location: an 80x20 image at (200,100) is drawn from
            // (160,90).
            double xx = dragLocation.getX() - (dragImage.getWidth(this) / 2.0);
            double yy = dragLocation.getY() - (dragImage.getHeight(this) / 2.0);
            g2.drawImage(dragImage, (int)xx, (int)yy, null);
        }

        // The indicator is drawn only while a tab of the pane is being dragged. A zero-size
        // dropIndicator draws nothing.
        if (tabbedPane.draggedIndex >= 0) {
            g2.setPaint(tabbedPane.indicatorColor);
            g2.fill(tabbedPane.dropIndicator);
        }
    }
}
