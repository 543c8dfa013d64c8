/*
 * Presentation model for an object flow state node: it sizes the node from its label, in-state,
 * stereotypes and tagged values, and keeps child presentations that show the node's tagged values.
 * Width and height come from getDefaultWidth and getDefaultHeight. These pick an icon branch, a
 * data flow diagram branch or a text branch. They share the horizontal padding from getW_OFFSET,
 * which is fixed at 10 for data stores and external entities. Five property labels (ordering,
 * upper bound, control, effect, stream) sit in an insertion-ordered map and are linked to one
 * another as clients, with a lazily created exception rectangle beside them. move and update call
 * updatePoints to refresh those children. storeState/restoreState and clone copy them and rebuild
 * their links.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * オブジェクトフローステートのプレゼンテーションモデル
 */
public class ObjectFlowStatePresentation
	extends SimpleStatePresentation implements IObjectFlowStatePresentation {

	/**
	 * Fixed serialization identifier; changing it makes already serialized instances of this class
	 * unreadable.
	 */
	static final long serialVersionUID = 5707782330950595165L;

	/** 名前とベースクラスの間の距離 */
	public static final double DISTANCE = 0.0;
	/** ラベルの上からの距離 */
	public static final double NAME_TOP_OFFSET = 0.0;
	/** ラベルの下からの距離 */
	public static final double NAME_BOTTOM_OFFSET = 0.0;

	/**
	 * Lower bound on the default width in both icon notations, so a small icon still gets a
	 * 70-wide node.
	 */
	private final static double ICON_MIN_WIDTH = 70.0;

	/**
	 * ベースクラスの表示/非表示フラグ
	 */
	protected boolean baseVisibility = true;

	/**
	 * 名前の表示/非表示フラグ
	 */
	protected boolean nameVisibility = true;

	/*-----------------------------------------------------------------------------------*/
	/* SimpleState defaults                                    */
	/*-----------------------------------------------------------------------------------*/
	/**
	 * ミニマムオブジェクトフローステートの幅 *
	 */
	private final double MIN_WIDTH = 40.0;

	/**
	 * ミニマムオブジェクトフローステートの高さ *
	 */
	private final double MIN_HEIGHT = 17.0;

	/**
	 * オブジェクトフローステートの水平オフセット(左)
	 */
	public static double W_OFFSET =
		PresentationUtil.getOffset("default_offset.object_flow_state.horizontal_offset");

	/**
	 * 順序性プロパティプレゼンテーションキー。
	 */
	private static final String ORDERING_NAME = "ordering";

	/**
	 * 上限プロパティプレゼンテーションキー。
	 */
	private static final String UPPERBOUND_NAME = "upperBound";

	/**
	 * 制御プロパティプレゼンテーションキー。
	 */
	private static final String CONTROL_NAME = "control";

	/**
	 * 効果プロパティプレゼンテーションキー。
	 */
	private static final String EFFECT_NAME = "effect";

	/**
	 * ストリームプロパティプレゼンテーションキー。
	 */
	private static final String STREAM_NAME = "stream";

	/**
	 * プロパティ プレゼンテーション
	 */
	protected Map propertyPresentations;

	/**
	 * 例外プレゼンテーション
	 */
	protected IRectPresentation exceptionPresentation;



	/**
	 * 例外の幅。
	 */
	public static final double EXCEPTION_WIDTH = 15.0;
	
	/**
	 * {@link ObjectFlowStatePresentation}を構築します。
	 *
	 */
	public ObjectFlowStatePresentation() {

		// A new node starts at the minimum size of 40 by 17 until resize or the default size
		// methods enlarge it.
		super();
		setWidth(MIN_WIDTH);
		setHeight(MIN_HEIGHT);

	}

	/**
	 * Horizontal padding on each side of the content, used by every width and height computation
	 * in this class.
	 */
	public double getW_OFFSET() {
		if (ERModelUtils.isExternalEntityObjectFlowState(model) || ERModelUtils.isDataStoreObjectFlowState(model)) {
			// Data stores and external entities ignore the configured offset and use a fixed 10 on
			// each side.
			return 10.0;
		}
		return W_OFFSET;
	}

	/**
	 * UML::Behavioral Elements::Activity Graph::UObjectFlowStateを戻す。
	 *
	 * @return UMLModelElement
	 */
	public UObjectFlowState getObjectFlowState() {
		// Throws ClassCastException if the model is not an object flow state; isValidModel keeps
		// other models from being attached.
		return (UObjectFlowState) getModel();
	}

	/**
	 * 指定されたモデルがこのPresentationのモデルとして有効か確認します。
	 *
	 * @param  modelElement 指定モデル
	 * @return 有効であればtrue
	 */
	public boolean isValidModel(UModelElement modelElement) {
		// Both this type check and the superclass's own check must pass.
		if (modelElement instanceof UObjectFlowState && super.isValidModel(modelElement)) {
			return true;
		}
		return false;
	}

	/**
	 * ステレオタイプ表示のためのモデルを戻します。
	 *
	 * @return モデル
	 */
	public UStereotype getStereotypeModel() {
		if (model != null) {
			// The type is assumed to be a classifier-in-state; when it has a base classifier, the
			// base's stereotype wins over the node's own stereotype.
			UClassifierInState classInState = (UClassifierInState) ((UObjectFlowState) model).getType();
			if (classInState != null && classInState.getType() != null) {
				return classInState.getType().getStereotype();
			}
			return model.getStereotype();
		}
		return null;
	}

	/**
	 * コンポーネントのデフォルト幅を戻します。<BR>
	 *
	 * @return 幅
	 */
	public double getDefaultWidth() {
		// Stereotype width, used only by the final text branch as one of the candidates.
		double w = 0.0;
		//ステレオタイプ幅
		if (stereotypeVisibility) {
			w = ClassifierUtil.getMaxStereotypeWidthOf(getShownStereotypes(), getFont());
			w = Math.max(w, 0.0);
		}
		double width = 0.0;
		// アイコン表示の場合
		if (getNotationType() == 1 && canBeIconNotation()) {
			// The first matching branch decides the width: object icon, then custom icon, then
			// data flow diagram, then no classifier-in-state, then plain text.
			width = Math.max(ICON_MIN_WIDTH, getObjectIconWidth());
		} else if (notationType == 2 && isValidCustomIcon()) {
			// アイコンの場合
			width = Math.max(ICON_MIN_WIDTH, getCustomIconWidth());
		} else if(DataFlowDiagramChecker.isDfdDiagram(getDiagram())){
			// For example, a superclass default of 100 with padding 10 gives 100 - 20 + 20 = 100,
			// plus the ID width when auto-resize is on.
			width = super.getDefaultWidth() - 20.0 + getW_OFFSET()*2.0;
			if(getAutoResize()){
				width += getIDWidthForDataStore();
			}
		} else if ((UClassifierInState) ((UObjectFlowState) model).getType() == null) {
			// Without a classifier-in-state the node is only as wide as its two paddings.
			width = getW_OFFSET() * 2.0;

		} else {

//			 上2つの最大幅
			width = super.getDefaultWidth() - 20.0 + getW_OFFSET() * 2.0;
			// The text branch takes the largest of the name, the stereotypes and the tagged values
			// (plus padding), and with auto-resize also the in-state label.
			width = Math.max(width, w);
			width = Math.max(width, getTaggedValuesWidth(true) + getW_OFFSET() * 2.0);

//			自動リサイズの場合
			if (getAutoResize()) {
//				 上の結果とinstate名前幅と大きい方
				width = Math.max(width, getInStateWidth() + getW_OFFSET() * 2.0);
			}
		}
		return width;
	}

	/**
	 * inState幅を戻します。
	 *
	 * @return inState幅
	 */
	private double getInStateWidth() {
		// Measures the same bracketed text as getStateLabel; it measures an empty string when
		// there is no in-state.
		String label = "";
		if (getInState() != null) {
			label = "[" + getInState().getNameString() + "]";
		}
		return JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(getFont(), label);
	}

	/**
	 * データストア型の場合の「ID：」部分の幅を取得します。
	 * 下線表示フラグがtrueの場合のみ0以外の値が返されます。
	 *
	 * @return 取得されたID名の幅もしくは0
	 */
	public double getIDWidthForDataStore() {
		// Returns 0 when the ID visibility style is off, so callers can subtract it
		// unconditionally.
		if(getIdVisibility()){
			String label = getIDForDataStore();
			return JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(getFont(), label);
		}
		return 0.0;

	}

	/**
	 * inStateを戻します。
	 *
	 * @return inState
	 */
	private UState getInState() {
		// Only the first in-state is shown; any further in-states are ignored. The list itself is
		// assumed non-null.
		UClassifierInState classInState = (UClassifierInState) ((UObjectFlowState) model).getType();
		if (classInState != null) {
			List list = classInState.getInStates();
			if (!list.isEmpty()) {
				return (UState) list.get(0);
			}
		}
		return null;
	}

	/**
	 * データストア型で表示されるIDを戻します。
	 *
	 * UMLOBjectFlowTypeとタグが「jude.dfd.id」であるモデルエレメントを戻します。
	 *
	 * @return ID
	 */
	public String getIDForDataStore() {

		// Walks model to classifier-in-state to base classifier to the "jude.dfd.id" tagged value
		// to its body; any missing link yields the empty string.
		UClassifierInState classInState = (UClassifierInState) ((UObjectFlowState) model).getType();
		if (classInState != null) {
			UClassifier base = classInState.getType();
			if (base != null) {
				UTaggedValue value = base.getTaggedValue("jude.dfd.id");
				if (value != null) {
					UUninterpreted data = value.getValue();
					if (data != null) {
						return data.getBody();
					}
				}
			}
		}

		return "";
	}

	/**
	 * 名前の高さを戻します。
	 * @return double
	 */
	public double getNameHeight() {
		// Height of the wrapped label within the node width minus padding on both sides.
		return getMultiLineHeightWithOffset(getLabel(), getW_OFFSET());
	}

	/**
	 * コンテンツの幅なしで行数をカウントして高さを戻します。<BR>
	 * 幅が0以下になる場合考慮する。<BR>
	 * @params String 文字列、 double:幅のオフセット値
	 * @return double 高さ
	 */
	protected double getMultiLineHeightWithOffset(String label, double offsetWidth) {
		// For data stores the ID text also takes horizontal room, so it is subtracted from the
		// wrapping width.
		double dataStoreIDWidth = 0.0;
		if(ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) model)){
			dataStoreIDWidth = getIDWidthForDataStore();
		}
		// Example: width 100, offset 10 and ID width 20 leave 60 for wrapping.
		double contentWidth = getWidth() - (offsetWidth * 2.0) - dataStoreIDWidth;
		return JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getMultiLineHeight(getFont(), label, contentWidth, 0.0);
	}

	/**
	 * 状態の高さを戻します。
	 * @return double
	 */
	public double getStateHeight() {

		return getMultiLineHeightWithOffset(getStateLabel(), getW_OFFSET());
	}

	/**
	 * Formats the first in-state as "[name]", or returns an empty string when there is none.
	 */
	public String getStateLabel() {
		if (getInState() != null) {
			return "[" + getInState().getNameString() + "]";
		}
		return "";
	}

	/**
	 * SimpleState高さを戻します。<BR>
	 * @return SimpleState高さ
	 */
	public double getDefaultHeight() {

		// Returns 0 when there is no classifier-in-state, so resize does not grow such a node.
		UClassifierInState classInState = (UClassifierInState) ((UObjectFlowState) model).getType();
		double height = 0.0;
		if (classInState == null) {
			return height;
		}
		// Text height starts from the name plus tagged values; the icon branches below replace
		// this sum, so they drop the tagged value height.
		height = getNameHeight() + getTaggedValuesHeight(true);

		if (getNotationType() == 1 && canBeIconNotation()) {
			height = getObjectIconHeight() + getNameHeight();
		} else if (notationType == 2 && isValidCustomIcon()) {
			height = getCustomIconHeight() + getNameHeight();
		} else {
			double stereoTypesHeight = this.getStereotypesHeight();
			List inStates = classInState.getInStates();
			double stateHeight = getStateHeight();
			// With neither stereotypes nor in-states, auto-resize adds 8 of fixed space; otherwise
			// only the parts that are present are added.
			if ((stereoTypesHeight == 0.0) && (inStates.size() == 0)) {
				height += 0.0;
				if (doAutoResize) {
					height += 5 + 3.0;
				} else {
					height += 0.0;
				}
			} else if ((stereoTypesHeight == 0.0) && (inStates.size() != 0)) {
				height += 0.0 + stateHeight + 0.0 + 0.0;

			} else if ((stereoTypesHeight != 0.0) && (inStates.size() == 0)) {
				height += getStereotypesHeight() + 0.0 + 0.0;
			} else {
				height += stateHeight + 0.0 + getStereotypesHeight();
			}
		}
		return height;
	}

	/**
	 * 指定したノードがオブジェクトノードのアイコン表示モードをサポートするか判断します。
	 */
	private boolean canBeIconNotation() {

		// Delegates the choice of icon support to ClassifierUtil, based on the object flow state.
		return ClassifierUtil.isObjectFlowStateIcon(getObjectFlowState());
	}

	/**
	 * オブジェクトアイコンの幅を戻す
	 * @return 幅
	 */
	public double getObjectIconWidth() {
		// Icon size depends on the base class and goes through the protected preferred-size hooks,
		// which subclasses can override.
		return getIconPreferredWidth(getBaseClass());
	}

	/**
	 * オブジェクトアイコンの高さを戻す
	 * @return 高さ
	 */
	public double getObjectIconHeight() {
		return getIconPreferredHeight(getBaseClass());
	}

	/**
	 * オブジェクトアイコンのプリファード幅を戻す
	 * @return 幅
	 */
	protected double getIconPreferredWidth(UModelElement baseClass) {

		// Hook for the preferred icon width; overriding it changes getObjectIconWidth and, through
		// that, getDefaultWidth.
		return ClassifierUtil.getIconHeight(baseClass);
	}

	/**
	 * オブジェクトアイコンのプリファード高さを戻す
	 * @return 高さ
	 */
	protected double getIconPreferredHeight(UModelElement baseClass) {

		// Hook for the preferred icon height; overriding it changes getObjectIconHeight and,
		// through that, getDefaultHeight.
		return ClassifierUtil.getIconTextOffset(baseClass);
	}

	/**
	 * ベースクラスを戻す。
	 * @return ベースクラス
	 */
	private UClassifier getBaseClass() {

		// Returns null when the object flow state has no classifier-in-state; callers check for
		// null before using it.
		UClassifierInState classInState =
			(UClassifierInState) getObjectFlowState().getType();
		if (classInState != null) {
			return classInState.getType();
		}
		return null;

	}

	/**
	 * モデルラベルを取得します。
	 *
	 * @return モデルラベル
	 */
	public String getLabel() {

		// Data stores and external entities show only the base class's name (or its alias, as the
		// project's alias setting says) and ignore both visibility flags.
		if(ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState)model) || ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState)model)){
			// The empty label is kept when there is no base class, so the node shows no name.
			String label = "";

			if (model == null) {
				return null;
			}
			if (getBaseClass() != null){
				label = AliasResolver.getDisplayText(getBaseClass());
			}

			return label;
		}else{
			String label = "";
			if (model == null) {
				return null;
			}
			// The name part is the classifier-in-state's name; the base part is appended after " :
			// ". For example, "order" with base "Order" gives "order : Order", and a hidden name
			// gives " : Order".
			if (getNameVisibility()
					&& ((UObjectFlowState) model).getType() != null) {
				label = ((UObjectFlowState) model).getType().getNameString();
			}

			if (getBaseClass() != null && getBaseVisibility()) {
				label += " : ";
				label += AliasResolver.getDisplayText(getBaseClass());
			}

			return label;
		}
	}

	/**
	 * ベースクラスの表示/非表示プロパティを取得します
	 * @return ベースクラスの表示/非表示プロパティ
	 */
	public boolean getBaseVisibility() {
		return baseVisibility;
	}

	/**
	 * ベースクラスの表示/非表示プロパティを指定します
	 * @param visible 表示/非表示プロパティ
	 */
	public void setBaseVisibility(boolean visible) {
		// Marks the observable as changed before the flag changes, then resizes because the label
		// width depends on the flag.
		setChanged();

		baseVisibility = visible;

		// サイズ変更
		resize();
	}

	/**
	 * 名前の表示/非表示プロパティを取得します
	 * @return 名前の表示/非表示プロパティ
	 */
	public boolean getNameVisibility() {
		return nameVisibility;
	}

	/**
	 * 名前の表示/非表示プロパティを指定します
	 * @param visible 表示/非表示プロパティ
	 */
	public void setNameVisibility(boolean visible) {
		// Same order as setBaseVisibility: mark changed, store the flag, then resize for the new
		// label.
		setChanged();

		nameVisibility = visible;
		// サイズ変更
		resize();
	}
	
	/**
	 * 下線表示フラグを取得します。
	 * 
	 * @return 下線表示ならtrue
	 */
	public boolean getIdVisibility() {
		// The flag lives in the style map as a string; a missing key or any value other than
		// "true" reads as false.
		return "true".equals(getStyleMapFromKey("dfd.id.visibility"));
	}
	
	/**
	 * 下線表示フラグを設定します。
	 * 
	 * @param b 下線表示ならtrue
	 */
	public void setIdVisibility(boolean b){
		setChanged();
		// Stored as "true" or "false" so getIdVisibility can read it back; resize then reserves or
		// releases the ID width.
		addStyleMap("dfd.id.visibility", String.valueOf(b));
		resize();
	}

	/**
	 * 状態を保存します。
	 * <p>
	 * 以下のオブジェクトを保存します。(キーは括弧内の文字列)
	 * <ul>
	 * <li>ベースクラスの可視性(baseVisibility)
	 * <li>名前の可視性(nameVisibility)
	 * <li>例外プレゼンテーション(exceptionPresentation)
	 * <li>プロパティプレゼンテーション(propertyPresentations)
	 * </ul>
	 *
	 * @param hash 保存先となるHashtable
	 */
	public void storeState(Hashtable hash) {

		// Booleans are autoboxed into the table; restoreState unboxes them with the same keys.
		hash.put("baseVisibility", baseVisibility);
		hash.put("nameVisibility", nameVisibility);

		if (exceptionPresentation != null) {
			// A clone is stored rather than the live child.
			hash.put("exceptionPresentation", exceptionPresentation.clone());
		}

		// プロパティプレゼンテーション
		if (propertyPresentations != null) {
			// LinkedHashMap keeps key order, which updatePropertyLocations uses to stack the
			// labels from top to bottom.
			Map clones = new LinkedHashMap();
			for (Iterator iter = propertyPresentations.keySet().iterator();
				iter.hasNext();
				) {
				String key = (String) iter.next();
				ILabelPresentation value =
					(ILabelPresentation) propertyPresentations.get(key);
				clones.put(key, value.clone());
			}

			hash.put("propertyPresentations", clones);
		}

		// Own keys are written first, then the superclass adds its state to the same table.
		super.storeState(hash);
	}

	/**
	 * 状態を回収します。
	 * 保存されていない状態については初期値が設定されます。
	 *
	 * @param hash 回収元となるHashtable
	 */
	public void restoreState(Hashtable hash) {
		// A key missing from the table leaves the current field value as it is.
		setChanged();
		Object obj;

		obj = hash.get("baseVisibility");
		if (obj != null) {
			baseVisibility = (Boolean) obj;
		}
		obj = hash.get("nameVisibility");
		if (obj != null) {
			nameVisibility = (Boolean) obj;
		}


		obj = hash.get("exceptionPresentation");
		if (obj != null) {
			// The restored exception rectangle is re-parented to this node so that composite
			// operations reach it.
			exceptionPresentation = (IRectPresentation) obj;
			exceptionPresentation.setCompositeParent(this);
		}

		obj = hash.get("propertyPresentations");
		if (obj != null) {
			// The stored map is adopted as the field, not copied, and its labels are first
			// re-parented and stripped of old clients.
			propertyPresentations = (Map) obj;
			for (Iterator iter = propertyPresentations.keySet().iterator();
				iter.hasNext();
				) {
				String key = (String) iter.next();
				ILabelPresentation p =
					(ILabelPresentation) propertyPresentations.get(key);
				p.setCompositeParent(this);
				p.removeAllClients();
			}

			// リンク
			for (Iterator iter = propertyPresentations.keySet().iterator();
				iter.hasNext();
				) {
				String key = (String) iter.next();
				ILabelPresentation p =
					(ILabelPresentation) propertyPresentations.get(key);

				// Every ordered pair of distinct labels is linked both ways, so each label ends up
				// as a client of every other label.
				for (Iterator iter2 = propertyPresentations.keySet().iterator();
					iter2.hasNext();
					) {
					String key2 = (String) iter2.next();
					if (!key.equals(key2)) {
						ILabelPresentation p2 =
							(ILabelPresentation) propertyPresentations.get(key2);
						p.addClient(p2);
						p2.addClient(p);
					}
				}
			}
		}

		// Superclass state is restored after this class's own fields.
		super.restoreState(hash);
	}

	/**
	 * ステレオタイプ表示が需要な場合のステレオタイプの高さを戻す。
	 * @return 高さ
	 */
	public double getStereotypesHeight() {
		if (stereotypeVisibility) {
			// Stereotype height as reported by ClassifierUtil for the shown stereotypes; it is 0
			// when stereotypes are hidden.
			return ClassifierUtil.getTotalStereotypeWidthOf(
				getShownStereotypes(),
				getFont());
		} else {
			return 0.0;
		}
	}

	/**
	 * ステレオタイプで必要な幅を戻す。
	 * @return 幅
	 */
	public double getStereotypesWidth() {
		if (stereotypeVisibility) {
			// Widest shown stereotype plus padding on both sides; getMinResizeLeftWidth and
			// getMinResizeRightWidth compare it with MIN_WIDTH.
			double w =
				ClassifierUtil.getMaxStereotypeWidthOf(
					getShownStereotypes(),
					getFont())
					+ (getW_OFFSET() * 2);
			return w;
		} else {
			return 0.0;
		}
	}

	/**
	 * ObjectInputStream #defaultReadObject後に追加処理
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// Serialization skips field initializers, so both flags are set to true first; streams
		// without these fields then leave them visible instead of false.
		nameVisibility = true;
		baseVisibility = true;
		in.defaultReadObject();
	}

	/**
	 * 最小幅を取得します。
	 * @return MIN_WIDTH
	 */
	public double getMinWidth() {
		// The minimum width is the same in every diagram, unlike the minimum height.
		return MIN_WIDTH;
	}

	/**
	 * 最小高を取得します。
	 * @return MIN_HEIGHT
	 */
	public double getMinHeight() {
		// Data flow diagrams use a taller minimum of 20 instead of 17.
		if(DataFlowDiagramChecker.isDfdDiagram(getDiagram())){
			return 20.0;
		}else{
			return MIN_HEIGHT;
		}
	}

	/**
	 * 左側のリサイズを行うことができる幅の最小値を戻す。二次元
	 * @return リサイズ可能な幅の最小値
	 */
	public double getMinResizeLeftWidth() {

		if (notationType == 2 && isValidCustomIcon()) {
			// For a custom icon the bound is max(20, 2 × offset) + 40; for example, offset 5 gives
			// 60 and offset 15 gives 70.
			return Math.max(20.0, getW_OFFSET() * 2.0) + MIN_WIDTH;
		}
		// Otherwise the node may not shrink below 40 or below the widest stereotype with padding.
		return Math.max(MIN_WIDTH, getStereotypesWidth());
	}

	/**
	 * 右側のリサイズを行うことができる幅の最小値を戻す。二次元
	 * @return リサイズ可能な幅の最小値
	 */
	public double getMinResizeRightWidth() {

		if (notationType == 2 && isValidCustomIcon()) {
			return Math.max(20.0, getW_OFFSET() * 2.0) + MIN_WIDTH;
		}
		return  Math.max(MIN_WIDTH, getStereotypesWidth());
	}

	/**
	 * 上側のリサイズを行うことができる高さの最小値を戻す。二次元
	 * @return リサイズ可能な高さの最小値
	 */
	public double getMinResizeUpHeight() {

		if (notationType == 2 && isValidCustomIcon()) {
			// A custom icon fixes the upward resize bound at 35.
			return 35.0;
		}
		// Without a custom icon the name must still fit when resizing upward.
		return getNameHeight() + 0.0;
	}

	/**
	 * 下側のリサイズを行うことができる高さの最小値を戻す。二次元
	 * @return リサイズ可能な高さの最小値
	 */
	public double getMinResizeDownHeight() {

		if (notationType == 2 && isValidCustomIcon()) {
			// The same fixed bound of 35 as for resizing upward.
			return 35.0;
		}
		// Without a custom icon the bound is getMinHeight, which depends on the diagram type.
		return getMinHeight();
	}

	/**
	 * コンテントの幅に応じて行数をカウントして戻します。<br>
	 * 幅が0以下になる場合考慮する。<br>
	 * @params String 文字列、 double:幅のオフセット値
	 * @return int 行数
	 */
	public int getLineCount(String labelStr, double offset) {

		// A null or empty label takes no lines.
		if (labelStr == null || labelStr.equals("")) {
			return 0;
		}


		// Data stores subtract the ID width and clamp a non-positive content width to 1 before
		// dividing.
		if (ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) model)) {
			double w = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getTotalWidth(getFont(), labelStr);
			double contentsWidth = getWidth() - (offset * 2.0)
			- getIDWidthForDataStore();
			if (contentsWidth <= 0.0) {
				contentsWidth = 1.0;
			}
			// Example: text width 130, node width 100, offset 10 and ID 20 give content 60, and
			// 130 / 60 truncates to 2, so 3 lines.
			return (int) (w / contentsWidth) + 1;
		} else {
			double w = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(getFont(), labelStr);
			// Example: text width 260, node width 150, offset 10 give 260 / 130 = 2, so 3 lines.
			return (int) (w / (getWidth() - (offset * 2.0))) + 1;
		}
	}

	/**
	 * UML::Tagged Value::順序性タグ値の値。読み取り専用プロパティです。
	 * <p>
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * 順序性タグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * <p>
	 *
	 * @return 順序性のタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getOrdering() {
		// Reads the ordering tag through ERModelUtils each time; nothing is cached here.
		return ERModelUtils.getObjectNodeOrdering((UObjectFlowState) model);
	}

	/**
	 * UML::Tagged Value::上限タグ値の値。読み取り専用プロパティです。
	 * <p>
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * 上限タグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * <p>
	 * @return 上限のタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getUpperBound() {
		return ERModelUtils.getObjectNodeUpperBound((UObjectFlowState) model);
	}

	/**
	 * UML::Tagged Value::制御タグ値の値。
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * 制御タグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * @return 制御のタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getControl() {
		return ERModelUtils.getObjectNodeControl((UObjectFlowState) model);
	}

	/**
	 * UML::Tagged Value::効果タグ値の値。
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * 効果タグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * @return 効果のタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getEffect() {
		return ERModelUtils.getObjectNodeEffect((UObjectFlowState) model);
	}

	/**
	 * UML::Tagged Value::例外タグ値の値。読み取り専用プロパティです。
	 * <p>
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * 例外タグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * <p>
	 * @return 例外のタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getException() {
		return ERModelUtils.getObjectNodeException((UObjectFlowState) model);
	}

	/**
	 * UML::Tagged Value::ストリームタグ値の値。読み取り専用プロパティです。
	 * <p>
	 * これはモデルオブジェクトのタグ値のViewですので、このプロパティを参考して
	 * ストリームタグを編集したり、モデルオブジェクトのタグ値と同期を合わせたりする
	 * 処理を書かないでください。
	 * @return ストリームのタグ値。存在しない場合はnull。
	 */
	public UTaggedValue getStream() {
		return ERModelUtils.getObjectNodeStream((UObjectFlowState) model);
	}

	/**
	 * 順序性タグ値のプレゼンテーションを取得します。
	 * このプレゼンテーションは順序性タグ値の値を表しています。
	 * @return 順序性タグ値のプレゼンテーション。
	 */
	public ILabelPresentation getOrderingPresentation() {
		// Creates and links an empty label under this key if none exists yet.
		return getPropertyPresentation(ORDERING_NAME);
	}

	/**
	 * 上限タグ値のプレゼンテーションを取得します。
	 * このプレゼンテーションは上限タグ値の値を表しています。
	 * @return 上限タグ値のプレゼンテーション。
	 */
	public ILabelPresentation getUpperBoundPresentation() {
		return getPropertyPresentation(UPPERBOUND_NAME);
	}

	/**
	 * 制御タグ値のプレゼンテーションを取得します。
	 * このプレゼンテーションは制御タグ値の値を表しています。
	 * @return 制御タグ値のプレゼンテーション。
	 */
	public ILabelPresentation getControlPresentation() {
		return getPropertyPresentation(CONTROL_NAME);
	}

	/**
	 * 効果タグ値のプレゼンテーションを取得します。
	 * このプレゼンテーションは効果タグ値の値を表しています。
	 * @return 効果タグ値のプレゼンテーション。
	 */
	public ILabelPresentation getEffectPresentation() {
		return getPropertyPresentation(EFFECT_NAME);
	}

	/**
	 * ストリームタグ値のプレゼンテーションを取得します。
	 * このプレゼンテーションはストリームタグ値の値を表しています。
	 * @return ストリームタグ値のプレゼンテーション。
	 */
	public ILabelPresentation getStreamPresentation() {
		return getPropertyPresentation(STREAM_NAME);
	}

	/**
	 * 順序性タグ値のプレゼンテーションを設定します。
	 * このプレゼンテーションは順序性タグ値の値を表しています。
	 * @param presentation 順序性タグ値のプレゼンテーション。
	 */
	public void setOrderingPresentation(ILabelPresentation presentation) {
		// Replaces any label under this key and links the new one to the others; null removes it.
		setPropertyPresentation(ORDERING_NAME, presentation);
	}

	/**
	 * 上限タグ値のプレゼンテーションを設定します。
	 * このプレゼンテーションは上限タグ値の値を表しています。
	 * @param presentation 上限タグ値のプレゼンテーション。
	 */
	public void setUpperBoundPresentation(ILabelPresentation presentation) {
		setPropertyPresentation(UPPERBOUND_NAME, presentation);
	}

	/**
	 * 制御タグ値のプレゼンテーションを設定します。
	 * このプレゼンテーションは制御タグ値の値を表しています。
	 * @param presentation 制御タグ値のプレゼンテーション。
	 */
	public void setControlPresentation(ILabelPresentation presentation) {
		setPropertyPresentation(CONTROL_NAME, presentation);
	}

	/**
	 * 効果タグ値のプレゼンテーションを設定します。
	 * このプレゼンテーションは効果タグ値の値を表しています。
	 * @param presentation 効果タグ値のプレゼンテーション。
	 */
	public void setEffectPresentation(ILabelPresentation presentation) {
		setPropertyPresentation(EFFECT_NAME, presentation);
	}

	/**
	 * ストリームタグ値のプレゼンテーションを設定します。
	 * このプレゼンテーションはストリームタグ値の値を表しています。
	 * @param presentation タグ値のプレゼンテーション。
	 */
	public void setStreamPresentation(ILabelPresentation presentation) {
		setPropertyPresentation(STREAM_NAME, presentation);
	}

	/**
	 * 順序性タグ値のプレゼンテーションを更新します。
	 */
	public void updateOrderingPresentation() {
		// A missing tag gives a null value, and updatePropertyPresentation then removes the label;
		// a present tag must have a non-null value.
		UTaggedValue tv = getOrdering();
		String value = null;
		if (tv != null) {
			value = tv.getValue().getBody();
		}
		// The property name makes the label size to text such as "{ordering=FIFO}".
		updatePropertyPresentation(
			ORDERING_NAME,
			"ordering",
			value);
	}

	/**
	 * 上限タグ値のプレゼンテーションを更新します。
	 */
	public void updateUpperBoundPresentation() {
		UTaggedValue tv = getUpperBound();
		String value = null;
		if (tv != null) {
			value = tv.getValue().getBody();
		}
		// Same pattern as ordering, sized to text such as "{upperBound=5}".
		updatePropertyPresentation(
			UPPERBOUND_NAME,
			"upperBound",
			value);
	}

	/**
	 * 制御タグ値のプレゼンテーションを更新します。
	 */
	public void updateControlPresentation() {
		UTaggedValue tv = getControl();
		String name = null;
		// The label appears only when the tag body parses as true, ignoring case, and it then
		// shows the fixed word "control".
		if (tv != null && Boolean.parseBoolean(tv.getValue().getBody())) {
			name = "control";
		}
		// Without a property name the size text is just "{control}".
		updatePropertyPresentation(CONTROL_NAME, null, name);
	}

	/**
	 * 効果タグ値のプレゼンテーションを更新します。
	 */
	public void updateEffectPresentation() {
		UTaggedValue tv = getEffect();
		String name = null;
		if (tv != null) {
			name = tv.getValue().getBody();
		}
		// Effect labels show the raw tag body, sized as "{body}".
		updatePropertyPresentation(EFFECT_NAME, null, name);
	}

	/**
	 * ストリームタグ値のプレゼンテーションを更新します。
	 */
	public void updateStreamPresentation() {
		UTaggedValue tv = getStream();
		String name = null;
		if (tv != null) {
			name = tv.getValue().getBody();
		}
		// Stream labels follow the same pattern as effect labels.
		updatePropertyPresentation(STREAM_NAME, null, name);
	}

	/**
	 * 例外プレゼンテーションを取得します。
	 *
	 * @return 例外プレゼンテーション
	 */
	public IRectPresentation getExceptionPresentation() {
		// Created on first access through the setter, so the new rectangle gets this node as its
		// parent.
		if (exceptionPresentation == null) {
			setExceptionPresentation(new RectPresentation());
		}

		return exceptionPresentation;
	}

	/**
	 * 例外プレゼンテーションを設定します。
	 *
	 * @param presentation 例外プレゼンテーション
	 */
	public void setExceptionPresentation(IRectPresentation presentation) {
		// The previous rectangle is detached from this node before it is replaced.
		setChanged();
		if (exceptionPresentation != null) {
			exceptionPresentation.setCompositeParent(null);
		}
		exceptionPresentation = presentation;
		// The argument must be non-null; null fails here with a NullPointerException.
		exceptionPresentation.setCompositeParent(this);
	}

	/**
	 * 例外プレゼンテーションを更新します。
	 *
	 */
	public void updateExceptionPresentation() {
		// Nothing to update until the rectangle has been created by the getter, setter,
		// restoreState or clone.
		if (exceptionPresentation == null) {
			return;
		}

		setChanged();

		UTaggedValue tv = getException();
		Pnt2d p = getDefaultExceptionPnt();

		// Without an exception tag the rectangle collapses to zero size at the origin with no
		// local offset.
		if (tv == null) {
			exceptionPresentation.setSize(0.0, 0.0);
			exceptionPresentation.setLocation(new Pnt2d());
			exceptionPresentation.setLocalMovement(new Vec2d());
		} else if (p != null) {
			updateExceptionPresentationPoint(p);
		}
	}

	protected void updateExceptionPresentationPoint(Pnt2d p) {
		// The rectangle is 15 wide and 15 × √2 / 2 ≈ 10.61 high.
		exceptionPresentation.setWidth(EXCEPTION_WIDTH);
		exceptionPresentation.setHeight(15 * Math.sqrt(2.0) / 2);
		// The passed point is changed in place: 5 right of the node's right edge, with its bottom
		// at the node's top. For example, minY 100 gives y ≈ 89.39.
		p.x = getMaxX() + 5.0;
		p.y = p.y - exceptionPresentation.getHeight();

		exceptionPresentation.setLocation(p);
	}

	/**
	 * プロパティ プレゼンテーションを取得します。
	 *
	 * @return プロパティ プレゼンテーション
	 */
	protected Map getPropertyPresentations() {
		// Created lazily and in insertion order; the direct field reads in the property methods
		// rely on this call coming first.
		if (propertyPresentations == null) {
			propertyPresentations = new LinkedHashMap();

		}

		return propertyPresentations;
	}

	/**
	 * プロパティ プレゼンテーションを取得します(プロパティ名の下線表示対応)。
	 *
	 * @param localName プロパティ名(タグ付き値名)
	 */
	protected ILabelPresentation getPropertyPresentation(String localName) {
		// Called only to make sure the map exists before the field is read.
		getPropertyPresentations();

		ILabelPresentation presentation =
			(ILabelPresentation) propertyPresentations.get(localName);
		if (presentation != null) {
			return presentation;

		} else {
			// Going through the setter links the new label with the existing ones, then the stored
			// instance is read back.
			setPropertyPresentation(localName, new LabelPresentation());
			return (ILabelPresentation) propertyPresentations.get(localName);
		}
	}

	/**
	 * プロパティ プレゼンテーションを設定します。
	 *
	 * @param localName プロパティ名(タグ付き値名)
	 * @param presentation プロパティ名(タグ付き値名)に対するプレゼンテーション
	 */
	protected void setPropertyPresentation(
		String localName,
		ILabelPresentation presentation) {
		// Marks the node changed, unlinks and detaches any old label under the key, then inserts
		// and links the new one; null only removes.
		setChanged();

		getPropertyPresentations();
		// The old label is removed before the loop, so only the labels that remain are unlinked
		// from it.
		ILabelPresentation orgPresentation =
			(ILabelPresentation) propertyPresentations.remove(localName);
		if (orgPresentation != null) {
			orgPresentation.setCompositeParent(null);

			// 以前のリンクの切断
			for (Iterator iter = propertyPresentations.values().iterator();
				iter.hasNext();
				) {
				ILabelPresentation p = (ILabelPresentation) iter.next();
				if (p != orgPresentation) {
					p.removeClient(orgPresentation);
					orgPresentation.removeClient(p);
				}
			}
		}

		if (presentation != null) {
			// The label is stored before the loop, so the identity check skips pairing it with
			// itself.
			propertyPresentations.put(localName, presentation);
			presentation.setCompositeParent(this);

			// リンクの設定
			for (Iterator iter = propertyPresentations.values().iterator();
				iter.hasNext();
				) {
				ILabelPresentation p = (ILabelPresentation) iter.next();
				if (p != presentation) {
					p.addClient(presentation);
					presentation.addClient(p);
				}
			}
		}
	}

	/**
	 * プロパティ プレゼンテーションを更新します。
	 *
	 * @param key プロパティ名(タグ付き値名)
	 * @param propName プロパティを表す記号名(nullも可)
	 * @param value プロパティ値
	 */
	protected void updatePropertyPresentation(
		String key,
		String propName,
		String value) {
		setChanged();

		// Null or empty values remove the label, which also unlinks it from the others.
		if (value == null || value.length() == 0) {
			setPropertyPresentation(key, null);
		} else {
			ILabelPresentation presentation = getPropertyPresentation(key);
			// setLabel and resize run first, but the width and height are then overwritten from
			// the braced text.
			presentation.setLabel(value);
			presentation.resize();

			// ステレオタイプ型のデフォルトサイズにする
			Font font = presentation.getFont();

			// Builds "{name=value}" or "{value}"; for example, stream body "true" gives "{true}".
			StringBuilder text = new StringBuilder().append('{');
			if (propName != null) {
				text.append(propName).append('=');
			}
			text.append(value).append('}');
			String s = text.toString();

			presentation.setWidth(JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(font, s));
			presentation.setHeight(JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringHeight(font, s));
		}
	}

	/**
	 * プロパティ プレゼンテーションの位置を更新します
	 */
	protected void updatePropertyLocations() {
		// Stacks the labels below the default point, each centred on p.x; the first label's local
		// movement is copied to all of them.
		Pnt2d p = getDefaultPropertyPnt();
		if (p != null) {
			// 位置設定
			double y = 0;
			Vec2d move = null;
			Collection values = getPropertyPresentations().values();
			if (values.size() > 0) {
				ILabelPresentation p0 =
					(ILabelPresentation) values.iterator().next();
				move = p0.getLocalMovement();
			}
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				ILabelPresentation presentation = (ILabelPresentation) iter.next();
				// Example: centre x 50, start y 205, widths 40 and 60, heights 12 put the labels
				// at (30, 205) and (20, 217).
				double x = p.x - (presentation.getWidth() / 2);
				double yy = p.y + y;
				presentation.setLocation(new Pnt2d(x, yy));
				if (move != null) {
					presentation.setLocalMovement(new Vec2d(move));
				}

				y += presentation.getHeight();
			}
		}
	}

	/**
	 * プロパティ表現位置のデフォルト位置を取得します。
	 * @return デフォルト位置
	 */
	public Pnt2d getDefaultPropertyPnt() {
		Pnt2d p = null;

		// In icon notation the labels start below the stereotype text as well as 5 below the node.
		if (getNotationType() == 1 && isIconNotation()) {
			p =
				new Pnt2d(
					getCenterX(),
					getMaxY() + getStereotypesHeight() + 5);
		} else {
			// Otherwise they start 5 below the node's bottom edge, centred.
			p = new Pnt2d(getCenterX(), getMaxY() + 5);
		}

		return p;
	}

	/**
	 * 例外プレゼンテーション位置のデフォルト位置を取得します。
	 *
	 * @return デフォルト位置
	 */
	public Pnt2d getDefaultExceptionPnt() {
		// Top centre of the node; updateExceptionPresentationPoint moves it to the right edge.
		return new Pnt2d(getCenterX(), getMinY());
	}
	

	/**
	 * プレゼンテーションを移動します。
	 *
	 * @param vec 移動ベクトル
	 */
	public void move(Vec2d vec) {
		// Moves the node first so that the children are placed relative to its new bounds.
		super.move(vec);

		updatePoints();

	}

	/**
	 * モデルの変更を自身に反映します。<br>
	 *
	 * @param observable UModelElement
	 * @param obj Object
	 */
	public void update(Observable observable, Object obj) {
		// Invalid presentations ignore model notifications entirely.
		if (!isValid()) {
			return;
		}
		super.update(observable, obj);

		updatePoints();
	}

	/**
	 * モデルの変更を子プレゼンテーションに反映します。
	 */
	public void updatePoints() {
		// Skipped while resizing is suppressed.
		if (suppressResize) {
			return;
		}

		// Label contents and sizes are refreshed before locations, because the stacking uses each
		// label's width and height.
		updateOrderingPresentation();
		updateUpperBoundPresentation();
		updateControlPresentation();
		updateEffectPresentation();
		updateStreamPresentation();
		updatePropertyLocations();

		// The exception rectangle is refreshed last and depends on the node bounds, not on the
		// property labels.
		updateExceptionPresentation();
	}

	/**
	 * サイズ変更します。
	 */
	public void resize() {
		// Also skipped while resizing is suppressed or the presentation is invalid.
		if (suppressResize || !isValid()) {
			return;
		}

		// 必要であれば高さを調整
		if (doAutoResize || notationType == 2 && isValidCustomIcon()) {
			// Auto-resize and custom icons use the superclass's sizing instead of the width floor
			// below.
			super.resize();
		} else {
			// Otherwise the width is held at least as wide as the text "mm" in the node's font.
			double nameWidth
				= JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(getFont(), "mm");

			if (getWidth() < nameWidth) {
				setWidth(nameWidth);
			} else {
				// For a data flow diagram with a visible ID tag, the ID width is also reserved.
				// For example, "mm" 20, padding 10 and ID 30 mean any width up to 70 becomes 70.
				if (DataFlowDiagramChecker.isDfdDiagram(getDiagram())
						&& getIdVisibility()
						&& getIDTaggedValueForDataStore() != null) {

					if (getWidth()
							- (getW_OFFSET() * 2)
							- getIDWidthForDataStore()
							<= nameWidth) {
						setWidth(nameWidth
								+ (getW_OFFSET() * 2)
								+ getIDWidthForDataStore());
					}
				} else {

					// Otherwise a width that leaves the text "mm" no more than its own width is
					// widened to that width plus both paddings.
					if (getWidth() - (getW_OFFSET() * 2) <= nameWidth) {
						setWidth(nameWidth + (getW_OFFSET() * 2));
					}
				}
			}

			// The height only grows here and never shrinks; when it grows, the enclosing swimlane
			// is resized too.
			double _h = getDefaultHeight();
			if (_h > getHeight()) {
				setHeight(_h);
				resizeSwimlane();

			}
		}
	}

	/**
	 * ラベルに表示される「{}」込みの高さを取得します。
	 *
	 * @param addOffset 幅のオフセットを加える場合はTrue
	 * @return デフォルトの高さ
	 */
	public double getTaggedValuesHeight(boolean addOffset) {
		// Returns 0 when there is no model, no tagged values or tagged values are hidden, or when
		// no label text is produced.
		String tagValuesLabel = "";
		if (getModel() == null
				|| getModel().getTaggedValue().isEmpty()
				|| !isShowTaggedValues()) {
			return 0.0;
		}

		tagValuesLabel = getTaggedValueName(true);
		if (tagValuesLabel == null) {
			return 0.0;
		}
		return getMultiLineHeightWithOffset(
			tagValuesLabel,
			getW_OFFSET());
	}

	/**
	 * アイコン表示か否かを戻す。
	 * @return アイコン表示の場合、true
	 */
	public boolean isIconNotation() {
		UClassifier baseClass = getBaseClass();
		if (baseClass != null) {
			// A use case or subsystem base class counts as an icon only when its application
			// setting is on.
			boolean isUseCaseBaseClass = AppState.settings.getBoolean(
				"basic.seq_col.allow_usecase_base_class");
			boolean isSubsystemBaseClass = AppState.settings.getBoolean(
				"basic.seq_col.allow_subsystem_base_class");
			if (baseClass instanceof UUseCase && isUseCaseBaseClass
				|| baseClass instanceof USubsystem && isSubsystemBaseClass) {
				return true;
			}

			// Baseclassがユースケース、サブシステムの場合、true返す
			// それ以外の場合、ベースクラスのステレオタイプより、
			// アイコンを表示するかどうか決める
			String stereotypeName = baseClass.getStereotypeString();
			if (stereotypeName != null) {
				boolean isDomainIcon =
					AppState.settings.getBoolean("basic.seq_col.use_package_icon_domain_base_class");

				// Otherwise the base class's stereotype decides; "domain" counts only when the
				// domain-icon setting is on.
				if (stereotypeName.equals("interface")
					|| stereotypeName.equals("actor")
					|| stereotypeName.equals("control")
					|| stereotypeName.equals("boundary")
					|| (stereotypeName.equals("domain")
						&& isDomainIcon)
					|| stereotypeName.equals("entity")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * データストア型のIDを表すタグ付き値を戻します。
	 * @see JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation#getIDTaggedValueForDataStore()
	 */
	public UTaggedValue getIDTaggedValueForDataStore() {
		// Unlike getIDForDataStore, the model must have a classifier-in-state here; only a missing
		// base classifier yields null.
		UModelElement classifierInState = ((UObjectFlowState) getModel()).getType();
		UClassifier base = ((UClassifierInState) classifierInState).getType();
		UTaggedValue value = null;
		if (base != null) {
			 value = base.getTaggedValue("jude.dfd.id");
		}
		return value;
	}
	
	/**
	 * 表示されるステレオタイプのリストを取得します。
	 * 
	 * @return ステレオタイプのリスト
	 */
	public List getVisibleStereotypes() {
		// The base class's stereotypes, filtered through ProfileUtilities, come first, then the
		// node's own; duplicates are kept.
		List stereotypes = new ArrayList();
		UClassifier meta = getBaseClass();
		if (meta != null) {
			List meStereotypes = meta.getStereotypes();
			meStereotypes = ProfileUtilities.getStereotypes((UModelElement) meta, meStereotypes);				
			stereotypes.addAll(meStereotypes);
		}
		List stereotypes2 = model.getStereotypes();				
		stereotypes.addAll(stereotypes2);
		return stereotypes;
	}
	

    public Object clone() {
    	// The superclass copy is fixed up so that its children are new objects with links only
    	// among themselves.
    	ObjectFlowStatePresentation obj = (ObjectFlowStatePresentation) super.clone();
        
        // 例外プレゼンテーション
        if (exceptionPresentation != null) {
            // The field is cleared first so the setter does not detach whatever rectangle the
            // superclass copy carries over.
            obj.exceptionPresentation = null;
            obj.setExceptionPresentation(
                                    (IRectPresentation) exceptionPresentation.clone());
            // The cloned rectangle starts with no clients.
            obj.exceptionPresentation.removeAllClients();
        }
        
        // プロパティ プレゼンテーション
        if (propertyPresentations!=null) {
            // A new map keeps the copy from adding to or unlinking this node's labels.
            obj.propertyPresentations = new LinkedHashMap();
            for (Iterator iter = propertyPresentations.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                ILabelPresentation p = (ILabelPresentation)
                                       ((ILabelPresentation) propertyPresentations.get(key)).clone();
                // Old client links are dropped; setPropertyPresentation then links each cloned
                // label to the clones added before it, in both directions.
                p.removeAllClients();
                obj.setPropertyPresentation(key, p);
            }
        }
        
        return obj;
    }
}
