/*
 * Wraps a save chooser that starts in the work directory, with optional extension filters and a
 * preselected file name taken from the given name or from the current model. select returns the
 * approved file and records its folder as the work directory. It adds the juth extension only when
 * that filter is active and the name has none of the three known extensions. The selectOpenFile,
 * selectExportFile and selectImportFile variants reuse the same chooser but start in the mind map,
 * activity diagram and flowchart template folders, and update those folders afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.util.List;
import java.util.Set;

import unnamed.FileChooser;

/**
 * Save Dialogのユーティリティ。
 *
 */
public class SaveFileSelector implements FileSelector {

    /**
     * Extensions without their first character, the key form used by the filter map.
     */
    private static final String projectExtension = Project.FILE_EXTENTION.substring( 1 );
    private static final String astaExtension = Project.FILE_EXTENTION_ASTA.substring( 1 );
    private static final String juthExtension = Project.FILE_EXTENTION_JUTH.substring( 1 );
    
    private FileChooser saveDialog;

    /**
     * コンストラクタ
     * ウィンドウの表示は行わず、選択ファイル名は設定しない。
     */
    public SaveFileSelector() {
        // An empty name still installs the filters but preselects no file.
        this( "" );
    }

    /**
     * コンストラクタ
     * ウィンドウの表示は行わず、選択ファイル名をセットしておく。
     * @param fileName 選択ファイル名
     */
    public SaveFileSelector(String fileName) {
        this(fileName, true);
    }

    /**
     * コンストラクタ
     * ウィンドウの表示は行わず、選択ファイル名をセットしておく。
     * @param fileName 選択ファイル名
     * @param autoAdd ファイルフィルタを追加するかどうか
     */
    public SaveFileSelector(String fileName, boolean autoAdd) {
        String workDir = AppState.getWorkDir();
        saveDialog =AppState.widgetFactory.createFileChooser(workDir,"Save Dialog");
        // With autoAdd false, the constructor installs no filters.
        if(autoAdd) {
            initFileFilters( fileName );
        }
        initFileName( fileName );
    }

    private void initFileName( String fileName ) {
        // An empty name keeps the chooser's default selection. Otherwise the base name, without
        // folder or extension, is placed in the work directory, so /a/plan.x becomes workDir/plan.
        if ( !fileName.equals( "" ) ) {
            File file = new File(AppState.getWorkDir() + File.separator + getFileBaseName( fileName ));
            saveDialog.setSelectedFile( file );
        }
    }

    public void setDiagramFileName( UDiagram diagram ) {
        // A null diagram leaves the current selection unchanged.
        if ( diagram != null ) {
            File file = new File( AppState.getWorkDir() + File.separator + diagram.getFileNameString() );
            saveDialog.setSelectedFile( file );
        }
    }

    private void initFileFilters( String fileName ) {
        // For no_title there is no dot, so lastIndexOf gives -1 and the whole string is returned,
        // which selects the first branch. Each branch installs the juth filter and, unless the
        // producer is "A.T", the asta and project filters.
        String extensionName = getFileExtension( fileName );
        boolean isATModel = JomtEntityStore.modelProducer.equals("A.T") ;
        if( "no_title".equals( extensionName ) ) {
            saveDialog.addExtension( juthExtension, "Project Files ");
            if( !isATModel ){
                saveDialog.addExtensions( new String[]{
                    astaExtension, projectExtension
                }, "Project Files ");
            }
        } else if( projectExtension.equals( extensionName ) || astaExtension.equals( extensionName ) ) {
            saveDialog.addExtension( juthExtension, "Project Files ");
            if( !isATModel ){
                saveDialog.addExtensions( new String[]{
                    astaExtension, projectExtension
                }, "Project Files ");
            }
        } else {
            saveDialog.addExtension( juthExtension, "Project Files ");
            if( !isATModel ){
                saveDialog.addExtensions( new String[]{
                    astaExtension, projectExtension
                }, "Project Files ");
            }
        }

    }

    private String getFileBaseName( String fileName ) {
        String baseName = "";
        // no_title is replaced by a name built from the model; any other name keeps only the text
        // between the last separator and the last dot.
        if ( "no_title".equals( fileName ) ) {
            baseName = getDefaultFileName();
        } else {
            baseName = fileName.substring( fileName.lastIndexOf( File.separator ) + 1, fileName.lastIndexOf( "." ) );
        }
        return baseName;
    }

    private String getFileExtension( String fileName ) {
        return fileName.substring( fileName.lastIndexOf( "." ) + 1 );
    }

