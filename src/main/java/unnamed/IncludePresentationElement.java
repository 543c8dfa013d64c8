/*
 * Handles include edges: the constructor sets the element name for writing, and addIncludeRules
 * registers read rules under the same name. Those rules use only the shared base, edge-property
 * and line-property rules, with no include-specific attributes.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;

/**
 * インクルードプレゼンテーション
 *
 */
public class IncludePresentationElement extends BinaryRelationPresentationHandler{

	private IIncludePresentation includePresentation;
	
	public IncludePresentationElement(){
		
	}
	public IncludePresentationElement(IIncludePresentation includePresentation){
		super(includePresentation);
		elementName = "IncludePresentation";
		this.includePresentation = includePresentation;
	}
	
	public static void addIncludeRules(){
		digester.addObjectCreate("!*/IncludePresentation", IncludePresentation.class);
		XmiWriterBase.addBaseRules("IncludePresentation");
		EdgePresentationWriter.addPropertyRules("IncludePresentation");
		registerLineProperties("IncludePresentation");
	}
	
}
