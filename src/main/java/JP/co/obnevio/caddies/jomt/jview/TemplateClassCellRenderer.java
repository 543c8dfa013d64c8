/*
 * Draws each template-class list row as an opaque label in the list's selection or normal colors,
 * with text from the value's toString. When the value is a model element, or a TypeExpression
 * naming a classifier, whose namespace is neither null nor the current project model, " - " and
 * that namespace's dot-separated full name are appended.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>
 * タイトル: テンプレートクラス選択リスト用セルレンダラ
 * </p>
 */
public class TemplateClassCellRenderer extends JLabel implements ListCellRenderer {

    final TemplateClassDialog owner;

    public TemplateClassCellRenderer(TemplateClassDialog owner) {
        super();
        this.owner = owner;
        // A JLabel is transparent by default, so without this the selection background set per row
        // would not be painted.
        setOpaque(true);
        setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object object, int index,
            boolean isSelected, boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setText(getDisplayText(object));

        return this;
    }

    /*
     * クラスフィーチャ名を表示用文字列に変換します。
     */
    private String getDisplayText(Object object) {
        // A null entry renders as empty text.
        if (object == null) {
            return "";
        }

        String displayText = object.toString();

        UModelElement element = toModelElement(object);

        if (element != null) {
            UModelElement namespace = element.getNamespace();

            // An element whose namespace is the current project model shows only its own text. One
            // nested in a package shows, for example, "Foo - pkg.sub".
            if (namespace != null && namespace != ModelQueries.getCurrentProjectModel()) {
                String namespaceText = namespace.getFullNameWithoutRoot(".");
                displayText += " - " + namespaceText;
            }
        }

        return displayText;
    }

    /**
     * オブジェクトをモデル要素オブジェクトに変換する。
     * 
     * @param object
     *            オブジェクト
     * @return モデル要素オブジェクト
     */
    private UModelElement toModelElement(Object object) {
        // Any other value type gives null, so the row shows its toString text with no namespace
        // suffix.
        UModelElement element = null;

        if (object instanceof TypeExpression) {
            element = ((TypeExpression) object).getClassifier();

        } else if (object instanceof UModelElement) {
            element = (UModelElement) object;
        }

        return element;
    }
}
