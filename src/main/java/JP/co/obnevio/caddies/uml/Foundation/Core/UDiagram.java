/*
 * Declares the diagram contract, combining a style map holder with a model element: a diagram
 * carries a type string, a short prefix derived from it, and style settings keyed by strings. The
 * full type names are the values stored through setDiagramType. The ABB_ constants are what
 * getAbbreviateType returns, and the dotted keys name class-compartment visibility flags in the
 * style map. UDiagramImp seeds those visibility keys for class diagrams when it is deserialized.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.List;

public interface UDiagram extends StyleMapHolder, UModelElement {

	/**
	 * Type names are compared with equals, so spelling and spacing must match exactly;
	 * UDiagramImp.getAbbreviateType maps this one to ABB_BLOCK_DEFINITION_DIAGRAM.
	 */
	public static final String BLOCK_DEFINITION_DIAGRAM = "BlockDefinition Diagram";

	public static final String INTERNAL_BLOCK_DIAGRAM = "InternalBlock Diagram";

	/**
	 * Maps to ABB_PARAMETRIC_DIAGRAM in getAbbreviateType, like the two block diagram types above.
	 */
	public static final String PARAMETRIC_DIAGRAM = "Parametric Diagram";
	/**
	 * Class図を意味する定数です。
	 */
	public static final String CLASS_DIAGRAM = "Class Diagram";

	/**
	 * オブジェクト図を表す定数です。
	 */
	public static final String OBJECT_DIAGRAM = "Object Diagram";

	/**
	 * UseCase図を表す定数です。
	 */
	public static final String USECASE_DIAGRAM = "UseCase Diagram";

	/**
	 * ステートチャート図を表す定数です。
	 */
	public static final String STATECHART_DIAGRAM = "StateChart Diagram";

	/**
	 * アクティビティ図を表す定数です。
	 */
	public static final String ACTIVITY_DIAGRAM = "Activity Diagram";

	/**
	 * フローチャート図を表す定数です。
	 */
	public static final String FLOW_CHART_DIAGRAM = "FlowChart Diagram";

	/**
	 * DataFlow図を表す定数です。
	 */
	public static final String DATA_FLOW_DIAGRAM = "DataFlow Diagram";

	/**
	 * シーケンス図を表す定数です。
	 */
	public static final String SEQUENCE_DIAGRAM = "Sequence Diagram";

	/**
	 * コラボレーション図を意味する定数です。
	 */
	public static final String COLLABORATION_DIAGRAM = "Collaboration Diagram";

	/**
	 * コンポーネント図を意味する定数です。
	 */
	public static final String COMPONENT_DIAGRAM = "Component Diagram";

	/**
	 * 配備図を意味する定数です。
	 */
	public static final String DEPLOYMENT_DIAGRAM = "Deployment Diagram";

	/**
	 * コンポジット構造図を意味する定数です。
	 */
	public static final String COMPOSITESTRUCTURE_DIAGRAM = "CompositeStructure Diagram";

	/**
	 * ER図を意味する定数です。
	 */
	public static final String ER_DIAGRAM = "ER Diagram";

	/**
	 * マインドマップを意味する定数です。
	 */
	public static final String MINDMAP_DIAGRAM = "MindMap";

	/**
	 * 行列図を意味する定数です。
	 */
	public static final String MATRIX_DIAGRAM = "Matrix";

	/**
	 * トレーサビリティマップを意味する定数です。
	 */
	public static final String TRACEABILITY_MAP = "Traceability Map";

	/**
	 * 要求表を表す定数です。
	 */
	public static final String REQUIREMENT_TABLE = "Requirement Table";

	/**
	 * The six types with their own prefix in getAbbreviateType are use case, component,
	 * requirement, block definition, internal block and parametric; every other value gets
	 * ABB_CLASS_DIAGRAM.
	 */
	public static final String REQUIREMENT_DIAGRAM = "Requirement Diagram";

	/**
	 * 省略クラス図を意味する定数です。
	 */
	public static final String ABB_CLASS_DIAGRAM = "pkg";

	/**
	 * 省略ユースケース図を意味する定数です。
	 */
	public static final String ABB_USECASE_DIAGRAM = "uc";

	/**
	 * 省略ステートチャート図を意味する定数です。
	 */
	public static final String ABB_STATECHART_DIAGRAM = "stm";

	/**
	 * 省略アクティビティ図を意味する定数です。
	 */
	public static final String ABB_ACTIVITY_DIAGRAM = "act";

	/**
	 * 省略相互作用図を意味する定数です。
	 */
	public static final String ABB_INTERACTION_DIAGRAM = "sd";

	/**
	 * 省略コンポーネント図を意味する定数です。
	 */
	public static final String ABB_COMPONENT_DIAGRAM = "cmp";

	/**
	 * 省略ER図を意味する定数です。
	 */
	public static final String ABB_ER_DIAGRAM = "er";

	public static final String ABB_REQUIREMENT_DIAGRAM = "req";

	/**
	 * These three prefixes pair with BLOCK_DEFINITION_DIAGRAM, INTERNAL_BLOCK_DIAGRAM and
	 * PARAMETRIC_DIAGRAM in getAbbreviateType.
	 */
	public static final String ABB_BLOCK_DEFINITION_DIAGRAM = "bdd";

	public static final String ABB_INTERNAL_BLOCK_DIAGRAM = "ibd";

	public static final String ABB_PARAMETRIC_DIAGRAM = "par";

    // classの属性compartmentの表示
    public static final String ATTR_COMPART_VISI = "attribute.compartment.visibility";

    // classの操作compartmentの表示
    public static final String OPERA_COMPART_VISI = "operation.compartment.visibility";

    // classのVisibility-kindの表示
    public static final String VISI_KIND_VISI = "visibility.kind.visibility";

    // classの属性typeの表示
    public static final String ATTR_TYPE_VISI = "attribute.type.visibility";

    // classの属性初期値の表示
    public static final String ATTR_INIT_VAL_VISI = "attribute.initial.value.visibility";

    // class属性のstereotypeの表示
    public static final String ATTR_STERE_VISI = "attribute.stereotype.visibility";

    // class属性のconstraintの表示
    public static final String ATTR_CONST_VISI = "attribute.constraint.visibility";

    // class操作の戻り値型の表示
    public static final String OPERA_RETURN_TYPE_VISI = "operation.return.type.visibility";

    // class操作のパラメータ表示の表示
    public static final String OPERA_PARA_VISI = "operation.parameter.visibility";

    // class操作のパラメータ型の表示
    public static final String OPERA_PARA_TYPE_VISI = "operation.parameter.type.visibility";

    // class操作のStereotypeの表示
    public static final String OPERA_STERE_VISI = "operation.stereotype.visibility";

    // class操作のconstraintの表示
    public static final String OPERA_CONST_VISI = "operation.constraint.visibility";

    // classのPublic属性表示
    public static final String PUBLIC_ATTR_VISI = "public.attribute.visibility";

    // classのProtected属性表示
    public static final String PROTECTED_ATTR_VISI = "protected.attribute.visibility";

    // classのpackage属性表示
    public static final String PACKAGE_ATTR_VISI = "package.attribute.visibility";

    // classのPrivate属性表示
    public static final String PRIVATE_ATTRI_VISI = "private.attribute.visibility";

    // classのPublic操作表示
    public static final String PUBLIC_OPERA_VISI = "public.operation.visibility";

    // classのProtected操作表示
    public static final String PROTECTED_OPERA_VISI = "protected.operation.visibility";

    // classのpackage操作表示
    public static final String PACKAGE_OPERA_VISI = "package.operation.visibility";

    // classのPrivate操作表示
    public static final String PRIVATE_OPERA_VISI = "private.operation.visibility";

    /**
     * Presentation methods are redeclared here from the parent interfaces; UDiagramImp appends to
     * the inherited presentation list and marks itself changed.
     */
    @Override
    public void addPresentation(IUPresentation presentation);

    @Override
    public List getPresentations();

    @Override
    public void removePresentation(IUPresentation elem);

    @Override
    public void removeAllPresentations();

	/**
	 * May return null when no type was set; UDiagramImp then records the absence in its snapshot
	 * flag, requires a null type for equivalence and abbreviates the diagram as ABB_CLASS_DIAGRAM.
	 */
	public String getDiagramType();

	/**
	 * Takes one of the type-name constants above; getAbbreviateType and setInitialValueVisibility
	 * in UDiagramImp match on them with equals, and ensureName only compares names among diagrams
	 * of equal type.
	 */
	public void setDiagramType(String type);

	/**
	 * Derived from the type rather than stored: UDiagramImp returns ABB_CLASS_DIAGRAM for any type
	 * without its own prefix, null included.
	 */
	public String getAbbreviateType();

	/**
	 * この図に子要素を追加する引き数の情報を提供する。
	 */
	public String getArgument();

	/**
	 * UDiagramImp returns true unconditionally.
	 */
	public boolean isContentsPastable();
}
