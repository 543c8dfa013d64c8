/*
 * Models a constraint property drawn as a part shape on a diagram. The shape sizes itself from its
 * name and type label, from the constraints of its type, and from whether any attached clients are
 * constraint parameters. Clients that implement IConstraintParameterPresentation are handled as
 * attached parameters: moving, removing, depth changes, visibility changes and bounds changes are
 * passed on to them. The name, type and constraint visibility flags are stored through
 * PresentationShapeChecks, and each setter resizes only when the stored flag actually changes.
 * validate runs its own model, container and parameter checks before the superclass validation.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import unnamed.AliasResolver;

/**
 * ConstraintPropertyPresentationは、制約されるオブジェクトであるIPartPresentationを実装します。
 * @see IPartPresentation
 * @see ILabelPresentation
 *
 */
@SuppressWarnings("rawtypes")
public class ConstraintPropertyPresentation extends PartPresentation implements IConstraintPropertyPresentation {
	private static final long serialVersionUID = -2440408792735317380L;
	/**
	 * These are the lower bounds returned by getMinWidth and getMinHeight, and the resize-limit
	 * methods start from them.
	 */
	private static final double DEFAULT_WIDTH = 60.0;
	private static final double DEFAULT_HEIGHT = 40.0;
	

	@Override
	public double getDefaultWidth() {
		// If any parameter is attached, 28 is added, matching the 28 taken off the wrap width in
		// getMultiLineStringHeight. For example, a superclass width of 50 becomes 78 with
		// parameters; without them it stays 50 and is raised to the 60 minimum.
		double result = super.getDefaultWidth();
		if(hasConstraintParameters()){
			result += 28.0;
		}
		return Math.max(result, getMinWidth());
	}
	
	@Override
	public double getDefaultHeight() {
		double dheight = super.getDefaultHeight();
		if(hasConstraintParameters()){
			dheight += 28.0;
		}
		// The height of the constraint text is added after the parameter padding, and the total is
		// floored at DEFAULT_HEIGHT.
		double result = dheight + getConstraintsHeight();
		return Math.max(result, getMinHeight());
	}
	
	/**
	 * Returns 0 when constraints are hidden or the type has none. Otherwise it adds H_OFFSET once,
	 * before the first constraint, plus the wrapped height of each constraint's display string.
	 * For example, two constraints of height 14 each give 2 + 14 + 14 = 30.
	 */
	public double getConstraintsHeight(){
		double result = 0;
		if(!PresentationShapeChecks.isConstraintPropertyConstraintsVisible(this)){
			return result;
		}
		List constraints = getConstraintsInfo();
		for(int i = 0; i < constraints.size() ; i++){
			if(i == 0){
				result += IConstraintPropertyPresentation.H_OFFSET;
			}
			result += getMultiLineStringHeight(BlockPresentationUtil.getConstraintDisplayString((UConstraint)constraints.get(i)));
		}
		return result;
	}
	
	/**
	 * The text wraps at the shape width minus 20, and 28 more is taken off when parameters are
	 * attached. A width of 100 with parameters therefore wraps at 52.
	 */
	public double getMultiLineStringHeight(String str) {
		double dw = getWidth() - 20.0;
		if (hasConstraintParameters()) {
			dw -= 28.0;
		}
		return TextMetrics.getWrappedHeight(getFont(), str, dw, 0.0D);
	}
	
	/**
	 * Estimates line count without real wrapping: the unwrapped string width is divided by the
	 * same available width, truncated, and 1 is added. A string width of 130 over 52 gives
	 * (int)2.5 + 1 = 3.
	 */
	public int getLineCount(String str) {
		if (str == null || str.equals("")) {
			return 0;
		}
		double pwidth = TextMetrics.getStringWidth(getFont(), str);
		double width = getWidth() - 20.0;
		if (hasConstraintParameters()) {
			width -= 28.0;
		}
		return (int) (pwidth / width) + 1;
	}
	
	@Override
	public double getMinWidth() {
		return DEFAULT_WIDTH;
	}
	
