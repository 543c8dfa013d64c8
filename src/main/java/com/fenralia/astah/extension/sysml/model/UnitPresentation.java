/*
 * Lays out and validates a SysML unit shape on top of the block presentation. Below the
 * stereotypes it stacks up to two centred text lines, then places the name under them. The
 * quantity-kind line comes from the model's quantity-kind attribute, the symbol line from the
 * unit-symbol tagged value, and each appears only when its source exists. Default size, text
 * rectangles and brace-wrapped strings all depend on the two visibility checks. The validate
 * methods report a model that is not a unit, any ordinary attribute and any operation.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Hashtable;
import java.util.Iterator;

public class UnitPresentation extends BlockPresentation implements
        IUnitPresentation {


	private static final long serialVersionUID = 8015449441142298286L;

	
	@Override
	public double getDefaultWidth() {
        double w = Math.max(getLabelWidth() + 20.0, getStereotypesWidth() + 20.0);
        if (getVisibilityQuantityKind()) {
            w = Math.max(w, TextMetrics.measureWidth(getFont(), getStringQuantityKindForTextNode()) + 20.0);
        }
        if (getVisibilitySymbol()) {
            w = Math.max(w, TextMetrics.measureWidth(getFont(), getStringSymbolForTextNode()) + 20.0);
        }
        w = Math.max(w, getMinWidth());
        return w;
    }


	@Override
	public double getDefaultHeight() {
        // There are 4 of padding above and below. For example, label 12, stereotypes 14 and both
        // lines at 12 give 4+12+14+4+12+12 = 58 before the minimum is applied.
        double h = 4.0 + getLabelHeight() + getStereotypesHeight() + 4.0;
        if (getVisibilityQuantityKind()) {
            h += TextMetrics.measureHeight(getFont(), getStringQuantityKindForTextNode());
        }
        if (getVisibilitySymbol()) {
            h += TextMetrics.measureHeight(getFont(), getStringSymbolForTextNode());
        }
        h = Math.max(h, getMinHeight());
        return h;
    }
	
	
	@Override
	public void storeState(Hashtable data) {
		super.storeState(data);
    }

	
	@Override
	public void restoreState(Hashtable data) {
        super.restoreState(data);
    }

	
	@Override
	public boolean getVisibilityQuantityKind() {
        // The quantity-kind line depends only on whether the attribute exists, not on its display
        // string.
        return SysMLUtil.getAttributeQuantityKind(getModel()) != null;
    }


	@Override
	public boolean getVisibilitySymbol() {
        // getStringSymbol yields "" when there is no model or no symbol tag, so visible means a
        // non-empty stored symbol.
        return ! "".equals(getStringSymbol());
    }

	
	@Override
	public Rectangle2d getRectQuantityKindForTextNode() {
        Rectangle2d rect = new Rectangle2d();
        double width = TextMetrics.measureWidth(getFont(), getStringQuantityKindForTextNode());
        // The line is centred horizontally in the shape, and its top sits directly below the
        // stereotypes.
        rect.x = this.location.x + (getWidth() - width ) / 2.0;
        rect.y = this.location.y + getStereotypesHeight();
        rect.height = TextMetrics.measureHeight(getFont(), getStringQuantityKindForTextNode());
        rect.width = width;
        return rect;
    }
	
	
	@Override
	public Rectangle2d getRectSymbolForTextNode() {
        Rectangle2d rect = new Rectangle2d();
        double width = TextMetrics.measureWidth(getFont(), getStringSymbolForTextNode());
        Rectangle2d rectQK = getRectQuantityKindForTextNode();
        rect.x = this.location.x + (getWidth() - width ) / 2.0;
        // When quantity kind is hidden, its height is skipped, so the symbol line takes its slot.
        rect.y = rectQK.y + (getVisibilityQuantityKind() ? rectQK.height : 0.0);
        rect.height = TextMetrics.measureHeight(getFont(), getStringSymbolForTextNode());
        rect.width = width;
        return rect;
    }
	
	
	@Override
	public Pnt2d getPointNameForTextNode() {
        Pnt2d pnt = new Pnt2d();
        Rectangle2d rectSymbol = getRectSymbolForTextNode();
        pnt.x = this.location.x + 10.0;
        // The name is indented 10 from the left edge. It starts below the symbol line, or at the
        // symbol slot when the symbol is hidden.
        pnt.y = rectSymbol.y + (getVisibilitySymbol() ? rectSymbol.height : 0.0);
        return pnt;
    }
	
	
	@Override
	public String getStringQuantityKindForTextNode() {
        if (getVisibilityQuantityKind()) {
            // With both lines visible, the braces span two lines: "{ quantityKind = X," then
            // "Symbol = "s" }". With quantity kind alone, the line closes its own brace.
            return "{ quantityKind = " + getStringQuantityKind() + (getVisibilitySymbol() ? "," : " }");
        }
        return "";
    }


	@Override
	public String getSelectedStringQuantityKindForTextNode() {
        if (getVisibilityQuantityKind()) {
            return getStringQuantityKind();
        }
        return "";
    }


	@Override
	public String getStringSymbolForTextNode() {
        if (getVisibilitySymbol()) {
            // The opening brace is added here only when there is no quantity-kind line to carry
            // it.
            return (getVisibilityQuantityKind() ? "" : "{ ") + "Symbol = \"" + getSelectedStringSymbolForTextNode() + "\" }";
        }
        return "";
    }


	@Override
	public String getSelectedStringSymbolForTextNode() {
        return getStringSymbol();
    }
	
	
	@Override
	public String getStringQuantityKind() {
        return BlockPresentationUtil.getQuantityKindDisplayString(SysMLUtil.getAttributeQuantityKind(getModel()));
    }


	@Override
	public String getStringSymbol() {
        // Returns the body of the unit-symbol tagged value, or "" when the model or the tag is
        // absent.
        return(getModel() == null) ? "" : 
            getModel().getTaggedValue(SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL) == null ? "" : getModel().getTaggedValue(SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL).getValue().getBody();
    }


	@Override
	public ModelElementUserObject getUserObjectQuantityKind() {
        UAttribute attr = SysMLUtil.getAttributeQuantityKind(getModel());
        // Returns null when the unit has no quantity-kind attribute, so callers must handle null.
        return (attr == null ? null : new ModelElementUserObject(attr, this, "quantityKind"));
    }
	

	@Override
	public ModelElementUserObject getUserObjectSymbol() {
        // A visible symbol means both the model and the tag exist, so reading the tag here finds
        // it present.
        return (getVisibilitySymbol() ? new ModelElementUserObject(getModel().getTaggedValue(SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL), this, SysmlTaggedValueUtilities.TAG_SYSML_UNIT_SYMBOL) : null);
    }
	

	@Override
	protected void validateModel() {
        if ( ! SysMLUtil.isUnit(getModel())) {
            errorMsg(this, "model is not Block");
        }
    }

	
	@Override
	protected void validateAttribute() {
        // Every structural feature must be a quantity-kind attribute. An error is reported once
        // for each feature that is not.
        Iterator iterAttr = ((UClassifier)getModel()).getStructuralFeatures().iterator();
        while (iterAttr.hasNext()) {
            if ( ! SysMLUtil.isQuantityKindAttribute(iterAttr.next())) {
                errorMsg(this, "unit should not have normal attributes");
            }
        }
    }


	@Override
	protected void validateOperation() {
        UClassifier c = (UClassifier)getModel();
        // Any behavioural feature triggers one size error covering the whole list.
        if ( ! c.getBehavioralFeatures().isEmpty()) {
            sizeErrorMsg(c.getBehavioralFeatures(), "unit should have no behavior features");
        }
    }
}
