package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * ER 図のサブタイプ関係を束ねる集合線。
 */
public interface IERSubtypeRelationshipGroupPresentation extends IGeneralizationGroupPresentation {
}
