package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ModelDiagramUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.swing.ExtFileChooser;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.FileChooser;
import unnamed.PerformanceTimer;

/**
 * <P>
 * Loads project files, corrects their models and picks diagrams from them.
 * </P>
 *
 */
public class ProjectFileHandler {

    /**
     * true when the loaded model has no manage info or is version 19 or older.
     */
    private boolean upgradeRequired;

    /**
     * Diagram type to handle.
     */
    private String diagramType;

    /**
     * First variant flag for activity diagrams.
     */
    private boolean isTypeOne = false;

    /**
     * Second variant flag for activity diagrams.
     */
    private boolean isTypeTwo = false;

    /**
     * Logger.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(ProjectFileHandler.class);

    /**
     * Timer for the loading steps.
     */
    private static final PerformanceTimer progressLogger =
        new PerformanceTimer(logger);

    /**
     * Creates a handler for the given diagram type.
     */
    public ProjectFileHandler(String diagramType) {
        this.diagramType = diagramType;
    }

    /**
     * Loads the EntityRoot from the file and runs the model corrections on it.
     *
     * @param file
     *            project file
     * @return EntityRoot
     *
     */
    protected EntityRoot loadEntityRoot(File file)
        throws ClassNotFoundException, IOException, CancelException,
                NonCompatibleException {

        // Each load uses a new store whose manage info is set to null before the file is read; the
        // upgrade check at the end reads it back from this store.
        JomtEntityStore store = new JomtEntityStore();
        store.setStreamContext(
            AppState.uiState.getMainView().getComponent());
        store.setModelManageInfo((ModelManageInfo) null);

        // get entityroot from file
        store.setSkipVersionCheck(true);
        // The version check is off only for this read and is switched back on right after it.
        EntityRoot root = store.loadRoot(file.getAbsolutePath());
        store.setSkipVersionCheck(false);
        store.setRootEntity(root);

        // do checking of model
        Project project = new Project(store);

        // project model
        CorrectModelForProjectModelCommand command =
            getProjectModelCorrector();
        // The six corrections run in this order on the same Project, each with argument string
        // "false", so each one sees the changes made by those before it.
        command.setProject(project);
        command.setArgumentString("false");
        runCommand(command);

        // invalid namespace
        CorrectModelForInvalidNamespaceCommand invalidCommand =
            new CorrectModelForInvalidNamespaceCommand();
        invalidCommand.setProject(project);
        invalidCommand.setArgumentString("false");
        runCommand(invalidCommand);

        // comment annotated element
        CorrectModelForCommentAnnotatedElementCommand annotatedCommand =
            new CorrectModelForCommentAnnotatedElementCommand();
        annotatedCommand.setProject(project);
        annotatedCommand.setArgumentString("false");
        runCommand(annotatedCommand);

        // This is declared as CorrectModelCommand. Like the project model corrector, it comes from
        // a protected getter that subclasses can override.
        CorrectModelCommand correctModel =
            getPresentationCorrector();
        correctModel.setProject(project);
        correctModel.setArgumentString("false");
        runCommand(correctModel);
        progressLogger.lap("CorrectPresentation");

        // UML2 Element
        CorrectUML2Command correctUML2 = new CorrectUML2Command();
        correctUML2.setProject(project);
        correctUML2.setArgumentString("false");
        runCommand(correctUML2);

        // user defined tagged values
        CorrectUserDefinedTaggedValueCommand correctUDTV =
            new CorrectUserDefinedTaggedValueCommand();
        correctUDTV.setProject(project);
        correctUDTV.setArgumentString("false");
        runCommand(correctUDTV);

        // model version
        ModelManageInfo modelManageInfo = store.getModelManageInfo();
        // upgradeRequired is only ever set to true and never reset, so after one old file this
        // handler reports an upgrade for every later load. Version 19 sets it; version 20 leaves
        // it as it was.
        if (modelManageInfo == null
            || modelManageInfo.getCurrentModelVersion() <= 19) {

            upgradeRequired = true;
        }
        return root;
    }

    /**
     * Returns the command that corrects the project model.
     */
    protected CorrectModelForProjectModelCommand getProjectModelCorrector() {
        return ReflectionUtil.getCorrectModelForProjectModelCommand();
    }

    /**
     * Returns the command that corrects presentations.
     */
    protected CorrectPresentationCommand getPresentationCorrector() {
        return ReflectionUtil.getCorrectPresentationCommand();
    }

