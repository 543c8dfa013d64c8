/*
 * Reads and writes LinkEnd elements. registerRules creates a ULinkEndImp for each LinkEnd tag and
 * maps the isNavigable attribute onto navigable. It reads visibility as either an xmi.value
 * attribute or element content, and attaches the associationEnd, link, instance and qualifiedValue
 * children. On output, writeAttributes adds isNavigable, and writeChildren writes the association
 * end, link and instance as idrefs and the qualified values as elements, skipping each one that is
 * null.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * LinkEnd要素を扱うクラスです。
 */
public class XmiLinkEnd extends ElementHandler{

	private ULinkEnd linkEnd;

	/**
	 * コンストラクタです。
	 */
	public XmiLinkEnd(ULinkEnd elm){
		super(elm);
		linkEnd = elm;
		elementName = "LinkEnd";
	}

	/*
	 *  LinkEndタグのルール登録
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/LinkEnd", ULinkEndImp.class);
		ElementHandler.registerType("LinkEnd");

		//プロパティルールの設定
		DigesterRules.addSetProperties("!*/LinkEnd", "isNavigable", "navigable");

		// Two rules on the same path handle visibility given either as an xmi.value attribute or
		// as element content, each converted with UVisibilityKind.
		DigesterRules.addAttributeValueRule("!*/LinkEnd/ModelElement.visibility", "xmi.value", "visibility",
							  UVisibilityKind.class);
		DigesterRules.addValueRule("!*/LinkEnd/ModelElement.visibility", "visibility",
							  UVisibilityKind.class);

		//UML LinkEnd.associationEnd
		DigesterRules.addSetNext("!*/LinkEnd.associationEnd/?", "setAssociationEnd",
			UAssociationEnd.class.getName());
		// Registered on the same pattern as setAssociationEnd, with the ULinkEnd type as argument,
		// so each association-end reference has both rules.
		DigesterRules.addRule("!*/LinkEnd.associationEnd/?",  "addLinkEnd",
			ULinkEnd.class.getName());

		//UML LinkEnd.link
		DigesterRules.addSetNext("!*/LinkEnd.link/?", "setLink",
			ULink.class.getName());

		//UML LinkEnd.instance
		DigesterRules.addSetNext("!*/LinkEnd.instance/?", "setInstance",
			UInstance.class.getName());

		//UML LinkEnd.qualifiedValue
		DigesterRules.addSetNext("!*/LinkEnd.qualifiedValue/?",  "addQualifierValue",
			UAttributeLink.class.getName());
	}

	/**
	 * ElementHandler#writeAttributesは属性を書き込むためにオーバーライドされたメソッドです。
	 */
	@Override
	protected void writeAttributes(AttributesImpl attributes){
		// The parent's attributes come first, and isNavigable is appended after them.
		super.writeAttributes(attributes);

		//isNavigable属性の書き込み
		String value = String.valueOf(linkEnd.isNavigable());
		// String.valueOf on the boolean gives "true" or "false", under the same attribute name
		// that registerRules maps back to navigable.
		XmiWriter.addAttribute(attributes, "isNavigable", value);
	}

	/**
	 * ElementHandler#writeChildrenは子要素タグを書くためにオーバーライドされていて、
	 * associationEnd、link、instance、qualifiedValueタグを書いています。
	 */
	@Override
	public void writeChildren() throws SAXException{
		super.writeChildren();
		String tag = "LinkEnd";
		UAssociationEnd utarget = null;
		List ulist;

		// associationEndタグ
		String subName = "associationEnd";
		// Each single reference below is written as a LinkEnd.property element that wraps an idref
		// carrying the referenced type name.
		utarget = linkEnd.getAssociationEnd();
		if(utarget!=null){
			XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
			JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(utarget, "AssociationEnd");
			XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
		}

		//linkタグ
		subName = "link";
		ULink ulink = linkEnd.getLink();
		if (ulink != null){
			XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
			JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(ulink, "Link");
			XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
		}

		//instance タグ
		subName = "instance";
		UInstance uinst = linkEnd.getInstance();
		if (uinst != null){
			XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
			JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(uinst, "Instance");
			XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
		}

		//qualifiedValueタグ
		subName = "qualifiedValue";
		// Read with getQualifierValues but written under LinkEnd.qualifiedValue, the same tag that
		// the addQualifierValue rule reads.
		ulist = linkEnd.getQualifierValues();
		if (ulist != null){
			writeElements(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}
	}
}
