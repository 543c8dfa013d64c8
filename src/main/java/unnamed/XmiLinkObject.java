/*
 * Handles LinkObject elements by reusing XmiLink's reading and writing, including its
 * Link-prefixed child tags, while registerRules adds just the ULinkObjectImp create rule and the
 * type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObjectImp;

/**
 * LinkObject要素を扱うクラスです。
 */
public class XmiLinkObject extends XmiLink{

	private ULinkObject linkObject;

	/**
	 * コンストラクタです。
	 */
	public XmiLinkObject(ULinkObject elm){
		super(elm);
		linkObject = elm;
		elementName = "LinkObject";
	}

	/*
	 *  LinkObjectタグのルール登録
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/LinkObject",  ULinkObjectImp.class);
		ElementHandler.registerType("LinkObject");
	}
}
