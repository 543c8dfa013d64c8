/*
 * Contract for an object that holds template parameters: it takes them one at a time through
 * addParameter and hands them out through iterator.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;

import java.util.Iterator;

public interface TemplateParameterContainer {
    public Iterator iterator();

    public void addParameter(UTemplateParameter parameter);
}
