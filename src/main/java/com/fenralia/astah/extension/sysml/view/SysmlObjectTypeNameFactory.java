/*
 * Maps model elements (classifiers, diagrams, ports, attributes and connectors) to display labels
 * by choosing a resource key and passing it, with the isPlural flag unchanged, to the inherited
 * getTitle. Each method tests SysML kinds through SysMLUtil predicates or diagram-type strings in
 * a fixed order, and the first test that holds picks the key. Any element that matches none of the
 * tests gets the generic UML label for its kind. The class keeps no state, so its static methods
 * can be called in any order.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlObjectTypeNameFactory extends ObjectTypeNameFactory {
	/**
	 * クラシファイアの種類に応じた名前を返します。
	 * @param classifier 対象のクラシファイア
	 * @param isPlural 複数形のかどうかを示すフラグ
	 * @return クラシファイアの種類に応じた文字列(例: getTitle("sysml.block.label")、getTitle("uml.class.label"))
	 */
	public static String getTypeNameOfExtentionClassifier(UClassifier classifier, boolean isPlural) {
            // The first predicate that holds decides the label, so if a classifier passed more
            // than one check, for example block and interface block, the earlier branch wins;
            // reordering these branches changes labels.
            if(SysMLUtil.isBlock(classifier)) {
                return getTitle("sysml.block.label", isPlural);
            } else if(SysMLUtil.isConstraintBlock(classifier) ) {
                return getTitle("sysml.constraintblock.label", isPlural);
            } else if(SysMLUtil.isInterfaceBlock(classifier)) {
                return getTitle("sysml.interfaceblock.label", isPlural);
            } else if(SysMLUtil.isValueType(classifier)) {
                return getTitle("sysml.valuetype.label", isPlural);
            } else if(SysMLUtil.isUnit(classifier)){
                return  getTitle("sysml.unit.label", isPlural);
            } else if(SysMLUtil.isQuantityKind(classifier)){
                return  getTitle("sysml.quantitykind.label", isPlural);
            } else {
                // Any classifier that fails all six checks, including an ordinary class, lands
                // here.
                return getTitle("uml.class.label", isPlural);
            }
	}

	/**
	 * ダイアグラムの種類に応じた名前を返します。
	 * @param diagram 対象のダイアグラム
	 * @param isPlural 複数形のかどうかを示すフラグ
	 * @return ダイアグラムの種類に応じた文字列(例: getTitle("sysml.blockdefinition_diagram.label")、getTitle("uml.diagram.label"))
	 */
	public static String getTypeNameOfExtentionDiagram(UDiagram diagram, boolean isPlural) {
            // getDiagramType() is compared against exact, case-sensitive strings and is called
            // once per branch, so a diagram type of "blockdefinition diagram" falls through to the
            // generic diagram label.
            if(diagram.getDiagramType().equals("BlockDefinition Diagram")){
                return getTitle("sysml.blockdefinition_diagram.label", isPlural);
            } else if(diagram.getDiagramType().equals("InternalBlock Diagram")) {
                return getTitle("sysml.internalblock_diagram.label", isPlural);
            } else if(diagram.getDiagramType().equals("Parametric Diagram")) {
                return getTitle("sysml.parametric_diagram.label", isPlural);
            } else {
                return getTitle("uml.diagram.label", isPlural);
            }
	}

	public static String getTypeNameOfExtentionPort(UPort port, boolean isPlural) {
            // The port argument is not inspected, so every port gets the same label.
            return getTitle("uml.port.label", isPlural);
	}

	public static String getTypeNameOfExtentionAttribute(UFeature attribute, boolean isPlural) {
            // Flow property is tested first, so an attribute that is a flow property and is also
            // owned by a value type gets the flow-property label, not the value-type one.
            if (SysMLUtil.isFlowProperty(attribute)) {
                return getTitle("sysml.flowproperty.label", isPlural);
            } else if (SysMLUtil.isValueType(attribute.getOwner())) { // check if attribute belongs to a "valuetype"
                return getTitle("sysml.valuetype.property.label", isPlural);
            } else if ( SysMLUtil.isConstraintParameter(attribute) ) {
                return getTitle("sysml.constraintparameter.label", isPlural);
            } else if(SysMLUtil.isParametricDgmValueProperty(attribute)) {
                return getTitle("sysml.valueproperty.label", isPlural);
            } else if(SysMLUtil.isValueProperty(attribute)) {
                return getTitle("sysml.value.label", isPlural);
            }
            // Reached when none of the five checks holds.
            return getTitle("uml.attribute.label", isPlural);
	}

	public static String getTypeNameOfExtentionConnector(UConnector connector, boolean isPlural) {
            // Binding connector is tested before item flow, so a connector passing both checks
            // gets the binding-connector label.
            if (SysMLUtil.isBindingConnector(connector)) {
                return getTitle("sysml.bindingconnector.label", isPlural);
            } else if (SysMLUtil.isItemFlow(connector)) {
                return getTitle("sysml.itemflow.label", isPlural);
            } else {
                return getTitle("uml.connector.label", isPlural);
            }
	}
}
