/*
 * Wraps an IT system element on top of the common data object behavior; createITSystem builds a
 * new instance, registers it in the entity store and binds it. Removal is left entirely to the
 * superclass.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import com.fenralia.judebiz.model.ITSystem;
import com.fenralia.judebiz.model.ITSystemImp;

public class SimpleITSystem extends SimpleCommonDataObject {
    
    public SimpleITSystem(){
        super();
    }
    
    public SimpleITSystem(EntityStore es){
        super(es);
    }
    public SimpleITSystem(EntityStore es, ITSystem modelElement){
        super(es);
        setElement(modelElement);
    }
    
    public ITSystem createITSystem() {
        ITSystem newObj = new ITSystemImp();
        // Registration in the entity store comes before binding, as with the other factory
        // methods.
        entityStore.addEntity(newObj);
        setElement(newObj);
        return newObj;
    }
        
    @Override
    public void remove(){
        super.remove();
    }   
}
