package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentations whose operation return type can be shown or hidden.
 */
public interface ReturnTypeVisibility {
        
	//============================================
    // @operations
    //============================================

    // Setter

    /** 戻り型可視性をセットします。
	 * @param rtv true, 可視; false, 不可視
	 */
	void setReturnTypeVisibility(boolean rtv);

    // Getter

    /** 戻り型可視性を取得します。
	 * @return true, 可視; false, 不可視
	 */
	boolean getReturnTypeVisibility();
}
