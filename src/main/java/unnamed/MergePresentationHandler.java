/*
 * Writes a merge shape using the pseudo-state writer's output under the MergePresentation name.
 * Its rules mirror those of ChoicePresentationHandler and differ only in the class created.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;

/**
 * View詳細XMLデータの「MergePresentation」要素処理クラス
 */

public class MergePresentationHandler
    extends PseudoStatePresentationWriter {
	
	private IMergePresentation presentation;
	public MergePresentationHandler(){
		
	}
	public MergePresentationHandler(IMergePresentation presentation) {
		
		super(presentation);
		elementName="MergePresentation";
		this.presentation=presentation;
	}
	/**
	 * The object is created first, then the base, edge, size and label rules are added for the
	 * same element name.
	 */
	public static void registerRules(){
		DigesterRules.addObjectCreate("!*/MergePresentation",MergePresentation.class);
		XmiWriterBase.addBaseRules("MergePresentation");
		EdgePresentationWriter.addPropertyRules("MergePresentation");
		ImageDigesterRules.addSizeProperties("MergePresentation");
		LabelPresentationWriter.registerProperties("MergePresentation");
	}
}
