package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * ER 図のサブタイプ関係を束ねる集合線。振る舞いは汎化集合線と同じ。
 */
public class ERSubtypeRelationshipGroupPresentation extends GeneralizationGroupPresentation
        implements IERSubtypeRelationshipGroupPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Only the label differs; all behaviour comes from GeneralizationGroupPresentation.
     */
    public String toString() {
        return "[ERSubtypeRelationshipGroup," + super.toString() + "]";
    }
}
