/*
 * Named Base component that accepts ActionListeners.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface ButtonListener extends Base
{
	String getName( );
	void setName( String name );

	void addActionListener( ActionListener listener );
}
