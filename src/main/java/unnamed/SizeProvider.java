/*
 * Base component exposing an integer minimum and maximum size.
 */
package unnamed;

public interface SizeProvider extends Base {
	int getMinimumSize();

	int getMaximumSize();
}
