/*
 * Computes the size and compartment contents of a SysML block shape on a diagram, and keeps them
 * in step with per-shape visibility flags. Each compartment (constraints, operations, flow
 * properties, parts, references, values, ports, proxy ports, full ports) has an Info method that
 * filters the classifier's features, a MaxWidth method that measures them and a Height method that
 * stacks their rows. getDefaultWidth and getDefaultHeight combine these results, and resize
 * applies them to the shape. The visibility flags are stored through PresentationShapeChecks, and
 * each setter changes a flag and then calls resize. validate checks the model kind and its
 * features before the inherited validation runs.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Presentation for a block whose model is read as a UClassifier throughout, so the casts in the
 * Info methods and in validation need a classifier model.
 */
public class BlockPresentation
		extends
			ClassifierPresentation
		implements
			IBlockPresentation {

	private static final long serialVersionUID = -7561600141181869782L;

	/**
	 * Used as a horizontal padding unit and a vertical gap: getDefaultWidth adds it twice on each
	 * side, and each visible compartment height adds it once after the title and rows.
	 */
	public static final double DEFAULT_MARGIN = 5.0;

	@Override
	public double getDefaultWidth() {
		// The name label is measured in the name font, and Math.max clamps that width at 0 before
		// it is compared with the stereotypes width.
		double textWidth = TextMetrics.getStringWidth(getNameFont(),
				getLabel());
		double nameWidth = Math.max(textWidth, 0);
		double contentWidth = 0;

		double maxWidth = Math.max(getStereotypesWidth(), nameWidth);
		// Each visible compartment below follows the same pattern: take its max width, add 20 for
		// the hyperlink button when isFeatureOwnHyperlinkAndVisble is true, and keep the larger
		// value. Hidden compartments add nothing, whatever content they have.
		if (PresentationShapeChecks.isBlockConstraintsVisible(this)) {
			double maxStrWidth = getConstraintsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxStrWidth += 20;
			}
			maxWidth = Math.max(maxStrWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockOperationsVisible(this)) {
			double maxOperationWidth = getOperationsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxOperationWidth += 20;
			}
			maxWidth = Math.max(maxOperationWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockFlowsVisible(this)) {
			double maxFlowWidth = getFlowsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxFlowWidth += 20;
			}
			maxWidth = Math.max(maxFlowWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockPartsVisible(this)) {
			double maxPartWidth = getPartsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxPartWidth += 20;
			}
			maxWidth = Math.max(maxPartWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockReferencesVisible(this)) {
			double maxReferenceWidth = getReferencesMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxReferenceWidth += 20;
			}
			maxWidth = Math.max(maxReferenceWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockValuesVisible(this)) {
			double maxValueWidth = getValuesMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxValueWidth += 20;
			}
			maxWidth = Math.max(maxValueWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockPortsVisible(this)) {
			double maxPortWidth = getPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxPortWidth += 20;
			}
			maxWidth = Math.max(maxPortWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockProxyPortsVisible(this)) {
			double maxPortWidth = getProxyPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxPortWidth += 20;
			}
			maxWidth = Math.max(maxPortWidth, maxWidth);
		}
		if (PresentationShapeChecks.isBlockFullPortsVisible(this)) {
			double maxPortWidth = getFullPortsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) { // ハイパーリンクのボタン幅の追加
				maxPortWidth += 20;
			}
			maxWidth = Math.max(maxPortWidth, maxWidth);
		}

		// 左と右にマージンが入る。
		contentWidth = (DEFAULT_MARGIN * 2) + maxWidth + (DEFAULT_MARGIN * 2);

		// By this point padding is DEFAULT_MARGIN twice on each side, 20 in all, so a widest entry
		// of 80 gives 100, and a Block model adds 14 more for 114. The result never drops below
		// getMinWidth.
		if (SysMLUtil.isBlock(getModel())) {
			contentWidth += 14;
		}

		return Math.max(contentWidth, getMinWidth());
	}

	/**
	 * @return 制約の最大幅
	 */
	@Override
	public double getConstraintsMaxWidth() {
		// Only the compartment title is measured, so constraint text never widens the shape; it
		// wraps to getConstraintWrapWidth instead and raises the height in getConstraintsHeight.
		double compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this),
				"constraints");

		return compartmentTitleWidth;
	}

	/**
	 * @return 操作の最大幅
	 */
	@Override
	public double getOperationsMaxWidth() {

		// Starts from the title width so an empty or narrow compartment is still as wide as its
		// heading.
		double width = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "operations");

		String tmpStr = "";
		double metricsTmpWidth = 0;
		Font boldItalicFont = null;
		
		// Each entry is an info list from getOperationsInfo, rendered by getDefaultOperationsStr,
		// so the measured text follows the current stereotype, parameter and return-type flags.
		List<List<Object>> operations = getOperationsInfo();
		for (int i = 0; i < operations.size(); i++) {
			tmpStr = getDefaultOperationsStr(operations.get(i));
			boldItalicFont = getFont();
			// Derives the measuring font from getFont() with the italic bit cleared and other
			// style bits kept: BOLD|ITALIC (3) gives (3|2)^2 = 1, which is BOLD, and PLAIN (0)
			// gives (0|2)^2 = 0, which stays PLAIN. Every max-width loop below repeats this
			// derivation.
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			metricsTmpWidth = TextMetrics.getStringWidth(boldItalicFont, tmpStr);
			if (metricsTmpWidth > width) {
				width = metricsTmpWidth;
			}
		}
		return width;
	}

	/**
	 * @return フローの最大幅
	 */
	@Override
	public double getFlowsMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this),
				"flow properties");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UAttribute> attributes = getFlowsInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Uses the UAttribute overload of getDummyDrawingAttrStr, so flow properties are
			// measured with their direction prefix.
			String attrStr = getDummyDrawingAttrStr(attributes.get(i));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return パートの最大幅
	 */
	@Override
	public double getPartsMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "parts");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UAssociationEnd> attributes = getPartsInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Parts are measured with BlockPresentationUtil's part display string rather than the
			// attribute string used for values and ports.
			String attrStr = BlockPresentationUtil.getPartDisplayString(attributes.get(i));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return リファレンスの最大幅
	 */
	@Override
	public double getReferencesMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this),
				"references");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UAssociationEnd> attributes = getReferencesInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// References are measured with their own display string from BlockPresentationUtil.
			String attrStr = BlockPresentationUtil.getReferenceDisplayString(attributes.get(i));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return 値の最大幅
	 */
	@Override
	public double getValuesMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "values");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UAttribute> attributes = getValuesInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Values go through getAttributeInfo and the info-list overload, so no flow-direction
			// prefix is added, unlike in getFlowsMaxWidth.
			String attrStr = getDummyDrawingAttrStr(BlockPresentationUtil
					.getAttributeInfo(attributes.get(i)));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return ポートの最大幅
	 */
	@Override
	public double getPortsMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "ports");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UPort> attributes = getPortsInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Ports are measured like values, through getAttributeInfo and the info-list overload.
			String attrStr = getDummyDrawingAttrStr(BlockPresentationUtil
					.getAttributeInfo(attributes.get(i)));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return プロキシーポートの最大幅
	 */
	@Override
	public double getProxyPortsMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "proxy ports");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UPort> attributes = getProxyPortsInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Same measuring as getPortsMaxWidth, applied to the proxy ports only.
			String attrStr = getDummyDrawingAttrStr(BlockPresentationUtil
					.getAttributeInfo(attributes.get(i)));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * @return フルポートの最大幅
	 */
	@Override
	public double getFullPortsMaxWidth() {

		double compartmentTitleWidth;

		compartmentTitleWidth = TextMetrics.getStringWidth(
				BlockPresentationUtil.getCompartmentTitleFont(this), "full ports");

		double maxAttrWidth = compartmentTitleWidth;
		double tmpWidth = 0;
		Font boldItalicFont = null;

		List<UPort> attributes = getFullPortsInfo();
		for (int i = 0; i < attributes.size(); i++) {
			// Same measuring as getPortsMaxWidth, applied to the full ports only.
			String attrStr = getDummyDrawingAttrStr(BlockPresentationUtil
					.getAttributeInfo(attributes.get(i)));

			boldItalicFont = getFont();
			boldItalicFont = boldItalicFont.deriveFont((boldItalicFont.getStyle() |Font.ITALIC ) ^ Font.ITALIC);
			tmpWidth = TextMetrics.getStringWidth(boldItalicFont, attrStr);
			if (tmpWidth > maxAttrWidth) {
				maxAttrWidth = tmpWidth;
			}
		}

		return maxAttrWidth;
	}

	/**
	 * どの制約を表示するか決定します。
	 *
	 * @return 制約を表示するか決定する制約指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getConstraintsInfo() {

		// Since isConstraintVisible returns true for every constraint, the result holds all of the
		// classifier's constraints in their original order. Unlike the other Info methods, this
		// returns a plain modifiable ArrayList.
		List<UConstraint> ans = new ArrayList<UConstraint>();
		List<UConstraint> constraints = ((UClassifier) model)
				.getConstraints();

		for (UConstraint con : constraints) {
			if (this.isConstraintVisible(con)) {
				ans.add(con);
			}
		}

		return ans;
	}

	/**
	 * どの操作を表示するか決定します。
	 *
	 * @return 操作を表示するか決定する構造特徴指定子の一覧。
	 */
	@Override
	public List getOperationsInfo() {
		// Each visible operation becomes the info list from BlockPresentationUtil.getOperationInfo
		// rather than the UOperation itself, and getDefaultOperationsStr reads these lists by
		// index. Each behavioral feature must be a UOperation, since it is cast before the
		// visibility filter runs.
		List ans = new ArrayList<List<Object>>();
		List operations = ((UClassifier) model).getBehavioralFeatures();

		for (int i = 0; i < operations.size(); i++) {
			UOperation ope = (UOperation) operations.get(i);
			if (isFeatureVisible(ope)) {
				ans.add(BlockPresentationUtil.getOperationInfo(ope));
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのフローを表示するか決定します。
	 *
	 * @return フローを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getFlowsInfo() {
		List<UAttribute> ans = new ArrayList<UAttribute>();
		List<UAttribute> attributes = (List<UAttribute>) ((UClassifier) model)
				.getStructuralFeatures();

		// Keeps only structural features that SysMLUtil treats as flow properties and that are not
		// hidden by id; the returned list is read-only.
		for (Object attr : attributes) {
			if (SysMLUtil.isFlowProperty(attr)) {
				if (this.isFeatureVisible((UAttribute) attr)) {
					ans.add((UAttribute) attr);
				}
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのパートを表示するか決定します。
	 *
	 * @return パートを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getPartsInfo() {
		List<UAssociationEnd> ans = new ArrayList<UAssociationEnd>();
		List<UAssociationEnd> ends = (List<UAssociationEnd>) ((UClassifier) model)
				.getAssociationEnds();

		// Membership is decided by SysMLUtil.isBlockPartsAssociationEnd alone; unlike flows,
		// values and ports, no isFeatureVisible filter is applied to these association ends.
		for (int i = 0; i < ends.size(); i++) {
			UAssociationEnd end = ends.get(i);
			if (SysMLUtil.isBlockPartsAssociationEnd(end)) {
				ans.add(end);
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのリファレンスを表示するか決定します。
	 *
	 * @return リファレンスを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getReferencesInfo() {
		List<UAssociationEnd> ans = new ArrayList<UAssociationEnd>();
		List<UAssociationEnd> ends = (List<UAssociationEnd>) ((UClassifier) model)
				.getAssociationEnds();

		// References use SysMLUtil.isBlockReferenceAssociationEnd on the same association ends,
		// again with no hidden-feature filter.
		for (int i = 0; i < ends.size(); i++) {
			UAssociationEnd end = ends.get(i);
			if (SysMLUtil.isBlockReferenceAssociationEnd(end)) {
				ans.add(end);
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どの値を表示するか決定します。
	 *
	 * @return 値を表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getValuesInfo() {
		List<UAttribute> ans = new ArrayList<UAttribute>();
		List<UAttribute> attributes = (List<UAttribute>) ((UClassifier) model)
				.getStructuralFeatures();

		// Keeps structural features that SysMLUtil treats as value properties and that pass the
		// hidden-feature filter.
		for (Object attr : attributes) {
			if (SysMLUtil.isValueProperty(attr)) {
				if (this.isFeatureVisible((UAttribute) attr)) {
					ans.add((UAttribute) attr);
				}
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのポートを表示するか決定します。
	 *
	 * @return ポートを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getPortsInfo() {
		List<UPort> ans = new ArrayList<UPort>();
		List<UPort> ports = (List<UPort>) ((UClassifier) model)
				.getOwnedPorts();

		// Owned ports are split three ways: unspecified ports here, and proxy and full ports in
		// the next two methods. A port is listed only where its SysMLUtil test passes and it is
		// not hidden.
		for (Object port : ports) {
			if (SysMLUtil.isUnspecifiedPort((UPort)port)) {
				if ( this.isFeatureVisible((UPort)port)) {
					ans.add((UPort)port);
				}
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのプロキシーポートを表示するか決定します。
	 *
	 * @return プロキシーポートを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getProxyPortsInfo() {
		List<UPort> ans = new ArrayList<UPort>();
		List<UPort> ports = (List<UPort>) ((UClassifier) model)
				.getOwnedPorts();

		for (Object port : ports) {
			if (SysMLUtil.isProxyPort((UPort)port)) {
				if ( this.isFeatureVisible((UPort)port)) {
					ans.add((UPort)port);
				}
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * どのフルポートを表示するか決定します。
	 *
	 * @return フルポートを表示するか決定する構造特徴指定子の一覧。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getFullPortsInfo() {
		List<UPort> ans = new ArrayList<UPort>();
		List<UPort> ports = (List<UPort>) ((UClassifier) model)
				.getOwnedPorts();

		for (Object port : ports) {
			if (SysMLUtil.isFullPort((UPort)port)) {
				if ( this.isFeatureVisible((UPort)port)) {
					ans.add((UPort)port);
				}
			}
		}

		return Collections.unmodifiableList(ans);
	}

	/**
	 * パラメータで与えられた構造的特徴が不可視にされていないか確認します。
	 *
	 * @param feature
	 *            構造的特徴
	 * @return 構造的特徴がインビジブルフィーチャ属性上にある場合はfalseを、そうでない場合はtrue
	 */
	@Override
	public boolean isFeatureVisible(UFeature feature) {

		// Hidden features are stored as id strings in the inherited invisibleFeatures collection.
		// A null collection means nothing is hidden, and the first matching id stops the scan with
		// false.
		String id = feature.getId();

		if (invisibleFeatures != null) {
			for (Iterator iter = invisibleFeatures.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				if (element.equals(id)) {
					return false;
				}
			}

		}
		return true;
	}

	@Override
	public boolean isConstraintVisible(UConstraint constraint) {
		// Every constraint is shown, so getConstraintsInfo keeps all of them.
		return true;
	}

	@Override
	public boolean getAllOperationVisibility() {
		// The all-operations flag is the operations compartment flag itself, and the setter below
		// goes through setOperationsVisibility, so it also marks the change and resizes.
		return PresentationShapeChecks.isBlockOperationsVisible(this);
	}

	@Override
	public void setAllOperationVisibility(boolean state) {
		this.setOperationsVisibility(state);
	}

	@Override
	public void setConstraintsVisibility(boolean state) {
		// Every visibility setter follows this pattern. Nothing happens when the flag already
		// equals state, so repeated calls neither mark the shape changed nor resize. Otherwise
		// setChanged runs, the flag is stored, and resize then recomputes the size from the new
		// flag.
		if (PresentationShapeChecks.isBlockConstraintsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockConstraintsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setOperationsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setPartsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockPartsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockPartsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setReferencesVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockReferencesVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockReferencesVisible(this, state);
			resize();
		}
	}

	@Override
	public void setValuesVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockValuesVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockValuesVisible(this, state);
			resize();
		}
	}

	@Override
	public void setPortsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockPortsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockPortsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setProxyPortsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockProxyPortsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockProxyPortsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setFullPortsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockFullPortsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockFullPortsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setFlowsVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockFlowsVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockFlowsVisible(this, state);
			resize();
		}
	}

	@Override
	public void setValueTypeVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockValueTypeVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockValueTypeVisible(this, state);
			resize();
		}
	}

	@Override
	public void setPropertiesVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockPropertiesVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockPropertiesVisible(this, state);
			resize();
		}
	}

	@Override
	public boolean getParameterVisibility() {
		// The parameter, parameter type, direction and return-type flags feed
		// getDefaultOperationsStr, so toggling them changes operation widths, which is why their
		// setters resize.
		return PresentationShapeChecks.isBlockOperationParamVisible(this);
	}

	@Override
	public void setParameterVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationParamVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationParamVisible(this, state);
			resize();
		}
	}

	@Override
	public boolean getParameterTypeVisibility() {
		return PresentationShapeChecks.isBlockOperationParamTypeVisible(this);
	}

	@Override
	public void setParameterTypeVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationParamTypeVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationParamTypeVisible(this, state);
			resize();
		}
	}

	@Override
	public boolean getParameterDirectionKindVisibility() {
		return PresentationShapeChecks.isBlockOperationParamDirectionVisible(this);
	}

	@Override
	public void setParameterDirectionKindVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationParamDirectionVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationParamDirectionVisible(this, state);
			resize();
		}
	}

	@Override
	public boolean getReturnTypeVisibility() {
		return PresentationShapeChecks.isBlockOperationReturnTypeVisible(this);
	}

	@Override
	public void setReturnTypeVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationReturnTypeVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationReturnTypeVisible(this, state);
			resize();
		}
	}

	/**
	 * 操作ステレオタイプ表示フラグを返す。
	 * 
	 * @return 操作ステレオタイプ表示
	 */
	@Override
	public boolean getOperationStereotypeVisibility() {
		// This flag decides whether the stereotype at index 1 of each operation info list prefixes
		// the operation text.
		return PresentationShapeChecks.isBlockOperationStereotypeVisible(this);
	}

	/**
	 * 操作ステレオタイプの表示を設定する。
	 */
	@Override
	public void setOperationStereotypeVisibility(boolean state) {
		if (PresentationShapeChecks.isBlockOperationStereotypeVisible(this) != state) {
			setChanged();
			PresentationShapeChecks.setBlockOperationStereotypeVisible(this, state);
			resize();
		}
	}

	@Override
	public double getDefaultHeight() {

		double defaultHeight = 0;
		double defaultMaxHeight = 0;

		// 高さ計算
		defaultMaxHeight = defaultMaxHeight + getLabelHeight();
		// The label height is used as the height of every single-line row, so each compartment
		// except constraints grows by that amount per listed entry.
		double constraintsHeight = getConstraintsHeight(defaultMaxHeight);
		double operationsHeight = getOperationsHeight(defaultMaxHeight);
		double flowsHeight = getFlowsHeight(defaultMaxHeight);
		double partsHeight = getPartsHeight(defaultMaxHeight);
		double referencesHeight = getReferencesHeight(defaultMaxHeight);
		double valuesHeight = getValuesHeight(defaultMaxHeight);
		double portsHeight = getPortsHeight(defaultMaxHeight);
		double proxyPortsHeight = getProxyPortsHeight(defaultMaxHeight);
		double fullPortsHeight = getFullPortsHeight(defaultMaxHeight);

		// Total height stacks the name area and every compartment, and hidden compartments return
		// 0. For example, with a label height of 12, a title height of 14 and three operations,
		// the operations compartment adds 3*12 + 14 + 5 = 55.
		defaultHeight = defaultHeight + getNameHeight()
						+ constraintsHeight
						+ operationsHeight
						+ flowsHeight
						+ partsHeight
						+ referencesHeight
						+ valuesHeight
						+ portsHeight
						+ proxyPortsHeight
						+ fullPortsHeight;

        // Blocks get 7 extra, alongside the extra width that getDefaultWidth adds for them, and
        // the result is then floored at getMinHeight.
        if(SysMLUtil.isBlock(getModel())) {
        	defaultHeight = defaultHeight + 7;
        }

		defaultHeight = Math.max(defaultHeight, getMinHeight());

		return defaultHeight;
	}

	@Override
	public double getNameHeight() {
        // The name area is the label plus the stereotypes, with 4 of padding above and below; a
        // label of 12 and stereotypes of 10 give 30.
        return 4 + getLabelHeight() + getStereotypesHeight() + 4;
	}


	/**
	 * 制約領域の高さを返します。
	 * @return 制約領域の高さ
	 */
	@Override
	public double getConstraintsHeight(double defaultMaxHeight) {

		double h = 0;

		if (PresentationShapeChecks.isBlockConstraintsVisible(this)) {
			List<UConstraint> constraints = getConstraintsInfo();

			for (int i = 0; i < constraints.size(); i++) {
				String text = BlockPresentationUtil.getConstraintDisplayString(constraints.get(i));
				// Constraint rows are not fixed height: each adds its wrapped text height, so the
				// defaultMaxHeight argument goes unused here and the result depends on the current
				// shape width.
				h += getConstraintWrapHeight(text);
			}
			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * 操作領域の高さを返します。
	 * @return 操作領域の高さ
	 */
	@Override
	public double getOperationsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockOperationsVisible(this)) {
			List operations = getOperationsInfo();

			for (int i = 0; i < operations.size(); i++) {
				// Adds one row of defaultMaxHeight per visible operation. A visible but empty
				// compartment still takes its title height plus DEFAULT_MARGIN.
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * フロー領域の高さを返します。
	 * @return フロー領域の高さ
	 */
	@Override
	public double getFlowsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockFlowsVisible(this)) {
			List attributes = getFlowsInfo();

			for (int i = 0; i < attributes.size(); i++) {
				// Same row stacking as getOperationsHeight, counting the listed flow properties.
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * パート領域の高さを返します。
	 * @return パート領域の高さ
	 */
	@Override
	public double getPartsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockPartsVisible(this)) {
			List attributes = getPartsInfo();

			// Same row stacking, counting the ends that getPartsInfo returns.
			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * リファレンス領域の高さを返します。
	 * @return リファレンス領域の高さ
	 */
	@Override
	public double getReferencesHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockReferencesVisible(this)) {
			List attributes = getReferencesInfo();

			// Same row stacking, counting the ends that getReferencesInfo returns.
			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * 値領域の高さを返します。
	 * @return 値領域の高さ
	 */
	@Override
	public double getValuesHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockValuesVisible(this)) {
			List attributes = getValuesInfo();

			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * ポート領域の高さを返します。
	 * @return ポート領域の高さ
	 */
	@Override
	public double getPortsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockPortsVisible(this)) {
			List attributes = getPortsInfo();

			// Same row stacking for unspecified ports; proxy and full ports below count their own
			// lists.
			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * プロキシーポートの高さを返します。
	 * @return プロキシーポートの高さ
	 */
	@Override
	public double getProxyPortsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockProxyPortsVisible(this)) {
			List attributes = getProxyPortsInfo();

			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * フルポートの高さを返します。
	 * @return フルポートの高さ
	 */
	@Override
	public double getFullPortsHeight(double defaultMaxHeight) {
		double h = 0;

		if (PresentationShapeChecks.isBlockFullPortsVisible(this)) {
			List attributes = getFullPortsInfo();

			for (int i = 0; i < attributes.size(); i++) {
				h = h + defaultMaxHeight;
			}

			h = h + BlockPresentationUtil.getCompartmentTitleHeight(this) + DEFAULT_MARGIN;
		}

		return h;
	}

	/**
	 * 関数str書き込み時の折り返しを考慮した高さを返す
	 * @param text 高さを調べたいstr
	 * @return 折り返しを考慮した高さ
	 */
	@Override
	public double getConstraintWrapHeight(String text) {
		double wrapedHeight = 0;

		// Measures the text in the shape's regular font, wrapped to getConstraintWrapWidth.
		wrapedHeight += TextMetrics.getTextHeight(this.getFont(), text, getConstraintWrapWidth(), 0);

		return wrapedHeight;
	}

	/**
	 * 制約str書き込み時の折り返し可能な横幅を返す
	 * @return 制約str書き込み時の折り返し可能な横幅
	 */
	@Override
	public double getConstraintWrapWidth() {
		// Leaves 20 of the current width for padding, so with a width of 120 constraint text wraps
		// at 100. Because this reads getWidth, resize sets the width before it computes the
		// height.
		return this.getWidth() - 20;
	}

	@Override
	public Rectangle2d getBoundsRect(){
		// The bounds are the shape's own rectangle; resize reads them before and after resizing so
		// it can move attached clients.
		return this.getRect();
	}

	@Override
	public boolean isSpecialClass() {
		// Returning false means resize applies getClassResizeRect for this class.
		return false;
	}

	@Override
	public Rectangle2d getTargetRect(UModelElement feature) {
		// Features get their rectangle from BlockPresentationUtil, and any other model element
		// falls back to the inherited lookup.
		if (feature instanceof UFeature) {
			return BlockPresentationUtil.getTargetRect(this, (UFeature)feature);
		}

		return super.getTargetRect(feature);
	}

	@Override
	public void validate(JomtEntityStore store) {

		// The model kind is checked first, then attributes and operations, and only after those
		// does the inherited validation run against the store.
		validateModel();
		validateAttribute();
		validateOperation();
		super.validate(store);
	}

	protected void validateModel() {

		// On an internal block diagram the model must be a Block or an InterfaceBlock; on any
		// other diagram it must be a Block or a QuantityKind. Failures are reported through
		// errorMsg.
		if (SysMLUtil.isInternalBlockDiagram(getDiagram())) {
			if (!SysMLUtil.isBlock(model) && !SysMLUtil.isInterfaceBlock(model)) {
				errorMsg(this,
						"internal block diagram's class model is not Block or InterfaceBlock");
			}
		} else {
			if (!SysMLUtil.isBlock(model) && !SysMLUtil.isQuantityKind(model)) {
				errorMsg(this, "model is not Block or QuantityKind");
			}
		}
	}

	protected void validateAttribute() {
		UClassifier cls = ((UClassifier) this.getModel());

		if (SysMLUtil.isQuantityKind(cls)) {

			List<UAttribute> elements = cls.getStructuralFeatures();
			if (!elements.isEmpty()) {
				String errMessage = "quantityKind should have no behavior features";
				sizeErrorMsg(cls.getBehavioralFeatures(), errMessage);
			}
		} else {
			// For anything other than a quantity kind, each structural feature that is not a
			// value, flow or parametric-diagram value property raises its own report, so two plain
			// attributes give two messages.
			List<UAttribute> elements = cls.getStructuralFeatures();
			for (Object obj : elements) {
				if (SysMLUtil.isValueProperty(obj)) {
					continue;
				}
				if (SysMLUtil.isFlowProperty(obj)) {
					continue;
				}
				if (SysMLUtil.isParametricDgmValueProperty(obj)) {
					continue;
				}
				errorMsg(this, "block should not have normal attributes");
			}
		}
	}

	protected void validateOperation() {
		UClassifier cls = ((UClassifier) this.getModel());
		// A quantity kind with any behavioral features is reported through sizeErrorMsg with that
		// list.
		if (SysMLUtil.isQuantityKind(cls)) {

			List<UOperation> elements = cls.getBehavioralFeatures();
			if (!elements.isEmpty()) {
				String errMessage = "quantityKind should have no behavior features";
				sizeErrorMsg(cls.getBehavioralFeatures(), errMessage);
			}
		}
	}

	@Override
	public String getDummyDrawingAttrStr(UAttribute attr) {
		// The base text comes from the info-list overload. For a flow property, a non-empty
		// direction is prefixed with a space, so direction "in" and base text B give "in B". A
		// null or empty direction leaves the base text unchanged.
		String ans =  this.getDummyDrawingAttrStr(BlockPresentationUtil.getAttributeInfo(attr));

		if (SysMLUtil.isFlowProperty(attr)) {
			String direction = SysMLUtil.getDirectionString(attr);

			if (direction != null && !direction.equals("")) {
				ans = String.format("%s %s", direction, ans);
			}

		}

		return ans;
	}

	@Override
	public boolean isFeatureShown(UFeature feature) {
		// Whether a feature is shown is decided entirely by BlockPresentationUtil.isShown.
		return BlockPresentationUtil.isShown(this, feature);
	}

	@Override
	public String getPartsDisplayStr() {
		return "";
	}

	@Override
	public String getReferencesDisplayStr() {
		StringBuilder str = new StringBuilder();
		// The references heading text is fixed, while the parts, values, flows, constraints and
		// ports strings in this class are empty.
		str.append("参照");
		return str.toString();
	}

	@Override
	public String getValuesDisplayStr() {
		return "";
	}

	@Override
	public boolean isFeatureOwnHyperlinkAndVisble() {
		// Returns false outright when the hyperlink.diagram_icon_visibility setting is off;
		// otherwise returns true as soon as any behavioral feature has at least one hyperlink.
		// getDefaultWidth then adds 20 to every visible compartment, not only the operations one.
		if(!AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility")){
			return false;
		}
		List<UFeature> features = ((UClassifier)model).getBehavioralFeatures();
		for (int i = 0; i < features.size(); i++) {
			if (HyperlinkHelper.collectHyperlinks((UFeature)features.get(i)).size() > 0) {
				 return true;
			}
		}
		return false;
	}

	@Override
	public String getFlowsStr(List attrsInfo) {
		return "";
	}

	@Override
	public String getDefaultOperationsStr(List info) {
		StringBuilder str = new StringBuilder();
		// Builds the operation line from fixed positions in the info list: 1 is the stereotype, 9
		// the name, 8 the return type and 6 the constraint. For example, stereotype "s", name
		// "run" and return "int", with return types shown and parameters hidden, give "s run() :
		// int".
		if (PresentationShapeChecks.isBlockOperationStereotypeVisible(this)) {
			String operationStereoType = ((String) info.get(1)).trim();
			if (operationStereoType.length() > 0) {
				str.append(operationStereoType);
				str.append(" ");
			}
		}
		// The name and parentheses are always written; parameters appear inside them only when the
		// parameter flag is on, with type and direction controlled by their own flags.
		str.append(info.get(9));
		str.append("(");
		if (PresentationShapeChecks.isBlockOperationParamVisible(this)) {
			str.append(BlockPresentationUtil.getAliasParameterString(info, PresentationShapeChecks.isBlockOperationParamTypeVisible(this),
					getParameterDirectionKindVisibility()));
		}
		str.append(")");

		String ret = (String) info.get(8);
		if (!ret.equals("") && PresentationShapeChecks.isBlockOperationReturnTypeVisible(this)) {
			str.append(" : ");
			str.append(ret);
		}

		String constraint = (String) info.get(6);
		// Whether constraint text is appended depends on the inherited
		// operationConstraintVisibility field, not on a PresentationShapeChecks flag.
		if (operationConstraintVisibility && !constraint.equals(""))  {
			str.append(" " + constraint);
		}

		return str.toString();
	}

	public String getDefaultPortsStr(UPort port) {
		return "";
	}

	@Override
	public String getConstraintsDisplayStr() {
		return "";
	}

	@Override
	public double getNameEndY() {
		// Compartment boundary y values follow the same stacking order as getDefaultHeight: name,
		// constraints, operations, flows, parts, references. With a top y of 100 and a name height
		// of 20, this returns 120.
		return getLocation().y + getNameHeight();
	}

	@Override
	public double getConstraintsEndY() {
		// Each boundary adds the next compartment's height, using the label height as the row
		// height. Constraints use wrapped text, so this and every later boundary shift when the
		// width changes.
		return getNameEndY() + getConstraintsHeight(getLabelHeight());
	}

	@Override
	public double getOperationsEndY() {
		return getConstraintsEndY() + getOperationsHeight(getLabelHeight());
	}

	@Override
	public double getFlowsEndY() {
		return getOperationsEndY() + getFlowsHeight(getLabelHeight());
	}

	@Override
	public double getPartsEndY() {
		return getFlowsEndY() + getPartsHeight(getLabelHeight());
	}

	@Override
	public double getReferencesEndY() {
		return getPartsEndY() + getReferencesHeight(getLabelHeight());
	}

	@Override
	public void resize() {

		// Skips all work while resizing is suppressed or before a model is set.
		if (suppressResize || model == null) {
			return;
		}

		// The bounds are captured before any change so adjustAttachedClients can compare the old
		// and new rectangles at the end.
		Rectangle2d boundsRect = getBoundsRect();


		// 更にクラスの場合のみ自動サイズ変更をする
		if (getClassType() == 0
				&& doAutoResize) {
			// Automatic sizing happens only for class type 0 with doAutoResize set. Width must be
			// set before height, because getDefaultHeight measures constraints wrapped to the
			// width.
			setWidth(getDefaultWidth());
			setHeight(getDefaultHeight());
		}

		if (!isSpecialClass()) {
			// The rectangle from getClassResizeRect then fixes both size and position.
			Rectangle2d r = getClassResizeRect();
			setSize(r.getWidth(), r.getHeight());
			setLocation(new Pnt2d(r.getX(), r.getY()));
		}

		// Attached clients are moved for the change in bounds, and the container is resized last
		// so it sees the final size.
		adjustAttachedClients(boundsRect, getBoundsRect());
		resizeContainer();
	}

	/**
	 * 矩形が表わすモデルの「状態」を保存している。
	 * 今回は実装なし
	 * @param stateTable
	 *            変数を保存するHashtable
	 */
	@Override
	public void storeState(Hashtable stateTable) {

		super.storeState(stateTable);

	}


	/**
	 * 保存している「状態」を復元している。
	 * 今回は実装なし
	 * @param stateTable
	 *            「状態」をセーブしているHashtable
	 */
	@Override
	public void restoreState(Hashtable stateTable) {

		super.restoreState(stateTable);

	}

	@Override
	public void setDiagram(UDiagram diagram) {
		super.setDiagram(diagram);
		// super.setDiagram runs first so the diagram is assigned, and only internal block and
		// parametric diagrams then get this shape registered as an observer.
		if(SysMLUtil.isInternalBlockDiagram(diagram) || SysMLUtil.isParametricDiagram(diagram)){
			diagram.addObserver(this);
		}
	}
}
