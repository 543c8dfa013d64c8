package unnamed;

/**
 * Handle on a menu item, or on a menu with child items, as MenuItemWrapper implements it.
 */
public interface MenuItemHandle extends MenuNode, ButtonListener {
	void setColumns( int columns );

	void copyFrom( MenuItemHandle item );

	void setMask( char mask );

	void clearField();

	String getActionCommand();

	void setActionCommand( String command );
}
