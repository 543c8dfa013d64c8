/*
 * Writes a classifier-in-state shape through the classifier writer under the
 * ClassifierInStatePresentation name, and registers the rules that rebuild it as a
 * ClassifierInStatePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;

/**
 * View詳細XMLデータの「ClassifierInStatePresentation」要素処理クラス
 */
public class ClassifierInStatePresentationHandler extends ClassifierPresentationHandler{
	
	private IClassifierInStatePresentation presentation;
	public ClassifierInStatePresentationHandler(){
		
	}
	public ClassifierInStatePresentationHandler(IClassifierInStatePresentation presentation){
		super(presentation);
		elementName="ClassifierInStatePresentation";
		this.presentation=presentation;
	}
	public static void registerRules(){
		DigesterRules.addObjectCreate("!*/ClassifierInStatePresentation",ClassifierInStatePresentation.class);
		XmiWriterBase.addBaseRules("ClassifierInStatePresentation");
		EdgePresentationWriter.addPropertyRules("ClassifierInStatePresentation");
		ImageDigesterRules.addSizeProperties("ClassifierInStatePresentation");
		LabelPresentationWriter.registerProperties("ClassifierInStatePresentation");
		// This call is unqualified, so it resolves through ClassifierPresentationHandler's
		// superclass chain and uses that class's own version if it declares one. The call at the
		// top of the method names EdgePresentationWriter's version explicitly.
		addPropertyRules("ClassifierInStatePresentation");
	}
}
