/*
 * Draws a state that can show or hide all of its actions, adding that one persisted flag to the
 * vertex presentation it extends. Changing the flag marks the presentation changed and resizes it.
 * The flag is written to and read from a Hashtable under the key "allActionVisibility" before the
 * superclass stores or restores its own state, and attributesEqual compares it too. Moving the
 * state carries along any attached clients that are pins, and adjustAttachedClients passes the old
 * and new bounds to those same pin clients.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class StatePresentation extends StateVertexPresentation
    implements IStatePresentation {

    static final long serialVersionUID = 963871240682417937L;

    // true if all actions are visible
    protected boolean allActionVisibility = true;


    /**
     * @see IStatePresentation#isValidModel
     * @see StateVertexPresentation#isValidModel
     */
    public boolean isValidModel( UModelElement model ) {
        // Both checks must pass: the model must be a UState, and the vertex-level rules in the
        // superclass must also accept it.
        if( model instanceof UState && super.isValidModel( model ) ) {
            return true;
        }
        return false;
    }

    public String getLabel() {
        return getName();
    }

    /**
     * @see IStatePresentation#getAllActionVisibility
     */
    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    /**
     * @see IStatePresentation#setAllActionVisibility
     */
    public void setAllActionVisibility( boolean display ) {
        // Returning early when the value is unchanged avoids marking the presentation changed and
        // avoids a needless resize of it, its container and its swimlanes.
        if( allActionVisibility == display ) {
            return;
        }
        setChanged();

        allActionVisibility = display;

        // resize
        resize();
    }

    /**
     * @see IJomtPresentation#storeState
     */
    public void storeState( Hashtable table ) {
        // The flag is stored as a Boolean so that restoreState can unbox it under the same key;
        // the superclass then adds its own entries to the same table.
        table.put( "allActionVisibility",  Boolean.valueOf( allActionVisibility ) );        
        super.storeState( table );
    }

    /**
     * @see IJomtPresentation#restoreState
     */
    public void restoreState( Hashtable table ) {
        setChanged();
        Object value = null;
        value = table.get( "allActionVisibility" );
        // If the table has no entry for this key, the current value is kept rather than reset.
        if ( value != null ) {
            allActionVisibility = ( ( Boolean ) value ).booleanValue();
        }
        super.restoreState(  table  );
    }

    /**
     * Defaults allActionVisibility to true for streams that do not contain it.
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        allActionVisibility = true;
        in.defaultReadObject();
    }

    /**
     * @see IUPresentation#attributesEqual
     */
    public boolean attributesEqual( UPresentation pres ) {
        if ( !( pres instanceof StatePresentation ) ) {
            return false;
        }

        StatePresentation state = ( StatePresentation )pres;
        // Two state presentations count as equal only when their flags match and every attribute
        // checked by the superclass also matches.
        if ( state.allActionVisibility == allActionVisibility ) {
            return super.attributesEqual( pres );
        }

        return false;
    }

    /**
     * @see IStatePresentation#adjustAttachedClients
     */
    public void adjustAttachedClients( Rectangle2d src, Rectangle2d dest) {
        // Only clients that are pins are adjusted; any other attached presentation is skipped.
        Iterator itr = getClients().iterator();
        while (itr.hasNext()) {
            Object client = itr.next();
            if (client instanceof IPinPresentation) {
                ((IPinPresentation)client).adjustLocation( src, dest);
            }
        }
    }

    /**
     *
     *@see IJomtPresentation#move( Vec2d translation)
     */
    public void move( Vec2d translation) {
        // The state moves itself first, and then each pin is moved by the same translation so that
        // its offset from the state stays the same.
        super.move( translation);
        
        // attached pins move along with the state
        List list = clients;
        IJomtPresentation temp = null;
        int i = 0;
        for ( i = 0; i < list.size(); i++ ) {
            // Each client is cast to IJomtPresentation before the pin check, so every entry in
            // clients must have that type or the cast throws.
            temp = ((IJomtPresentation)list.get( i ) );
            if ( temp instanceof IPinPresentation ) {
                temp.move( translation);
            }
        }        
    }
}
