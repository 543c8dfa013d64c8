/*
 * Draws a value property on a parametric diagram and validates it. It reads most of its display
 * data from the supplier value property that SysMLUtil resolves for the attribute. Name, type and
 * initial-value visibility are stored through PresentationShapeChecks. The label adds the
 * supplier's initial value. The stereotype text and the visible-stereotype list come from the
 * supplier when one exists and stereotypes are visible, and from the property itself otherwise.
 * Validation checks the property's hierarchy list of association ends that ends in a value
 * property before the inherited checks run.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParametricDgmValuePropertyPresentation extends PartPresentation
		implements
			IParametricDgmValuePropertyPresentation {

	private static final long serialVersionUID = -4867891583864897792L;

	/** 
	 * 初期値の表示・非表示制御。
	 */
	private boolean initialValueVisibility = true;

	@Override
	protected String getIndicatoryName() {
		// The indicatory name is the body of the model's tagged value under this key.
		return model.getTaggedValue("jude.sysml.parametric_dgm_value_property.label").getValue().getBody();
	}
	
	@Override
	public String getSelectedString() {
		// The selected text is built by BlockPresentationUtil from the model attribute, not from
		// the shape's label.
		UAttribute attr = (UAttribute) getModel();
		return BlockPresentationUtil
				.getParametricDgmValuePropertyDisplayString(attr);
	}

	@Override
	public void setNameVisibility(boolean isVisible) {
		PresentationShapeChecks.setParametricValuePropertyNameVisible(this, isVisible);
	}

	@Override
	public boolean getNameVisibility() {
		return PresentationShapeChecks
				.isParametricValuePropertyNameVisible(this);
	}

	@Override
	public void setTypeVisibility(boolean isVisible) {
		PresentationShapeChecks.setParametricValuePropertyTypeVisible(this, isVisible);
	}

	@Override
	public boolean getTypeVisibility() {
		return PresentationShapeChecks
				.isParametricValuePropertyTypeVisible(this);
	}

	@Override
	public void setInitialValueVisibility(boolean isVisible) {
		// setChanged is called before the flag is stored, so observers see this shape as modified.
		setChanged();
		PresentationShapeChecks.setParametricValuePropertyInitialValueVisible(this, isVisible);
	}
	
	@Override
	public boolean getInitialValueVisibility() {
		return PresentationShapeChecks
				.isParametricValuePropertyInitialValueVisible(this);
	}	

	@Override
	public void validate(JomtEntityStore entityStore) {
		// Model checks run before the inherited validation, and their errors are added through
		// errorMsg alongside any that the parent adds.
		validateModel();
		super.validate(entityStore);
	}

	/**
	 * モデルのValidateを行う。
	 */
	private void validateModel() {
		// If the model is not a parametric value property, only this one error is reported and the
		// hierarchy is not inspected.
		if (!SysMLUtil.isParametricDgmValueProperty(this.model)) {
			errorMsg(this, "model is not ParameticDgmValueProperty");
		} else {
			UAttribute attr = (UAttribute) this.model;
			List parametricDgmValuePropertyHierarchyList = SysMLUtil.getParametricDgmValuePropertyHierarchyList(attr);
			
			// An empty hierarchy list skips every structural check. For a list [end1, end2, vp],
			// vp must be a value property with the same type as this attribute, and end1 and end2
			// must be association ends.
			if(!parametricDgmValuePropertyHierarchyList.isEmpty()) {
				// 階層リストの最後は<<value property>>プロパティ
				if(!SysMLUtil.isValueProperty(parametricDgmValuePropertyHierarchyList.get(parametricDgmValuePropertyHierarchyList.size() - 1))) {
					errorMsg(this,
							"last of hierarchy list should be ValueProperty");
				} else if (attr.getType() != ((UProperty) parametricDgmValuePropertyHierarchyList.get(parametricDgmValuePropertyHierarchyList.size() - 1)).getType()) {
					// <<value property>>プロパティの型と等しくなければならない。
					errorMsg(this,
							"type should be as same as ValueProperty supplier's type");
				}

				// 階層リストの最後以外はAssociationEndでなければならない。
				// 最初のAssociationEndの反対端の型はオーナーと等しくなければならない。
				for (int compCount = 0; compCount < parametricDgmValuePropertyHierarchyList
						.size() - 1; compCount++) {
					// This covers every entry except the last, and each entry that is not an
					// association end adds its own error.
					if (!(parametricDgmValuePropertyHierarchyList.get(compCount) instanceof UAssociationEnd)) {
						errorMsg(this,
								"front of hierarchy list should be AssociationEnd");
					} else {

						if (compCount == 0) {
							UAssociationEnd ass = (UAssociationEnd) parametricDgmValuePropertyHierarchyList
									.get(compCount);
							// Only the first end is tied to the owner: the type at the opposite
							// end of end1 must be the classifier that owns this attribute, which
							// anchors the path at the owning block.
							UClassifier tanetaiType = SimpleAssociationEnd.getOppositeAssociationEnd(ass).getType();
							if (tanetaiType != attr.getOwner()) {
								errorMsg(this,
										"first of AssociationEnd's type should be as same as ParameticDgmValueProperty's owner");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * ラベルを生成。 
	 */
	@Override
	public String getLabel() {
		// When the supplier value property has the initial value "10" and initial values are
		// visible, the label is the stereotype-free label followed by " = 10".
		String attrStr = "";
		if (getProperty() != null && getProperty() instanceof UAttribute
				&& SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null
				&& getInitialValueVisibility() ) {

			UExpression expression = SysMLUtil
					.getSupplierValueProperty((UAttribute) getProperty())
					.getInitialValue();
			// A body that is empty after trimming adds no " = " suffix, so whitespace-only initial
			// values are not shown.
			if (expression != null
					&& expression.getBody().getBody().trim().length() != 0) {
				attrStr = " = " + expression.getBody().getBody();
			}
		}
		return getLabelWithoutStereoType() + attrStr;
	}

	@Override
	protected String getSteroTypes() {
		// The supplier's stereotypes are filtered by ProfileUtilities against this property and
		// joined with no separator, for example "<<a>><<b>>". Without a supplier, or when
		// stereotypes are hidden, the parent's text is used.
		String steroTypesStr = "";
		if( getProperty() != null && getProperty() instanceof UAttribute
				&& SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null
				&& getStereotypeVisibility()){
			List stereotypes = SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()).getStereotypes();
			List filteredStereotypes = ProfileUtilities.getStereotypes(getProperty(), stereotypes);
			for(Object stereo: filteredStereotypes){
				steroTypesStr += "<<" + ((UStereotype) stereo).getNameString() + ">>";
			}
			return steroTypesStr;
		
		}
		return super.getSteroTypes();	
	}
	
	@Override
	public List getBaseClassVisibleStereotypes() {
		Logger logger = LoggerFactory.getLogger(ParametricDgmValuePropertyPresentation.class);
		
		// Works like getSteroTypes: with a supplier and stereotypes visible, the list is computed
		// for the supplier's stereotypes. A property whose type is undefined yields an empty list.
		if( getProperty() != null && getProperty() instanceof UAttribute
				&& SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null
				&& getStereotypeVisibility()){
			UAttribute supplierValueProp = SysMLUtil.getSupplierValueProperty((UAttribute) getProperty());
			SimpleProperty simplePropertyThis = (SimpleProperty) SimpleUmlUtil.getSimpleUml(getProperty());
			
			if (!(supplierValueProp == null || simplePropertyThis.isTypeUndefined())) {
				// 設定で指定されたユーティリティクラスをリフレクションで呼び出す
				try {
					// The utility class is named by the "jude.part_presentation_util" application
					// property and is loaded by reflection. A fresh instance is created on each
					// call, and its getVisibleStereotypes(UModelElement, List) method is invoked.
					Class cls = Class.forName(MessageBundles.getJudeProps().getProperty("jude.part_presentation_util"));
					Method method = cls.getMethod(
							"getVisibleStereotypes",
							new Class[] { UModelElement.class, List.class });
					return (List) method.invoke(cls.newInstance(), new Object[] {
							supplierValueProp, supplierValueProp.getStereotypes() });
				} catch (Exception exp) {
					// Any failure in loading, lookup or invocation is logged and produces an empty
					// list, so the caller receives no stereotypes instead of an exception.
					logger.error("error has occurred.", exp);
					return new ArrayList(0);
				}
			} else {
				return new ArrayList(0);
			}
		}
		
		// Fallback path: the same reflective call is made on this property and its own
		// stereotypes, and a missing or undefined type gives an empty list.
		SimpleProperty simplePropertyThis = (SimpleProperty) SimpleUmlUtil.getSimpleUml(getProperty());
		if (!(getProperty().getType() == null || simplePropertyThis.isTypeUndefined())) {

			try {
				Class cls = Class.forName(MessageBundles.getJudeProps().getProperty("jude.part_presentation_util"));
				Method method = cls.getMethod(
						"getVisibleStereotypes",
						new Class[] { UModelElement.class, List.class });
				return (List) method.invoke(cls.newInstance(), new Object[] {
						getProperty(), getProperty().getStereotypes() });
			} catch (Exception exp) {
				logger.error("error has occurred.", exp);
				return new ArrayList(0);
			}
		} else {
			return new ArrayList(0);
		}


	}
}
