/*
 * Models a mind-map edge as a two-point path hanging from a parent topic. It keeps two inclination
 * points, a parent topic reference and an optional style map read from a stream. Missing
 * inclinations are derived from MMEdgeGeometry when first read, so fields cleared by remove, or
 * left null after deserialization, come back on demand. storeState, restoreState and clone carry
 * the same three fields along with the parent class's own handling. getTopicIndex gives the edge's
 * level below the root, which selects the per-level style keys. setParentTopic may assign or reset
 * a line colour when the parent changes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * マインドマップの EdgePresentation
 *
 *
 */
public class MMEdgePresentation
          extends PathPresentation implements IMMEdgePresentation {
    /** serialVersionUID */
    static final long serialVersionUID = 5765794689595424556L;
    /** target inclination */
    private transient Pnt2d    targetInclination;
    /** source inclination */
    private transient Pnt2d sourceInclination;
    /** 読み込み時に設定する独自のスタイルマップ */
    private Map customStyleMap = null;

    /* ====================================================================== *
     *  Observerパターン
     * ====================================================================== */
    /** update */
    public void update(final Observable observable, final Object obj) {
    	// Forwards to the parent's update but passes null, so whatever object the observable sent
    	// is dropped here.
    	super.update(observable, null);
    }

    /* ====================================================================== *
     *  操作・プロパティメソッド
     * ====================================================================== */
    /** 状態を保存する */
    public void storeState(final Hashtable pH) {
        // Stores copies rather than the live points, so later edits to this edge's inclinations do
        // not change the saved snapshot.
        if (this.targetInclination != null) {
            pH.put("targetInclination",
                new Pnt2d(this.targetInclination.x, this.targetInclination.y));
        }
        if (this.sourceInclination != null) {
            pH.put("sourceInclination",
                   new Pnt2d(this.sourceInclination.x, this.sourceInclination.y));
        }
        // The parent topic is saved by reference; restoreState puts that same object back.
        if (this.parentTopic != null) {
            pH.put("parentTopic", this.parentTopic);
        }
        super.storeState(pH);
    }

    /** 状態を復元する */
    public void restoreState(final Hashtable pH) {
        // Marks the observable changed before fields move, so a later notifyObservers reaches
        // observers. Keys absent from the table leave the current field values as they are; they
        // are not cleared.
        setChanged();
        // 各フィールドの変更
        if ((Pnt2d)pH.get("targetInclination") != null) {
            // Clones on the way in as well, so the table and this edge never share one Pnt2d.
            this.targetInclination = (Pnt2d)((Pnt2d)pH.get("targetInclination")).clone();
        }
        if ((Pnt2d)pH.get("sourceInclination") != null) {
            this.sourceInclination = (Pnt2d)((Pnt2d)pH.get("sourceInclination")).clone();
        }
        if ((IMMTopicPresentation)pH.get("parentTopic") != null) {
        this.parentTopic = (IMMTopicPresentation)pH.get("parentTopic");
        }
        // 親クラスの変更
        super.restoreState(pH);
    }
    
    /**
     * クローンを生成
     */
    public Object clone() {
    	// The parent class clones first. The inclinations then get fresh Pnt2d copies through the
    	// setters, while the parent topic object is shared with the original.
    	MMEdgePresentation clone = (MMEdgePresentation)super.clone();

        // 各フィールドのクローン
        if(this.targetInclination != null){
            clone.setTargetInclination(new Pnt2d(this.targetInclination.x, this.targetInclination.y));
        }
        if(this.sourceInclination != null){
            clone.setSourceInclination(new Pnt2d(this.sourceInclination.x, this.sourceInclination.y));
        }
        if(this.parentTopic != null){
            clone.setParentTopic(this.parentTopic);
        }

        return clone;
    }

    /**
     * remove
     */
    public void remove() {
    	// Parent removal runs first, then the three references are dropped. A later
    	// getTargetInclination or getSourceInclination recomputes from MMEdgeGeometry instead of
    	// returning null.
    	super.remove();

        // 各フィールドの変更
        if(this.targetInclination != null){
            this.targetInclination = null;
        }
        if(this.sourceInclination != null){
            this.sourceInclination = null;
        }
        if(this.parentTopic != null){
            this.parentTopic = null;
        }

    }

    /**
     * 妥当かどうかを検証する
     *
     * @param entityStore JomtEntityStore
     */
    public void validate(final JomtEntityStore entityStore) {
    	// The parent's checks run first. This edge then requires a parent topic and exactly two
    	// path points.
    	super.validate(entityStore);
    	validateNull(entityStore);
    	validateSize(entityStore);
    }

    /**
     * 参照に null がないか検証する
     *
     * @param 検証対象のエンティティを格納するEntityStore
     */
    private void validateNull(JomtEntityStore _entityStore) {
        // 合成参照がnullでないか。
        if(this.parentTopic == null) nullErrorMsg(this, "parentTopic");
    }

    /**
     * 参照状態が正しいか検証する
     *
     * @param 検証対象のエンティティを格納するEntityStore
     */
    private void validateSize(JomtEntityStore _entityStore) {
        // Pathの頂点数は2のはず
        if(getPoints().length != 2)
        {
            // Any point count other than two is reported, for example a path bent through three
            // points.
            errorMsg(this, "points.size() != 2");
        }
    }
    
    /* ====================================================================== *
     *  操作・プロパティメソッド
     * ====================================================================== */
    
    public int getTopicIndex() {
        // A parentless edge counts as level 1. Otherwise the level is one more than the parent
        // topic's, so an edge under a topic whose index is 2 reports 3.
        if (getParentTopic() == null) {
            return 1; // 親トピックがない場合
        }
        
        return getParentTopic().getTopicIndex() + 1;
    }
    
    /* 接続変更処理 */
    public void setTargetInclination(Pnt2d _targetInclination) {
        // Stores the given point as is, without copying, and only marks the change; observers are
        // not notified here.
        setChanged();
        this.targetInclination = _targetInclination;
    }
    
    public Pnt2d getTargetInclination() {
        // Derived from the edge geometry on first read and cached, so passing null to the setter
        // means the point is recomputed on the next call.
        if (this.targetInclination == null) {
            this.targetInclination = MMEdgeGeometry.getEndPoint(this);
        }
        return this.targetInclination;
    }
    
    public void setSourceInclination(Pnt2d _targetInclination) {
        setChanged();
        this.sourceInclination = _targetInclination;
    }
    
    public Pnt2d getSourceInclination() {
        // Same lazy pattern as the target side, using the geometry's start point.
        if (this.sourceInclination == null) {
            this.sourceInclination = MMEdgeGeometry.getStartPoint(this);
        }
        return this.sourceInclination;
    }

    public void setParentTopic(IMMTopicPresentation _parentTopic) {
        setChanged();
        IMMTopicPresentation oldparent = getParentTopic();
        // Colour handling happens only when a non-null, different parent is set on a mind-map
        // diagram. Clearing the parent, or setting the same one, just stores the value.
        if (_parentTopic != null && oldparent != _parentTopic && getDiagram() instanceof UMindMapDiagram) {
            // An edge hanging directly from the top topic gets the next numbered colour key from
            // the settings. This happens only when the diagram allows custom colours, the edge has
            // no line colour of its own, and AppState has not suppressed it. Example: a counter
            // value of 3 reads property mindmap.edge.color3.
            if (_parentTopic.isTop()) {
                if (PresentationShapeChecks.getBooleanStyle(getDiagram(), "use_custom_color")
                        && PresentationShapeChecks.getLineColor((StyleMapHolder) this) == null
                        && !AppState.suppressCustomEdgeColor) {
                    int number = (((UMindMapDiagram)getDiagram()).increaseCounterForCustomEdgeColor());
                    String colorkey = AppState.settings.getProperty("mindmap.edge.color" + number);
                    PresentationShapeChecks.setCustomColorKey(this, colorkey);
                }
            } else if (oldparent != null && oldparent.isTop() && PresentationShapeChecks.getBooleanStyle(getDiagram(), "line.color.inheritance")) {
                PresentationShapeChecks.resetLineColor(this);
            }
        }
        // Assigned last, so the checks above still see the previous parent through getParentTopic.
        this.parentTopic = _parentTopic;
    }

    private IMMTopicPresentation parentTopic;
    public IMMTopicPresentation getParentTopic() {
        return parentTopic;
    }

    /**
     * Scans the parent topic's children for the one whose edge is this object. A parent must be
     * set, and null is returned when no child points back to this edge.
     */
    public IMMTopicPresentation getChildTopic() {
        IMMTopicPresentation parent = getParentTopic();
        for (IMMTopicPresentation child : (List<IMMTopicPresentation>)parent.getChildren()) {
            if (child.getEdge() == this) {
                return child;
            }
        }
        
        return null;
    }
    
    /**
     * マインドマップ要素を囲む矩形を返す。
     * 選択領域算出用なので端点変換の影響は考慮しなくてもかまわない。<p>
     *
     * @return マインドマップ要素を囲む矩形
     */
    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = new Rectangle2d();
        // Starts from a zero-size rectangle at the target inclination, then grows it to cover the
        // source inclination and every path point. The getters may compute missing inclinations on
        // the way.
        rect.setRect(getTargetInclination().x, getTargetInclination().y, 0, 0);
        rect.add(getSourceInclination());
        Pnt2d[] pointsarray = getPoints();
        if (pointsarray != null) {
            for (int i = 0; i < pointsarray.length; i++) {
                rect.add(pointsarray[i]);
            }
        }

        return rect;
    }
    
    public void setDepth(int _depth) {
        super.setDepth(_depth);
        // notifyObservers only reaches observers if the object has been marked changed, which here
        // depends on the parent's setDepth.
        notifyObservers();
    }

    // 独自のスタイルマップが読み込まれた場合はそれを設定する。
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // customStyleMap is not transient, so a map present in the stream is handed to setStyleMap
        // and the field is cleared. The transient inclinations come back null and are rebuilt by
        // their getters.
        in.defaultReadObject();
        if (customStyleMap != null) {
            setStyleMap(customStyleMap);
            customStyleMap = null;
        }
    }
    
    @Override
    public boolean isSupportedStyleKey(String key) {
        // Only line width, shape and line colour can be styled on an edge; any other key is
        // refused.
        if (key.equals("line.width")
                || key.equals("shape")
                || key.equals("line.color")) {
            return true;
        }
        return false;
    }
    
    @Override
    public String getStyleKeyForDiagram(String key) {
        // The key carries a per-level suffix, capped at the template's level count. Example: key
        // line.width at topic index 5 with a template size of 3 gives edge.line.width.3; at index
        // 2 it gives edge.line.width.2.
        int topicIndex = ResourceManager.getTemplateSize(this);
        return "edge." + key + "." + Math.min(getTopicIndex(), topicIndex);
    }
    
    @Override
    public String getStyleKeyForSystem(String key) {
        // The system key is the diagram key prefixed with the selected template name and a dot.
        return ResourceManager.getMindMapProperty().getSelectedTemplate() +
                  "." + getStyleKeyForDiagram(key);
    }
    
    @Override
    public String getDefaultStyleFromSystem(String key) {
        return ResourceManager.getMindMapProperty().getDefaultString(getStyleKeyForSystem(key));
    }
    
    /**
     * セットできるスタイルかどうかを判定する
     * @param key スタイルのキー
     * @return セットして問題ない場合はTRUE
     */
    protected boolean isSupportedStyle(String key, String style) {
        // shape must be one of four curve names. Other keys only need to pass isSupportedStyleKey,
        // whatever their value.
        if (key.equals("shape")) {
            List<String> valueList = Arrays.asList(new String[]{
                  "bezier", "linear"
                , "sharpBezier", "sharpLinear"});
            return valueList.contains(style);
        }
        return isSupportedStyleKey(key);
    }
    
    protected String getStyleForCopy(String styleKey) {
        if (styleKey.equals("line.color")) {
            // Line colour is copied as the colour MindMapStyles resolves for this edge, written as
            // a hex string; other keys follow the parent's rule.
            return CollectionUtil.toHexColor(MindMapStyles.getLineColor(this).getColor());
        }
        return super.getStyleForCopy(styleKey);
    }
    
    /**
     * このエンティティの妥当性を返す。
     *
     * @return このエンティティの妥当性を返す。
     */
    public boolean isValid() {
        // The edge is invalid when it has no diagram, has no parent, or its parent topic has no
        // diagram. Only otherwise are the parent's own checks consulted.
        if (diagram == null 
                || this.parentTopic == null 
                || this.parentTopic.getDiagram() == null) {
            return false;
        }
        return super.isValid();
    }
}
