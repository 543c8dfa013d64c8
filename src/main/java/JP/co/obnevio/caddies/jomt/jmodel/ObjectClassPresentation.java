/*
 * Models the diagram shape of a UObject instance. It builds the name and type label from the
 * instance and its first classifier, and derives default and minimum sizes from the notation type,
 * the stereotypes and the attribute-link rows. Visibility flags are shared state that the sizing
 * code reads. Setters mark the Observable changed and then call resize(), which grows the shape to
 * fit and resizes a label-presentation container. The flags persist through
 * storeState/restoreState and through serialization, where writeObject copies the look-and-feel
 * cache fields back first and readObject converts the legacy icon flag into notationType 1.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * The presentation of the object's class.
 *
 */
public class ObjectClassPresentation extends InstancePresentation implements
		IObjectClassPresentation {

	/**
	 * serialVersionUID<br>
	 */
	static final long serialVersionUID = -5875396673926373358L;

	/**
	 * 属性行の間隔オフセット<br>
	 */
	public static final double LINE_OFFSET = 0.0;

	/**
	 * 名前と表の間の上部マージン<br>
	 */
	public static final double ATTR_BT_OFFSET = 4.0;

	/**
	 * 名前と表の間の下部マージン<br>
	 */
	public static final double ATTR_BB_OFFSET = 4.0;

	/**
	 * 名前の上部マージン<br>
	 */
	public static final double NAME_TOP_OFFSET = 4.0;

	/**
	 * 名前の下部マージン<br>
	 */
	public static final double NAME_BOTTOM_OFFSET = 4.0;

	/**
	 * 型表示可否<br>
	 */
	protected boolean classifierVisibility;

	/**
	 * 名前表示可否<br>
	 */
	protected boolean nameVisibility;

	/**
	 * 属性の値表示可否<br>
	 */
	protected boolean valueVisibility;

	/**
	 * 属性の全表示可否<br>
	 */
	protected boolean allAttributeVisibility;

	/**
	 * 属性未設定表示可否<br>
	 */
	protected boolean noValueAttributeVisibility;

	/**
	 * アクティブ可否<br>
	 */
	protected boolean isActive;

	/**
	 * アイコンで表示可否<br>
	 */
	private boolean iconNotation;

	/** 境界からのリサイズ判定用マージン */
	public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15;
	/**
	 * Horizontal margin kept between this shape and the container's left and right edges by
	 * getMaxResizeLeftWidth and getMaxResizeRightWidth.
	 */
	public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15;

	/**
	 * オブジェクトのコンストラクタ
	 *
	 */
	public ObjectClassPresentation() {
		// Every display flag starts on and the object starts inactive; the size starts at the
		// overridable minimums, 40 by 30 here.
		classifierVisibility = true;
		nameVisibility = true;
		valueVisibility = true;
		allAttributeVisibility = true;
		noValueAttributeVisibility = true;
		isActive = false;
		setWidth(getMinWidth());
		setHeight(getMinHeight());
	}

	/*
	 * メソッドオーバーライド。
	 */
	public boolean isValidModel(UModelElement model) {
		// Both tests must pass: a UObject that the superclass would reject is still refused.
		if (model instanceof UObject && super.isValidModel(model)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * メソッドオーバーライド。
	 */
	public String getLabel() {
		// Starts empty, so a hidden name leaves only the type part, for example " : Order", while
		// a shown name "o1" gives "o1 : Order".
		String label = "";

		if (getInstanceNameVisibility()) {
			label = AliasResolver.resolveDisplayText(getModel(), false);
		}

		UObject modelObject = (UObject) getModel();
		if (modelObject != null) {
			// Only the first classifier contributes to the label; any others are ignored.
			List allClassifiers = modelObject.getAllClassifiers();
			if (allClassifiers != null && allClassifiers.size() != 0) {

				if (getInstanceTypeVisibility()) {
					Object classifier = allClassifiers.get(0);
					if (classifier != null) {
						label = label + " : "
								+ AliasResolver.resolveDisplayText(classifier, false);
					}
				}
			}
		}

		return label;
	}

	/**
	 * Unlike getLabel, uses raw name strings instead of alias display text and ignores both
	 * visibility flags.
	 */
	public String getSelectedString() {
		String selectedString = "";
		UObject modelObject = (UObject) getModel();
		if (modelObject != null) {
			selectedString = modelObject.getNameString();
			List allClassifiers = modelObject.getAllClassifiers();

			if (allClassifiers != null && allClassifiers.size() != 0) {
				UClassifier classifier = (UClassifier) allClassifiers.get(0);
				if (classifier != null) {
					selectedString = selectedString + " : "
							+ classifier.getNameString();
				}
			}
		}
		return selectedString;
	}

	/*
	 * メソッドオーバーライド。
	 */
	public String getLabelForDBTest() {
		// Returns the stored label field as it stands, without recomputing it through getLabel().
		return label;
	}

	/**
	 * オブジェクトのClassifierを取得する
	 *
	 * @return UClassifier　オブジェクトのClassifier
	 */
	public UClassifier getBaseClass() {

		// The model must be set: getAllClassifiers is called on it with no null check; the result
		// is null when the first classifier is not a UClassifier.
		UObject modelObject = (UObject) getModel();
		List allClassifiers = modelObject.getAllClassifiers();
		if (allClassifiers != null && allClassifiers.size() != 0) {

			Object classifier = allClassifiers.get(0);
			if (classifier instanceof UClassifier) {
				return (UClassifier) classifier;
			}
		}
		return null;
	}

	/**
	 * Classifierに接続される「Stereotype」を取得する
	 *
	 * @return UStereotype Classifierに接続される「Stereotype」
	 */
	public UStereotype getStereotypeModel() {
		// Yields null both when there is no base class and when the base class has no stereotype.
		UClassifier modelClassifier = getBaseClass();
		if (modelClassifier != null) {
			return modelClassifier.getStereotype();
		} else {
			return null;
		}
	}

	/**
	 * 表示するステレオタイプの一覧を返す<br>
	 *
	 * @return 表示するステレオタイプリスト
	 */
	public List getStereotypes() {

		return ClassifierUtil.getDisplayStereotypes(getBaseClass());
	}

	/**
	 * オブジェクトの最小幅を取得する。
	 *
	 * @return double　オブジェクトの最小幅
	 */
	public double getMinWidth() {
		return 40;
	}

	/**
	 * オブジェクトの最小高さを取得する。
	 *
	 * @return double　オブジェクトの最小高さ
	 */
	public double getMinHeight() {

		return 30;
	}

	/**
	 * オブジェクトのデフォルト幅を取得する。
	 *
	 * @return double　オブジェクトのデフォルト幅
	 */
	public double getDefaultWidth() {
		// With a valid custom icon (notationType 2) the width never drops below the current width.
		// Otherwise it is the superclass default plus 10 on each side, widened by the icon, the
		// stereotypes plus 20 and the attribute rows plus 20. For example, a super default of 60
		// gives 80, and a widest row of 90 raises it to 110.
		double width = getWidth();
		if (notationType == 2 && isValidCustomIcon()) {
			width = Math.max(width, getCustomIconWidth());
		} else {
			// 名前表示のみの場合名前のみから幅を計算
			width = 10.0 + super.getDefaultWidth()
					+ 10.0;
			if (getBaseClass() != null) {
				if (notationType == 1
						// ClassifierIcon表示が可能な種類場合
						&& ClassifierUtil.canBeIcon(getBaseClass())) {
					width = Math.max(ClassifierUtil.getIconWidth(
							getBaseClass()) , width);
				}

				if (stereotypeVisibility) {
					// ステレオタイプ表示時はステレオタイプから幅を計算
					width = Math.max(ClassifierUtil
							.getMaxStereotypeWidth(getBaseClass(), getFont())
							+ 20, width);
				}

				// Attribute rows widen the shape only in notation 0 and only when values are shown
				// as well as attributes.
				if (notationType == 0
						// 属性表示時属性から幅を計算
						&& getAllAttributeVisibility() && getValueVisibility()) {
					width = Math.max(getAttrLinkMaxWidth() + 20, width);
				}
			} else {
				// Without a base class only the attribute rows can widen the shape, whatever the
				// notation type.
				if (allAttributeVisibility) {
					width = Math.max(getAttrLinkMaxWidth() + 20, width);
				}
			}
		}
		return width;
	}

	/**
	 * ステレオタイプの高さを取得する（アイコン表示の高さ算出のため、表示するステレオタイプの高さを計算する）
	 *
	 * @return double ステレオタイプ表示された長辺の高さ
	 */
	public double getStereotypesHeight() {
		// Uses the same total that getDefaultHeight adds for stereotype rows, so icon layouts and
		// the box layout reserve equal space.
		return ClassifierUtil.getTotalStereotypeWidth(getBaseClass(), getFont());
	}

	/**
	 * ステレオタイプの幅を取得する（アイコン表示の幅算出のため、表示するステレオタイプの最大幅を計算する）
	 *
	 * @return double ステレオタイプ表示の最大幅
	 */
	public double getStereotypesWidth() {
		return ClassifierUtil.getMaxStereotypeWidth(getBaseClass(), getFont());
	}

	/**
	 * 自動リサイズがセットされておりかつ、表示上のwidth,heightが従来よりも小さい場合に表示上のwidth,heightを再計算する。
	 */
	private void updateBody() {
		// オブジェクトの高さ・幅が既定値未満の場合は既定値にセットする。
		if (doAutoResize) {
			// Only grows the shape, never shrinks it. Height is checked first, so getNameHeight
			// wraps the label at the width as it was before any widening below.
			if (getHeight() < getDefaultHeight()) {
				setHeight(getDefaultHeight());
			}
			if (getWidth() < getDefaultWidth()) {
				setWidth(getDefaultWidth());
			}
		}
	}

	/**
	 * オブジェクトのデフォルト高さを取得する。
	 * <p>
	 * 名前分の高さ＋属性表示のための分の高さ
	 *
	 * @return double　オブジェクトのデフォルト高さ
	 */
	public double getDefaultHeight() {
		// Both icon cases return early and skip the stereotype and attribute space. For example,
		// the box case with name height 12, no stereotypes and two shown rows of height 14 gives
		// 4+12+4 = 20, then attributes 4+28 = 32, then +4 = 56, and max(56, 30) = 56.
		double height = 0.0;

		if (notationType == 2 && isValidCustomIcon()) {
			height = getCustomIconHeight();
			return height;

		} else if (getBaseClass() != null && notationType == 1
				// ClassiferIcon表示が可能な種類場合
				&& ClassifierUtil.canBeIcon(getBaseClass())) {

			height = getObjectIconHeight() + getNameHeight();
			return height;
		} else {
			height += NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET;
		}

		if (stereotypeVisibility) {
			// ステレオタイプ表示時はステレオタイプ分の高さを加算
			height += ClassifierUtil
					.getTotalStereotypeWidth(getBaseClass(), getFont());
		}

		double attrHeight = 0;
		if (allAttributeVisibility) {
			attrHeight += 4.0;
			List attrList = getAttributeLinkInfos();
			for (int i = 0; i < attrList.size(); i++) {
				// A row counts only if getNoValueVisibility accepts its value; each counted row's
				// height is measured from getLabel()'s text.
				if (getNoValueVisibility(((String[]) attrList.get(i))[1])) {
					attrHeight += LINE_OFFSET
							+ getSingleLineStringHeight(getLabel());
				}
			}
		}
		// ATTR_BB_OFFSET is added even when attributes are hidden.
		height = height + (attrHeight + ATTR_BB_OFFSET);

		// 算出した高さと最小高さの大きい方を返す。
		return Math.max(height, getMinHeight());
	}

	/**
	 * 表示するアイコンの高さを取得する
	 *
	 * @return double 表示するアイコンの高さ
	 */
	public double getObjectIconHeight() {
		// Icon height is the label offset that ClassifierUtil reports for the base class.
		return ClassifierUtil.getIconLabelOffset(getBaseClass());
	}

	/**
	 * 名前欄に表示されるオブジェクトの名前文字列高さを取得する。
	 *
	 * @return double オブジェクトの名前文字列高さ
	 */
	public double getNameHeight() {
		// Wraps at width minus 20, matching the 10-unit padding on each side in getDefaultWidth.
		double textWidth = getWidth() - 20.0;
		return TextMetrics.getMultiLineHeight(getFont(), getLabel(), textWidth, 0);
	}

	/*
	 * インタフェースメソッドを実装。
	 */
	public Font getNameFont() {
		// Always the TextMetrics default font, independent of the style font that getFont()
		// returns.
		return TextMetrics.getDefaultFont();
	}

	/**
	 * 値が未設定でも表示するとき true
	 *
	 * @param value 属性の値
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	private boolean getNoValueVisibility(String value) {

		// Filters only when unset attributes are hidden: a null or empty value is then rejected.
		// In every other case the row is shown.
		if (!noValueAttributeVisibility) {

			if (value == null) {
				return false;
			} else if (value.equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same value as getNoValueAttributeVisibility.
	 */
	public boolean getNoValueVisibility() {
		return noValueAttributeVisibility;
	}

	/**
	 * アイコン表示が可能な種類かを返す
	 *
	 * @return boolean true:アイコン表示が可能な種類 false:アイコン表示が不可な種類
	 */
	public boolean isValidIcon() {
		return ClassifierUtil.canBeIcon(getBaseClass());

	}

	/**
	 * アイコン表示を行うかを判定する。
	 *
	 * @return boolean true:アイコン表示 false:通常表示
	 */
	public boolean isIconNotation() {
		// An "interface" stereotype on the base classifier forces icon notation regardless of the
		// stored flag.
		UClassifier baseClassifier = getBaseClass();
		if ( baseClassifier != null ) {
			if ( "interface".equals( baseClassifier.getStereotypeString() ) ) {
				return true;
			}
		}
		return iconNotation;
	}

	/**
	 * Classifierアイコン表示可否を設定する。
	 *
	 * @param icon icon要素可否
	 */
	public void setIconNotation(boolean icon) {
		// Unlike the other setters, this one marks the change but does not call resize().
		setChanged();
		iconNotation = icon;
	}

	/**
	 * 型表示可否を取得する。
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	public boolean getClassifierVisibility() {
		return classifierVisibility;
	}

	/**
	 * 型の可否を設定する。
	 *
	 * @param visible true:表示、 false:非表示
	 */
	public void setClassifierVisibility(boolean visible) {
		// setChanged must come first so a later notifyObservers reaches observers; resize() then
		// grows the shape to suit the new content.
		setChanged();
		classifierVisibility = visible;
		resize();
	}

	/**
	 * 名前表示可否を取得する。
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	public boolean getNameVisibility() {
		return nameVisibility;
	}

	/**
	 * 名前表示可否を設定する。
	 *
	 * @param visible true:表示、 false:非表示
	 */
	public void setNameVisibility(boolean visible) {
		setChanged();
		nameVisibility = visible;
		resize();
	}

	/**
	 * アクティブかを取得する。
	 *
	 * @return boolean true:アクティブ、 false:非アクティブ
	 */
	public boolean getActive() {
		// Overwrites the cached isActive with the first UClassifier's value whenever one exists,
		// so a value from setActive survives only for objects without one. The model must be
		// non-null.
		List allClassifiers = ((UObject) getModel()).getAllClassifiers();
		if (allClassifiers != null && allClassifiers.size() != 0) {

			Object classifier = allClassifiers.get(0);
			if (classifier instanceof UClassifier) {
				UClassifier modelClassifier = (UClassifier) classifier;
				if (modelClassifier != null) {
					isActive = modelClassifier.isActive();
				}
			}
		}
		return isActive;
	}

	/**
	 * アクティブ可能を設定する。
	 *
	 * @param actived true:アクティブ可能の場合
	 */
	public void setActive(boolean actived) {
		setChanged();
		isActive = actived;
		resize();
	}

	/**
	 * 属性の値の表示可否を取得する。
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	public boolean getValueVisibility() {
		return valueVisibility;
	}

	/**
	 * 属性の値の可否を設定する。
	 *
	 * @param visible true:表示、 false:非表示
	 */
	public void setValueVisibility(boolean visible) {
		setChanged();
		valueVisibility = visible;
		resize();
	}

	/**
	 * 属性表示文字の取得。
	 *
	 * @param linkInfo 属性配列(0:名前、1:値)
	 * @return String 属性表示文字
	 */
	public String getDummyDrawingAttrLinkStr(String[] linkInfo) {

		// For example, ["count", "3"] gives "count = 3"; a null or empty value, or hidden values,
		// leaves just "count".
		StringBuilder linkInfoDrawingStr = new StringBuilder();

		linkInfoDrawingStr.append(linkInfo[0]);

		if (valueVisibility
				&& (linkInfo[1] != null)
				&& (!linkInfo[1].equals(""))) {
			linkInfoDrawingStr.append(" = " + linkInfo[1]);
		}

		return linkInfoDrawingStr.toString();
	}

	/**
	 * リンク文字を取得する。
	 *
	 * @param linkInfo 属性配列(0:名前、1:値)
	 * @return リンク文字
	 */
	public String getFullSignatureString(String[] linkInfo) {

		// Same form as getDummyDrawingAttrLinkStr, but the value is appended whatever
		// valueVisibility says.
		StringBuilder linkInfoDrawingStr = new StringBuilder();

		linkInfoDrawingStr.append(linkInfo[0]);

		if (linkInfo[1] != null
				&& !linkInfo[1].equals("")) {
			linkInfoDrawingStr.append(" = " + linkInfo[1]);
		}

		return linkInfoDrawingStr.toString();
	}

	/**
	 * 属性の長い文字長を取得する。
	 *
	 * @return 属性の長い文字長
	 */
	public double getAttrLinkMaxWidth() {
		// Measures each row as it would be drawn. Rows with a null value are skipped only when
		// unset attributes are hidden, and an empty-string value still counts here. The result is
		// 0 when there are no rows.
		double maxWidth = 0;
		List attrList = getAttributeLinkInfos();

		for (int i = 0; i < attrList.size(); i++) {

			String[] linkInfo = (String[]) attrList.get(i);
			if (noValueAttributeVisibility || (linkInfo[1] != null)) {
				String linkString = getDummyDrawingAttrLinkStr(linkInfo);

				double textWidth = TextMetrics.getStringWidth(getFont(), linkString);

				if (textWidth > maxWidth) {
					maxWidth = textWidth;
				}
			}
		}
		return maxWidth;

	}

	/**
	 * 属性の値を文字として取得
	 *
	 * @param attributeLink 属性
	 * @return String 属性の値の文字
	 */
	public String getAttrLinkValueString(UAttributeLink attributeLink) {
		// Returns the name string of the value instance, or an empty string when the link has no
		// value.
		if (attributeLink.getValue() != null) {
			return attributeLink.getValue().getNameString();
		}
		return "";
	}

	/**
	 * 属性配列を取得する。
	 *
	 * @param attributeLink 属性
	 * @return String[] 属性配列(0:名前、1:値)
	 */
	public String[] getAttributeLinkInfo(UAttributeLink attributeLink) {

		// Index 1 stays null when the link has no value; the display checks treat null as unset.
		String[] attributeLinkInfo = new String[2];
		attributeLinkInfo[0] = AliasResolver.getDisplayText(attributeLink.getAttribute());
		if (attributeLink.getValue() != null) {
			attributeLinkInfo[1] = attributeLink.getValue().getNameString();
		}
		return attributeLinkInfo;
	}

	/**
	 * モデルの属性リストを取得する。
	 *
	 * @return List 属性リスト
	 */
	public List getAttributeLinkInfos() {

		// A new read-only list on each call. It is empty when the instance has no classifiers,
		// even if slots exist, and every slot is cast to UAttributeLink.
		List linkInfoList = new ArrayList();

		List allClassifiers = ((UInstance) model).getAllClassifiers();
		if (allClassifiers != null && allClassifiers.size() != 0) {
			List allSlots = ((UInstance) model).getAllSlots();
			for (int i = 0; i < allSlots.size(); i++) {
				String[] linkInfo = getAttributeLinkInfo(
						(UAttributeLink) allSlots.get(i));
				linkInfoList.add(linkInfo);
			}
		}

		return Collections.unmodifiableList(linkInfoList);
	}

	/**
	 * 属性の全表示可否を取得する。
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	public boolean getAllAttributeVisibility() {
		return allAttributeVisibility;
	}

	/**
	 * 属性の全可否を設定する。
	 *
	 * @param visible true:表示、 false:非表示
	 */
	public void setAllAttributeVisibility(boolean visible) {
		// Setting the same value is a no-op, so no change is flagged and no resize runs.
		if (allAttributeVisibility != visible) {
			setChanged();
			allAttributeVisibility = visible;
			resize();
		}
	}

	/**
	 * 値が未設定の属性表示の可否を取得する。
	 *
	 * @return boolean true:表示、 false:非表示
	 */
	public boolean getNoValueAttributeVisibility() {
		return noValueAttributeVisibility;
	}

	/**
	 * 値が未設定の属性表示の可否を設定する。
	 *
	 * @param visible true:表示、 false:非表示
	 */
	public void setNoValueAttributeVisibility(boolean visible) {
		// Same guard as setAllAttributeVisibility: only a real change flags, stores and resizes.
		if (noValueAttributeVisibility != visible) {
			setChanged();
			noValueAttributeVisibility = visible;
			resize();
		}
	}

	/*
	 * メソッドオーバーライド。
	 */
	public void restoreState(Hashtable stateStorage) {
		// A missing key leaves the current field value untouched; any present value must be a
		// Boolean or the cast fails. The superclass state is restored last.
		setChanged();

		Object iClassVisibility = stateStorage.get("classifierVisibility");
		if (iClassVisibility != null) {
			classifierVisibility = ((Boolean) iClassVisibility).booleanValue();
		}

		Object iNameVisibility = stateStorage.get("nameVisibility");
		if (iNameVisibility != null) {
			nameVisibility = ((Boolean) iNameVisibility).booleanValue();
		}

		Object iIconNotation = stateStorage.get("iconNotation");
		if (iIconNotation != null) {
			iconNotation = ((Boolean) iIconNotation).booleanValue();
		}

		Object iAllAttributeVisibility = stateStorage
				.get("allAttributeVisibility");
		if (iAllAttributeVisibility != null) {
			allAttributeVisibility = ((Boolean) iAllAttributeVisibility)
					.booleanValue();
		}

		Object iValueVisibility = stateStorage.get("valueVisibility");
		if (iValueVisibility != null) {
			valueVisibility = ((Boolean) iValueVisibility).booleanValue();
		}

		Object iNoValueAttributeVisibility = stateStorage
				.get("noValueAttributeVisibility");
		if (iNoValueAttributeVisibility != null) {
			noValueAttributeVisibility = ((Boolean) iNoValueAttributeVisibility)
					.booleanValue();
		}

		Object iActive = stateStorage.get("isActive");
		if (iActive != null) {
			isActive = ((Boolean) iActive).booleanValue();
		}

		super.restoreState(stateStorage);
	}

	/*
	 * メソッドオーバーライド。
	 */
	public void storeState(Hashtable stateStorage) {

		// Writes the same keys that restoreState reads, before the superclass adds its own
		// entries.
		stateStorage.put("allAttributeVisibility",
				Boolean.valueOf(allAttributeVisibility));
		stateStorage
				.put("valueVisibility", Boolean.valueOf(valueVisibility));
		stateStorage.put("nameVisibility", Boolean.valueOf(nameVisibility));
		stateStorage.put("classifierVisibility", Boolean
				.valueOf(classifierVisibility));
		stateStorage.put("noValueAttributeVisibility",
				Boolean.valueOf(noValueAttributeVisibility));
		stateStorage.put("iconNotation", Boolean.valueOf(iconNotation));
		stateStorage.put("isActive", Boolean.valueOf(isActive));

		super.storeState(stateStorage);
	}

	/*
	 * メソッドオーバーライド。
	 */
	public void update(Observable o, Object arg) {
		// Runs only when the presentation is valid. Notation 1 forces auto-resize on before the
		// body grows. The superclass update gets a null argument, and Observable's notifyObservers
		// reaches observers only if a change has been flagged.
		if (isValid()) {
			if (notationType == 1) {
				setAutoResize(true);
			}
			updateBody();
			super.update(o, null);
			notifyObservers(null);
		}
	}

	/*
	 * メソッドオーバーライド。
	 * 表示内容がリサイズ後、空にならないよう高さと幅の調整を行う。
	 */
	public void resize() {
		// While suppressResize is set, neither this shape nor its container is adjusted.
		if (suppressResize) {
			return;
		}

		if (doAutoResize
				|| (notationType == 2 && isValidCustomIcon())) {
			super.resize();
		} else {
			// Manual sizing only grows the height to the default, never shrinks it.
			double height = getDefaultHeight();
			if (height > getHeight()) {
				setHeight(height);
			}

			// The width of "mm" in the current font is the smallest width allowed when auto-resize
			// is off.
			double width = TextMetrics.getStringWidth(getFont(), "mm");
			// 幅が一定の値よりも小さい場合は一定の値にセットする。
			if (getWidth() < width) {
				setWidth(width);
			}
		}
		// Runs on every path, so the auto-resize path calls the superclass resize twice before the
		// container follows.
		super.resize();
		resizeContainer();
	}

	/**
	 * 本部品の大きさが変更されたとき、マルチオブジェクトの大きさも変更する。
	 */
	public void resizeContainer() {
		// Only a container that is a label presentation is resized after this shape.
		if (container != null && container instanceof ILabelPresentation) {
			((ILabelPresentation) container).resize();
		}
	}

	/*
	 * メソッドオーバーライド。
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		// Set before defaultReadObject so that these flags stay true when the stream carries no
		// value for them.
		valueVisibility = true;
		noValueAttributeVisibility = true;

		in.defaultReadObject();

		// L&Fで扱うインスタンス型表示可否、インスタンス名表示可否のキャッシュ
		instanceTypeVisibility = classifierVisibility;
		instanceNameVisibility = nameVisibility;

		// Clearing the flag after switching to notation 1 means later writes store false, and
		// isIconNotation then depends only on the interface stereotype.
		if (this.iconNotation) {
			// 旧形式のアイコン表示フラグを表記種別に変換する
			notationType = 1;
			this.iconNotation = false;
		}
	}

	/*
	 * メソッドオーバーライド。
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		// L&Fで扱うインスタンス型表示可否、インスタンス名表示可否のキャッシュ
		classifierVisibility = instanceTypeVisibility;
		nameVisibility = instanceNameVisibility;

		// The fields were refreshed from the look-and-feel cache above, so the stream holds the
		// visibility currently in use.
		out.defaultWriteObject();
	}

	/*
	 * メソッドオーバーライド。
	 */
	public boolean isLegalParent(IJomtPresentation parent) {
		// Only component, component-instance, node and node-instance presentations may contain
		// this object.
		if (parent instanceof IComponentPresentation
				|| parent instanceof IComponentInstancePresentation
				|| parent instanceof INodePresentation
				|| parent instanceof INodeInstancePresentation) {
			return true;
		}
		return false;
	}

	/*
	 * パレントPresentation内から顔を出さないようにするための名前欄以下の下方向リサイズ制限を追加
	 */
	public double getMaxResizeDownHeight() {
		// Distance from this shape's top to the container's bottom, less the 15-unit margin. For
		// example, a container at y 100 with height 300 and this shape at y 150 gives 235; it is
		// unlimited with no container.
		double height = Double.MAX_VALUE;
		if (container != null) {
			height = container.getLocation().getY() + container.getHeight()
					- getLocation().getY() - INTERNAL_BLOCK_VERTICAL_OFFSET;
		}
		return height;
	}

	/*
	 * パレントPresentation内から顔を出さないようにするための名前欄以下の左方向リサイズ制限を追加
	 */
	public double getMaxResizeLeftWidth() {
		// This shape's right edge minus the container's left edge, less 15. For example, minX 120
		// and width 80 in a container at minX 100 give 85.
		double width = Double.MAX_VALUE;
		if (container != null) {
			double left = container.getMinX();
			width = getMinX() + getWidth() - left
					- INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return width;
	}

	/*
	 * パレントPresentation内から顔を出さないようにするための名前欄以下の右方向リサイズ制限を追加
	 */
	public double getMaxResizeRightWidth() {
		// Container's right edge minus this shape's left edge, less 15; it is unlimited without a
		// container.
		double width = Double.MAX_VALUE;
		if (container != null) {
			width = container.getMinX() + container.getWidth() - getMinX()
					- INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return width;
	}

	/*
	 * パレントPresentation内から顔を出さないようにするための名前欄以下の上方向リサイズ制限を追加
	 */
	public double getMaxResizeUpHeight() {
		// This shape's bottom edge minus the container's top, less 15; it is unlimited without a
		// container.
		double height = Double.MAX_VALUE;
		if (container != null) {
			double top = container.getMinY();
			height = getMinY() + getHeight() - top
					- INTERNAL_BLOCK_VERTICAL_OFFSET;
		}
		return height;
	}

	/**
	 * 下方向リサイズ時の最小高さを返す。
	 */
	public double getMinResizeDownHeight() {
		// A custom icon needs only the wrapped name plus 20; otherwise the fixed minimum height of
		// 30 applies.
		if (notationType == 2 && isValidCustomIcon()) {
			return getNameHeight() + 20.0;
		} else {
			return getMinHeight();
		}
	}

	/**
	 * 左方向リサイズ時の最小幅を返す。
	 */
	public double getMinResizeLeftWidth() {
		// For the box form, the largest of 40, the widest attribute row plus 20 and the widest
		// stereotype plus 20.
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		} else {
			double width = Math.max(getMinWidth(),
					getAttrLinkMaxWidth() + 20.0);
			return Math.max(width, getStereotypesWidth() + 20.0);
		}
	}

	/**
	 * 右方向リサイズ時の最小幅を返す。
	 */
	public double getMinResizeRightWidth() {
		// Same rule as left-side resizing, so both edges share one minimum width.
		if (notationType == 2 && isValidCustomIcon()) {
			return 20.0;
		} else {
			double width = Math.max(getMinWidth(),
					getAttrLinkMaxWidth() + 20.0);
			return Math.max(width, getStereotypesWidth() + 20.0);
		}
	}

	/**
	 * 上方向リサイズ時の最小高さを返す。
	 */
	public double getMinResizeUpHeight() {
		// Mirrors getMinResizeDownHeight.
		if (notationType == 2 && isValidCustomIcon()) {
			return getNameHeight() + 20.0;
		} else {
			return getMinHeight();
		}
	}

	/**
	 * 表示属性が等しいかを判定する。
	 */
	public boolean attributesEqual(UPresentation p) {
		// Compares only the four attribute and icon flags here; the classifier and name visibility
		// and isActive are left to the superclass comparison.
		if (!(p instanceof ObjectClassPresentation)) {
			return false;
		}
		ObjectClassPresentation objectClassPresentation = (ObjectClassPresentation) p;

		if (valueVisibility != objectClassPresentation.valueVisibility) {
			return false;
		} else if (allAttributeVisibility != objectClassPresentation.allAttributeVisibility) {
			return false;
		} else if (noValueAttributeVisibility != objectClassPresentation.noValueAttributeVisibility) {
			return false;
		} else if (iconNotation != objectClassPresentation.iconNotation) {
			return false;
		} else {
			return super.attributesEqual(objectClassPresentation);
		}
	}

	/**
	 * 表示属性をコピーする。
	 */
	public void attributesCopy(UPresentation instance) {
		// The superclass copy always runs; the four local flags are copied only from another
		// ObjectClassPresentation.
		super.attributesCopy(instance);
		if (!(instance instanceof ObjectClassPresentation)) {
			return;
		}
		ObjectClassPresentation objectClassPresentation = (ObjectClassPresentation) instance;

		valueVisibility = objectClassPresentation.valueVisibility;
		allAttributeVisibility = objectClassPresentation.allAttributeVisibility;
		noValueAttributeVisibility = objectClassPresentation.noValueAttributeVisibility;
		iconNotation = objectClassPresentation.iconNotation;
	}

	/**
	 * 複数行文字列の高さを取得する。
	 *
	 *
	 * @param s
	 *            高さを取得したい文字列
	 * @return 文字列の高さ
	 */
	public double getMultiLineStringHeight(String s) {

		// Same wrap width as getNameHeight, but for any string.
		double textWidth = getWidth() - 20.0;
		return TextMetrics.getMultiLineHeight(getFont(), s, textWidth, 0);
	}

	/**
	 * 単一行文字列の高さを取得する。
	 *
	 *
	 * @param s
	 *            高さを取得したい文字列
	 * @return 文字列の高さ
	 */
	private double getSingleLineStringHeight(String s) {

		// Measures the string as one line, without wrapping.
		return TextMetrics.getStringHeight(getFont(), s);
	}

	/**
	 * 文字列の表示行数を返す。空の場合は0を返す。
	 *
	 * @param text 対象文字列
	 * @return 行数
	 */
	public int getLineCount(String text) {
		// An estimate from the total width: for example, a 250-wide text in a 120-wide shape gives
		// int(250/100) + 1 = 3. Null or empty text gives 0.
		if (text == null || text.equals("")) {
			return 0;
		}
		double textWidth = TextMetrics.getStringWidth(getFont(), text);
		return (int) (textWidth / (getWidth() - 20.0)) + 1;
	}

	/**
	 * 表示するステレオタイプの一覧を返す。
	 *
	 * @return ステレオタイプリスト
	 */
	public List getVisibleStereotypes() {
		// Without a base class an empty, mutable list is returned instead of null.
		UClassifier baseClass = getBaseClass();
		if (baseClass != null) {
			return ProfileUtilities
					.getStereotypes(baseClass, baseClass.getStereotypes());
		} else {
			return new ArrayList(0);
		}
	}
	
	/**
	 * スタイル変更に対応するプロパティキーか判断する<br>
	 * 変更可能な場合は true を返す。
	 *
	 * @param key 対象プロパティキー
	 * @return 判定結果
	 */
	public boolean isSupportedStyleKey(String key) {
		// A key matches if "font.color.subitem" appears anywhere in it; other keys are decided by
		// the superclass.
		if (key.indexOf("font.color.subitem") != -1) {
			return true;
		} else {
			return super.isSupportedStyleKey(key);
		}
	}

	/**
	 * スタイルのデフォルト値を返す。
	 *
	 * @param key 対象プロパティキー
	 * @return デフォルト値
	 */
	public String getDefaultStyleFromSystem(String key) {
		if (key.indexOf("font.color.subitem") != -1) {
			// Subitem font color defaults to black; other keys fall back to the superclass
			// default.
			return "#000000";
		} else {
			return super.getDefaultStyleFromSystem(key);
		}
	}	
	
	/**
	 * スタイル変更順にFontColorのItemKey値を返す
	 *
	 * @return ItemKeyリスト
	 */
	public List getFontColorSubItems() {
		// Returns the structural features of the first classifier. The result is null when that
		// classifier is missing or not a UClassifier, or when it reports no features.
		List features = null;
		List allClassifiers = ((UObject)model).getAllClassifiers();
		if ( allClassifiers != null && allClassifiers.size() != 0 ){
			Object classifier = allClassifiers.get( 0 );
			if ( classifier instanceof UClassifier ){
				features = ((UClassifier)classifier).getStructuralFeatures();
			}
		}
		if ( features == null ) {
			return null;
		}
		return features;
	}
}
