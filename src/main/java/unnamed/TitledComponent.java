/*
 * ExtendedMarker that takes a title and exposes its AWT component.
 */
package unnamed;

import java.awt.Component;

public interface TitledComponent extends ExtendedMarker {
	void setTitle( String title );

    @Override
    Component getAwtComponent();
}
