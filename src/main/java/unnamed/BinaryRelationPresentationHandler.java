/*
 * Writes a two-ended line shape. After the path base it adds the rightAngle and visibility
 * attributes, then child elements for the source end, the target end and the bend points, each
 * point written as x and y XMI.field texts. registerRules reads the element back.
 * registerLineProperties is public static so AssociationPresentationHandler can reuse the
 * attribute mapping for its own element name.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * View詳細XMLデータの「BinaryRelationPresentation」要素処理クラス
 */
public class BinaryRelationPresentationHandler extends PathPresentationWriter{
	
	private IBinaryRelationPresentation presentation;
	public BinaryRelationPresentationHandler(){
		
	}
	public BinaryRelationPresentationHandler(IBinaryRelationPresentation presentation){
		super(presentation);
		elementName="BinaryRelationPresentation";
		this.presentation=presentation;
	}
	@Override
	protected void writeAttributes(AttributesImpl atts){
		super.writeAttributes(atts);
				
		String localName="rightAngle";
		// The attribute is named rightAngle but holds isRightAngleConstraint;
		// registerLineProperties maps it back to the rightAngleConstraint property.
		String value= String.valueOf(presentation.isRightAngleConstraint());
		
		writer.addAttribute(atts,localName,value);
		localName="visibility";
		value= String.valueOf(presentation.isVisibility());
		writer.addAttribute(atts,localName,value);	
		
	}
	@Override
	public void writeChildren() throws SAXException{
		super.writeChildren();
		String namepsace;;
		String localName=null;	
		String qName=null;
		IBinaryRelationPresentation binary=presentation;
		// Both end coordinates are always written, with no null or presence check. Each end
		// becomes an element with two XMI.field texts, x then y, so a source end at (5, 8) gives a
		// field for 5 followed by a field for 8.
		double ex=binary.getSourceEndX();
		double ey=binary.getSourceEndY();
		Pnt2d secP=new Pnt2d(ex,ey);
		qName="BinaryRelationPresentation.sourceEnd";
		namepsace="http://objectclub.esm.co.jp/Jude/namespace/";
		writer.startElement(namepsace,qName);
		localName="";
		String localValue=String.valueOf(secP.x);
		qName="XMI.field";
		writer.writeTextElement(localName,qName,localValue);
		localValue=String.valueOf(secP.y);
		writer.writeTextElement(localName,qName,localValue);
		qName="BinaryRelationPresentation.sourceEnd";
		writer.endElement(namepsace,qName);

		ex=binary.getTargetEndX();
		ey=binary.getTargetEndY();
		Pnt2d endP=new Pnt2d(ex,ey);
		qName="BinaryRelationPresentation.targetEnd";
		namepsace="http://objectclub.esm.co.jp/Jude/namespace/";
		writer.startElement(namepsace,qName);
		localName="";
		localValue=String.valueOf(endP.x);
		qName="XMI.field";
		writer.writeTextElement(localName,qName,localValue);
		localValue=String.valueOf(endP.y);
		writer.writeTextElement(localName,qName,localValue);
		qName="BinaryRelationPresentation.targetEnd";
		writer.endElement(namepsace,qName);
		
		// Bend points use the PathPresentation.points element name. A null array writes nothing,
		// while an empty array writes an empty element. Three points give six fields in the order
		// x1, y1, x2, y2, x3, y3.
		Pnt2d[] point2ds=presentation.getPoints();
		if(point2ds!=null){
			qName="PathPresentation.points";
			namepsace="http://objectclub.esm.co.jp/Jude/namespace/";
			writer.startElement(namepsace,qName);
			for(int i=0;i<point2ds.length;i++){
				Pnt2d point=point2ds[i];
				localName="";
				String coordinate=String.valueOf(point.x);
				qName="XMI.field";
				writer.writeTextElement(localName,qName,coordinate);
				coordinate=String.valueOf(point.y);
				writer.writeTextElement(localName,qName,coordinate);
			}
			qName="PathPresentation.points";
			writer.endElement(namepsace,qName);
		}
	}
	
	public static void registerRules(){
		DigesterRules.addObjectCreate("!*/BinaryRelationPresentation",BinaryRelationPresentation.class);
		XmiWriterBase.addBaseRules("BinaryRelationPresentation");
		EdgePresentationWriter.addPropertyRules("BinaryRelationPresentation");
		registerLineProperties("BinaryRelationPresentation");
		// The final argument is false here, where each end maps to a single Pnt2d property;
		// MessageCLPresentationHandler passes true for its point array.
		DigesterRules.addPointRule("!*/BinaryRelationPresentation.sourceEnd","sourceEnd",Pnt2d.class,false);
		DigesterRules.addPointRule("!*/BinaryRelationPresentation.targetEnd","targetEnd",Pnt2d.class,false);
	}
	
	/**
	 * 線分系要素の属性（rightAngle, visibility）のルール登録
	 * @param target 要素名
	 */
	public static void registerLineProperties(String target){
		
		String path="!*/"+target;
		DigesterRules.addSetProperties(path,"rightAngle","rightAngleConstraint");
		DigesterRules.addSetProperties(path,"visibility","visibility");
	}
}
