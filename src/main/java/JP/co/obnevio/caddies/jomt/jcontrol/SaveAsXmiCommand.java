package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiOptions;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PackageTreeDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.XmiExporter;

/**
 * Tool &gt; XMI &gt; Save as XMI: writes the current project as an XMI file. The argument picks the
 * form: none for the plain form, "rose" for the Rose form, "package" for the packages chosen in a
 * dialog, "obfuscation" for the plain form with the names hidden.
 */
public class SaveAsXmiCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(SaveAsXmiCommand.class);

    /**
     * Qualified names of the packages last chosen. They are shared by all instances, so the
     * package dialog reopens with the previous choice.
     */
    private static List lastSelection = new ArrayList();

    private String form = "";

    private File file;

    @Override
    public void setArgumentString(String form) {
        // A null argument becomes the plain form, so the form checks below never see null.
        this.form = form == null ? "" : form;
    }

    /** Sets the file to write, so that no file chooser is shown. */
    public void setFile(File file) {
        this.file = file;
    }

    /** A file chooser for XMI (.xml, .xmi) files. */
    static JFileChooser createChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("XMI files (*.xml, *.xmi)", "xml", "xmi"));
        return chooser;
    }

    @Override
    public void execute() {
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (project == null) {
            return;
        }
        JFrame frame = (JFrame) RTFConvertCommand.getMainFrame();
        XmiExporter exporter = new XmiExporter();
        if (form.equals("package")) {
            PackageTreeDialog dialog = new PackageTreeDialog(frame, lastSelection, false, true);
            dialog.setVisible(true);
            // Cancelling either dialog ends without writing anything and without marking failure.
            if (!dialog.isConfirmed()) {
                return;
            }
            List chosen = dialog.getSelectedItems();
            lastSelection = new ArrayList();   // the dialog restores its choice from qualified names
            for (int i = 0; i < chosen.size(); i++) {
                lastSelection.add(JudeToLanguageCommand.qualifiedName((UModelElement) chosen.get(i)));
            }
            exporter.setSelectedElements(new ArrayList(chosen));
        }
        if (file == null) {
            JFileChooser chooser = createChooser();
            if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
            // A name without any dot gets .xml, so "model" becomes "model.xml". A name like
            // "my.model" is kept as typed.
            if (file.getName().indexOf('.') < 0) {
                file = new File(file.getPath() + ".xml");
            }
        }
        // The rose form takes its own encoding, and every other form shares the other one.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file),
                XmiExporter.encodingOf(form.equals("rose")))) {
            if (form.equals("rose")) {
                XmiExporter.exportProjectObfuscated(project, out);
            } else if (form.equals("package")) {
                exporter.exportModel(project, out);
            } else {
                // The flag is static. It is set for this export only and cleared again in finally.
                XmiExporter.setObfuscatedExport(form.equals("obfuscation"));
                XmiExporter.exportProject(project, out);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            MessageView.showErrorDialog("app", "xmi_save_fail.message");
        } finally {
            XmiExporter.resetObfuscatedExport();
            // The package export leaves its choice in the shared options; later exports write all.
            XmiOptions.includedElements = null;
            XmiOptions.includedPresentations = null;
        }
    }
}
