/*
 * Dialog that places an AttributeTable between an explanatory label and the button panel and
 * reports whether that table found any attribute.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JavaParseChooserDialog extends SelectionDialog {

    public JavaParseChooserDialog(JFrame f) {
        super(f);
    }

    /**
     * ダイアログの内容を構築します。
     */
    @Override
    protected void initContent() {
        JPanel content = new JPanel(new BorderLayout());
        contentPanel = new AttributeTable();
        JPanel buttonPanel = createButtonPanel();
        content.add("North", new JLabel(localize("projectview.item.java_parse_chooser_attension.label")));
        content.add("Center", contentPanel);
        content.add("South", buttonPanel);

        getContentPane().add(content);
        setSize(700, 500);
    }

    @Override
    protected String localize(String s) {
        String result = MessageBundles.getProjectViewProps().getString(s);
        // When the bundle returns null, the key itself is shown.
        if (result == null)
            result = s;
        return result;
    }

    public boolean isChecked() {
        // The cast holds because initContent installs an AttributeTable; it must have run first.
        return ((AttributeTable) contentPanel).isChecked();
    }

}
