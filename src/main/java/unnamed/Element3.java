package unnamed;

/**
 * Named, indexed list of MenuItemHandle items that can be made editable.
 */
public interface Element3 extends ButtonListener {

	@Override
	String getName( );

    int getLength( );

    MenuItemHandle getItem2( int index );

    void removeItemAt( int index );

    void clearItems();

    void addItem( MenuItemHandle item );

	void setEditable( boolean editable );
}
