package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The description of a use case as a two-column table: the label of each template item and the
 * text the use case holds for it (its name for the use case name item, the names of its associated
 * actors for the actor item, else the tagged value of the item's tag). Items the use case has no
 * text for are left out, except in the description
 * editor (CommonTableView), which shows every item of the applied template and keeps the text
 * typed in the second column as the item's tagged value.
 */
@SuppressWarnings("serial")
public class UseCaseTableModel extends CommonTableModel {

    private final List rows = new ArrayList();

    private final List items = new ArrayList();

    private UUseCase useCase;

    private boolean allItems;

    /**
     * useCase stays null until initialize is called, so refresh must not run before it.
     */
    public UseCaseTableModel() {
    }

    /** The description editor's model: every item of the applied template; the columns from bundle. */
    public UseCaseTableModel(ResourceBundle bundle, UModelElement element) {
        // The superclass gets an empty list; rows are kept in this class.
        super(bundle, new ArrayList());
        // Set before initialize, which uses it to decide which items become rows.
        allItems = true;
        initialize((UUseCase) element, UCDescriptionTemplate.getAppliedTemplate());
    }

    public void initialize(UUseCase useCase, UCDescriptionTemplate template) {
        this.useCase = useCase;
        // rows and items stay parallel by index; isCellEditable and setValueAt look up an item by
        // row number.
        rows.clear();
        items.clear();
        for (Iterator i = template.getAllTemplateItems(); i.hasNext();) {
            UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) i.next();
            String text = null;
            // Name and actor items take their text from the model even if they have a tag.
            if (UCDescriptionTemplateItem.USECASE_NAME_TYPE.equals(item.getOption())) {
                text = useCase.getNameString();
            } else if (UCDescriptionTemplateItem.ACTOR_TYPE.equals(item.getOption())) {
                text = actorNames(useCase);
            } else if (item.getTag() != null) {
                UTaggedValue value = useCase.getTaggedValue(item.getTag());
                // No tagged value, or one without a value, gives null text.
                if (value != null && value.getValue() != null) {
                    text = value.getValue().getBody();
                }
            }
            // && binds tighter: a row is added when allItems is set or the text is non-empty.
            if (allItems || text != null && !text.equals("")) {
                rows.add(new String[] {item.getLabel(), text == null ? "" : text});
                items.add(item);
            }
        }
        fireTableDataChanged();
    }

    /** The names of the actors associated with the use case, each once, joined by ", ". */
    private static String actorNames(UUseCase useCase) {
        List names = new ArrayList();
        for (Iterator i = useCase.getAssociationEnds().iterator(); i.hasNext();) {
            UAssociationEnd end = SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) i.next());
            // Names are deduplicated. Two associations to actor "Clerk" give "Clerk" once, and
            // ends without an opposite end are skipped.
            if (end != null && SimpleActor.isActor(end.getType()) && !names.contains(end.getType().getNameString())) {
                names.add(end.getType().getNameString());
            }
        }
        // No actors give "", so the row is left out unless allItems is set.
        return String.join(", ", names);
    }

    @Override
    public void refresh() {
        // Reads the template applied now, not the one passed to initialize before.
        initialize(useCase, UCDescriptionTemplate.getAppliedTemplate());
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

    /** The text of an editable item (one with a tag) can be edited. */
    public boolean isCellEditable(int row, int column) {
        // Short-circuiting means items.get(row) is reached only in the editor and only for column
        // 1.
        return allItems && column == 1 && ((UCDescriptionTemplateItem) items.get(row)).isEditable();
    }

    /** Keeps the text as the use case's tagged value of the item's tag, in one transaction. */
    public void setValueAt(Object value, int row, int column) {
        String text = value == null ? "" : value.toString();
        // Unchanged text starts no transaction.
        if (!isCellEditable(row, column) || text.equals(getValueAt(row, column))) {
            return;
        }
        String tag = ((UCDescriptionTemplateItem) items.get(row)).getTag();
        String[] cells = (String[]) rows.get(row);
        String old = cells[1];
        // the row holds the text first: the store's change ends the table's edit again, which then finds it kept
        cells[1] = text;
        if (!CreateAttributeFromPropViewCommand.run(store -> ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(useCase))
                .setTaggedValue(tag, text))) {
            // A failed command puts the old text back.
            cells[1] = old;
        }
        // Fired either way, so the cell shows the kept or the restored text.
        fireTableCellUpdated(row, column);
    }
}
