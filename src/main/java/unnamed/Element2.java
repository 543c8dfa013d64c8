package unnamed;

/**
 * Named field item with a column count, a mask character and clearing.
 */
public interface Element2 extends MenuNode, ButtonListener {
	void setColumns( int columns );

	void copyFrom( Element2 item );

	void setMask( char mask );

	void clearField();

	String getActionCommand();

	void setActionCommand( String command );
}
