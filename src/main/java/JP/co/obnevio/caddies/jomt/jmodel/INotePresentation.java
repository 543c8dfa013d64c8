package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Note (comment) box on a diagram.
 */
public interface INotePresentation extends ILabelPresentation {

    /**
     * Returns the note's text as shown in its box.
     */
    String getNoteString();
}
