/*
 * Base property tab for a message. It shows the name, argument, guard, return value variable and
 * return value, the called operation, the sender and receiver, and an asynchronous flag, and packs
 * edits into a UMessage parameter set. The operation box is refilled from the receiver's base
 * classifier. Choosing an operation locks the name field to that operation's name, while the
 * unspecified entry keeps the name editable and taken from the action. updateNameState and
 * updateEnabledState both set the property and new-operation buttons, and the new button is
 * offered only when a configured utility class permits it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SelectionSource;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base panel.
 */
public class MessageTab extends ModelTab implements SelectionSource {

    private FileNameField nameField = null;
    private FileNameField argumentField = null;
    private FileNameField guardField = null;
    private JLabel senderLabel = null;
    private JLabel receiverLabel = null;
    private FileNameField returnValueVariableField = null;
    private FileNameField returnValueField = null;
    /**
     * Holds the <<Unspecified>> placeholder string first, then UOperation objects of the target
     * classifier; code tells the two apart with instanceof UOperation.
     */
    protected CharSetComboBox operationBox = null;
    private LabeledCheckBox asynchronousCheck = null;
    protected JButton newOperationButton = null;
    protected JButton propertyButton = null;
    /**
     * Created in the constructor so it exists before initTab builds the form; it is protected, so
     * subclasses filling addExtraControls can place rows in the same layout.
     */
    protected FormLayout layout = null;

    public MessageTab() {
        super();
        layout = new FormLayout();
    }

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        JPanel main = new JPanel(new BorderLayout());
        JPanel defPanel = new JPanel();
        defPanel.setLayout(layout);

        nameField = new FileNameField(10);
        nameField.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.name.label", nameField);

        argumentField = new FileNameField();
        argumentField.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.argument.label", argumentField);

        guardField = new FileNameField();
        guardField.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.guard.label", guardField);

        returnValueVariableField = new FileNameField();
        returnValueVariableField.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.return_value_variable.label", returnValueVariableField);

        returnValueField = new FileNameField();
        returnValueField.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.return_value.label", returnValueField);

        operationBox = new CharSetComboBox();
        operationBox.setMaximumRowCount(20);
        operationBox.addItem("<<Unspecified>>");
        // The popup listener re-runs updateNameState when the list closes, keeping the name field
        // and buttons in step with the choice.
        operationBox.addPopupMenuListener(new OperationPopupListener(this));
        operationBox.setBackground(Color.white);
        addLabeledField(defPanel, layout, "projectview.item.operation.label", operationBox);

        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.setToolTipText(localize("projectview.button.property_operation.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenMethodPropertyView"));
        setMinimumHeight(propertyButton);
        newOperationButton = new JButton(localize("projectview.button.new.label"));
        newOperationButton.setToolTipText(localize("projectview.button.new_method.tooltip"));
        newOperationButton.addActionListener(new CommandAction("OpenNewMethodPropertyView"));
        setMinimumHeight(newOperationButton);

        JPanel super_panel = new JPanel(new GridLayout(1, 0));
        super_panel.add(propertyButton);
        super_panel.add(newOperationButton);

        // The empty label fills the label slot, so the button row sits beside it the way a field
        // would.
        JLabel space = new JLabel("");
        layout.addComponent(space, 1, false);
        defPanel.add(space);
        layout.addComponent(super_panel, 2, true);
        defPanel.add(super_panel);

        senderLabel = new JLabel("");
        addLabeledField(defPanel, layout, "projectview.item.message_source.label", senderLabel);

        receiverLabel = new JLabel("");
        addLabeledField(defPanel, layout, "projectview.item.message_target.label", receiverLabel);

        addExtraControls(defPanel);

        asynchronousCheck = new LabeledCheckBox(localize("projectview.item.asynchronous.label"));
        layout.addComponent(asynchronousCheck, 3, true);
        defPanel.add(asynchronousCheck);

        main.add(BorderLayout.NORTH, defPanel);

