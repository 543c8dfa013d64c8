package unnamed;

/**
 * Handle on a menu item, or on a menu with child items, as MenuItemWrapper implements it.
 */
public interface MenuItemHandle extends MenuNode, ButtonListener {
	void removeItemAt( int index );

	void addItem( MenuItemHandle item );

	void setMnemonic( char mask );

	void addSeparator();

	String getActionCommand();

	void setActionCommand( String command );
}
