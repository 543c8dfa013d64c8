package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Termination mark (destroy) at the end of a lifeline.
 */
public interface ITerminationPresentation extends IRectPresentation {

    IActivationPresentation getRelatedAp();
    /**
     * Sets the activation that this termination mark is related to; getRelatedAp returns it.
     */
    void setRelatedAp(IActivationPresentation relatedAp);
}
