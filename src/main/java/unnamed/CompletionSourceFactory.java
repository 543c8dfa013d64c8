/*
 * Declares the factory that builds a completion provider for a given target object.
 */
package unnamed;

public interface CompletionSourceFactory{

    public CompletionProvider create( Object target );

}
