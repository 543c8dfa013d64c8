package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Model interface of UActor; implemented by UActorImp.
 */
public interface UActor extends UClassifier {
}
