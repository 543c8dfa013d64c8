/*
 * Declares a dependency presentation: a binary relation whose two ends are called supplier and
 * client, each set and read as an IUPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 依存関係用インターフェイスです。
 * 
 */
public interface IDependencyPresentation extends IBinaryRelationPresentation {

    public void setSupplierPresentation(final IUPresentation presen);

    public IUPresentation getSupplierPresentation();

    public void setClientPresentation(final IUPresentation presen);

    public IUPresentation getClientPresentation();
}
