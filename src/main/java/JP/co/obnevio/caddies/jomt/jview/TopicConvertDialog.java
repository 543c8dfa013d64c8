/*
 * Modal dialog in which the user picks conversion kinds for mind-map topics and chooses which
 * hyperlinks to create between source topics, target models and diagram elements. The constructor
 * records the diagram type, calls the overridable createConvertPanel, and then builds the layout,
 * so subclasses change the panel and labels through these hooks. Checkbox defaults come from
 * AppState.settings. On OK the panel collects its selection, the checkbox states are copied into
 * boolean fields and saved to the settings, and callers read the results through the getters.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * マインドマップトピックから種類への変換ダイアログです。
 * 
 */
public class TopicConvertDialog extends BaseDialog implements ActionListener {

	/**
	 * Created by createConvertPanel during construction. The topic, kind and package getters all
	 * delegate to it.
	 */
	protected TopicConvertPanel convertPanel;
	
	protected JCheckBox copyToModelBox,
			sourceToModelBox,
			sourceToElementBox,
			targetToModelBox;
	
	/**
	 * The link flags are snapshots taken by captureSelections on OK, so they stay readable after
	 * dispose. copyToModelSelected also follows each toggle of its box.
	 */
	protected boolean copyToModelSelected,
		sourceToModelLink,
		sourceToElementLink,
		targetToModelLink;

	/**
	 * Compared exactly in getDialogTitle; any value that is not matched gets the mind-map-to-UML
	 * title.
	 */
	protected String diagramType = "";

	/**
	 * コンストラクタです。
	 * 
	 * @param owner 親
	 * @param topicList マインドマップトピックリスト
	 */
	public TopicConvertDialog(JFrame owner, List topicList, String diagramType) {
		// The true argument makes the dialog modal.
		super(owner, true);

		this.diagramType = diagramType;

		// The panel must exist before buildContent runs, because buildContent sizes it and adds it
		// to the layout.
		createConvertPanel(topicList);
		buildContent(topicList);
	}

	/**
	 * ダイアログを構築します。
	 * 
	 * @param topicList トピックリスト
	 */
	protected void buildContent(List topicList) {
		convertPanel.setPreferredSize(new Dimension(500, 150));
		// If any topic sits on a read-only diagram, both source-link boxes are created disabled
		// and unchecked.
		JPanel boxPanel = buildLinkOptionsPanel(anyReadOnly(topicList));
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(convertPanel, BorderLayout.CENTER);
		centerPanel.add(boxPanel, BorderLayout.SOUTH);
		JPanel buttonPanel = buildButtonPanel();
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add("Center", centerPanel);
		contentPane.add("South", buttonPanel);
		getContentPane().add(contentPane);
		pack();
		setTitle(getDialogTitle());
	}
	
