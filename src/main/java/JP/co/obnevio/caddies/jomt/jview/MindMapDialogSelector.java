/*
 * Opens a mind map dialog for one diagram, owned by the frame of the main view's window. select
 * shows the dialog and clears the view context's dirty flag only when the result is 1; it returns
 * null in every case.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.io.File;

import unnamed.ComponentContainer;
import unnamed.GolfViewManager;

/**
 * MindMapDialogを表示するセレクタ
 *
 */
public class MindMapDialogSelector implements FileSelector{
    private MindMapDialog mindmapDialog;
    
    public MindMapDialogSelector(UMindMapDiagram dia){
        try{
            ComponentContainer w = (ComponentContainer) AppState.uiState.getMainView().getComponent();
            Frame jf = (Frame)w.getWindow();
            
            // The context is set before the dialog is built, and any failure in this setup goes to
            // MessageView.reportBug.
            GolfViewManager.setContext(AppState.uiState.getMainView().getComponent());
            mindmapDialog = new MindMapDialog(jf, dia);
            
        } catch(Exception e){
            MessageView.reportBug(e);
            
        }
    }

    @Override
    public File select() {
        mindmapDialog.setVisible(true);
        if( mindmapDialog.getResult() != 1 ){
        	return null;
        }
        AppState.viewContext.setDirty(false);
        return null;
    }
}
