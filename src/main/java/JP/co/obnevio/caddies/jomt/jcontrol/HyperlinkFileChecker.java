/*
 * Checks and opens hyperlinks of three kinds, chosen by the link's type string: "file", "url" and
 * "model". For a file link, toFileUrl joins the path and name, resolves a relative result against
 * the folder of the referenced project that owns a read-only target, canonicalises it and turns it
 * into a URL. isAvailable tests that URL for existence, and open hands it to the platform document
 * opener. URL links are opened by their name as given. Model links are looked up by id in the
 * current project's root entity and routed to the diagram editors, the structure tree or the
 * use-case description editor through CommandDispatcher. All members are static and hold no state
 * beyond the logger.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.Viewport;

public class HyperlinkFileChecker {
    private static final Logger logger = LoggerFactory.getLogger(HyperlinkFileChecker.class);

    /**
     * Returns false for null or for an unknown type, and true for any url link without checking
     * it. A file link counts as available only when its resolved URL exists. getType must not
     * return null, since equals is called on it directly.
     */
    public static boolean isAvailable(Hyperlink link) {
        if (link == null) {
            return false;
        }
        String type = link.getType();
        if (type.equals("file")) {
            return fileExists(link);
        } else if (type.equals("url")) {
            return true;
        } else if (type.equals("model")) {
            return isModelLinkValid(link);
        } else {
            return false;
        }
    }

    private static boolean isModelLinkValid(Hyperlink link) {
        return true;
    }

    private static boolean fileExists(Hyperlink link) {
        // Any exception thrown while resolving or checking the URL becomes false, so a bad path
        // cannot break the availability check.
        try {
            URL url = toFileUrl(link);
            return JomtUtilities.isExist(url);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Dispatches on the same type strings as isAvailable, and ignores null or any other type
     * without a message. It does not call isAvailable first, so checking is left to callers.
     */
    public static void open(Hyperlink link) {
        if (link == null) {
            return;
        }

        String type = link.getType();
        if (type.equals("file")) {
            openFile(link);
        } else if (type.equals("url")) {
            openUrl(link);
        } else if (type.equals("model")) {
            openModel(link);
        }
    }

    /**
     * Reads the static JomtEntityStore.modelProducer at call time. For any producer other than
     * "A.T" every element is allowed.
     */
    private static boolean isOpenableElement(UModelElement element) {
        // For "A.T" models only mind map diagrams and packages may be opened
        if ("A.T".equals(JomtEntityStore.modelProducer)) {
            return element instanceof UMindMapDiagram || element instanceof UPackage;
        }
        return true;
    }

    private static void openFile(Hyperlink link) {
        URL fileUrl = toFileUrl(link);
        // toFileUrl returns null when canonicalisation fails, and that failure is already logged,
        // so nothing is opened.
        if (fileUrl == null) {
            return;
        }
        openDocument(fileUrl);
    }

    /**
     * Example: path "docs" and name "spec.txt" give "docs/spec.txt". An empty path uses the name
     * alone, so no leading slash is added.
     */
    private static URL toFileUrl(Hyperlink link) {
        String path = "";
        if (link.getPath().equals(path)) {
            path = link.getName();
        } else {
            path = link.getPath() + "/" + link.getName();
        }
        String filePath = JomtUtilities.checkPlusForFilePath(path);

        // A relative path is resolved against the referenced project's folder. That folder is null
        // when the owner is not read-only, and it is passed to relativizeTo as is.
        if (HyperlinkUtil.isRelativePath(filePath)) {
            String referProjDir = getReferProjectDir(link);
            filePath = HyperlinkUtil.relativizeTo(referProjDir, filePath);
        }

        File file = null;
        try {
            // getCanonicalFile makes the path absolute and removes "." and ".." segments, so equal
            // paths written in different ways give the same URL.
            file = new File(filePath).getCanonicalFile();
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
        if (file == null) {
            return null;
        }

        URL fileUrl = null;
        try {
            // The first three characters of os.name pick the conversion. Windows uses File.toURL,
            // and other systems use toURI().toURL(), which percent-encodes characters such as
            // spaces.
            if (System.getProperty("os.name").substring(0, 3).equals("Win")) {
                fileUrl = file.toURL();
            } else {
                fileUrl = file.toURI().toURL();
            }
        } catch (MalformedURLException e) {
            logger.error("error has occurred.", e);
        }
        // Null is returned when the URL conversion failed.
        return fileUrl;
    }

    /**
     * Only read-only owners are looked up. An element is found by its own id, and a presentation
     * by its id when its diagram is read-only; both map to the file of the referenced project that
     * holds them. The result is that file's parent folder, normalised by convertForAllOsString and
     * made absolute by convertRelativeToAbsolute. Any other owner, or an owner with no match,
     * gives null.
     */
    private static String getReferProjectDir(final Hyperlink link) {
        IExObservable owner = link.getOwner();

        String referPrjFilePath = null;
        if (owner instanceof UElement) {
            UElement element = (UElement) owner;
            if (element.isReadOnly()) {
                referPrjFilePath = ReferModelUtil.findRefPrjPathByElement(element.getId());
            }
        } else if (owner instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) owner;
            UDiagram diagram = presentation.getDiagram();
            // A presentation without a diagram is handled like an editable one and gives no
            // folder.
            if (diagram != null && diagram.isReadOnly()) {
                referPrjFilePath = ReferModelUtil.findRefPrjPathByElement(presentation.getId());
            }
        }

        if (referPrjFilePath != null) {
            File prjFile = new File(referPrjFilePath);
            String absPath = JomtUtilities.convertForAllOsString(prjFile.getParent());
            return ReferModelUtil.convertRelativeToAbsolute(absPath);
        }
        return null;
    }

    /**
     * The link's name holds the whole URL string.
     */
    private static void openUrl(Hyperlink link) {
        URL url = null;
        try {
            url = new URL(link.getName());
        } catch (MalformedURLException e) {
            logger.error("error has occurred.", e);
        }
        openDocument(url);
    }

    /**
     * The link's name is the id of the target, searched from the current project's root entity. An
     * id that is not found does nothing.
     */
    private static void openModel(Hyperlink link) {
        IExObservable element = ModelQueries.findElementById(
                AppState.projectContext.getCurrentProject().doc.getRootEntity(), link.getName());
        if (element != null) {
            if (element instanceof UTaggedValue) {
                // A tagged value owned by a use case is opened below in the description editor.
                // That step is skipped when getBuiltInTemplates is empty.
                if (((UTaggedValue) element).getInvTaggedValue() instanceof UUseCase) {
                    if (UCDescriptionTemplate.getBuiltInTemplates().size() == 0) {
                        return;
                    }
                }
            }

            if (element instanceof UModelElement) {
                UModelElement modelElement = (UModelElement) element;
                // An element refused by isOpenableElement gets a message instead of being shown.
                if (!isOpenableElement(modelElement)) {
                    MessageView.showOsSpecificMessage("app", "tell_open_forbidden_element.message");
                    return;
                }

                // Showing needs the project window. Without one, the element is left unopened with
                // no message.
                PrimaryView pv = AppState.uiState.getProjectWindow();
                if (pv != null) {
                    showElement(pv, modelElement);
                }
            } else if (element instanceof IUPresentation) {
                // A presentation is opened by its id through OpenModelFromPrjCommand, not shown
                // directly.
                OpenModelFromPrjCommand openDiagCmd = new OpenModelFromPrjCommand();
                openDiagCmd.setArgumentString(((IUPresentation) element).getId());
                CommandDispatcher.getInstance().execute(openDiagCmd);
            } else if (element instanceof UTaggedValue) {
                // The editor command takes a list of use cases, so the one owning element is
                // wrapped in a new list.
                List taggedValues = new ArrayList();
                taggedValues.add(((UTaggedValue) element).getInvTaggedValue());
                OpenUCDescriptionEditorCommand command = new OpenUCDescriptionEditorCommand();
                command.setUseCases(taggedValues);
                CommandDispatcher.getInstance().execute(command);
            }
        }
    }

    /**
     * Failures while opening the document are only logged and never shown to the user.
     */
    private static void openDocument(URL url) {
        try {
            JomtUtilities.openDocument(url);
        } catch (MalformedURLException e) {
            logger.error("error has occurred.", e);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * Matrix diagrams and requirement tables have their own editors. Every other diagram opens in
     * the general diagram editor with a new Viewport. The matrix check runs first, so it wins when
     * a diagram matches both types.
     */
    private static void openDiagram(UDiagram diagram) {
        if (diagram instanceof UMatrixDiagram) {
            OpenMatrixEditorCommand editorCommand = new OpenMatrixEditorCommand();
            editorCommand.setDiagram(diagram);
            CommandDispatcher.getInstance().execute(editorCommand);
        } else if (diagram instanceof UModelElementTable) {
            OpenRequirementTableEditorCommand editorCommand = new OpenRequirementTableEditorCommand();
            editorCommand.setDiagram(diagram);
            CommandDispatcher.getInstance().execute(editorCommand);
        } else {
            OpenDiagramEditorCommand editorCommand = new OpenDiagramEditorCommand();
            editorCommand.setViewInfo(new DiagramViewInfo(diagram, new Viewport()));
            CommandDispatcher.getInstance().execute(editorCommand);
        }
    }

    /**
     * A diagram is first selected in the main view's component and then opened in an editor. Any
     * other model element is revealed in the structure tree by its id.
     */
    private static void showElement(PrimaryView pv, UModelElement element) {
        if (element instanceof UDiagram) {
            pv.setCurrentView(pv.getMainView());
            pv.getMainComponent().select(element);
            openDiagram((UDiagram) element);
        } else {
            ShowInStructTreeCommand showCmd = new ShowInStructTreeCommand();
            showCmd.setArgumentString(element.getId());
            CommandDispatcher.getInstance().execute(showCmd);
        }
    }
}
