package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 操作のステレオタイプの表示切替のインタフェース
 */
public interface OperationStereotypeVisibility {
	/**
	 * Toggles whether operation stereotypes are shown; the getter reports the current state.
	 */
	public void setOperationStereotypeVisibility(boolean visible);
	public boolean getOperationStereotypeVisibility();
}
