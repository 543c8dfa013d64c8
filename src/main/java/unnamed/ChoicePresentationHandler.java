/*
 * Writes a choice shape using the pseudo-state writer's output under the ChoicePresentation name,
 * and adds nothing of its own to the output.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;

/**
 * View詳細XMLデータの「ChoicePresentation」要素処理クラス
 */

public class ChoicePresentationHandler
    extends PseudoStatePresentationWriter {
	
	private IChoicePresentation presentation;
	public ChoicePresentationHandler(){
		
	}
	public ChoicePresentationHandler(IChoicePresentation presentation) {
		
		super(presentation);
		elementName="ChoicePresentation";
		this.presentation=presentation;
	}
	/**
	 * On the reading side, creates a ChoicePresentation and then layers the base, edge, size and
	 * label rules for the same element name.
	 */
	public static void registerRules(){
		DigesterRules.addObjectCreate("!*/ChoicePresentation",ChoicePresentation.class);
		XmiWriterBase.addBaseRules("ChoicePresentation");
		EdgePresentationWriter.addPropertyRules("ChoicePresentation");
		ImageDigesterRules.addSizeProperties("ChoicePresentation");
		LabelPresentationWriter.registerProperties("ChoicePresentation");
	}
}
