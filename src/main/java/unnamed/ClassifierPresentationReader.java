/*
 * Moves a classifier's box between a diagram presentation and the style values of a Rose XMI
 * diagram element, in both directions. When writing, addAttributes appends the name font and the
 * compartment and visibility flags to the inherited attribute list, and scaledSize enlarges the
 * box. When reading, createPresentation builds a ClassifierPresentation, initPresentation applies
 * propertyTable after the label styles, and sizeFromDiagram shrinks the stored size back. The two
 * size methods are inverses with factor 3, except that classifiers stereotyped "interface" keep
 * their size in both directions.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class ClassifierPresentationReader extends LabelReader {

	/**
	 * Each row is a style key, the presentation setter named for it and the value kind, handed to
	 * applyStyles when reading; iconNotation is read here, but addAttributes writes no such key.
	 */
	private static String[][] propertyTable = {
			{ "returnTypeVisibility", "setReturnTypeVisibility", "boolean" },
			{ "SuppressOperations", "setSuppressOperations", "boolean" },
			{ "isActive", "setActive", "boolean" },
			{ "attributeTypeVisibility", "setAttributeTypeVisibility",
					"boolean" },
			{ "isClassNameItalic", "setClassNameItalic", "boolean" },
			{ "visibilityKindVisibility", "setVisibilityKindVisibility",
					"boolean" },
			{ "parameterVisibility", "setParameterVisibility", "boolean" },
			{ "pathVisibility", "setPathVisibility", "String" },
			{ "parameterTypeVisibility", "setParameterTypeVisibility",
					"boolean" },
			{ "SuppressAttributes", "setSuppressAttributes", "boolean" },
			{ "iconNotation", "setIconNotation", "boolean" },
			{ "attributeInitValueVisibility",
					"setAttributeInitValueVisibility", "boolean" } };

	/**
	 * Set only by the presentation constructor; addAttributes reads it, so writing needs that
	 * constructor.
	 */
	private IClassifierPresentation classifierPresentation;

	public ClassifierPresentationReader(UClassifier model,
			XMIRoseDiagramElementObject element) {
		super(model, element);
	}

	public ClassifierPresentationReader(IClassifierPresentation presentation) {
		super(presentation);
		classifierPresentation = presentation;
	}

	@Override
	protected void addAttributes(AttributesImpl ap) {
		super.addAttributes(ap);
		// The font keys come from the name font: bold and italic as bits, and size as its integer
		// point count.
		Font f = classifierPresentation.getNameFont();
		String fontBold = toBit(f.isBold());
		attributeList.add(new String[] { "Font.Bold", fontBold });

		String fontItalic = toBit(f.isItalic());
		attributeList.add(new String[] { "Font.Italic", fontItalic });

		String fontSize = String.valueOf(f.getSize());
		attributeList.add(new String[] { "Font.Size", fontSize });

		boolean active = classifierPresentation.isActive();
		String isActive = toBit(active);
		attributeList.add(new String[] { "isActive", isActive });

		// Always written as 1; no presentation value is consulted for these two keys.
		attributeList.add(new String[] { "ShowAllAttributes", "1" });
		attributeList.add(new String[] { "ShowAllOperations", "1" });

		boolean suppressAttributes = classifierPresentation
				.getAllAttributeVisibility();
		// Unlike the other flags, the attribute and operation suppress values go through
		// toInvertedBit instead of toBit.
		String filledSuppressAttributes = toInvertedBit(suppressAttributes);
		attributeList.add(new String[] { "SuppressAttributes",
				filledSuppressAttributes });

		boolean suppressOperations = classifierPresentation
				.getAllOperationVisibility();
		String filledSuppressOperations = toInvertedBit(suppressOperations);
		attributeList.add(new String[] { "SuppressOperations",
				filledSuppressOperations });

		boolean anchorKind = classifierPresentation.getVisibilityKindVisibility();
		String filledAnchorKind = toBit(anchorKind);
		attributeList.add(new String[] { "visibilityKindVisibility",
				filledAnchorKind });

		boolean attributeType = classifierPresentation
				.getAttributeTypeVisibility();
		String filledAttributeType = toBit(attributeType);
		attributeList.add(new String[] { "attributeTypeVisibility",
				filledAttributeType });

		String parameterVisibility = toBit(classifierPresentation
				.getParameterVisibility());
		attributeList.add(new String[] { "parameterVisibility",
				parameterVisibility });

		String parameterType = toBit(classifierPresentation
				.getParameterTypeVisibility());
		attributeList.add(new String[] { "parameterTypeVisibility",
				parameterType });

		String returnType = toBit(classifierPresentation
				.getReturnTypeVisibility());
		attributeList
				.add(new String[] { "returnTypeVisibility", returnType });

		String names = toBit(classifierPresentation.isClassNameItalic());
		attributeList.add(new String[] { "isClassNameItalic", names });

		String initValue = toBit(classifierPresentation
				.getAttributeInitValueVisibility());
		attributeList.add(new String[] { "attributeInitValueVisibility",
				initValue });

		// Written with String.valueOf, matching the String kind given for pathVisibility in
		// propertyTable.
		String path = String.valueOf(classifierPresentation.getPathVisibility());
		attributeList.add(new String[] { "pathVisibility", path });
	}

	/**
	 * エクスポートするときのクラスの外形サイズの修正
	 */
	@Override
	protected Pnt2d scaledSize(IRectPresentation pr) {
		// Worked example: a 60 by 40 box is exported as 180 by 120, while an interface stays 60 by
		// 40.
		double width = pr.getWidth();
		double height = pr.getHeight();
		Pnt2d scaledSize = new Pnt2d(width * 3.0, height * 3.0);
		UClassifier model = (UClassifier) pr.getModel();
		UStereotype st = model.getStereotype();
		if (st != null) {
			if (st.getName().getName().equals("interface")) {
				scaledSize = new Pnt2d(width, height);
			}
		}
		return scaledSize;
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new ClassifierPresentation();
		// the notation first, so that the automatic resize fits the shape that is drawn
		((IClassifierPresentation) presentation)
				.setNotationType(1);
		initPresentation();
		return presentation;
	}

	@Override
	public void initPresentation() {
		super.initPresentation();
		// Applied after the inherited label styles and any auto resize, so the flags set here take
		// no part in that resize.
		DiagramPresentationBuilder.applyStyles(propertyTable, diagramElement,
				presentation);
	}

	@Override
	protected Pnt2d sizeFromDiagram() {
		double width = diagramElement.getWidth();
		double height = diagramElement.getHeight();
		// Reverses scaledSize: 180 by 120 read from the diagram becomes 60 by 40, while an
		// interface is taken as stored.
		Pnt2d styleSize = new Pnt2d(width / 3.0, height / 3.0);
		UStereotype st = modelElement.getStereotype();
		if (st != null) {
			if (st.getName().getName().equals("interface")) {
				styleSize = new Pnt2d(width, height);
			}
		}
		return styleSize;
	}
}