    /**
     * {@inheritDoc}
     * 選択ファイルを返し、カレントディレクトリ（作業ディレクトリ）をセットする。
     * @return 選択ファイル、キャンセル時は null
     */
    @Override
    public File select() {
        if ( !saveDialog.isApproved() ) {
            return null;
        }
        File file = saveDialog.getFile();
        String filename = file.getAbsolutePath();

        // 拡張子がついておらず、juthのフィルタが選択されていれば拡張子をつける
        if( !( filename.toLowerCase().endsWith( Project.FILE_EXTENTION ) ||
               filename.toLowerCase().endsWith( Project.FILE_EXTENTION_ASTA )  ||
               filename.toLowerCase().endsWith( Project.FILE_EXTENTION_JUTH )        
            ) ) {
            // If the juth filter is not selected, a name without an extension is returned as
            // typed.
            if( isJuthFileFilterSelected() ) {
                file = new File( filename + Project.FILE_EXTENTION_JUTH );
            }            
        }

        // getParent of an absolute path is its folder, which becomes the next start directory.
        AppState.setWorkDir( file.getParent() );
        return file;
    }
    
    private boolean isJuthFileFilterSelected() {
        Set extensionSet = ((ExtensionFileFilter)saveDialog.getFileFilter()).getExtensionMap().keySet();
        return extensionSet.contains(juthExtension) ;
    }

    public File selectOpenFile(){
        
        
        // Here the "A.T" producer gets only the juth filter, and other producers get the asta and
        // project filters.
        boolean isATModel = JomtEntityStore.modelProducer.equals("A.T") ;
        if( !isATModel ){
            saveDialog.addExtensions(new String[]{astaExtension, projectExtension}, "Project Files ");
        } else{
            saveDialog.addExtension(juthExtension, "Project Files ");
        }
        String templateMindmapDir = AppState.getTemplateMindmapDir();
        saveDialog.setCurrentDirectory(new File(templateMindmapDir));
        
        // The template folder is updated only after an approved choice.
        if(!saveDialog.isApproved())return null;
        File file = saveDialog.getFile();
        AppState.setTemplateMindmapDir(file.getParent());
        return file;
    }

    /**
     * Offers asta and project files from the activity diagram template folder and stores the
     * chosen file's folder there.
     */
    public File selectExportFile(){
    	saveDialog.addExtensions(
    		new String[] {astaExtension, projectExtension},
    		"Project Files "
    	);
    	
    	String templateActivityDiagramDir = 
    		AppState.getTemplateActivityDiagramDir();
    	
    	saveDialog.setCurrentDirectory(new File(templateActivityDiagramDir));
    	if (!saveDialog.isApproved()) {
    		return null;
    	}
        File file = saveDialog.getFile();
        AppState.setTemplateActivityDiagramDir(file.getParent());
        return file;
    }
    
    /**
     * Same flow as selectExportFile, but using the flowchart template folder.
     */
    public File selectImportFile(){
    	saveDialog.addExtensions(
    		new String[] {
    			astaExtension, projectExtension
    		},
    		"Project Files "
    	);
    	String templateFlowChartDir = 
    		AppState.getTemplateFlowchartDir();
    	
    	saveDialog.setCurrentDirectory(
    		new File(templateFlowChartDir)
    	);
    	if(!saveDialog.isApproved()) {
    		return null;
    	}
    	File file = saveDialog.getFile();
    	AppState.setTemplateFlowchartDir(file.getParent());
    	return file;
    }
    
    /**
     * Exposes the underlying chooser so that callers can adjust it before calling select.
     */
    public FileChooser getDialog(){
        return saveDialog;
    }

    /**
     * Picks the title in this order: the model name unless it is no_title, then the first diagram
     * found in the model, then the diagram of the first behavior if it is an activity graph or
     * state machine. If none of these applies, the title stays empty.
     */
    public static String getDefaultFileName() {
        String title = "";
        UModel model = ModelQueries.getCurrentProjectModel();
        UDiagram dia = ModelQueries.findDiagram( (UPackage)model );
        String modelName = model.getNameString();
        if( !"no_title".equals( modelName ) ) {
            title = modelName;
        } else if( dia != null ) { //ユースケース図、クラス図など
            title = dia.getNameString();
        } else {
            List behavior = model.getBehavior();
            if( behavior.size() > 0 ) { //ステートマシン図、アクティビティ図
                Object classifier = behavior.get( 0 );
                if ( classifier instanceof UActivityGraph ) { 
                    dia = ( (UActivityGraph)classifier ).getDiagram();
                } else if ( classifier instanceof UStateMachine) { 
                    dia = ( (UStateMachine)classifier ).getDiagram();
                }
                title = dia.getNameString();
            }
        } 
        // Line breaks are removed before the name is made legal, so a two-line name is joined into
        // one.
        title = title.replace( "\r", "" ).replace( "\n", "" );
        //get legal file name
        title = JomtUtilities.getLegalFileName(title);
        return title;
    }
}
