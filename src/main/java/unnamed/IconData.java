/*
 * DiagramIcon with per-object coordinates, scale factors, a count, its image source and a Swing
 * icon.
 */
package unnamed;

import javax.swing.ImageIcon;

public interface IconData extends DiagramIcon {
	double getXOf( Object o );

	double getYOf( Object o );

	double getScaleX( );

	double getScaleY( );

	int getCount( );

    ImageHolder getImageSource( );

	ImageIcon getIcon( );
}
