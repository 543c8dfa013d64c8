/*
 * Table cell renderer that draws a Boolean as a centred radio button on a transparent panel;
 * RadioButtonCellEditor reuses it as its editor component.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * ラジオボタン用のセルレンダラー
 */
public class RadioButtonRenderer extends JPanel
										 implements TableCellRenderer {
	
	private JRadioButton radioButton = new JRadioButton();
	public RadioButtonRenderer() {
	    // ラジオボタンを中央に配置する
	    radioButton.setHorizontalAlignment(SwingConstants.CENTER);
	    radioButton.setHorizontalTextPosition(SwingConstants.CENTER);
	    radioButton.setVerticalAlignment(SwingConstants.CENTER);
	    radioButton.setVerticalTextPosition(SwingConstants.CENTER);
	    radioButton.setSelected(false);
	    // The button and the panel are both non-opaque, so the table's own cell background shows
	    // through.
	    radioButton.setOpaque(false);
	    
	    this.setOpaque(false);
	    this.setLayout(new BorderLayout());
	    add(radioButton, BorderLayout.CENTER);
	}

	/**
	 * The same panel instance is returned for every cell, with only the button's selected state
	 * changed. The value must be a non-null Boolean.
	 */
	public Component getTableCellRendererComponent(JTable table,
						       Object value,
						       boolean isSelected,
						       boolean hasFocus,
						       int row,
						       int column) {
	    //ラジオボタンのON/OFF切替
	    Boolean selectedStatus = (Boolean)value;
	    radioButton.setSelected(selectedStatus.booleanValue());
	    return this;
	}
	
	/**
	 * ラジオボタンを返す
	 *
	 */
	public JRadioButton getRadioButton(){
		return radioButton;
    }

}
