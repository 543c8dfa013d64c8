package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 汎化を扱う Presentation。親 (上位) 側が始点、子 (下位) 側が終点。共有集合線に束ねられる。
 */
public interface IGeneralizationPresentation extends IBinaryRelationPresentation {

    IUPresentation getSuperPresentation();

    void setSuperPresentation(IUPresentation superPresentation);

    IUPresentation getSubPresentation();

    void setSubPresentation(IUPresentation subPresentation);

    /**
     * True while a shared group line is set. getSharedGroup returns that line and unsetSharedGroup
     * removes it.
     */
    boolean isShared();

    void setSharedGroup(IGeneralizationGroupPresentation group);

    void unsetSharedGroup();

    IGeneralizationGroupPresentation getSharedGroup();
}
