/*
 * Shows a modal dialog in which the user checks packages in a tree and picks an output file before
 * an RTF export. The tree comes from PackageSelectionTreeModel; clicking the selected row toggles
 * its check and pushes that state down to every descendant. Create walks the tree rows to collect
 * the checked elements, stores them in RtfHelper and sets result to 1 before closing, while Cancel
 * or Escape set result to 2. Page setup and the auto-open check box write straight to
 * AppState.settings, so they persist even if the dialog is cancelled. The caller reads getResult
 * and getFilePath once the dialog has closed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PageSetupBase;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ColorValue;
import unnamed.FileChooser;
import unnamed.ComponentContainer;
import unnamed.XmiExporter;
import unnamed.RtfHelper;

/**
 * RTF 出力対象のパッケージと出力ファイルを選択するダイアログ.
 */
public class RtfConvertDialog extends BaseDialog implements ActionListener{

	/**
	 * ページ設定ボタン
	 */
	private JButton pageSetupButton = null;

	/**
	 * オプションボタン
	 */
	private JButton optionButton = null;
	
	/**
	 * 作成ボタン
	 */
	private JButton createButton = null;

	/**
	 * 選択ボタン
	 */
	private JButton selectButton = null;

	/**
	 * 自動的に開くチェックボックス
	 */
	private JCheckBox autoOpenCheckBox;

	/**
	 * キャンセルボタン
	 */
	private JButton cancelButton = null;

	/**
	 * 出力の可否 (1: 作成, 2: キャンセル)
	 */
	private int result = 2;
	
	/**
	 * Built by createTree and read by the click handler and by collectCheckedElements.
	 */
	CrudTree tree=null;	
	  
    /**
     * Replaced by collectCheckedElements each time Create is pressed.
     */
    private List selectedPackages = new ArrayList();
    /**
     * Last file picked in the chooser; getFilePath reads the text field instead, so a path typed
     * by hand wins.
     */
    private File selectedFile = null;

	/** ファイル名取得フィールド */
	private FileNameField fileNameField;
	