	@Override
	public double getMinHeight() {
		return DEFAULT_HEIGHT;
	}
	
	/**
	 * Returns the label of the constraint property: its name and type, as far as they are visible.
	 * 
	 * @return The label of the constraint property.
	 */
	public String getLabel(){
		// Each part of the label is appended only if its visibility flag is set, so with both
		// flags off the result is an empty string.
		StringBuilder builder = new StringBuilder();
		if (getNameVisibility()) {
			builder.append(AliasResolver.getDisplayText((Object) getModel()));
		}
		if (getTypeVisibility()) {
			UClassifier type = ((UProperty) getModel()).getType();
			builder.append(" : " + type.getNameString());
		}
		return builder.toString();
	}
	
	/**
	 * Returns name and type of the constraint property for the text node.
	 * 
	 * @return Name and type of the constraint property for the text node.
	 */
	public String getSelectedString() {
		// Unlike getLabel, this ignores the visibility flags and always returns both the name and
		// the type.
		StringBuilder sb = new StringBuilder();
		sb.append(AliasResolver.getDisplayText((Object) getModel()));
		UClassifier type = ((UProperty) getModel()).getType();
		sb.append(" : ");
		sb.append(type.getNameString());
		return sb.toString();
	}

	/**
	 * It is needed to move the parameter too.
	 * @see JP.co.obnevio.caddies.jomt.jmodel.PartPresentation#move(Vec2d)
	 */
	public void move(final Vec2d vec){
		// The shape moves first, then each attached parameter moves by the same vector, so
		// parameters keep their place relative to the border.
		super.move(vec);
		List<IJomtPresentation> clients = getClients();
		for(IJomtPresentation client: clients) {
			if( client instanceof IConstraintParameterPresentation){
				client.move(vec);
			}
		}
	}
	
	public void remove(){
		// The clients are copied into an array so that the loop is not affected by changes that
		// parameter removal may make to the client list. Parameters are removed before this shape
		// is.
		Object[] objs = getClients().toArray();
		for(int i = 0 ; i < objs.length ; i++){
			if(objs[i] instanceof IConstraintParameterPresentation){
				((IConstraintParameterPresentation) objs[i]).remove();
			}
		}
		super.remove();
	}
	
	/**
	 * {@inheritDoc}<br/>
	 * Adjusts depth of all parameters that belongs to this.
	 * @param depth New depth
	 */
	public void setDepth(int depth) {
		// Each attached parameter is placed one depth below this shape and notified, so its
		// observers see the change.
		super.setDepth(depth);
		Iterator it = getClients().iterator();
		while(it.hasNext()){
			Object o = it.next();
			if(o instanceof IConstraintParameterPresentation){
				IConstraintParameterPresentation param = (IConstraintParameterPresentation)o;
				param.setDepth(depth-1);
				param.notifyObservers(null);
			}
		}
	}
	
	/**
	 * Adjusts location of parameters contained in this when this property
	 * changed shape and size.
	 * @param oldBounds The previous bounds.
	 * @param newBounds The new bounds.
	 */
	public void adjustAttachedClients(Rectangle2d oldBounds, Rectangle2d newBounds) {
		// Only parameter clients are relocated. Each is marked changed before adjustLocation maps
		// it from the old bounds to the new ones.
		Iterator it = getClients().iterator();
		while(it.hasNext()){
			Object o = it.next();
			if(o instanceof IConstraintParameterPresentation){
				IConstraintParameterPresentation param = (IConstraintParameterPresentation)o;
				param.setChanged();
				param.adjustLocation(oldBounds, newBounds);
			}
		}
	}
	
	/**
	 * Compares attributes of this and another presentation
	 * @param p Another presentation
	 * @return true if is has the equal attributes
	 */
	public boolean attributesEqual(UPresentation p) {

        // Anything that is not a LabelPresentation compares unequal without consulting the
        // superclass.
        if (!(p instanceof LabelPresentation)) {
            return false;
        }

        return super.attributesEqual((LabelPresentation) p);
    }

