/*
 * Maps the DestroyAction XMI element: registerRules creates a UDestroyActionImp for each
 * DestroyAction tag, registers the type and adds the shared action rules, and the constructor sets
 * the element name used when writing.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyActionImp;

public class XmiDestroyAction extends ActionXmlHandler{

	private UDestroyAction destroyAction;

	/**
	 * コンストラクタです。
	 */
	public XmiDestroyAction(UDestroyAction elm){
		super(elm);
		destroyAction = elm;
		elementName = "DestroyAction";
	}

	/**
	 *  DestroyActionタグのDigesterへのルールの登録を行います。
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/DestroyAction",  UDestroyActionImp.class);
		ElementHandler.registerType("DestroyAction");
		ActionXmlHandler.addActionRules("DestroyAction");
	}
}
