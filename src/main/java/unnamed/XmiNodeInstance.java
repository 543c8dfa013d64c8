/*
 * Handles NodeInstance elements on top of the shared Instance handling. The rules create a
 * UNodeInstanceImp for each tag and add each resident component instance. writeChildren writes all
 * Instance properties first, then the residents under NodeInstance.resident through writeList.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;

import java.util.List;

import org.xml.sax.SAXException;

public class XmiNodeInstance extends InstanceElementXmlBase{

	private UNodeInstance nodeInstance;

	/**
	 * コンストラクタです。
	 */
	public XmiNodeInstance(UNodeInstance elm){
		super(elm);
		nodeInstance = elm;
		elementName = "NodeInstance";
	}

	/*
	 *  NodeInstanceタグのルール登録
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/NodeInstance",  UNodeInstanceImp.class);
		ElementHandler.registerType("NodeInstance");

		//プロパティルールの設定

		//UML NodeInstance.resident
		DigesterRules.addSetNext("!*/NodeInstance.resident/?",  "addResident",
			UComponentInstance.class.getName());
	}

	/**
	 * 各子要素をXML Writerを使用して書き込みます。
	 * @throws SAXException 書き込み中に例外が投げられた場合
	 */
	@Override
	public void writeChildren() throws SAXException{
		super.writeChildren();

		String tag = "NodeInstance";

		// residentタグ
		String subName = "resident";;
		// Residents come from getAllResidents, and nothing is written when it returns null.
		List ulist = nodeInstance.getAllResidents();
		if (ulist != null){
			writeList(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}

	}
}
