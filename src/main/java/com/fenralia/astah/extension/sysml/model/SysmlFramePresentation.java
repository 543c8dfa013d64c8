/*
 * Frame labelling and naming for SysML diagrams. For four SysML diagram kinds, getLabel builds the
 * frame text from the diagram's owning namespace, and isShouldChangeDiagramName answers true for
 * the same kinds. getNamespaceString maps a classifier namespace to a SysML kind keyword. Every
 * other diagram and every non-classifier namespace falls back to the inherited behaviour.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlFramePresentation extends FramePresentation implements
        ISysmlFramePresentation {
	

	private static final long serialVersionUID = 2840966320686812536L;

	
	@Override
	public String getLabel() {
		UDiagram dgm = getDiagram();
		// Diagram type strings must match exactly. A diagram with no owning namespace keeps the
		// inherited label even when its type is one of the four.
		if (dgm != null && dgm.getNamespace() != null
				&& ("BlockDefinition Diagram".equals(dgm.getDiagramType())
						|| "InternalBlock Diagram".equals(dgm.getDiagramType())
                            || "Parametric Diagram".equals(dgm.getDiagramType())
						|| "UseCase Diagram".equals(dgm.getDiagramType()))) {
			return getLabelString(dgm.getNamespace());
		}
		return super.getLabel();
	}
	
	@Override
	public void setEncodeLabel(String encodeLabel) {
		String target = "";
		 // The encoded label goes through CollectionUtil.urlDecode before setLabel, so what is
		 // stored is the decoded form.
		 setLabel(CollectionUtil.urlDecode(encodeLabel));
		}
	
	@Override
	protected String getNamespaceString(UNamespace ns) {
		String name = null;
		// The first test that matches wins. For example, a classifier that is both a requirement
		// and a block gets "requirement". Any classifier that matches none of the tests gets
		// "class", so name stays null only for namespaces that are not classifiers.
		if (ns instanceof UClassifier) {
			UClassifier classifier = (UClassifier) ns;
			if (ERModelUtils.isTestCase(classifier)) {
				name = "testCase";
			} else if (ERModelUtils.isRequirement(classifier)) {
				name = "requirement";
			} else if (classifier instanceof UUseCase) {
				name = "useCase";
			} else if (SysMLUtil.isBlock(classifier)) {
				name = "block";
			} else if (SysMLUtil.isConstraintBlock(classifier)) {
				name = "constraintBlock";
			} else if (SysMLUtil.isInterfaceBlock(classifier)) {
				name = "interfaceBlock";
			} else if (SysMLUtil.isValueType(classifier)) {
				name = "valueType";
			} else if (SysMLUtil.isQuantityKind(classifier)) {
				name = "quantityKind";
			} else if (SysMLUtil.isUnit(classifier)) {
				name = "unit";
			} else {
				name = "class";
			}
		}
		if (name == null) {
			name = super.getNamespaceString(ns);
		}
		return name;
	}

	@Override
	protected boolean isShouldChangeDiagramName(UDiagram dgm) {
		// This uses the same four diagram types as getLabel. When a diagram kind is added, keep
		// both lists in step.
		if ("UseCase Diagram".equals(dgm.getDiagramType())
				|| "BlockDefinition Diagram".equals(dgm.getDiagramType())
				|| "InternalBlock Diagram".equals(dgm.getDiagramType())
                 || "Parametric Diagram".equals(dgm.getDiagramType())
				) {
			return true;
		}
		return super.isShouldChangeDiagramName(dgm);
	}

}
