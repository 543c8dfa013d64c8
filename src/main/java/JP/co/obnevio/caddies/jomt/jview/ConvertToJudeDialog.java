/*
 * Conversion dialog that picks a table panel by diagram type and lays it out above a right-aligned
 * OK/Cancel row. Both buttons report to this dialog as their action listener. buildContent reads
 * convertPanel, so createConvertPanel must have run first.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ConvertToJudeDialog extends TopicConvertDialog {

    public ConvertToJudeDialog(JFrame frame, List models, String diagramType) {
        super(frame, models, diagramType);
    }

    @Override
    protected void buildContent(List models) {
        // convertPanel must already be set by createConvertPanel, or this line throws
        // NullPointerException.
        convertPanel.setPreferredSize(new Dimension(500, 150));
        JPanel bigPanel = new JPanel(new BorderLayout());
        bigPanel.add(convertPanel, BorderLayout.CENTER);
        
        JPanel buttonPanel = buildButtonPanel();

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(BorderLayout.CENTER, bigPanel);
        topPanel.add(BorderLayout.SOUTH, buttonPanel);
        getContentPane().add(topPanel);

        // pack sizes the window from the 500x150 table panel plus the button row.
        pack();
        setTitle(getDialogTitle());
    }
    
    @Override
    protected String getDialogTitle() {
        return localize("ui.convert_to_jude_model_dialog.title");
    }
    
    @Override
    protected void createConvertPanel(List models) {
        // Only the exact string "ER Diagram" selects the panel without mouse handling. Any other
        // type gets the standard panel, including null, because the constant is on the left of
        // equals.
        if ("ER Diagram".equals(diagramType))
            convertPanel = new MessagePresentationWriter(models);
        else 
            convertPanel = new ModelPresentationWriter(models);
    }

    /**
     * Left empty, so this dialog records nothing at this hook.
     */
    @Override
    protected void captureSelections() {
    }
    
    @Override
    protected JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(
                localize("projectview.button.ok.label"));
        // The listener tells the two buttons apart by the command strings "OK" and "CANCEL".
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(
                localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Placing the row at EAST keeps the buttons pinned to the right edge.
        JPanel wrapperPanel = new JPanel(new BorderLayout());
        wrapperPanel.add(buttonPanel, BorderLayout.EAST);
        return wrapperPanel;
    }    

    
}
