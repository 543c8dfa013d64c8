/*
 * Passes a properties map and the result code through to the wrapped dialog, which must itself
 * implement PropertiesDialog since every method casts to it.
 */
package unnamed;

import java.util.Map;

import javax.swing.JDialog;

public class MapDialogWrapper extends ComponentAdapterBase implements PropertiesDialog{
    public MapDialogWrapper(JDialog dialog) {
        super(dialog);
    }
    public void setProperties(Map properties){
        ((PropertiesDialog)component).setProperties(properties);
    }
    public int getResult(){
        return ((PropertiesDialog)component).getResult();
    }
    public Map getProperties(){

        return ((PropertiesDialog) component).getProperties();
    }


}
