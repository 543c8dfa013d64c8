/*
 * Adapts a properties dialog to the FileSelector contract. The constructor looks up the main
 * view's frame, prepares the view manager on that component and gets the dialog for the frame.
 * select() shows the dialog and refreshes the view context only when the dialog's result is 1, and
 * it returns null on every path.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Frame;
import java.io.File;

import unnamed.ComponentContainer;
import unnamed.GolfViewManager;

public class ApprovalFileSelector implements FileSelector {

    ///////////////////////////////////////////////////////
    // instance variables
    private SystemPropertiesDialog fileDialog;

    ///////////////////////////////////////////////////////
    // constructors
    public ApprovalFileSelector() {
        super();
        // A failure while resolving the frame or the dialog is reported through MessageView
        // instead of escaping the constructor.
        try {
            ComponentContainer cw = (ComponentContainer) AppState.uiState.getMainView().getComponent();
            Frame f = (Frame) cw.getFrame();
            GolfViewManager.prepare(AppState.uiState.getMainView().getComponent());
            fileDialog = SystemPropertiesDialog.getInstance(f);

        } catch (Exception e) {
            MessageView.reportBug(e);
        }
    }        

    ///////////////////////////////////////////////////////
    // FileSelector interface implements
    @Override
    public File select() {
        fileDialog.setVisible(true);
        if(fileDialog.getResult() != 1){
            return null;
        }
        AppState.viewContext.refresh(false);
        return null;
    }

}
