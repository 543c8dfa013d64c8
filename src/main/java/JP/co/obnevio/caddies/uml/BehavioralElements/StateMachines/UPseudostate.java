package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/** UPseudostate のインターフェイス宣言です.
 * 
 *
 */
public interface UPseudostate extends UStateVertex {
	/** プロパティ種別の値を設定します．
	 * 
	 * @param      kind　新しい種別
	 * @see        #getKind
	 */
	void setKind(UPseudostateKind kind);
	
	/** プロパティ種別の値を取得します．
	 * 
	 * @return       種別の値
	 * @see          #setKind
	 */
	UPseudostateKind getKind();
	
	/** UPseudostateが INITIALであるかどうか
	 * 
	 * @return      kindが INITIAL である true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isInitial();
	
	/** UPseudostateが DEEPHISTORYであるかどうか
	 * 
	 * @return      kindが DEEPHISTORYである true, kindがそれ以外の場合 false を返すようにする。
	 */
	boolean isDeepHistory();
	
	/** UPseudostateが SHALLOWHISTORYであるかどうか
	 * 
	 * @return      kindが SHALLOWHISTORYである true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isShallowHistory();
	  
	/** UPseudostateが JOINであるかどうか
	 * 
	 * @return      kindが JOINである true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isJoin();
	
	/** UPseudostateが FORKであるかどうか
	 * 
	 * @return      kindが FORKである true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isFork();
	
	/** UPseudostateが JUNCTIONであるかどうか
	 * 
	 * @return      kindが JUNCTIONである true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isJunction();
	
	/** UPseudostateが CHOICEであるかどうか
	 * 
	 * @return      kindが CHOICEである true, kindがそれ以外の場合 false を返すようにする。
	 */
	boolean isChoice();
	
	/** UPseudostateが ENTRY_POINTであるかどうか
	 * 
	 * @return      kindが ENTRY_POINTである true, kindがそれ以外の場合 false を返すようにする
	 */
	boolean isEntryPoint();
	
	/** UPseudostateが EXIT_POINTであるかどうか
	 * 
	 * @return      kindが EXIT_POINTである true, kindがそれ以外の場合 false を返すようにする。
	 */
	boolean isExitPoint();
	
	/**
	 * UPseudostateが CONNECTION_POINTであるかどうか
	 * EntryPointかExitPointの場合はコネクションポイントと判断しtrueを返す。
	 * @return      コネクションポイントの場合 true, それ以外の場合 false
	 */
	boolean isConnectionPoint();
}
