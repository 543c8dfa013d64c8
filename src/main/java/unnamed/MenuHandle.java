package unnamed;

/**
 * Handle on a menu of the menu bar, as MenuWrapper implements it: a named, indexed list of
 * MenuItemHandle items.
 */
public interface MenuHandle extends ButtonListener {

	@Override
	String getName( );

    int getLength( );

    MenuItemHandle getItem( int index );

    void removeItemAt( int index );

    void addSeparator();

    void addItem( MenuItemHandle item );

	void setEditable( boolean editable );
}
