/*
 * Keeps a PreviewFileChooser's preview in step with its checkbox and file selection. As an item
 * listener it shows or hides the preview area and message and resizes the panel; as a property
 * listener on the chooser it tracks the selected file and forgets it when the directory changes,
 * so turning the preview on loads the file current at that moment.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public class PreviewToggleListener
        implements ItemListener,PropertyChangeListener {
    
    final PreviewFileChooser owner;
    private File selectedFile;
    
    public PreviewToggleListener(PreviewFileChooser owner,
                                 JFileChooser jfilechooser) {
        super();
        this.owner = owner;
        this.selectedFile = null;
        // Each construction adds another property listener to the chooser.
        jfilechooser.addPropertyChangeListener(this);
    }
    
    @Override
    public void itemStateChanged(ItemEvent inEv) {
        
        if (inEv.getItemSelectable() ==
                owner.showPreviewCheckBox) {
            
            if (owner.showPreviewCheckBox.isSelected()) {
                
                owner.previewArea.setVisible(true);
                owner.messageLabel.setVisible(true);
                
                // Resizing first gives the preview area its final size before the image is loaded
                // into it.
                owner.updatePreviewSize();
                owner.loadPreview(selectedFile);
                
            } else {
                
                owner.previewArea.setVisible(false);
                owner.messageLabel.setVisible(false);
                
                owner.updatePreviewSize();
            }
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent inEv) {
        String propertyName = inEv.getPropertyName();
        
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(propertyName)) {
            // Moving to another directory drops the file, so turning the preview on afterwards
            // loads with null.
            selectedFile = null;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(
                propertyName)) {
            selectedFile = (File)inEv.getNewValue();
            
        }
        
    }
    
}
