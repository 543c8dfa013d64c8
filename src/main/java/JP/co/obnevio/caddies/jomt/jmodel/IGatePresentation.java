package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Gate on a sequence diagram frame.
 */
public interface IGatePresentation extends ILabelPresentation {

    /**
     * Sets the message attached to this gate; getMessage returns what was set.
     */
    void setMessage(IMessagePresentation msgPs);
    IMessagePresentation getMessage();
}
