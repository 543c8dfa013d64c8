package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

/**
 * Model interface of UUseCaseInstance; implemented by UUseCaseInstanceImp.
 */
public interface UUseCaseInstance extends UInstance {
}
