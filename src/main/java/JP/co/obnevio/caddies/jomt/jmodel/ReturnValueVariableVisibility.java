package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentations whose return value variable can be shown or hidden.
 */
public interface ReturnValueVariableVisibility {
    
    //============================================
    // @operations
    //============================================

    // Setter

    /** 戻り値変数可視性をセットします。
	 * @param rvvv true, 可視; false, 不可視
	 */
	void setReturnValueVariableVisibility(boolean rvvv);

    // Getter

    /** 戻り値変数可視性を取得します。
	 * @return true, 可視; false, 不可視
	 */
	boolean getReturnValueVariableVisibility();
}
