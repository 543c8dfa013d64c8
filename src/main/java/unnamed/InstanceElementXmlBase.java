/*
 * Reads and writes Instance elements of the UML model in XMI. registerInstanceRules adds Digester
 * rules that create a UInstanceImp for each Instance tag and attach its classifier,
 * componentInstance, linkEnd, slot, ownedInstance and ownedLink children. Classifier,
 * owned-instance and owned-link references each get a second rule on the same pattern
 * (addClassifierInv or setOwner). writeChildren writes these properties back out under
 * Instance-prefixed tags after the parent's children, and the node-instance and object handlers
 * reuse both parts.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Instance要素を扱うクラスです。
 */
public class InstanceElementXmlBase extends ElementHandler{

	/**
	 * The same object passed to super, kept with its UInstance type so the getters in
	 * writeChildren need no cast.
	 */
	private UInstance instance;

	/**
	 * コンストラクタです。
	 */
	public InstanceElementXmlBase(UInstance elm){
		super(elm);
		instance = elm;
		elementName = "Instance";
	}

	/*
	 *  Instanceタグのルール登録
	 */
	public static void registerInstanceRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/Instance",  UInstanceImp.class);
		ElementHandler.registerType("Instance");

		//プロパティルールの設定

		//UML Instance.classifier (UInstance.allClassifiers)
		DigesterRules.addSetNext("!*/Instance.classifier/?",  "addClassifier",
			UClassifier.class.getName());
		// Registered on the same pattern as the addSetNext above, with the UInstance type as
		// argument, so each classifier reference has both rules.
		DigesterRules.addRule("!*/Instance.classifier/?",  "addClassifierInv",
			UInstance.class.getName());

		//UML Instance.componentInstance
		DigesterRules.addSetNext("!*/Instance.componentInstance/?",  "setComponentInstance",
			UComponentInstance.class.getName());

		//UML Instance.linkEnd
		DigesterRules.addSetNext("!*/Instance.linkEnd/?",  "addLinkEnd",
			ULinkEnd.class.getName());

		//UML Instance.slot (UInstance.allSlots)
		DigesterRules.addSetNext("!*/Instance.slot/?",  "addSlot",
			UAttributeLink.class.getName());

		//UML Instance.ownedInstance
		DigesterRules.addSetNext("!*/Instance.ownedInstance/?",  "addOwnedInstance",
			UInstance.class.getName());
		DigesterRules.addRule("!*/Instance.ownedInstance/?",  "setOwner",
			UInstance.class.getName());

		//UML Instance.ownedLink
		DigesterRules.addSetNext("!*/Instance.ownedLink/?",  "addOwnedLink",
			ULink.class.getName());
		DigesterRules.addRule("!*/Instance.ownedLink/?",  "setOwner",
			UInstance.class.getName());
	}

	/**
	 * 各子要素をXML Writerを使用して書き込みます。
	 * @throws SAXException 書き込み中に例外が投げられた場合
	 */
	@Override
	public void writeChildren() throws SAXException{
		// The parent's children are written first, so these Instance properties follow them in the
		// output.
		super.writeChildren();

		// サブクラスでもInstanceとして書き込む
		String tag = "Instance";

		// classifierタグ
		String subName = "classifier";;
		// Classifiers are written only when the list is non-null and non-empty and its first
		// element is a UClassifier; only that first element is checked.
		List ulist = instance.getAllClassifiers();
		if (ulist != null){
			if (ulist.size() > 0){
				if (ulist.get(0) instanceof UClassifier){
					writeClassifiers(ulist, "org.omg.xmi.namespace.UML", tag, subName);
				}
			}
		}

		// componentInstanceタグ
		subName = "componentInstance";
		UComponentInstance ucomp
			= instance.getComponentInstance();
		// A single reference, written as an idref of type ComponentInstance wrapped in an
		// Instance.componentInstance element.
		if (ucomp != null){
			XmiWriter.begin("org.omg.xmi.namespace.UML", tag+"."+subName);
			JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.writeIdref(ucomp, "ComponentInstance");
			XmiWriter.end("org.omg.xmi.namespace.UML", tag+"."+subName);
		}

		// ownedInstanceタグ
		subName = "ownedInstance";;
		// Owned instances, owned links and slots all go through writeElements, and each is skipped
		// when its getter returns null.
		ulist = instance.getAllOwnedInstances();
		if (ulist != null){
			writeElements(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}

		// ownedLinkタグ
		subName = "ownedLink";;
		ulist = instance.getAllOwnedLinks();
		if (ulist != null){
			writeElements(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}

		// slotタグ
		subName = "slot";;
		ulist = instance.getAllSlots();
		if (ulist != null){
			writeElements(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}

		// linkEndタグ
		subName = "linkEnd";
		ulist = instance.getAllLinkEnds();
		if (ulist != null){
			// Link ends are written with writeList, not writeElements, unlike the three lists
			// above.
			writeList(ulist, "org.omg.xmi.namespace.UML", tag, subName);
		}
	}
}
