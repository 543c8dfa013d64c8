package JP.co.obnevio.caddies.golf.model;

/**
 * 読み取り専用にできるEntity。
 */
public interface ReadOnlyable {

    /**
     * 読み取り専用に設定する。
     */
    void setReadOnly( boolean readOnly );

    /**
     * 読み取り専用か調べる。
     */
    boolean isReadOnly();
    
}
