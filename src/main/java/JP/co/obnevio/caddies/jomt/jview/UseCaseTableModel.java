package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The description of a use case as a two-column table: the label of each template item and the
 * text the use case holds for it (its name for the use case name item, else the tagged value of
 * the item's tag). Items the use case has no text for are left out.
 */
@SuppressWarnings("serial")
public class UseCaseTableModel extends AbstractTableModel {

    private final List rows = new ArrayList();

    public void initialize(UUseCase useCase, UCDescriptionTemplate template) {
        rows.clear();
        for (Iterator i = template.getAllTemplateItems(); i.hasNext();) {
            UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) i.next();
            String text = null;
            if (UCDescriptionTemplateItem.USECASE_NAME_TYPE.equals(item.getOption())) {
                text = useCase.getNameString();
            } else if (item.getTag() != null) {
                UTaggedValue value = useCase.getTaggedValue(item.getTag());
                if (value != null && value.getValue() != null) {
                    text = value.getValue().getBody();
                }
            }
            if (text != null && !text.equals("")) {
                rows.add(new String[] {item.getLabel(), text});
            }
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        return ((String[]) rows.get(row))[column];
    }
}
