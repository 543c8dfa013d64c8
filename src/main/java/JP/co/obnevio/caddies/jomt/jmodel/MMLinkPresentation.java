/*
 * Models a curved link between two mind-map topics as a four-point path: the two end points plus
 * two control points. Each control point is an end point shifted by the start or end inclination
 * vector. updateAllPoints widens the parent's two-point path this way, filling missing
 * inclinations from the topics' sizes, sides and centres. changeInclination lets a dragged control
 * point move the end anchor on the topic's box and the inclination together. Inclinations take
 * part in storeState, restoreState and clone, and the link's label height follows its text. Style
 * keys sit under link. and do not depend on depth.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * マインドマップの LinkPresetation。
 */
public class MMLinkPresentation extends BinaryRelationPresentation implements IMMLinkPresentation {
    /** serialVersionUID */
    static final long serialVersionUID = -4918933158159657009L;
    /** sourceInclination */
    private Pnt2d       startInclination;
    /** targetInclination */
    private Pnt2d         endInclination;
    /** formatMap */
    private Map customStyleMap = null;

    /* ====================================================================== *
     *  名前によるproperty
     * ====================================================================== */

    /**
     * ソーストピックを参照する。
     *
     * @return SourceTopic
     */
    public IMMTopicPresentation getSourceTopic() {
		// The source presentation must be a topic; the cast fails otherwise.
		return (IMMTopicPresentation)getSourcePresentation();
    }

    /**
     * 宛先トピックを参照する。
     *
     * @return TargetTopic
     */
    public IMMTopicPresentation getTargetTopic() {
		return (IMMTopicPresentation)getTargetPresentation();
   }

    /**
     * Right-angle routing does not apply to links, so this call has no effect.
     */
    public void setRightAngleConstraint(boolean value) { }


    public void updateAllPoints() {
		super.updateAllPoints();
		// Holds the parent's two-point result, since allPoints is replaced below.
		Pnt2d allPoints_temp[] = this.allPoints;
		// Only a plain two-point path is widened. A null array or any other length is left as the
		// parent produced it.
		if (allPoints_temp != null && allPoints_temp.length == 2) {
		    // Inclinations are computed only when missing and then kept, so a control point set by
		    // the user survives later point updates.
		    if (getStartInclination() == null) {
		        setStartInclination(calcInclination(getSourceTopic()));
		    }
		    if (getEndInclination() == null) {
		        setEndInclination(calcInclination(getTargetTopic()));
		    }
		    // Layout: index 0 is the source end, 1 is the source end plus the start inclination, 2
		    // is the target end plus the end inclination, and 3 is the target end. Example: ends
		    // (0,0) and (100,50) with inclinations (60,0) and (-60,0) give control points (60,0)
		    // and (40,50).
		    this.allPoints = new Pnt2d[4];
		    this.allPoints[0] = allPoints_temp[0];
		    this.allPoints[3] = allPoints_temp[1];
		    this.allPoints[1] = new Pnt2d(allPoints_temp[0]);
		    this.allPoints[1].add(getStartInclination());
		    this.allPoints[2] = new Pnt2d(allPoints_temp[1]);
		    this.allPoints[2].add(getEndInclination());
		}
		// Observers are told once the point array is settled, whether or not it was widened.
		notifyObservers();
    }
    
    public void updateOuterPoints() {
        // マインドマップにおいては未使用
    }

    /**
     * 傾きの計算
     * @param topic 傾きを計算するTopicPresentation
     * @return コントロールポイントを表すPnt2d
     */
    private Pnt2d calcInclination(IMMTopicPresentation topic) {

        // 交点座標を求める時に使う傾き。
    	double w = topic.getWidth() ;
        double h = topic.getHeight();
        // トピックポイントの対角線の距離
        double l = Math.sqrt( (w*w) + (h*h) );
        // 親子トピックポイントの頂点から頂点までの距離
        double lFromRoot = new Pnt2d(this.getSourceTopic().getCenterX(), this.getSourceTopic().getCenterY()).distance(this.getTargetTopic().getCenterX(), this.getTargetTopic().getCenterY());

		// The centre-to-centre distance is split in the proportions of the topic's width and
		// height. Example: a 30 by 40 topic has a diagonal of 50; with centres 100 apart this
		// gives 60 across and 80 down.
		double LlFromRoot = lFromRoot * w/l ;
		double HlFromRoot = lFromRoot * h/l ;
		// 親子トピックポイントがそれぞれ左右に分かれているかどうかで変曲位置を変える。
		if(this.getSourceTopic().getPosition().equals(this.getTargetTopic().getPosition())){
				// When both topics are on the same side, the control point reaches out
				// horizontally by the width share, signed by getInclinationQuotietyX. It shifts
				// -20 vertically only when the centres are less than 10 apart in y. Example:
				// centre y values 100 and 105 give -20, while 100 and 150 give 0.
				return new Pnt2d(
				                 getInclinationQuotietyX(topic)*LlFromRoot
				               , getDeltaValue(this.getSourceTopic().getCenterY() - this.getTargetTopic().getCenterY())
				);

		}else{
				// When the topics are on different sides the roles swap: the height share drives
				// y, and x gets -20 only when the centres are less than 10 apart horizontally.
				return new Pnt2d(
				                  getDeltaValue(this.getSourceTopic().getCenterX() - this.getTargetTopic().getCenterX())
								, getInclinationQuotietyY(topic)*HlFromRoot
				);
		}
    }

