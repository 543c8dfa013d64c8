/*
 * Opens project files. The constructor creates a chooser in the current work directory and
 * installs extension filters. select reads the approved file, adds an extension if the name has
 * none, and stores the file's folder as the new work directory. When the model producer is "A.T",
 * only the juth filter is offered; otherwise the asta and project extensions are offered as well.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.io.File;
import java.util.Set;

import unnamed.FileChooser;

/**
 * Open Dialogのユーティリティ。
 *
 */
public class OpenFileSelector implements FileSelector {

    /**
     * substring(1) drops the first character of each extension constant, giving the key form that
     * is compared against the filter's extension map.
     */
    private static final String projectExtension = Project.FILE_EXTENTION.substring( 1 );
    private static final String astaExtension = Project.FILE_EXTENTION_ASTA.substring( 1 );
    private static final String juthExtension = Project.FILE_EXTENTION_JUTH.substring( 1 );

    private FileChooser openDialog;

    /**
     * コンストラクタ。
     * ダイアログを生成し、ファイルフィルタを設定する。
     *
     */
    public OpenFileSelector() {
        String workDir = AppState.getWorkDir();
        openDialog = AppState.widgetFactory.createFileChooser(workDir,"Open Dialog");
        initDialog();
    }

    private void initDialog() {
        openDialog.addExtension( juthExtension, "Project Files ");
        
        boolean isATModel = JomtEntityStore.modelProducer.equals("A.T") ;
        if( !isATModel ){
            openDialog.addExtensions(new String[]{astaExtension, projectExtension}, "Project Files ");
        }
    }

    /**
     * {@inheritDoc}
     * 選択されたファイルを返す。
     * さらにカレントディレクトリ（作業ディレクトリ）をセットする。
     * @return 選択ファイル（拡張子付き）、キャンセル時は null
     */
    @Override
    public File select() {
        if ( !openDialog.isApproved() ) {
            return null;
        }
        File file = openDialog.getFile();
        String filename = file.getAbsolutePath();

        // 拡張子がついていなければ、拡張子をつける
        if ( !( filename.toLowerCase().endsWith( Project.FILE_EXTENTION ) ||
                filename.toLowerCase().endsWith( Project.FILE_EXTENTION_ASTA )  ||
                filename.toLowerCase().endsWith( Project.FILE_EXTENTION_JUTH ) )
            ) {

            // The added extension follows the active filter: with the juth filter selected,
            // /w/plan gets the juth extension; otherwise it gets the asta extension.
            if(isJuthFileTypeAvailable()) {
                file = new File( filename + Project.FILE_EXTENTION_JUTH );
            }
            else {
                file = new File( filename + Project.FILE_EXTENTION_ASTA );
            }
        }

        // The next chooser opens in this folder.
        AppState.setWorkDir( file.getParent() );
        return file;
    }
    
    private boolean isJuthFileTypeAvailable() {
        // Treats the chooser's filter as an ExtensionFileFilter and checks only the keys of its
        // extension map.
        Set extensionSet = ((ExtensionFileFilter)openDialog.getFileFilter()).getExtensionMap().keySet();
        return extensionSet.contains(juthExtension) ;
    }
  
}
