/*
 * Writes a matrix diagram and registers the Digester rules that rebuild it as a UMatrixDiagramImp.
 * After the base diagram output from super.close(), close writes the column and row header
 * presentations. writeCellValueMap then writes the cell-value map as key and id pairs, followed by
 * the value cell presentations themselves. Every presentation list goes through
 * writeTypedChildList, which asks XmiHandlerFactory for one writer per element.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MatrixDiagramHandler extends DiagramWriter {
	/**
	 * The same object given to the superclass, kept with its matrix type so close and
	 * writeCellValueMap can read headers and cells.
	 */
	private UMatrixDiagram diagram;

	public MatrixDiagramHandler(UMatrixDiagram diagram) {
		super(diagram);
		this.diagram=diagram;
		elementName="MatrixDiagram";
	}
	/**
	 * Each element written in close and writeCellValueMap has a matching rule here, so
	 * renaming an element or attribute on one side breaks reading on the other.
	 */
	public static void registerRules(){
		//ルートの登録
		DigesterRules.addObjectCreate("!*/MatrixDiagram",UMatrixDiagramImp.class);
		//共通属性の登録
		DigesterRules.addSetProperties("!*/MatrixDiagram","xmi.id","id");
		// An element that carries only xmi.idref fills the same id property as one that carries
		// xmi.id.
		DigesterRules.addSetProperties("!*/MatrixDiagram","xmi.idref","id");
		DigesterRules.addSetProperties("!*/MatrixDiagram","version","version");
		DigesterRules.addTypedProperty("!*/MatrixDiagram","name","name",UName.class);
		DigesterRules.addSetProperties("!*/MatrixDiagram","typeInfo","diagramType");
		// Style entries and cell-value entries are each read into a fresh JEntry. Its key and
		// value attributes become strings before the add method receives it.
		DigesterRules.addObjectCreate("!*/MatrixDiagram.styleProperty",JEntry.class);
		DigesterRules.addTypedProperty("!*/MatrixDiagram.styleProperty","key","key",String.class);
		DigesterRules.addTypedProperty("!*/MatrixDiagram.styleProperty","value","value",String.class);
		DigesterRules.addSetNext("!*/MatrixDiagram.styleProperty","addStyleEntry",JEntry.class.getName());
		DigesterRules.addSetNext("!*/MatrixDiagram.columnHeaderCellPss/?","addColumnHeader",IUPresentation.class.getName());	
		DigesterRules.addSetNext("!*/MatrixDiagram.rowHeaderCellPss/?","addRowHeader",IUPresentation.class.getName());	
		DigesterRules.addObjectCreate("!*/MatrixDiagram.cellValueMapProperty",JEntry.class);
		DigesterRules.addTypedProperty("!*/MatrixDiagram.cellValueMapProperty","key","key",String.class);
		DigesterRules.addTypedProperty("!*/MatrixDiagram.cellValueMapProperty","value","value",String.class);
		DigesterRules.addSetNext("!*/MatrixDiagram.cellValueMapProperty","addCellValueEntry",JEntry.class.getName());
		DigesterRules.addSetNext("!*/MatrixDiagram.valueCellMap/?","addValueCell",IUPresentation.class.getName());	
	}
	@Override
	public void close() throws SAXException {
		super.close();
		String namepsace="org.omg.xmi.namespace.UML";
		String localName=null;	
		String qName="";
		//列ヘッダーセルPSS列
		qName="MatrixDiagram";
		localName="columnHeaderCellPss";
		List columnHeadPsss = diagram.getColumnHeaders();
		// writeTypedChildList calls isEmpty first, so a null list must be filtered out here; an
		// empty list writes nothing.
		if(columnHeadPsss!=null){
			writeChildList(columnHeadPsss,namepsace,qName,localName);
		}
		//行ヘッダーセルPSS列
		qName="MatrixDiagram";
		localName="rowHeaderCellPss";
		List rowHeadPsss=diagram.getRowHeaders();
		if(rowHeadPsss!=null){
			writeChildList(rowHeadPsss,namepsace,qName,localName);

		}
		writeCellValueMap();
	}
	
	protected void writeCellValueMap() throws SAXException{
		String name;
		// Each entry becomes an empty cellValueMapProperty element whose value holds only the
		// presentation's id. For example, an entry with key k and a presentation whose id is p
		// yields key="k" value="p". Keys must be Strings and values IUPresentations, or the casts
		// below throw ClassCastException.
		Map cellValueMap = diagram.getValueCellMap();
		String localName=null;
		if(cellValueMap!=null && cellValueMap.size()>0){
			name = "http://objectclub.esm.co.jp/Jude/namespace/";
			String qName="MatrixDiagram.cellValueMap";
			writer.startElement(name,qName);
			Iterator it=cellValueMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry entry=(Map.Entry)it.next();
				String key=(String)entry.getKey();
				IUPresentation value=(IUPresentation)entry.getValue();
				AttributesImpl atts=new AttributesImpl();
				qName="MatrixDiagram.cellValueMapProperty";
				localName="key";
				writer.addAttribute(atts,localName,key);
				localName="value";
				writer.addAttribute(atts,localName,value.getId());
				// Each entry is written as a start tag with a matching endElement in this loop.
				writer.startElementWithAttributes(name,qName,atts);
				writer.endElement(name,qName);
			}
			name = "http://objectclub.esm.co.jp/Jude/namespace/";
			qName="MatrixDiagram.cellValueMap";
			writer.endElement(name,qName);
		}
		//セルPSS列
		name = "http://objectclub.esm.co.jp/Jude/namespace/";
		String qName="MatrixDiagram";
		localName="valueCellMap";
		// The presentations that the map's ids point to are written here in full, each under the
		// ValueCellPresentation element name instead of its writer's own.
		List diagramPss = diagram.getAllValueCellPss();
		if(diagramPss!=null){
			writeTypedChildList(diagramPss,name,qName,localName,"ValueCellPresentation");
			
		}		
	}

	/** Writes every presentation of list in full inside type.role; nothing when empty. */
	protected void writeChildList(List list, String ns, String type, String role) throws SAXException {
		writeTypedChildList(list, ns, type, role, null);
	}

	/**
	 * Writes every presentation of list in full inside type.role, under the element name tag
	 * (null keeps each writer's own name); one written already is only referenced.
	 */
	protected void writeTypedChildList(List list, String ns, String type, String role, String tag)
			throws SAXException {
		if (list.isEmpty()) {
			return;
		}
		XmiWriter.startElement(ns, type + "." + role);
		for (Object o : list) {
			// Elements for which the factory returns no writer are skipped and leave nothing in
			// the output.
			XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter((IUPresentation) o);
			if (pw == null) {
				continue;
			}
			if (tag != null && pw instanceof XmiWriterBase) {
				((XmiWriterBase) pw).elementName = tag;
			}
			// Otherwise write, writeChildren and close run in that order to emit the full element.
			if (XmiUtil.isWritten(XmiUtil.idOf(o))) {
				pw.open();
			} else {
				pw.write();
				pw.writeChildren();
				pw.close();
			}
		}
		XmiWriter.endElement(ns, type + "." + role);
	}
}
