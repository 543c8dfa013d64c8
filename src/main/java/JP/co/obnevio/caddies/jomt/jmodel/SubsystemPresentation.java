/*
 * Lays out and records a subsystem figure made of a name head, an operation block listing the
 * model's behavioral features, and a lower area split at the stored intersection point into a
 * specification part on the left and a realization part on the right. Nested presentations are
 * kept in two lists, and addElementsDueToLocation picks the list by which part contains an
 * element's location. resize drives the layout: setLocation recomputes the intersection,
 * getResizeRect merges the block rectangles, and child elements are then shifted so that neither
 * side crosses the divider. Many geometry methods read the intersection, so setLocation or
 * restoreState must have set it before they run. The display flags change the operation text, and
 * with it the block sizes; storeState, restoreState, attributesCopy and attributesEqual all carry
 * the same seven flags.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Subsystemのプレゼンテーションクラス。
 */

public class SubsystemPresentation
	extends PackagePresentation
	implements ISubsystemPresentation {

	//
	//メンバフィールド
	//
	/**
	 * 操作の可視性の可視性
	 * @serial
	 */
	protected boolean visibilityKindVisibility = true;

	/**
	 * 操作の引数の可視性
	 * @serial
	 */
	protected boolean parameterVisibility = true;

	/**
	 * 操作の引数の型の可視性
	 * @serial
	 */
	protected boolean parameterTypeVisibility = true;

	/**
	 * 操作の戻り値の可視性
	 * @serial
	 */
	protected boolean returnTypeVisibility = true;

	/**
	 * 詳細表示の可視性
	 * @serial
	 */
	protected boolean detailVisibility = true;
	

	/** 操作のステレオタイプの可視性 */
	protected boolean operationStereotypeVisibility = true;

	/** 操作のconstraintの可視性 */
	protected boolean operationConstraintVisibility = true;

	static final long serialVersionUID = 6629037376951576134L;

	/**
	 * 操作のスコープ定数。
	 */
	public static final String CLASSIFIER_SCOPE = "Classifier";

	/**
	 * クラスのスコープ定数。
	 */
	public static final String INSTANCE_SCOPE = "Instance";

	/**
	 * 名前ブロックの上端から名前文字列までの間隔の定数。
	 */
	public static final double NAME_TOP_OFFSET = 4.0;

	/**
	 * 名前ブロックの下端から属性ブロック上端までの間隔の定数。
	 */
	public static final double NAME_BOTTOM_OFFSET = 4.0;

    /** 操作ブロックの最小の幅 */
    public static final double OPERATION_BLOCK_MIN_WIDTH = 80.0;

    /** 操作ブロックの最小の高さ */
    public static final double OPERATION_BLOCK_MIN_HEIGHT = 50.0;

    /** インターフェースブロックの最小の幅 */
    public static final double SPECIFICATION_BLOCK_MIN_WIDTH = 80.0;

    /** インターフェースブロックの最小の高さ */
    public static final double SPECIFICATION_BLOCK_MIN_HEIGHT = 70.0;

    /** 掲示ブロックの最小の幅 */
    public static final double REALIZATION_BLOCK_MIN_WIDTH = 120.0;

    /** 掲示ブロックの最小の高さ */
    public static final double REALIZATION_BLOCK_MIN_HEIGHT = 120.0;

    /** インターフェースのラベル */
    public static final String SPECIFICATION_STRING = "Specification Elements";

    /** 掲示ブロックのラベル */
    public static final String REALIZATION_STRING = "Realization Elements";

	/**
	 * Extra vertical gap added to each operation row; at zero, rows are packed at the text height.
	 */
	public static final double LINE_OFFSET = 0.0;
	/**
	 * Added below the name block so that getHeadNameBlockHeight gives the top of the operation
	 * block.
	 */
	public static final double HEAD_HEIGHT = 15;
	/**
	 * Top and bottom padding of the operation block. For example, three operations with a text
	 * height of 12 give 4 + 3 * 12 + 7 = 47, so the 50 minimum applies; four give 59.
	 */
	public static final double METHOD_BT_OFFSET = 4.0;
	public static final double METHOD_BB_OFFSET = 7.0;
	//
	//コンストラクタ
	//
	/**
	 * このクラスの instance を構築します。
	 */
	public SubsystemPresentation() {
		super();
		// By the time this runs, the field initializers below have already run, so init only acts
		// if a list is still null.
		init();
	}

	/**
	 * Presentations placed in the left part below the operation block; their padded bounding box
	 * widens the specification rectangle and limits how far the left and top edges can be dragged.
	 */
	private List specificationElements = new ArrayList(0);

    /**
     * Presentations placed in the right part beside and below the operation block; their bounding
     * box widens the realization rectangle and limits the right and top edges.
     */
    private List realizationElements = new ArrayList(0);

    /** 掲示、インターフェースの交点 */
	private Pnt2d intersection = null;

	/**
	 * Replaces a null specification list with an empty one so later calls such as isEmpty do not
	 * fail.
	 */
	private void init() {
		if (specificationElements == null) {
			specificationElements = new ArrayList();
		}
		if (specificationElements == null) {
			specificationElements = new ArrayList();
		}
	}

	//
	//publicメソッド
	//

	/**
	 * Subsystemのモデルになるかどうかの判定メソッド。
	 * @return Subsystemなら true を、それ以外は false を返します。
	 */
	public boolean isValidModel(UModelElement model) {
		// Both checks must pass: the model must be a USubsystem, and the parent class must also
		// accept it.
		return (
			(model instanceof USubsystem) && super.isValidModel(model)
				? true
				: false);
	}

	/**
	 * 指定したキーがサポートされているか判定します。
	 * @param key 判定対象のキー
	 * @return サポートされていれば true を、されていなければ false を。
	 */
	public boolean isSupportedStyleKey(String key) {
		// 操作の文字色
		if (key.indexOf("font.color.subitem") != -1) {
			// The match is a substring test, so any key that contains this text anywhere is
			// accepted here before the parent is asked.
			return true;
		}
		return super.isSupportedStyleKey(key);
	}

	/**
	 * Subsystemの位置を設定します。
	 * @param p 位置。
	 */
	public void setLocation(Pnt2d p) {
		super.setLocation(p);
		// On the first placement there are no measured blocks yet. For p = (100, 50) and a head
		// height of 30, the divider lands at (180, 130), the minimum operation block size from the
		// corner.
		if (intersection == null) {
			intersection =
				new Pnt2d(
					p.getX() + getOperationBlockMinWidth(),
					p.getY() + getHeadNameBlockHeight() + getOperationBlockMinHeight());
		} else {
			// Later placements use the real operation block width, or the wider specification
			// area, and the measured operation block height. The specification rectangle is
			// computed from the old intersection before it is replaced.
			intersection =
				new Pnt2d(
					p.getX() + Math.max(getOperationBlockWidth(), getSpecificationResizeRect().getWidth()),
					p.getY() + getHeadNameBlockHeight() + getOperationBlockHeight());
		}
		setIntersection(intersection);
	}

	/**
	 * 保有するすべての仕様要素をリストで取得します。
	 * @return 仕様要素のリスト。
	 */
	public List getAllSpecificationElements() {
		// Returns the live field, so callers that add to or remove from this list change this
		// presentation directly, and no change flag is set.
		return specificationElements;
	}

	/**
	 * 指定された仕様要素をリストに追加します。
	 * @param specification プレゼンテーション。
	 */
	public void addSpecificationElement(IJomtPresentation specification) {
		// Marks the change but does not resize; an element that is already present is added a
		// second time.
		setChanged();
		specificationElements.add(specification);
	}

	/**
	 * 指定された仕様要素をリストから削除します。
	 * @param specification プレゼンテーション。
	 */
	public void removeSpecificationElement(IJomtPresentation specification) {
		setChanged();
		// Removes only the first occurrence. An element that is not present leaves the list
		// unchanged but still marks a change.
		specificationElements.remove(specification);
	}

	/**
	 * 保有する仕様要素をすべて削除します。
	 */
	public void removeAllSpecificationElements() {
		setChanged();
		specificationElements.clear();
	}

	/**
	 * 保有するすべての関連要素をリストで取得します。
	 * @return 関連要素のリスト。
	 */
	public List getAllRealizationElements() {
		return realizationElements;
	}

	/**
	 * 指定された関連要素をリストに追加します。
	 * @param realization プレゼンテーション。
	 */
	public void addRealizationElement(IJomtPresentation realization) {
		setChanged();
		realizationElements.add(realization);
	}

	/**
	 * 指定された関連要素をリストから削除します。
	 * @param realization プレゼンテーション。
	 */
	public void removeRealizationElement(IJomtPresentation realization) {
		setChanged();
		realizationElements.remove(realization);
	}

	/**
	 * 保有する関連要素をすべて削除します。
	 */
	public void removeAllRealizationElements() {
		setChanged();
		realizationElements.clear();
	}

	/**
	 * 操作の可視性の可視性を設定します。
	 * @param b 操作の可視性の可視性。
	 */
	public void setVisibilityKindVisibility(boolean b) {
		// Acts only on a real change, because the visibility text alters the operation string
		// widths and so the block width that resize uses.
		if (visibilityKindVisibility != b) {
			setChanged();
			visibilityKindVisibility = b;
			this.resize();
		}
	}

	/**
	 * 操作の引数の可視性を設定します。
	 * @param b 操作の引数の可視性。
	 */
	public void setParameterVisibility(boolean b) {
		if (parameterVisibility != b) {
			setChanged();
			parameterVisibility = b;
			this.resize();
		}
	}

	/**
	 * 操作の引数の型の可視性を設定します。
	 * @param b 操作の引数の型の可視性。
	 */
	public void setParameterTypeVisibility(boolean b) {
		if (parameterTypeVisibility != b) {
			setChanged();
			parameterTypeVisibility = b;
			this.resize();
		}
	}

	/**
	 * 操作の戻り値の可視性を設定します。
	 * @param b 操作の戻り値の可視性。
	 */
	public void setReturnTypeVisibility(boolean b) {
		if (returnTypeVisibility != b) {
			setChanged();
			returnTypeVisibility = b;
			this.resize();
		}
	}

	/**
	 * 操作の可視性の可視性を取得します。
	 * @return 操作の可視性の可視性。
	 */
	public boolean getVisibilityKindVisibility() {
		return visibilityKindVisibility;
	}

	/**
	 * 操作の引数の可視性を取得します。
	 * @return 操作の引数の可視性。
	 */
	public boolean getParameterVisibility() {
		return parameterVisibility;
	}

	/**
	 * 操作の引数の型の可視性を取得します。
	 * @return 操作の引数の型の可視性。
	 */
	public boolean getParameterTypeVisibility() {
		return parameterTypeVisibility;
	}

	/**
	 * 操作の戻り値の可視性を取得します。
	 * @return 操作の戻り値の可視性。
	 */
	public boolean getReturnTypeVisibility() {
		return returnTypeVisibility;
	}

	/**
	 * 最小の操作ブロックの幅を返します。
	 */
	public static double getOperationBlockMinWidth() {
		return OPERATION_BLOCK_MIN_WIDTH;
	}

	/**
	 * 最小の操作ブロックの高さを返します。
	 */
	public static double getOperationBlockMinHeight() {
		return OPERATION_BLOCK_MIN_HEIGHT;
	}

	/**
	 * クラスの最小の幅を返します
	 */
	public double getMinWidth() {
		return 35;
	}

	/**
	 * クラスの最小の高さを返します
	 */
	public double getMinHeight() {
		return 40;
	}

	/**
	 * 掲示、インターフェースの交点を返します。
	 */
	public Pnt2d getIntersection() {
		// Stays null until setLocation or restoreState sets it; callers such as
		// getSpecificationBlockLine dereference it without a check.
		return intersection;
	}

	/**
	 * 掲示、インターフェースの交点を設定します。
	 */
	public void setIntersection(Pnt2d intersection) {
		this.intersection = intersection;
	}

	 /**
	* 詳細表示の可視性を取得します。
	*/
	public boolean getDetailVisibility() {
		return detailVisibility;
	}

	/**
	 * 詳細表示の可視性を設定します。
	*/
	public void setDetailVisibility(boolean detailVisibility) {
		// Switching this flag makes resize choose between the split layout and the parent's plain
		// layout, and the min-resize methods switch in the same way.
		if (this.detailVisibility != detailVisibility) {
			setChanged();
			this.detailVisibility = detailVisibility;
			this.resize();
		}
	}

	/**
	 * 詳細表示用の仕様ブロック部の幅を取得します。
	 * @return 仕様ブロック部の幅。
	 */
	public double getSpecBlockNameWidth() {
		// Label width plus a 20-unit margin. A 130-unit label gives 150, which is the narrowest
		// the left area may be.
		Font font = getFont();
		return TextMetrics.textWidth(font, SPECIFICATION_STRING)
			+ 20.0;
	}

	/**
	 * Label height plus 20; getSpecificationResizeRect uses it as a floor when the area below the
	 * divider grows past its minimum.
	 */
	public double getSpecBlockNameheight() {
		Font font = getFont();
		return TextMetrics.textHeight(font, SPECIFICATION_STRING)
			+ 20.0;
	}

	 /**
	 * 詳細表示用の実現ブロック部の幅を取得します。
	 * @return 実現ブロック部の幅。
	 */
	public double getRealBlockNameWidth() {
		// Sets the narrowest the realization area may be, and the starting point for the
		// right-edge drag limit.
		Font font = getFont();
		return TextMetrics.textWidth(font, REALIZATION_STRING)
			+ 20.0;
	}

	/**
	 * 指定された位置にあるプレゼンテーションを該当する内部ブロックに追加します。
	 * @param presentation プレゼンテーション。
	 * @see #addRealizationElement
	 * @see #addSpecificationElement
	 */
	public void addElementsDueToLocation(IJomtPresentation presentation) {
		// Uses the presentation's own location as the point to classify.
		addElementsDueToLocation(presentation.getLocation(), presentation);
	}

	 /**
	* 指定された位置にあるプレゼンテーションを該当する内部ブロックに追加します。
	* @param location 位置。
	* @see #addRealizationElement
	* @see #addSpecificationElement
	*/
	public void addElementsDueToLocation(
		Pnt2d location,
		IJomtPresentation presentation) {
		Rectangle2d recr = getRectToCreateRealizationElements();

		Rectangle2d rect = getRectToCreateSpecificationElements();

		// Realization is tested first, so a point that both rectangles contain goes to the
		// realization list. A point outside both is not added anywhere. With the box from x 100 to
		// 400 and the divider at 250, (300, 60) goes to realization, (150, 60) goes to
		// specification and (450, 60) is ignored.
		if (recr.contains(location)) {
			addRealizationElement(presentation);
		} else if (rect.contains(location)) {
			addSpecificationElement(presentation);
		}
	}

	public double getHeadNameBlockHeight() {
		// Top-of-box offset where the operation block and the realization area begin.
		return getNameBlockHeight() + HEAD_HEIGHT;
	}

	/**
	 * インターフェースブロック線の必要情報を得ます。
	 * @return インターフェースブロック線の情報
	 */
	public Line2d getSpecificationBlockLine() {
		Pnt2d sp = getSpecificationBlockLocation();
		// Horizontal divider running from the box's left edge to the intersection X, at the top of
		// the specification area.
		Pnt2d ep = new Pnt2d(getIntersection().getX(), sp.getY());
		return new Line2d(sp, ep);
	}

	private Pnt2d getSpecificationBlockLocation() {
		// The specification area starts directly under the operation block, at the box's left
		// edge.
		return new Pnt2d(
			getMinX(),
			getMinY() + getHeadNameBlockHeight() + getOperationBlockHeight());
	}

	/**
	 * 実現ブロック線の必要情報を得ます。
	 * @return 実現ブロック線の情報
	 */
	public Line2d getRealizationBlockLine() {
		Pnt2d sp = getRealizationBlockLocation();
		// Vertical divider at the intersection X, running down to the box's bottom edge.
		Pnt2d ep = new Pnt2d(sp.getX(), getMaxY());
		return new Line2d(sp, ep);
	}

	/**
	 * 実現ブロックの基点座標を得ます。
	 * @return 実現ブロック基点座標
	 */
	public Pnt2d getRealizationBlockLocation() {
		// The realization area starts right under the head, so it sits beside the operation block
		// as well as beside the specification area.
		return new Pnt2d(
			getIntersection().getX(),
			getMinY() + getHeadNameBlockHeight());
	}

	/**
	 * サブサイストをリサイズするための一番大きな矩形を返します。
	 * @return ResizeRectを表す Rectangle2d。
	 */
	public Rectangle2d getResizeRect() {
		Rectangle2d specRect = getSpecificationResizeRect();
		Rectangle2d realRect = getRealizationResizeRect();
		double operationBlockHeight = getOperationBlockHeight();

		double locX = getLocX();
		double locY = getLocY();
		// The width puts realization beside the wider of specification and operations, but never
		// narrower than the name. With spec 150, real 120, operations 100 and name 90, the width
		// is max(120 + 150, 90) = 270.
		double width = Math.max(realRect.getWidth() + Math.max(specRect.getWidth(), getOperationBlockWidth()), getNameBlockWidth());
		// The left column stacks the operation block over the specification area. With spec height
		// 70, operations 50, real 120 and head 30, the height is max(120, 120) + 30 = 150.
		double height = Math.max(specRect.getHeight() + operationBlockHeight, realRect.getHeight())
			                  + getHeadNameBlockHeight();

		return new Rectangle2d(locX, locY, width, height);
	}

	/**
	 * クラスの仕様ブロックと実現ブロックの新しいY位置を計算します。
	 * @return y新しいy位置
	 */
	private double getLocY() {
		double y = getLocation().getY();
		Rectangle2d specRect = getSpecificationResizeRect();
		Rectangle2d realRect = getRealizationResizeRect();

		// 計算されたサブサイストが上端の外にいた場合、
		// 新しい場所を表現します。
		if (specRect.getY() < getIntersection().getY()) {
			y -= getIntersection().getY() - specRect.getY();
		}
		// A realization child above the head bottom pulls the top up by that overshoot too.
		if (realRect.getY() < getMinY() + getHeadNameBlockHeight()) {
			y -= getMinY() + getHeadNameBlockHeight() - realRect.getY();
		}
		// Clamps the top so it never sits below the position implied by the divider. With divider
		// Y 130, operations 50 and head 30, y is at most 50; if a child above had lowered y to 30,
		// then 30 is kept.
		if (getIntersection().getY()
			- getOperationBlockHeight()
			- getHeadNameBlockHeight()
			< y) {
			y =
				getIntersection().getY()
					- getOperationBlockHeight()
					- getHeadNameBlockHeight();
		}

		return y;
	}

	/**
	 * クラスの仕様ブロックと実現ブロックの新しいX位置を計算します。
	 * @return 新しいx位置
	 */
	private double getLocX() {
		double x = getLocation().getX();
		Rectangle2d specRect = getSpecificationResizeRect();
		Rectangle2d realRect = getRealizationResizeRect();

		// A specification child left of the location moves the left edge to the child rectangle's
		// edge.
		if (specRect.getX() < x) {
			x = specRect.getX();
		}
		// A realization child left of the divider shifts the left edge by the same overshoot, so
		// the specification side keeps its width.
		if (realRect.getX() < getIntersection().getX()) {
			x -= getIntersection().getX() - realRect.getX();
		}

		return x;
	}

	/**
	 * 操作ブロックの幅を返します。
	 */
	public double getDefaultOperationBlockWidth() {
		// The widest operation text plus a 20-unit margin, but at least 80; with no operations the
		// width is 80.
		return Math.max(
			getOperationBlockMinWidth(),
			getMethodMaxWidth() + 20.0);
	}

	/**
	 * 操作ブロックの幅を返します。
	 */
	public double getOperationBlockWidth() {
		// Plain delegation: this class keeps no stored size for the operation block, so it always
		// reflects the current operations and flags.
		return getDefaultOperationBlockWidth();
	}

	/**
	 * 操作ブロックの高さを返します。
	 */
	public double getDefaultOperationBlockHeight() {
		Font font = getFont();
		// The row height is measured on the label with the block font, not on each operation
		// string.
		double mTextHeight = TextMetrics.textHeight(font, getLabel());
		return Math.max(
			OPERATION_BLOCK_MIN_HEIGHT,
			METHOD_BT_OFFSET
			+ ((UClassifier) model).getBehavioralFeatures().size()
			* (mTextHeight + LINE_OFFSET)
			+ METHOD_BB_OFFSET);
	}

	/**
	 * 操作ブロックの高さを返します。
	 */
	public double getOperationBlockHeight() {
		return getDefaultOperationBlockHeight();
	}

	public Pnt2d getOperationBlockLocation() {
		double x = this.getLocation().getX();
		double y = this.getLocation().getY() + getHeadNameBlockHeight();
		return new Pnt2d(x, y);
	}

	/**
	 * 内包する全ての操作の最大となる幅を計算します。
	 * @return 内包する全ての操作の最大となる幅 
	 */
	public double getMethodMaxWidth() {

		double maxwidth = 0;
		List infos = getOperationInfos();
		for (int i = 0; i < infos.size(); ++i) {

			List info = (List)infos.get(i);
			String drawString = getDummyDrawingMethodStr(info);
			// Index 5 must hold a Boolean; a true value measures the row in italics.
			boolean isStatic = ((Boolean)info.get(5)).booleanValue();

			Font sfont = null;
			Font font = getFont();
			int fontstyle = font.getStyle();
			if (isStatic) {
				sfont = font.deriveFont(fontstyle | Font.ITALIC);
			} else {
				// Setting and then XOR-ing the italic bit clears only italics and keeps bold. For
				// example, BOLD|ITALIC (3) becomes (3|2)^2 = 1, which is BOLD.
				sfont = font.deriveFont((fontstyle | Font.ITALIC) ^ Font.ITALIC);
			}
			double mwidth = TextMetrics.textWidth(sfont, drawString);
			if (mwidth > maxwidth) {
				maxwidth = mwidth;
			}
		}
		return maxwidth;
	}

	/**
	 * Builds the operation row text used for width measurement from an info list. Index 0 is shown
	 * under the visibility flag, index 1 (trimmed, and skipped when blank) under the stereotype
	 * flag, index 9 always, index 8 after " : " when non-empty and return types are shown, and
	 * index 6 when non-empty and constraints are shown. Indexes 1, 6 and 8 must be non-null
	 * Strings.
	 */
	public String getDummyDrawingMethodStr(List info) {
		StringBuilder str = new StringBuilder();
		if (this.visibilityKindVisibility) {
			str.append(info.get(0));
			str.append((" "));
		}
		
		if (this.operationStereotypeVisibility) {
			String stereotype = (String)info.get(1); 
			stereotype = stereotype.trim();
			if (stereotype.length() > 0) {
				str.append(stereotype); 
				str.append(" ");
			}
		}

		str.append(info.get(9));
		str.append(("("));
		if (this.parameterVisibility) {
			// Parameters are left out entirely when hidden, which gives "name()"; type and
			// direction display are passed on as flags.
			str.append(
				ClassifierPresentationUtil.getAliasParameterString(
					info,
					this.parameterTypeVisibility,
					this.getParameterDirectionKindVisibility()));
		}

		str.append((")"));

		String returntype = (String)info.get(8);
		if (!returntype.equals("") && returnTypeVisibility) {
			str.append((" : "));
			str.append(returntype);
		}

		String constraint = (String)info.get(6);
		if (this.operationConstraintVisibility && !constraint.equals("")) {
		    str.append(" " + constraint);
		}
		return str.toString();
	}

	/**
	 * 内包する全ての操作を表す情報を取得します。
	 * @return 全ての操作を表す情報
	 */
	public List getOperationInfos() {
		List infos = new ArrayList();
		// With no model the list is empty, so the widths fall back to their minimums.
		if (model != null) {
			UClassifier clazz = (UClassifier) model;
			List vFeatures = clazz.getBehavioralFeatures();
			for (int i = 0; i < vFeatures.size(); i++) {
				// Every behavioral feature is cast to UOperation, so the model must hold only
				// operations there.
				UOperation op = (UOperation) vFeatures.get(i);
				infos.add(ClassifierPresentationUtil.getOperationInfo(op));
			}
		}
		// Wrapped unmodifiable, so callers cannot change the list they are given.
		return Collections.unmodifiableList(infos);
	}

	/**
	 *  内部ブロック矩形を返します。
	 *  @param infoList 内部ブロック情報のリスト. 
	 *  @return 内部ブロック矩形.
	 */
	public Rectangle2d getInternalBlockRect(List infoList) {
		// An empty list returns the no-argument rectangle unchanged, and callers check isEmpty
		// before using the result for bounds.
		Rectangle2d cinfoRect = new Rectangle2d();

		if (infoList.size() == 0)
			return cinfoRect;

		// Starting at the infinities lets the first element set all four extremes.
		double[] cPoint = new double [] {Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY};

		for (int i = 0; i < infoList.size(); i++) {
			cPoint = getCorner((IRectPresentation)infoList.get(i),cPoint);
		}
		double xLeft = cPoint[0];
		double yTop = cPoint[1];
		double xRight = cPoint[2];
		double yBottom = cPoint[3];
		// 内部要素の周囲に余白を取る
		double x = xLeft - 15.0;
		double y = yTop - 15.0;
		double w = xRight + 15.0 - x;
		double h = yBottom + 15.0 - y;
		cinfoRect.setRect(x, y, w, h);
		return cinfoRect;
	}

	/**
	 * リストにある矩形の左上端、右下端のコーナーを求めます。
	 * @param info 内部ブロック情報.
	 * @param cPoint 最も左上端、右下端のコーナーの点をDouble型の配列で表したもの.cPoint[0]:xLeft、cPoint[1]:yTop、cPoint[2]:xRight、cPoint[3]:yBottom. 
	 * @return 最も左上端、右下端のコーナーの点をDouble型の配列で表したもの.cPoint[0]:xLeft、cPoint[1]:yTop、cPoint[2]:xRight、cPoint[3]:yBottom. 
	 */
	private double[] getCorner(IRectPresentation info, double cPoint[]) {
		// Updates the caller's array in place and returns that same array. Every element must
		// implement IRectPresentation.
		Pnt2d loc = info.getLocation();
		
		double xLeft = cPoint[0];
		double yTop = cPoint[1];
		double xRight = cPoint[2];
		double yBottom = cPoint[3];
	
		if (loc.x< xLeft) cPoint[0]=loc.x;
		if (loc.x+ info.getWidth() > xRight) cPoint[2]=loc.x+ info.getWidth();
		if (loc.y< yTop) cPoint[1]= loc.y;
		if (loc.y+ info.getHeight() > yBottom) cPoint[3]=loc.y+ info.getHeight();		

		return cPoint;
	}

	/**
	 * 内包する全ての仕様要素を移動させます。
	 * @param vec 移動量を表す Vec2d。
	 */
	private void moveAllSpecificationElements(Vec2d vec) {
		// Moves each specification child by the same vector; resize uses this to push them clear
		// of the divider.
		Iterator iter = getAllSpecificationElements().iterator();
		while (iter.hasNext()) {
			IJomtPresentation q = (IJomtPresentation) iter.next();
			q.move(vec);
		}
	}

	/**
	 * 内包する全ての関連要素を移動させます。
	 * @param vec 移動量を表す Vec2d。
	 */
	private void moveAllRealizationElements(Vec2d vec) {
		// Moves each realization child by the same vector; resize uses this to keep them right of
		// the divider.
		Iterator iter = getAllRealizationElements().iterator();
		while (iter.hasNext()) {
			IJomtPresentation q = (IJomtPresentation) iter.next();
			q.move(vec);
		}
	}

	/**
	 * 名前ブロックの高さを計算します。
	 * @return 名前ブロックの高さ
	 */
	private double getNameBlockHeight() {
		// Stereotype lines, then 4 above and 4 below the label, measured in the bold-or-plain name
		// font.
		return getStereotypesHeight()
			+ (NAME_TOP_OFFSET
			+ TextMetrics.textHeight(getCurrentFont(), getLabel())
			+ NAME_BOTTOM_OFFSET);
	}

	/**
	 * 名前ブロックの幅を計算します。
	 * @return 名前ブロックの幅
	 */
	private double getNameBlockWidth() {
		// The wider of the stereotype text and the label, plus a 20-unit margin.
		return Math.max(
			getStereotypesWidth(),
			TextMetrics.textWidth(getCurrentFont(), getLabel()))
			+ 20.0;
	}

	/**
	 * 現在のフォントをを取得します。
	 * @return 現在のフォント
	 */
	private Font getCurrentFont() {
		Font rtn = getFont();
		// Without settings, the block font is used unchanged. With settings, deriveFont replaces
		// the whole style, so any italic is dropped.
		if (AppState.settings != null) {
			if (AppState.settings.getBooleanOrDefault("basic.class.set_font_bold")) {
				rtn = rtn.deriveFont(Font.BOLD);
			} else {
				rtn = rtn.deriveFont(Font.PLAIN);
			}
		}
		return rtn;
	}

	/**
	 * 静的メソッドの数を取得します。
	 * @return int 静的メソッドの数
	 */
	public int getNumOfStaticOp() {
		List vFeatures = ((UClassifier) model).getBehavioralFeatures();
		int count = 0;
		for (int i = 0; i < vFeatures.size(); i++) {
			UOperation op = (UOperation) vFeatures.get(i);
			// Calls equals on the owner scope, so each operation must have a non-null scope.
			if (op.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 実現要素を作成する矩形を取得します。
	 */
	public Rectangle2d getRectToCreateRealizationElements() {
		// Spans from the divider to the right edge at full height, the head included, so drops
		// beside the name count as realization.
		double intersectionX = getIntersection().getX();
		double rectX = intersectionX;
		double rectY = getLocation().y;
		double rectWidth = getMaxX() - rectX;
		double rectHeight = getHeight();

		Rectangle2d rect = new Rectangle2d(rectX, rectY, rectWidth, rectHeight);
		return rect;
	}

	/**
	 * Spans from the left edge to the divider at full height; where it meets the realization
	 * rectangle, the realization test runs first.
	 */
	public Rectangle2d getRectToCreateSpecificationElements() {
		double intersectionX = getIntersection().getX();
		double locationY = getMinY();
		double rectWidth = intersectionX - getMinX();
		double rectHeight = getHeight();
		Rectangle2d rect = new Rectangle2d(getMinX(), locationY, rectWidth, rectHeight);
		return rect;
	}

	/**
	 * 左のリサイズ可能な最小の幅を返します。
	 */
	public double getMinResizeLeftWidth() {

		double w = 0;
		if (detailVisibility) {
			// The left edge may not pass the wider of the spec label and the operation block,
			// measured left from the divider. With the divider at 250 and a width of 150, that
			// edge is at 100.
			double resbw = Math.max(getSpecBlockNameWidth(), getOperationBlockWidth());
			double specbx = getIntersection().getX() - resbw;
			
			// A padded specification child further left extends the limit. A child rectangle at x
			// 80 with maxX 400 gives 320, never below the name width.
			if(!specificationElements.isEmpty()) {
				specbx = Math.min(
					getInternalBlockRect(specificationElements).getX(),
					specbx); 
			}
			double resw = getMaxX() - specbx;
			w = Math.max(getNameBlockWidth(), resw);
		} else {
			w = super.getMinResizeLeftWidth();
		}
		
		return w;
	}

	/**
	 * 上へのリサイズ可能な最小の高さを返します。
	 */
	public double getMinResizeUpHeight() {
		
		double h = 0;
		if (detailVisibility) {
			// Room to shrink from the top while keeping 70 below the divider. With maxY 250 and
			// divider Y 130, that is 50; a child 20 below its area top cuts it to 20.
			double validH = getMaxY() - getIntersection().getY() -
				SPECIFICATION_BLOCK_MIN_HEIGHT;
			if (specificationElements != null && 
				!specificationElements.isEmpty()) {
				validH = Math.min(validH, 
					getInternalBlockRect(specificationElements).getMinY() - 
					getSpecificationBlockLocation().getY());
			}
			
			if (realizationElements != null && 
				!realizationElements.isEmpty()) {
				validH = Math.min(validH, getInternalBlockRect(
					realizationElements).getMinY() - 
					getRealizationBlockLocation().getY());
			}
			
			// The minimum is the current height minus the room that can be removed: 200 - 50 gives
			// 150.
			h = getHeight()-validH;
		}

		else {
			h = super.getMinResizeUpHeight();
		}
		
		return h;
	}

	/**
	 * 下へのリサイズ可能な最小の高さを返します。
	 */
	public double getMinResizeDownHeight() {
		
		double h = 0;
		if (detailVisibility) {
			// The bottom must stay 70 below the divider and below every sub-element's padded box.
			// Here the parent's subElements are used, not the two lists.
			double specBtY = getIntersection().getY() +
				SPECIFICATION_BLOCK_MIN_HEIGHT;
			
			if (subElements != null && !subElements.isEmpty()) {
				specBtY = Math.max(specBtY, getInternalBlockRect(
					subElements).getMaxY());
			}
			
			h = specBtY - getMinY();						
		}  else {
			h = super.getMinResizeDownHeight();
		}
		
		return h;
	}

	/**
	 * 右のリサイズ可能な最小の幅を返します。
	 */
	public double getMinResizeRightWidth() {

		double w = 0;
		if (detailVisibility) {
			// The right edge may not pass the realization label width measured from the divider,
			// nor the padded right side of a realization child.
			double realbx = getIntersection().getX() +
				getRealBlockNameWidth();
			
			if(!realizationElements.isEmpty()) {
				realbx = Math.max(
					getInternalBlockRect(realizationElements).getMaxX(),
					realbx); 
			}			
			double resw = realbx - getMinX();
			w = Math.max(getNameBlockWidth(), resw);
		} else {
			w = super.getMinResizeRightWidth();
		}
		
		return w;
	}
	

	/**
	 * クラスをリサイズします。
	 */
	public void resize() {
		// Returns early while resizing is suppressed, and with no model, because the size methods
		// cast the model.
		if (suppressResize) {
			return;
		}
		if (getModel() == null) {
			return;
		}
		
		if (detailVisibility) {
			// Recomputes the intersection from the current location and block sizes before the
			// merged rectangle is read.
			setLocation(this.location);
	
			Rectangle2d rect = getResizeRect();
			setSize(rect.getWidth(), rect.getHeight());
			Pnt2d p = new Pnt2d(rect.getX(), rect.getY());
			// Calls the parent's setLocation so the intersection computed above is not recomputed
			// from the new corner.
			super.setLocation(p);
	
			// 仕様要素と関連要素の交差ポイントを計算します。
			double sectionX = getIntersection().getX();
			double maxSpecX = Math.max(
				getSpecificationResizeRect().getMaxX(),
				p.x + getOperationBlockWidth());
	
			// If the specification side or the operation block reaches past the divider, the
			// realization children move right by the gap. A divider at 250 with spec maxX 270
			// moves them +20 and sets the divider at 270.
			if (getIntersection().getX() < maxSpecX) {
				moveAllRealizationElements(
					new Vec2d(maxSpecX - getIntersection().getX(), 0));
				sectionX = maxSpecX;
			}
			// If realization children extend left of the divider, the specification children move
			// left by that overlap, and the divider is set at the right edge minus the realization
			// width.
			if (getIntersection().getX() > getRealizationResizeRect().getX()) {
				moveAllSpecificationElements(
					new Vec2d(
						getRealizationResizeRect().getX()
							- getIntersection().getX(),
						0));
				sectionX = getMaxX() - getRealizationResizeRect().getWidth();
			}
	
			//ここで交差が計算されます。
			setIntersection(
				   new Pnt2d(
					   sectionX,
					   getMinY() + getHeadNameBlockHeight() + getOperationBlockHeight()));
			} else {
				// In the plain layout the parent's rectangle is used, and this class's setLocation
				// still refreshes the intersection.
				Rectangle2d rect = super.getResizeRect();
				setSize(rect.getWidth(), rect.getHeight());
				setLocation(new Pnt2d(rect.getX(), rect.getY()));
			}

		// Runs in both layouts so that an enclosing presentation can grow to fit.
		resizeContainer();
	}

    /**
     * インターフェースブロックのリサイズ矩形を返します。
     * @return インターフェースブロックのリサイズ矩形。
     */
	public Rectangle2d getSpecificationResizeRect() {
		Pnt2d loc = getLocation();

		Rectangle2d rect = new Rectangle2d();
		// Width is the distance from the location to the divider, but never less than the label
		// width plus margin.
		double w = Math.max(getSpecBlockNameWidth(), Math.abs(getIntersection().getX() - loc.getX()));
		
		double h = SPECIFICATION_BLOCK_MIN_HEIGHT;
		if (getSpecificationLabelHeight() > SPECIFICATION_BLOCK_MIN_HEIGHT) {
			h = getSpecificationLabelHeight();
		}
		
		// When the box bottom lies more than the minimum below the divider, the area fills down to
		// the bottom, with the label height plus 20 as a floor. With maxY 250 and divider Y 130, h
		// becomes 120.
		if (getMaxY() - getIntersection().getY() > h) {
			h = Math.max(
				getMaxY() - getIntersection().getY(),
				this.getSpecBlockNameheight());
		}
		
		rect.setRect(
			getMinX(),
			getIntersection().getY(),
			w,
			h);
		// 既存の仕様要素も矩形に添加します。
		if (!specificationElements.isEmpty()) {
			// The union makes children that stick out widen or lengthen the area and so the whole
			// box.
			rect.add(getInternalBlockRect(specificationElements));
		}
		return rect;
	}

	/**
	 * Raw label height with no margin, used only to lift the 70 minimum when the label is taller.
	 */
	private double getSpecificationLabelHeight() {
		Font font = getFont();
		return TextMetrics.textHeight(font, SPECIFICATION_STRING);
	}

	/**
	 * 関連ブロックのリサイズ矩形を返します。
	 * @return 関連ブロックのリサイズ矩形。
	 */
	public Rectangle2d getRealizationResizeRect() {
		Rectangle2d rect = new Rectangle2d();
		// Width runs from the divider to the right edge, at least the label width plus margin;
		// height runs from the head bottom to the box bottom.
		double w = Math.max(getRealBlockNameWidth(), Math.abs(getMaxX() - getIntersection().getX()));
		rect.setRect(
			getIntersection().getX(),
			getMinY() + getHeadNameBlockHeight(),
			w,
			getMaxY() - (getMinY() + getHeadNameBlockHeight()));

		if (!realizationElements.isEmpty()) {
			rect.add(getInternalBlockRect(realizationElements));
		}
		return rect;
	}

	/**
	 * サブシステムを移動します。
	 *
	 * <p>
	 * サブシステムの位置とそのインターフェースブロックの関連点、間隔を設定します。
	 * </p>
	 *
	 * @param vec サブシステムの移動方向と距離を表す{@link Vec2d Vec2d}。
	 */
	public void move(Vec2d vec) {
		super.move(vec);
		// Shifts the divider by the same vector, so it keeps its place relative to the moved box.
		setIntersection(new Pnt2d(getIntersection().getX() + vec.getX(), getIntersection().getY() + vec.getY()));
	}

	public void storeState(Hashtable h) {
		// Key names must match restoreState. The intersection is written only when set, so a
		// restore without it keeps the current divider.
		h.put(
			"realizationElements",
			CollectionUtil.copyList(realizationElements));
		h.put(
			"specificationElements",
			CollectionUtil.copyList(specificationElements));
		if (intersection != null) {
			h.put("intersection", new Pnt2d(intersection));
		}
		h.put("visibilityKindVisibility", visibilityKindVisibility);
		h.put("parameterVisibility", parameterVisibility);
		h.put("parameterTypeVisibility", parameterTypeVisibility);
		h.put("returnTypeVisibility", returnTypeVisibility);
		h.put("detailVisibility", detailVisibility);
		h.put(
			"operationStereotypeVisibility",
			operationStereotypeVisibility);
		h.put(
			"operationConstraintVisibility",
			operationConstraintVisibility);
		// Subclass keys go in before the parent's, which fill in the same table.
		super.storeState(h);
	}

	public void restoreState(Hashtable h) {
		// Each key is applied only when present, so missing entries keep the current values. No
		// resize is run here.
		setChanged();
		Object tempObj = null;
		tempObj = h.get("realizationElements");
		if (tempObj != null) {
			realizationElements =
				CollectionUtil.copyList((List) tempObj);
		}

		tempObj = h.get("specificationElements");
		if (tempObj != null) {
			specificationElements =
				CollectionUtil.copyList((List) tempObj);
		}

		tempObj = h.get("intersection");
		if (tempObj != null) {
			// The stored Pnt2d object itself becomes the intersection.
			intersection = (Pnt2d) tempObj;
		}

		tempObj = h.get("visibilityKindVisibility");
		if (tempObj != null) {
			visibilityKindVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("parameterVisibility");
		if (tempObj != null) {
			parameterVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("parameterTypeVisibility");
		if (tempObj != null) {
			parameterTypeVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("returnTypeVisibility");
		if (tempObj != null) {
			returnTypeVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("detailVisibility");
		if (tempObj != null) {
			detailVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("operationStereotypeVisibility");
		if (tempObj != null) {
			operationStereotypeVisibility = ((Boolean) tempObj).booleanValue();
		}

		tempObj = h.get("operationConstraintVisibility");
		if (tempObj != null) {
			operationConstraintVisibility = ((Boolean) tempObj).booleanValue();
		}

		// Parent state is restored after this class's fields.
		super.restoreState(h);
	}

	/**
	 * 指定されたプレゼンテーションを削除し、MEとの関係も削除します。
	 * @param node サブ要素。
	 * @see IJomtPresentation#removeSubElement
	 */
	public void removeSubElement(IJomtPresentation node) {
		setChanged();
		// An element held in both lists is removed from each before the parent handles it.
		if (getAllRealizationElements().contains(node)) {
			getAllRealizationElements().remove(node);
		}
		if (getAllSpecificationElements().contains(node)) {
			getAllSpecificationElements().remove(node);
		}
		super.removeSubElement(node);
	}

	/**
	 * このプレゼンテーションを削除します。
	 * @see IJomtPresentation#remove
	 */
	public void remove() {

		//SpecificationElemetsとRealizationElementsを削除します。
		Object[] array = getAllRealizationElements().toArray();
		for (int i = 0; i < array.length; i++) {
			IJomtPresentation node = (IJomtPresentation) array[i];
			node.remove();
		}

		array = getAllSpecificationElements().toArray();
		for (int i = 0; i < array.length; i++) {
			IJomtPresentation node = (IJomtPresentation) array[i];
			node.remove();
		}

		// Children are removed first, then this presentation.
		super.remove();
	}

	/**
	 * IJomtPresentation オブジェクトのクローンを作成します。
	 * @return IJomtPresentation のクローン
	 * @see java.lang.Object#clone
	 */
	public Object clone() {
		// The clone gets fresh empty child lists, so it holds none of the original's nested
		// elements and shares no list object with it.
		SubsystemPresentation c = (SubsystemPresentation) super.clone();
		c.specificationElements = new ArrayList();
		c.realizationElements = new ArrayList();
		return c;
	}

	/**
	 * シリアライズの為のメソッド。(Serializable)
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// Field initializers do not run during deserialization, so these stay true when the stream
		// lacks them; defaultReadObject overwrites any that are present.
		detailVisibility = true;
		operationStereotypeVisibility = true;
		operationConstraintVisibility = true;
		in.defaultReadObject();
	}

	public void validate(JomtEntityStore manager) {
		// Order: diagram, then both child lists, then the parent's checks. Problems are reported
		// through the message helpers rather than thrown.
		validateDiagram(manager);
		validateSpecificationElements(manager);
		validateRealizationElements(manager);
		super.validate(manager);
	}

	private void validateDiagram(JomtEntityStore manager) {
		// The store must hold the diagram, and the diagram must list this presentation back.
		UDiagram diagram = getDiagram();
		if (diagram != null) {
			if (!manager.containsEntity(diagram)) {
				entityErrorMsg(this, "diagram");
			}
			if (!diagram.getPresentations().contains(this)) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	private void validateSpecificationElements(JomtEntityStore manager) {
		Iterator iter = getAllSpecificationElements().iterator();
		while (iter.hasNext()) {
			// Each child must be in the store and must name this presentation as its container,
			// compared by identity.
			IJomtPresentation p = (IJomtPresentation) iter.next();
			if (!manager.containsEntity(p)) {
				entityErrorMsg(this, "specification");
			}
			if (p.getContainer() != this) {
				inverseErrorMsg(this, "specification");
			}
		}
	}

	private void validateRealizationElements(JomtEntityStore manager) {
		Iterator iter = getAllRealizationElements().iterator();
		while (iter.hasNext()) {
			// Same two checks for the realization children.
			IJomtPresentation p = (IJomtPresentation) iter.next();
			if (!manager.containsEntity(p)) {
				entityErrorMsg(this, "realization");
			}
			if (p.getContainer() != this) {
				inverseErrorMsg(this, "specification");
			}
		}
	}

	/*
	 * @see ISubsystemPresentation#setOperationStereotypeVisibility(boolean)
	 */
	public void setOperationStereotypeVisibility(boolean visible) {
		// A change alters the operation row text, so the layout is recomputed.
		if (operationStereotypeVisibility != visible) {
			setChanged();
			operationStereotypeVisibility = visible;
			resize();
		}
	}

	/*
	 * @see ISubsystemPresentation#getOperationStereotypeVisibility()
	 */
	public boolean getOperationStereotypeVisibility() {
		return operationStereotypeVisibility;
	}

	/*
	 * @see ISubsystemPresentation#setOperationConstraintVisibility(boolean)
	 */
	public void setOperationConstraintVisibility(boolean visible) {
		// A constraint shown or hidden changes the row widths, so the layout is recomputed.
		if (operationConstraintVisibility != visible) {
			setChanged();
			operationConstraintVisibility = visible;
			resize();
		}
	}

	/*
	 * @see ISubsystemPresentation#getOperationConstraintVisibility()
	 */
	public boolean getOperationConstraintVisibility() {
		return operationConstraintVisibility;
	}

	/**
	* 操作の引数の方向の表示/非表示を設定します。
	* @param visible true の場合は表示。false の場合は非表示。
	*/
	public void setParameterDirectionKindVisibility(boolean visible) {

		// This flag lives in PresentationShapeChecks rather than in a field here, so storeState,
		// attributesEqual and attributesCopy in this class do not cover it.
		if (getParameterDirectionKindVisibility() != visible) {
			setChanged();
			PresentationShapeChecks.setDirectionKindVisible(this, visible);
			resize();
		}
	}

	/**
	* 操作の引数の方向の表示/非表示を判定します。
	*/
	public boolean getParameterDirectionKindVisibility() {
		return PresentationShapeChecks.isDirectionKindVisible(this);
	}

	/*
	 * @see IPresentation#getDefaultStyleFromSystem(String)
	 */
	public String getDefaultStyleFromSystem(String key) {
		// Operation text colour defaults to black; other keys fall through to the parent.
		if (key.indexOf("font.color.subitem") != -1) {
			return "#000000";
		}
		return super.getDefaultStyleFromSystem(key);
	}

	/*
	 * @see IPresentation#getFontColorSubItems()
	 */
	public List getFontColorSubItems() {

		List rtn = new ArrayList();
		// Returns the model's behavioral feature list itself, so the model must be set.
		List vFeatures = ((UClassifier) model).getBehavioralFeatures();

		return vFeatures;
	}

	/**
	* @see IPresentation#attributesEqual(UPresentation)
	*/
	public boolean attributesEqual(UPresentation p) {
		if (!(p instanceof SubsystemPresentation)) {
			return false;
		}
		SubsystemPresentation piSubsystem = (SubsystemPresentation) p;

		// Compares all seven flags before deferring to the parent's comparison.
		if (visibilityKindVisibility != piSubsystem.visibilityKindVisibility
			|| parameterVisibility != piSubsystem.parameterVisibility
			|| parameterTypeVisibility
				!= piSubsystem.parameterTypeVisibility
			|| returnTypeVisibility != piSubsystem.returnTypeVisibility
			|| detailVisibility != piSubsystem.detailVisibility
			|| operationConstraintVisibility
				!= piSubsystem.operationConstraintVisibility
			|| operationStereotypeVisibility
				!= piSubsystem.operationStereotypeVisibility) {
			return false;
		}
		return super.attributesEqual(piSubsystem);
	}

	/*
	 * @see IModelAttributesSupport#attributesCopy(UPresentation)
	 */
	public void attributesCopy(UPresentation p) {
		// The parent copy runs even when p is not a SubsystemPresentation; the flags are copied
		// without a resize.
		super.attributesCopy(p);
		if (!(p instanceof SubsystemPresentation)) {
			return;
		}
		SubsystemPresentation piSubsystem = (SubsystemPresentation) p;
		visibilityKindVisibility = piSubsystem.visibilityKindVisibility;
		parameterVisibility = piSubsystem.parameterVisibility;
		parameterTypeVisibility = piSubsystem.parameterTypeVisibility;
		returnTypeVisibility = piSubsystem.returnTypeVisibility;
		detailVisibility = piSubsystem.detailVisibility;
		operationConstraintVisibility = piSubsystem.operationConstraintVisibility;
		operationStereotypeVisibility = piSubsystem.operationStereotypeVisibility;
	}

	/* 
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation#getTextScrollRect()
	 */
	public Rectangle2d getTextScrollRect() {
		Rectangle2d rect = super.getTextScrollRect();
		Pnt2d loc = getOperationBlockLocation();
		//スクロールポイントは全ブロック。
		// 操作ブロック
		double x = loc.x;
		double y = loc.y;
		// h and v are the right and bottom coordinates of the operation block, so the union covers
		// that whole block.
		double h = x + getOperationBlockWidth();
		double v = y + getOperationBlockHeight();
		rect.add(x, y);
		rect.add(h, v);
		return rect;
	}

	public Rectangle2d getTargetRect(UModelElement me) {

		// Features are mapped to their row bounds by SubsystemLayout; other elements use the
		// parent's rule.
		if (me instanceof UFeature) {
			return SubsystemLayout.getBehavioralFeatureBounds(this, (UFeature) me);
		} else {
			return super.getTargetRect(me);
		}
	}

}
