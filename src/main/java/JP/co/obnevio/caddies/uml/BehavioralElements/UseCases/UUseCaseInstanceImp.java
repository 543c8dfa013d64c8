package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

/**
 * UseCaseインスタンスを記述したクラス。
 */
public class UUseCaseInstanceImp extends UInstanceImp implements
        UUseCaseInstance {

	/**
	 * Fixed so stored use case instances still deserialize after compatible class changes.
	 */
	static final long serialVersionUID = -5572373180890972736L;
}
