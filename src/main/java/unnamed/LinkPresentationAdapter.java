/*
 * Adapts a wrapped link-like presentation (generalizations, dependencies, mind-map edges and
 * links, binary relations, plain lines) to the public ILinkPresentation API. Ends are resolved per
 * presentation kind and mapped to public presentations through ElementPresentationMapper. Point
 * reads branch on the presentation kind in collectPoints. Point writes first run the shared
 * editing checks. Binary relations then go to ModRelationPntsCommand as interior points plus end
 * ratios relative to the source and target rectangles, and lines go to ResizeCommand. Both
 * commands are told not to use a transaction of their own, and a transaction error they report is
 * rethrown as badTransaction.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * ILinkPresentationインターフェイスを実装するクラスです。
 *
 */
public class LinkPresentationAdapter extends PresentationWrapper implements ILinkPresentation {
    
    /**
     * {@link IUPresentation}からラパークラスを作成します。
     * @param presentation to wrap
     */
    public LinkPresentationAdapter(IUPresentation presentation) {
        // Stores the wrapped presentation in the inherited presentation field, which every method
        // here branches on.
        super(presentation);
    }
    
    /**
     * The first matching branch wins. Generalizations other than ER subtype relationships use the
     * sub end, and mind-map edges use the parent topic. Mind-map links use the target topic, so
     * source and target are swapped against the topic names. Refine, Verify and Satisfy
     * dependencies pick the server whose model is among the dependency's clients. Everything else,
     * including such a dependency with no matching server, uses server 0.
     */
    @Override
    public IPresentation getSourceEnd() {
        
        if(presentation instanceof IGeneralizationPresentation && !(presentation instanceof IERSubtypeRelationshipPresentation)){
            return resolveEnd(((IGeneralizationPresentation)presentation).getSubPresentation());
        }
        if(presentation instanceof IMMEdgePresentation){
            return (INodePresentation)ElementPresentationMapper.getInstance().getPresentation(((IMMEdgePresentation)presentation).getParentTopic());
        }
        if(presentation instanceof IMMLinkPresentation){
        	return (INodePresentation) ElementPresentationMapper.getInstance().getPresentation(((IMMLinkPresentation)presentation).getTargetTopic());
        }
        // Refine, Verify, Satisfyリンクの場合
        if (presentation instanceof IDependencyPresentation) {
        	UDependency udep = (UDependency)presentation.getModel();
        	// The type list is rebuilt on every call and matched against getType() by string
        	// equality.
        	List contains = Arrays.asList(new String[] {"Refine", "Verify", "Satisfy"});
        	if (contains.contains(getType())) {
        		for (int i = 0; i < presentation.getServerNum(); i++) {
        			if (udep.getClient().contains(presentation.getServer(i).getModel())) {
        				return resolveEnd(presentation.getServer(i));
        			}
        		}
        	}
        }

        return resolveEnd(presentation.getServer(0));
    }

    /**
     * Mirrors getSourceEnd: super end, child topic, source topic of a mind-map link, or the server
     * whose model is a supplier, falling back to server 1.
     */
    @Override
    public IPresentation getTargetEnd() {

        if(presentation instanceof IGeneralizationPresentation && !(presentation instanceof IERSubtypeRelationshipPresentation)){
            return resolveEnd(((IGeneralizationPresentation)presentation).getSuperPresentation());
        }
        if(presentation instanceof IMMEdgePresentation){
            return (INodePresentation)ElementPresentationMapper.getInstance().getPresentation(((IMMEdgePresentation)presentation).getChildTopic());
        }
        if(presentation instanceof IMMLinkPresentation){
        	return (INodePresentation) ElementPresentationMapper.getInstance().getPresentation(((IMMLinkPresentation)presentation).getSourceTopic());
        }
        // Refine, Verify, Satisfyリンクの場合
        if (presentation instanceof IDependencyPresentation) {
        	UDependency udep = (UDependency)presentation.getModel();
        	List contains = Arrays.asList(new String[] {"Refine", "Verify", "Satisfy"});
        	if (contains.contains(getType())) {
        		for (int i = 0; i < presentation.getServerNum(); i++) {
        			if (udep.getSupplier().contains(presentation.getServer(i).getModel())) {
        				return resolveEnd(presentation.getServer(i));
        			}
        		}
        	}
        }
        return resolveEnd(presentation.getServer(1));
    }

