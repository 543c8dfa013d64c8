package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the two multi-language aliases (alias1, alias2) of one model element; one dialog is kept
 * for the application frame and handed a new target before each showing.
 */
public class MultiAliasDialog extends BaseDialog {

    private static MultiAliasDialog instance;

    private final JTextField alias1 = new JTextField(24);
    private final JTextField alias2 = new JTextField(24);
    private UModelElement target;

    public static MultiAliasDialog getInstance(JFrame owner) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new MultiAliasDialog(owner);
        }
        return instance;
    }

    private MultiAliasDialog(JFrame owner) {
        super(owner, true);
        setTitle(AppState.settings.getLabel("ui.multi_alias_dialog.title"));
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(AppState.settings.getLabel("jude.multi_language.alias1")));
        fields.add(alias1);
        fields.add(new JLabel(AppState.settings.getLabel("jude.multi_language.alias2")));
        fields.add(alias2);
        alias1.addKeyListener(this);
        alias2.addKeyListener(this);
        JButton ok = new JButton(AppState.settings.getLabel("ui.multi_alias_dialog.button.ok"));
        ok.addActionListener(e -> {
            apply();
            dispose();
        });
        JButton cancel = new JButton(AppState.settings.getLabel("ui.multi_alias_dialog.button.cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Sets the element whose aliases are shown; an object without a model element clears the fields.
     */
    public void setTarget(ModelElementUserObject userObject) {
        target = userObject != null && userObject.getElement() instanceof UModelElement
                ? (UModelElement) userObject.getElement() : null;
        SimpleModelElement sme = simple();
        alias1.setText(sme == null ? "" : sme.getAlias1());
        alias2.setText(sme == null ? "" : sme.getAlias2());
    }

    private SimpleModelElement simple() {
        return target == null ? null
                : new SimpleModelElement(AppState.projectContext.getCurrentProject().doc, target);
    }

    private void apply() {
        SimpleModelElement sme = simple();
        if (sme == null) {
            return;
        }
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        try {
            doc.startTransaction();
            sme.setAlias1(alias1.getText());
            sme.setAlias2(alias2.getText());
            doc.commitTransaction();
        } catch (Exception ex) {
            try {
                doc.rollbackTransaction();
            } catch (Exception ignored) {
                // the store stays as it is
            }
            MessageView.reportBug(ex);
        }
    }
}