	/**
	 * Copies attributes of another presentation to this presentation
	 * @param p Another presentation
	 */
	public void attributesCopy(UPresentation p) {

		// Anything that is not a LabelPresentation is ignored silently.
		if (!(p instanceof LabelPresentation)) {
			return;
		}

		super.attributesCopy(p);
	}

	/**
	 * Builds a new list of the parameter clients, in client order, so callers such as the resize
	 * methods can call removeAll on it without touching the client list.
	 */
	private List getPorts(){
		List list = new ArrayList();
		for(Object obj : getClients()){
			if(obj instanceof IConstraintParameterPresentation){
				list.add(IConstraintParameterPresentation.class.cast(obj));
			}
		}
		return list;
	}
	
	/**
	 * A side port is one whose left edge is exactly one unit inside this shape's left edge, or
	 * whose right edge is exactly one unit inside its right edge. The comparison uses exact double
	 * equality.
	 */
	private List getSidePorts(){
		List result = new ArrayList();
		for(IConstraintParameterPresentation port : (List<IConstraintParameterPresentation>) getPorts()){
			if(port.getMinX() == this.getMinX() + 1 || port.getMaxX() == this.getMaxX() -1){
				result.add(port);
			}
		}
		return result;
	}
	
	@Override
	public double getMinResizeLeftWidth(){
		double minWidth = Math.max(DEFAULT_WIDTH, getStereotypesWidth());
		List ports = getPorts();
		ports.removeAll(getSidePorts());
		IRectPresentation most = getMostLeft(ports);
		if(most != null){
			minWidth = Math.max(minWidth, getMaxX() - most.getMinX());
		}
		
		return minWidth;
	}
	
	@Override
	public double getMinResizeUpHeight(){
		// Only side ports count here. The shape must reach from its bottom edge up to the topmost
		// side port's top.
		double minHeight = DEFAULT_WIDTH;
		List ports = getSidePorts();
		IRectPresentation most = getMostTop(ports);
		if(most != null){
			minHeight = Math.max(minHeight, getMaxY() - most.getMinY());
		}
		
		return minHeight;
	}
	
	@Override
	public double getMinResizeRightWidth(){
		// This mirrors the left-edge limit: the distance from this shape's left edge to the
		// rightmost non-side port's right edge.
		double minWidth = Math.max(DEFAULT_WIDTH, getStereotypesWidth());
		List ports = getPorts();
		ports.removeAll(getSidePorts());
		IRectPresentation most = getMostRight(ports);
		if(most != null){
			minWidth = Math.max(minWidth, most.getMaxX() - getMinX());
		}
		
		return minWidth;
	}
	
	@Override
	public double getMinResizeDownHeight(){
		// The shape must reach from its top edge down to the bottom of the lowest side port, and
		// is floored at DEFAULT_HEIGHT.
		double minHeight = DEFAULT_HEIGHT;
		List ports = getSidePorts();
		IRectPresentation most = getMostBottom(ports);
		if(most != null){
			minHeight = Math.max(minHeight, most.getMaxY() - getMinY());
		}
		
		return minHeight;
	}
	
	public void storeState(Hashtable table) {
		super.storeState(table);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
	}

	
	/**
	 * The flag is written and the shape resized only when the stored value differs, so repeating
	 * the same value has no effect.
	 */
	public void setNameVisibility(boolean visibility) {
		if(PresentationShapeChecks.isConstraintPropertyNameVisible(this) != visibility){
			PresentationShapeChecks.setConstraintPropertyNameVisible(this, visibility);
			resize();
		}
	}

	public boolean getNameVisibility() {
		return PresentationShapeChecks.isConstraintPropertyNameVisible(this);
	}
	
	public void setTypeVisibility(boolean visibility) {
		if(PresentationShapeChecks.isConstraintPropertyTypeVisible(this) != visibility){
			PresentationShapeChecks.setConstraintPropertyTypeVisible(this, visibility);
			resize();
		}
	}
	
	public boolean getTypeVisibility() {
		return PresentationShapeChecks.isConstraintPropertyTypeVisible(this);
	}
	
	public boolean getConstraintsVisibility(){
		return PresentationShapeChecks.isConstraintPropertyConstraintsVisible(this);
	}
	
