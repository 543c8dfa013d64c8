/*
 * Renders one diagram of a compare dialog into an off-screen image and paints that image as a
 * label. The preferred size is the bounds of the diagram's presentations plus the dialog's visible
 * overlay presentations, scaled by the dialog's zoom. paint() renders lazily: renderImage adds the
 * overlay presentations to the diagram and its view for a short time, draws the background and
 * content at the zoom, caches the image in a soft reference and then removes the overlays. Because
 * the zoom is baked into the cached image, clearCache has to be called after the zoom or the
 * overlays change so that the next paint rebuilds it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import unnamed.DiagramElement;
import unnamed.PanelWidgetImpl;

class DiagramComparePanel extends JLabel {

	private UDiagram diagram;

	DiagramView context;

	private Dimension size;

	/**
	 * Maps each overlay presentation added during rendering to the view element created for it, so
	 * removeTemporaryPresentations can detach exactly those elements.
	 */
	private Map presentationMap = new HashMap();

	/**
	 * A soft reference lets the rendered image be reclaimed under memory pressure, and paint
	 * renders again once it has been cleared.
	 */
	private SoftReference cachedImage;

	/**
	 * 外枠
	 */
	final DiagramCompareDialog owner;

	/**
	 * JLabelを使用して、プレビュー用のパネルクラスを用意します。<br>
	 * 
	 * @param ownerDialog
	 *            外枠
	 * @param context
	 *            印刷対象の図ビュー
	 */
	public DiagramComparePanel(DiagramCompareDialog ownerDialog, DiagramView context) {
		super();
		this.owner = ownerDialog;
		setOpaque(false);
		this.context = context;
		this.diagram = context.getDiagram();

		List presentations = new ArrayList();
		presentations.addAll(diagram.getPresentations());
		presentations.addAll(owner.visiblePresentations);

		Rectangle2d region = PresentationUtil.getBoundsRect(presentations,
				true);
		// Adds a 4-pixel margin around the bounds to match the 2-pixel offset where paint draws
		// the image, e.g. bounds of 100×50 give 104×54.
		size = new Dimension((int) (region.getWidth() + 4),
				(int) (region.getHeight() + 4));
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension((int) (size.getWidth() * owner.zoomScale),
				(int) (size.getHeight() * owner.zoomScale));
	}

	/**
	 * プレビューパネルの描画を行います。<br>
	 * 
	 * @param g
	 *            グラフィック
	 */
	@Override
	public void paint(Graphics g) {
		DiagramCompareDialog.logger.trace("paint: in");
		Graphics2D g2d = (Graphics2D) g;

		if (cachedImage == null || cachedImage.get() == null) {
			renderImage();
		}

		Image image = (Image) cachedImage.get();
		if (image != null) {
			g2d.drawImage(image, 2, 2, this);
		}
		DiagramCompareDialog.logger.trace("paint: out");
	}

	public void renderImage() {
		addTemporaryPresentations();
		// Image pixels are the unscaled size times the zoom, rounded up, e.g. 104×54 at zoom 1.5
		// gives 156×81. The graphics is then scaled so the drawing code works in unscaled diagram
		// units.
		Image image = createImage((int) Math.ceil(size.getWidth() * owner.zoomScale),
				(int) Math.ceil(size.getHeight() * owner.zoomScale));
		Graphics2D g2d = (Graphics2D) image.getGraphics();

		g2d.setClip(0, 0, (int) Math.ceil(size.getWidth() * owner.zoomScale),
				(int) Math.ceil(size.getHeight() * owner.zoomScale));
		g2d.scale(owner.zoomScale, owner.zoomScale);
		paintBackground(g2d);
		paintContent(g2d);
		g2d.dispose();

		cachedImage = new SoftReference(image);
		removeTemporaryPresentations();
	}

	final void addTemporaryPresentations() {
		for (Iterator i = owner.visiblePresentations.iterator(); i.hasNext();) {
			Object obj = i.next();
			// Only filled transparent rectangles and polylines are attached. Other objects in the
			// visible list are skipped here, although they still count toward the panel size.
			if (obj instanceof IFilledTransparentRectPresentation) {
				IFilledTransparentRectPresentation presentation = (IFilledTransparentRectPresentation) obj;
				diagram.addPresentation(presentation);
				presentation.setDiagram(diagram);
				BaseViewElement element = context.getDiagramElement()
						.getViewElement().createViewElement(presentation);
				context.getDiagramElement().getViewElement()
						.addViewElement(element);
				presentationMap.put(presentation, element);
			} else if (obj instanceof IPolyLinePresentation) {
				IPolyLinePresentation presentation = (IPolyLinePresentation) obj;
				diagram.addPresentation(presentation);
				presentation.setDiagram(diagram);
				BaseViewElement element = context.getDiagramElement()
						.getViewElement().createViewElement(presentation);
				context.getDiagramElement().getViewElement()
						.addViewElement(element);
				presentationMap.put(presentation, element);
			}
		}
	}

	final void removeTemporaryPresentations() {
		for (Iterator i = presentationMap.keySet().iterator(); i.hasNext();) {
			IUPresentation presentation = (IUPresentation) i.next();
			context
					.getDiagramElement().getViewElement()
					.removeViewElement(
							(DiagramElement) presentationMap
									.get(presentation));
			diagram.removePresentation(presentation);
		}
	}

	private void paintContent(Graphics2D g2d) {
		DiagramRenderer renderer = (DiagramRenderer) ((PanelWidgetImpl) context.getElementList()).getRenderer();
		// The renderer receives the unscaled size because the zoom is already applied through the
		// graphics transform.
		renderer.printPreview(g2d, (int) Math.ceil(size.getWidth()), (int) Math
				.ceil(size.getHeight()));
	}

	private void paintBackground(Graphics2D g2d) {
		DiagramCompareDialog.logger.trace("paintBackground: in");
		Rectangle2D.Double region = new Rectangle2D.Double(0, 0, (int) Math
				.ceil(size.getWidth()), (int) Math.ceil(size.getHeight()));

		// A diagram with an empty name gets a light gray background and any other diagram gets
		// white. The paint is reset to black before the content is drawn.
		g2d.setPaint("".equals(this.diagram.getNameString()) ? Color.LIGHT_GRAY
				: Color.WHITE);
		g2d.fill(region);
		g2d.setPaint(Color.BLACK);
		DiagramCompareDialog.logger.trace("paintBackground: out");
	}

	public void clearCache() {
		if (cachedImage != null) {
			cachedImage.clear();
		}
		cachedImage = null;
	}
}
