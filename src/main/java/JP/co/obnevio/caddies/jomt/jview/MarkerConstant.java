/*
 * Holds fixed pixel gaps and a closed set of marker kinds. The private constructor means the
 * eleven KIND_ instances are the only ones, so kinds are compared by reference.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * マーカー定数クラス
 *
 */
public class MarkerConstant {

	/**
	 * コンストラクタ
	 */
	private MarkerConstant(){}

	/** Gaps between the icon and the text of a marked cell, in pixels. */
	public static final int HORIZONTAL_GAP = 0;

	public static final int VERTICAL_GAP = 0;
	
	/**
	 * Each kind is a distinct instance with no state, so it carries meaning only through identity.
	 */
	public static final MarkerConstant KIND_A  = new MarkerConstant();

	public static final MarkerConstant KIND_B  = new MarkerConstant();

	public static final MarkerConstant KIND_C  = new MarkerConstant();

	public static final MarkerConstant KIND_D  = new MarkerConstant();

	public static final MarkerConstant KIND_E  = new MarkerConstant();

	public static final MarkerConstant KIND_F  = new MarkerConstant();

	public static final MarkerConstant KIND_G  = new MarkerConstant();

	public static final MarkerConstant KIND_H  = new MarkerConstant();

	public static final MarkerConstant KIND_I  = new MarkerConstant();

	public static final MarkerConstant KIND_J  = new MarkerConstant();

	public static final MarkerConstant KIND_K  = new MarkerConstant();

}