    /**
     * Returns null whenever the resolved end is not a node presentation, including when the mapper
     * yields null, because instanceof is false for null.
     */
    @Override
    public INodePresentation getSource() {
        IPresentation end = getSourceEnd();
        return (end instanceof INodePresentation) ? (INodePresentation)end : null;
    }

    @Override
    public INodePresentation getTarget() {
        // Same narrowing as getSource, applied to the target end.
        IPresentation end =getTargetEnd();
        return (end instanceof INodePresentation) ? (INodePresentation)end : null;
    }
    
    /**
     * An activation whose father is not a classifier role is replaced by that father before
     * mapping. An activation under a classifier role is mapped as itself.
     */
    private IPresentation resolveEnd(IUPresentation pre){
        if(pre instanceof IActivationPresentation){
            ILabelPresentation fpre = ((IActivationPresentation)pre).getFather();
            if(!(fpre instanceof IClassifierRolePresentation)){
                pre = fpre;
            }
        }
        return ElementPresentationMapper.getInstance().getPresentation(pre);
    }

    @Override
    protected boolean isValidLabel(String text) {
        // The listed types never accept a label whatever the text, DurationConstraint accepts any
        // text, and all other types defer to the inherited rule.
        String type = getType();
        if (type.equals("TemplateBinding")          // テンプレート結合
                || type.equals("Containment")      // 包含
                || type.equals("NoteAnchor")       // 注釈アンカー
                || type.equals("Line")             // 線
                || type.equals("FreeHand")         // フリーハンド線
                || type.equals("Highlighter")      // 蛍光
                || type.equals("Edge")             // MindMap Edge
                || type.equals("MMLink")           // MindMap Link
                || type.equals("Link")             // Mind Map Link
                || type.equals("ItemFlow")         // ItemFlow
                ){
            return false;
        }
        if (type.equals("DurationConstraint")){
            return true;
        }
        return super.isValidLabel(text);
    }
    
    @Override
    public Point2D[] getPoints() {
        // Differs from getAllPoints only for mind-map links, where it returns the outer points
        // instead of all points.
        return collectPoints(false);
    }
    
    @Override
    public Point2D[] getAllPoints() {
        return collectPoints(true);
    }
    
