/*
 * Writes a message label. After the label base it adds index, visibility, direction and pointRatio
 * attributes, then wrapped name, link and stereotype presentations and its own point list.
 * registerRules mirrors each of these: attributes become properties, and the points element
 * becomes the messageCLPoints array. Each wrapped child goes to a setter, or to an add method for
 * stereotypes.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * View詳細XMLデータの「MessageCLPresentation」要素処理クラス
 */
public class MessageCLPresentationHandler
    extends LabelPresentationWriter {
	
	private IMessageCLPresentation presentation;
	public MessageCLPresentationHandler(){
		
	}
	public MessageCLPresentationHandler(IMessageCLPresentation presentation) {
		super(presentation);
		elementName="MessageCLPresentation";
		this.presentation=presentation;
	}
	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String localName;
		String value;
		
		localName="index";
		// Index is the only attribute here that is skipped when null; every other one below is
		// always written.
		value=presentation.getIndex();
		if(value!=null){
			writer.addAttribute(atts,localName,value);
		}
		
		localName="parameterVisibility";
		value= String.valueOf(presentation.getParameterVisibility());
		writer.addAttribute(atts,localName,value);
	
		
		localName="parameterTypeVisibility";
		value= String.valueOf(presentation.getParameterTypeVisibility());
		writer.addAttribute(atts,localName,value);
		
		localName="returnValueVariableVisibility";
		value= String.valueOf(presentation.getReturnValueVariableVisibility());
		writer.addAttribute(atts,localName,value);
		
		// The attribute name is retValueVisibility, but the model property is
		// returnValueVisibility; registerRules maps the one to the other.
		localName="retValueVisibility";
		value= String.valueOf(presentation.getReturnValueVisibility());
		writer.addAttribute(atts,localName,value);
		
		localName="direction";
		value= String.valueOf(presentation.getDirection());
		writer.addAttribute(atts,localName,value);
		
		localName="pointRatio";
		value= String.valueOf(presentation.getPointRatio());
		writer.addAttribute(atts,localName,value);		
	}
	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();//ここではLabelPresentationまで出力される
		String namepsace="http://objectclub.esm.co.jp/Jude/namespace/";;
		String localName=null;	
		String qName=null;
		//各サブラインプレゼンテーション
		ILabelPresentation namePres=presentation.getNamePresentation();
		// The name label is written even when its text is empty, unlike the stereotype labels
		// below. It goes through XmiWriterBase.writePresentation with "LabelPresentation" as a
		// second argument rather than through XmiUtil.
		if(namePres!=null){
			qName="MessageCLPresentation.namePresentation";
			writer.startElement(namepsace,qName);
			XmiWriterBase.writePresentation(namePres,"LabelPresentation");
			qName="MessageCLPresentation.namePresentation";
			writer.endElement(namepsace,qName);
		}
		ILinkPresentation linkP=presentation.getLinkPresentation();
		if(linkP!=null){
			qName="MessageCLPresentation.linkPresentation";
			writer.startElement(namepsace,qName);
			// The link is a shape of the diagram itself: written in full once, else referred to.
			XmiUtil.writePresentation(linkP);
			qName="MessageCLPresentation.linkPresentation";
			writer.endElement(namepsace,qName);
		}
		//ステレオタイププレゼンテーション
		List stereotypePresntations=presentation.getStereotypePresentations();
		// Each stereotype gets its own wrapper element rather than one shared list element, and a
		// stereotype with empty text is dropped. So n stereotypes with two blank ones yield n - 2
		// wrappers, and the add method is called once per wrapper when reading.
		if(stereotypePresntations!=null){
			for(int i=0;i<presentation.getStereotypePresentations().size();i++){
				ILabelPresentation stereopres=presentation.getStereotypePresentation(i);
				if(stereopres!=null && stereopres.getLabel().length()>0){
					qName="MessageCLPresentation.stereotypePresentation";
					writer.startElement(namepsace,qName);
					XmiUtil.writePresentation(stereopres);
					qName="MessageCLPresentation.stereotypePresentation";
					writer.endElement(namepsace,qName);
				}
			}
		}
		// Points go under MessageCLPresentation.points, not the PathPresentation.points name that
		// the line writer uses. Two points give four XMI.field texts in the order x1, y1, x2, y2,
		// and a null array leaves the element out.
		Pnt2d[] point2ds=presentation.getMessageCLPoints();
		if(point2ds!=null){
			qName="MessageCLPresentation.points";
			namepsace="http://objectclub.esm.co.jp/Jude/namespace/";
			writer.startElement(namepsace,qName);
			for(int i=0;i<point2ds.length;i++){
				Pnt2d point=point2ds[i];
				localName="";
				String localValue=String.valueOf(point.x);
				qName="XMI.field";
				writer.writeTextElement(localName,qName,localValue);
				localValue=String.valueOf(point.y);
				writer.writeTextElement(localName,qName,localValue);
			}
			qName="MessageCLPresentation.points";
			writer.endElement(namepsace,qName);
		}
	}
	
	public static void registerRules(){
		// Creation comes first, then the base, edge, size and label rules shared with other label
		// shapes, then this element's own attributes in the order the writer emits them.
		DigesterRules.addObjectCreate("!*/MessageCLPresentation",MessageCLPresentation.class);
		XmiWriterBase.addBaseRules("MessageCLPresentation");
		EdgePresentationWriter.addPropertyRules("MessageCLPresentation");
		ImageDigesterRules.addSizeProperties("MessageCLPresentation");
		LabelPresentationWriter.registerProperties("MessageCLPresentation");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","index","index");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","parameterVisibility","parameterVisibility");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","parameterTypeVisibility","parameterTypeVisibility");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","returnValueVariableVisibility","returnValueVariableVisibility");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","retValueVisibility","returnValueVisibility");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","direction","direction");
		DigesterRules.addSetProperties("!*/MessageCLPresentation","pointRatio","pointRatio");
		// The last argument is true here, where messageCLPoints takes the Pnt2d array the writer
		// emits as a single list of fields.
		DigesterRules.addPointRule("!*/MessageCLPresentation.points","messageCLPoints",Pnt2d.class,true);	
		//スタック追加
		DigesterRules.addSetNext("!*/MessageCLPresentation.namePresentation/?","setNamePresentation",ILabelPresentation.class.getName());
		// Wrapped children go to setters for the single name and link, and to
		// addStereotypePresentation for the stereotypes, which may repeat.
		DigesterRules.addSetNext("!*/MessageCLPresentation.linkPresentation/?","setLinkPresentation",ILinkPresentation.class.getName());
		DigesterRules.addSetNext("!*/MessageCLPresentation.stereotypePresentation/?","addStereotypePresentation",ILabelPresentation.class.getName());
	}

}
