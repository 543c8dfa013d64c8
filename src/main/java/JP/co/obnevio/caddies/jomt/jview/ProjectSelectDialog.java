/*
 * Dialog that lists dependency rows, each with a checkbox, in a DependencyTableModel. The caller
 * sets the rows (and optionally the headers), then calls buildUi to show it. OK collects the name
 * of every checked row into selectedItems and sets result to 1; Cancel or Escape set 2; Select all
 * and Deselect all rewrite the show column. The caller reads getResult and getSelectedItems once
 * the dialog is hidden.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.RowHeightTable;

public class ProjectSelectDialog extends BaseDialog implements ActionListener{

	
	private JButton okButton;
	
	private JButton cancelButton;
	
	private JButton selectAllButton;
	
	private JButton deselectAllButton;
	
	private DependencyTableModel model;
	
	private List selectedItems;
	
	// 1 = OK, 2 = cancelled, 3 = not yet closed
	private int result;
	
     
	public ProjectSelectDialog(JFrame owner,String title){
		super(owner, true);
    	model = new DependencyTableModel();
		selectedItems = new ArrayList();
		// Stays 3 until OK, Cancel or Escape hides the dialog.
		result = 3;
		setTitle(title);
	}
	
	public DependencyTableModel getModel(){
		return model;
	}
	/**
	 * Must be called before buildUi, since the table reads row counts and column classes from the
	 * model.
	 */
	public void setRows(Object[][] rows){
		model.setRows(rows);
	}
	
	
    public void buildUi(){
    	JPanel panel = new JPanel(new BorderLayout());
    	
        JTable table = new RowHeightTable();
        table.setModel(model);
        
    	JPanel buttonPanel = new JPanel();

    	okButton = new JButton(translate("projectview.button.ok.label"));
    	cancelButton = new JButton(translate("projectview.button.cancel.label"));
    	selectAllButton = new JButton(translate("projectview.button.select_all.label"));
    	deselectAllButton = new JButton(translate("projectview.button.deselect_all.label"));
    	
    	okButton.addActionListener(this);
    	cancelButton.addActionListener(this);
    	selectAllButton.addActionListener(this);
    	deselectAllButton.addActionListener(this);
    	
    	
    	okButton.setActionCommand("OK");
    	cancelButton.setActionCommand("CANCEL");
    	selectAllButton.setActionCommand("SELECT ALL");
    	deselectAllButton.setActionCommand("UNSELECT ALL");
    	
        // Button order depends on MessageBundles.isUtilFlagOne. When true it is deselect, select,
        // cancel, OK; otherwise select, deselect, OK, cancel.
        if ( MessageBundles.isUtilFlagOne() ){
        	buttonPanel.add(deselectAllButton);
        	buttonPanel.add(selectAllButton);
        	buttonPanel.add(cancelButton);
        	buttonPanel.add(okButton);
        }else{
        	buttonPanel.add(selectAllButton);
        	buttonPanel.add(deselectAllButton);
        	buttonPanel.add(okButton);
        	buttonPanel.add(cancelButton);
        }
    	
        
        panel.add(BorderLayout.CENTER,new JScrollPane(table));
        panel.add(BorderLayout.SOUTH,buttonPanel);
    	
    	getContentPane().add(panel);

    	table.removeEditor();
        table.clearSelection();
        table.repaint();
    	
    	pack();
    	JomtUtilities2.setLocationScreenCenter(this);
    	// The dialog is shown only after packing and centering, so it appears at its final size
    	// and position.
    	setVisible(true);
        setResizable(false);
    }
    
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("OK")){
			// Names are collected before result becomes 1, so any caller that sees 1 finds
			// selectedItems already filled.
			collectSelected();
			setVisible(false);
			result = 1;
		}else if(e.getActionCommand().equals("CANCEL")){
			setVisible(false);
			result = 2;
		}else if(e.getActionCommand().equals("SELECT ALL")){
			selectAll();
		}else if(e.getActionCommand().equals("UNSELECT ALL")){
			deselectAll();
		}
		
	}
	
	private void selectAll(){
		// The show column is found by header text, so setColumnNames must keep COL_SHOW. A missing
		// header gives -1, and setValueAt then indexes outside the row.
		int showCol = model.findColumnIndex(DependencyTableModel.COL_SHOW);
		for(int i=0; i<model.getRowCount(); i++){
			model.setValueAt(Boolean.TRUE, i, showCol);
		}
	}
	private void deselectAll(){
		int showCol = model.findColumnIndex(DependencyTableModel.COL_SHOW);
		for(int i=0; i<model.getRowCount(); i++){
			model.setValueAt(Boolean.FALSE, i, showCol);
		}
	}
	
	/**
	 * Example: rows {TRUE, "A", ...} and {FALSE, "B", ...} add only "A". Every value in the show
	 * column must be a Boolean for the cast.
	 */
	private void collectSelected(){
		int showCol = model.findColumnIndex(DependencyTableModel.COL_SHOW);
		int nameCol = model.findColumnIndex(DependencyTableModel.COL_NAME);
		for(int i=0; i<model.getRowCount(); i++){
			if(((Boolean)model.getValueAt(i, showCol)).booleanValue() == true){
				selectedItems.add(model.getValueAt(i, nameCol));
			}
		}
	}
	
	public int getResult(){
		return result;
	}
	
	public List getSelectedItems(){
		return selectedItems;
	}
	
	public void setColumnNames(String[] columnNames){
		model.setColumnNames(columnNames);
	}
	
	private static String translate(String key){
		String value = MessageBundles.getProjectViewProps().getMessage(key);
		
		if(value == null){
			return key;
		}else{
			return value;
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts like Cancel: it hides the dialog and sets result to 2.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			setVisible(false);
			result = 2;
		}

	}

}