    /**
     * Checks run in a fixed order (editing available, not read-only, label settable, point shape)
     * before anything is changed. A presentation that is neither a binary relation nor a line
     * passes the checks and is left unchanged.
     */
    @Override
    public void setPoints(Point2D[] points) throws InvalidEditingException {
        assertEditingAvailable();
        checkNotReadOnly();
        checkLabelSettable();
        validatePoints(points);
        if (presentation instanceof IBinaryRelationPresentation) {
        	IBinaryRelationPresentation binPre = (IBinaryRelationPresentation)presentation;
        	// pntsはBinaryRelationの始点・終点以外の追従点の座標
        	Pnt2d[] pnts = null;

        	// 引数の点の個数が2点未満なら例外を投げる
        	if(points.length < 2){
        		// Unreachable for lines, since validatePoints already demands exactly two points
        		// there, so this only guards binary relations.
        		throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        	}
        	else if (points.length >= 2) {
        		// The first and last points become end ratios and only the points between them are
        		// passed on. For example, 4 points give a 2-element array from points[1] and
        		// points[2], and exactly 2 points give an empty array.
        		pnts = new Pnt2d[points.length - 2];
        		for (int i = 1; i < points.length - 1; i++) {
        			pnts[i - 1] = new Pnt2d(points[i].getX(), points[i].getY());
        		}
        	}
        	
        	// 始点側修飾のチェックと例外処理
        	double startRatioX = binPre.getSourceEndX();
        	// Stored ratios of the current source end, used as fractions of the source rectangle's
        	// width and height (see isCollinear) and kept when the new start point must not move
        	// the attachment.
        	double startRatioY = binPre.getSourceEndY();
        	Pnt2d startLoc = new Pnt2d(points[0].getX(), points[0].getY());
        	Rectangle2d binPreSrcRect = binPre.getSourceRect();
        	// 始点の座標から始点と終点の長方形で区切られた領域の座標rateを求める
        	double ratioX = BinaryRelationLayout.getHorizontalRatio(binPreSrcRect, startLoc);
        	// Ratios computed from the requested start point. They are replaced below by the
        	// stored ones in two cases.
        	double ratioY = BinaryRelationLayout.getVerticalRatio(binPreSrcRect, startLoc);
        	// 領域外なら修飾子の有無を調べ、なければ例外
        	if (isOutsideRect(binPreSrcRect, startLoc)) {
        		// A start point outside the grown source rectangle is accepted only when the
        		// source connection of an association has qualifiers. In that case the stored
        		// ratio is kept and the requested start location is ignored.
        		if (hasQualifiers(binPre, true)) {
        			ratioX = startRatioX;
        			ratioY = startRatioY;
        		} else {
        			throw new InvalidEditingException("parameterError",
                            "Parameter should be set correctly.");
        		}
        	}
        	// nearBorderなら線分を調べる
        	else if (isNearBorder(binPreSrcRect, ratioX, ratioY)) {
        		// 直線なら修飾は消さない
        		if (isCollinear(binPreSrcRect, points[0], points[1], startRatioX, startRatioY)) {
	        		// A start point within 1% of a border that lies on the line through the first
	        		// bend and the stored endpoint keeps the stored ratio, so the attachment does
	        		// not shift.
	        		ratioX = startRatioX;
        			ratioY = startRatioY;
        		}
        	}

        	// 終点側修飾のチェックと例外処理
        	double endRatioX = binPre.getTargetEndX();
        	double endRatioY = binPre.getTargetEndY();
        	Pnt2d endLoc = new Pnt2d(points[points.length - 1].getX(), points[points.length - 1].getY());
        	// The target side repeats the source-side rules using connection 1, the target
        	// rectangle and the last two points.
        	Rectangle2d binPreTgtRect = binPre.getTargetRect();
        	// 終点の座標から始点と終点の長方形で区切られた領域の座標rateを求める
        	double eRatioX = BinaryRelationLayout.getHorizontalRatio(binPreTgtRect, endLoc);
        	double eRatioY = BinaryRelationLayout.getVerticalRatio(binPreTgtRect, endLoc);
        	// 領域外なら修飾子の有無を調べ、なければ例外
        	if (isOutsideRect(binPreTgtRect, endLoc)) {
        		if (hasQualifiers(binPre, false)) {
					eRatioX = endRatioX;
					eRatioY = endRatioY;
				} else {
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
        	}
        	// nearBorderなら線分を調べる
        	else if (isNearBorder(binPreTgtRect, eRatioX, eRatioY)) {
        		// 直線なら修飾は消さない
        		// 端点と追従点が逆なのに注意
        		if (isCollinear(binPreTgtRect, points[points.length - 1],
						points[points.length - 2], endRatioX, endRatioY)) {
					// Compares the new end point with the line from the second-to-last point to
					// the stored target endpoint.
					eRatioX = endRatioX;
					eRatioY = endRatioY;
				}
        	}
        	// Passes the interior points and the chosen ratios, while the source and target
        	// presentations stay as they are.
        	modifyRelationPoints(binPre, pnts, ratioX, ratioY, eRatioX, eRatioY);
        }
        
        else if (presentation instanceof ILinePresentation) {
        	// validatePoints guarantees exactly two points here, so the array is always the start
        	// and end of the line.
        	Pnt2d[] pnts = new Pnt2d[points.length];
        	for (int i = 0; i < pnts.length; i++) {
        		pnts[i] = new Pnt2d(points[i].getX(), points[i].getY());
        	}
        	executeResize(pnts);
        }
    }
    
    /**
     * Only associations can have qualifiers here, so any other model returns false and an
     * off-rectangle end is rejected. Connection 0 is treated as the source side and connection 1
     * as the target.
     */
    private boolean hasQualifiers(IBinaryRelationPresentation pre, boolean isSrc) {
    	if (pre.getModel() instanceof UAssociation) {
    		UAssociation assoc = (UAssociation)pre.getModel();
    		if (isSrc) {
    			if (!assoc.getConnection(0).getQualifiers().isEmpty()) {
    				return true;
    			}
    		} else {
    			if (!assoc.getConnection(1).getQualifiers().isEmpty()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Rebuilds the stored endpoint from the rectangle and ratios, then tests the cross product of
     * the vectors base→stored and base→p against an absolute threshold of 0.001. Example: rect
     * (0,0,100,50) with ratios (1,0.5) gives (100,25). With base (200,25) and p (150,25) the
     * vectors are (-100,0) and (-50,0), the cross product is 0, and the result is true.
     */
    private boolean isCollinear(Rectangle2d rect, Point2D p, Point2D base, double rateX, double rateY) {
		double ratio = 0.001;
			double bpx = rect.x + rect.width * rateX;
			double bpy = rect.y + rect.height * rateY;
			double ax = bpx - base.getX();
			double ay = bpy - base.getY();
			double bx = p.getX() - base.getX();
			double by = p.getY() - base.getY();
			if (Math.abs(ax * by - ay * bx) < ratio) {
				return true;
			}
			return false;
	}
    
    /**
     * Grows the rectangle by 1 on every side before testing containment. Example: rect
     * (10,10,20,20) becomes (9,9,22,22), so a point at (30.5,20) counts as inside.
     */
    private boolean isOutsideRect(Rectangle2d rect, Pnt2d pnt) {
    	double adjust = 1.0;
    	Rectangle2d adjRect = new Rectangle2d(rect.x - adjust, rect.y - adjust,
    											rect.width + adjust * 2,
    											rect.height + adjust * 2);
    	// 1dotのずれまでは端点として認める
    	if (adjRect.contains(pnt)) {
    		return false;
    	} else {
    		return true;
    	}
	}
    
    /**
     * True when either ratio lies in [0,0.01) or (0.99,1]. Example: (0.995,0.5) is near the
     * border, and (0.5,0.5) is not. A ratio outside [0,1] does not count as near on its own axis.
     */
    private boolean isNearBorder(Rectangle2d rect, double rateX, double rateY) {
    	double leftAdjust = 0.01;
    	double rightAdjust = 0.99;
    	if ((rateX >= 0 && rateX < leftAdjust)
    			|| (rateX > rightAdjust && rateX <= 1)) {
    		return true;
    	} else if ((rateY >= 0 && rateY < leftAdjust)
    			|| (rateY > rightAdjust && rateY <= 1)) {
    		return true;
    	}
		return false;
	}
    
    /**
     * Runs the resize with the two line endpoints. A transaction error reported after execute
     * becomes badTransaction.
     */
    private void executeResize(Pnt2d[] pnts) throws InvalidEditingException {
    	ResizeCommand cmd = new ResizeCommand();
    	cmd.setUseTransaction(false);
    	cmd.setPoints(pnts, 0, 1);
    	cmd.setPresentation(presentation);
    	cmd.execute();
    	if (cmd.hasTransactionError()) {
    		throw new InvalidEditingException("badTransaction",
            "Transaction should be set.");
    	}
		
	}

	/**
	 * Follows setPoints, but any end outside its grown rectangle is rejected, with no qualifier
	 * exception and no collinearity snapping. The ratios computed from the given points are always
	 * used.
	 */
	@Override
	public void setAllPoints(Point2D[] points) throws InvalidEditingException {
        assertEditingAvailable();
        checkNotReadOnly();
        checkLabelSettable();
        validatePoints(points);
        if (presentation instanceof IBinaryRelationPresentation) {
        	IBinaryRelationPresentation binPre = (IBinaryRelationPresentation)presentation;
        	// pntsはBinaryRelationの始点・終点以外の追従点の座標
        	Pnt2d[] pnts = null;

        	// 引数の点の個数が2点未満なら例外を投げる
        	if(points.length < 2){
        		// Again this only affects binary relations, because lines are already limited to
        		// two points.
        		throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        	}
        	else if (points.length >= 2) {
        		pnts = new Pnt2d[points.length - 2];
        		for (int i = 1; i < points.length - 1; i++) {
        			pnts[i - 1] = new Pnt2d(points[i].getX(), points[i].getY());
        		}
        	}
        	
        	// 始点側のチェックと例外処理
        	Pnt2d startLoc = new Pnt2d(points[0].getX(), points[0].getY());
        	Rectangle2d binPreSrcRect = binPre.getSourceRect();
        	// 始点の座標から始点と終点の長方形で区切られた領域の座標rateを求める
        	double ratioX = BinaryRelationLayout.getHorizontalRatio(binPreSrcRect, startLoc);
        	double ratioY = BinaryRelationLayout.getVerticalRatio(binPreSrcRect, startLoc);
        	// 領域外なら例外
        	if (isOutsideRect(binPreSrcRect, startLoc)) {
    			// The source end must lie inside the grown source rectangle.
    			throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
        	}

        	// 終点側のチェックと例外処理
        	double eRatioX;
        	double eRatioY;
        	Pnt2d endLoc = new Pnt2d(points[points.length - 1].getX(), points[points.length - 1].getY());
        	Rectangle2d binPreTgtRect = binPre.getTargetRect();
        	// 終点の座標から始点と終点の長方形で区切られた領域の座標rateを求める
        	eRatioX = BinaryRelationLayout.getHorizontalRatio(binPreTgtRect, endLoc);
        	eRatioY = BinaryRelationLayout.getVerticalRatio(binPreTgtRect, endLoc);
        	// 領域外なら例外
        	if (isOutsideRect(binPreTgtRect, endLoc)) {
        		// The target end must lie inside the grown target rectangle.
        		throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
        	}
        	modifyRelationPoints(binPre, pnts, ratioX, ratioY, eRatioX, eRatioY);
        }
        
        else if (presentation instanceof ILinePresentation) {
        	Pnt2d[] pnts = new Pnt2d[points.length];
        	for (int i = 0; i < pnts.length; i++) {
        		pnts[i] = new Pnt2d(points[i].getX(), points[i].getY());
        	}
        	executeResize(pnts);
        }
    }
    
    /**
     * Rejects a null array, and for lines any length other than 2. The minimum of two points for
     * binary relations is enforced by the callers.
     */
    private void validatePoints(Point2D[] points) throws InvalidEditingException {
		if(points==null){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
        if(presentation instanceof ILinePresentation && (2 != points.length)){
            throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
        }
	}
    
    /**
     * Branch order matters: a presentation matching several interfaces gets the first branch. A
     * mind-map edge yields four points: start, source inclination, target inclination and end,
     * read from the edge's first two points. Unknown kinds yield an empty array.
     */
    private Point2D[] collectPoints(boolean isAll){
        if(presentation instanceof IMMEdgePresentation){
            Pnt2d[] ary = new Pnt2d[4];
            Pnt2d[] points = ((IMMEdgePresentation)presentation).getPoints();
            ary[0] = points[0];
            ary[1] = ((IMMEdgePresentation)presentation).getSourceInclination();
            ary[2] = ((IMMEdgePresentation)presentation).getTargetInclination();
            ary[3] = points[1];
            return ary;
        }
        if(presentation instanceof IMMLinkPresentation){
        	if(isAll){
        		return ((IMMLinkPresentation)presentation).getAllPoints();
        	}
            return ((IMMLinkPresentation)presentation).getOuterPoints();
        }
        if(presentation instanceof IPathPresentation){
            return ((IPathPresentation)presentation).getAllPoints();
        }
        if(presentation instanceof IPolyLinePresentation){
            return ((IPolyLinePresentation)presentation).getPoints();
        }
        // Link
        if (presentation instanceof ILinePresentation) {
			// A plain line exposes only its start and end locations, whatever isAll is.
			Pnt2d[] pnts = new Pnt2d[2];
        	ILinePresentation alink = (ILinePresentation)presentation;
        	pnts[0] = alink.getStartLocation();
        	pnts[1] = alink.getEndLocation();
        	return pnts;
        }
        return new Point2D.Double[0];
    }
    
    /**
     * Sets the current source and target presentations again, so only the interior points and end
     * ratios change.
     */
    private void modifyRelationPoints(IBinaryRelationPresentation pre, Pnt2d[] pnts, double startRatioX, double startRatioY,
    													double endRatioX, double endRatioY) throws InvalidEditingException
    {
    	ModRelationPntsCommand modRelPnt = new ModRelationPntsCommand();
    	modRelPnt.setUseTransaction(false);
    	modRelPnt.setPresentation(pre);
    	modRelPnt.setPoints(pnts);
    	modRelPnt.setStartRatio(startRatioX, startRatioY);
    	modRelPnt.setEndRatio(endRatioX, endRatioY);

    	modRelPnt.setSource((IJomtPresentation)pre.getSourcePresentation());
    	modRelPnt.setTarget((IJomtPresentation)pre.getTargetPresentation());
    	modRelPnt.execute();
    	// The command runs without its own transaction, and a transaction error it reports becomes
    	// badTransaction.
    	if(modRelPnt.hasTransactionError()){
			throw new InvalidEditingException("badTransaction",
            "Transaction should be set.");
    	}
	}
}
