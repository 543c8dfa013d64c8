/*
 * Window-like dialog that takes and returns a property Map and reports an int result.
 */
package unnamed;

import java.util.Map;

public interface PropertiesDialog extends WindowLike {
	void setProperties( Map properties );

	int getResult( );

	Map   getProperties( );
}
