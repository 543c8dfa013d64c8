/*
 * Callback that receives a content-assist event when an item changes.
 */
package unnamed;

public interface CadChangeListener {
    void onItemChanged(ContentAssistEvent event);
}
