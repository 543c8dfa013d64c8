/*
 * Edits the note of a UML comment in a single tab: initTab lays out a labeled note area,
 * applyModel fills it from the comment's body, and createModelParameters reads it back into a
 * change record. getModelParameters hands that record out as a one-element list. The notePanel and
 * layout fields are created along with the object, so initTab uses them without building its own.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class CommentBaseTab extends ModelTab {

    protected void initTab() {
	JPanel p = new JPanel(new BorderLayout());
	notePanel.setLayout(layout);

	// The note row carries only a label; the text area itself is added below the form by
	// addTextArea.
	this.addLabeledField(notePanel, layout, "projectview.item.note.label", null);
	p.add(BorderLayout.NORTH, notePanel);

	noteArea = addTextArea(p);

	add(p); //this adds p
    }
    public String getTabName() {
	return localize("projectview.tab.base.label");
    }
    public List getModelParameters() {
	List list = new ArrayList();
	list.add(createModelParameters());
	return list;
    }

    public void applyModel() {
	init();
	// Toolbars are switched off while the comment body is copied into noteArea and switched on
	// again afterwards.
	setToolbarsEnabled(false);
	this.setTextArea(noteArea, ((UComment)model).getBody());
	setToolbarsEnabled(true);
    }   

    protected ModelParameters createModelParameters() {
	// Only the note goes into the record, under the key c14, and only when the area returns
	// non-null text.
	ModelParameters mp = new ModelParameters(model, 1, UComment.class);

	String newNote = noteArea.getText();
	if (newNote != null) {
	    mp.put("c14", newNote);
	}
	return mp;
    }

    protected DefinitionTextArea noteArea = null;
    JPanel notePanel = new JPanel();
    FormLayout layout = new FormLayout();

}
