/*
 * Sizes a simple state box and supplies its text. The name sits on top, with one line below for
 * each entry, do and exit action and for each internal transition. getAllActionInfos builds
 * [event, guard, action] triples, getDummyDrawingActionStr formats one triple, and getNumOfAction
 * gives the line count that getDefaultHeight uses. Tagged values appear only when
 * isShowTaggedValues is true; tool-specific tags and those with a style-map key matching their tag
 * are left out, and the rest are joined into a braced string used for tag height and width.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 単純状態の具体的表示を表すPresentationクラス．<br>
 */
public class SimpleStatePresentation extends StatePresentation
		implements ISimpleStatePresentation {
	/**
	 * @see java.io.Serializable
	 */
	static final long serialVersionUID = -1104792225784671574L;
	/** 名前部分のオフセット */
	public static final double NAME_TOP_OFFSET = 5.0;
	/** 名前部分オフセット(下) */
	public static final double NAME_BOTTOM_OFFSET = 3.0;
	/** アクション部の上オフセット (名前との余白) */
	public static final double ACTION_TOP_OFFSET = 3.0;
	/** アクション部の下オフセット (余白) */
	public static final double ACTION_BOTTOM_OFFSET = 4.0;

	/** アクション行間のオフセット */
	public static final double LINE_OFFSET = 0.0;

	/**
	 * @return USimpleState.
	 */
	@Override
	public USimpleState getSimpleState() {
		// The cast relies on the model having passed isValidModel as a USimpleState.
		return (USimpleState) getModel();
	}

	/**
	 * ISimpleStatePresentationとして正しいmがモデルとしてセットされている時，trueを返す．<br>
	 * 
	 * @param m
	 *            対象モデル
	 * @return ISimpleStatePresentationとして正しいときtrue
	 */
	@Override
	public boolean isValidModel(UModelElement m) {
		return m instanceof USimpleState && super.isValidModel(m);
	}

	@Override
	public double getMinWidth() {
		return 90.0;
	}

	/**
	 * @return double
	 */
	@Override
	public double getMinHeight() {
		return 40.0;
	}

	/**
	 * 名前とアクション部の最大幅からデフォルト幅を求める。
	 * 
	 * @return double
	 */
	@Override
	public double getDefaultWidth() {
		double nameWidth = 0.0;
		nameWidth = TextMetrics.getStringWidth(getFont(), getLabel());
		// Example: label 50 and widest stereotype 70 give 10 + 70 + 10 = 90, which is then at
		// least getMinWidth (90).
		return Math.max(10.0 + Math.max(getActionMaxWidth(), nameWidth) + 10.0, getMinWidth());
	}

	protected double getWOffset() {
		return 10.0;
	}

	/**
	 * ステレオタイプ文字列の幅からアクション部の幅を求める
	 * 
	 * @return double
	 */
	@Override
	public double getActionMaxWidth() {
		// Despite its name, only stereotype strings are measured here; the action lines do not
		// widen the box.
		if (!stereotypeVisibility) {
			return 0;
		}
		List stereotypes = getVisibleStereotypes();
		double maxWidth = 0;
		double worksWidth = 0;
		for (int i = 0; i < stereotypes.size(); i++) {
			UStereotype stereotype = (UStereotype) stereotypes.get(i);
			// Each stereotype is measured in its drawn form, e.g. a stereotype named foo is
			// measured as "<<foo>>".
			String worksStereotype = "<<" + stereotype.getNameString() + ">>";
			worksWidth = TextMetrics.getStringWidth(getFont(), worksStereotype);
			if (worksWidth > maxWidth) {
				maxWidth = worksWidth;
			}
		}
		return maxWidth;
	}

	/**
	 * 表示非表示を含むアクション情報を取得する。 (Elem[1],Elem[2],Elem[3])
	 * 
	 * @return List
	 */
	@Override
	public List getAllActionInfos() {
		// The entry, do and exit triples come first, followed by internal transitions in the
		// model's order.
		UState us = (USimpleState) this.model;
		List actions = new ArrayList(1);
		// Entry Exit Doを得る。
		createEntryExitDoActionInfos(us, actions);

		List rts = us.getInternalTransition();
		for (int i = 0; i < rts.size(); i++) {
			String[] elem = new String[3];
			UTransition t = (UTransition) rts.get(i);
			// A missing trigger, guard or effect becomes an empty string, so no element of a
			// triple is null.
			if (t.getTrigger() != null) {
				elem[0] = t.getTrigger().getNameString();
			} else {
				elem[0] = "";
			}
			if (t.getGuard() != null) {
				elem[1] = t.getGuard().getNameString();
			} else {
				elem[1] = "";
			}
			if (t.getEffect() != null) {
				elem[2] = t.getEffect().getNameString();
			} else {
				elem[2] = "";
			}
			actions.add(elem);
		}
		// Callers get a read-only view and cannot add lines.
		return Collections.unmodifiableList(actions);
	}

	/**
	 * Adds triples in the order entry, do, exit, each with an empty guard and the action name in
	 * the third slot.
	 */
	private static void createEntryExitDoActionInfos(UState us, List list) {
		if (us.getEntry() != null) {
			String[] elem = new String[3];
			elem[0] = "entry";
			elem[1] = "";
			elem[2] = us.getEntry().getNameString();
			list.add(elem);
		}

		if (us.getDoActivity() != null) {
			String[] elem = new String[3];
			elem[0] = "do";
			elem[1] = "";
			elem[2] = us.getDoActivity().getNameString();
			list.add(elem);
		}

		if (us.getExit() != null) {
			String[] elem = new String[3];
			elem[0] = "exit";
			elem[1] = "";
			elem[2] = us.getExit().getNameString();
			list.add(elem);
		}
	}

	/**
	 * アクション情報から "イベント [ガード] / アクション" 形式の文字列を作る。
	 * 
	 * @param list
	 * @return
	 */
	public static String getDummyDrawingActionStr(String[] list) {
		// Example: {"e","g","a"} gives "e [g] / a" and {"entry","","x"} gives "entry / x"; a null
		// or empty guard or action is omitted.
		String e = list[0];
		String g = list[1];
		String a = list[2];
		StringBuilder str = new StringBuilder();
		if (e != null) {
			str.append(e);
		}

		if (!(g == null || g.equals(""))) {
			str.append(" [");
			str.append(g);
			str.append("]");
		}

		if (!(a == null || a.equals(""))) {
			str.append(" / ");
			str.append(a);
		}

		return str.toString();
	}

	/**
	 * @return double
	 */
	@Override
	public double getDefaultHeight() {
		// nameの設定
		double eHgt = TextMetrics.getStringHeight(getFont(), getName());
		// eHgt is reused below as the height of every action line.
		double nameHgt = eHgt;
		nameHgt = NAME_TOP_OFFSET + nameHgt + NAME_BOTTOM_OFFSET;

		double line = LINE_OFFSET;
		// アクション部の計算
		double actionHgt = ACTION_TOP_OFFSET;
		int count = getNumOfAction();
		if (count > 0) {
			// Example: eHgt 12, three actions and LINE_OFFSET 0 give 3 + 36 = 39, so the height is
			// (5 + 12 + 3) + (39 + 4) = 63.
			actionHgt += (eHgt + line) * count - line;
		}
		double hgt = nameHgt + (actionHgt + ACTION_BOTTOM_OFFSET);
		return Math.max(hgt, getMinHeight());
	}

	/**
	 * アクションと内部遷移の数
	 * 
	 * @return
	 */
	@Override
	public int getNumOfAction() {
		// Counts the same items that getAllActionInfos lists, so the height matches the number of
		// lines.
		USimpleState state = (USimpleState) getModel();
		int count = 0;

		// エントリー、エグジットの数
		if (state.getEntry() != null) {
			count = count + 1;
		}
		if (state.getExit() != null) {
			count = count + 1;
		}
		if (state.getDoActivity() != null) {
			count = count + 1;
		}

		// 内部遷移の数
		count = count + state.getInternalTransition().size();
		return count;
	}

	@Override
	public void resize() {
		if (suppressResize) {
			return;
		}
		if (!isValid()) {
			return;
		}

		// Auto-resize and custom icon notation use the superclass sizing instead.
		if (doAutoResize || (notationType == 2 && isValidCustomIcon())) {
			super.resize();
			return;
		}

		double defaultHeight; // y
		defaultHeight = getDefaultHeight();
		// Height only grows here and never shrinks below what the user set; the enclosing swimlane
		// is resized after a change.
		if (defaultHeight > this.getHeight()) {
			this.setHeight(defaultHeight);
			// Swimlane内部の自リサイズ
			resizeSwimlane();
		}
		// The width never goes below the width of "mm" in the current font.
		double mmLeng = TextMetrics.getStringWidth(getFont(), "mm");
		if (this.getWidth() < mmLeng) {
			this.setWidth(mmLeng);
		}

	}

	@Override
	public String getTaggedValueName(boolean br) {
		List list = getShowTaggedValue();
		String tagName = null;
		if (br) {
			// With br true, each entry after a comma starts a new line.
			tagName = createTaggedValueNameString(list, "\n");
		} else {
			tagName = createTaggedValueNameString(list, "");
		}

		return tagName;
	}

	// ツール固有のもの以外のタグ付き値を返す
	private List getShowTaggedValue() {
		List allList = model.getTaggedValue();
		List nameValues = new ArrayList();

		for (int i = 0; i < allList.size(); i++) {
			UTaggedValue tagValue = (UTaggedValue) allList.get(i);
			// Tags named as tool-specific are never shown.
			if (PresentationUtil.isInvalidateTaggedValue(tagValue.getTag().getName())) {
				// ツールに固有の属性値の場合は表示に否
				continue;
			}
			nameValues.add(tagValue);
		}
		return nameValues;
	}

	private String createTaggedValueNameString(List list, String br) {
		String tagName = "";
		for (int i = 0; i < list.size(); i++) {
			UTaggedValue tagValue = (UTaggedValue) list.get(i);
			if (isHidenTaggedValue(tagValue)) {
				continue;
			}
			// Each entry is written as tag=value, and entries are joined by a comma followed by
			// br.
			String s = tagValue.getTag() + "=" + tagValue.getValue();
			if (tagName.equals("")) {
				tagName += s;
			} else {
				if (!tagName.equals(s)) {
					tagName += ',' + br + s;
				}
			}
		}
		// Returns null when nothing is shown; the height and width methods treat null as zero
		// size.
		if (tagName.equals("")) {
			return null;
		}
		// Example: tags a=1 and b=2 with br "" give "{a=1,b=2}".
		tagName = "{" + tagName + "}";
		return tagName;
	}

	/**
	 * タグ付き値のタグ名をキーとしてスタイルに設定または削除する。
	 * 
	 * @param tagValue
	 * @param show
	 */
	@Override
	public void setTaggedValueVisibility(UTaggedValue tagValue, boolean show) {
		if (true == show) {
			// Passing true stores the tag's string form as a style key with value "true"; passing
			// false removes that key.
			addStyleMap(tagValue.getTag().toString(), "true");
		} else {
			removeStyleMap(tagValue.getTag().toString());
		}
	}

	/**
	 * 隠された状態のタグ付き値をListで返す。
	 * 
	 * @return List
	 */
	@Override
	public List getHideTaggedValues() {
		List allList = getModel().getTaggedValue();
		// With no style map, no tagged value counts as hidden.
		if (getStyleMap() == null) {
			return new ArrayList();
		}

		List hideList = new ArrayList();
		for (Iterator iter = allList.iterator(); iter.hasNext();) {
			UTaggedValue tagV = (UTaggedValue) iter.next();
			// A tagged value is listed when its tag's string form is a key in the style map.
			if (getStyleMap().containsKey(tagV.getTag().toString())) {
				hideList.add(tagV);
			}
		}

		return hideList;
	}

	@Override
	public boolean isShowTaggedValues() {
		// Shown only when the global diagram setting is on and the style map holds
		// "jude.hidetaggedvalue" equal to "true".
		if (!PresentationUtil.isShowTaggedValueOnDiagram() || getStyleMap() == null
				|| getStyleMapFromKey("jude.hidetaggedvalue") == null) {
			return false;
		}
		return getStyleMapFromKey("jude.hidetaggedvalue").equals("true");
	}

	@Override
	public void setShowTaggedValues(boolean isDisable) {
		// Stores the flag as "true" or "false" under the key that isShowTaggedValues reads.
		addStyleMap("jude.hidetaggedvalue", String.valueOf(isDisable));
	}

	/**
	 * 指定したタグ付き値が隠された状態かどうかを返す。
	 * 
	 * @param tagValue
	 * @return boolean
	 */
	@Override
	public boolean isHidenTaggedValue(UTaggedValue tagValue) {
		// Rebuilds the hidden list on every call, so each check scans all tagged values.
		return getHideTaggedValues().contains(tagValue);
	}

	@Override
	public double getTaggedValuesHeight(boolean br) {
		String tagString = "";
		// Zero when there is no model, no tagged values, or display is off.
		if (getModel() == null || getModel().getTaggedValue().isEmpty() || !isShowTaggedValues()) {
			return 0;
		}
		String tagName = getTaggedValueName(br);

		if (tagName == null) {
			return 0;
		}

		// Wraps within the box width minus 10 points on each side.
		double height = getMultiLineHeightWithOffset(tagName, 10.0);
		return height;
	}

	protected double getMultiLineHeightWithOffset(String multiline, double x_offset) {
		double width = getWidth() - x_offset * 2;
		double height = TextMetrics.getWrappedStringHeight(getFont(), multiline, width, 0);
		return height;
	}

	@Override
	public double getTaggedValuesWidth(boolean br) {
		String tagString = "";

		if (getModel() == null || getModel().getTaggedValue().isEmpty() || !isShowTaggedValues()) {
			return 0;
		}

		String taggedValueName = getTaggedValueName(br);
		if (taggedValueName == null) {
			return 0;
		}

		// Width is always measured on the line-broken form, so the widest single entry decides it
		// whatever br is.
		double width = TextMetrics.getMultiLineStringWidth(getFont(), getTaggedValueName(true));
		return width;
	}
}
