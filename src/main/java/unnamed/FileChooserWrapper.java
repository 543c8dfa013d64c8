/*
 * Adapts a Swing file chooser to the FileChooser interface, reading the selected file and filter
 * and setting the selection, directory and filter on it. Abstract, so only subclasses are
 * instantiated.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class FileChooserWrapper extends ButtonBase implements FileChooser {
    public FileChooserWrapper(JFileChooser chooser){
        super(chooser);
    }
    /**
     * Null when no file has been chosen.
     */
    public File getFile(){
       return ((JFileChooser)component).getSelectedFile();
    }
    public  void setFileFilter(FileFilter filter){
        ((JFileChooser)component).setFileFilter(filter);
    }
    public FileFilter getFileFilter(){
        return ((JFileChooser)component).getFileFilter();
    }
    /**
     * A fixed value, independent of the chooser's filters.
     */
    public int getFilterIndex(){
        return 1;
    }
    public void setFilterIndex(int index){
        ( ( JFileChooser ) component ).setFileSelectionMode( index );
    }
    public void  setDialogTitle (String title){
        ((JFileChooser)component).setApproveButtonToolTipText(title);
    }
    /**
     * Always reports an open dialog, whatever the chooser is configured as.
     */
    public int  getDialogType(){
        return JFileChooser.OPEN_DIALOG;
    }
    public void setSelectedFile (File f){
        ((JFileChooser)component).setSelectedFile(f);
    }
    public void setCurrentDirectory(File file){
        ((JFileChooser)component).setCurrentDirectory(file);
    }

}