    /**
     * Returns the file to use; asks the user when none is given and adds a
     * missing project file extension.
     *
     * @param initialFile
     *            file to use, or null to ask
     * @return file, or null when the dialog was not confirmed
     */
    public File chooseFileToSave(File initialFile) {
        File file = initialFile;
        if (initialFile == null) {
            // dirUse is always true here, so the dialog starts in a template directory and the
            // setWorkDir step at the end of this block does not run.
            boolean dirUse = true;
            // The widget factory's dialog must be an ExtFileChooser, or these casts throw
            // ClassCastException.
            FileChooser dialog =
                createFileDialog(getDiagramTypeKey(dirUse));
            ((ExtFileChooser) dialog).setHeaderText(diagramType);
            ((ExtFileChooser) dialog).setHeaderVisible(isTypeOne);
            ((ExtFileChooser) dialog).setDetailsVisible(isTypeTwo);
            // A false isMultiSelect result returns null without reading a file.
            if (!dialog.isMultiSelect()) {
                return null;
            }
            file = dialog.getFile();
            String workFileName = file.getAbsolutePath();
            // Names are lowercased before comparing, so the extension constants must be lowercase
            // to match.
            if (!workFileName.toLowerCase().endsWith(Project.FILE_EXTENTION)
                && !workFileName
                    .toLowerCase()
                    .endsWith(Project.FILE_EXTENTION_ASTA)
                && !workFileName
                    .toLowerCase()
                    .endsWith(Project.FILE_EXTENTION_JUTH)) {
                // An extension is added here only when the active filter is an
                // ExtensionFileFilter. It adds FILE_EXTENTION_JUTH if the filter lists it,
                // otherwise FILE_EXTENTION_ASTA; other filters leave the name for the check below.
                FileFilter filter = dialog.getFileFilter();
                if (filter instanceof ExtensionFileFilter) {
                    // The filter's keys are compared with the JUTH constant minus its first
                    // character.
                    if (((ExtensionFileFilter) filter).getExtensions()
                        .keySet()
                        .contains(Project.FILE_EXTENTION_JUTH.substring(1))) {
                        file =
                            new File(
                                workFileName + Project.FILE_EXTENTION_JUTH);
                    } else {
                        file =
                            new File(
                                workFileName + Project.FILE_EXTENTION_ASTA);
                    }
                }
            }
            if (!dirUse) {
                AppState.setWorkDir(file.getParent());
            }
        }
        // check extension
        String fileName = file.getAbsolutePath();
        // For target "T" only FILE_EXTENTION_JUTH counts, so a name already ending in
        // FILE_EXTENTION_ASTA still gets JUTH appended after it. A given initialFile is checked
        // here too.
        if (MessageBundles.getTargetName().equals("T")) {
            if (!fileName.toLowerCase().endsWith(Project.FILE_EXTENTION_JUTH)) {
                fileName += Project.FILE_EXTENTION_JUTH;
                file = new File(fileName);
            }
        } else if (
            !fileName.toLowerCase().endsWith(Project.FILE_EXTENTION)
                && !fileName
                    .toLowerCase()
                    .endsWith(Project.FILE_EXTENTION_ASTA)
                && !fileName
                    .toLowerCase()
                    .endsWith(Project.FILE_EXTENTION_JUTH)) {
            // For other targets any of the three extensions is kept, and a name with none gets
            // FILE_EXTENTION_ASTA.
            fileName += Project.FILE_EXTENTION_ASTA;
            file = new File(fileName);
        }
        return file;
    }

    /**
     * Returns the directory the file dialog starts in.
     *
     * @param dirUse
     *            true to use the template directory of the diagram type,
     *            false to use the work directory
     * @return directory
     */
    private String getDiagramTypeKey(boolean dirUse) {
        String noKey = "";
        if (dirUse) {
            if ("Activity Diagram".equals(diagramType)) {
                // isTypeOne wins when both variant flags are set. Diagram types other than
                // activity and mind map keep the initial value.
                if (isTypeOne) {
                    noKey = AppState.getTemplateFlowchartDir();
                } else if (isTypeTwo) {
                    noKey = AppState.getTemplateDataflowDir();
                } else {
                    noKey = AppState.getTemplateActivityDiagramDir();
                }
            } else if ("MindMap".equals(diagramType)) {
                noKey = AppState.getTemplateMindmapDir();
            }
        } else {
            noKey = AppState.getWorkDir();
        }
        return noKey;
    }

    /**
     * Executes the command.
     */
    private void runCommand(Command command) {
        command.execute();
    }

    /**
     * Creates the file dialog.
     *
     * @param dir
     *            start directory
     */
    private FileChooser createFileDialog(String dir) {
        return AppState.widgetFactory
            .createDialog(dir, "Open Dialog");
    }

    /**
     * Returns true when the last loaded model needs an upgrade.
     */
    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    /**
     * Loads the file and returns the diagram matching the diagram type and
     * variant flags.
     *
     * @param file
     *            project file
     * @return diagram, or null when loading failed
     */
    public UDiagram loadDiagram(File file) {
        // All four checked exceptions are logged and end as a null result; unchecked ones pass to
        // the caller.
        EntityRoot root = null;
        try {
            root = loadEntityRoot(file);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } catch (CancelException e) {
            logger.error("error has occurred.", e);
        } catch (NonCompatibleException e) {
            logger.error("error has occurred.", e);
        }
        if (root == null) {
            return null;
        }
        // The search uses the diagram type and variant flags as they are now, so setTypeOne and
        // setTypeTwo must be called before loading.
        return ModelDiagramUtil.findDiagram(
            root,
            diagramType,
            isTypeOne,
            isTypeTwo);
    }

    /**
     * Clones the diagram from the given project store.
     *
     * @param structureElement
     *            element the diagram belongs to
     * @param diagram
     *            diagram to clone
     * @return cloned diagram
     *
     */
    public UDiagram cloneDiagramFromProject(
        EntityStore projectEntityStore,
        UModelElement structureElement,
        UDiagram diagram) {
        // The project store becomes the current store in both SimpleUmlUtil and EntityStore and
        // stays so after returning. Callers that need the previous store must set it again.
        CloneModelFromPrjCommand cloneCommand = new CloneModelFromPrjCommand();
        cloneCommand.entityStore = projectEntityStore;

        // Set current entitystores.
        SimpleUmlUtil.setEntityStore(projectEntityStore);
        EntityStore.setCurrentStore(projectEntityStore);
        return cloneCommand.cloneDiagram(diagram, structureElement, true);
    }

    /**
     * Sets the first variant flag.
     *
     * @param typeOne
     *            flag
     */
    public void setTypeOne(boolean typeOne) {
        // Besides the diagram search, the flags choose the activity template directory and the
        // dialog's header and details visibility.
        isTypeOne = typeOne;
    }

    /**
     * Sets the second variant flag.
     *
     * @param typeTwo
     *            flag
     */
    public void setTypeTwo(boolean typeTwo) {
        isTypeTwo = typeTwo;
    }

}
