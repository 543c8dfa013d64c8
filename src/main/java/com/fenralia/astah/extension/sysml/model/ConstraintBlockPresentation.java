/*
 * Sizes and lays out a constraint block shape from its name, its stereotypes, its constraints and
 * a "parameters" compartment that lists the model's visible constraint-parameter attributes.
 * Constraint-parameter shapes attached as clients sit on the block's border and follow it. move
 * shifts them and the connectors hanging off them, and adjustAttachedClients re-snaps them after a
 * resize. The four min-resize methods keep the box large enough to hold its inner body and these
 * ports. The validate hooks report a model that is not a constraint block, that has attributes
 * other than parameters or parametric value properties, or that has any behavioral features.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ConstraintBlockPresentation extends BlockPresentation implements
		IConstraintBlockPresentation {

	private static final long serialVersionUID = -8041080629081166385L;

	public static final double DEFAULT_MARGIN = 2;

	public ConstraintBlockPresentation() {
		super();
	}

	@Override
	public double getDefaultWidth() {
		double width = 0.0d;
		// The name width is floored at zero, so a negative measurement cannot shrink the shape
		// below the other widths.
		width = Math.max(TextMetrics.getTextWidth(getNameFont(), getLabel()), 0.0);
		width = Math.max(getStereotypesWidth(), width);
		if (PresentationShapeChecks.isBlockConstraintsVisible(this)) {
			double constraintsWidth = getConstraintsMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				// When feature hyperlinks are shown, 20 units are reserved next to the longest
				// line; a 120-wide constraint gives 140.
				constraintsWidth += 20.0;
			}
			width = Math.max(constraintsWidth, width);
		}
		if (PresentationShapeChecks.isBlockValuesVisible(this)) {
			double valuesWidth = getValuesMaxWidth();
			if (isFeatureOwnHyperlinkAndVisble()) {
				valuesWidth += 20.0;
			}
			width = Math.max(valuesWidth, width);
		}
		// margin on both sides
		width = 10.0 + width + 10.0;
		// The minimum is applied after the margins: content 30 wide becomes 50, and getMinWidth
		// still wins if it is larger.
		return Math.max(width, getMinWidth());
	}

	@Override
	public double getDefaultHeight() {
		double labelHeight = getLabelHeight();
		// Total height is the name area plus both compartments, each measured with the same label
		// height.
		double height = getNameHeight() + getConstraintsHeight(labelHeight)
				+ getValuesHeight(labelHeight);
		return Math.max(height, getMinHeight());
	}

	@Override
	public void storeState(Hashtable hashtable) {
		super.storeState(hashtable);
	}

	@Override
	public void restoreState(Hashtable hashtable) {
		super.restoreState(hashtable);
	}

	@Override
	public double getValuesMaxWidth() {
		// The compartment title is measured first, so with no parameters the width is just the
		// title's width.
		String compTitle = "parameters";
		double width = 0.0;
		width = TextMetrics.getTextWidth(BlockPresentationUtil.getCompartmentTitleFont(this), compTitle);
		List parameters = getValuesInfo();
		for (int i = 0; i < parameters.size(); i++) {
			String info = getDummyDrawingAttrStr(BlockPresentationUtil.getAttributeInfo((UAttribute) parameters
					.get(i)));
			Font font = getFont();
			// measure without italic style
			font = font.deriveFont((font.getStyle() | Font.ITALIC) ^ Font.ITALIC);
			double mayw = TextMetrics.getTextWidth(font, info);
			if (mayw > width) {
				width = mayw;
			}
		}
		return width;
	}

	@Override
	public List getValuesInfo() {
		// Keeps only attributes that are constraint parameters and whose feature is visible, and
		// returns them read-only.
		List parameters = new ArrayList();
		List attributes = ((UClassifier) model).getStructuralFeatures();
		Iterator attributesIt = attributes.iterator();
		while (attributesIt.hasNext()) {
			Object attribute = attributesIt.next();
			if (SysMLUtil.isConstraintParameter(attribute)
					&& isFeatureVisible((UAttribute) attribute)) {
				parameters.add(attribute);
			}
		}
		return Collections.unmodifiableList(parameters);
	}

    @Override
    public void adjustAttachedClients( Rectangle2d _old, Rectangle2d _new )
    {
    	// Each parameter client is marked changed before it is re-placed against the new
    	// rectangle, so its observers are told about the move.
    	super.adjustAttachedClients(_old, _new);
		Iterator it = this.getClients().iterator();
		while(it.hasNext()) {
			Object client = it.next();
			if (client instanceof IConstraintParameterPresentation) {
				IConstraintParameterPresentation parameter = (IConstraintParameterPresentation)client;
				parameter.setChanged();
				parameter.adjustLocation(_old, _new);
			}
		}
    }

	@Override
	public void move(Vec2d vec) {
		super.move(vec);
		// Connectors are gathered first and moved only after every parameter has moved; the
		// contains check in addConnectors makes a connector shared by two parameters move once,
		// not twice.
		List connectors = new ArrayList();
		Iterator it = this.clients.iterator();
		while(it.hasNext()) {
			Object client = it.next();
			if (client instanceof IConstraintParameterPresentation) {
				IConstraintParameterPresentation parameter = (IConstraintParameterPresentation)client;
				parameter.move(vec);
				addConnectors(connectors, (ILabelPresentation) parameter);
			}
		}
		Iterator itc = connectors.iterator();
		while(itc.hasNext()) {
			((IConnectorPresentation)itc.next()).move(vec);
		}
	}

	/**
	 * Walks the clients of a parameter shape, descending into nested parameter shapes, and adds
	 * each connector once when its owner is a parameter shape.
	 */
	private void addConnectors(List connectors, ILabelPresentation lPresentation) {
		Iterator clientsIt = lPresentation.getClients().iterator();
		while(clientsIt.hasNext()) {
			Object object = clientsIt.next();
			if (object instanceof IConstraintParameterPresentation) {
				addConnectors(connectors, (ILabelPresentation)(object));
			}
			if (object instanceof IConnectorPresentation
				&& !connectors.contains(object)
				&& lPresentation instanceof IConstraintParameterPresentation) {
				connectors.add(object);
			}
		}
	}

	@Override
	protected void validateModel() {
		if (! SysMLUtil.isConstraintBlock(this.getModel())) {
			errorMsg(this, "model is not ConstraintBlock");
		}
	}

	@Override
	protected void validateAttribute() {
		Iterator it = ((UClassifier)getModel()).getStructuralFeatures().iterator();
		while(it.hasNext()) {
			Object attr = it.next();
			// One error is reported for each offending attribute, not one per block.
			if (!SysMLUtil.isConstraintParameter(attr)
					&& !SysMLUtil.isParametricDgmValueProperty(attr)) {
				errorMsg(this, "ConstraintBlock should not have normal attributes");
			}
		}
	}

	@Override
	protected void validateOperation() {
		UClassifier constraintBlock = (UClassifier)getModel();
		if (!constraintBlock.getBehavioralFeatures().isEmpty()) {
			sizeErrorMsg(constraintBlock.getBehavioralFeatures(),
					"ConstraintBlock should have no behavior features");
		}
	}

	private List getPorts() {
		// Builds a new mutable list on each call, so callers may removeAll on it without touching
		// the client list.
		List ports = new ArrayList();
		Iterator it = getClients().iterator();
		while(it.hasNext()) {
			Object client = it.next();
			if (client instanceof IConstraintParameterPresentation) {
				ports.add(IConstraintParameterPresentation.class.cast(client));
			}
		}
		return ports;
	}

	private List getSidePorts() {
		List sideParameters = new ArrayList();
		List parameterPorts = getPorts();
		Iterator it = parameterPorts.iterator();
		while(it.hasNext()) {
			IConstraintParameterPresentation parameterPort = (IConstraintParameterPresentation)it.next();
			// A side port is one whose left edge is exactly 1 inside the block's left edge or
			// whose right edge is exactly 1 inside its right edge. For a block at x 100..300, a
			// port at 101 or one ending at 299 counts. The test uses exact equality.
			if (parameterPort.getMinX() == getMinX() + 1 ||
					parameterPort.getMaxX() == getMaxX() - 1) {
				sideParameters.add(parameterPort);
			}
		}
		return sideParameters;
	}

	@Override
	public double getMinResizeLeftWidth() {
        double width = getDefaultWidth();
	    
		// When notationType is 2 and the custom icon is valid, the default width is replaced by
		// 20.
		if (notationType == 2 && isValidCustomIcon()) {
			width = 20.0;
		}
	    
	    if (! subElements.isEmpty()) {
	    	Rectangle2d geometry = getInnerBodyBlockRect();
	    	// Resizing from the left keeps the right edge fixed, so the width must reach back to
	    	// the inner body's left edge. With the block at x=100, width 200 and the body at
	    	// x=120, the minimum is 180.
	    	width = Math.max(width, this.getLocation().x + this.getWidth() - geometry.getX());
	    }
	    
	    List ports = getPorts();
	    // Side ports follow the left and right edges, so only the remaining top and bottom ports
	    // limit horizontal shrinking.
	    ports.removeAll(getSidePorts());
	    IRectPresentation mostLeft = getMostLeft(ports);
	    if (mostLeft != null) {
	    	width = Math.max(width, getMaxX() - mostLeft.getMinX());
	    }
	    
		return width;
	}

	@Override
	public double getMinResizeUpHeight() {
        double height = getDefaultHeight();
	    
	    if (notationType == 2 && isValidCustomIcon()) {
	    	height = 20.0 + getNameHeight();
	    }
	    
	    if (! subElements.isEmpty()) {
	    	Rectangle2d geometry = getInnerBodyBlockRect();
	    	height = Math.max(height, this.getLocation().y + this.getHeight() - geometry.getY());
	    }
	    
	    // Only side ports limit vertical shrinking, because top and bottom ports follow those
	    // edges.
	    IRectPresentation mostTop = getMostTop(getSidePorts());
	    if (mostTop != null) {
	    	height = Math.max(height, getMaxY() - mostTop.getMinY());
	    }
	    
		return height;
	}

	@Override
	public double getMinResizeRightWidth() {
        double width = getDefaultWidth();
	    
		if (notationType == 2 && isValidCustomIcon()) {
			width = 20.0;
		}
	    
	    if (! subElements.isEmpty()) {
	    	Rectangle2d geometry = getInnerBodyBlockRect();
	    	width = Math.max(width, geometry.getX() + geometry.getWidth() - this.getLocation().x);
	    }
	    
	    List ports = getPorts();
	    ports.removeAll(getSidePorts());
	    IRectPresentation mostRight = getMostRight(ports);
	    if (mostRight != null) {
	    	// The rightmost top or bottom port must stay inside, measured from the fixed left
	    	// edge.
	    	width = Math.max(width, mostRight.getMaxX() - getMinX());
	    }
	    
		return width;
	}

	@Override
	public double getMinResizeDownHeight() {
        double height = getDefaultHeight();
	    
	    if (notationType == 2 && isValidCustomIcon()) {
	    	height = 20.0 + getNameHeight();
	    }
	    
	    if (! subElements.isEmpty()) {
	    	Rectangle2d geometry = getInnerBodyBlockRect();
	    	height = Math.max(height, geometry.getY() + geometry.getHeight() - this.getLocation().y);
	    }
	    
	    IRectPresentation mostBottom = getMostBottom(getSidePorts());
	    if (mostBottom != null) {
	    	height = Math.max(height, mostBottom.getMaxY() - getMinY());
	    }
	    
		return height;
	}

}
