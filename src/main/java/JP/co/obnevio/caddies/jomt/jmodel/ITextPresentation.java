package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Text shown on a diagram: a free text box or a mind-map topic.
 */
public interface ITextPresentation extends ILabelPresentation {

    /**
     * Returns the shown text, which for a mind map topic is the topic text.
     */
    String getText();
}
