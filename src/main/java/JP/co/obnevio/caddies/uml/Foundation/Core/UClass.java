package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A class.
 */
public interface UClass extends UClassifier {

}
