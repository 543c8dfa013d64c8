/*
 * Shows the name column's objects as readable text. For model elements it uses the element's name
 * string, for topics the topic text, and for anything else toString. The text is then handed to
 * the default renderer, which keeps selection and focus styling.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * マインドマップの名称列の描画を行うクラスです。
 */
class TopicNameRenderer extends DefaultTableCellRenderer {
	final MindmapTopicConvertPanel owner;
	/**
	 * TopicNameRenderer オブジェクトを構築します。
	 */
	TopicNameRenderer(final MindmapTopicConvertPanel owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(
								JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int column) {
		// Passing text rather than the raw object keeps the default renderer from showing the
		// object's toString.
		super.getTableCellRendererComponent(
			table,
			toDisplayText(value),
			isSelected,
			hasFocus,
			row,
			column);
		return this;
	}

	private String toDisplayText(Object modelElementObj) {
		String nameString;
		if( modelElementObj instanceof UModelElement ) {
			UModelElement modelElement = (UModelElement)modelElementObj;
			nameString = modelElement.getNameString();
		} else if( modelElementObj instanceof IMMTopicPresentation ) {
			IMMTopicPresentation presen = (IMMTopicPresentation)modelElementObj;
			nameString = presen.getText();
		} else {
			nameString = modelElementObj.toString();
		}
		return nameString;
	}
}
