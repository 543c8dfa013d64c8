package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * <STRONG>UGeometryクラス</STRONG>
 */
public class UGeometry implements Serializable {

	/**
	 * Symbol sizes follow a pattern: class-diagram actor is 40 wide by 55 high, while the
	 * object-diagram actor is 20 by 25.
	 */
	static final long serialVersionUID = 4855035599242093751L;
	
	/** デフォルト **/
	public static final UGeometry NONE =
			new UGeometry("none");
	
	/** Interface (oval) **/
	public static final UGeometry OVAL_INTERFACE =
		new UGeometry("interface");

	/** Interface (actor) **/
	public static final UGeometry ACTOR =
		new UGeometry("actor");

	/**
	 * Interfaceシンボルのx軸幅(oval) .reference UMLステレオタイプ「interface」
	 */
	public static final double INTERFACE_WIDTH = 20;

	/**
	 * Interfaceシンボルのy軸幅(oval) .reference UMLステレオタイプ「interface」
	 */
	public static final double INTERFACE_HEIGHT = 20;

	/**
	 * Actorシンボルのx軸幅 .reference UMLステレオタイプ「actor」
	 */
	public static final double ACTOR_WIDTH = 40;

	/**
	 * Actorシンボルのy軸幅 .reference UMLステレオタイプ「actor」
	 */
	public static final double ACTOR_HEIGHT = 55;

	/**
	 * Controlシンボルのx軸幅 . reference UMLステレオタイプ「control」
	 */
	public static final double CONTROL_WIDTH = 40;

	/**
	 * Controlシンボルのy軸幅 . reference UMLステレオタイプ「control」
	 */
	public static final double CONTROL_HEIGHT = 40;

	/**
	 * Boundaryシンボルのx軸幅 . reference UMLステレオタイプ「boundary」
	 */
	public static final double BOUNDARY_WIDTH = 60;

	/**
	 * Boundaryシンボルのy軸幅 . reference UMLステレオタイプ「boundary」
	 */
	public static final double BOUNDARY_HEIGHT = 40;

	/**
	 * Entityシンボルのx軸幅 . reference UMLステレオタイプ「entity」
	 */
	public static final double ENTITY_WIDTH = 40;

	/**
	 * Entityシンボルのy軸幅 . reference UMLステレオタイプ「entity」
	 */
	public static final double ENTITY_HEIGHT = 40;
	
	/**
	 * Information symbol is 45 wide by 35 high; its object-diagram form is 30 by 20.
	 */
	public static final double INFORMATION_WIDTH = 45;

	public static final double INFORMATION_HEIGHT = 35;

	/**
	 * Object diagramのObjectInterfaceシンボルのx軸幅
	 * .UMLインターフェース用ステレオタイプ<<interface>>
	 */
	public static final double OBJECT_INTERFACE_WIDTH = 20;
	
	/**
	 * Object diagramのObjectActorシンボルのx軸幅
	 * .UMLインターフェース用ステレオタイプ<<actor>>
	 */
	public static final double OBJECT_ACTOR_WIDTH = 20;
	
	/**
	 * Object diagramのObjectControlシンボルのx軸幅 .UMLコントロール用ステレオタイプ<<control>>
	 */
	public static final double OBJECT_CONTROL_WIDTH = 25;

	/**
	 * Object diagramのObjectBoundaryシンボルのx軸幅 .UMLインターフェース用ステレオタイプ<<boundary>>
	 */
	public static final double OBJECT_BOUNDARY_WIDTH = 40;

	/**
	 * Object diagramのObjectEntityシンボルのx軸幅 .UMLステレオタイプ<<entity>>
	 */
	public static final double OBJECT_ENTITY_WIDTH = 25;

	/**
	 * Object diagramのObjectUseCaseシンボルのx軸幅 .UMLユースケース用ステレオタイプ<<usecase>>
	 */
	public static final double OBJECT_USECASE_WIDTH = 30;

	/**
	 * Object diagramのObjectInformationシンボルのx軸幅 <<Information>>
	 */
	public static final double OBJECT_INFORMATION_WIDTH = 30;

	/**
	 * Object diagramのObjectPackageシンボルのx軸幅 <<Package>>
	 */
	public static final double OBJECT_PACKAGE_WIDTH = 20;

	/**
	 * Object diagramのObjectInterfaceシンボルのy軸幅 .UMLインターフェース用ステレオタイプ<<interface>>
	 */
	public static final double OBJECT_INTERFACE_HEIGHT = 20;

	/**
	 * Object diagramのObjectActorシンボルのy軸幅 .UMLインターフェース用ステレオタイプ<<actor>>
	 */
	public static final double OBJECT_ACTOR_HEIGHT = 25;

	/**
	 * Object diagramのObjectControlシンボルのy軸幅 .UMLコントロール用ステレオタイプ<<control>>
	 */
	public static final double OBJECT_CONTROL_HEIGHT = 25;

	/**
	 * Object diagramのObjectBoundaryシンボルのy軸幅 .UMLインターフェース用ステレオタイプ<<boundary>>
	 */
	public static final double OBJECT_BOUNDARY_HEIGHT = 25;

	/**
	 * Object diagramのObjectEntityシンボルのy軸幅 .UMLステレオタイプ<<entity>>
	 */
	public static final double OBJECT_ENTITY_HEIGHT = 25;

	/**
	 * Object diagramのObjectInformationシンボルのy軸幅 <<Information>>
	 */
	public static final double OBJECT_INFORMATION_HEIGHT = 20;

	/**
	 * Object diagramのObjectUseCaseシンボルのy軸幅 .UMLユースケース用ステレオタイプ<<usecase>>
	 */
	public static final double OBJECT_USECASE_HEIGHT = 20;

	/**
	 * Object diagramのObjectPackageシンボルのy軸幅 <<Package>>
	 */
	public static final double OBJECT_PACKAGE_HEIGHT = 20;

	/** 文字列表現 */
	private String label;
	
	/**
	 * Private constructor and no clone, so the three constants and their deserialized copies are
	 * the only instances; compare them with equals.
	 */
	private UGeometry(String label){
		this.label = label;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return label;
	}
	
	/**
	 * {@link #label} を設定する。
	 */	
	public void setLabel(String label) {
		// The constants are shared, so changing the label of one changes its text and its equality
		// everywhere.
		this.label = label;
	}
	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else {
			// Any non-null object with the same toString matches; for example,
			// ACTOR.equals("actor") is true, while "actor".equals(ACTOR) is false.
			return label.equals(obj.toString());
		}
	}
}