    /**
     * 変極位置の指定(x軸)
     * 頂点との距離が近い場合は変極位置を反対にする。
     * @param topic
     * @return
     */
    private int getInclinationQuotietyX(IMMTopicPresentation topic){
    	double termX = 0.0d;
    	// 変極位置のTopicsの変極位置と頂点との距離
    	termX = ((topic == this.getSourceTopic())?this.getSourceEndX():this.getTargetEndX());
    	return getInclinationQuotiety(termX);
    }

    /**
     * 変極位置の指定(y軸)
     * 頂点との距離が近い場合は変極位置を反対にする。
     * @param topic
     * @return
     */
    private int getInclinationQuotietyY(IMMTopicPresentation topic){
    	double termY = 0.0d;
    	// 変極位置のTopicsの変極位置と頂点との距離
    	termY = ((topic == this.getSourceTopic())?this.getSourceEndY():this.getTargetEndY());
    	return getInclinationQuotiety(termY);
    }

    /**
     * 変極位置決定
     * 頂点との距離が近い場合は-1を返す(変極位置を反対にするため)。
     * @param term
     * @return
     */
    private static int getInclinationQuotiety(double term){
    	// Values at or below 0.01 flip the control point to the negative direction; for example, 0
    	// gives -1 and 0.5 gives 1.
    	return (term <= 0.01d)?-1:1;
    }

    /**
     * 移動距離を指定する。
     * 差が小さい場合は-20を返す。
     * @param term
     * @return
     */
    private static double getDeltaValue(double term){
    	double ret = 0.0d;
    	// The shift is -20 for differences strictly under 10 in magnitude and 0 otherwise; for
    	// example, -9.5 gives -20 and 10 gives 0.
    	ret = (Math.abs(term) < 10.0d)?-20d:0.0d;
    	return ret;
    }

    public Pnt2d getEndInclination() {
        return this.endInclination;
    }
    
    public void setEndInclination(Pnt2d _endInclination) {
        setChanged();
        this.endInclination = _endInclination;
        // Every inclination change re-runs updatePoints, so the control points follow at once.
        updatePoints();
    }

    public Pnt2d getStartInclination() {
        return this.startInclination;
    }
    
    public void setStartInclination(Pnt2d _startInclination) {
        setChanged();
        this.startInclination = _startInclination;
        updatePoints();
    }
    
    public void changeInclination(String srcType, Pnt2d point) {
        // Order matters: the end anchor moves first, and the inclination is then measured from the
        // moved end. Any srcType other than start or end does nothing.
        if ("start".equals(srcType)) {
            setSourceEnd(getNewEndPnt(point, getSourceTopic()));
            setStartInclination(getNewInclination(point, getSourceEndPnt()));
            
        } else if ("end".equals(srcType)) {
            setTargetEnd(getNewEndPnt(point, getTargetTopic()));
            setEndInclination(getNewInclination(point, getTargetEndPnt()));
        }
    }
    
    /** 変極位置プロパティの変更用 */
    private static Pnt2d getNewEndPnt(Pnt2d srcPnt, IMMTopicPresentation topic) {
        // Returns where the ray from the topic's centre towards srcPnt leaves the topic's box, as
        // fractions of width and height from 0 to 1.
        double h = topic.getHeight();
        double w = topic.getWidth();
        double x = srcPnt.x - topic.getCenterX();
        double y = srcPnt.y - topic.getCenterY();
        
        // aaY is the slope of the box diagonal. A ray flatter than it exits through the left or
        // right side; a steeper one exits through the top or bottom.
        double aaY = Math.abs(h/w);
        double aaX = Math.abs(w/h);
        double slpY = Math.abs(y/x);
        double slpX = Math.abs(x/y);
        double anchPntX;
        double anchPntY;
        // Example: a 100 by 50 box with srcPnt offset 20 in x and 40 in y from the centre has
        // slope 2, above 0.5, so the ray exits a horizontal side. x is 0.5 plus 0.5 times 0.5
        // times 0.5, giving 0.625, and y is 1.
        if (slpY <= aaY) {
            anchPntX = x > 0 ? 1 : 0;
        } else {
            double diffX = aaY * 0.5 * slpX;
            anchPntX =  x > 0 ? (0.5 + diffX) : (0.5 - diffX);
        }
        // The y test is strict while the x test is not, so a ray exactly along the diagonal yields
        // a corner such as (1, 1).
        if (slpY < aaY) {
            double diffY = aaX * 0.5 * slpY;
            anchPntY =  y > 0 ? (0.5 + diffY) : (0.5 - diffY);
        } else {
            anchPntY = y > 0 ? 1 : 0;
        }
            
        return new Pnt2d(anchPntX, anchPntY);   
    }
    
