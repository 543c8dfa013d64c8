/*
 * Reads and writes Exception elements, which are stored as plain UClassifierImp objects. The rules
 * reuse the shared flag and classifier property rules, add each Signal.context child under an
 * Exception as a behavioral feature, and register an addRaisedSignal rule on the same pattern.
 * writeChildren writes the contexts, passed through filterList unless deferred is set.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.List;

import org.xml.sax.SAXException;

public class XmiException extends ClassifierWriter{

	private UClassifier classifier;

	/**
	 * コンストラクタです。
	 */
	public XmiException(UClassifier elm){
		super(elm);
		classifier = elm;
		elementName = "Exception";
	}

	/**
	 * 各子要素をXML Writerを使用して書き込みます。
	 * @throws SAXException 書き込み中に例外が投げられた場合
	 */
	@Override
	public void writeChildren() throws SAXException{
		super.writeChildren();

		// SignalタグのcontextタグはBehavioralFeatureタグを書くことに注意!
		// contextタグ
		String subName = "context";
		List ulist = classifier.getContext();
		if (ulist != null){
			if (!deferred){
				ulist = filterList(ulist);
			}
			// The tag prefix here is Signal, not Exception, matching the Signal.context pattern
			// that the rules read.
			writeList(ulist, "org.omg.xmi.namespace.UML", "Signal", subName);
		}

	}

	/**
	 * ExceptionタグのDigesterへのルールの登録を行います。
	 */
	public static void registerRules(){
		//オブジェクト作成ルールタグの設定
		DigesterRules.addObjectCreate("!*/Exception",  UClassifierImp.class);
		ElementHandler.registerType("Exception");
		AttributeRuleRegistry.addFlagRules("Exception");
		ClassifierWriter.addPropertyRules("Exception");

		DigesterRules.addSetNext("!*/Exception/Signal.context/?",  "addContext",
			UBehavioralFeature.class.getName());
		DigesterRules.addRule("!*/Exception/Signal.context/?",  "addRaisedSignal",
			UClassifier.class.getName());

	}
}
