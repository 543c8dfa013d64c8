/*
 * Draws a fixed 14 by 14 square for a constraint parameter that sits on the border of its server
 * shape (a constraint property or block). It owns a separate label shape showing name, type and
 * multiplicity. getNamePresentation creates the label lazily, centred under the square's bottom
 * edge, and updateNamePresentation refreshes it whenever the square moves or updates or a
 * visibility flag changes. adjustLocation and getNearestConstraintParameterLocation snap the
 * square onto the server's border, 1 unit inside, and validateServers reports a square that has
 * left that border. Depths are set relative to the server: the square one below it, the label two
 * below it, and connectors one below the square.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.geom.Line2D;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

public class ConstraintParameterPresentation extends LabelPresentation implements
		IConstraintParameterPresentation {
	private static final long serialVersionUID = -2264072406037751416L;
    public static final double DEFAULT_HEIGHT = 14;
    public static final double DEFAULT_WIDTH = 14;
	public static final int RIM_WIDTH = 2;
	/**
	 * With RIM_WIDTH 2 this is 1, the inset from the server edge that every snapping method uses.
	 */
	public static final int RIM_OFFSET = (RIM_WIDTH - 1);
	/**
	 * The label is a composite child of this shape; it is stored and restored under the key
	 * "namePresentation".
	 */
	private ILabelPresentation namePresentation;

    private static final Logger logger = LoggerFactory.getLogger(ConstraintParameterPresentation.class);

	public ConstraintParameterPresentation() {
		super();
	}

	@Override
	public void update(Observable o, Object arg) {
		if( getServer(0) != null ) { 
			// Keeps the square's depth one less than its server's on every update.
			setDepth(((ILabelPresentation)getServer(0)).getDepth() - 1);
		}
	    super.update(o, null);
        updateNamePresentation();
   }	
	
	@Override
	public void move(Vec2d vec) {
		super.move(vec);
        updateNamePresentation();
	}
	
	@Override
	public void resize() {
		// The size is fixed at 14 by 14 no matter how long the label is.
		setSize(DEFAULT_HEIGHT, DEFAULT_WIDTH);
	}
	
	@Override
	public String getLabel() {
		// For name "x", type "Real" and an empty type modifier, this gives "x : Real", with the
		// multiplicity appended in brackets only when it is visible and non-empty. With the name
		// hidden, the text starts with " : ".
		StringBuilder buf = new StringBuilder();
		if( getNameVisibility() ) {
			buf.append( AliasResolver.getDisplayText( (Object) getModel() ) );
		}
		UAttribute attr = (UAttribute) getModel();
		if( attr != null ) {
			UClassifier type = attr.getType();
			if ( type != null && getTypeVisibility()) {
		 		buf.append(" : " + AliasResolver.getDisplayText((Object) type) + getTypeModifier());
			}
		}
		if( getMultiplicityVisibility() && attr != null && ! getMultiplicity().equals("") ) {
	 		buf.append( "[" + getMultiplicity() + "]" );
		}
		return buf.toString();
	}
	
	private String getMultiplicity() {
		List<UMultiplicityRange> ranges = ((UAttribute) getModel()).getMultiplicity().getMultiplicityRanges();
		// The ranges are copied to an array because toRangeString takes an array.
		UMultiplicityRange[] ary = new UMultiplicityRange[ranges.size()];
		ranges.toArray(ary);
		return UMultiplicityRange.toRangeString(ary);
	}
	
	
	@Override
	public ILabelPresentation getNamePresentation()
    {
		if( namePresentation == null ) {
			setChanged();
			// The label is attached before updateNamePresentation runs, because that method does
			// nothing while the label is null. The first placement uses the new label's width
			// before resize, and update re-centres it afterwards.
			setNamePresentation( new LabelPresentation() );
	        Pnt2d pnt = getDefaultNamePnt();
            if( pnt != null ) {
                pnt.setLocation(pnt.x - namePresentation.getWidth() / 2, pnt.y);
	            namePresentation.setLocation( pnt );
	        }
	        updateNamePresentation();
		}
		return namePresentation;
    }
	
    public void setNamePresentation( ILabelPresentation label ) {
    	setChanged();
    	// The old label is detached from this parent before it is replaced.
    	if( namePresentation != null ) {
    		namePresentation.setCompositeParent(null);
    	}
        namePresentation = label;
        namePresentation.setCompositeParent(this);
    }
	
	public void updateNamePresentation() {
		if( namePresentation == null ) {
			return;
		}
		setChanged();
		if( model == null ) {
			// Without a model the label text is empty rather than built by getLabel.
			namePresentation.setLabel("");
		} else {
			namePresentation.setLabel(getLabel());
		}
		namePresentation.resize();
        Pnt2d pnt = getDefaultNamePnt();
        if( pnt != null ) {
            // Centres the label horizontally: with the square's centre at 107 and a label 40 wide,
            // the label's left edge is at 87 and its top is at the square's bottom.
            pnt.setLocation(pnt.x - namePresentation.getWidth() / 2, pnt.y);
	        namePresentation.setLocation( pnt );
	    }
		if( getServer(0) != null ) {
			// Puts the label one depth below the square.
			namePresentation.setDepth(((ILabelPresentation)getServer(0)).getDepth() - 2);
		}
		if( namePresentation.getName() == null || namePresentation.getName().equals("") ) {
		}
	}
	
    public Pnt2d getDefaultNamePnt()
    {
        // The anchor is the bottom centre of the square.
        return new Pnt2d( getCenterX(), getMaxY());  
    }
    
    
    @Override
    public void restoreState( Hashtable hash )
    {
        Object obj;
        obj = hash.get( "namePresentation" );
        if( obj != null ) {
            // The label is reattached before super restores the rest of the state.
            namePresentation = (ILabelPresentation) obj;
            namePresentation.setCompositeParent( this );
        }
        super.restoreState( hash );
    }
	
    @Override
    public void storeState (Hashtable hash) {
        if( namePresentation != null ) {
            // A clone is stored rather than the live label object.
            hash.put( "namePresentation", ((LabelPresentation)namePresentation).clone() );
        }
        super.storeState( hash );
    }
    
    @Override
    public double getMaxResizeRightWidth() {
    	// All four max-resize limits equal the defaults, so the square cannot be dragged larger
    	// than 14 by 14.
    	return getDefaultWidth();
    }
    
    @Override
    public double getMaxResizeDownHeight() {
    	return getDefaultHeight();
    }
    
    @Override
    public double getMaxResizeLeftWidth() {
    	return getDefaultWidth();
    }
    
    @Override
    public double getMaxResizeUpHeight() {
    	return getDefaultHeight();
    }

    @Override
    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }
    
    @Override
    public double getDefaultWidth() {
        return DEFAULT_WIDTH; 
    }	
	
	@Override
	public boolean getTypeVisibility() {
		return	PresentationShapeChecks.isConstraintParameterTypeVisible(this);
	}

	@Override
	public void setTypeVisibility(boolean show) {
		PresentationShapeChecks.setConstraintParameterTypeVisible(this, show);
		updateNamePresentation();
	}

	@Override
	public boolean getNameVisibility() {
		return	PresentationShapeChecks.isConstraintParameterNameVisible(this);
	}

	@Override
	public void setNameVisibility(boolean show) {
		PresentationShapeChecks.setConstraintParameterNameVisible(this, show);
		updateNamePresentation();
	}

	@Override
	public boolean getMultiplicityVisibility() {
		return	PresentationShapeChecks.isConstraintParameterMultiplicityVisible(this);
	}

	@Override
	public void setMultiplicityVisibility(boolean show) {
		PresentationShapeChecks.setConstraintParameterMultiplicityVisible(this, show);
		updateNamePresentation();
	}
	
	@Override
	public Object clone()
	{
		ConstraintParameterPresentation pt = (ConstraintParameterPresentation) super.clone();
		if( namePresentation != null ) {
			// The copy's field still points at the original label. Clearing it first stops
			// setNamePresentation from detaching that shared label from this shape; the cloned
			// label then has its clients removed.
			pt.namePresentation = null;
            pt.setNamePresentation( (ILabelPresentation)((LabelPresentation) namePresentation).clone() );
			pt.namePresentation.removeAllClients();
		}
		return pt;
	}	
	
    @Override
    public void setVisibility(boolean b)
    {
    	super.setVisibility(b);
        for(int i = 0; i < getClients().size(); i++) {
			if(getClients().get(i) instanceof IConnectorPresentation) {
                IConnectorPresentation ipcp = (IConnectorPresentation)getClients().get(i);
                // Every connector client gets the new visibility and is then hidden again if any
                // of its servers is hidden.
                ipcp.setConnectorVisibility(b);
                for(int j = 0; j < ipcp.getServers().size(); j++) {
                    if(!((ILabelPresentation)ipcp.getServer(j)).getVisibility()) {
                    	ipcp.setVisibility(false);
                        break;
                    }
                }
            }
		}	
    }
	

	@Override
	public void adjustLocation(Rectangle2d _old, Rectangle2d _new) {
		// A square within 10 units of an old edge counts as attached to that edge.
		double margin = 10.0;
		
		double offset = RIM_OFFSET;
		double minX = _new.getMinX() + offset;
		double maxX = _new.getMaxX() - DEFAULT_WIDTH - offset;
		double minY = _new.getMinY() + offset;
		double maxY = _new.getMaxY() - DEFAULT_HEIGHT - offset;
		
		// First the square is clamped inside the new rectangle, inset by the rim and by its own
		// size.
		double x = Math.min(maxX, Math.max(minX, this.getMinX()));
		double y = Math.min(maxY, Math.max(minY, this.getMinY()));
		// Only the first matching edge snaps, so a square near both the left and top edges snaps
		// only x. With the old x range 0..200 and new 0..300, a square at 185 satisfies 185+14+1
		// >= 190 and moves to 300-14-1 = 285.
		if (this.getMinX() - offset <= _old.getMinX() + margin) {
			x = minX;
		} else if (this.getMinX() + DEFAULT_WIDTH + offset >= _old.getMaxX() - margin) {
			x = maxX;
		} else if (this.getMinY() - offset <= _old.getMinY() + margin) {
			y = minY;
		} else if (this.getMinY() + DEFAULT_HEIGHT + offset >= _old.getMaxY() - margin) {
			y = maxY;
		}

		this.setLocation(new Pnt2d(x, y));
	}

	@Override
	public boolean attributesEqual(UPresentation pt) {
		if (!(pt instanceof ConstraintParameterPresentation)) return false;
		ConstraintParameterPresentation c = (ConstraintParameterPresentation) pt;
		// getNamePresentation creates labels that are missing, so comparing can create labels on
		// both shapes.
		LabelPresentation nameThis = (LabelPresentation) (getNamePresentation());
        LabelPresentation nameC = (LabelPresentation) (c.getNamePresentation());
        if(nameThis==null && nameC!=null) return false;
        if(!nameThis.attributesEqual(nameC)) return false;
		return super.attributesEqual(c);
	}

	@Override
	public void attributesCopy(UPresentation pt) {
		super.attributesCopy(pt);
		if (!(pt instanceof ConstraintParameterPresentation)) return;
		ConstraintParameterPresentation c = (ConstraintParameterPresentation) pt;
		LabelPresentation nameThis = (LabelPresentation)(getNamePresentation());
        LabelPresentation nameC = (LabelPresentation)(c.getNamePresentation());
        if(nameThis!=null && nameC!=null)
        	nameThis.attributesCopy(nameC);
	}

    @Override
    public void setDepth( int i )
	{
		super.setDepth( i );
		// The cast requires every client to be a BinaryRelationPresentation; each is set one depth
		// below the square and its observers are notified.
		for( Object cl : getClients()) {
			((BinaryRelationPresentation) cl).setDepth( i -1 );
			((BinaryRelationPresentation) cl).notifyObservers();
		}
	}

	@Override
	public boolean isSupportedStyleKey( String name )
	{
		// Only the fill.color and font.color style keys are accepted.
		if( !name.equals( "fill.color" ) && !name.equals( "font.color" ))  return false;
		return true;
	}

	@Override
	public void remove() {
		super.remove();
	}

	@Override
	public Rectangle2d getBoundsRect()
    {
		Rectangle2d r = super.getBoundsRect();
		// The label's bounds are added only when the label text is non-empty; if the square's own
		// rectangle is empty, the label's rectangle is used alone.
		if (!getLabel().isEmpty()) {
			if( r.isEmpty() ) {
				r.setRect(getNamePresentation().getBoundsRect());
			} else {
				r.add(getNamePresentation().getBoundsRect());
			}
		}
		return r;
    }
	
	public Pnt2d getNearestConstraintParameterLocation(Pnt2d location, IRectPresentation node) {
		Pnt2d ret = new Pnt2d(location);
		boolean isVertical = false;
		
		Pnt2d location2 = node.getLocation();
		// ptLineDist measures to the infinite line through each edge, not to the segment.
		double lDist = Line2D.ptLineDist(
				location2.x, location2.y, 
				location2.x, node.getMaxY(), 
				location.x,  location.y);
		double tDist = Line2D.ptLineDist(
				location2.x, location2.y, 
				node.getMaxX(), location2.y, 
				location.x, location.y);
		double rDist = Line2D.ptLineDist(
				node.getMaxX(), location2.y, 
				node.getMaxX(), node.getMaxY(), 
				location.x, location.y);
		double dDist = Line2D.ptLineDist(
				location2.x, node.getMaxY(), 
				node.getMaxX(), node.getMaxY(), 
				location.x, location.y);

		double vdist = Math.min(lDist, rDist);
		double hdist = Math.min(tDist, dDist);
		// Ties go to the top or bottom edge. With the node at (0,0), 100 by 60, and the point at
		// (95,30), the distances are left 95, right 5 and top or bottom 30. The right edge wins,
		// giving x = 100-14-1 = 85, and y 30 lies inside and is kept.
		if (vdist < hdist) {
			isVertical = true;
		}
		
		if (isVertical) {
			if (lDist < rDist) {
				ret.x = location2.x + RIM_OFFSET;
			} else {
				ret.x = node.getMaxX() - DEFAULT_WIDTH - RIM_OFFSET;
			}
			if (location.y < node.getMinY()) {
				// The coordinate along the chosen edge is kept unless it lies beyond the node, in
				// which case it is clamped to the first or last slot 1 unit inside.
				ret.y = node.getMinY() + RIM_OFFSET;
			} else if (location.y > node.getMaxY() - DEFAULT_HEIGHT) {
				ret.y = node.getMaxY() - DEFAULT_HEIGHT - RIM_OFFSET;
			}
		} else {
			if (tDist < dDist) {
				ret.y = location2.y + RIM_OFFSET;
			} else {
				ret.y = node.getMaxY() - DEFAULT_HEIGHT - RIM_OFFSET;
			}
			if (location.x < node.getMinX()) {
				ret.x = node.getMinX() + RIM_OFFSET;
			} else if (location.x > node.getMaxX() - DEFAULT_WIDTH) {
				ret.x = node.getMaxX() - DEFAULT_WIDTH - RIM_OFFSET;
			}
		}

		return ret;
    }

	@Override
	public void validate(JomtEntityStore diagram) {
		// The model checks run before the inherited validation.
		validateModel();
		super.validate(diagram);
	}
	
	private void validateModel() {
		if (!SysMLUtil.isConstraintParameter(this.model)) {
			errorMsg(this, "model is not ConstraintParameter");
		}
		if (!SysMLUtil.isValueType(((UAttribute)this.model).getType())) {
			errorMsg(this, "constraint parameter's type should be ValueType");
		}
	}

	@Override
	protected void validateServers(JomtEntityStore diagram) {
		List server = this.getServers();
		// There must be exactly one server, and it must be a constraint property or block
		// presentation.
		if (server.size() != 1) {
			sizeErrorMsg(server, "size of ConstraintParameter.server is not equals 1");
		} else if (!(server.get(0) instanceof IConstraintPropertyPresentation)
				&& !(server.get(0) instanceof IBlockPresentation)) {
			errorMsg(this, "ConstraintParameter.server is not ConstraintProperty/Frame");
		} else {
			ILabelPresentation parent = (ILabelPresentation)server.get(0);
			Rectangle2d child = this.getRect();
			Rectangle2d rect = parent.getRect();
			// The square must lie inside the server and within 1.5 units of at least one edge. A
			// square snapped 1 unit inside has a gap of 1 and passes.
			double buffer = 1.5;
			if (!rect.contains(child)) {
				errorMsg(this, "rect is not in server rect");
			} else if (child.getMinX() - rect.getMinX() > buffer
						&& rect.getMaxX() - child.getMaxX() > buffer
						&& child.getMinY() - rect.getMinY() > buffer
						&& rect.getMaxY() - child.getMaxY() > buffer) {
				errorMsg(this, "ConstraintParameter is not on border of ConstraintProperty");
			}
		}
		// The inherited server checks run whatever the outcome above.
		super.validateServers(diagram);
	}
}
