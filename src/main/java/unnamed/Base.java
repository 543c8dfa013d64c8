/*
 * Adds a second pair of bounds accessors, taking a Rectangle, to ContainerContext.
 */
package unnamed;

import java.awt.Rectangle;

public interface Base extends ContainerContext {
	Rectangle getBounds2( );

	void setBounds2( Rectangle r );
}