	/**
	 * コンストラクタ
	 * @param parent 親の Frame
	 * @param projectName 初期表示するファイルパス (null の場合は既定のパス)
	 */
	public RtfConvertDialog(Frame parent, String projectName) {
		// The true argument makes the dialog modal, so showing it blocks until a button or Escape
		// disposes it.
		super(parent, true);
		JPanel contentPane = createMainPanel(projectName);
		JPanel buttonPane = createButtonPanel();
		Container container = getContentPane();
		setTitle(getLocalizedString("ui.dialog.rtf_convert.title"));
		container.setLayout(new BorderLayout());
		container.add(contentPane, BorderLayout.CENTER);
		container.add(buttonPane, BorderLayout.SOUTH);
		setSize(700, 500);
		// pack() then resizes the window to the preferred size of its contents.
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * パネルを生成して返します。
	 * @param projectName 初期表示するファイルパス
	 * @return パネル
	 */
	private JPanel createMainPanel(String projectName) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(), BorderLayout.CENTER);
		panel.add(createFileNamePanel(projectName), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * ファイル名テキストボックスのパネルを生成.
	 * @param projectName 初期表示するファイルパス
	 * @return ファイル選択用パネル
	 */
	private JPanel createFileNamePanel(String projectName) {

		FormLayout layout = new FormLayout();
		JPanel panel = new JPanel(layout);
		
		JLabel label = new JLabel(getLocalizedString("ui.export_rtf_document_dialog.file_name.label"));
		layout.setConstraints(label, 1, 1.0, false);
		panel.add(label);
		
		fileNameField = new FileNameField();
        // With no path given, the field starts with the work directory plus the project model's
        // name.
        String name = projectName == null ? defaultFilePath() : projectName;
		fileNameField.setText(name);
		layout.setConstraints(fileNameField, 1, 7.0, false);
		panel.add(fileNameField);

		selectButton = new JButton(getLocalizedString("ui.button.select.label"));
		layout.setConstraints(selectButton, 1, 1.0, true);
		panel.add(selectButton);
		selectButton.addActionListener(this);
		return panel;
	}	
	
    /**
     * Example: work directory /work/docs and a model named Shop give /work/docs/Shop.rtf where the
     * separator is /.
     */
    private String defaultFilePath() {
        StringBuilder name = new StringBuilder();
        name.append(AppState.getWorkDir()).append(
                        File.separator);
        name.append(ModelQueries.getCurrentProjectModel()
                        .getNameString());
        name.append(".rtf");
        return name.toString();
    }	

	
	/**
	 * ツリーのパネル.
	 * 
	 * @return ツリーを配置したパネル
	 */
	private JPanel createTreePanel() {
		JPanel bp = new JPanel(new GridLayout(0, 1));

		bp.add(createTree());
		bp.setOpaque(true);

		return bp;
	}

	/**
	 * ツリー生成
	 * @return JScrollPane JScrollPane
	 */
	private JScrollPane createTree() {
	    tree = new CrudTree();
        UModel model = ModelQueries.getCurrentProjectModel();
		CheckTreeNode node = new CheckTreeNode(model);
		node.setModelType("package"); //$NON-NLS-1$
        // The user object becomes a ModelElementUserObject, the type collectCheckedElements looks
        // for.
        node.setUserObject(new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));		

		EntityStore doc = AppState.projectContext.getProject().doc;
		ProjectManager.updateProjectName(doc.getDocumentName());
		PackageSelectionTreeModel tm = new PackageSelectionTreeModel(node);
		// The listener is registered before nodeChanged and buildTree, so the tree hears those
		// model events.
		tm.addTreeModelListener(tree);
        // The root label shows the model name, which updateProjectName has just set.
        tm.nodeChanged(node);
        
        // buildTree replaces the root given to the constructor with a fresh node; calling setModel
        // afterwards makes the tree show that node.
        tm.buildTree(model);
		
        tree.setModel(tm);
        tree.setAutoscrolls(true);
        // Contiguous selection (TreeSelectionModel mode 2).
        tree.setTreeType(2);
		tree.setShowsRootHandles(true);
        ModelCheckTreeCellRenderer render = new ModelCheckTreeCellRenderer();
		tree.setBackground(((ColorValue) (BaseViewElement.getBackgroundColorValue())).getColor());
		render.setBackgroundNonSelectionColor(((ColorValue) (BaseViewElement.getBackgroundColorValue())).getColor());
		tree.setCellRenderer(render);	
		// Single selection keeps getLastSelectedPathComponent and getSelectionPath on the same
		// row, which handleTreeClick relies on.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeMouseListener();
		return new JScrollPane(tree);
	}

    /**
     * Treeにマウスリスナを追加します。
     */
    private void addTreeMouseListener(){
        tree.addMouseListener(new MouseAdapter(){
            /* (非 Javadoc)
             * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
             */
            @Override
            public void mousePressed(MouseEvent e) {
                if(e.getSource()==tree){
                    handleTreeClick(e);
                }
            }
        });
    }
    
    /**
     * Treeがクリックされた場合の処理を行います。
     * @param e マウスイベント
     */
    private void handleTreeClick(MouseEvent e){
        // Works from the current selection; the check toggles only when the press point lies
        // inside the selected row's bounds, so presses on blank space change nothing.
        CheckTreeNode treeNode = (CheckTreeNode)tree.getLastSelectedPathComponent();
        TreePath selectedPath = tree.getSelectionPath();
        if(treeNode != null && selectedPath != null){
            if(tree.getPathBounds(selectedPath).contains(e.getPoint())){
                treeNode.toggleChecked();
                // The new state is copied down only; ancestors are not updated, so a parent can
                // stay checked with unchecked children.
                propagateCheck(treeNode);
                tree.repaint();
            }
        }
    }
    
