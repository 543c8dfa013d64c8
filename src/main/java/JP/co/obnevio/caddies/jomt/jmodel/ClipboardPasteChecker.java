/*
 * Decides whether clipboard contents can be pasted into a given diagram, and keeps the paste menu
 * actions off while the current diagram is read-only. canPasteInto checks the inherited entity
 * clipboard first, so entities copied inside the application take priority over anything on the
 * system clipboard. Only after that does it look at system clipboard data flavors. fireChange
 * intercepts every change notification: for a read-only diagram it disables the paste actions
 * instead of passing the change on. refresh re-sends the "isEntity" state through that same path.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityClipboard;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewMenu;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;

public class ClipboardPasteChecker extends EntityClipboard {
    
    String sourceText = null;
    
    int pasteMode;
    
    private static final Logger logger = LoggerFactory.getLogger(ClipboardPasteChecker.class);
    
    public void setSourceText(String text) {
        sourceText = text;
    }
    
    public String getSourceText() {
        return sourceText;
    }
    
    public void setPasteMode(int mode) {
        pasteMode = mode;
    }
    
    public int getPasteMode() {
        return pasteMode;
    }
    
    /**
     * Returns false for a null or untyped diagram and true whenever the inherited clipboard holds
     * entities. Otherwise it tests system clipboard flavors in a fixed order: application flavor,
     * plain string, image, file list.
     */
    public boolean canPasteInto(UDiagram table) {
        if (table == null || table.getDiagramType() == null) {
            return false;
        }
        if (!isEmpty()) {
            return true;
        }
        Transferable cont = null;
        // Any failure to read the system clipboard is swallowed and leaves cont null, so the
        // method falls through to false.
        try {
            cont = systemClipboard.getContents(null);
        } catch(Throwable e) {
        }
        if (cont != null) {
            if (cont.isDataFlavorSupported(
                    JomtUtilities.dataFlavor)) {
                String str = "";
                try {
                    str = (String)cont.getTransferData(JomtUtilities.dataFlavor);
                } catch (UnsupportedFlavorException e) {
                    logger.error("error has occurred.", e);
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
                // データの読み込みはないが、データの有無だけで分岐する場所を
                // 判定
                if (table instanceof UMatrixDiagram || table instanceof UModelElementTable || ERModelUtils.isTraceabilityMap(table)) {
                    return false;
                }
                return table.isContentsPastable();
            } else if (cont.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String str = "";
                try {
                    str = (String)cont.getTransferData(DataFlavor.stringFlavor);
                } catch (UnsupportedFlavorException e) {
                    logger.error("error has occurred.", e);
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
                // Text goes into a matrix diagram when it contains C, R, U or D in either case,
                // e.g. "r" qualifies but "xyz" does not. An empty string also qualifies, including
                // one left empty by a read error.
                if (table instanceof UMatrixDiagram && containsCrudLetter(str)) {
                    return true;
                }
                return table.isContentsPastable();
            } else if (cont.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                return true;
            } else if (cont.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    List list = (List)cont.getTransferData(DataFlavor.javaFileListFlavor);
                    // Accepts as soon as one file's lowercased path ends in jpg, jpeg, gif or png,
                    // e.g. "Photo.PNG". If no file matches, the method reaches the final false.
                    for (Iterator ite = list.iterator();ite.hasNext();) {
                        File file = (File)ite.next();
                        String filename = file.getAbsolutePath().toLowerCase();
                        if (filename.endsWith("jpg")
                                || filename.endsWith("jpeg")
                                || filename.endsWith("gif")
                                || filename.endsWith("png")) {
                            return true;
                        }
                    }
                } catch (UnsupportedFlavorException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return false;
    }
    
    private boolean containsCrudLetter(String str) {
        if (str.equals("")) return true;
        for (int i = 0;i < str.length();i++) {
            String s = str.substring(i,i + 1);
            if (s.equalsIgnoreCase("C")
                    || s.equalsIgnoreCase("R")
                    || s.equalsIgnoreCase("U")
                    || s.equalsIgnoreCase("D")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 参照モデルの更新などで図の状態が変わった後に、貼り付けの可否を通知し直す。
     */
    public void refresh() {
        // Sends opposite old and new values, e.g. false then true when entities are present,
        // through the overridden fireChange below.
        boolean hasEntity = !isEmpty();
        fireChange("isEntity", !hasEntity, hasEntity);
    }

    @Override
    public void fireChange(String propertyName, boolean before, boolean after) {
        // With no open editor, or a writable diagram, the change goes to the superclass unchanged.
        DiagramView view = AppState.uiState.getCurrentDiagramEditor();
        if (view != null) {
            UDiagram diagram = view.getDiagram();
            if (diagram != null && diagram.isReadOnly()) {
                // The return skips the superclass notification, so inherited listeners are not
                // told of this change while the diagram is read-only.
                disablePasteItems(view);
                return;
            }
        }
        super.fireChange(propertyName, before, after);
        
    }

    private void disablePasteItems(DiagramView view) {
        DiagramViewMenu menu = view.getEventHandler();
        // Only CommandAction entries whose command matches one of four localized strings are
        // disabled: paste, paste style and the two add-hidden-diagram commands. All other actions
        // keep their state.
        List list = new ArrayList(menu.getActionMap().values());
        for (Iterator ite = list.iterator();ite.hasNext();) {
            Object o = ite.next();
            if (o instanceof CommandAction) {
                CommandAction action = (CommandAction)o;
                String command = action.getActionCommand();
                if (getResourceString("diagramview.popupmenu.paste.action").equals(command)
                        || getResourceString("diagramview.popupmenu.paste_style.action").equals(command)
                        || getResourceString("diagramview.popupmenu.add_hidden_dgm.action").equals(command)
                        || getResourceString("diagramview.popupmenu.add_hidden_er_dgm.action").equals(command)) {
                    action.setEnabled(false);
                }
            }
        }
    }

    /**
     * Yields "" when the bundle lookup throws or returns null, so a missing key can only match an
     * action whose command is also empty.
     */
    private String getResourceString(String string) {
        try {
            String value = MessageBundles.getInstance().getString(string);
            return value != null ? value : "";
        } catch (Exception e) {
            return "";
        }
    }
}
