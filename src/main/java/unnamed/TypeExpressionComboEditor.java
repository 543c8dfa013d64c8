/*
 * Combo-box editor that rewrites the text shown for type items. A TypeExpression gets its
 * namespace path appended, and an unnamed template binding is shown by its bound-class info. Every
 * other item keeps the default text set by the base class.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * JComboBoxに対して、Type Expressionオブジェクトを編集します。
 */
public class TypeExpressionComboEditor extends BasicComboBoxEditor {
    
    @Override
    public void setItem(Object item){
        // super.setItem sets the plain text first; the branches below only overwrite it.
        super.setItem(item);

        JTextField f = (JTextField)getEditorComponent();

        // TypeExpressionである場合
        if ( item instanceof TypeExpression ) {
            
            StringBuilder sb = new StringBuilder(item.toString());
            UModelElement cl = ((TypeExpression)item).getClassifier();
            // A TypeExpression with no classifier keeps its toString text without a suffix.
            if ( cl != null ) {
                UModelElement ns = cl.getNamespace();

                // 名前空間があれば名前空間名を付加する
                if ( ns != null && ns != ModelQueries.getCurrentProjectModel() ) {
                    String ns_string = ns.getFullNameWithoutRoot(".");
                    sb.append(" - ").append(ns_string);
                }
            }
            f.setText(sb.toString());
            
            // UClassifier であり、無名束縛クラスである場合
        } else if ( item instanceof UClassifier &&
            AnonymousBoundChecker.isUnnamedTemplateBinding(
            (UClassifier)item) ) {
            
            String str = JomtUtilities.
                getAnonymousBoundClassInfo((UClassifier)item);
            // Unlike the renderer, this branch uses the info text even when it is empty.
            f.setText(str);
        }
        
    }
    
    @Override
    protected JTextField createEditorComponent() {
        // The editor field starts empty, 9 columns wide.
        return new JTextField("", 9);
    }
   
}
