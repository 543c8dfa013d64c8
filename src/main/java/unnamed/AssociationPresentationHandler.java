/*
 * Writes an association shape as an AssociationPresentation element and registers the Digester
 * rules that read it back. writeAttributes adds four flags after the attributes from
 * BinaryRelationPresentationHandler. writeChildren then adds, after the base children, wrapped
 * role and multiplicity labels, the qualifier boxes and the two role constraint lists.
 * registerRules and registerProperties mirror those names: each attribute and wrapper the writer
 * emits has a rule that sets or adds it on the model object created for the element. Both writing
 * methods need the constructor that takes the presentation, since only it sets the field they
 * read.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * View詳細XMLデータの「AssociationPresentation」要素処理クラス
 */

public class AssociationPresentationHandler
    extends BinaryRelationPresentationHandler {
	
	/**
	 * The same object handed to the superclass, kept with its association type so the association
	 * getters need no cast; it stays null after the no-argument constructor.
	 */
	private IAssociationPresentation associationPresentation;
	public AssociationPresentationHandler(){
		
	}
	public AssociationPresentationHandler(IAssociationPresentation associationPresentation) {
		super(associationPresentation);
		// Set after super so it replaces the BinaryRelationPresentation name the superclass
		// constructor assigns.
		elementName="AssociationPresentation";
		this.associationPresentation=associationPresentation;
	}
	@Override
	protected void writeAttributes(AttributesImpl atts) {
		// Base attributes come first. Each flag below is turned to text with String.valueOf,
		// whatever its type, and is read back by the rule with the same attribute name in
		// registerProperties.
		super.writeAttributes(atts);
		
		String localName="qualifierBoxATypeVisibility";
		String value= String.valueOf(associationPresentation.getQualifierBoxATypeVisibility());
		writer.addAttribute(atts,localName,value);
		
		localName="qualifierBoxBTypeVisibility";
		value= String.valueOf(associationPresentation.getQualifierBoxBTypeVisibility());
		writer.addAttribute(atts,localName,value);
		
		localName="nameDirectionVisible";
		value= String.valueOf(associationPresentation.getNameDirectionVisible());
		writer.addAttribute(atts,localName,value);
		
		localName="nameDirectionReverse";
		value= String.valueOf(associationPresentation.getNameDirectionReverse());
		writer.addAttribute(atts,localName,value);
		
	}
	
	@Override
	public void writeChildren() throws SAXException {
		// Base children come first. Each child below is wrapped in an element named
		// AssociationPresentation.<part> in the Jude namespace and is left out entirely when
		// absent.
		super.writeChildren();
		String namepsace="http://objectclub.esm.co.jp/Jude/namespace/";;
		String localName=null;	
		String qName=null;
		ILabelPresentation labelP=associationPresentation.getRoleAPresentation();
		// A role label is written only when it exists and its text is not empty. An unnamed role
		// end therefore leaves no element, and the matching setter is never called when the file
		// is read.
		if(labelP!=null && labelP.getLabel().length()>0){
			qName="AssociationPresentation.roleAPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(labelP);
			qName="AssociationPresentation.roleAPresentation";
			writer.endElement(namepsace,qName);
		}
		labelP=associationPresentation.getRoleBPresentation();
		if(labelP!=null && labelP.getLabel().length()>0){
			qName="AssociationPresentation.roleBPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(labelP);
			qName="AssociationPresentation.roleBPresentation";
			writer.endElement(namepsace,qName);
		}
		IQualifierBoxPresentation qBoxP=associationPresentation.getSimpleQualifierBoxAPresentation();
		// Qualifier boxes are written whenever they are present, with no text check, unlike the
		// labels around them.
		if(qBoxP!=null){
			qName="AssociationPresentation.qualifierBoxAPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(qBoxP);
			qName="AssociationPresentation.qualifierBoxAPresentation";
			writer.endElement(namepsace,qName);
		}
		qBoxP=associationPresentation.getSimpleQualifierBoxBPresentation();
		if(qBoxP!=null){
			qName="AssociationPresentation.qualifierBoxBPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(qBoxP);
			qName="AssociationPresentation.qualifierBoxBPresentation";
			writer.endElement(namepsace,qName);
		}
		labelP=associationPresentation.getMultiplicityAPresentation();
		if(labelP!=null && labelP.getLabel().length()>0){
			qName="AssociationPresentation.multiplicityAPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(labelP);
			qName="AssociationPresentation.multiplicityAPresentation";
			writer.endElement(namepsace,qName);
		}
		labelP=associationPresentation.getMultiplicityBPresentation();
		if(labelP!=null && labelP.getLabel().length()>0){
			qName="AssociationPresentation.multiplicityBPresentation";
			writer.startElement(namepsace,qName);
			XmiUtil.writePresentation(labelP);
			qName="AssociationPresentation.multiplicityBPresentation";
			writer.endElement(namepsace,qName);
		}
		// Index 0 gives the A-end constraints and index 1 the B-end. A null or empty list writes
		// no wrapper at all.
		List rols=associationPresentation.getRoleConstraintPresentations(0);
		if(rols!=null && rols.size()>0){
			writeChildList(rols,namepsace,"AssociationPresentation","roleAConstraintPresentation");
		}
		rols=associationPresentation.getRoleConstraintPresentations(1);
		if(rols!=null && rols.size()>0){
			writeChildList(rols,namepsace,"AssociationPresentation","roleBConstraintPresentation");
		}
		
	}
	/** Writes each presentation of list inside type.role, in full the first time it is met. */
	private void writeChildList(List list, String ns, String type, String role) throws SAXException {
		writer.startElement(ns, type + "." + role);
		for (Object p : list) {
			XmiUtil.writePresentation((IUPresentation) p);
		}
		writer.endElement(ns, type + "." + role);
	}

	/**
	 * Registers creation of an AssociationPresentation for the element, then the base, edge and
	 * line rules shared with other shapes, and last the association-specific ones through
	 * registerProperties.
	 */
	public static void registerRules(){
		DigesterRules.addObjectCreate("!*/AssociationPresentation",AssociationPresentation.class);
		XmiWriterBase.addBaseRules("AssociationPresentation");
		EdgePresentationWriter.addPropertyRules("AssociationPresentation");
		BinaryRelationPresentationHandler.registerLineProperties("AssociationPresentation");
		
		registerProperties("AssociationPresentation");
	
	}

	/**
	 * Registers the association properties and label presentations for the element name, which
	 * subtypes such as ConnectorPresentation share.
	 */
	public static void registerProperties(String name){
		String p = "!*/" + name;
		DigesterRules.addSetProperties(p,"qualifierBoxATypeVisibility","qualifierBoxATypeVisibility");
		DigesterRules.addSetProperties(p,"qualifierBoxBTypeVisibility","qualifierBoxBTypeVisibility");
		DigesterRules.addSetProperties(p,"nameDirectionVisible","nameDirectionVisible");
		DigesterRules.addSetProperties(p,"nameDirectionReverse","nameDirectionReverse");
		//スタック追加
		DigesterRules.addSetNext(p + ".roleAPresentation/?","setRoleAPresentation",ILabelPresentation.class.getName());
		DigesterRules.addSetNext(p + ".roleBPresentation/?","setRoleBPresentation",ILabelPresentation.class.getName());
		DigesterRules.addSetNext(p + ".qualifierBoxAPresentation/?","setQualifierBoxAPresentation",IQualifierBoxPresentation.class.getName());
		DigesterRules.addSetNext(p + ".qualifierBoxBPresentation/?","setQualifierBoxBPresentation",IQualifierBoxPresentation.class.getName());
		DigesterRules.addSetNext(p + ".multiplicityAPresentation/?","setMultiplicityAPresentation",ILabelPresentation.class.getName());
		DigesterRules.addSetNext(p + ".multiplicityBPresentation/?","setMultiplicityBPresentation",ILabelPresentation.class.getName());
		// The constraint wrappers use add methods rather than setters, so each child inside a
		// wrapper is appended. This matches writeChildList, which can emit several entries in one
		// wrapper.
		DigesterRules.addSetNext(p + ".roleAConstraintPresentation/?","addRoleAConstraintPresentation",ILabelPresentation.class.getName());
		DigesterRules.addSetNext(p + ".roleBConstraintPresentation/?","addRoleBConstraintPresentation",ILabelPresentation.class.getName());
	}
}
