package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An interface.
 */
public interface UInterface extends UClassifier {

}
