/*
 * Models an actor as a classifier, adding no state or behaviour beyond what UClassifierImp
 * supplies.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * アクターを記述したクラス。
 */
public class UActorImp extends UClassifierImp implements UActor {
    static final long serialVersionUID = -8183612343032662008L;

}
