package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A usage dependency.
 */
public interface UUsage extends UDependency {
	void setIconType(int value);
	int getIconType();
}
