package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiPreReader;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiReaderFactory;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Tool &gt; XMI &gt; Open XMI (plain or Rose form): opens an XMI file as the project. The pre-reader
 * tells the form from the file's header; a file it does not know is refused with a message.
 */
public class OpenXmiCommand extends OpenPrjSeqCommand {

    /** The XMI text after the pre-reader, read before the open project is closed. */
    private String xmi;

    private int formatVersion;

    @Override
    public void execute() {
        if (path == null) {
            JFileChooser chooser = SaveAsXmiCommand.createChooser();
            if (chooser.showOpenDialog(RTFConvertCommand.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            path = chooser.getSelectedFile().getAbsolutePath();
        }
        try {
            xmi = XmiPreReader.preRead(new File(path));
            formatVersion = XmiPreReader.getFormatVersion();
        } catch (Exception e) {
            xmi = null;
        }
        // A file that is not XMI is refused before the open project is closed.
        if (formatVersion == 0 || xmi == null) {
            setEndState(FAIL_END);
        } else {
            super.execute();
        }
        if (getEndState() == FAIL_END) {
            MessageView.showErrorDialog("app", "xmi_open_fail.message");
        }
    }

    @Override
    protected boolean isSupportedFile(File file) {
        return true;
    }

    /** Reads the XMI text, as XmiImporter does for the API. */
    @Override
    protected void load(JomtEntityStore doc) throws Exception {
        doc.setModelManageInfo(XmiPreReader.modelManageInfo);
        doc.loadFragment(xmi, XmiReaderFactory.createReader(formatVersion == 1), "");
        // no project file yet: Save asks for one, as for a new project
        doc.setDocumentName("no_title");
    }
}