    private static Pnt2d getNewInclination(Pnt2d srcPnt, Pnt2d endPnt) {
        // The inclination is the vector from the end point to the dragged point.
        double x = srcPnt.x - endPnt.x;
        double y = srcPnt.y - endPnt.y;
        return new Pnt2d(x, y);
    }
    
    /**
     * 状態を保存する
     */
    public void storeState(final Hashtable pH) {
        if (this.startInclination != null) {
            // Saved as copies, so later moves of the control points do not alter the snapshot.
            pH.put("startInclination",this.startInclination.clone());
        }
        if (this.endInclination != null) {
            pH.put("endInclination",this.endInclination.clone());
        }
        super.storeState(pH);
    }
    
    /**
     * 状態を復元する
     */
    public void restoreState(final Hashtable pH) {
        setChanged();

        // 各フィールドの変更
        if(pH.get("startInclination") instanceof Pnt2d){
            this.startInclination = (Pnt2d)pH.get("startInclination");
        }
        if(pH.get("endInclination") instanceof Pnt2d){
            this.endInclination = (Pnt2d)pH.get("endInclination");
        }

        // 親クラスの変更
        super.restoreState(pH);
    }
    
    /**
     * クローンを生成
     */
    public Object clone() {
    	MMLinkPresentation clone 
    			= (MMLinkPresentation)super.clone();

    	// The inclinations get their own copies, so moving a control point on the clone leaves the
    	// original alone.
    	if (this.startInclination != null) {
    		clone.startInclination = (Pnt2d)this.startInclination.clone();
    	}
    	if (this.endInclination != null) {
    		clone.endInclination = (Pnt2d)this.endInclination.clone();
    	}

    	return clone;
    }



    public Pnt2d getNewTargetEndPoint(IMMTopicPresentation newSrc, IMMTopicPresentation newTarget) {
        // Gives the target-end anchor the link would have if it were redrawn between newSrc and
        // newTarget.
        return getEndPnt(newSrc, newTarget, newTarget);
    }


    public Pnt2d getNewSourceEndPoint(IMMTopicPresentation newSrc, IMMTopicPresentation newTarget) {
        return getEndPnt(newSrc, newTarget, newSrc);
    }

    private static Pnt2d getEndPnt(IMMTopicPresentation src, IMMTopicPresentation dest,
                       IMMTopicPresentation refer) {
        // When both topics share a position, the anchor is at mid-height on the left edge for
        // topics positioned left, otherwise on the right edge.
        if (src.getPosition().equals(dest.getPosition())) {
            double x = src.getPosition().equals("left") ? 0 : 1;
            return new Pnt2d(x, 0.5);
        }
        // The source topic must be on a UMindMapDiagram, since its root supplies the reference
        // height.
        IMMTopicPresentation rootTopic
            = ((UMindMapDiagram)src.getDiagram()).getRoot();
        double srcY = src.getCenterY();
        double destY = dest.getCenterY();
        double rootY = rootTopic.getCenterY();
        double y;
        // Compares each centre y with the root's. Both greater or equal gives 1, and both less or
        // equal gives 0; a centre equal to the root's falls into the first case. Mixed cases use
        // the referenced topic: 0 if its centre y is greater than the root's, else 1.
        if (srcY >= rootY && destY >= rootY) {
            y = 1;
        } else if (srcY <= rootY && destY <= rootY) {
            y = 0;
        } else {
            double referY = refer.getCenterY();
            y = referY > rootY ? 0 : 1;
        }
        return new Pnt2d(0.5, y);
    }

