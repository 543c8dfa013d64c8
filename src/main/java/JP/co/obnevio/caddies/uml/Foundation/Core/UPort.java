package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A port of a classifier, with its service, behavior and conjugated flags. Provided and required
 * interfaces come from its type's realizations and usages.
 */
public interface UPort extends UProperty {
	boolean isService();

	void setIsService(boolean service);

	boolean isBehavior();

	void setIsBehavior(boolean behavior);

	boolean isConjugated();

	void setIsConjugated(boolean conjugated);

	/**
	 * Built from the port's realize and use usages, not stored.
	 */
	List getProvidedInterfaces();

	List getRequiredInterfaces();
}
