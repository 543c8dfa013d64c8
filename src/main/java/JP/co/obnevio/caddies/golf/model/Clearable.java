package JP.co.obnevio.caddies.golf.model;

/**
 * クリア可能なEntity。
 */
public interface Clearable {

    /**
     * データを破棄する。
     */
    void clear();
    
}
