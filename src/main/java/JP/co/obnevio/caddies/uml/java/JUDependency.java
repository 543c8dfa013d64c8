package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

/**
 * A Java dependency, with a kind such as JUDependencyImp.REFINEMENT.
 */
public interface JUDependency extends UDependency {
    public void setType(int type);

    public int getType();
}
