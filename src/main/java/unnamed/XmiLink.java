/*
 * Reads and writes Link elements. The rules create a ULinkImp for each Link tag, set its
 * association, with an addLink rule on the same pattern, and add each connection as a link end.
 * writeChildren writes the parent's children first, then the association as an idref and the
 * connections. It always uses Link-prefixed tags, so subclasses such as the link-object handler
 * produce the same child tags.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Link要素を扱うクラスです。
 */
public class XmiLink extends ElementHandler{

	private ULink link;

	/**
	 * コンストラクタです。
	 */
	public XmiLink(ULink elm){
		super(elm);
		link = elm;
		elementName = "Link";
	}

	/*
	 *  Linkタグのルール登録
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/Link", ULinkImp.class);
		ElementHandler.registerType("Link");

		//プロパティルールの設定

		//UML Link.association (UAssociation.link)
		DigesterRules.addSetNext("!*/Link.association/?", "setAssociation",
			UAssociation.class.getName());
		DigesterRules.addRule("!*/Link.association/?",  "addLink",
			ULink.class.getName());

		//UML Link.connection
		DigesterRules.addSetNext("!*/Link.connection/?", "addConnection",
			ULinkEnd.class.getName());
	}

	/**
	 * 各子要素をXML Writerを使用して書き込みます。
	 * @throws SAXException 書き込み中に例外が投げられた場合
	 */
	@Override
	public void writeChildren() throws SAXException{
		super.writeChildren();

		// サブクラスでもLinkとして書き込む
		String tag = "Link";
		JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation uassoc = null;
		List ulist;

		String subName = "association";;
		uassoc = link.getAssociation();
		if (uassoc != null){
			// An association class is tested first because the idref type name differs
			// (AssociationClass versus Association); the wrapping tags are the same in both
			// branches.
			if (uassoc instanceof UAssociationClass){
				XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
				JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(uassoc, "AssociationClass");
				XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
			}
			else{
				XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
				JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(uassoc, "Association");
				XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
			}
		}

		subName = "connection";;
		// Connections are written only when getConnections returns a non-null list.
		ulist = link.getConnections();
		if (ulist != null){
			writeElements(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}
	}

}