    // 独自のスタイルマップが読み込まれた場合はそれを設定する。
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // A non-null custom style map read from the stream is applied through setStyleMap, then
        // the field is dropped.
        in.defaultReadObject();
        if (customStyleMap != null) {
            setStyleMap(customStyleMap);
            customStyleMap = null;
        }
    }
    
    @Override
    public boolean isSupportedStyleKey(String key) {
        // Links accept width, line type, arrow type and colour styles; shape is not among them.
        if (key.equals("line.width")
                || key.equals("line.type")
                || key.equals("line.arrow.type")
                || key.equals("line.color")) {
            return true;
        }
        return false;
    }
    
    public String getStyleKeyForDiagram(String key) {
        // There is one key per style for every link, with no level suffix; for example, line.color
        // becomes link.line.color.
        return "link." + key;
    }
    
    public String getStyleKeyForSystem(String key) {
        // The diagram key is prefixed with the selected template name and a dot.
        return ResourceManager.getMindMapProperty().getSelectedTemplate() + 
                "." + getStyleKeyForDiagram(key);
    }
    
    public String getDefaultStyleFromSystem(String key) {
        return ResourceManager.getMindMapProperty().getDefaultString(getStyleKeyForSystem(key));
    }
    

    
    public void updateNamePresentation() {
    	if (namePresentation != null) {

		    // Auto-resizing labels size themselves. Fixed labels only grow taller to fit the
		    // measured text and never shrink.
		    if (namePresentation.getAutoResize()) {
		        namePresentation.resize();
		    } else {
		    	double h = 0.0;
		    	double th = 0.0;
		    	
		    	th = getMultiLineStringHeight(namePresentation.getLabel());
		    	h = namePresentation.getHeight();
		    	if(th > h) namePresentation.setHeight(th);

		    }
		    if (namePresentation.getName() == null
		            || namePresentation.getName().equals("")) {
		    	return;
		    }
    	}
    }
    
    public double getMultiLineStringHeight(String _value) {
        double w = namePresentation.getWidth();
        double h = 0.0;
        // Measures using the label's font and current width.
        h = TextMetrics.measureMultiLineHeight(namePresentation.getFont(), _value, w, 0.0);
        return h;
    }
    
    public int getLineCount(String _value) {
    	int ret = 0;
    	// Null or empty text counts as 0 lines.
    	if(_value == null || _value.equals("")) return ret; 
    	double w = TextMetrics.measureWidth(namePresentation.getFont(), _value);
    	// Estimates lines as the number of whole label widths in the single-line text width, plus
    	// one. Example: text 250 wide in a 100-wide label gives 2 + 1 = 3; text exactly 200 wide
    	// also gives 3.
    	ret = (int)(w/namePresentation.getWidth());
    	ret = ret + 1;
    	
    	return ret;
    }
    
    
    public ILabelPresentation getNamePresentation() {
        // The label is created on first request. Every call also moves it to the default point,
        // when there is one, and refreshes its size, so this getter changes the label.
        if (namePresentation == null) {
            setChanged();
            setNamePresentation(new LabelPresentation());
        }
        Pnt2d namePnt = getDefaultNamePnt();
        if (namePnt != null) {
        	namePresentation.setLocation(namePnt);
        }
        updateNamePresentation();
        return namePresentation;
    }
    
    /**
     * マインドマップ要素を囲む矩形を返す。
     * 選択領域算出用なので端点変換の影響は考慮しなくてもかまわない。<p>
     *
     * @return マインドマップ要素を囲む矩形
     */
    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = new Rectangle2d();
        if(allPoints != null){
            // Relies on the four-point layout from updateAllPoints. The box covers both ends, the
            // midpoint of the two control points, and the midpoint of each control point with the
            // far end, which approximates the curve without evaluating it.
            rect.setRect(allPoints[3].x , allPoints[3].y, 0, 0);

            Pnt2d temp = new Pnt2d();
            temp.x = (allPoints[1].x + allPoints[2].x)/2.0;
            temp.y = (allPoints[1].y + allPoints[2].y)/2.0;
            rect.add(temp);
            temp = new Pnt2d();
            temp.x= (allPoints[1].x + allPoints[3].x)/2.0;
            temp.y= (allPoints[1].y + allPoints[3].y)/2.0;
            rect.add(temp);
            temp = new Pnt2d();
            temp.x = (allPoints[2].x + allPoints[0].x)/2.0;
            temp.y = (allPoints[2].y + allPoints[0].y)/2.0;
            rect.add(temp);
            rect.add(allPoints[0]);
        }

        if(allPoints != null){
            // Label bounds are added only for visible labels with non-empty text. Fetching the
            // label here can also reposition it.
            ILabelPresentation namePresentation = getNamePresentation();
            if (!"".equals(namePresentation.getLabel()) && namePresentation.getVisibility()) {
                rect.add(getNamePresentation().getBoundsRect());
            }
        }
        return rect;
    }
}
