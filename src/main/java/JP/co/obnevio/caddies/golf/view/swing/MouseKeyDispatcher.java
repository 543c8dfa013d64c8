/*
 * Forwards every key, mouse, motion and wheel event of one AWT component to a single EventHandler
 * delegate. attach takes the component from the context and registers this object for all four
 * listener kinds. detach removes them and forgets the component, so detach must follow an attach.
 * The delegate must be set through setDelegate before events arrive, since each handler calls it
 * without a check.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import unnamed.AppContext;
import unnamed.EventHandler;

public class MouseKeyDispatcher implements ComponentHandler, KeyListener,
		MouseListener, MouseMotionListener, MouseWheelListener {
	/**
	 * WindowFocusHandler reads this field and casts it to SelectableUIView.
	 */
	public EventHandler delegate;

	/**
	 * Null before attach and after detach. Subclasses read its type to choose extra listeners.
	 */
	protected Component component;

	/**
	 * Attaching twice without detach registers the listeners twice.
	 */
	public void attach(AppContext context) {
		component = context.getAwtComponent();
		component.addKeyListener(this);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		component.addMouseWheelListener(this);
	}

	public void detach() {
		component.removeKeyListener(this);
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.removeMouseWheelListener(this);
		// Cleared so that WindowFocusHandler.detach sees null and skips a second removal.
		component = null;
	}

	public void mouseClicked(MouseEvent ev) {
		delegate.mouseClicked(ev);
	}

	public void mouseEntered(MouseEvent ev) {
		delegate.mouseEntered(ev);
	}

	public void mouseExited(MouseEvent ev) {
		delegate.mouseExited(ev);
	}

	public void mousePressed(MouseEvent ev) {
		delegate.mousePressed(ev);
	}

	public void mouseReleased(MouseEvent ev) {
		delegate.mouseReleased(ev);
	}

	public void mouseDragged(MouseEvent ev) {
		delegate.mouseDragged(ev);
	}

	public void mouseMoved(MouseEvent ev) {
		delegate.mouseMoved(ev);
	}

	public void mouseWheelMoved(MouseWheelEvent ev) {
		delegate.mouseWheelMoved(ev);
	}

	public void keyPressed(KeyEvent ev) {
		delegate.keyPressed(ev);
	}

	public void keyReleased(KeyEvent ev) {
		delegate.keyReleased(ev);
	}

	public void keyTyped(KeyEvent ev) {
		delegate.keyTyped(ev);
	}

	public void setDelegate(EventHandler delegate) {
		this.delegate = delegate;
	}
}
