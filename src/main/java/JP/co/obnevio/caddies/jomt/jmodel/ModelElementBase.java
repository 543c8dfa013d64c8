/*
 * Adds nothing to CompositeStateFinder except a protected no-argument constructor.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class ModelElementBase extends CompositeStateFinder {
	
	protected ModelElementBase(){
	}
	
}
