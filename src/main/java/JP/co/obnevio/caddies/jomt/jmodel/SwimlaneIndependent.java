package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 独立スイムレーン対応
 * 
 */
public interface SwimlaneIndependent {

    /**
     * このメソッドは、独立スイムレーンの時に true をセットします。
     * 
     * @param flag
     */
    public void setSwimlaneIndepent(boolean flag);

    /**
     * このメソッドは、独立スイムレーンの時に true を返します。
     * 
     * @return boolean 独立スイムレーンか否か
     */
    public boolean isSwimlaneIndependent();
}
