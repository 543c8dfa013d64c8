/*
 * Renders the cells of the hyperlink table. Every cell's text gets a suffix when its hyperlink
 * fails the availability check. The name column returns a label that overlays a type-specific icon
 * with the text, and all other columns use the default renderer. On each call, the row's hyperlink
 * is found by collecting the owner's links again and indexing that list by row number, so the
 * table's row order must match the list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkFileChecker;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>タイトル: ハイパーリンク説明セル描画クラス</p>
 * <p>説明: ハイパーリンク説明を描画するテーブルセルレンダラ</p>
 */
class HyperlinkCellRenderer extends DefaultTableCellRenderer {

	final HyperlinkPanel owner;
	// アイコンとテキストを重ねて表示するパネル
	private JLabel panel;

	// アイコンラベル
	private JLabel iconLabel = new JLabel();

	// テキストラベル
	private JLabel textLabel = new JLabel();

	public HyperlinkCellRenderer(HyperlinkPanel hyperlinkDialog) {
		super();
		this.owner = hyperlinkDialog;

		//パネルの作成。アイコンとラベルを重ねて表示する。
		panel = new JLabel();
		// The icon and text labels are stacked inside one label through the overlay layout, using
		// the marker gaps; the icon label is opaque so it paints its own background.
		LabelOverlayLayout layout = new LabelOverlayLayout(MarkerConstant.HORIZONTAL_GAP,MarkerConstant.VERTICAL_GAP);
		panel.setLayout(layout);
		panel.setOpaque(true);
		iconLabel.setOpaque(true);
		panel.add(iconLabel);
		panel.add(textLabel);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		textLabel.setText((String) value);
		// The links are gathered again on every render call, and a row number past the end of this
		// list makes get throw IndexOutOfBoundsException.
		List<Hyperlink> colLinks = HyperlinkHelper.collectHyperlinks(owner.observable);
		Hyperlink link = colLinks.get(row);
		if (!HyperlinkFileChecker.isAvailable(link)) {
			textLabel.setText(textLabel.getText() + HyperlinkPanel.unavailableFileLabel);
		}
		// Only the column whose index matches the localized name header label gets the icon panel.
		if (column == JomtUtilities
				.getColumnIndex(table, HyperlinkPanel.localize("projectview.table.header.name.label"))) {
			iconLabel.setIcon(getHyperlinkIcon(link));

			// Both the panel and the text label are recoloured here, because the default
			// renderer's selection colouring does not apply to the returned panel.
			if (isSelected) {
				panel.setForeground(owner.table.getSelectionForeground());
				panel.setBackground(owner.table.getSelectionBackground());
				textLabel.setForeground(owner.table.getSelectionForeground());
				textLabel.setBackground(owner.table.getSelectionBackground());
			} else {
				panel.setForeground(owner.table.getForeground());
				panel.setBackground(owner.table.getBackground());
				textLabel.setForeground(owner.table.getForeground());
				textLabel.setBackground(owner.table.getBackground());
			}
			return panel;
		}
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

	/**
	 * Returns null when no icon applies: an unknown type, a file that cannot be canonicalized or
	 * read, or a model object of none of the handled kinds.
	 */
	private Icon getHyperlinkIcon(Hyperlink hyperlink) {
		Icon icon = null;
		String type = hyperlink.getType();
		if (type.equals("file")) {
			// Path and name are joined with a slash, e.g. path "docs" and name "a.txt" give
			// "docs/a.txt", which is not absolute and so goes through relativizeToDefaultBase.
			String filePath = hyperlink.getPath() + "/" + hyperlink.getName();
			// 絶対パスでなければ変換する
			if (!HyperlinkUtil.isAbsolutePath(filePath)) {
				filePath = HyperlinkUtil.relativizeToDefaultBase(filePath);
			}
			File f = new File(filePath);
			// CanonicalFileに変換
			File file = null;
			try {
				file = f.getCanonicalFile();
			} catch (IOException ex) {
				// A canonicalization failure is only logged; the file stays null, so no system
				// icon is fetched.
				HyperlinkPanel.logger.error("error has occurred.", ex);
			}
			if (file != null && file.canRead()) {
				icon = FileSystemView.getFileSystemView().getSystemIcon(file);
			}
		} else if (type.equals("url")) {
			icon = IconFactory.browserIcon();
		} else if (type.equals("model")) {
			IExObservable object = hyperlink.getExObservable();
			if (object instanceof IUPresentation) {
				UModelElement element = ((IUPresentation) object).getModel();
				if(object instanceof IMMTopicPresentation){
					icon = IconFactory.mindmapTopicIcon();
				}else if(object instanceof IObjectPresentation){
					// Object presentations get the object icon only on diagrams of type
					// "Collaboration Diagram", and the classifier role icon everywhere else.
					if(((IObjectPresentation)object).getDiagram().
							getDiagramType().equals(
									"Collaboration Diagram")){
						icon = IconFactory.objectIcon();
					}else{
						icon = IconFactory.classifierRoleIcon();
					}
				}else if(object instanceof IObjectFlowStatePresentation
						&& (ERModelUtils.isExternalEntityObjectFlowState(element)
						|| ERModelUtils.isDataStoreObjectFlowState(element))){
					// External entity and data store flow states show the icon of the type behind
					// their classifier-in-state rather than of the flow state itself.
					icon = IconFactory.
						getElementIcon(((UClassifierInState)
						((UObjectFlowState) element).getType()).getType());
				}else{
					icon = IconFactory.getElementIcon(((IUPresentation) object).getModel(),true);
				}
			} else if (object instanceof UModelElement) {
				icon = IconFactory.getElementIcon((UModelElement) object);
			} else if (object instanceof UTaggedValue) {
				icon = IconFactory.defaultDescriptionIcon();
			}
		}
		return icon;
	}
}
