/*
 * Writes a cell shape by adding a label attribute after the edge base attributes, only when the
 * label is non-null and non-empty. registerLabelRules maps that attribute back to the label
 * property for whatever element name it is given.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * View詳細XMLデータの「CellPresentaion」要素処理クラス
 */
public class CellPresentationHandler extends EdgePresentationWriter{
	
	private ICellPresentation presentation;
	public CellPresentationHandler(){
		
	}
	public CellPresentationHandler(ICellPresentation presentation) {
		
		super(presentation);
		elementName="CellPresentation";
		this.presentation=presentation;
	}
	@Override
	protected void writeAttributes(AttributesImpl atts){
		super.writeAttributes(atts);
		String localName;
		String value;
		localName="label";
		value=presentation.getLabel();
		if(value!=null && value.length()>0){
			writer.addAttribute(atts,localName,value);
		}
	}

	
	public static void registerLabelRules(String target){
		
		String path="!*/"+target;
		DigesterRules.addSetProperties(path,"label","label");
	}
}
