/*
 * Sizes and persists the box for a requirement element. The box has a top part (stereotypes and
 * label) and a bottom block holding "Id = ..." and "text = ..." lines whose wrapped heights come
 * from font metrics. Three visibility flags decide whether the block and each of its lines count
 * toward getDefaultHeight; each setter marks the object changed and calls resize only when the
 * value really changes. storeState and restoreState keep the flags in a Hashtable under their
 * field names, and attributesCopy and attributesEqual carry them alongside the superclass
 * attributes. With notationType 2 and a valid custom icon, the icon size takes over width and
 * height.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

public class RequirementPresentation extends ClassifierPresentation
		implements IRequirementPresentation {

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1263947610206418300L;

	// textId表示非表示のフラグ
	protected boolean requirementTextIDBlockVisibility = true;

	/**
	 * Shows the text line; it only counts toward height when requirementTextIDBlockVisibility is
	 * also true.
	 */
	protected boolean requirementTextVisibility = true;

	/**
	 * Shows the ID line; like the text flag, it only counts toward height when the block flag is
	 * also true.
	 */
	protected boolean requirementIdVisibility = true;

	/**
	 * フォントの頂点からText・IDブロックまでのオフセット
	 */
	public static final double REQUIREMENT_TEXT_ID_BLOCK_OFFSET = 30.0;

	/**
	 * Prefix joined to the requirement text before its wrapped height is measured, so the prefix
	 * itself takes width and can add lines.
	 */
	public final static String text_title = "text = ";

	/**
	 * Prefix joined to the requirement ID before measuring, in the same way as text_title.
	 */
	public final static String id_title = "Id = ";

	/**
	 * @param observable
	 *            the Observable object
	 * @param obj
	 *            null or set
	 */
	@Override
	public void update(Observable observable, Object obj) {
		// Invalid presentations ignore model changes; the superclass gets null, but this object's
		// own observers receive the original argument.
		if (isValid()) {
			super.update(observable, null);
			notifyObservers(obj);
		}
	}

	/**
	 * 幅を求める。
	 */
	@Override
	public double getDefaultWidth() {
		// The label width is clamped at zero, so a negative metric cannot shrink the box below its
		// 20-point margins.
		double lgntFromLabelWidth = Math.max(TextMetrics.getStringWidth(getNameFont(), getLabel()), 0);
		// カスタムアイコン表記
		if (notationType == 2 && isValidCustomIcon()) {
			// Custom icon notation uses the icon width alone, ignoring label and stereotype
			// widths.
			return getCustomIconWidth();
		}
		if (getStereotypeVisibility()) {
			// Ten points of margin on each side of the wider of stereotypes and label; e.g.
			// stereotypes 80 and label 60 give 10 + 80 + 10 = 100.
			return 10.0 + Math.max(getStereotypesWidth(), lgntFromLabelWidth)
					+ 10.0;
		} else {
			return 10.0 + lgntFromLabelWidth + 10.0;
		}
	}

	@Override
	public double getDefaultHeight() {
		// definesサイズ設定
		double defineHgt = getLabelHeight();
		// カスタムアイコン
		if (notationType == 2 && isValidCustomIcon()) {
			// With a custom icon, the height is the icon plus one label height, and the text/ID
			// block is not counted.
			return defineHgt + getCustomIconHeight();
		}
		double sFHight = 0;
		if (getStereotypeVisibility()) {
			// ステレオタイプ考慮
			sFHight = getStereotypesHeight();
		}

		// The top part pads stereotypes and label by 4 points above and below.
		double topSize = 4.0 + sFHight + defineHgt + 4.0;
		double bottomSize = getTextIDBlockTopOFFSET() + getRequirementIdHeight()
				+ getRequirementTextHeight() + getTextIDBlockButtomOFFSET();
		// Example: top 4 + 0 + 16 + 4 = 24 and bottom 4 + 16 + 32 + 4 = 56 give 80, unless
		// getMinHeight is larger.
		return Math.max(topSize + bottomSize, getMinHeight());
	}

	@Override
	public Rectangle2d getTextScrollRect() {
		return getBoundsRect();
	}

	public double getTextIDBlockTopOFFSET() {
		// A hidden block contributes no padding, so together with the zero line heights it adds
		// nothing to getDefaultHeight.
		if (!requirementTextIDBlockVisibility) {
			return 0.0;
		}

		return 4.0;
	}

	public double getTextIDBlockButtomOFFSET() {
		if (!requirementTextIDBlockVisibility) {
			return 0.0;
		}

		return 4.0;
	}

	/**
	 * @return ID部分の高さ.
	 */
	public double getRequirementIdHeight() {

		double idHeight = 0.0;
		// The ID is read from the model even when hidden; only the measurement depends on the
		// flags.
		String id = ERModelUtils.getRequirementID(getModel());
		if (requirementTextIDBlockVisibility && requirementIdVisibility) {
			// Wraps at the box width minus 20, the same 10-point side margins that getDefaultWidth
			// adds.
			idHeight = TextMetrics.getWrappedStringHeight(getFont(), id_title + id, getRequirementIdWrapWidht(), 0.0);
		}

		return idHeight;
	}

	public double getRequirementIdWrapWidht() {
		// Example: a width of 120 wraps the ID text at 100.
		return getWidth() - 20.0;
	}

	/**
	 * @return Text部分の高さ.
	 */
	public double getRequirementTextHeight() {
		double textHeight = 0.0;
		String text = ERModelUtils.getRequirementText(getModel());
		if (requirementTextIDBlockVisibility && requirementTextVisibility) {
			textHeight = TextMetrics.getWrappedStringHeight(getFont(), text_title + text, getRequirementTextWrapWidht(),
					0.0);
		}
		return textHeight;
	}

	public double getRequirementTextWrapWidht() {
		return getWidth() - 20.0;
	}

	/**
	 * 状態を復帰する.
	 */
	@Override
	public void restoreState(Hashtable hash) {
		// Each key is optional: a missing entry leaves the current value, so a state saved without
		// these keys keeps the defaults of true.
		setChanged();
		Object rtn = null;

		rtn = hash.get("requirementTextIDBlockVisibility");
		if (rtn != null) {
			// The cast expects the Boolean that storeState autoboxes under the same key.
			requirementTextIDBlockVisibility = ((Boolean) rtn).booleanValue();
		}

		rtn = hash.get("requirementTextVisibility");
		if (rtn != null) {
			requirementTextVisibility = ((Boolean) rtn).booleanValue();
		}

		rtn = hash.get("requirementIdVisibility");
		if (rtn != null) {
			requirementIdVisibility = ((Boolean) rtn).booleanValue();
		}

		// The superclass state is restored after this class's flags.
		super.restoreState(hash);
	}

	/* ***** hashtableによる制御 ***** */

	/**
	 * 状態を記録する。
	 * 
	 * @param hash
	 *            valueを入れるhashtable。
	 */
	@Override
	public void storeState(Hashtable hash) {
		// The keys are the field names and must match those read in restoreState.
		hash.put("requirementTextIDBlockVisibility", requirementTextIDBlockVisibility);
		hash.put("requirementTextVisibility", requirementTextVisibility);
		hash.put("requirementIdVisibility", requirementIdVisibility);
		super.storeState(hash);
	}

	@Override
	public boolean isRequirementTextIDBlockVisible() {
		return requirementTextIDBlockVisibility;
	}

	/**
	 * TextID表示
	 */
	@Override
	public void setRequirementTextIDBlockVisibility(boolean v) {
		// Setting the same value does nothing: no change mark and no resize.
		if (requirementTextIDBlockVisibility != v) {
			setChanged();
			requirementTextIDBlockVisibility = v;
			// resizeメソッド呼び出し
			resize();
		}
	}

	@Override
	public boolean isRequirementTextVisible() {
		return requirementTextVisibility;
	}

	@Override
	public void setRequirementTextVisibility(boolean v) {
		if (requirementTextVisibility != v) {
			setChanged();
			requirementTextVisibility = v;
			// resizeメソッド呼び出し
			resize();
		}
	}

	@Override
	public boolean isRequirementIdVisible() {
		return requirementIdVisibility;
	}

	@Override
	public void setRequirementIdVisibility(boolean v) {
		if (requirementIdVisibility != v) {
			setChanged();
			requirementIdVisibility = v;
			// resizeメソッド呼び出し
			resize();
		}
	}

	@Override
	public List getFontColorSubItems() {
		List list = new ArrayList();
		// Gives the text and ID tagged values as separate font-colour targets; absent tags are
		// skipped, so the list holds zero to two entries.
		UTaggedValue textTag = model.getTaggedValue("jude.require.text");
		if (textTag != null) {
			list.add(textTag);
		}
		UTaggedValue idTag = model.getTaggedValue("jude.require.id");
		if (idTag != null) {
			list.add(idTag);
		}
		return list;
	}

	/**
	 * 属性値をコピーする。
	 * 
	 * @param src
	 *            the UPresentation
	 */
	@Override
	public void attributesCopy(UPresentation src) {
		// The superclass attributes are copied for any source, but the three flags are copied only
		// from another RequirementPresentation.
		super.attributesCopy(src);
		if (!(src instanceof RequirementPresentation)) {
			return;
		}
		requirementTextIDBlockVisibility = ((RequirementPresentation) src).requirementTextIDBlockVisibility;
		requirementTextVisibility = ((RequirementPresentation) src).requirementTextVisibility;
		requirementIdVisibility = ((RequirementPresentation) src).requirementIdVisibility;
	}

	/**
	 * 属性値の等価性を判断する。
	 * 
	 * @param obj
	 *            the UPresentation
	 * @return true/false.
	 */
	@Override
	public boolean attributesEqual(UPresentation obj) {
		// Any other presentation type is unequal before the superclass comparison runs.
		if (!(obj instanceof RequirementPresentation)) {
			return false;
		}
		RequirementPresentation pre = (RequirementPresentation) obj;
		if (requirementTextIDBlockVisibility != pre.requirementTextIDBlockVisibility) {
			return false;
		}
		if (requirementTextVisibility != pre.requirementTextVisibility) {
			return false;
		}
		if (requirementIdVisibility != pre.requirementIdVisibility) {
			return false;
		}
		return super.attributesEqual(pre);
	}

	@Override
	public double getMinAlignSizeUpHeight() {
		if (notationType == 2 && isValidCustomIcon()) {
			// Custom icon notation uses a fixed minimum of 35 for alignment resizing in place of
			// getMinHeight.
			return 35.0;
		}
		return getMinHeight();
	}

	@Override
	public double getMinAlignSizeDownHeight() {
		if (notationType == 2 && isValidCustomIcon()) {
			return 35.0;
		}
		return getMinHeight();
	}

	@Override
	public boolean isLegalParent(IJomtPresentation parent) {
		// Only a package presentation is accepted as a parent.
		if (parent instanceof IPackagePresentation) {
			return true;
		}
		return false;
	}
}
