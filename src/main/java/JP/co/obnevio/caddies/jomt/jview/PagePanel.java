package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.ref.SoftReference;

import javax.swing.JLabel;

/**
 * A panel that displays a single page from a book.
 */
class PagePanel extends JLabel {

	private int pageIndex = 0;
	private Book book;
	/**
	 * Rendered page image, held softly so the collector can free it under memory pressure; paint
	 * renders it again when it is gone.
	 */
	private SoftReference imageRef;
	final PagePreviewDialog dialog;

    /**Constructs a page panel.*/
	public PagePanel(PagePreviewDialog dialog, Book aBook, int anIndex) {
		super();
		this.dialog = dialog;
		book = aBook;
		pageIndex = anIndex;
		setOpaque(false);
	}

	public void paint(Graphics g) {

		PagePreviewDialog.logger.trace("paint: in");
        Graphics2D g2d = (Graphics2D) g;

        // Renders lazily on the first paint or after the cached image was collected.
        if (imageRef == null || imageRef.get() == null) {
            renderImage();
        }

        Image image = (Image) imageRef.get();
		if (image != null) {
			g2d.drawImage(image, 0, 0, this);
		}

		PagePreviewDialog.logger.trace("paint: out");
	}

	/**
	 * The image takes the component's current size, so views must already be sized when first
	 * painted.
	 */
	public void renderImage() {

		PagePreviewDialog.logger.trace("setupImage: in");

		// Compute the size of the image.
		Image image = this.createImage(
				new Integer(this.getSize().width).intValue(),
				new Integer(this.getSize().height).intValue());

		Graphics2D g2d = (Graphics2D) image.getGraphics();

		// Scale the image based on computed dimensions.
		g2d.setClip(
				0,
				0,
				new Integer(this.getSize().width).intValue(),
				new Integer(this.getSize().height).intValue());
		// Maps page coordinates to preview pixels: at 0.5 a 595-point wide page becomes about 297
		// pixels.
		g2d.scale(PagePreviewDialog.previewScale, PagePreviewDialog.previewScale);

		// Paint the background and print contents to the image.
		PageFormat pageFormat = book.getPageFormat(pageIndex);
		// Background first, so the page content draws over white inside a black border.
		this.paintBackground(g2d, pageFormat);
		this.paintPrintable(g2d, pageFormat);

		g2d.dispose();

		// Set the softly referenced image.
		imageRef = new SoftReference(image);

		PagePreviewDialog.logger.trace("setupImage: out");
	}

	/**
	 * @param g2d The graphics context.
	 * @param pageFormat Defines the size of the paper.
	 * @see java.awt.print.Printable
	 */
	private void paintPrintable(Graphics2D g2d, PageFormat pageFormat) {
		PagePreviewDialog.logger.trace("paintPrintingImage: in");
		Printable printable = book.getPrintable(pageIndex);
		try {
			PageHeaderFooter.setPageOverride(0);
			printable.print(g2d, pageFormat, pageIndex);
		} catch (PrinterException pe) {
			PagePreviewDialog.logger.error("error has occurred.", pe);
		}
		PagePreviewDialog.logger.trace("paintPrintingImage: out");
	}

	/**
	 * @param g2d The graphics context.
	 * @param pageFormat Defines the size of the paper.
	 * @see java.awt.print.Printable
	 */
	private void paintBackground(Graphics2D g2d, PageFormat pageFormat) {
		PagePreviewDialog.logger.trace("paintBackground: in");
		// Drawn in page units; the scale set in renderImage maps it to preview size.
		java.awt.geom.Rectangle2D.Double area =
			new java.awt.geom.Rectangle2D.Double(
				0f,
				0f,
				pageFormat.getWidth(),
				pageFormat.getHeight());
		g2d.setPaint(Color.WHITE);
		g2d.fill(area);
		g2d.setPaint(Color.BLACK);
		g2d.draw(area);
		PagePreviewDialog.logger.trace("paintBackground: out");
	}
}
