package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * Presentation that groups other presentations.
 */
public interface ICompositeJomtPresentation extends IJomtPresentation {

    /**
     * The grouped presentations are offered both as a count and as a list.
     */
    int getElementNum();
    List getElements();
}
