package unnamed;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Property tab that lists objects of the model element in a common table, with add, delete and
 * edit buttons. Subclasses bind the buttons' commands (initActions), give the table's bundle
 * (getTableBundle) and collect the listed objects into observedElements (loadElements); each
 * listed object is observed while it is shown.
 */
public abstract class CommonTableTab extends ModelTab {

    /**
     * Set by initActions; initTab binds them to the buttons.
     */
    protected CommandAction addAction;
    protected CommandAction deleteAction;
    protected CommandAction editAction;

    /** The model element whose objects are listed. */
    protected UModelElement element;

    /** The listed objects, in table order. */
    protected List observedElements = new ArrayList();

    protected CommonTableModel tableModel;

    protected CommonTable table;

    protected abstract void initActions();

    protected abstract ResourceBundle getTableBundle();

    protected abstract void loadElements();

    @Override
    protected void initTab() {
        // Must come first: the buttons below are bound to the action fields it sets.
        initActions();
        // The model gets the observedElements list itself. This class only clears and refills that
        // list in place, so the model sees each reload after refresh.
        tableModel = new CommonTableModel(getTableBundle(), observedElements);
        table = new CommonTable(tableModel);
        setMinimumHeight(table);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(createButton("projectview.button.add.label", addAction));
        buttonPanel.add(createButton("projectview.button.delete.label", deleteAction));
        buttonPanel.add(createButton("projectview.button.edit.label", editAction));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, new JScrollPane(table));
        panel.add(BorderLayout.SOUTH, buttonPanel);
        add(panel);
    }

    private JButton createButton(String key, CommandAction action) {
        JButton button = new JButton(localize(key));
        button.addActionListener(action);
        return button;
    }

    @Override
    protected void applyModel() {
        init();
        element = model;
        // Detaches the observer from the objects listed before and empties the list, so
        // loadElements starts from an empty list and old objects stop notifying this tab.
        stopObserving();
        loadElements();
        // Runs after loadElements so the table shows the new contents.
        tableModel.refresh();
    }

    @Override
    public void remove() {
        // A removed tab must stop observing, or the listed objects keep notifying it.
        stopObserving();
        super.remove();
    }

    private void stopObserving() {
        for (int i = 0; i < observedElements.size(); i++) {
            ((UModelElement) observedElements.get(i)).deleteObserver(observer);
        }
        observedElements.clear();
    }
}