	/**
	 * 読み取り専用の図に配置されたトピックがあるかどうかを返します。
	 * 
	 * @param topicList トピックリスト
	 * @return 読み取り専用の図のトピックがあればtrue
	 */
	private boolean anyReadOnly(List topicList) {
		for (Iterator<IUPresentation> i = topicList.iterator();
				i.hasNext();) {
			// Returns true as soon as one topic's diagram is read-only. An empty list gives false.
			if (i.next().getDiagram().isReadOnly()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * リンク選択オプションを設定するためのパネルを生成します。
	 * 
	 * @return リンク選択オプションパネル
	 */
	private JPanel buildLinkOptionsPanel(boolean readOnly) {
		// Each box is created before its add hook places it into the grid from createGridLayout,
		// which has three rows by default.
		createSourceToModelBox(readOnly);
		createSourceToElementBox(readOnly);
		createTargetToModelBox();
		JPanel p = new JPanel(createGridLayout());
		addSourceToModelBox(p);
		addSourceToElementBox(p);
		addTargetToModelBox(p);
		JPanel linkChkPanel = new JPanel(new BorderLayout());
		linkChkPanel.add(p, BorderLayout.CENTER);
		linkChkPanel.setBorder(BorderFactory.createTitledBorder(
			new CompoundBorder(new LineBorder(Color.GRAY), null),
					localize(
					"ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));
		return linkChkPanel;
	}
	
	/**
	 * ボタンパネルを構築します。
	 * 
	 * @return ボタンパネル
	 */
	protected JPanel buildButtonPanel() {
		// The copy-link box sits to the left of the OK and Cancel buttons. Its field is set from
		// the saved setting here, so isCopyToModel has a value even if the box is never clicked.
		copyToModelBox = new JCheckBox(getCopyHyperlinkLabel());
		copyToModelBox.setActionCommand("CopyToModel");
		copyToModelBox.addActionListener(this);
		copyToModelBox.setSelected(
			AppState.settings.getBoolean("convert_model.copy_link_source_to_target_model"));
		copyToModelSelected = copyToModelBox.isSelected();
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(localize("projectview.button.ok.label"));
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		JButton cancel = new JButton(localize("projectview.button.cancel.label"));
		cancel.setActionCommand("CANCEL");
		cancel.addActionListener(this);
		// When the flag is set, Cancel is placed before OK; otherwise OK comes first.
		if (MessageBundles.isUtilFlagOne()) {
			buttonsPanel.add(cancel);
			buttonsPanel.add(ok);
		} else {
			buttonsPanel.add(ok);
			buttonsPanel.add(cancel);
		}
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(copyToModelBox, BorderLayout.WEST);
		buttonPanel.add(buttonsPanel, BorderLayout.EAST);
		return buttonPanel;
	}

	/**
	 * イベント処理をします。
	 * 
	 * @param e イベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			// The panel collects its selection first. The dialog closes only when the panel
			// reports the selection as confirmable, but the checkbox states are saved to the
			// settings either way.
			convertPanel.collectSelection();
			captureSelections();
			if (convertPanel.isConfirmable()) {
				dispose();
			}
			if (sourceToModelBox != null) AppState.settings.setBoolean(
				"convert_model.link_source_to_target_model",
				sourceToModelBox.isSelected());
			if (sourceToElementBox != null) AppState.settings.setBoolean(
				"convert_model.link_source_to_target_element",
				sourceToElementBox.isSelected());
			if (targetToModelBox != null) AppState.settings.setBoolean(
				"convert_model.link_target_to_source_model",
				targetToModelBox.isSelected());
			if (copyToModelBox != null) AppState.settings.setBoolean(
				"convert_model.copy_link_source_to_target_model",
				copyToModelBox.isSelected());
			// Writes the settings after every OK press, including one that leaves the dialog open.
			AppState.settings.save();
		} else if (e.getActionCommand().equals("CANCEL")) {
			dispose();
		} else if (e.getActionCommand().equals("CopyToModel")) {
			copyToModelSelected = copyToModelBox.isSelected();
		} else {
			// Any other action command also closes the dialog.
			dispose();
		}
	}

	/**
	 * マインドマップトピックのリストを取得します。
	 * 
	 * @return マインドマップトピックのリスト
	 */
	public List getTopicList() {
		// Reflects the selection the panel collected when OK was pressed.
		return convertPanel.getSelectedPresentations();
	}
	
    /**
     * 種類のリストを取得します。
     * 
     * @return 種類のリスト
     */
    public List getModelList() {
        return convertPanel.getSelectedKinds();
    }
	
	/**
	 * パッケージのリストを取得します。
	 * 
	 * @return パッケージのリスト
	 */
    public List getDiagramElementList() {
        return convertPanel.getSelectedPackages();
    }
	
	/**
	 * 図要素追加時のリンクのチェックを取得します。
	 * 
	 * @return チェックの有無
	 */
	public boolean isCopyToModel() {
		return copyToModelSelected;
	}

	// /////////////////////////////////////////////////////////////
	// CONVENIENCE
	// /////////////////////////////////////////////////////////////
	/**
	 * ローカライズします。
	 */
	protected static String localize(String key) {
		String text = MessageBundles.getProjectViewProps().getProperty(key);
		if (text == null) {
			return key;
		}
		return text;
	}

	/**
	 * Escキーが押されたらダイアログを閉じます。
	 * 
	 * @param e イベント
	 */
	@Override
	public void keyPressed(KeyEvent e) {
        // Escape closes the dialog without collecting the selection or saving settings.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        	dispose();
        }        
    }
	
	/**
	 * targetToModelLinkを取得します。
	 * 
	 * @return targetToModelLinkの有無
	 */
	public boolean isTargetToModelLink() {
		return targetToModelLink;
	}

	/**
	 * sourceToElementLinkを取得します。
	 * 
	 * @return sourceToElementLinkの有無
	 */
	public boolean isSourceToElementLink() {
		return sourceToElementLink;
	}

	/**
	 * sourceToModelLinkを取得します。
	 * 
	 * @return sourceToModelLinkの有無
	 */
	public boolean isSourceToModelLink() {
		return sourceToModelLink;
	}
	
	/**
	 * ダイアログのタイトルを返します。
	 * @return ダイアログのタイトル
	 */
	protected String getDialogTitle() {
		// Picks a title by exact diagram type, e.g. "DataFlow Diagram" gets the DFD title.
		// Subclasses such as the ER dialog override this method entirely.
		if (diagramType.equals("DataFlow Diagram")) {
			return localize("ui.convert_to_dfd_model_dialog.title");
		} else if (diagramType.equals("FlowChart Diagram")) {
			return localize("ui.convert_to_flow_model_dialog.title");
		} else if (diagramType.equals("Requirement Diagram")) {
			return localize("ui.convert_to_requirement_model_dialog.title");
		}
    	return localize("ui.mindmap_topic_uml_convert_dialog.title");
    }
    
	/**
	 * モデルからトピックのラベルを返します。
	 * @return モデルからトピックのラベル
	 */
    protected String getModelToTopicLabel() {
    	return localize("ui.mindmap_topic_uml_convert_dialog.button.model_to_topic.label");
    }
    
	/**
	 * トピックからダイアグラム要素のラベルを返します。
	 * @return トピックからダイアグラム要素のラベル
	 */
    protected String getTopicToElementLabel() {
    	return localize("ui.mindmap_topic_uml_convert_dialog.button.topic_to_diagram_element.label");
    }
    
	/**
	 * トピックからモデルのラベルを返します。
	 * @return トピックからモデルのラベル
	 */
    protected String getTopicToModelLabel() {
    	return localize("ui.mindmap_topic_uml_convert_dialog.button.topic_to_model.label");
    }
    
	/**
	 * MindMapTopicConvertPanelを生成します。
	 * @param topicList トピックリスト
	 */
    protected void createConvertPanel(List topicList) {
    	// The base panel; subclasses override this to substitute their own, either by assigning
    	// the field or by calling setConvertPanel.
    	convertPanel = new TopicConvertPanel(topicList);
    }
    
    protected void setConvertPanel(TopicConvertPanel panel) {
    	this.convertPanel = panel;
    }
    
    protected void addTargetToModelBox(JPanel p) {
    	p.add(targetToModelBox);
    }
    
    protected void addSourceToElementBox(JPanel p) {
    	p.add(sourceToElementBox);
    }
    
    protected void createTargetToModelBox() {
    	// Unlike the source boxes, this box ignores the read-only state and starts from its saved
    	// setting.
    	targetToModelBox = new JCheckBox(getModelToTopicLabel());
    	targetToModelBox.setSelected(
    		AppState.settings.getBoolean("convert_model"
    				+ ".link_target_to_source_model"));
    }
    
    protected void createSourceToElementBox(boolean roFlag) {
    	sourceToElementBox = new JCheckBox(getTopicToElementLabel());
    	// On a read-only diagram the box is disabled and shown unchecked, whatever the saved
    	// setting.
    	sourceToElementBox.setEnabled(!roFlag);
    	sourceToElementBox.setSelected(
    		!roFlag && AppState.settings.getBoolean("convert_model"
    				+ ".link_source_to_target_element"));
    }
    
    protected GridLayout createGridLayout() {
    	// Three rows with the column count computed, so the three link boxes stack vertically in
    	// one column.
    	return new GridLayout(3, 0);
    }
    
    protected void addSourceToModelBox(JPanel p) {
    	p.add(sourceToModelBox);
    }
    
    protected void createSourceToModelBox(boolean roFlag) {
    	sourceToModelBox = new JCheckBox(getTopicToModelLabel());
		// On a read-only diagram this box, like the element box, is shown unchecked and disabled,
		// whatever the saved setting.
		sourceToModelBox.setSelected(
			!roFlag && AppState.settings.getBoolean("convert_model" 
					+ ".link_source_to_target_model"));
		sourceToModelBox.setEnabled(!roFlag);
    }
    
    protected String getCopyHyperlinkLabel() {
    	return localize(
    			"ui.mindmap_topic_uml_convert_dialog.button"
    			+ ".copy_hyperlink_to_model.label");
    }
    
    protected void captureSelections() {
    	// Called on OK before the confirm check, so the getters report the checkbox states at the
    	// moment OK was pressed.
    	sourceToModelLink = sourceToModelBox.isSelected();
		sourceToElementLink = sourceToElementBox.isSelected();
		targetToModelLink = targetToModelBox.isSelected();
    }
}
