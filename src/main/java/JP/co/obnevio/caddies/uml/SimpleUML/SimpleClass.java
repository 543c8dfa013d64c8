package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * クラスのファサードクラス
 */
public class SimpleClass extends SimpleClassifier {

    SimpleClass() {
        super();
    }

    public SimpleClass( EntityStore entityStore ) {
        super( entityStore );
    }

    public SimpleClass( EntityStore entityStore, UClassifier type ) {
        super( entityStore, type );
    }
    /**
     * クラスを生成
     *
     * @param owner オーナーとなる名前空間
     * @return クラス
     */
    public UClassifier createClass( UNamespace owner ) {
        // Returns the element that createClassifier produced, through the inherited uClass field.
        createClassifier( owner ); 
        return uClass;
    }

    /**
     * クラスを生成
     *
     * @param owner オーナーとなる名前空間
     * @param name クラス名
     * @return クラス
     */
    public UClassifier createClass( UNamespace owner, String name ) {
        createClass( owner );
        setName( name );
        return uClass;
    }

    /**
     * クラスを生成
     *
     * @param owner オーナーとなる名前空間
     * @param name クラス名
     * @param type クラスの種類
     * @return クラス
     */
    public UClassifier createClass( UNamespace owner, String name, String type ) {
        // The type string chooses the kind of classifier to create; the name is set afterwards.
        createClassifier( type, owner );     
        setName( name );
        return uClass;
    }

    public void validate() {
        super.validate();
    }

}
