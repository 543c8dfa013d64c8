/*
 * Marker interface that adds no members to StateListener.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.StateListener;

public interface PresentationHandler extends StateListener {
}
