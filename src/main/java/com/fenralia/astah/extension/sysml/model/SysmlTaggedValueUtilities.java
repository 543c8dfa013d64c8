/*
 * String constants for SysML tagged values. Every TAG_ key starts with "jude.sysml.", and three
 * port-type strings in angle-bracket form sit alongside them. Because the class extends
 * ERModelUtils, the inherited static helpers can also be reached through this class name.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;

public class SysmlTaggedValueUtilities extends ERModelUtils {
    public static final String TAG_SYSML_BLOCK = "jude.sysml.block";
    public static final String TAG_SYSML_INTERFACEBLOCK = "jude.sysml.interfaceblock";
    public static final String TAG_SYSML_CONSTRAINTBLOCK = "jude.sysml.constraintblock";
    public static final String TAG_SYSML_VALUETYPE = "jude.sysml.valuetype";
    public static final String TAG_SYSML_UNIT = "jude.sysml.unit";
    /**
     * The symbol, description and definition-URI keys add a dotted suffix to the unit key.
     * Quantity kind and item flow follow the same pattern.
     */
    public static final String TAG_SYSML_UNIT_SYMBOL = "jude.sysml.unit.symbol";
    public static final String TAG_SYSML_UNIT_DESCRIPTION = "jude.sysml.unit.description";
    public static final String TAG_SYSML_UNIT_DEFINITIONURI = "jude.sysml.unit.definitionuri";
    public static final String TAG_SYSML_QUANTITYKIND = "jude.sysml.quantitykind";
    public static final String TAG_SYSML_QUANTITYKIND_SYMBOL = "jude.sysml.quantitykind.symbol";
    public static final String TAG_SYSML_QUANTITYKIND_DESCRIPTION = "jude.sysml.quantitykind.description";
    public static final String TAG_SYSML_QUANTITYKIND_DEFINITIONURI = "jude.sysml.quantitykind.definitionuri";
    public static final String TAG_SYSML_ITEMFLOW = "jude.sysml.itemflow";
    public static final String TAG_SYSML_ITEMFLOW_CONVEY = "jude.sysml.itemflow.convey";
    public static final String TAG_SYSML_ITEMFLOW_ITEMPROPERTY = "jude.sysml.itemflow.itemproperty";
    public static final String TAG_SYSML_PORT_TYPE = "jude.sysml.port.type";
    /**
     * These three are plain values, not dotted keys. The angle brackets are part of each string,
     * so any comparison must include them.
     */
    public static final String SYSML_PORT_TYPE_UNSPECIFIED = "<<Unspecified>>";
    public static final String SYSML_PORT_TYPE_FULL = "<<full>>";
    public static final String SYSML_PORT_TYPE_PROXY = "<<proxy>>";
    public static final String TAG_SYSML_FLOWPROPERTY_DIRECTION = "jude.sysml.flowproperty.direction";
    public static final String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY = "jude.sysml.parametric_dgm_value_property";
    /**
     * This key and the next are built from the base key; for example, this one resolves to
     * "jude.sysml.parametric_dgm_value_property.label". Renaming the base key renames both derived
     * keys too.
     */
    public static final String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_LABEL = TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY + ".label";
    public static final String TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_DEPENDENCY = TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY + ".dependency";
    public static final String TAG_SYSML_BINDINGCONNECTOR = "jude.sysml.bindingconnector";
}
