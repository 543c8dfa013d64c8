/*
 * Finds where a composite state is drawn and how it sits inside an orthogonal container, meaning
 * one whose isOrthogonal() is true. getCompositeStatePresentation returns the state's own first
 * presentation. When the state has none and its container is orthogonal, it returns the
 * container's first presentation instead. getRegionBounds uses that presentation to find the state
 * among the horizontal regions, then the vertical ones, and returns that region's rectangle;
 * otherwise it returns the whole presentation's bounds.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

public class CompositeStateHelper {
    
	// 直交領域内部か?
    public static boolean isOrthogonalRegion(UCompositeState state) {

    	if (state == null) {
    		return false;
    	}
    	
    	if (state.getContainer() == null) {
    		return false;
    	}
    	
        if (state.getContainer().isOrthogonal()) {
            return true;
        }
        
        return false;
    }    
    
    public static ICompositeStatePresentation getCompositeStatePresentation(UCompositeState state) {

    	if (state == null) {
    		return null;
    	}
    	
    	// A state with any presentation of its own returns its first one, whether or not its
    	// container is orthogonal.
    	if (!state.getPresentations().isEmpty()) {
    		return (ICompositeStatePresentation)state.getPresentations().get(0);
    	}
    
    	UCompositeState container = state.getContainer();
    
    	if (container == null) {
    		return null;
    	}
    	
    	if (container.isOrthogonal()
    			&& !container.getPresentations().isEmpty()) {
    		return (ICompositeStatePresentation)container.getPresentations().get(0);
    	}

    	return null;
    }

    public static Rectangle2d getRegionBounds(UCompositeState state) {
    	
    	if (state == null) {
    		// A null state, or one with no container, gives an empty rectangle instead of null.
    		return new Rectangle2d();
    	}
    	
        // Regionを囲む矩形を返す
        ICompositeStatePresentation compPres = getCompositeStatePresentation(state);

        if (state.getContainer() == null) {
        	return new Rectangle2d();
        }
        
        if (state.getContainer().isOrthogonal()) {

        	// Compositeを囲むRegionかを調べる
            for (int i = 0; i < compPres.getHorizontalRegionSize(); i++) {
                // Regions are matched by identity, not equals. The first match wins, horizontal
                // before vertical, and its loop index picks the rectangle.
                if (compPres.getHorizontalRegion(i) == state) {
                    return compPres.getRegionBoundsRect(i);
                }
            }
            
            // Compositeを囲むRegionかを調べる
            for (int i = 0; i < compPres.getVerticalRegionSize(); i++) {
                if (compPres.getVerticalRegion(i) == state) {
                    return compPres.getRegionBoundsRect(i);
                }
            }

        }
        
        // Reached when the container is not orthogonal, or when the state is in neither region
        // list.
        return compPres.getBoundsRect();        
    }

}
