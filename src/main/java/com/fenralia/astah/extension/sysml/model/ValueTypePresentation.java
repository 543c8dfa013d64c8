/*
 * Lays out a SysML value type shape drawn as a block. It has a properties compartment that lists
 * the classifier's structural features, leaving out unit and quantityKind attributes. Below that,
 * a valueType compartment shows "unit = ..." and "quantityKind = ..." lines when those attributes
 * exist. The width, height and position methods share the same height helpers, so the properties
 * compartment starts under the superclass's default height and the valueType compartment starts
 * right under it. Validation reports an error when the model is not a value type or holds value,
 * flow or constraint-parameter properties.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ValueTypePresentation extends BlockPresentation implements
		IValueTypePresentation {

	private static final long serialVersionUID = -2660698458333124339L;

	public static final double TITLE_OFFSET = 11;

	/* ----------------------------------------
	 * Utility Overridden
	 * ---------------------------------------- */

	@Override
	public double getDefaultWidth() {
        // Takes the widest of the properties text and the valueType title, unit and quantityKind
        // lines, then pads 10 on each side; for example, widest text 80 gives 100, unless the
        // superclass default width is larger.
        double ret = 0.0;
        if (PresentationShapeChecks.isBlockPropertiesVisible(this)) {
			// show properties.
			double width = getPropertiesMaxWidth();
			// Adds 20 more to the properties width whenever isFeatureOwnHyperlinkAndVisble reports
			// true.
			if (isFeatureOwnHyperlinkAndVisble()) {
				// 10.0 is offset
				width += 10.0 + 10.0;
			}
            ret = Math.max(width, ret);
        }
        
        if(PresentationShapeChecks.isBlockValueTypeVisible(this)){
        	ret = Math.max(ret, TextMetrics.getStringWidth(getFontTitle(), "<<valueType>>"));
        	if(getVisibilityUnit()){
        		ret = Math.max(ret, TextMetrics.getStringWidth(this.getFont(), getStringUnitForTextNode()));
        	}
        	if(getVisibilityQuantityKind()){
        		ret = Math.max(ret, TextMetrics.getStringWidth(this.getFont(), getStringQuantityKindForTextNode()));
        	}
        }
        double minWidth = ret + 10.0 + 10.0;
        return Math.max(minWidth, super.getDefaultWidth());
	}

	@Override
	public boolean isFeatureOwnHyperlinkAndVisble() { // check featureOwnHyperlink of each feature.
		// If the superclass check fails, scans each structural feature and returns true at the
		// first one with at least one hyperlink; the cast assumes the model is a UClassifier.
		if(super.isFeatureOwnHyperlinkAndVisble()) {
			return true;
		} else {
			List features = ((UClassifier)model).getStructuralFeatures();
			for(int i=0;i<features.size();i++) {
				if(HyperlinkHelper.collectHyperlinks((UFeature)features.get(i)).size()>0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public double getDefaultHeight() {
		// Stacks the superclass height, the properties compartment and the valueType compartment;
		// each compartment adds zero when hidden, and getMinHeight sets the floor.
		double minHeight = super.getDefaultHeight() +
							 getBlockHeightProperties(this.getLabelHeight()) + getBlockHeightValueType();
		return Math.max(minHeight,getMinHeight());
	}

	@Override
	public void storeState(Hashtable state) {
		// Adds no state of its own; storeState and restoreState only delegate to the superclass.
		super.storeState(state);
	}

	@Override
	public void restoreState(Hashtable state) {
		super.restoreState(state);
	}

	@Override
	public Font getFontTitle(){
		return BlockPresentationUtil.getCompartmentTitleFont(this);
	}

	@Override
	public boolean getVisibilityUnit(){
		// The unit line is shown exactly when the model has a unit attribute;
		// getVisibilityQuantityKind uses the same rule for quantityKind.
		return SysMLUtil.getAttributeUnit(getModel()) != null;
	}

	@Override
	public boolean getVisibilityQuantityKind(){
		return SysMLUtil.getAttributeQuantityKind(getModel()) != null;
	}

	@Override
	public String getStringUnit(){
		return BlockPresentationUtil.getUnitDisplayString(
				SysMLUtil.getAttributeUnit(getModel()));
	}

	@Override
	public String getStringQuantityKind(){
		return BlockPresentationUtil.getQuantityKindDisplayString(
				SysMLUtil.getAttributeQuantityKind(getModel()));
	}

	@Override
	public Rectangle2d getRectUnitForTextNode(){
		Rectangle2d rect = new Rectangle2d();
		double w = TextMetrics.getStringWidth(this.getFont(), getStringUnitForTextNode());
	    Pnt2d p = getPointValueTypeTitle();
	    // Indents by 10 from the left edge, the same as getPropertiesX, and starts at the title
	    // point's y, so the unit text begins right under the "<<valueType>>" title.
	    rect.x = this.location.x+10.0;
	    rect.y = p.y;
	    rect.height = TextMetrics.getStringHeight(getFont(), getStringUnitForTextNode());
	    rect.width = w;
	    return rect;
	}

	@Override
	public Rectangle2d getRectQuantityKindForTextNode(){
		Rectangle2d rect = new Rectangle2d();
		double w = TextMetrics.getStringWidth(this.getFont(), getStringQuantityKindForTextNode());
		Rectangle2d u = getRectUnitForTextNode();
	    rect.x = this.location.x+10.0;
	    // Places quantityKind under the unit line when a unit is shown, otherwise at the unit
	    // rect's y; for example, a unit y of 120 and a unit height of 14 give 134.
	    rect.y = u.y+(this.getVisibilityUnit()?u.height:0.0);
	    rect.height = TextMetrics.getStringHeight(getFont(), getStringQuantityKindForTextNode());
	    rect.width = w;
	    return rect;
	}

	@Override
	public String getStringUnitForTextNode(){
		// Returns "" when there is no unit, so the width and height code can measure this string
		// unconditionally.
		if(getVisibilityUnit()){
			return "unit = "+getStringUnit();
		}
		return "";
	}

	@Override
	public String getSelectedStringUnitForTextNode(){
		// Unlike getStringUnitForTextNode, returns the bare display string without the "unit = "
		// prefix.
		if(getVisibilityUnit()){
			return getStringUnit();
		}
		return "";
	}

	@Override
	public String getStringQuantityKindForTextNode(){
		if(getVisibilityQuantityKind()){
			return "quantityKind = "+getStringQuantityKind();
		}
		return "";
	}

	@Override
	public String getSelectedStringQuantityKindForTextNode(){
		if(getVisibilityQuantityKind()){
			return getStringQuantityKind();
		}
		return "";
	}

	@Override
	public ModelElementUserObject getUserObjectUnit(){
		// Returns null when the model has no unit attribute, so callers must handle null.
		ModelElementUserObject userObject = null;
		UAttribute unitAttribute = SysMLUtil.getAttributeUnit(this.getModel());
		if(unitAttribute != null){
			userObject = new ModelElementUserObject(unitAttribute,this,"unit");
		}
		return userObject;
	}

	@Override
	public ModelElementUserObject getUserObjectQuantityKind(){
		ModelElementUserObject userObject = null;
		UAttribute quantityKindAttribute = SysMLUtil.getAttributeQuantityKind(this.getModel());
		if(quantityKindAttribute != null){
			userObject = new ModelElementUserObject(quantityKindAttribute,this,"quantityKind");
		}
		return userObject;
	}

	@Override
	public Pnt2d[] getPointsValueTypeLine() {
		Pnt2d[] points = new Pnt2d[2];
		// Draws a separator across the full width at the top of the valueType compartment.
		points[0] = new Pnt2d(location.x,getStartYCompartmentValueType());
		points[1] = new Pnt2d(location.x + getWidth(),getStartYCompartmentValueType());
		return points;
	}

	@Override
	public String getDefaultPropertyStr(String[] propertyStr) {
		// Builds one property label from the info array in this order: entry 14 with "::" when
		// present, a non-blank stereotype if shown, entries 6 and 13, the type after " : ", the
		// initial value, the constraint, then tagged values.
		StringBuilder buf = new StringBuilder();
		if (propertyStr[14] != null) {
			buf.append(propertyStr[14]).append("::");
		}
		if(attributeStereotypeVisibility) {
			String stereoType = propertyStr[1].trim();
			if(stereoType.length() > 0) {
				buf.append(stereoType).append(" ");
			}
		}
		buf.append(propertyStr[6]).append(propertyStr[13]);
		if(attributeTypeVisibility) {
			buf.append(" : ").append(propertyStr[12]);
		}

		if(attributeInitValueVisibility && propertyStr[5] != null && ! propertyStr[5].equals("")) {
			String initStr = propertyStr[5];
			// When the setting hides long initial values and the value is over 50 characters, only
			// its first 10 characters are kept, followed by "...".
			if (AppState.settings.getValue("basic.attribute_long_initial_value_visibility").equals("false") && initStr.length() > 50) {
				buf.append(" = " + initStr.substring(0, 10) + "...");
			} else {
				buf.append(" = " + propertyStr[5]);
			}
		}
		if(attributeConstraintVisibility && propertyStr[7] != null) {
			buf.append(" ").append(propertyStr[7]);
		}
		// Unlike entries 5 and 7, entry 11 is not null-checked, so it must be non-null when tagged
		// values are visible.
		if(getAttributeTaggedValueVisibility() && !propertyStr[11].equals(""))
			buf.append(" ").append(propertyStr[11]);
		return buf.toString();
	}

	@Override
	public Pnt2d getPointValueTypeTitle(){
		// Centers the title: x = left + (width − title width) / 2, so width 120 and title 80 give
		// left + 20; y is the compartment top plus the title height.
		double x = this.location.x + (this.getWidth()-TextMetrics.getStringWidth(getFontTitle(), "<<valueType>>"))/2;
		double y = this.getStartYCompartmentValueType() + BlockPresentationUtil.getCompartmentTitleHeight(this);
		return new Pnt2d(x, y);
	}

	@Override
	public List getProperties(){
		List properties = ClassifierPresentationUtil.getStructualFeatures(this);
		// Walks backwards so each removal does not shift entries not yet visited; the list from
		// getStructualFeatures is changed in place.
		for(int i=properties.size()-1; i>=0; i--){
			Object obj = properties.get(i);
			if(SysMLUtil.isUnitAttribute(obj) || SysMLUtil.isQuantityKindAttribute(obj)){
				properties.remove(i);
			}
		}
		return properties;
	}

	@Override
	public List getPropertiesInfo(){
		List propertiesInfo = getAttributeInfos();
		// Removes entries whose stereotype text (entry 1) contains "unit" or "quantityKind" as a
		// substring. It blanks entry 0 of every kept String[] and leaves other entry types
		// untouched.
		for(int i=propertiesInfo.size()-1; i>=0; i--){
			Object info = propertiesInfo.get(i);
			if(info instanceof String[]){
				String propertyInfo[] = (String[])info;
				String stereotypes = propertyInfo[1];
				if(stereotypes.indexOf("unit") >= 0 || stereotypes.indexOf("quantityKind") >= 0){
					propertiesInfo.remove(i);
				}else{
					for(int j=0; j<propertyInfo.length; ++j){
						switch (j) {
						case 0:
							propertyInfo[j] = "";
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// Callers get a read-only view, so they cannot change the filtered list.
		return Collections.unmodifiableList(propertiesInfo);
	}

	@Override
	public double getStartYCompartmentProperties() {
		// The properties compartment begins where the superclass's default height ends, measured
		// from location.y.
		return location.y + super.getDefaultHeight();
	}

	@Override
	public double getStartYCompartmentValueType() {
		// When properties are hidden their height is zero, so the valueType compartment starts at
		// the same y.
		return getStartYCompartmentProperties() + getBlockHeightProperties(this.getLabelHeight());
	}

	private double getBlockHeightValueType() {
		// Sums the unit and quantityKind line heights, the title height and 5 of padding, or
		// returns 0 when the compartment is hidden.
		double ret = 0.0;
		if(PresentationShapeChecks.isBlockValueTypeVisible(this)){
			if(getVisibilityUnit()){
				ret += TextMetrics.getStringHeight(getFont(), getStringUnitForTextNode());
			}
			if(getVisibilityQuantityKind()){
				ret += TextMetrics.getStringHeight(getFont(), getStringQuantityKindForTextNode());
			}
			ret += BlockPresentationUtil.getCompartmentTitleHeight(this);
			ret += 5.0;
		}
		return ret;
	}

	private double getBlockHeightProperties(double labelHeight) {
		// Adds one labelHeight per property row, plus the title height and 5; for example, 3 rows
		// at 14 with a title of 16 give 63.
		double ret = 0.0;
		if(PresentationShapeChecks.isBlockPropertiesVisible(this)){
			List propertiesInfo = getPropertiesInfo();
			for (int i = 0; i < propertiesInfo.size(); ++i) {
				ret += labelHeight;
			}
			ret += BlockPresentationUtil.getCompartmentTitleHeight(this);
			ret += 5.0;
		}
		return ret;
	}

	/* ----------------------------------------
	 * Restriction Overridden
	 * ---------------------------------------- */

	/**
	 * Properties line.
	 */
	@Override
	public Pnt2d[] getPointsPropertiesLine(){
		Pnt2d[] points = new Pnt2d[2];
		points[0] = new Pnt2d(location.x,getStartYCompartmentProperties());
		points[1] = new Pnt2d(location.x+getWidth(),getStartYCompartmentProperties());
		return points;
	}

	/**
	 * Properties title string point.
	 */
	@Override
	public Pnt2d getPointPropertiesTitle(){
		double x = this.location.x + (this.getWidth()-TextMetrics.getStringWidth(getFontTitle(), "properties"))/2;
		double y = this.getStartYCompartmentProperties() + BlockPresentationUtil.getCompartmentTitleHeight(this);
		return new Pnt2d(x, y);
	}

	/**
	 * Properties line y.
	 */
	@Override
	public double getPropertiesLineY(){
		Pnt2d propTitle = getPointPropertiesTitle();
		// The properties line sits at the title point's y.
		return propTitle.y;
	}

	/**
	 * Properties x.
	 *
	 */
	@Override
	public double getPropertiesX(){
		return location.x + 10.0;
	}

	@Override
	public double getPropertiesMaxWidth(){
		// Starts from the width of the "properties" title, then grows to the widest property
		// label.
		double w = TextMetrics.getStringWidth(BlockPresentationUtil.getCompartmentTitleFont(this),
				"properties");
		List props = getPropertiesInfo();
		for(int i=0; i<props.size(); ++i){
			String propertyStr= getDefaultPropertyStr((String[])props.get(i));
			Font f = this.getFont();
			// (style | ITALIC) ^ ITALIC clears only the italic bit, so BOLD|ITALIC becomes BOLD
			// and labels are measured upright.
			f = f.deriveFont((f.getStyle() | Font.ITALIC) ^ Font.ITALIC);
			double tmpW = TextMetrics.getStringWidth(f,propertyStr);
			if(tmpW > w){
				w = tmpW;
			}
		}
		return w;
	}

	@Override
	protected void validateModel() {
		// Reports through errorMsg rather than returning a value.
		if(SysMLUtil.isValueType(this.getModel())==false){
			errorMsg(this,"model is not ValueType");
		}
	}

	@Override
	protected void validateAttribute() {
		// Reports once per offending feature, so several messages can come from one value type.
		for(Object obj: ((UClassifier)getModel()).getStructuralFeatures()){
			if(SysMLUtil.isValueProperty(obj) || SysMLUtil.isFlowProperty(obj) || SysMLUtil.isConstraintParameter(obj)){
				errorMsg(this,"ValueType should not have such attributes");
			}
		}
	}
}
