/*
 * Imports an XMI file as a new project by overriding ProjectOpener.saveProject, so the inherited
 * run and execute drive it when AppState is enabled. It pre-reads the file, picks a reader by
 * format version, loads the XMI into a fresh store, ensures a ProjectModel entry exists, names the
 * document and applies default mind-map styles to older models. The rest follows the normal open,
 * but without lock checks, model index counting or read-only marking.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiPreReader;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiReader;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiReaderFactory;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.exception.NonCompatibleException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.undo.StateEditable;

import org.xml.sax.SAXParseException;

class XmiImporter extends ProjectOpener {
    /**
     * Holds the same owner that the superclass stores in owner.
     */
    final ProjectAccessorImpl owner10;

    XmiImporter(ProjectAccessorImpl owner10, File file, boolean checkVersion) {
        super(owner10, file, checkVersion);
        this.owner10 = owner10;
    }

    @Override
    protected void saveProject()
    throws NonCompatibleException, ClassNotFoundException, IOException {
        try {
            if (owner10.hasProject()) {
                owner10.close();
            }
            Project openedProject = new Project();
            JomtEntityStore doc = openedProject.doc;
            doc.setAsyncRead(false);
            JomtEntityStore.setQuietMode(true);
            doc.setSkipVersionCheck(checkVersion);

            String xmi = XmiPreReader.preRead(file);
            doc.setModelManageInfo(XmiPreReader.modelManageInfo);
            int formatVersion = XmiPreReader.getFormatVersion();
            // Format version 0 or no XMI text is refused as a file that is not XMI.
            if (formatVersion == 0 || xmi == null) {
                throw new IOException("Not an XMI file: " + file.getName());
            }
            XmiReader reader = null;
            // Format version 1 gets createReader(true); every other non-zero version gets
            // createReader(false).
            if (formatVersion == 1) {
                reader = XmiReaderFactory.createReader(true);
            } else {
                reader = XmiReaderFactory.createReader(false);
            }
            // The XMI text is refused, with an IOException carrying no message, when its length is
            // below the number returned by the reader's getVersion.
            if (xmi.length() < reader.getVersion()) {
                throw new IOException();
            }
            try {
                doc.loadFragment(xmi, reader, ""); //$NON-NLS-1$
            } catch (SAXParseException e) {
                throw new IOException();
            }

            try {
                doc.getEntry("ProjectModel"); //$NON-NLS-1$
            } catch (BadEntityException ble) {
                doc.setTransactionEnabled(false);
                UModelImp newModel = new UModelImp();
                doc.addEntity((StateEditable) newModel);
                doc.putEntry("ProjectModel", newModel); //$NON-NLS-1$
                doc.setTransactionEnabled(true);
            }
            // setProjectName below receives this name. Unless it ends with the chosen extension,
            // the project model ends up named no_title.
            doc.setDocumentName("no_title"); //$NON-NLS-1$
            convertMindMaps(doc);

            AppState.projectContext = ProjectRecentList.getInstance();
            owner10.attachDocumentListeners();

            AppState.projectContext.addProject(openedProject);

            // UML プロファイルの補正を行う
            JomtUtilities.ensureDefaultUMLProfile(doc);
            // MM ユーザアイコンの補正を行う
            JomtUtilities.ensureDefaultMMUserIcon(doc);

            openedProject.syncProperty();
            correctProject();
            setProjectName(doc.getDocumentName());
        } catch (java.lang.ClassNotFoundException cex) {
            throw cex;
        } catch (java.io.IOException ex) {
            throw ex;
        } catch (Exception e) {
            ProjectAccessorImpl.logger.error("error has occurred.", e);
            throw new IOException(e);
        }
    }

    /**
     * MindMapのデフォルトスタイル設定しておく。
     *
     * @param store
     */
    private void convertMindMaps(JomtEntityStore store) {
        ModelManageInfo info = store.getModelManageInfo();
        // Styles are reset only for stores with no model info or a model version of 19 or lower.
        // For example, version 19 converts and version 20 does not.
        boolean convertMindMap = (info == null || info.getCurrentModelVersion() <= 19);

        for (Iterator it = store.getEntityIterator(); it.hasNext();) {
            Object obj = it.next();
            // Every mind map diagram entity in the store gets the default styles; other entities
            // are skipped.
            if (convertMindMap && obj instanceof UMindMapDiagram) {
                MindMapStyles.initDefaultStyles((StyleMapHolder) obj);
            }
        }
    }
}