	public void setConstraintsVisibility(boolean visibility){
		if(PresentationShapeChecks.isConstraintPropertyConstraintsVisible(this) != visibility){
			// Unlike the name and type setters, this one also calls setChanged before storing the
			// flag.
			setChanged();
			PresentationShapeChecks.setConstraintPropertyConstraintsVisible(this, visibility);
			resize();
		}
	}
	
	
	/**
	 * {@inheritDoc}<br/>
	 * Supported style keys are follows:<br/>
	 * * line.width<br/>
	 * * line.type<br/>
	 * * line.color<br/>
	 * * font<br/>
	 * * font.color<br/>
	 * * fill.color
	 */
	@Override
	public boolean isSupportedStyleKey(String key) {
		// Matching is exact and case-sensitive; any other key returns false.
		if (key.equals("line.width")
				|| key.equals("line.type")
				|| key.equals("line.color")
				|| key.equals("font")
				|| key.equals("font.color")
				|| key.equals("fill.color")
				) {
			return true;
		}
		return false;
	}

	/**
	 * Gets whether this element has constraint parameters.
	 * 
	 * @return <code>true</code> if this element has constraint parameters.
	 */
	public boolean hasConstraintParameters() {
		// Returns true at the first parameter client found. This result drives the 28-unit padding
		// in the sizing and wrapping methods.
		Iterator it = getClients().iterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof IConstraintParameterPresentation){
				return true;
			}
		}
		return false;
	}
	
	public void setVisibility(boolean visible){
		super.setVisibility(visible);
		// The superclass visibility is set first, then each parameter client gets the same value.
		for(int i = 0; i < this.getClients().size(); i++){
			Object obj = getClients().get(i);
			if(obj instanceof IConstraintParameterPresentation){
				((IConstraintParameterPresentation)obj).setVisibility(visible);
			}
		}
	}

	/**
	 * Validate this element.
	 * @param store Store which this element registered.
	 */
	public void validate(JomtEntityStore store) {
		// Each check only reports through error messages and lets validation continue. The
		// superclass validation runs last.
		validateModel();
		validateContainer();
		validateConstraintParameter();
		super.validate(store);
	}

	/**
	 * Null clients are reported and skipped. For each parameter, the first entry in its servers
	 * list must be this shape, otherwise an inverse error is reported.
	 */
	private void validateConstraintParameter(){
		Iterator it = getClients().iterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj == null){
				nullErrorMsg(this, "client is null");
				continue;
			}
			if(obj instanceof IConstraintParameterPresentation){
				IConstraintParameterPresentation param = (IConstraintParameterPresentation)obj;
				List servers = param.getServers();
				if(servers.get(0)!=this){
					inverseErrorMsg(this, "constraintPropertyPresentation");
				}
			}
		}
	}
	
	private void validateContainer(){
		if(!(getContainer() instanceof IBlockPresentation)){
			errorMsg(this, "should in Block");
		}
	}
	
	/**
	 * The model must be a constraint property typed by a constraint block. The opposite
	 * association end must be typed by a block or a constraint block. The cast to UAssociationEnd
	 * happens even if the first check reported an error.
	 */
	private void validateModel(){
		if(!SysMLUtil.isConstraintProperty(model)){
			errorMsg(this, "model is not ConstraintProperty");
		}
		UAssociationEnd e = (UAssociationEnd) this.model;
		if(!SysMLUtil.isConstraintBlock(e.getType())){
			errorMsg(this, "end type is not ConstraintBlock");
		}
		UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd(e);
		if(!(SysMLUtil.isBlock(oppositeEnd.getType()) || SysMLUtil.isConstraintBlock(oppositeEnd.getType()))){
			errorMsg(this, "oppositeEnd type is not Block/ConstraintBlock");
		}
	}

	@Override
	public List getConstraintsInfo() {
		// The constraints are read from the property's type, not from the property itself.
		UProperty p = (UProperty)getModel();
		UClassifier type = p.getType();
		return type.getConstraints();
	}
}
