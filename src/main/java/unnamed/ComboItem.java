/*
 * Pairs a stored value with a display label: the combo box shows toString, the label, while
 * callers write getValue into the model.
 */
package unnamed;

class ComboItem {
   
     private String value = null;
     private String label = null;
     final DiagramBaseTab owner;

    public ComboItem(
      DiagramBaseTab diagrambasetab, String v, String l) {
        owner = diagrambasetab;
        

        value = v;
        label = l;
    }
    public String getValue() {
        return value;
    }
    public String toString() {
        return label;
    }
}
