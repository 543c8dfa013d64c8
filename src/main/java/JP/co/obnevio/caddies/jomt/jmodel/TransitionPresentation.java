/*
 * Shows a state transition line whose model is a UTransition and adds an optional weight label as
 * a composite child. The weight comes from a tagged value of the transition. Its label is placed
 * centred above the line's middle point and is refreshed on every point update unless updates are
 * suppressed. While a weight is shown, the stereotype origin is raised above it. Undo state and
 * clones hold their own copy of the weight label.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * 状態遷移線のプレゼンテーションクラス
 * 
 */
public class TransitionPresentation extends BinaryRelationPresentation implements ITransitionPresentation {

	/** serialVersionUID */
	static final long serialVersionUID = 282392447573938866L;

	/** 重みを表す文字列のプレゼンテーション */
	protected ILabelPresentation weightPresentation;

	/**
	 * 引数で指定される素材がこのプレゼンテーションに適正かチェックします。
	 * 
	 * @param modelElement 素材
	 * @return 適正な素材ならtrue
	 */
	public boolean isValidModel(UModelElement modelElement) {
		// The model must be a UTransition and also pass the parent's checks.
		if (modelElement instanceof UTransition && super.isValidModel(modelElement)) {
			return true;
		}
		return false;
	}

	/**
	 * 状態遷移線がオブジェクトフローかを取得します。
	 * 
	 * @return 状態遷移線がオブジェクトフローか
	 */
	public boolean isObjectFlow() {
		// Assumes the model is a UTransition. The transition counts as an object flow when either
		// end is a UObjectFlowState.
		UTransition transition = (UTransition)model;

		if (!(transition.getSource() instanceof UObjectFlowState) && !(transition.getTarget() instanceof UObjectFlowState))
			return false;
		return true;
  }
    
	/**
	 * バウンディングボックスを返します。
	 * 重みラベルも考慮した矩形となります。
	 * 
	 * @return バウンディングボックス
	 */
	public Rectangle2d getBoundsRect() {
		Rectangle2d rect = super.getBoundsRect();

		// An empty weight label does not enlarge the bounds.
		if (weightPresentation != null && !weightPresentation.getLabel().equals(""))
			rect.add(weightPresentation.getBoundsRect());

		return rect;
	}

	/**
	 * 重みを表す文字列のプレゼンテーションを取得します。
	 * nullの場合は、新規に作成して取得します。
	 * 
	 * @return 重みを表す文字列のプレゼンテーション
	 */
	public ILabelPresentation getWeightPresentation() {
		// Created lazily, so this method never returns null. The new label is registered through
		// setWeightPresentation, which flags a change.
		if (weightPresentation == null) {
			setWeightPresentation(new LabelPresentation());
		}
		return weightPresentation;
	}

	/**
	 * 重みを表す文字列のプレゼンテーションを設定します。
	 * 
	 * @param presentation 重みを表す文字列のプレゼンテーション
	 */
	public void setWeightPresentation(ILabelPresentation presentation) {
		setChanged();

		// Detaches the old label first. A null argument is not allowed, since setCompositeParent
		// is called on it.
		if (weightPresentation != null)
			weightPresentation.setCompositeParent(null);

		this.weightPresentation = presentation;
		weightPresentation.setCompositeParent(this);
	}

	/**
	 * 重みを表す文字列のプレゼンテーションを更新します。
	 */
	public void updateWeightPresentation() {
		// Does nothing until the weight label exists, and it is created only by
		// getWeightPresentation.
		if (weightPresentation == null) {
			return;
		}

		setChanged();

		UTaggedValue tag = getWeight();
		Pnt2d weightPresentationPnt = getDefaultWeightPnt();

		// With no tag, the label is cleared and its local movement is reset to zero. With a tag
		// but no middle point, the label is left unchanged.
		if (tag == null) {
			weightPresentation.setLabel("");
			weightPresentation.resize();
			weightPresentation.setLocalMovement(new Vec2d());
		} else if (weightPresentationPnt != null) {
			String value = tag.getValue().getBody();

			weightPresentation.setLabel(value);
			weightPresentation.resize();

			Font font = weightPresentation.getFont();
			String label = "{weight=" + value + "}";
			// The size is measured from the "{weight=value}" form, not from the label text that
			// was just set.
			weightPresentation.setWidth(TextMetrics.stringWidthOf(font, label));
			weightPresentation.setHeight(TextMetrics.stringHeightOf(font, label));

			// Centred horizontally on the point, with the bottom edge on it. A point of (100,50)
			// and a 60x12 size give (70,38).
			double x = weightPresentationPnt.x - weightPresentation.getWidth() / 2;
			double y = weightPresentationPnt.y - weightPresentation.getHeight();

			weightPresentation.setLocation(new Pnt2d(x, y));
		}
	}

