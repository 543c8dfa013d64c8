/*
 * A Properties subclass that adds only a serialization version and otherwise behaves as
 * Properties.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class ProjectProperty
	extends java.util.Properties{
	static final private long serialVersionUID = 8082091898610101530L;
}
//end class ProjectProperty
