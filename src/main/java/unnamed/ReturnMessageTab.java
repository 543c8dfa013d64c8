/*
 * Base tab for a message: it shows an editable name taken from the message's action and read-only
 * labels naming the sender and the receiver. initTab builds the widgets, applyModel fills them
 * from the selected UMessage, and getModelParameters returns one parameter set carrying only the
 * edited name. Sender and receiver names come from classifier roles when present; otherwise they
 * come from the first presentation's source or target, and else fall back to a dash.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * メッセージ用のベースタブクラスです。
 */
@SuppressWarnings("serial")
public class ReturnMessageTab extends ModelTab {
    
    /**
     * Holds the action name; updateFromAction fills it and createModelParameters reads it.
     */
    private FileNameField nameField = null;
    /**
     * Read-only sender and receiver names, set in applyModel.
     */
    private JLabel sourceLabel = null;
    private JLabel targetLabel = null;
    
    /**
     * タブの部品を構築します。
     */
    @Override
    protected void initTab() {
        // Toolbars are disabled while the widgets are built and re-enabled at the end.
        setToolbarsEnabled(false);
        JPanel mainPanel = new JPanel(new BorderLayout());
        
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        
        nameField = new FileNameField(10);
        nameField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
        
        sourceLabel = new JLabel("");
        addLabeledField(panel, layout, "projectview.item.message_source.label",
        sourceLabel);
        
        targetLabel = new JLabel("");
        addLabeledField(panel, layout, "projectview.item.message_target.label",
        targetLabel);
        
        // The form panel sits in the north of a BorderLayout, so it keeps its preferred height
        // instead of stretching.
        mainPanel.add("North", panel);
        add(mainPanel);
        setToolbarsEnabled(true);
    }
    
    /**
     * 選択されたメッセージをタブに反映します。名前と送信側・受信側の名称を設定します。
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        
        new SimpleMessage(null, (UMessage)model);
        // A message without an action skips the name and both labels, leaving them as they were
        // after init, and toolbars are re-enabled before returning.
        if (((UMessage) model).getAction() == null) {
            setToolbarsEnabled(true);
            return;
        }
        
        updateFromAction();
        sourceLabel.setText(getSenderName());
        targetLabel.setText(getReceiverName());
        
        setToolbarsEnabled(true);
    }
    
    /**
     * 送信側の名称を取得します。
     */
    private String getSenderName() {
        UMessage message = (UMessage) model;
        // A classifier-role sender gives its own name directly; otherwise the message's first
        // presentation is consulted.
        if (message.getSender() instanceof UClassifierRole) {
            return message.getSender().getNameString();
        } else if (!message.getPresentations().isEmpty()) {
            IMessagePresentation mp = (IMessagePresentation) message.getPresentations()
            .get(0);
            // Only the first server of the source presentation is used, and getPresentationName
            // turns it into a display name.
            if (mp.getSourcePresentation() != null
            ) {
                return getPresentationName(mp.getSourcePresentation()
                .getServer(0));
            }
        }
        // Returned when no branch yields a name; for example, a non-role sender on a message with
        // no presentations shows '-'.
        return "-";
    }
    
    private String getPresentationName(IUPresentation presentation) {
        // A frame shows the localized frame label, an interaction use shows its model's name, and
        // any other presentation shows '-'.
        if (presentation instanceof IFramePresentation) {
            return MessageBundles.getProjectViewProps().getString("uml.frame.label");
        } else if (presentation instanceof IInteractionUsePresentation) {
            return presentation.getModel().getNameString();
        }
        return "-";
    }
    
    /**
     * 受信側の名称を取得します。
     */
    private String getReceiverName() {
        // Mirrors getSenderName, using the receiver and the target presentation.
        UMessage message = (UMessage) model;
        if (message.getReceiver() instanceof UClassifierRole) {
            return message.getReceiver().getNameString();
        } else if (!message.getPresentations().isEmpty()) {
            IMessagePresentation mp = (IMessagePresentation) message.getPresentations()
            .get(0);
            if (mp.getTargetPresentation() != null
            ) {
                return getPresentationName(mp.getTargetPresentation()
                .getServer(0));
            }
        }
        return "-";
    }
    
    /**
     * 変更されたパラメータのリストを返します。
     */
    @Override
    public List getModelParameters() {
        // Always a one-element list built by createModelParameters.
        List parameters = new ArrayList();
        parameters.add(createModelParameters());
        return parameters;
    }
    
    /**
     * モデルパラメータクラスを生成します。
     */
    public ModelParameters createModelParameters() {
        // The name is stored under key n0 only when its text is non-null; the sender and receiver
        // labels add nothing to the map.
        ModelParameters mp = new ModelParameters(model, 1, UMessage.class);
        String buffer = null;
        
        if ((buffer = nameField.getText()) != null) {
            mp.put("n0", buffer);
        }
        
        return mp;
    }
    
    /**
     * タブのヘッダラベルを返します。
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }
    
    /**
     * アクションからフィールドを更新します。
     */
    public void updateFromAction() {
        // Requires a non-null action; applyModel checks this before calling, and with a null
        // action getNameString would throw a NullPointerException.
        UAction action = ((UMessage) model).getAction();
        nameField.setText(action.getNameString());
        nameField.setEditable(true);
        nameField.setBackground(Color.WHITE);
    }
    
}