        add(main);
        setToolbarsEnabled(true);
    }

    /**
     * Hook called by initTab after the receiver row and before the asynchronous check box; the
     * base tab adds nothing here.
     */
    protected void addExtraControls(JPanel panel) {
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);

        new SimpleMessage(null, (UMessage)model);
        UAction action = ((UMessage)model).getAction();
        // A message with no action skips every field update below; the toolbars are re-enabled
        // before the early return so they are not left off.
        if (action == null) {
            setToolbarsEnabled(true);
            return;
        }

        // The box is refilled first so that the action's operation is among the items when
        // selectOperation picks it.
        refreshOperations();
        selectOperation(action.getOperation());

        // Only the first actual argument is shown; its text is read through the value's nested
        // getBody calls.
        if (action.getActualArguments().size() > 0) {
            String arg = ((UArgument)action.getActualArguments().get(0)).getValue().getBody().getBody();
            argumentField.setText(arg);
        } else {
            argumentField.setText("");
        }

        UGuard guard = ((UMessage)model).getGuard();
        if (guard != null) {
            guardField.setText(guard.getNameString());
        } else {
            guardField.setText("");
        }

        String returnValueVariable = ((UMessage)model).getReturnValueVariable();
        if (returnValueVariable != null) {
            returnValueVariableField.setText(returnValueVariable);
        } else {
            returnValueVariableField.setText("");
        }

        String returnValue = ((UMessage)model).getReturnValue();
        if (returnValue != null) {
            returnValueField.setText(returnValue);
        } else {
            returnValueField.setText("");
        }

        senderLabel.setText(getSenderText());
        receiverLabel.setText(getReceiverText());

        UAction uml = ((UMessage)model).getAction();
        // Action type 2 disables the asynchronous check box, but its selected state is still set
        // from isAsynchronous.
        if (uml.getActionType() == 2) {
            asynchronousCheck.setEnabled(false);
        } else {
            asynchronousCheck.setEnabled(true);
        }
        asynchronousCheck.setSelected(uml.isAsynchronous());

        setToolbarsEnabled(true);
    }

    private String getSenderText() {
        UMessage current = (UMessage)model;
        // A sender that is a classifier role gives its own name; otherwise the name comes from the
        // first presentation's source element, and "-" is returned when there is no presentation
        // or no source.
        if (current.getSender() instanceof UClassifierRole) {
            return current.getSender().getNameString();
        } else {
            if (!current.getPresentations().isEmpty()) {
                IMessagePresentation pre = (IMessagePresentation)current.getPresentations().get(0);
                if (pre.getSourcePresentation() != null) {
                    return getPresentationName(pre.getSourcePresentation().getServer(0));
                }
            }
        }
        return "-";
    }

    private String getPresentationName(IUPresentation pre) {
        // Only frames (the localized frame label) and interaction uses (their model's name) are
        // named; any other presentation yields "-".
        if (pre instanceof IFramePresentation) {
            return MessageBundles.getAppMessages().getString("uml.frame.label");
        }
        if (pre instanceof IInteractionUsePresentation) {
            return pre.getModel().getNameString();
        }
        return "-";
    }

    private String getReceiverText() {
        UMessage current = (UMessage)model;
        // Mirrors getSenderText, using the receiver and the presentation's target end.
        if (current.getReceiver() instanceof UClassifierRole) {
            return current.getReceiver().getNameString();
        } else {
            if (!current.getPresentations().isEmpty()) {
                IMessagePresentation pre = (IMessagePresentation)current.getPresentations().get(0);
                if (pre.getTargetPresentation() != null) {
                    return getPresentationName(pre.getTargetPresentation().getServer(0));
                }
            }
        }
        return "-";
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // The list always has exactly one entry, as createModelParameters never returns null.
        list.add(createModelParameters());
        return list;
    }

    public ModelParameters createModelParameters() {
        ModelParameters param =
        new ModelParameters(model, 1, UMessage.class);

        String name = nameField.getText();
        if (name != null) {
            param.put("n0", name);
        }

        // These four are put unconditionally, unlike the name, so an emptied field is passed on as
        // its text rather than left out.
        param.put("a9", argumentField.getText());
        param.put("m7", guardField.getText());
        param.put("m9", returnValueVariableField.getText());
        param.put("m15", returnValueField.getText());

        // o7 holds whichever item is selected, either the <<Unspecified>> string or a UOperation.
        if (operationBox != null && operationBox.getSelectedItem() != null) {
            param.put("o7", operationBox.getSelectedItem());
        }

        // The flag is encoded under a10 as one of two literal strings rather than a Boolean.
        if (asynchronousCheck.isSelected()) {
            param.put("a10", "ASYNCRONOUS");
        } else {
            param.put("a10", "SYNCRONOUS");
        }

        return param;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    public UOperation getSelectedOperation() {
        // Returns null while the <<Unspecified>> placeholder is selected.
        Object selectedO = operationBox.getSelectedItem();
        if (selectedO instanceof UOperation) {
            return (UOperation)selectedO;
        }
        return null;
    }

    public void refreshOperations() {
        UMessage message = (UMessage)model;
        // The current operation is read from the action before removeAllItems empties the box,
        // then reselected after the refill when a target classifier exists.
        UOperation selectedOp = message.getAction().getOperation();

        // Lost messages keep the box disabled; updateEnabledState applies the same rule after the
        // generic enabling.
        operationBox.setEnabled(!message.isLostMessage());

        operationBox.removeAllItems();
        operationBox.addItem("<<Unspecified>>");
        UClassifier target = getTargetClassifier();
        // Without a receiver classifier only the placeholder remains in the list.
        if (target != null) {
            addOperations(operationBox, target);
            if (selectedOp != null) {
                operationBox.setSelectedItem(selectedOp);
            }
            operationBox.doLayout();
        }

        updateNameState();
    }

    public UClassifier getTargetClassifier() {
        // The receiver is read through a SimpleMessage wrapper; only a classifier-role receiver
        // has a base classifier, so any other receiver gives null.
        SimpleMessage message = new SimpleMessage(null, (UMessage)model);
        if ((message.getReceiver() != null)
            && message.getReceiver() instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole)message.getReceiver();
            return role.getBase();
        }
        return null;
    }

    public void selectOperation(UOperation op) {
        if (op != null) {
            operationBox.setSelectedItem(op);
        } else {
            operationBox.setSelectedItem("<<Unspecified>>");
        }
        updateNameState();
    }

    public void updateNameState() {
        // Example: choosing operation foo sets the name field to foo, makes it read-only and grey,
        // enables the property button and disables new; choosing the placeholder brings back the
        // action's name in an editable white field.
        if (operationBox.getSelectedItem() instanceof UOperation) {
            nameField.setText(((UOperation)operationBox.getSelectedItem()).getNameString());
            nameField.setEditable(false);
            nameField.setBackground(Color.LIGHT_GRAY);
            newOperationButton.setEnabled(false);
            propertyButton.setEnabled(true);
        } else {
            UAction action = ((UMessage)model).getAction();
            nameField.setText(action.getNameString());
            nameField.setEditable(true);
            nameField.setBackground(Color.WHITE);
            propertyButton.setEnabled(false);
            newOperationButton.setEnabled(true);
        }

        // Applied last, so a refusal from isOperationCreationAllowed overrides the enabling above.
        if (!isOperationCreationAllowed(getTargetClassifier())) {
            newOperationButton.setEnabled(false);
        }
    }

    public String getNameText() {
        return nameField.getText();
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // The buttons exist only after initTab, hence the null check. For a read-only model this
        // only enables the property button when an operation is selected and leaves the other
        // button states as they are; editable models get the same rules as updateNameState.
        if (propertyButton != null && getModel() != null) {
            Object selectedO = operationBox.getSelectedItem();
            if (getModel().isReadOnly()) {
                if (selectedO instanceof UOperation) {
                    propertyButton.setEnabled(true);
                }
            } else {
                if (selectedO instanceof UOperation) {
                    newOperationButton.setEnabled(false);
                } else {
                    propertyButton.setEnabled(false);
                    newOperationButton.setEnabled(true);
                }
                if (!isOperationCreationAllowed(getTargetClassifier())) {
                    newOperationButton.setEnabled(false);
                }
            }
        }

        if (((UMessage)model).isLostMessage()) {
            operationBox.setEnabled(false);
        }
    }

    private boolean isOperationCreationAllowed(UClassifier target) {
        // With no target classifier no operation can be created. Otherwise the class named by the
        // jude.target_model_util property is loaded and its isAllowToCreateOperation(UClassifier)
        // decides. If the properties are missing, or loading or calling fails in any way, creation
        // is allowed.
        if (target == null) {
            return false;
        } else {
            ConfigReader properties = MessageBundles.getJudeProps();
            if (properties != null) {
                try {
                    String key = "jude.target_model_util";
                    String clazz = properties.getProperty(key);
                    String method = "isAllowToCreateOperation";
                    Class util = Class.forName(clazz);
                    boolean result = (Boolean)util.getMethod(method, new Class[]{UClassifier.class}).invoke(util, new Object[]{target});
                    return result;
                } catch (Exception ex) {
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public List getItems() {
        return null;
    }

    @Override
    public Map getItemMap() {
        return null;
    }
}
