package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * State.
 */
public interface IStatePresentation extends IStateVertexPresentation {

    boolean getAllActionVisibility();
    /**
     * Shows or hides all of the state's actions at once.
     */
    void setAllActionVisibility(boolean display);
}
