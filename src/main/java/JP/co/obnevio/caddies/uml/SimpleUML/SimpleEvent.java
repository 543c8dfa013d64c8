/*
 * Wraps a UEvent for a state machine, keeping a typed reference next to the generic element held
 * by the superclass. createEvent builds a UEventImp, registers it in the entity store, wraps it
 * and places it in the given namespace; validate only runs the superclass checks.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEventImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * <p>
 * Eventに関するUMLを扱うモデルクラスのラッパークラス
 * 
 * </p>
 */
public class SimpleEvent extends SimpleModelElement {

    /**
     * フィールド
     */
    private UEvent uEvent;

    /**
     * コンストラクタ
     */
    public SimpleEvent() {
        super();
    }

    /**
     * Eventのラッパークラスを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleEvent(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * Eventのラッパークラスを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param uEvent
     *            ラップされたEvent
     */
    public SimpleEvent(EntityStore entityStore, UEvent uEvent) {
        super(entityStore);
        setElement(uEvent);
    }

    /**
     * Eventを作成します。
     * 
     * @param namespace
     *            親となる名前空間
     * @return 作成されたイベント
     */
    public UEvent createEvent(UNamespace namespace) {
        // Registration in the store comes before wrapping, and wrapping before setNamespace, which
        // acts on the new event.
        UEventImp uEvent = new UEventImp();
        entityStore.addEntity(uEvent);
        setElement(uEvent);
        setNamespace(namespace, uEvent);
        return uEvent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml#setElement(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    public void setElement(UElement element) {
        // Only a UEvent or null replaces uEvent; any other element still reaches the superclass
        // but leaves uEvent unchanged.
        if (element instanceof UEvent || element == null) {
            uEvent = (UEvent) element;
        }
        super.setElement(element);
    }

    /*
     * (non-Javadoc)
     * 
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml#validate()
     */
    public void validate() {
        super.validate();
    }

}
