package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.event.MouseEvent;

import unnamed.ComboToolButton;

/**
 * Process-wide static state for one mouse interaction on a ComboToolButton. There is a single
 * copy, so every setter overwrites what any other caller stored.
 */
public class MouseState{

    private static ComboToolButton target;

    private static MouseEvent event;
    
    private static boolean active = false;

    /**
     * MouseEvent <br>
     * 
     * @return Returns the event.
     */
    public static MouseEvent getEvent(){
        return event;
    }

    /**
     * MouseEvent <br>
     *
     * @param event The event to set.
     */
    public static void setEvent(MouseEvent event){
        MouseState.event = event;
    }

    /**
     * @return Returns the target.
     */
    public static ComboToolButton getTarget(){
        return target;
    }
    
    /**
     * @param target The target to set.
     */
    public static void setTarget(ComboToolButton target){
        MouseState.target = target;
    }

    /**
     * @return Returns the active.
     */
    public static boolean isActive(){
        return active;
    }
    
    /**
     * @param active The active to set.
     */
    public static void setActive(boolean active){
        MouseState.active = active;
    }

    /**
     * Restores all three fields to their initial values so no stale event or button is kept.
     */
    public static void reset(){
        target = null;
        event = null;
        active = false;
    }
}
