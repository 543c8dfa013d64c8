package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Usage dependency.
 */
public interface IUsagePresentation extends IDependencyPresentation {
}