	/**
	 * デフォルトのステレオタイプ原点を取得します。
	 * 
	 * @return デフォルトのステレオタイプ原点
	 */
	public Pnt2d getDefaultStereotypePnt() {
		// While a weight is shown, the stereotype origin sits one weight-label height above the
		// weight origin.
		if (weightPresentation != null) {
			String name = weightPresentation.getLabel();
			if (name != null && name.length() > 0) {
				Pnt2d pnt = getDefaultWeightPnt();
				pnt.y -= weightPresentation.getHeight();
				return pnt;
			}
		}
		return super.getDefaultStereotypePnt();
	}

	/**
	 * デフォルトの重みを表す文字列のプレゼンテーションの原点を取得します。
	 * 
	 * @return デフォルトの重みを表す文字列のプレゼンテーションの原点
	 */
	public Pnt2d getDefaultWeightPnt() {
		// The middle point is lifted by 4.5; null means there is no middle point yet.
		Pnt2d pnt = getMiddlePnt();
		if (pnt == null) {
			return null;
		}
		pnt.y -= 4.5;
		return pnt;
	}

	/**
	 * 重みを取得する。
	 * 
	 * @return 重み
	 */
	public UTaggedValue getWeight() {
		// null means the transition has no weight, and updateWeightPresentation then clears the
		// label.
		return ERModelUtils.getActivityEdgeWeight((UTransition)model);
	}

	/**
	 * 情報が更新された時の処理です。
	 * 
	 * @param o the Observable object.
	 * @param arg An argument passed to the <code>notifyObservers</code> method.
	 */
	public void update(Observable o, Object arg) {
		// Ignored while invalid. Observers receive null, not the original arg.
		if (isValid()) {
			super.update(o, null);
			notifyObservers(null);
		}
	}

	/**
	 * 始点と終点を更新します。
	 */
	public void updatePoints() {
		// The parent updates the end points first, so the middle point is current when the weight
		// label is placed.
		super.updatePoints();
		if (!isSuppressUpdate()) {
			updateWeightPresentation();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 図間・Undo用
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * このオブジェクトの状態を保存します。
	 * 
	 * @param state 状態
	 */
	public void storeState(Hashtable state) {
		// Stored as a clone so later edits don't alter the saved state.
		if (weightPresentation != null)
			state.put("weightPresentation", ((LabelPresentation)weightPresentation).clone());
		super.storeState(state);
	}

	/**
	 * このオブジェクトの状態を元に戻します。
	 * 
	 * @param state 状態
	 */
	public void restoreState(Hashtable state) {
		setChanged();
		Object obj = state.get("weightPresentation");
		// Values that are not labels are skipped; the stored clone itself becomes the weight
		// label.
		if (obj != null && obj instanceof ILabelPresentation) {
			weightPresentation = (ILabelPresentation)obj;
			weightPresentation.setCompositeParent(this);
		}
		super.restoreState(state);
	}

	/**
	 * このオブジェクトのクローンを作成します。
	 * 
	 * @return このオブジェクトのクローン
	 */
	public Object clone() {
		TransitionPresentation clone = (TransitionPresentation)super.clone();

		if (weightPresentation != null) {
			// Same pattern as the label handling in clone elsewhere: the field is cleared so the
			// original's label is not detached, and the copy's clients are removed.
			clone.weightPresentation = null;
			clone.setWeightPresentation((ILabelPresentation)((LabelPresentation)weightPresentation).clone());
			clone.weightPresentation.removeAllClients();
		}
		return clone;
	}

	/**
	 * このオブジェクトの文字列表現を返します。
	 * 
	 * @return このオブジェクトの文字列表現
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[Transition,");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}

	public Font getNameFont() {
		// Always the default text font, whatever the styles say.
		return TextMetrics.getDefaultFont();
	}

	public boolean isSupportedStyleKey(String key) {
		// Adds the line type and arrow type keys to the parent's keys.
		if (key.equals("line.type") || key.equals("line.arrow.type")) {
			return true;
		}
		return super.isSupportedStyleKey(key);
	}
	
	/**
	 * 名前を返します。データフローの場合は中括弧を除いた名前を返します。
	 */
	public String getName() {
		// For data flows the curly brackets are removed from the display text.
		if (model instanceof UTransition && ERModelUtils.isDataFlow((UTransition)model)) {
			return JomtUtilities.removeMiddleBracket(AliasResolver.getDisplayText((Object)model));
		} else {
			return AliasResolver.getDisplayText((Object)model);
		}
	}
}
