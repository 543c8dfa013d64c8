/*
 * Static helpers that turn SysML model elements (parts, references, values, ports, flow
 * properties, units, quantity kinds, constraint parameters) into the label strings shown in block
 * compartments, and that locate a feature's label rectangle inside a block presentation. Each
 * display-string method returns an empty string unless the model has the expected type and passes
 * the matching SysMLUtil test. The attribute-based ones route through getAttributeInfo, which
 * strips a leading stereotype token, and then through getFullSignatureAttrString. getTargetRect
 * relies on isShown and on the compartment end positions that the presentation reports, so it
 * counts only the labels that are actually drawn.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlockPresentationUtil extends ClassifierPresentationUtil {

	/** オフセット高さ */
	public static double COMPARTMENT_TITLE_OFFSET = 1.0;

	/**
	 * Takes the holder's font style, makes it italic and converts it to an AWT Font.
	 * getCompartmentTitleHeight measures that italic font.
	 */
	public static Font getCompartmentTitleFont(StyleMapHolder holder) {
		JFont compartmentTitleFont = PresentationShapeChecks.getFont(holder);
		compartmentTitleFont.setFontStyle("ITALIC");
		return TextMetrics.toFont(compartmentTitleFont);
	}

	/**
	 * Builds the font three times to read its metrics. The result is ascent minus
	 * descent-plus-leading, plus COMPARTMENT_TITLE_OFFSET.
	 */
	public static double getCompartmentTitleHeight(StyleMapHolder holder) {
		double ascent = CollectionUtil.getFontMetrics(
				getCompartmentTitleFont(holder)).getAscent();
		double diff = CollectionUtil.getFontMetrics(
				getCompartmentTitleFont(holder)).getHeight()
				- CollectionUtil.getFontMetrics(
						getCompartmentTitleFont(holder)).getAscent();
		// Example: ascent 12 and height 15 give diff 3, so the title height is 12 - 3 + 1.0 =
		// 10.0.
		return ascent - diff + COMPARTMENT_TITLE_OFFSET;
	}

	/**
	 * XMIIDを用いない表記のフルシグネチャを有するメソッド名文字列を返す。
	 * 
	 * @param methodInfoArray
	 *            メソッド属性情報
	 * @param isLeft
	 *            引数情報を左側に表記するかどうか。
	 * @return メソッド名文字列
	 */
	public static String getFullSignatureMethodStr(List methodInfoArray,
			boolean isLeft) {
		StringBuilder methodName = new StringBuilder();

		// visibility
		String visibility = ((String) methodInfoArray.get(1)).trim();
		// Visibility is followed by a separator only when it is non-blank after trimming, so a
		// missing visibility leaves no leading space.
		if (visibility.length() > 0) {
			methodName.append(visibility);
			methodName.append(" ");
		}

		// 属性名
		methodName.append(methodInfoArray.get(3));
		// 属性型の前括弧
		methodName.append("(");

		// 引数表記
		String parameter = getParameterString(methodInfoArray, isLeft);
		// The parameter text comes from the inherited getParameterString, with the same isLeft
		// flag used for the return type below.
		methodName.append(parameter);
		// 属性型の後括弧
		methodName.append(")");

		// 属性型
		String attributeClass;
		// The return type is read from slot 2 for left-hand notation and from slot 11 otherwise.
		// Both slots must hold a non-null String, or the equals check below fails.
		if (isLeft) {
			attributeClass = (String) methodInfoArray.get(2);
		} else {
			attributeClass = (String) methodInfoArray.get(11);
		}
		// Example: visibility "+", name "calc", parameters "x : int" and type "int" give "+ calc(x
		// : int) : int".
		if (!attributeClass.equals("")) {
			methodName.append(" : ");
			methodName.append(attributeClass);
		}

		// プロパティ文字列を属性文字列の後ろに追加する
		String constraint = ((String) methodInfoArray.get(6)).trim();

		// Slot 6 holds the constraint/property text; it is appended after one space only when it
		// is non-blank.
		if (!constraint.equals("")) {
			methodName.append(" " + constraint);
		}

		return methodName.toString();
	}

	/**
	 * Returns the raw constraint name, whereas getConstraintDisplayString wraps the same name in
	 * braces.
	 */
	public static String getConstraintInfo(UConstraint constraint) {
		return constraint.getNameString();
	}

	/**
	 * constraint 名の表示文字列を得る。
	 * 
	 * @param constraint
	 * @return constraint 名の表示文字列
	 */
	public static String getConstraintDisplayString(UConstraint constraint) {
		// Example: a constraint named "mass > 0" yields "{ mass > 0 }".
		StringBuilder sb = new StringBuilder();
		sb.append("{ ").append(constraint.getNameString()).append(" }");
		return sb.toString();
	}

	/**
	 * Part 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return Part 名の表示文字列
	 */
	public static String getPartDisplayString(Object model) {
		// The null test is redundant with instanceof, but it makes the empty-string result for
		// null explicit.
		if (model == null || !(model instanceof UAssociationEnd)) {
			return "";
		}
		UAssociationEnd role = (UAssociationEnd) model;

		StringBuilder sb = new StringBuilder();
		// Only ends that SysMLUtil classifies as block part ends produce text; other association
		// ends return "".
		if (SysMLUtil.isBlockPartsAssociationEnd(role)) {
			sb.append(role.getOppositeAssociationEnd().getNameString());
			sb.append(" : ");
			sb.append(role.getOwner().getNameString());
			// The multiplicity is taken from the opposite end, as the name is. toRangeString
			// formats all its ranges, and an empty result omits the brackets entirely.
			String mulString = UMultiplicityRange.toRangeString((UMultiplicityRange[]) role
					.getOppositeAssociationEnd().getMultiplicity()
					.getMultiplicityRanges()
					.toArray(new UMultiplicityRange[0]));
			if (mulString.length() > 0) {
				sb.append(" [");
				sb.append(mulString);
				sb.append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * Reference 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return Reference 名の表示文字列
	 */
	public static String getReferenceDisplayString(Object model) {
		if (model == null || !(model instanceof UAssociationEnd)) {
			return "";
		}
		UAssociationEnd role = (UAssociationEnd) model;

		StringBuilder sb = new StringBuilder();
		// Same layout as getPartDisplayString ("name : owner [multiplicity]"), but gated on the
		// reference-end test instead of the part-end test.
		if (SysMLUtil.isBlockReferenceAssociationEnd(role)) {
			sb.append(role.getOppositeAssociationEnd().getNameString());
			sb.append(" : ");
			sb.append(role.getOwner().getNameString());
			String mulString = UMultiplicityRange.toRangeString((UMultiplicityRange[]) role
					.getOppositeAssociationEnd().getMultiplicity()
					.getMultiplicityRanges()
					.toArray(new UMultiplicityRange[0]));
			if (mulString.length() > 0) {
				sb.append(" [");
				sb.append(mulString);
				sb.append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * Value 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return Value 名の表示文字列
	 */
	public static String getValueDisplayString(Object model) {
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		// Value properties use the right-hand type notation (isLeft false) and the two-argument
		// signature, so the constraint-parameter flag is false.
		if (SysMLUtil.isValueProperty(attribute)) {
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(attribute), false));
		}
		return sb.toString();
	}

	/**
	 * Port 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return Port 名の表示文字列
	 */
	public static String getPortDisplayString(Object model) {
		if (model == null || !(model instanceof UPort)) {
			return "";
		}
		UPort port = (UPort) model;

		StringBuilder sb = new StringBuilder();
		// Only unspecified ports produce text here; proxy and full ports have their own methods,
		// so each port kind appears in one compartment only.
		if (SysMLUtil.isUnspecifiedPort(port)) {
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(port), false));
		}
		return sb.toString();
	}

	/**
	 * ProxyPort 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return ProxyPort 名の表示文字列
	 */
	public static String getProxyPortDisplayString(Object model) {
		if (model == null || !(model instanceof UPort)) {
			return "";
		}
		UPort port = (UPort) model;

		StringBuilder sb = new StringBuilder();
		// Proxy ports go through getAttributeInfo, which removes a leading proxy stereotype token
		// before formatting.
		if (SysMLUtil.isProxyPort(port)) {
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(port), false));
		}
		return sb.toString();
	}

	/**
	 * fullPort 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return FullPort 名の表示文字列
	 */
	public static String getFullPortDisplayString(Object model) {
		if (model == null || !(model instanceof UPort)) {
			return "";
		}
		UPort port = (UPort) model;

		StringBuilder sb = new StringBuilder();
		// Full ports go through getAttributeInfo, which removes a leading full stereotype token
		// before formatting.
		if (SysMLUtil.isFullPort(port)) {
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(port), false));
		}
		return sb.toString();
	}

	/**
	 * Constraint Parameter 名の表示文字列を得る。
	 * 
	 * @param model model
	 * @param isConstraintParameterShown Constraint Parameter が表示されるなら true
	 * @return Constraint Parameter 表示文字列
	 */

	public static String getValueDisplayString(Object model,
			boolean isConstraintParameterShown) {
		// This overload is for constraint parameters despite its name. It runs only when
		// isConstraintParameter holds and passes the caller's flag through to the three-argument
		// formatter.
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		if (SysMLUtil.isConstraintParameter(attribute)) {
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(attribute), false, isConstraintParameterShown));
		}
		return sb.toString();
	}

	/**
	 * ValueType Property 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return ValueType Property 名の表示文字列
	 */
	public static String getValueTypePropertyDisplayString(Object model) {
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		// For a value type's own attributes, the formatting is delegated to the String[] overload
		// below.
		if (SysMLUtil.isValueTypeProperty(attribute)) {
			sb.append(getValueTypePropertyDisplayString(getAttributeInfo(attribute)));
		}
		return sb.toString();
	}

	/**
	 * 属性情報から ValueType Property 名の表示文字列を得る。
	 * 
	 * @param attributeInfo
	 *            属性情報
	 * @return ValueType Property 名の表示文字列
	 */
	public static String getValueTypePropertyDisplayString(String[] attributeInfo) {
		// Uses left-hand notation (isLeft true), unlike the other property labels, which all pass
		// false.
		return getFullSignatureAttrString(attributeInfo, true);
	}

	/**
	 * Flow 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return Flow 名の表示文字列
	 */
	public static String getFlowDisplayString(Object model) {
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		if (SysMLUtil.isFlowProperty(attribute)) {
			// The direction is prefixed with a trailing space only when it is non-null and
			// non-empty. Example: direction "in" and a formatted attribute "speed : Real" give "in
			// speed : Real".
			String direction = SysMLUtil.getDirectionString(attribute);
			if (direction != null && !direction.equals("")) {
				sb.append(direction).append(" ");
			}
			sb.append(getFullSignatureAttrString(
					getAttributeInfo(attribute), false));
		}
		return sb.toString();
	}

	/**
	 * <<unit>> 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return <<unit>> 名の表示文字列
	 */
	public static String getUnitDisplayString(Object model) {
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		if (SysMLUtil.isUnitAttribute(attribute)) {
			// The label is just the type's toString, with no name or multiplicity. getType() must
			// be non-null here, even when the type is undefined, because toString is called before
			// the undefined check.
			String type = attribute.getType().toString();
			// When ERModelUtils reports the type as undefined, the fixed label "UnknownUnit"
			// replaces whatever toString produced.
			if (ERModelUtils.isTypeUndefined(attribute)) {
				type = "UnknownUnit";
			}
			sb.append(type);
		}
		return sb.toString();
	}
	
	/**
	 * <<quantityKind>> 名の表示文字列を得る。
	 * 
	 * @param model
	 * @return <<quantityKind>> 名の表示文字列
	 */
	public static String getQuantityKindDisplayString(Object model) {
		if (model == null || !(model instanceof UAttribute)) {
			return "";
		}
		UAttribute attribute = (UAttribute) model;

		StringBuilder sb = new StringBuilder();
		if (SysMLUtil.isQuantityKindAttribute(attribute)) {
			// Mirrors getUnitDisplayString, falling back to "UnknownQuantity" when the type is
			// undefined.
			String type = attribute.getType().toString();
			if (ERModelUtils.isTypeUndefined(attribute)) {
				type = "UnknownQuantity";
			}
			sb.append(type);
		}
		return sb.toString();
	}

	/**
	 * 属性情報(Attribute Spec)を取得する。
	 * 
	 * @param prop
	 *            属性(Property)
	 * @return 属性情報
	 */
	public static String[] getAttributeInfo(UProperty prop) {
		// The SysML-specific clean-up applies when the owner is a value type or the property is a
		// flow property, value property, constraint parameter or any of the three port kinds.
		// Every other property gets the inherited info unchanged.
		if (SysMLUtil.isValueType(prop.getOwner())
				|| SysMLUtil.isFlowProperty(prop)
				|| SysMLUtil.isValueProperty(prop)
				|| SysMLUtil.isConstraintParameter(prop)
				|| ((prop instanceof UPort) && SysMLUtil.isUnspecifiedPort((UPort) prop))
				|| ((prop instanceof UPort) && SysMLUtil.isProxyPort((UPort) prop))
				|| ((prop instanceof UPort) && SysMLUtil.isFullPort((UPort) prop))) {
			// The array returned by the superclass is modified in place, so callers receive the
			// edited copy of slot 0 and slot 1.
			String[] attributeInfo = ClassifierPresentationUtil.getAttributeInfo(prop);
			// Slot 0 is blanked for all these SysML kinds, so whatever the superclass put there
			// never reaches the label.
			attributeInfo[0] = "";
			String tempString = attributeInfo[1].trim();		
			// A token is removed only when it starts the trimmed slot-1 text, and only the first
			// matching token in this chain is removed. replace removes every occurrence of that
			// token, not just the leading one.
			if (tempString.indexOf("<<flowProperty>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<flowProperty>>", "");
			} else if (tempString.indexOf("<<valueProperty>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<valueProperty>>", "");
			} else if (tempString.indexOf("<<constraintParameter>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<constraintParameter>>", "");
			} else if (tempString.indexOf("<<Unspecified>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<Unspecified>>", "");
			} else if (tempString.indexOf("<<full>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<full>>", "");
			} else if (tempString.indexOf("<<proxy>>") == 0) {
				attributeInfo[1] = attributeInfo[1].replace("<<proxy>>", "");
			}
			return attributeInfo;
		} else {
			return ClassifierPresentationUtil.getAttributeInfo(prop);
		}
	}
	
	/**
	 * XMIIDを用いない表記のフルシグネチャを有する属性名、または引数名・属性型指定文字列を返す。
	 * 
	 * @param attributeInfo
	 *            属性情報
	 * @param isLeft
	 *            引数情報を左側に表記するかどうか。
	 * @return 属性名文字列
	 */

	public static String getFullSignatureAttrString(
			String[] attributeInfo, boolean isLeft) {
		return getFullSignatureAttrString(attributeInfo, isLeft, false);
	}
	
	/**
	 * XMIIDを用いない表記のフルシグネチャを有する属性名、または引数名・属性型指定文字列を返す。
	 * 
	 * @param attributeInfo
	 *            属性情報
	 * @param isLeft
	 *            引数情報を左側に表記するかどうか。
	 * @param isConstraintParameterShown
	 *            constraint parameter が表示されるなら true。			 
	 * @return 属性名文字列
	 */
	public static String getFullSignatureAttrString(
			String[] attributeInfo, boolean isLeft, boolean isConstraintParameterShown) {
		// Unlike getAttributeInfo, this matches a token anywhere in slot 1 and checks only the
		// flow, value and constraint-parameter stereotypes. The caller's array is modified before
		// it is passed on.
		String tempString = attributeInfo[1].trim();
		if (tempString.indexOf("<<flowProperty>>") >= 0) {
			attributeInfo[1] = attributeInfo[1].replace("<<flowProperty>>", "");
		} else if (tempString.indexOf("<<valueProperty>>") >= 0) {
			attributeInfo[1] = attributeInfo[1].replace("<<valueProperty>>", "");
		} else if (tempString.indexOf("<<constraintParameter>>") >= 0) {
			attributeInfo[1] = attributeInfo[1].replace("<<constraintParameter>>", "");
		}

		// Trimming removes the leading or trailing spaces that can be left behind once a
		// stereotype token is deleted.
		return (ClassifierPresentationUtil.getFullSignatureAttrString(
				attributeInfo, isLeft, isConstraintParameterShown)).trim();
	}

	/**
	 * 指定したフィーチャの情報が表示されている矩形を取得する。 <br>
	 * 表示されていない場合は空の矩形を返す。
	 * 
	 * @param presentation
	 *            対象の表示要素
	 * @param target
	 *            属性情報を表示する矩形領域の位置を取得したい属性情報
	 * @return 属性情報が表示されている矩形
	 */
	public static Rectangle2d getTargetRect(
			IBlockPresentation presentation, UFeature target) {

		// 属性の表示高さ
		double labelHeight = presentation.getLabelHeight();

		// y starts at the top of the compartment that holds the target's kind and moves down one
		// label height for each shown feature listed before the target.
		double y = 0; // その属性が表示される Y 座標

		// 属性が記載されているクラスと presentation のクラスが異なる場合は、無効
		List valueList = new ArrayList();

		// The presentation's model is cast to UClassifier, so this method expects a
		// classifier-backed presentation.
		UClassifier classFeature = (UClassifier) presentation.getModel();

		// Identity comparison: a feature inherited from or owned by another classifier falls
		// through to the empty rectangle.
		if (classFeature == target.getOwner()) {

			// Every compartment start below is offset by one title height, except the unit,
			// quantity-kind and plain-property cases, which use positions supplied by the
			// value-type presentation.
			double compartmentTitleHeight = getCompartmentTitleHeight(presentation);

			// 対象と同じ種類のフィーチャのリストを取得する
			if (target instanceof UStructuralFeature) {
				// Flow properties are laid out after the operations compartment, and value
				// properties after the references compartment, so the list order must match the
				// drawing order of each compartment.
				if (SysMLUtil.isFlowProperty(target)) {
					y = presentation.getOperationsEndY()
							+ compartmentTitleHeight;					
					valueList.addAll(SysMLUtil.getFlowProperties(classFeature));

				} else if (SysMLUtil.isValueProperty(target)) {
					y = presentation.getReferencesEndY()
							+ compartmentTitleHeight;
					valueList.addAll(SysMLUtil.getValueProperties(classFeature));
				} else if (SysMLUtil.isConstraintParameter(target)) {
					y = ((IConstraintBlockPresentation) presentation)
							.getConstraintsEndY() + compartmentTitleHeight;
					valueList.addAll(SysMLUtil
							.getConstraintParameters(classFeature));
				} else if (SysMLUtil.isUnitAttribute(target)) {
					// Unit and quantity-kind rows each hold a single entry, so the list contains
					// only the target and y is the top of that text node.
					y = ((IValueTypePresentation) presentation)
							.getRectUnitForTextNode().getY();					
					valueList.add(target);
				} else if (SysMLUtil.isQuantityKindAttribute(target)) {
					y = ((IValueTypePresentation) presentation)
							.getRectQuantityKindForTextNode().getY();					
					valueList.add((UAttribute) target);
				} else {
					// Any other structural feature is assumed to sit in the value type's property
					// list, starting at its property line.
					y = ((IValueTypePresentation) presentation)
							.getPropertiesLineY();		
					valueList = ((IValueTypePresentation) presentation)
							.getProperties();
				}

			} else if (target instanceof UBehavioralFeature) {
				// Behavioural features start after the constraints compartment and are walked in
				// the classifier's own feature order.
				y = presentation.getConstraintsEndY()
						+ compartmentTitleHeight;
				valueList.addAll(classFeature.getBehavioralFeatures());
			}

			// Only shown features take up a row. Example: start y 100, label height 15, with the
			// target third among the shown features, gives y = 130.
			Iterator iter = valueList.iterator();
			while (iter.hasNext()) {
				UFeature value = (UFeature) iter.next();

				// 表示されていない要素は記載されない
				if (!isShown(presentation, value)) {
					// Hidden features add no height, which keeps y aligned with the labels that
					// are actually drawn.
					continue;
				}
				if (value == target) {
					// 領域の可視化を行う場合は、xに-2,yに0、widthに4を加える。
					double x = presentation.getLocation().x + 10 - 2;
					double width = presentation.getWidth() - 20 + 4;
					return new Rectangle2d(x, y, width, labelHeight);
				}
				// Advances to the next row. If the target is never reached because it is hidden or
				// not in the list, the loop ends and the empty rectangle is returned.
				y += labelHeight;
			}
		}
		// An empty rectangle signals "not displayed" to callers, for example when the owner
		// differs or the target is hidden.
		return new Rectangle2d();
	}

	/**
	 * 指定した属性が表示されているかどうかを取得する。
	 * 
	 * @param target
	 *            対象の属性
	 * @return 表示されていれば true
	 */
	public static boolean isShown(
			IBlockPresentation presentation, UFeature target) {

		// && binds tighter than ||, so each line group is one alternative that pairs a feature
		// kind with its compartment's visibility switch. A flow, value or constraint-parameter
		// attribute that is not a unit or quantity kind also matches the generic-properties
		// alternative, so it passes if either compartment is visible.
		if (target instanceof UAttribute
				&& SysMLUtil.isFlowProperty(target)
				&& PresentationShapeChecks.isBlockFlowsVisible(presentation)
				|| target instanceof UAttribute
				&& SysMLUtil.isValueProperty(target)
				&& PresentationShapeChecks.isBlockValuesVisible(presentation)
				|| target instanceof UAttribute
				&& SysMLUtil.isConstraintParameter(target)
				&& PresentationShapeChecks.isBlockValuesVisible(presentation)
				|| target instanceof UAttribute
				&& !SysMLUtil.isUnitAttribute(target)
				&& !SysMLUtil.isQuantityKindAttribute(target)
				&& PresentationShapeChecks.isBlockPropertiesVisible(presentation)
				|| target instanceof UAttribute
				&& (SysMLUtil.isUnitAttribute(target) || SysMLUtil
						.isQuantityKindAttribute(target))
				&& PresentationShapeChecks.isBlockValueTypeVisible(presentation)
				|| target instanceof UOperation
				&& PresentationShapeChecks.isBlockOperationsVisible(presentation))
		{
			// Compartment visibility alone is not enough; the presentation must also report this
			// particular feature as visible.
			return presentation.isFeatureVisible(target);
		}
		return false;
	}

	/**
	 * ValueProperty 名の表示文字列を取得する。
	 * 
	 * @param valueProperty
	 * 
	 * @return ValueProperty 名の表示文字列
	 */
	public static String getParametricDgmValuePropertyDisplayString(
			UAttribute valueProperty) {
		// Prefers the name of the supplier value property that SysMLUtil links to this one.
		UAttribute parametricDgmValueProperty = SysMLUtil
				.getSupplierValueProperty(valueProperty);
		if (parametricDgmValueProperty != null) {
			return parametricDgmValueProperty.getNameString();
		} else {
			// Without a supplier, the label comes from the tagged value's body, so that tag must
			// be present on the attribute.
			return valueProperty
					.getTaggedValue("jude.sysml.parametric_dgm_value_property.label")
					.getValue().getBody();
		}
	}
}
