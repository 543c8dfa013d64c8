package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Base of the editing modes that an EventHandler stacks: each input event goes to the modes until
 * one consumes it. A plain mode ignores every event.
 */
public class ColorablePresentation implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

    /** The handler this mode is pushed on; null until attached. */
    protected EventHandler eventHandler;

    /**
     * Replaces any handler attached before; nothing here detaches from the old one.
     */
    public void attach(EventHandler handler) {
        this.eventHandler = handler;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * After dispose, getEventHandler returns null.
     */
    public void dispose() {
        eventHandler = null;
    }

    /** Hands the command event to the command dispatcher. */
    protected void executeCommand(TypedActionEvent e) {
        // Goes through the shared dispatcher, not eventHandler, so this works on a detached mode
        // too.
        CommandDispatcher.getInstance().execute(e);
    }

    /**
     * Every listener method is empty and nothing is consumed, so a plain mode lets each event
     * pass; subclasses override only the events they handle.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
