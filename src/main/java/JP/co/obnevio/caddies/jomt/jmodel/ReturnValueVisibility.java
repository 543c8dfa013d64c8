package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentations whose return value can be shown or hidden.
 */
public interface ReturnValueVisibility {
	
    //============================================
    // @operations
    //============================================

    // Setter

    /** 戻り値可視性をセットします。
	 * @param rvv true, 可視; false, 不可視
	 */
	void setReturnValueVisibility(boolean rvv);

    // Getter

    /** 戻り値可視性を取得します。
	 * @return true, 可視; false, 不可視
	 */
	boolean getReturnValueVisibility();
	
}
