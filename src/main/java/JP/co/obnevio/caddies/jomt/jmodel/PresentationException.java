/*
 * A checked exception with only a no-argument constructor, so it carries no message or cause of
 * its own.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class PresentationException extends Exception{

	//##########################################################################
	// SerialVersionUID
	//##########################################################################
	private static final long serialVersionUID = -6847538882692632952L;

	//##########################################################################
	// Instance
	//##########################################################################
	public PresentationException(){
		super();
	}

}
