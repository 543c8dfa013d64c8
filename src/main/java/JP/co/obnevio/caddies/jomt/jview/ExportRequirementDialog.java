/*
 * Builds a modal dialog for exporting a requirement table to a spreadsheet file. Subclasses supply
 * the table row, the button row and the title. The constructor assembles three panels and then
 * sizes the window using the icon scale factor. The center panel lets the user choose between the
 * built-in template and a chosen template file, and set a report output path. Every button and
 * radio here sends its event to actionPerformed, which first matches the template controls to the
 * radio selection and then dispatches on the action command; chooseFile and showFileDialog handle
 * file picking and record the chosen folder as the work directory.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import unnamed.ComponentContainer;
import unnamed.FileChooser;

/**
 * 要求タイプ→要件追跡表ダイアログの基底クラス
 */
public abstract class ExportRequirementDialog extends BaseDialog
                                            implements ActionListener {
    /**
     * Created disabled in createTablePanel, so the user cannot type into it there; it only shows a
     * path that code puts into it.
     */
    protected JTextField tablePathField = null;
    private JButton tableSelectButton = null;

    /**
     * The two radios share one ButtonGroup, so selecting one clears the other; actionPerformed
     * reads them to enable or disable the template field and its select button.
     */
    protected JRadioButton useDefaultRadio = null;
    protected JRadioButton useSelectRadio = null;

    protected JTextField templatePathField = null;
    private JButton templateSelectButton = null;

    protected JTextField reportPathField = null;
    private JButton reportSelectButton = null;

    /**
     * One popup listener instance is shared by the table, template and report path fields.
     */
    private MouseListener pathFieldListener = new TextPopupMenuListener();

    /**
     * Overrides of getTableSelectCommand, getTableLabelText, createButtonPanel and getDialogTitle
     * are called from this constructor, so they run before any field initializers of the subclass
     * and must not depend on them.
     */
    public ExportRequirementDialog( JFrame owner ){
        super( owner, true );

        Container container = this.getContentPane();
        container.add( createTablePanel(), java.awt.BorderLayout.NORTH );
        container.add( createCenterPanel(), java.awt.BorderLayout.CENTER );
        container.add( createButtonPanel(), java.awt.BorderLayout.SOUTH );

        //ダイアログのタイトル
        this.setTitle( getDialogTitle() );

        // pack computes the natural height first, and the size set below reuses it: with a scale
        // of 1.5 and a packed height of 200, the dialog becomes 1050 by 300, each value floored to
        // an int.
        pack();
        int width, height;
        width = (int)Math.floor(700L * JomtUtilities2.getIconDefaultScale());
        height = (int)Math.floor(this.getHeight()*JomtUtilities2.getIconDefaultScale());
        this.setDialogSize(width,height);
        this.setLocationRelativeTo( owner );
    }

    protected abstract String getDialogTitle();

    private JPanel createCenterPanel(){

        ButtonGroup group = new ButtonGroup();
        useDefaultRadio = new JRadioButton();
        useDefaultRadio.setActionCommand( "UseDefault" );
        useDefaultRadio.addActionListener( this );
        JLabel defaultRadioLabel = new JLabel(
            getResourceString(
                "ui.export_requirement_dialog.radio.label" ) );

        useSelectRadio = new JRadioButton();
        useSelectRadio.setActionCommand( "UseSelect" );
        useSelectRadio.addActionListener( this );

        group.add( useDefaultRadio );
        group.add( useSelectRadio );

        // The saved setting picks the initial radio and whether the template select button starts
        // enabled.
        boolean useDefault = AppState.settings.getBooleanOrDefault( "requirement.template.use_default" );
        useDefaultRadio.setSelected( useDefault );
        useSelectRadio.setSelected( !useDefault );

        templatePathField = new JTextField();
        templatePathField.addMouseListener( pathFieldListener );
        templatePathField.setText(AppState.settings.getString("requirement.template.path"));
        templatePathField.setEnabled( false );

        templateSelectButton = new JButton(
                getResourceString( "ui.button.select.label" ) );
        templateSelectButton.setActionCommand( "SelectTemplate" );
        templateSelectButton.addActionListener( this );
        templateSelectButton.setEnabled( !useDefault );

        reportPathField = new JTextField();

        reportPathField.addMouseListener( pathFieldListener );
        // The report path starts from the saved setting, or from the home-directory default when
        // none is saved.
        reportPathField.setText( getDefaultReportPath() );

        reportSelectButton = new JButton(
                getResourceString( "ui.button.select.label" ) );
        reportSelectButton.setActionCommand( "SelectReport" );
        reportSelectButton.addActionListener( this );

        JButton newButton = new JButton(
                getResourceString("ui.export_requirement_dialog.button.new.label") );
        newButton.setActionCommand( "NewTemplate" );
        newButton.addActionListener( this );

        // Components are added in reading order: the default radio with its label; the select
        // radio with the template path, select and new buttons; then the report path label, field
        // and select button. Each setCellConstraints call gives the FormLayout the placement of
        // the component added right after it.
        FormLayout formLayout = new FormLayout();
        JPanel centerPanel = new JPanel( formLayout );

        JLabel emptyLabel1 = new JLabel();
        formLayout.setCellConstraints( emptyLabel1, 1, 1.0, false);
        centerPanel.add( emptyLabel1 );
        formLayout.setCellConstraints( useDefaultRadio, 2, 1, false);
        centerPanel.add( useDefaultRadio );
        formLayout.setCellConstraints( defaultRadioLabel, 3, 1, true );
        centerPanel.add( defaultRadioLabel );

        JLabel emptyLabel2 = new JLabel();
        formLayout.setCellConstraints( emptyLabel2, 1, 1, false );
        centerPanel.add( emptyLabel2 );
        formLayout.setCellConstraints( useSelectRadio, 2, 1, false);
        centerPanel.add( useSelectRadio );
        formLayout.setCellConstraints( templatePathField, 3, 10, false );
        centerPanel.add( templatePathField );
        formLayout.setCellConstraints( templateSelectButton, 4, 1, false );
        centerPanel.add( templateSelectButton );
        formLayout.setCellConstraints( newButton, 5, 1, true );
        centerPanel.add( newButton );

        JLabel emptyLabel3 = new JLabel();
        formLayout.setCellConstraints( emptyLabel3, 1, 1, false );
        centerPanel.add( emptyLabel3 );
        JLabel reportPathLabel = new JLabel(
                getResourceString( "ui.export_rtf_document_dialog.file_name.label" ) );
        formLayout.setCellConstraints( reportPathLabel, 1, 1, false );
        centerPanel.add( reportPathLabel );
        formLayout.setCellConstraints( reportPathField, 2, 3, false );
        centerPanel.add( reportPathField );
        formLayout.setCellConstraints( reportSelectButton, 3, 1, false );
        centerPanel.add( reportSelectButton );

        return centerPanel;
    }

    /**
     * Returns the saved report path. When it is null or empty, it returns requirementTable.xls in
     * the home directory instead, for example /home/user/requirementTable.xls when the home path
     * is /home/user.
     */
    private String getDefaultReportPath(){
        String path = AppState.settings.getString("requirement.report.path");
        if( path == null || path.equals("") ){
            path = AppState.getHomeDirectoryPath() + File.separator + "requirementTable" + ".xls";
        }
        return path;
    }

    /**
     * Builds the table row with a label from getTableLabelText, a disabled path field and a select
     * button whose action command comes from getTableSelectCommand.
     */
    private JPanel createTablePanel(){
        tablePathField = new JTextField();
        tablePathField.addMouseListener( pathFieldListener );
        tablePathField.setEnabled( false );

        tableSelectButton = new JButton(
            getResourceString(
                "ui.export_requirement_dialog.table.select.label" ) );
        tableSelectButton.setActionCommand( getTableSelectCommand() );
        tableSelectButton.addActionListener( this );

        FormLayout formLayout = new FormLayout();
        JPanel tablePanel = new JPanel( formLayout );

        JLabel dummyLabel = new JLabel();
        formLayout.setCellConstraints( dummyLabel, 0, 1, false );
        tablePanel.add( dummyLabel );
        JLabel tableLabel = new JLabel( getTableLabelText() );
        formLayout.setCellConstraints( tableLabel, 0, 1, true );
        tablePanel.add( tableLabel );

        JLabel emptyLabel1 = new JLabel();
        formLayout.setCellConstraints( emptyLabel1, 0, 1, false );
        tablePanel.add( emptyLabel1 );
        formLayout.setCellConstraints( tablePathField, 1, 10, false );
        tablePanel.add( tablePathField );
        formLayout.setCellConstraints( tableSelectButton, 2, 1, false );
        tablePanel.add( tableSelectButton );

        // Wrapping the row in a BorderLayout panel places the separator directly under it.
        JPanel tablePanel2 = new JPanel( new BorderLayout() );
        tablePanel2.add( BorderLayout.CENTER, tablePanel );
        tablePanel2.add( BorderLayout.SOUTH, new JSeparator() );

        return tablePanel2;
    }

    protected abstract String getTableLabelText();

    protected abstract JPanel createButtonPanel();

    protected abstract String getTableSelectCommand();

    @Override
    public void actionPerformed( ActionEvent e ){
        // Runs on every event, including the radios' own UseDefault and UseSelect commands, which
        // have no branch below, so the template field and button always follow the current radio.
        if( useSelectRadio.isSelected() ){
            templatePathField.setEnabled( true );
            templateSelectButton.setEnabled( true );
        }
        if( useDefaultRadio.isSelected() ){
            templatePathField.setEnabled( false );
            templateSelectButton.setEnabled( false );
        }

        // Close disposes the dialog; any command not matched here does nothing beyond the enable
        // step above.
        if( "Close".equals( e.getActionCommand() ) ){
            dispose();
        }else if( "SelectTemplate".equals( e.getActionCommand() ) ){
            selectTemplate();
        }else if( "SelectReport".equals( e.getActionCommand() ) ){
            selectReport();
        }else if( "NewTemplate".equals( e.getActionCommand() ) ){
            selectNewTemplate();
        }
    }

    private void selectNewTemplate(){
        // The current view's component must be a ComponentContainer whose window is a JFrame, or
        // the casts throw.
        JFrame jframe = (JFrame) ((ComponentContainer) AppState.uiState.getCurrentView().getComponent()).getWindow();
        
        RequirementTemplates dialog = new RequirementTemplates( jframe );
        dialog.setVisible( true );
        // The path is read after setVisible returns; a null result leaves every field unchanged.
        String path = dialog.getOutputPath();
        if( path != null ){
            templatePathField.setText( path );
            // A new template implies select mode, so the radio and its controls are switched on
            // here directly instead of waiting for the next action event.
            useSelectRadio.setSelected( true );
            templatePathField.setEnabled( true );
            templateSelectButton.setEnabled( true );
        }
    }

    private void selectTemplate(){
        String path = chooseFile( false );
        // A cancelled chooser or missing file gives null and keeps the current text.
        if( path == null ){
            return;
        }
        templatePathField.setText( path );
    }

    private void selectReport(){
        // The subclass decides through isSaveMode whether the report chooser opens in save mode.
        String path = chooseFile( isSaveMode() );
        if( path == null ){
            return;
        }
        reportPathField.setText( path );
    }

    protected abstract boolean isSaveMode();

    /**
     * Returns the absolute path of the chosen file, with getFileExtension appended when missing.
     * Returns null when the chooser was not approved or gave no file.
     */
    private String chooseFile( boolean writeFlag ){
        FileChooser fileChooser = showFileDialog( writeFlag );
        if( fileChooser == null ){
            return null;
        }

        File selectedFile = fileChooser.getFile();
        if( selectedFile == null ){
            return null;
        }

        String path = selectedFile.getAbsolutePath();
        // Stores the chosen file's folder as the work directory, which showFileDialog reads to
        // open the next chooser there.
        AppState.setWorkDir( selectedFile.getParent() );

        String extension = getFileExtension();
        // The check is a case-sensitive suffix match: a chosen report becomes report.xls, while
        // report.xls stays as it is.
        if( !path.endsWith( extension ) ){
            path = path + extension;
        }
        return path;
    }

    /**
     * Creates a chooser starting in the current work directory and returns it only when isApproved
     * is true, otherwise null.
     */
    private FileChooser showFileDialog( boolean writeFlag ){
        String currentDir = AppState.getWorkDir();
        FileChooser jFileChooser = AppState.widgetFactory.createFileChooser( currentDir,
                                                                     "open file" );
        // In read mode the format is also added to the chooser's list of extensions before being
        // set as current; in write mode it is only set.
        if( !writeFlag ){
            jFileChooser.addExtension(
                    getFileFormatName(),
                    getFileTypeDescription() );

            jFileChooser.setExtension(
                getFileFormatName(),
                getFileTypeDescription() );

            boolean result = jFileChooser.isApproved();
            if( !result ){
                return null;
            }
        }else{
            jFileChooser.setExtension(
                    getFileFormatName(),
                    getFileTypeDescription() );
            
            boolean result = jFileChooser.isApproved();
            if( !result ){
                return null;
            }
        }

        return jFileChooser;
    }

    /**
     * The three format hooks default to .xls files and are used together by chooseFile and
     * showFileDialog, so subclasses that override one should keep the others consistent.
     */
    protected String getFileExtension(){
        return ".xls";
    }

    protected String getFileFormatName(){
        return "xls";
    }

    protected String getFileTypeDescription(){
        return "Excel of Microsoft Office 1997-2002";
    }

    protected static String getResourceString( String key ){
        // Looks the key up in the project view messages and falls back to the key itself, so a
        // missing entry shows the key text instead of null.
        String value = MessageBundles.getProjectViewProps().getValue( key );
        if( value == null ){
            return key;
        }
        return value;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog the same way the Close command does.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.dispose();
        }
    }
}
