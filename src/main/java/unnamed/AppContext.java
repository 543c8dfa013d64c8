package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A holder for the base UI component.
 */
public interface AppContext
{
	CursorHandle getLayout();

	void setLayout( CursorHandle layout );

	ContainerContext getValidatable();

	void setBounds( int x, int y, int width, int height );

	Rectangle getBounds();

	/**
	 * Returns the AWT component that this holder wraps.
	 */
	Component getAwtComponent( );
}
