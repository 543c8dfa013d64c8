/*
 * Handles Object elements as instances: reading creates a UObjectImp for each Object tag, and
 * writing uses the inherited Instance children under the element name Object.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

public class XmiObject extends InstanceElementXmlBase{

	private UObject object;

	/**
	 * コンストラクタです。
	 */
	public XmiObject(UObject elm){
		super(elm);
		object = elm;
		elementName = "Object";
	}

	/*
	 *  Objectタグのルール登録
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/Object",  UObjectImp.class);
		ElementHandler.registerType("Object");
	}
}
