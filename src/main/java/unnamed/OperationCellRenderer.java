/*
 * Renders an operation completion entry into a single reused SeparatorLabel. Operations whose
 * owner scope is classifier get a separator line, and other operations get none. Colours, text,
 * icon, height and border are set as in the general completion renderer: white on the border
 * colour when selected, black on the background otherwise.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * 操作を表現するレンダラクラスです。
 *
 */
class OperationCellRenderer implements ListCellRenderer{

    private SeparatorLabel label;

    OperationCellRenderer(){
        this.label = new SeparatorLabel( this );
        // The label is made opaque so the background colour set for each cell is painted.
        label.setOpaque( true );
    }

    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ){

        ContentAssistEvent item = (ContentAssistEvent)value;

        // This cast requires every entry given to this renderer to hold a model element.
        UModelElement element = (UModelElement)item.getElement();

        if( element instanceof UOperation ){
            UOperation operation = (UOperation)element;
            if( UScopeKind.CLASSIFIER.equals( operation.getOwnerScope() ) ){
                label.setSeparatorVisible( true );
            }else{                
                this.label.setSeparatorVisible( false );
            }
        }

        label.setForeground( isSelected ? Color.WHITE : Color.BLACK );
        label.setBackground( isSelected ? ContentAssistWindow.borderColor : ContentAssistWindow.background );


        label.setText( item.getDisplayText() );
        if( item.getElement() instanceof UModelElement ){
            label.setIcon( IconFactory.getElementIcon( (UModelElement)item.getElement()));
        }else{
            label.setIcon( null );
        }

        label.setSize( label.getWidth(), 20 );
        label.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

        return label;
    }

}
