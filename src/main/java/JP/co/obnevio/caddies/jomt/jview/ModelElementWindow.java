/*
 * Window around a ModelElementView that asks its peer to refresh the view when constructed.
 * Closing it, whether from the window frame or through close, removes it from the application's
 * list of property windows.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.event.WindowEvent;

import unnamed.TitledComponent;

public class ModelElementWindow extends ViewWindowBase {

    private ModelElementView view;

    public ModelElementWindow(ModelElementView view, TitledComponent title, boolean modal) {
        super(view, title, modal);
        this.view = view;

        addRules();
    }

    public void addRules() {
        ((ModelElementWindowPeer) uiViewPeer).refreshView();
    }

    public ModelElementView getView() {
        return view;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        close();
    }

    public void close() {
        // Only unregisters the window from uiState; any hiding or disposal is left to that call.
        AppState.uiState.removePropertyWindow(this);
    }

    public String translate(String key) {
        String value = MessageBundles.getProjectViewProps().getMessage(key);

        // Falls back to the key itself when the bundle has no message for it.
        if ( value == null ) {
            return key;
        }else{
            return value;
        }
    }

    @Override
    protected ComponentHandler getSwingView() {
    	return AppState.view.getElementWindowHandler();
    }
 }
