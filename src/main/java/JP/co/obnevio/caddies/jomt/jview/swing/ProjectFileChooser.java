/*
 * Wraps a JFileChooser for picking project files. Its methods add extension filters without
 * duplicates, set the file selection mode, and show open, save or custom-labelled dialogs parented
 * to the main view's Swing component, each returning true only on approval. The constructor
 * attaches a FileFilterChangeListener, which calls extractExtension to rewrite the typed name
 * whenever the filter changes. isMultiSelect both sets up filters and shows a dialog.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import unnamed.AppContext;
import unnamed.ComponentWrapper;
import unnamed.FileChooser;
import unnamed.FileChooserWrapper;

/**
 * プロジェクトファイルを選択するファイルチューザです。
 *
 */
public class ProjectFileChooser extends FileChooserWrapper implements FileChooser {

    /**
     * These constants drop the first character of the Project extensions. Filters are built from
     * them, while extractExtension maps back to the full Project constants, which are appended to
     * file names.
     */
    private static final String projectExtension 
       = Project.FILE_EXTENTION.substring(1);
    private static final String astaExtension
       = Project.FILE_EXTENTION_ASTA.substring(1);
    private static final String juthExtension
       = Project.FILE_EXTENTION_JUTH.substring(1);
              
    /**
     * ファイル拡張子を  extFilter から抽出します。
     * 
     * @param extFilter ExtensionFileFilter
     * @return プロジェクトファイルの拡張子．該当しなければ空文字列
     */
    String extractExtension( ExtensionFileFilter extFilter ){
        String  ext = "";
        // Every key is checked after lowercasing. If a filter holds several project extensions,
        // the last match in the map's iteration order wins, and a filter with none of them yields
        // "".
        Iterator it = extFilter.getExtensionMap().keySet().iterator();
        while( it.hasNext() ){
            String s = ((String)it.next()).toLowerCase();
            if( s.equals( projectExtension ))   ext = Project.FILE_EXTENTION;
            else
            if( s.equals( juthExtension ))      ext = Project.FILE_EXTENTION_JUTH;
            else
            if( s.equals( astaExtension ))      ext = Project.FILE_EXTENTION_ASTA;
        }
        return ext;
    }
    
    public ProjectFileChooser(JFileChooser fileChooser) {
        super(fileChooser);
        fileChooser.addPropertyChangeListener(
          new FileFilterChangeListener( this,fileChooser));
    }
    @Override
    public File getFile() {
        return ((JFileChooser)component).getSelectedFile();
    }

    @Override
    public void addExtension(String ext, String desc) {
        // Turning off the accept-all filter leaves only registered filters, and the new filter
        // becomes the selected one.
        ExtensionFileFilter filter = new ExtensionFileFilter(ext, desc);
        ((JFileChooser)component).setAcceptAllFileFilterUsed(false);
        addChoosableFilter(filter);
        setFileFilter(filter);
    }

    @Override
    public void setSelectedFile(File file) {
        ((JFileChooser)component).setSelectedFile(file);
    }

    @Override
    public void setFileFilter(FileFilter filter) {
        ((JFileChooser)component).setFileFilter(filter);
    }

    @Override
    public void addExtensions(String[] exts, String desc) {
        // Adds the filter without selecting it, unlike setExtensions.
        addChoosableFilter(new ExtensionFileFilter(exts, desc));
    }

    @Override
    public void setExtension(String ext, String desc) {
        // Despite the name, this only registers the filter; the current filter selection is left
        // unchanged.
        addChoosableFilter(new ExtensionFileFilter(ext, desc));
    }

    @Override
    public void setExtensions(String[] exts, String desc) {
        ExtensionFileFilter filter = new ExtensionFileFilter(exts, desc);
        addChoosableFilter(filter);
        setFileFilter(filter);
    }

    /**
     * choosable filter を追加します。
     *
     * @param filter 未登録なら追加するフィルター
     */
    public void addChoosableFilter( ExtensionFileFilter filter ){
        FileFilter[] filters = ((JFileChooser)component).getChoosableFileFilters();
        // Duplicate detection relies on ExtensionFileFilter.equals through List.contains; a filter
        // already present is not added again.
        if( filters == null || !Arrays.asList( filters ).contains( filter )){
           ((JFileChooser)component).addChoosableFileFilter(filter);
        }
    }

    @Override
    public boolean isMultiSelect() {
        // Registers the filter for juthExtension and, unless modelProducer equals "A.T", a
        // combined filter for astaExtension and projectExtension that becomes selected. It then
        // shows the open dialog and returns whether that dialog was approved.
        String desc = new String("Project Files ");
               addExtension( juthExtension, desc );
        if( ! JomtEntityStore.modelProducer.equals("A.T") )
               setExtensions( new String[]{ astaExtension, projectExtension }, desc );
        return isDirectoryMode();
    }

   @Override
   public boolean isSaveMode() {
       AppContext uiComponent = AppState.uiState.getMainView().getComponent();
    	// Returns true only when showSaveDialog reports APPROVE_OPTION; cancel, close or error all
    	// give false.
    	if (((JFileChooser)component).showSaveDialog(((ComponentWrapper)uiComponent).getSwingComponent()) != JFileChooser.APPROVE_OPTION) {
    		return false;
    	} else {
    		return true;
    	}
    }

   /**
    * ダイアログは open タイプで表示します。
    */
   @Override
   public boolean isDirectoryMode() {
       AppContext uiComponent = AppState.uiState.getMainView().getComponent();
    	if (((JFileChooser)component).showOpenDialog(((ComponentWrapper)uiComponent).getSwingComponent())
    	          != JFileChooser.APPROVE_OPTION) {
    		return false;
    	} else {
    		return true;
    	}
    }

    @Override
    public int getFilterIndex() {
        // Always reports DIRECTORIES_ONLY, whatever mode was set through setFilterIndex.
        return   JFileChooser.DIRECTORIES_ONLY;
    }

    /**
     * The mode goes to setFileSelectionMode, so it must be FILES_ONLY, DIRECTORIES_ONLY or
     * FILES_AND_DIRECTORIES, or JFileChooser throws IllegalArgumentException.
     */
    @Override
    public void setFilterIndex(int mode) {
        ((JFileChooser)component).setFileSelectionMode(mode);
    }

    @Override
    public void setDialogTitle(String title) {
        ((JFileChooser)component).setDialogTitle(title);
    }

    @Override
    public boolean isApproved() {
       AppContext uiComponent = AppState.uiState.getMainView().getComponent();

    	// The approve button is labelled from the project view message bundle. The result is
    	// compared with getDialogType, which returns APPROVE_OPTION.
    	if (((JFileChooser)component).showDialog(((ComponentWrapper)uiComponent).getSwingComponent(), 
    	        MessageBundles.getProjectViewProps().getString("ui.button.select.label"))
    			!= getDialogType()) {
    		return false;
    	} else {
    		return true;
    	}

    }
    
    @Override
    public int getDialogType(){
        return JFileChooser.APPROVE_OPTION;
    }

    @Override
    public void setCurrentDirectory(File file) {
        ((JFileChooser)component).setCurrentDirectory(file);
    }

    @Override
    public FileFilter getFileFilter() {
        return ((JFileChooser)component).getFileFilter();
    }

}
