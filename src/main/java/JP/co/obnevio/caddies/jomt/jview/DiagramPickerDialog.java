/*
 * Modal dialog that lists project diagrams of one chosen type that are not yet in a CRUD tree, and
 * lets the user pick some. The constructor stores the tree and type label, then builds the list:
 * it fetches every diagram of the current project, filters them by type and removes those the tree
 * already holds. OK stores the picked diagrams and sets result 1. Cancel or Escape sets result 2
 * and hides the dialog. Callers then read getResult and getSelectedDiagrams.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DiagramPickerDialog extends BaseDialog implements ActionListener {
    /**
     * Localized type label; filterDiagrams compares it with labels from the same bundle, so it
     * must be given in that bundle's wording.
     */
    private String diagramTypeLabel;
    private CrudTree crudTarget;
    private JButton selectAllButton;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Starts empty, so a cancelled dialog reports no selections.
     */
    private List selectedDiagrams = new ArrayList();
    /**
     * 1 after OK, 2 after Cancel or Escape, and left at 0 if the dialog is hidden any other way.
     */
    private int dialogResult;
    private CrudDiagramPanel diagramList;

    public DiagramPickerDialog(JDialog parent, CrudTree target, String diagramTypeLabel) {
        super(parent, true);
        // Both setters must run before initLayout, because building the list reads the type label
        // and the tree's diagrams.
        setCrudTarget(target);
        setDiagramType(diagramTypeLabel);
        initLayout(parent);
    }

    private void initLayout(JDialog parent) {
        JPanel list = createDiagramListPanel();
        JPanel buttons = createButtonPanel();
        Container mainPanel = getContentPane();
        setTitle(MessageBundles.getProjectViewProps().getString("ui.table.crud.model.title.label"));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(list, BorderLayout.CENTER);
        mainPanel.add(buttons, BorderLayout.SOUTH);
        this.setSize(400, 300);
        setLocationRelativeTo(parent);
    }

    private JPanel createButtonPanel() {
        // The toggle starts with the deselect text; actionPerformed flips the text on each click
        // by comparing it with the localized labels.
        selectAllButton = new JButton(localize("projectview.button.deselect_all.label"));
        selectAllButton.setActionCommand("SelectAll");
        selectAllButton.addActionListener(this);
        okButton = new JButton(localize("ui.edit_crud.dialog.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton(localize("ui.edit_crud.dialog.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);
        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2));
        // This bundle flag decides whether Cancel or OK comes first.
        if (MessageBundles.isUtilFlagOne()) {
            okCancelPanel.add(cancelButton);
            okCancelPanel.add(okButton);
        } else {
        	okCancelPanel.add(okButton);
        	okCancelPanel.add(cancelButton);
        }
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        buttons.add(selectAllButton);
        buttons.add(okCancelPanel);
        return buttons;
    }

    private JPanel createDiagramListPanel() {
        List listItems =
            ModelQueries.getDiagrams(
                JP.co.obnevio.caddies.jomt.jsystem.AppState
                    .projectContext
                    .getCurrentProject()
                    .doc);
        List filteredItems = filterDiagrams(listItems);
        diagramList = new CrudDiagramPanel(filteredItems);
        JPanel list = new JPanel(new BorderLayout());
        list.add(diagramList, BorderLayout.CENTER);
        return list;
    }

    private List filterDiagrams(List listItems) {
        List list = new ArrayList();
        for (Iterator it = listItems.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            // Each branch matches one localized label, and a label matching none leaves the list
            // empty. Activity diagrams are split three ways: the plain branch takes those that are
            // neither flowcharts nor data-flow diagrams, and the other two branches each take only
            // their own kind.
            if (diagramTypeLabel.equals(
                localize("crud.diagram.type.usecase_diagram.label"))) {
                if ("UseCase Diagram".equals(diagram.getDiagramType())) {
                    list.add(diagram);
                }
            } else if (diagramTypeLabel.equals(
                localize("crud.diagram.type.activity_diagram.label"))) {
                if ("Activity Diagram".equals(diagram.getDiagramType())
                		&& ! FlowChartChecker.isFlowChart(diagram)
                		&& !DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                    list.add(diagram);
                }
            } else if (diagramTypeLabel.equals(
                localize("crud.diagram.type.flow_chart_diagram.label"))) {
                if ("Activity Diagram".equals(diagram.getDiagramType())
                		&& FlowChartChecker.isFlowChart(diagram)) {
                    list.add(diagram);
                }
            } else if (diagramTypeLabel.equals(
                localize("crud.diagram.type.data_flow_diagram.label"))) {
                if ("Activity Diagram".equals(diagram.getDiagramType())
                		&& DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                    list.add(diagram);
                }
            } else if (diagramTypeLabel.equals(
                localize("crud.diagram.type.er_diagram.label"))) {
                if ("ER Diagram".equals(diagram.getDiagramType())) {
                    list.add(diagram);
                }
            } else if (diagramTypeLabel.equals(
                localize("crud.diagram.type.class_diagram.label"))) {
                if ("Class Diagram".equals(diagram.getDiagramType())) {
                    list.add(diagram);
                }
            }
        }
        // Drops diagrams already present in the CRUD tree, so only new ones are offered.
        list.removeAll(getTreeDiagrams());
        return list;
    }

    public void actionPerformed(ActionEvent ev) {
        if (selectAllButton.equals(ev.getSource())) {
            // The button's current text holds the state: the select-all text means this click
            // selects every row and switches to the deselect text, otherwise all rows are
            // deselected.
            if (selectAllButton.getText().equals(
                localize("projectview.button.select_all.label"))) {
                selectAllButton.setText(
                    localize("projectview.button.deselect_all.label"));
                diagramList.selectAll();
            } else {
                selectAllButton.setText(
                    localize("projectview.button.select_all.label"));
                diagramList.deselectAll();
            }
        } else if ("OK".equals(ev.getActionCommand())) {
            // The selection is copied only on OK; Cancel leaves the previous list in place.
            selectedDiagrams = diagramList.getSelectedDiagrams();
            dialogResult = 1;
            setVisible(false);
        } else if ("Cancel".equals(ev.getActionCommand())) {
            dialogResult = 2;
            setVisible(false);
        }
    }

    public void setCrudTarget(CrudTree target) {
        this.crudTarget = target;
    }

    public void setDiagramType(String type) {
        diagramTypeLabel = type;
    }

    /**
     * Falls back to the key itself when the bundle returns null, so a missing entry shows the raw
     * key.
     */
    private String localize(String key) {
        String s = MessageBundles.getProjectViewProps().getString(key);
        s = (s == null ? key : s);
        return s;
    }
    /**
     * Returns every diagram in the CRUD tree in depth-first order, starting below the root.
     */
    public List getTreeDiagrams() {
        ArrayList list = new ArrayList();
        collectDiagrams((CheckTreeNode) crudTarget.getModel().getRoot(), list);
        return list;
    }
    private void collectDiagrams(CheckTreeNode node, List list) {
        IHeaderCellPresentation cellPres = null;
        Object elem = null;
        for (Enumeration e = node.children(); e.hasMoreElements();) {
            CheckTreeNode childNode = (CheckTreeNode) e.nextElement();
            // Each child is assumed to hold a ModelElementUserObject whose presentation is a
            // header cell; any other user object fails this cast.
            cellPres = (IHeaderCellPresentation)((ModelElementUserObject)childNode.getUserObject()).getPresentation();
            if (cellPres.getModel() instanceof UDiagram) {
                list.add(cellPres.getModel());
            }
            // Recursion runs for every child, including diagram nodes, so diagrams nested under
            // diagrams are found too.
            collectDiagrams(childNode, list);
        }
    }

    public List getSelectedDiagrams() {
        return selectedDiagrams;
    }

    public int getResult() {
        return dialogResult;
    }

    @Override
	public void keyPressed(KeyEvent keyEvent) {
        // Escape acts like Cancel.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialogResult = 2;
            setVisible(false);
        }
    }
}
