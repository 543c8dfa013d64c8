/*
 * Declares a containment relation presentation: a binary relation with a parent end and a child
 * end. It can also belong to one IContainmentGroupPresentation, which bundles relations for
 * display.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 包含リレーション用のインターフェース
 *
 *
 */
public interface IContainmentPresentation extends IBinaryRelationPresentation {

    public void setParentPresentation(final IUPresentation parent);
    public IUPresentation getParentPresentation();

    public void setChildPresentation(final IUPresentation child);
    public IUPresentation getChildPresentation();

    public boolean isShared();

    /**
     * setSharedGroup and unsetSharedGroup attach and detach the single group that getSharedGroup
     * returns.
     */
    public void setSharedGroup(IContainmentGroupPresentation group);
    public void unsetSharedGroup();
    public IContainmentGroupPresentation getSharedGroup();
}
