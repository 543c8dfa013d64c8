/*
 * Exports an association class to RTF by reusing the class exporter's sections under its own group
 * key, then adds a paragraph that lists the classifiers at the two ends of the association.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * 関連クラスのグループクラスです。<br>
 */
public class AssociationClassGroup extends ClassRtfExporter {

	/**
	 * Typed reference to the association class, used only to read its connection ends.
	 */
	private UAssociationClass associationClass;

	/**
	 * 関連クラスのグループクラスを構築します。<br>
	 * @param associ 関連クラス
	 */
	public AssociationClassGroup(UAssociationClass associ) {
		super(associ);
		associationClass = associ;
	}
	
	@Override
	protected String getGroupKey() {
		return "ui.export_rtf.group.model.association_class";
	}
	
	@Override
	protected void writeFeatureGroups(int level) {
		// This call order sets the order of the sections in the RTF output.
		// The class sections of ClassRtfExporter, with the connected classifiers after the
		// constraints.
		writeDeclaration(level);
		writeOverview(level);
		writeConstraints(level);
		writeTemplateParameters(level);
		writeTaggedValues(level);
		writeDocumentation(level);
	}
	
	/** 両端の接続先分類子の名前を出力します。 */
	private void writeTemplateParameters(int level) {
		addElement(new RtfExportParagraph(RtfKeys.CONNECTIONS, level));
		// Only the first two connections are read, and a list with fewer than two makes get throw
		// IndexOutOfBoundsException.
		List typeVector = associationClass.getConnections();
		UAssociationEnd ue = (UAssociationEnd) typeVector.get(0);
		UAssociationEnd dsend = (UAssociationEnd) typeVector.get(1);
		
		UClassifier uc1 = ue.getType();
		UClassifier uc2 = dsend.getType();
		StringBuilder sb = new StringBuilder();
		// Each name goes in its own paragraph, so ends typed A and B produce "A," and then "B".
		sb.append(uc1.getNameString() + ",");
		addElement(new RtfExportParagraph(level, sb.toString()));
		sb = new StringBuilder();
		sb.append(uc2.getNameString());
		addElement(new RtfExportParagraph(level, sb.toString()));
	}
}
