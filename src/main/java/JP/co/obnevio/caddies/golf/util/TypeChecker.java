package JP.co.obnevio.caddies.golf.util;

/**
 * 特定のインスタンスが特定のクラスに属するか否かを判断するために必要な処理を定義します。<br>
 * 
 * 
 */
public interface TypeChecker {
    
    /**
     * 指定されたインスタンスが指定されたクラスのインスタンスであるかを判定します。<br>
     * 
     * @param instance インスタンス
     * @param type クラス
     * @return <code>instance</code> が <code>type</code>のインスタンスのとき <code>true</code>
     */
    public boolean isInstance(Object instance, Class type);
    
    /**
     * Gives the class used for type decisions. DefaultTypeChecker needs a non-null instance here.
     */
    public Class getClassOf(Object instance);
    
}
