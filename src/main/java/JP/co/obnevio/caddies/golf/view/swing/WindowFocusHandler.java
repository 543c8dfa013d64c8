/*
 * Extends MouseKeyDispatcher with window-level events. After the base listeners are registered, it
 * adds one more listener kind, chosen by the component's type, and forwards those events to the
 * same delegate treated as a SelectableUIView. A Window gets a window listener, a JInternalFrame
 * gets an internal frame listener, and any other component gets a focus listener. So focus events
 * are not forwarded for windows or internal frames. detach removes that same kind again before the
 * base class forgets the component.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import unnamed.AppContext;
import unnamed.SelectableUIView;

public class WindowFocusHandler extends MouseKeyDispatcher implements
		SwingView, FocusListener, WindowListener, InternalFrameListener {
	public void attach(AppContext context) {
		// The base attach must run first because it sets component, which the type check below
		// reads.
		super.attach(context);
		if (component instanceof Window) {
			((Window) component).addWindowListener(this);
		} else if (component instanceof JInternalFrame) {
			((JInternalFrame) component).addInternalFrameListener(this);
		} else {
			component.addFocusListener(this);
		}
	}

	public void detach() {
		// A null component means this was never attached or is already detached, so a repeated
		// detach does nothing.
		if (component != null) {
			if (component instanceof Window) {
				((Window) component).removeWindowListener(this);
			} else if (component instanceof JInternalFrame) {
				((JInternalFrame) component)
						.removeInternalFrameListener(this);
			} else {
				component.removeFocusListener(this);
			}
			// Called last, since it sets component to null and the removals above still need it.
			super.detach();
		}
	}

	public void focusGained(FocusEvent ev) {
		getSelectableView().focusGained(ev);
	}

	public void focusLost(FocusEvent ev) {
		getSelectableView().focusLost(ev);
	}

	public void windowActivated(WindowEvent ev) {
		getSelectableView().windowActivated(ev);
	}

	public void windowClosed(WindowEvent ev) {
		getSelectableView().windowClosed(ev);
	}

	public void windowClosing(WindowEvent ev) {
		getSelectableView().windowClosing(ev);
	}

	public void windowDeactivated(WindowEvent ev) {
		getSelectableView().windowDeactivated(ev);
	}

	public void windowDeiconified(WindowEvent ev) {
		getSelectableView().windowDeiconified(ev);
	}

	public void windowIconified(WindowEvent ev) {
		getSelectableView().windowIconified(ev);
	}

	public void windowOpened(WindowEvent ev) {
		getSelectableView().windowOpened(ev);
	}

	public void internalFrameActivated(InternalFrameEvent ev) {
		getSelectableView().internalFrameActivated(ev);
	}

	public void internalFrameClosed(InternalFrameEvent ev) {
		getSelectableView().internalFrameClosed(ev);
	}

	public void internalFrameClosing(InternalFrameEvent ev) {
		getSelectableView().internalFrameClosing(ev);
	}

	public void internalFrameDeactivated(InternalFrameEvent ev) {
		getSelectableView().internalFrameDeactivated(ev);
	}

	public void internalFrameDeiconified(InternalFrameEvent ev) {
		getSelectableView().internalFrameDeiconified(ev);
	}

	public void internalFrameIconified(InternalFrameEvent ev) {
		getSelectableView().internalFrameIconified(ev);
	}

	public void internalFrameOpened(InternalFrameEvent ev) {
		getSelectableView().internalFrameOpened(ev);
	}

	private SelectableUIView getSelectableView() {
		// The delegate set through setDelegate must be a SelectableUIView, or the first forwarded
		// event throws ClassCastException. A null delegate throws NullPointerException instead.
		return (SelectableUIView) delegate;
	}
}
