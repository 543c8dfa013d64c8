/*
 * Wraps a UObject model element: createObject makes a new object, registers it with the entity
 * store and places it in a namespace. Validation reports an object that has no presentation and
 * then runs the base checks.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

/**
 * SimpleCase UMLObjectクラス。
 *
 */
public class SimpleObject extends SimpleInstance {
    /**
     * Typed view of the current element; set only when setElement gets a UObject or null.
     */
    protected UObject uObject;

    /**
     * インスタンスを生成します。
     *
     */
    public SimpleObject() {
        super();
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param aEntityStore EntityStore
     */
    public SimpleObject(EntityStore aEntityStore) {
        super(aEntityStore);
    }
    
    /**
     * インスタンスを生成します。
     *
     * @param aEntityStore 属性の適用、復元先のEntityStore
     */
    public SimpleObject(EntityStore aEntityStore, UObject newModel) {
        super(aEntityStore);
        setElement(newModel);
    }

    /**
     * 要素を設定します。
     */
    @Override
    public void setElement(UElement newModel) {
        if (newModel instanceof UObject || newModel == null) {
            uObject = (UObject)newModel;
        }
        super.setElement(newModel);
    }
    
    public UObject createObject(UNamespace appspace) {
        UObjectImp element = new UObjectImp();
        // The entity is stored and installed as this wrapper's element before setNamespace, which
        // acts on the current element.
        entityStore.addEntity(element);
        setElement(element);
        setNamespace(appspace, element);
        return element;
    }

    @Override
    public void validate() {
        // The presentation check runs before the base class checks.
        validatePresentations();
        super.validate();
    }
    
    private void validatePresentations() {
        // Both a null and an empty presentation list are reported as missing presentations.
        if (uObject.getPresentations() == null
                || uObject.getPresentations().isEmpty()) {
            noPresentationErrorMsg(uObject, "instance");
        }
    }

}
