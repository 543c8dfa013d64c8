package JP.co.obnevio.caddies.golf.util;

/**
 * TypeChecker インターフェース の実装クラスです。<br>
 * 
 * Class#isAssignableFrom により型判定を行います。<br>
 * 
 * @see JP.co.obnevio.caddies.golf.util.TypeChecker
 *
 */
public class DefaultTypeChecker implements TypeChecker {

    /**
     * コンストラクタです。
     */
    public DefaultTypeChecker() {
    }

    /*
     * (非 Javadoc)
     * 
     * @see TypeChecker#isInstance(java.lang.Object, java.lang.Class)
     */
    @Override
    public boolean isInstance(Object instance, Class type) {
        // A null instance is never of any type. getClassOf has no such guard and needs a non-null
        // argument.
        if (instance == null) {
            return false;
        }
        // Subclasses and interface implementers count as instances.
        return type.isAssignableFrom(instance.getClass());
    }

    /* (非 Javadoc)
     * @see TypeChecker#getClassOf(java.lang.Object)
     */
    @Override
    public Class getClassOf(Object instance) {
        return instance.getClass();
    }

}
