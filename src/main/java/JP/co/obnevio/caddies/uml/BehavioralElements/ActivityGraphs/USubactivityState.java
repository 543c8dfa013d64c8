package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * Submachine state with a dynamic flag, dynamic arguments and a dynamic multiplicity. It can also
 * report the process ID stored in its tagged value.
 */
public interface USubactivityState extends USubmachineState {
	/**
	 * 動的分割プロセスの状態を設定します。
	 * 
	 * <pre>
	 * true:
	 * このサブアクティビティ状態は動的分割プロセスの繰り返しトランジションです。
	 * 
	 * false:
	 * このサブアクティビティ状態は通常のサブアクティビティ状態です。
	 * </pre>
	 * 
	 * @param isDynamic
	 *            状態
	 */
	public void setDynamicStatus(boolean isDynamic);

	/**
	 * このサブアクティビティ状態は動的分割プロセス状態を判断します。
	 * 
	 * <pre>
	 * true:
	 * このサブアクティビティ状態は動的分割プロセスの繰り返しトランジションです。
	 * 
	 * false:
	 * このサブアクティビティ状態は通常のサブアクティビティ状態です。
	 * </pre>
	 * 
	 * @return このサブアクティビティ状態は動的分割プロセス状態を判断します。
	 */
	public boolean getDynamicStatus();

	/**
	 * 動的の引数を設定します。
	 * 
	 * @param arguments
	 *            動的の引数
	 */
	public void setDynamicArguments(UArgListsExpression arguments);

	/**
	 * サブアクティビティステートのダイナミックスアーギュメントを取得します。
	 * 
	 * @return ダイナミック引数
	 */
	public UArgListsExpression getDynamicArguments();

	/**
	 * ダイナミックスマルチに設定します。
	 * 
	 * @param dynamicMultiplicity
	 *            ダイナミック 多重度
	 */
	public void setDynamicMultiplicity(UMultiplicity dynamicMultiplicity);

	/**
	 * ダイナミックスマルチに戻る
	 * 
	 * @return ダイナミックスマルチ
	 */
	public UMultiplicity getDynamicMultiplicity();
	
    /**
     * DFDプロセスのIDを取得する。
     * @return プロセスID
     **/
    public String getDFDProcessBoxId();

}
