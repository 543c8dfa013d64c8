/*
 * Lets a presentation turn the display of operation constraints on or off and report the current
 * setting.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 操作の制約の表示切替のインタフェース
 */
public interface OperationConstraintVisibility {
	public void setOperationConstraintVisibility(boolean visible);
	public boolean getOperationConstraintVisibility();
}
