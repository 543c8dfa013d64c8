/*
 * Renders a type cell as a text field showing the type's display string and, when the type lives
 * outside the project root, its dotted namespace path. formatValue builds that text: an unnamed
 * template binding is first replaced by its bound-class info. resolveElement then finds the model
 * element behind a TypeExpression or element so that its namespace can be appended. TypeCellEditor
 * reads this same string back as its initial value.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class TypeCellRenderer extends JTextField implements TableCellRenderer {
    
    public TypeCellRenderer() {
        super();
        
        setOpaque(true);
        
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int col) {
        
        setText(formatValue(value));
        // A selected cell gets a fixed light-blue background with white text; the focus flag is
        // ignored.
        setBackground(isSelected ? new Color(153,153,255): Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        
        return this;
    }
    
    private String formatValue(Object value) {
        
        // A null value renders as an empty cell.
        if ( value == null ) {
            return "";
        }
        
        String str = value.toString();
        
        // TypeExpressionでないUClassifierの場合
        if (!( value instanceof TypeExpression ) && value instanceof UClassifier) {
            
            UClassifier cl = (UClassifier)value;

            // 無名束縛クラスである場合
            if (AnonymousBoundChecker.isUnnamedTemplateBinding(cl)) {
                // 無名束縛クラスインフォメージョンを取得
                String anonymousClassInfo =
                    JomtUtilities.getAnonymousBoundClassInfo(cl);
                // An empty info string keeps the plain toString text.
                if (!anonymousClassInfo.equals("")) {
                    // ""でなければフォーマット
                    str = anonymousClassInfo;
                }
            }
        }
        
        UModelElement elem = resolveElement(value);
        
        // 名前空間があれば名前空間名を付加する
        if ( elem != null ) {
            
            UModelElement ns = elem.getNamespace();
            // Elements placed directly in the project model get no suffix; a value whose text is
            // Foo and whose namespace path is pkg.sub shows as 'Foo - pkg.sub'.
            if (ns != null && ns != ModelQueries.getCurrentProjectModel()) {
                String ns_string = ns.getFullNameWithoutRoot(".");
                str += " - " + ns_string;
            }
            
        }
        
        return str;

    }
    
    private UModelElement resolveElement(Object value) {

        UModelElement elem = null;
        
        // TypeExpressionの場合
        if ( value instanceof TypeExpression ) {
            // A TypeExpression contributes its classifier; any other value that is not an element
            // resolves to null and gets no namespace suffix.
            elem = ((TypeExpression)value).getClassifier();
        } else if ( value instanceof UModelElement ) {
            elem = (UModelElement)value;
        }
        
        return elem;
        
    }
    
}
