/*
 * Builds the outline polygon of a mind map boundary drawn around an owning topic and the topics
 * below it. getPoints joins a top edge, found by walking first children, to a bottom edge, found
 * by walking last children, into one closed loop. Each step is pushed outward by a fixed offset
 * times the number of visible boundaries counted from that topic up to the owning topic, so nested
 * boundaries do not overlap. A boundary counts as valid only while it has a topic; updates are
 * forwarded only then, and remove detaches the topic on both sides. Style keys use the "boundary."
 * prefix, and system keys add the selected mind map template name in front.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class MMBoundaryPresentation extends RectPresentation implements IMMBoundaryPresentation {
    
    static final long serialVersionUID = 6912717794223356990L;

    /**
     * Horizontal spacing added per counted boundary on the near and far sides.
     */
    private static final double BOUNDARY_OFFSET_X = 12;
    /**
     * Declared but not read by any code in this class.
     */
    private static final double BOUNDARY_OFFSET_Y = 8;
    /**
     * Vertical spacing per counted boundary on the top and bottom edges, also used as the padding
     * in getBoundsRect.
     */
    private static final double OUT_BOUND_OFFSET = 8;
    
    /**
     * The owning topic; while it is null, isValid is false and update does nothing.
     */
    private IMMTopicPresentation topic;
    /**
     * Filled only by default deserialization of legacy data and moved into the style map by
     * readObject.
     */
    private Map customStyleMap = null; // 旧形式のデータ
    private boolean visible;

    /**
     * Runs the superclass update with a null argument, then notifies this object's own observers
     * with the original arg.
     */
    public void update(Observable o, Object arg) {
        if (isValid()) {
            super.update(o, null);
            notifyObservers(arg);
        }
    }
    
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (topic == null) {
            return false;
        }
        return true;
    }
    
    public void setTopic(IMMTopicPresentation topic) {
        setChanged();
        this.topic = topic;
    }
    
    public IMMTopicPresentation getTopic(){
        return topic;
    }
    
    public void setVisible(boolean isVisible){
        setChanged();
        this.visible = isVisible;
    }
    
    public boolean isVisible(){
        return visible;
    }
    
    /**
     * Any model element, including null, is accepted.
     */
    public boolean isValidModel(UModelElement model) {
        return true;
    }
    
    /**
     * Joins the edges into one loop. For a "right" topic, the top points [A,B,C] and low points
     * [D,E,F] give A,B,C,F,E,D. Any other position starts with the low edge and returns along the
     * reversed top edge.
     */
    public Pnt2d[] getPoints(){
        List topLine = getTopPoints();
        List lowLine = getLowPoints();

        List points = new ArrayList();
        if (getTopic().getPosition().equals("right")) {
            points.addAll(topLine);
            for (int i = lowLine.size() - 1; i >= 0; i--) {
                points.add(lowLine.get(i));
            }
        } else {
            points.addAll(lowLine);
            for (int i = topLine.size() - 1; i >= 0; i--) {
                points.add(topLine.get(i));
            }
        }
        return (Pnt2d[])points.toArray(new Pnt2d[0]);
    }
    
    /**
     * Walks down the first-child chain. Each topic contributes a point at minY minus count×8, and
     * only if it lies strictly higher than the last point, so the edge rises step by step; for
     * example, minY 100 with two counted boundaries gives y = 84. The first topic is always added
     * because the list is still empty, so the closing point can always copy the last y. The walk
     * ends at a folded or childless topic, with a point at the far-side x.
     */
    private List getTopPoints() {
        List points = new ArrayList();
        IMMTopicPresentation current = getTopic();
        while (current != null) {
            double y = 
                current.getMinY() - countBoundary(current) * OUT_BOUND_OFFSET;
            if (isHigherPoint(y, points)) {
                points.add(new Pnt2d(getBoundaryX(current), y));
            }
            List children = current.getChildren();
            if (current.isFolded() || children.isEmpty()) {
                points.add(new Pnt2d(getEndBoundaryX(), 
                    ((Pnt2d)points.get(points.size() - 1)).y));
                break;
            }
            current = (IMMTopicPresentation)children.get(0);
        }
        return points;
    }
    
    /**
     * Counts visible boundaries from the given topic upward through its parents, including both
     * the starting topic and the stopping one. It stops at a top topic or at this boundary's own
     * topic.
     */
    private int countBoundary(IMMTopicPresentation topic) {
        int boundaryCount = 0;
        IMMTopicPresentation node = topic;
        while (node != null) {
            if (MindMapStyles.isBoundaryVisible(node)) {
                boundaryCount++;
            }
            if (node.isTop() || node == getTopic()) {
                break;
            }
            node = node.getParent();
        }
        return boundaryCount;
    }
    
    /**
     * Finds the far side of the region. For "left" it takes the minimum of minX − count×12 over
     * the topic and the collected descendants; otherwise it takes the maximum of maxX + count×12.
     * For example, a topic with maxX 200 and count 1 gives 212, a child with maxX 300 and count 2
     * gives 324, and the result is 324.
     */
    private double getEndBoundaryX() {
        if (getTopic().getPosition().equals("left")) {
            double result = 
                getTopic().getMinX() 
                - countBoundary(getTopic()) * BOUNDARY_OFFSET_X;
            for (Iterator it = getAllLeafChildren().iterator(); it.hasNext(); ) {
                IMMTopicPresentation child = (IMMTopicPresentation)it.next();
                result = Math.min(result, 
                    child.getMinX() - countBoundary(child) * BOUNDARY_OFFSET_X);
            }
            return result;
        } else {
            double result = 
                getTopic().getMaxX() 
                + countBoundary(getTopic()) * BOUNDARY_OFFSET_X;
            for (Iterator it = getAllLeafChildren().iterator(); it.hasNext(); ) {
                IMMTopicPresentation child = (IMMTopicPresentation)it.next();
                result = Math.max(result, 
                    child.getMaxX() + countBoundary(child) * BOUNDARY_OFFSET_X);
            }
            return result;
        }
    }

    /**
     * Keeps only the descendants from getAllChildren for which isShowWithFolded is true.
     */
    private List getAllLeafChildren() {
        List result = new ArrayList();
        for (Iterator it = getTopic().getAllChildren().iterator(); it.hasNext(); ) {
            IMMTopicPresentation child = (IMMTopicPresentation)it.next();
            if (child.isShowWithFolded()) {
                result.add(child);
            }
        }
        return result;
    }
    
    /**
     * Near-side x: for "left" topics it is the right edge plus the offset, and for any other
     * position it is the left edge minus the offset.
     */
    private double getBoundaryX(IMMTopicPresentation topic) {
        if (topic.getPosition().equals("left")) {
            return topic.getMaxX() + countBoundary(topic) * BOUNDARY_OFFSET_X;
        } else {
            return topic.getMinX() - countBoundary(topic) * BOUNDARY_OFFSET_X;
        }
    }
    
    /**
     * Mirrors getTopPoints along the last-child chain. It uses maxY plus count×8 and keeps only
     * points strictly lower than the last one.
     */
    private List getLowPoints() {
        List points = new ArrayList();
        IMMTopicPresentation current = getTopic();
        while (current != null) {
            double y = 
                current.getMaxY() 
                    + countBoundary(current) * OUT_BOUND_OFFSET;
            if (isLowerPoint(y, points)) {
                points.add(new Pnt2d(getBoundaryX(current), y));
            }
            List children = current.getChildren();
            if (current.isFolded() || children.isEmpty()) {
                points.add(
                    new Pnt2d(getEndBoundaryX(), 
                    ((Pnt2d)points.get(points.size() -1)).y));
                break;
            }
            current = (IMMTopicPresentation)children.get(children.size() - 1);
        }
        return points;
    }
    
    /**
     * The comparison is strict, so a step at the same height as the previous point is dropped.
     */
    private boolean isHigherPoint(double y, List points) {
        if (points.isEmpty()) {
            return true;
        }
        if (y < ((Pnt2d)points.get(points.size() - 1)).y) {
            return true;
        }
        return false;
    }

    private boolean isLowerPoint(double y, List points) {
        if (points.isEmpty()) {
            return true;
        }
        if (y > ((Pnt2d)points.get(points.size() - 1)).y) {
            return true;
        }
        return false;
    }
    
    /**
     * visible is always stored, autoboxed as a Boolean, while topic is stored only when it is set.
     */
    public void storeState(Hashtable hashtable) {
        if (topic != null) {
            hashtable.put("topic", topic);
        }
        hashtable.put("visible", visible);
        super.storeState(hashtable);
    }
    
    /**
     * restoreState expects "visible" to hold a Boolean, as storeState writes it.
     */
    public void restoreState(Hashtable hashtable) {
        setChanged();
        if (hashtable.get("topic") != null) {
            topic = (IMMTopicPresentation) hashtable.get("topic");
        }
        if (hashtable.get("visible") != null) {
            visible = ((Boolean) hashtable.get("visible")).booleanValue();
        }
        super.restoreState(hashtable);
    }
    
    /**
     * The copy refers to the same topic object rather than to a copy of it.
     */
    public Object clone() {
        MMBoundaryPresentation copy = (MMBoundaryPresentation)super.clone();
        if (topic != null) {
            copy.setTopic(topic);
        }
        copy.setVisible(visible);
        return copy;
    }
    
    /**
     * java.util.Observable delivers this only if the changed flag is set at this point.
     */
    public void setDepth(int depth) {
        super.setDepth(depth);
        notifyObservers();
    }

    /**
     * Clears the topic's link to this boundary before dropping its own link, so neither side keeps
     * the other.
     */
    public void remove() {
        super.remove();
        if (topic != null) {
            topic.setBoundary(null);
            topic = null;
        }
    }
    
    /**
     * Builds a 10×10 starting rectangle at the first point, grows it with each point, and then
     * pads it by 8 on every side. For example, a rectangle at (0,0) of size 100×50 becomes one at
     * (−8,−8) of size 116×66.
     */
    public Rectangle2d getBoundsRect(){
        Rectangle2d ret = null;
        
        Pnt2d[] ps = getPoints();
        if(null != ps){
            
            //-----------------
            //長方形を構成
            //-----------------
            ret = new Rectangle2d(ps[0].x,ps[0].y,10,10); //とりあえず生成
            for(int i=0; i<ps.length; i++){
                ret.add(ps[i]);
            }
        }
        ret = new Rectangle2d(ret.x - OUT_BOUND_OFFSET, ret.y - OUT_BOUND_OFFSET, ret.width + OUT_BOUND_OFFSET*2, ret.height + OUT_BOUND_OFFSET*2);
        return ret;
    }
    
    /**
     * Legacy custom styles are moved into the style map after default reading, and the field is
     * then cleared.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        if (customStyleMap != null) {
            setStyleMap(customStyleMap);
            customStyleMap = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupportedStyleKey(String styleKey) {
        // Only line width, shape, line color and fill color are supported.
        if (styleKey.equals("line.width") ||
                styleKey.equals("shape") ||
                styleKey.equals("line.color") ||
                styleKey.equals("fill.color")) {
            return true;
        }
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getStyleKeyForDiagram(String keySuffix) {
        return "boundary." + keySuffix;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getStyleKeyForSystem(String keySuffix) {
        // The system key puts the selected template name and a dot in front of the diagram key,
        // for example the template name followed by ".boundary.shape".
        return JP.co.obnevio.caddies.jomt.jutil.ResourceManager.getMindMapProperty().getSelectedTemplate() + "." + getStyleKeyForDiagram(keySuffix);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getDefaultStyleFromSystem(String styleKey) {
        // Defaults are looked up in the mind map properties under the template-prefixed key.
        return JP.co.obnevio.caddies.jomt.jutil.ResourceManager.getMindMapProperty().getDefaultString(getStyleKeyForSystem(styleKey));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSupportedStyle(String styleKey, String styleValue) {
        // "shape" accepts only cloud, straightLine and roundedLine; every other key is judged only
        // by whether it is supported.
        if (styleKey.equals("shape")) {
            return Arrays.asList(new String[] {"cloud", "straightLine", "roundedLine"}).contains(styleValue);
        }
        return isSupportedStyleKey(styleKey);
    }
}
