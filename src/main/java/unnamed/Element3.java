package unnamed;

/**
 * Named, indexed list of Element2 items that can be made editable.
 */
public interface Element3 extends ButtonListener {

	@Override
	String getName( );

    int getLength( );

    Element2 getItem2( int index );

    void removeItemAt( int index );

    void clearItems();

    void addItem( Element2 item );

	void setEditable( boolean editable );
}