    /**
     * 選択/未選択の状態を下位のノードへ伝播します。
     * @param node ここからのツリー伝播
     */
    private void propagateCheck(CheckTreeNode node){
        // Recurses depth-first, and every descendant ends with node's state whatever it had
        // before.
        CheckTreeNode child = null;
        for(Enumeration e = node.children();e.hasMoreElements();){
            child = (CheckTreeNode)e.nextElement();
            child.setChecked(node.isChecked());
            propagateCheck(child);
        }        
    }
    	
	
	/**
	 * ボタンパネルの生成
	 * @return ボタンパネル
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		autoOpenCheckBox =new JCheckBox(	getLocalizedString("ui.export_rtf_document_dialog.auto_open_document.label"));
		autoOpenCheckBox.setActionCommand("AutoOpenDocument");
		// The initial state comes from the stored setting, which actionPerformed rewrites on every
		// toggle.
		autoOpenCheckBox.setSelected(AppState.settings.getBoolean("ui.export_rtf.group.basic.open_document_after_export"));
		autoOpenCheckBox.addActionListener(this);
		pageSetupButton = new JButton(	getLocalizedString("ui.export_rtf_document_dialog.page_setting.label"));
		pageSetupButton.addActionListener(this);
		optionButton = new JButton(	getLocalizedString("ui.export_rtf_document_dialog.option.label"));
		optionButton.addActionListener(this);
		createButton = new JButton(	getLocalizedString("ui.export_rtf_document_dialog.create.label"));
		createButton.addActionListener(this);
		cancelButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
		cancelButton.setToolTipText(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.tooltip"));
		cancelButton.addActionListener(this);

		buttonPanel.add(autoOpenCheckBox);
		buttonPanel.add(optionButton);
		buttonPanel.add(pageSetupButton);
		// The flag only swaps the order of Cancel and Create; both buttons are added either way.
		if (MessageBundles.isUtilFlagOne()) {			
			buttonPanel.add(cancelButton);
			buttonPanel.add(createButton);
		} else {			
			buttonPanel.add(createButton);
			buttonPanel.add(cancelButton);
		}
		JPanel panel = new JPanel(new BorderLayout());
		// add line
		panel.add(new JSeparator(), BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}
	
	/**
	 * 出力の可否を返します。
	 * @return 出力の可否
	 */
	public int getResult() {
		// Stays 2 unless Create succeeded, since the field starts at 2.
		return result;
	}

