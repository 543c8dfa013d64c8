package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Interaction use (ref frame) on a sequence diagram.
 */
public interface IInteractionUsePresentation extends ILabelPresentation {

    java.util.List getAllRelatedMessages();
    double getHeadNameHeight();
    double getHeadNameWidth();
    double getNameHeight();
    double getNameWidth();
    /**
     * Moves the gates along x by deltaX; this call takes no y offset.
     */
    void updateGatesHorizontally(double deltaX);
}
