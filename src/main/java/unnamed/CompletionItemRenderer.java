/*
 * Renders one completion entry in the content assist list by filling a single reused JLabel with
 * the entry's colours, text and icon. Selected rows use white text on the window's border colour,
 * and other rows use black text on its background. An entry whose element is a type expression
 * over a primitive classifier, and whose name is blank, shows a localized constructor caption
 * instead of its display text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class CompletionItemRenderer implements ListCellRenderer{

    private JLabel label = new JLabel();

    CompletionItemRenderer(){
        // A JLabel is transparent by default, so without this the background colour set for each
        // cell would not be painted.
        this.label.setOpaque( true );
    }

    public Component getListCellRendererComponent(
    JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ){
        label.setForeground( isSelected ? Color.WHITE : Color.BLACK );
        label.setBackground( isSelected ? ContentAssistWindow.borderColor : ContentAssistWindow.background );


        ContentAssistEvent item = (ContentAssistEvent)value;

        String text = item.getDisplayText();

        if( item.getElement() instanceof TypeExpression ){
            TypeExpression expr = (TypeExpression)item.getElement();

            if( expr.getClassifier() instanceof JUPrimitive && "".equals( item.getName().trim() ) ){

                text = MessageView.getMessageOrDefault( "app", "content_assist_class_constructor" );

            }
        }



        label.setText( text );
        if( item.getElement() instanceof UElement ){
            label.setIcon( IconFactory.getElementIcon( (UElement)item.getElement()));
        }else{
            label.setIcon( null );
        }
        label.setSize( label.getWidth(), 20 );
        label.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

        return label;
    }


}