	/**
	 * ファイル名を返します。
	 * @return ファイル名
	 */
	public String getFilePath() {
		String fileName = fileNameField.getText();
		// Example: "report" becomes "report.rtf", while "report.rtf" and "report.RTF" are returned
		// unchanged.
		if (!fileName.endsWith(".rtf") && !fileName.endsWith(".RTF")) { //$NON-NLS-1$
			fileName += ".rtf"; //$NON-NLS-1$
		}
		return fileName;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == autoOpenCheckBox) {
			// Stored at once, so the choice survives even if the dialog is then cancelled.
			AppState.settings.setBoolean("ui.export_rtf.group.basic.open_document_after_export",autoOpenCheckBox.isSelected());
		} else if (source == pageSetupButton) {
			openPageSetup();
		}else if (source == optionButton) {
			openOptionsDialog();
		} else if (source == selectButton) {
			chooseFile();
		} else if (source == cancelButton) {
			result = 2;
			dispose();
		} else if(source==createButton){
			
			// Collecting also sets XmiExporter's pretty-print flag as a side effect.
			selectedPackages = collectCheckedElements();
			// With nothing checked or an empty file name the dialog stays open and result keeps
			// its old value.
			if(!selectedPackages.isEmpty() && !fileNameField.getText().equals("")){
				// PackageSelectionTreeModel.createNode reads this saved selection to pre-check
				// nodes the next time a tree is built.
				RtfHelper.setPackages(selectedPackages);
				result = 1;
				this.dispose();
			}else{
			    return;
			}
		}
	}
	


	/**
	 * Creating the anonymous PageSetupBase runs its instance initializer, which opens the page
	 * dialog at once; the object is not kept afterwards.
	 */
	private void openPageSetup() {
		new PageSetupBase(){

			{
				showPageSetup();
			}
			
			// pageDialog returns the very object it was given when the user cancels, so the
			// identity check tells cancel from OK and nothing is saved on cancel.
			protected boolean showPageSetup() {
				pageFormat = createDefaultPageFormat();
				PageFormat page = printerJob.pageDialog(pageFormat);

				if (pageFormat == page) {
					return false;
				}
				pageFormat = page;
				savePageFormat(pageFormat);
				return true;
			}

			// 2.834645669291339 = 1mm あたりのポイント数 (72 / 25.4)
			private void savePageFormat(PageFormat page) {
				// Margins are stored in whole millimetres; for example, an imageableX of 72 points
				// gives round(25.4) = 25 mm.
				int left =
					(int) Math.round(
						page.getImageableX() / 2.834645669291339);
				// The right margin is the width left after the left offset and the imageable
				// width: width 612, imageable width 468 and X 72 leave 72 points, also 25 mm.
				int right =
					(int) Math.round(
						((page.getWidth()
							- page.getImageableWidth()
							- page.getImageableX())
							/ 2.834645669291339));
				int top =
					(int) Math.round(
						page.getImageableY() / 2.834645669291339);
				double value =
					(page.getHeight() - page.getImageableHeight() - page.getImageableY())
						/ 2.834645669291339;
				int bottom = (int) Math.round(value);
				// Paper size is stored in points without conversion, unlike the millimetre
				// margins.
				AppState.settings.setDouble("rtf.print.paper.width", page.getPaper().getWidth());
				AppState.settings.setDouble("rtf.print.paper.height", page.getPaper().getHeight());
				AppState.settings.setInt("rtf.print.orientation",page.getOrientation());		
				AppState.settings.setInt("rtf.print.margin.top",top);
				AppState.settings.setInt("rtf.print.margin.right",right);
				AppState.settings.setInt("rtf.print.margin.left",left);
				// The key spelling "buttom" must match the one createDefaultPageFormat reads.
				AppState.settings.setInt("rtf.print.margin.buttom",bottom);

			}


			protected PageFormat createDefaultPageFormat() {

				// Starts from the printer's default page, then overrides paper size and margins
				// with the stored settings.
				PageFormat page = printerJob.defaultPage();
				Paper paper = page.getPaper();

				paper.setSize(AppState.settings.getDouble("rtf.print.paper.width"),						
								AppState.settings.getDouble("rtf.print.paper.height"));
				

					int orientation = AppState.settings.getIntWithDefault("rtf.print.orientation");			
					int  left   = AppState.settings.getIntWithDefault("rtf.print.margin.left");			
					int  right  = AppState.settings.getIntWithDefault("rtf.print.margin.right");		
					int  top    = AppState.settings.getIntWithDefault("rtf.print.margin.top");			
					int  bottom = AppState.settings.getIntWithDefault("rtf.print.margin.buttom");

					// Any stored value other than LANDSCAPE or PORTRAIT, such as
					// REVERSE_LANDSCAPE, falls back to LANDSCAPE.
					if( orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT ){
						orientation = PageFormat.LANDSCAPE;
					}

					page.setOrientation(orientation);

					if( orientation == PageFormat.LANDSCAPE ){
						// Paper coordinates stay portrait while PageFormat rotates them, so in
						// landscape the page's top margin is the paper's x offset and its right
						// margin the paper's y offset. The paper's width loses top and bottom, its
						// height left and right; a top of 20 mm puts x at 56.69 points.
						paper.setImageableArea( top    * 2.834645669291339,
												right  * 2.834645669291339,
												paper.getWidth() - ( ( top + bottom ) * 2.834645669291339 ),
												paper.getHeight() - ( ( left + right ) * 2.834645669291339 ) );
					}else if( orientation == PageFormat.PORTRAIT ){
						// In portrait the margins map straight onto paper x and y; left 10 mm and
						// right 15 mm on 595-point-wide paper leave about 595 - 70.87 = 524 points
						// of width.
						paper.setImageableArea( left    * 2.834645669291339,
												top  * 2.834645669291339,
												paper.getWidth() - ( ( left + right ) * 2.834645669291339 ),
												paper.getHeight() - ( ( top + bottom ) * 2.834645669291339 ) );
					}

					page.setPaper(paper);

				return page;
			}			
		};

	}

	private void openOptionsDialog() {
		// The options dialog is owned by the main view's frame, not by this dialog.
		ComponentContainer view = (ComponentContainer) AppState.uiState.getMainView().getComponent(); 
		RtfExportOptionDialog.show((Frame) view.getOwnerFrame()).setVisible(true);
	}

	/**
	 * 選択ボタンの動作
	 */
	private void chooseFile() {
		// Returns without changing the field when the chooser is not approved or yields no file.
		FileChooser chooser = createSaveDialog();
		if (!chooser.isApproved()) {
			return;
		}
		selectedFile = chooser.getFile();
		if (selectedFile == null) {
			return;
		}
		String path = selectedFile.getAbsolutePath();
		// Remembering the parent directory makes the next chooser, and the next dialog's default
		// path, start there.
		AppState.setWorkDir(selectedFile.getParent());
		// Example: choosing /work/spec puts /work/spec.rtf in the field.
		if (!path.endsWith(getExtension())) {
			path += getExtension();
		}
		fileNameField.setText(path);
	}

	/**
	 * ファイル保存ダイアログを生成.
	 * @return FileChooser ファイル保存ダイアログ
	 */
	private FileChooser createSaveDialog() {
		String workDir = AppState.getWorkDir();
		// The chooser opens in the current work directory and filters on the rtf format.
		FileChooser dialog = AppState.widgetFactory.createFileChooser(workDir, "Save Dialog"); //$NON-NLS-1$
		dialog.addExtension(getFormatName(), getFileTypeDescription());
		return dialog;
	}
	/**
	 * 拡張子を返します。
	 * @return 拡張子
	 */
	protected String getExtension() {
		// getExtension, getFormatName and getFileTypeDescription are protected so a subclass can
		// reuse the file selection for another format.
		return ".rtf"; //$NON-NLS-1$
	}

	/**
	 * フォーマット名を返します。
	 * @return フォーマット名
	 */
	protected String getFormatName() {
		return "rtf"; //$NON-NLS-1$
	}

	/**
	 * ファイルタイプの説明を返します。
	 * @return ファイルタイプの説明
	 */
	protected String getFileTypeDescription() {
		return "Word of Microsoft Office 1997-2002"; //$NON-NLS-1$
	}
	
	/**
	 * Walks tree rows 0 to countPackages()-1, expanding each row first so that its children become
	 * the following rows. This visits nodes in tree order and leaves the tree expanded. Row 0 is
	 * the root, so its check decides isModelChecked. Only nodes holding a ModelElementUserObject
	 * contribute, and elements are returned in row order.
	 */
	public List collectCheckedElements(){
		List packageList = new ArrayList();
		int length=countPackages();
		boolean isModelChecked= false;
		for(int ix=0;ix<length;ix++){
			tree.expandRow(ix);
			TreePath path = tree.getPathForRow(ix);			
			// A row index beyond the tree's visible rows has no path and is skipped.
			if(path==null){
				continue;
			}			  
			CheckTreeNode node =(CheckTreeNode)path.getLastPathComponent();	
			Object obj = node.getUserObject();
			if(node.isChecked() && obj instanceof ModelElementUserObject){
                ModelElementUserObject userObject = (ModelElementUserObject)obj;
				packageList.add(userObject.getElement());
			}
			if(ix==0 && node.isChecked()){
				isModelChecked=true;
			}
		}
		// Pretty printing is on only when the root is checked and the checked count equals the
		// package count: with 5 counted packages, all 5 checked turns it on, while 4 checked turns
		// it off.
		if( isModelChecked && packageList.size()==countPackages() ){
			XmiExporter.setPrettyPrint(true);
		}else{
			XmiExporter.setPrettyPrint(false);
		}
		return packageList;
	}
	protected String getLocalizedString(String target){
		// Falls back to the key itself when the bundle returns null, so a missing entry shows, for
		// example, ui.button.select.label.
		String text = MessageBundles.getProjectViewProps().getString(target);
		return 	text==null?target:text;
	}
	/**
	 * 出力対象となるパッケージ数を数えます。
	 * 
	 * @return パッケージ数
	 */
	public int countPackages() {
		// Counts every UPackage in the project store, models included, minus ER data-type models,
		// ER domain models and schema packages; collectCheckedElements uses the count as the
		// number of rows to walk.
		EntityStore projectStore = AppState.projectContext.getProject().doc;
		Iterator itr = projectStore.getEntityIterator();
		int counter=0;
		while (itr.hasNext()) {
			Object ent = itr.next();
			// パッケージ以外は対象外。
			if( !(ent instanceof UPackage) ){
				continue;
			}
			// ERデータ型モデルは対象外
			if( ent instanceof UModel ){
				if( SimpleModel.isERDataTypeModel((UModel)ent)
						|| SimpleModel.isERDomainModel((UModel)ent) ){
					continue;
				}
			}
			// スキーマパッケージは対象外
			SimplePackage simplePackage = (SimplePackage) SimpleUmlUtil.getSimpleUml((UPackage)ent);
			if( simplePackage.isSchema() ){
				continue;
			}
			counter++;
		}
		return counter;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts like Cancel, setting result to 2 and closing the dialog; other keys are
		// ignored.
		switch (e.getKeyCode()) {			
			case KeyEvent.VK_ESCAPE :
				result = 2;
				dispose();
				break;
		}		
	}
}
