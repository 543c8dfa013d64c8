/*
 * ExtendedMarker for windows: title, location, size, visibility and placement relative to another
 * component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

public interface WindowLike extends ExtendedMarker {
	void setTitle( String title );

	void setLocation( Point p );

	void setSize( int width, int height );

	@Override
	void setVisible( boolean visible );

	void setLocationRelativeTo( Component component );
}
