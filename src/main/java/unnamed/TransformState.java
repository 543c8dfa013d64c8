/*
 * Base for reversible transform steps. saveTransform keeps the context's transform in a single
 * slot and restoreTransform sets it back, so calling save twice on one instance overwrites the
 * first state. Subclasses define apply.
 */
package unnamed;

import java.awt.geom.AffineTransform;

public abstract class TransformState {

	/**
	 * One shared identity transform used by resetTransform.
	 */
	static final AffineTransform IDENTITY = new AffineTransform();

	AffineTransform savedTransform = null;

	public void saveTransform(DrawContext context) {
		savedTransform = context.getTransform();
	}

	public void restoreTransform(DrawContext context) {
        context.setTransform(savedTransform);
	}

	public static void resetTransform(DrawContext context) {
        context.setTransform(IDENTITY);
	}

	public abstract void apply(DrawContext context);
}
