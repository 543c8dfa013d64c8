/*
 * Lazily creates an ElementRegistry as the shared instance, returning any manager already set.
 */
package unnamed;

public class ElementRegistry extends ElementManager {

    public static ElementManager getDefaultInstance() {
        if (instance == null) {
            instance = new ElementRegistry();
        }
        
        return instance;
    }
}
