/*
 * Handles keys in a property-view list table. Ctrl+Up and Ctrl+Down start move-up and move-down
 * commands. Enter on selected rows starts a create command for each row, then opens the row below
 * it for editing. An integer table mode selects which create command runs, and the row's model
 * object is taken from items at the same index. The table, column, mode and items setters must all
 * be called before the first key event, because the handlers read these fields directly.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtensionPointFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInternalTransitionFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateParameterFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateProvidedInterfaceFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequiredInterfaceFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStereotypeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DownAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableKeyListener implements KeyListener {
    /**
     * Selects the create command in createFromRow. The modes are 0 ER attribute, 1 attribute, 2
     * operation, 3 stereotype, 5 tagged value, 6 extension point, 7 internal transition, 8
     * provided interface, 9 required interface, 10 parameter and 11 template parameter.
     */
    private int tableMode;
    private JTable table;
    private int column;
    /**
     * Model objects in table row order. Each entry must have the type that the current mode casts
     * to.
     */
    private List items;
    private static final Logger logger = LoggerFactory.getLogger(TableKeyListener.class);

    @Override
    public void keyPressed(KeyEvent event) {
        // Modifiers must equal CTRL_MASK exactly, so Ctrl with Shift or Alt starts nothing. The
        // event is consumed so the table does not also act on the arrow key.
        if (event.getModifiers() == KeyEvent.CTRL_MASK) {
            if (event.getKeyCode() == KeyEvent.VK_UP) {
                startCommand(new UpAttributeFromPropViewCommand(), event);
            } else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                startCommand(new DownAttributeFromPropViewCommand(), event);
            }
        }

        // Enter is consumed on press and release so the table's own Enter handling, which moves
        // the selection, does not run. Creation happens in keyTyped.
        if (event.getKeyChar() == '\n')
            event.consume();
    }

    @Override
    public void keyReleased(KeyEvent event) {
	if (event.getKeyChar() == '\n')
	    event.consume();
    }

    @Override
    public void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == '\n' && table.getSelectedRowCount() > 0) {
            int rows[] = table.getSelectedRows();
            for (int i = 0; i < rows.length; ++i) {
                // Each creation inserts a row, so later selections shift down by i.
                int row = rows[i] + i;
                // getSelectedRows returns ascending indices. For example, rows {2, 5} are
                // processed as 2 and then 6, and rows 3 and 7 are edited. A negative row falls
                // back to the last table row.
                if (row < 0) {
                    row = table.getRowCount() - 1;
                }

                createFromRow(row);
                // Opens the row after the source row for editing.
                editCell(row + 1);
            }
        }
    }

    private void createFromRow(int row) {
        switch (tableMode) {
            case 0:
                createErAttribute((ERAttribute) items.get(row));
                break;
            case 1:
                createAttribute((UAttribute) items.get(row));
                break;
            case 2:
                createMethod((UOperation) items.get(row));
                break;
            case 3:
                createStereotype((UStereotype) items.get(row));
                break;
            case 5:
                createTaggedValue((UTaggedValue) items.get(row));
                break;
            case 6:
                createExtensionPoint((UExtensionPoint) items.get(row));
                break;
            case 7:
                createInternalTransition((UTransition) items.get(row));
                break;
            case 8:
                createProvidedInterface((UUsage) items.get(row));
                break;
            case 9:
                createRequiredInterface((UUsage) items.get(row));
                break;
            case 10:
                createParameter((UParameter) items.get(row));
                break;
            case 11:
                createTemplateParameter((UTemplateParameter) items.get(row));
                break;
            // Mode 4 and any value outside 0 to 11 create nothing, but keyTyped still opens the
            // next row for editing.
            default:
                break;
      }
    }

    private void startCommand(Command command, KeyEvent event) {
        command.start();
        event.consume();
    }

    private void createErAttribute(ERAttribute attr) {
        CreateERAttributeFromPropViewCommand command =
            new CreateERAttributeFromPropViewCommand();
        command.setTarget(attr, false);
        command.start();
    }

    private void createAttribute(UAttribute attr) {
        CreateAttributeFromPropViewCommand command =
            new CreateAttributeFromPropViewCommand();
        command.setTarget(attr, false);
        command.start();
    }

    private void createMethod(UOperation ope) {
        CreateMethodFromPropViewCommand command =
            new CreateMethodFromPropViewCommand();
        command.setTarget(ope, false);
        command.start();
    }

    private void createStereotype(UStereotype st) {
        CreateStereotypeFromPropViewCommand command =
                new CreateStereotypeFromPropViewCommand();
        command.setTarget(st);
        command.start();
    }

    private void createTaggedValue(UTaggedValue tv) {
        // The command class is named by a configuration property and created by reflection. With
        // no configuration available, nothing is created.
        ConfigReader judeProps = MessageBundles.getJudeProps();
        if (judeProps != null) {
            try {
                Class classe = Class.forName(judeProps
                        .getProperty("jude.create_taggedvalue_from_property_view_command"));
                CreateTaggedValueFromPropertyViewCommand command =
                        (CreateTaggedValueFromPropertyViewCommand) classe.newInstance();
                command.setTarget(tv);
                command.start();
            } catch (Exception excep) {
                logger.error("error has occurred.", excep);
            }
        }
    }

    private void createExtensionPoint(UExtensionPoint ep) {
        CreateExtensionPointFromPropViewCommand command =
            new CreateExtensionPointFromPropViewCommand();
        command.setTarget(ep);
        command.start();
    }

    private void createInternalTransition(UTransition trn) {
        CreateInternalTransitionFromPropViewCommand command =
            new CreateInternalTransitionFromPropViewCommand();
        command.setTarget(trn);
        command.start();
    }

    private void createProvidedInterface(UUsage usage) {
        CreateProvidedInterfaceFromPropViewCommand command =
            new CreateProvidedInterfaceFromPropViewCommand();
        command.setTarget(usage);
        command.start();
    }

    private void createRequiredInterface(UUsage usage) {
        CreateRequiredInterfaceFromPropViewCommand command =
            new CreateRequiredInterfaceFromPropViewCommand();
        command.setTarget(usage);
        command.start();
    }

    private void createParameter(UParameter parameter) {
        CreateParameterFromPropViewCommand command =
            new CreateParameterFromPropViewCommand();
        command.setTarget(parameter);
        command.start();
    }

    private void createTemplateParameter(UTemplateParameter templateParameter) {
        CreateTemplateParameterFromPropViewCommand command =
            new CreateTemplateParameterFromPropViewCommand();
        command.setTarget(templateParameter, false);
        command.start();
    }

    private void editCell(int row) {
        // The cell at this row and column must be editable, because its editor component is used
        // straight after editCellAt.
        table.editCellAt(row, column);
        table.getEditorComponent().requestFocus();
        // Only text-field editors get their text selected and the row selection moved onto the
        // edited row.
        if (table.getEditorComponent() instanceof JTextField) {
          ((JTextField) table.getEditorComponent()).selectAll();
          table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * The setters configure the listener after construction; set all four before any key event
     * arrives.
     */
    public void setTableMode(int tableMode) {
        this.tableMode = tableMode;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setItems(List items) {
        this.items = items;
    }

}
