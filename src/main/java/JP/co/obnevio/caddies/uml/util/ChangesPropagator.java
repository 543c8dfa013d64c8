package JP.co.obnevio.caddies.uml.util;

/**
 * Hears of every change flagged on any ExObservable. The class to use is named by the
 * jude.changes_propagator setting and registered by ReflectionUtil.setupChangesPropagator.
 */
public interface ChangesPropagator {
	/**
	 * Called with the observable that flagged the change.
	 */
	void setChanged(ExObservable observable);
}
