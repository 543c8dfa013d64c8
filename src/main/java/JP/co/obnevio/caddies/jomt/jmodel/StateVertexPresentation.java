/*
 * Serves as the base presentation for state vertices in state and activity diagrams, and handles
 * their validation, resizing and resize limits. resize runs in a fixed order: the vertex's own
 * bounds first, then the presentation of its enclosing composite state, then, in activity diagrams
 * only, the swimlanes found to hold the vertex. The four getMaxResize methods limit how far each
 * edge may be dragged. When the containing composite state's region has a non-zero height, that
 * region sets the limit with a 10-unit margin; otherwise, in activity diagrams, the swimlane edges
 * set it. The getMinResize methods fall back to the default size, and getTopContainer walks up
 * through the containing composite states.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Observable;

/**
 * State vertex presentation.
 */
public class StateVertexPresentation extends LabelPresentation
    implements IStateVertexPresentation {

    static final long serialVersionUID = 4721914834621860821L;


    public StateVertexPresentation() {
    }

    /**
     * Returns the stateVertex of the presentation it holds.
     *
     * @return The stateVertex for the presentation.
     */
    public UStateVertex getStateVertex() {
        // A model that is not a UStateVertex makes this cast throw; getContainerPresentation and
        // getTopContainer both handle a null result.
        return ( UStateVertex )getModel();
    }

    /**
     * @see IStateVertexPresentation#isValidModel
     */
    public boolean isValidModel( UModelElement model ) {
        if( model instanceof UStateVertex && super.isValidModel( model ) ) {
            return true;
        }
        return false;
    }

    public String getLabel() {
        return getName();
    }

    /**
     * @see IStateVertexPresentation#getLabelForDBTest
     */
    public String getLabelForDBTest(){
        // Returns the stored label field directly, whereas getLabel returns the name.
        return label;
    }


    /**
     * @see IStateVertexPresentation#update
     */
    public void update( Observable o, Object arg ) {
        // An invalid presentation ignores the update. A valid one forwards it with a null
        // argument, whatever arg was, and then notifies its own observers.
        if( isValid() ) {
            super.update( o, null );
            notifyObservers( null );
        }
    }

    /**
     * Resizing function.
     *
     * @see JomtPresentation#setSize
     */
    public void setSize( double width, double height, boolean involveSwimlaneFlag){
        // The flag lets callers skip the swimlane pass, for example while the swimlanes are
        // themselves being laid out.
        super.setSize( width, height);

        if ( involveSwimlaneFlag)  {
            // Swimlane Resize
            resizeSwimlane();
        }
    }



    /**
     * Resizes this vertex, then its container and its swimlanes.
     * @see IStateVertexPresentation#resize
     */
    public void resize() {
        // While suppressResize is set, nothing is resized: not this vertex, not its container, not
        // its swimlanes.
        if( suppressResize ) {
            return;
        }

        super.resize();
        // The container and the swimlanes are resized only after this vertex's own bounds have
        // been updated.
        resizeContainer();
        resizeSwimlane();
    }

    /**
     * Resize.
     * @see IStateVertexPresentation#resizeSwimlane
     */
    public void resizeSwimlane(){
        // for Activity diagram StateVertex(State, Object Flow States, Synch State)
        UDiagram diagram = getDiagram();
        // Only activity diagrams have partitions, so every other diagram type has no swimlane to
        // resize.
        if (!(diagram instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram)diagram;
        // The lookup runs twice, once with false and once with true; getMaxResizeLeftWidth names
        // these results the from and to swimlanes. Each partition found must have at least one
        // presentation, because its first one is read.
        UPartition partition = DiagramBoundsChecker.findPartitionContaining( activityDiagram,  getModel(), false);
        if ( partition != null ) {
            ISwimlanePresentation p = (ISwimlanePresentation)partition.getPresentations().get( 0 );
            p.resize();
        }
        UPartition source = DiagramBoundsChecker.findPartitionContaining( activityDiagram,  getModel(), true);
        if ( source != null ) {
            ISwimlanePresentation sourceSwimlane = (ISwimlanePresentation)source.getPresentations().get( 0 );
            sourceSwimlane.resize();
        }
    }

    /**
     * Resize(Composite State)
     */
    public void resizeContainer(){
        ICompositeStatePresentation presentation = getContainerPresentation();
        if( presentation != null ) {
            presentation.resize();
        }
    }


    /**
     * @see IStateVertexPresentation#getMaxResizeRightWidth
     */
    public double getMaxResizeRightWidth() {

        // Double.MAX_VALUE stands for no limit when neither a composite region nor a swimlane
        // applies.
        double maxWidth = Double.MAX_VALUE;

        UDiagram diagram = getDiagram();
        // State, Object Flow States, Synch State
        UCompositeState compositeState = getStateVertex().getContainer();
        Rectangle2d sourceRect = CompositeStateHelper.getRegionBounds( compositeState );

        // Composite
        if( sourceRect.getHeight() > 0 ) {
            maxWidth = sourceRect.getMaxX() - getLocation().getX() - 10.0;
        }
        // for Activity diagram
        else if( diagram instanceof UActivityDiagram && !(this instanceof IObjectFlowStatePresentation) ) {

            UPartition partition = DiagramBoundsChecker.findPartitionContaining( (UActivityDiagram)diagram, model, false );
            if ( partition != null ) {
                ISwimlanePresentation p = (ISwimlanePresentation)partition.getPresentations().get( 0 );
                // The limit runs from the vertex's left edge to the lane's right edge. For
                // example, with a lane at x 100 and width 200 and a vertex at x 150, the limit is
                // 300 - 150 = 150.
                maxWidth = p.getLocation().x + p.getWidth() - getLocation().getX();
            }

        }
        return maxWidth;
    }

    /**
     * @see IStateVertexPresentation#getMaxResizeDownHeight
     */
    public double getMaxResizeDownHeight() {
        // Only a composite region limits the bottom edge; swimlanes are never consulted for
        // downward growth.
        double maxHeight = Double.MAX_VALUE;

        // State, Object Flow States, Synch State
        UCompositeState compositeState = getStateVertex().getContainer();
        Rectangle2d sourceRect = CompositeStateHelper.getRegionBounds( compositeState );

        // Composite
        if( sourceRect.getHeight() > 0 ) {
            // For example, with a region maxY of 400 and a vertex y of 250, the limit is 400 - 250
            // - 10 = 140.
            maxHeight = sourceRect.getMaxY() - getLocation().getY() - 10.0;
        }
        return maxHeight;
    }
    /**
     * @see IStateVertexPresentation#getMaxResizeLeftWidth
     */
    public double getMaxResizeLeftWidth() {
        UDiagram diagram = getDiagram();
        double maxWidth = Double.MAX_VALUE;
        // State, Object Flow States, Synch State
        UCompositeState compositeState = getStateVertex().getContainer();
        Rectangle2d sourceRect = CompositeStateHelper.getRegionBounds( compositeState );

        // Composite
        if( sourceRect.getHeight() > 0 ) {
            // The limit is the distance from the vertex's right edge to the region's left edge,
            // less the margin. For example, with x 120, width 80 and a region x of 50, it is 120 +
            // 80 - 50 - 10 = 140.
            maxWidth = getLocation().getX() + getWidth() - sourceRect.getX() - 10.0;
        }
        // for Activity diagram
        else if( diagram instanceof UActivityDiagram && !(this instanceof IObjectFlowStatePresentation) ) {
            // fromSwimlane
            UPartition fromSwimlane = DiagramBoundsChecker.findPartitionContaining( (UActivityDiagram)diagram, model, false );
            if ( fromSwimlane != null ) {
                ISwimlanePresentation p = (ISwimlanePresentation)fromSwimlane.getPresentations().get( 0 );
                maxWidth = getLocation().getX() + getWidth() - p.getLocation().x;
            }
            // toSwimlane
            UPartition toSwimlane = DiagramBoundsChecker.findPartitionContaining( (UActivityDiagram)diagram, model, true );
            // When both lookups find a partition, this result overwrites the one from
            // fromSwimlane, so the true lookup wins.
            if ( toSwimlane != null ) {
                ISwimlanePresentation p = (ISwimlanePresentation)toSwimlane.getPresentations().get( 0 );
                maxWidth = getLocation().getX() + getWidth() -
                        (p.getLocation().x + DiagramBoundsChecker.getSwimlaneHeight( (UActivityDiagram)p.getDiagram(), p ));
            }

        }
        return maxWidth;
    }

    /**
     * @see IStateVertexPresentation#getMaxResizeUpHeight
     */
    public double getMaxResizeUpHeight() {

        UDiagram diagram = getDiagram();
        double maxHeight = Double.MAX_VALUE;

        // State, Object Flow States, Synch State
        UCompositeState compositeState = getStateVertex().getContainer();
        Rectangle2d sourceRect = CompositeStateHelper.getRegionBounds( compositeState );

        // Composite
        if( sourceRect.getHeight() > 0 ) {
            // The limit is the distance from the vertex's bottom edge to the region's top edge,
            // less the 10-unit margin.
            maxHeight = getLocation().getY() + getHeight() - sourceRect.getY() - 10.0;
        }
        // Activity Diagram
        else if( diagram instanceof UActivityDiagram ) {
            // fromSwimlane
            UPartition fromSwimlane = DiagramBoundsChecker.findPartitionContaining( (UActivityDiagram)diagram, model, false );
            if ( fromSwimlane != null ) {
                ISwimlanePresentation p = (ISwimlanePresentation)fromSwimlane.getPresentations().get( 0 );
                // Here getSwimlaneHeight is added to the lane's y coordinate, whereas in
                // getMaxResizeLeftWidth it is added to x.
                maxHeight = getLocation().getY() + getHeight() -
                        (p.getLocation().y + DiagramBoundsChecker.getSwimlaneHeight( (UActivityDiagram)p.getDiagram(), p ));
            }
            // toSwimlane
            UPartition toSwimlane = DiagramBoundsChecker.findPartitionContaining( (UActivityDiagram)diagram, model, true );
            if ( toSwimlane != null ) {
                ISwimlanePresentation p = (ISwimlanePresentation)toSwimlane.getPresentations().get( 0 );
                // As in getMaxResizeLeftWidth, a partition found by the true lookup overrides the
                // value just computed from fromSwimlane.
                maxHeight = getLocation().getY() + getHeight() - p.getLocation().y;
            }
        }

        return maxHeight;
    }

    /**
     * @return the presentation of the composite state containing this vertex,
     *         or null if there is no state vertex
     */
    protected ICompositeStatePresentation getContainerPresentation()  {
        // Without a model there is no container to look up, so null is returned.
        UStateVertex stateVertex = getStateVertex();
        if( stateVertex != null ) {
            return CompositeStateHelper.getCompositeStatePresentation(stateVertex.getContainer());
        }

        return null;
    }


    /**
     * @see IStateVertexPresentation#getMinResizeLeftWidth
     */
    public double getMinResizeLeftWidth() {
        // The minimum for each edge is the default size, so subclasses that override
        // getDefaultWidth or getDefaultHeight also change these minimums.
        return getDefaultWidth();
    }

    /**
     * @see IStateVertexPresentation#getMinResizeUpHeight
     */
    public double getMinResizeUpHeight() {
        return getDefaultHeight();
    }

    /**
     * @see IStateVertexPresentation#getMinResizeRightWidth
     */
    public double getMinResizeRightWidth() {
        return getDefaultWidth();
    }

    /**
     * @see IStateVertexPresentation#getMinResizeDownHeight
     */
    public double getMinResizeDownHeight() {
        return getDefaultHeight();
    }

    /**
     * String Expression of the Class Informations.
     *
     * @return String Expression of the Class Informations.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append( "[State," );
        buf.append( super.toString() );
        buf.append( "]" );
        return buf.toString();
    }

    /**
     * @see IStateVertexPresentation#isSupportedStyleKey
     */
    public boolean isSupportedStyleKey(String key){
        // Only these four style keys are supported; the key must not be null, since equals is
        // called on it.
        if(  key.equals(  "fill.color" ) ||
                key.equals(  "line.type" ) ||
                key.equals(  "font" ) ||
                key.equals( "font.color" ) ) {
            return true;
        }
        return false;
    }

    /**
     * @see IStateVertexPresentation#getTopContainer
     */
    public IJomtPresentation getTopContainer() {

        if ( getStateVertex() == null ) {
            return null;
        }
        UCompositeState parent = getStateVertex().getContainer();
        // The loop walks outward and returns the first presentation of the composite state
        // directly below the outermost one. For example, for a vertex in A, where A is in top
        // state B, the method returns A's presentation. A vertex placed directly in the top state
        // gets null. If the state just below the top has no presentation, the loop reaches the top
        // and the method returns null.
        while ( parent != null ) {
            if ( isTop( parent ) ) {
                break;
            }
            // Because isTop(parent) was false just above, parent has a container here, so isTop is
            // never called with null.
            if ( isTop( parent.getContainer() ) && !parent.getPresentations().isEmpty() ) {
                return (IJomtPresentation)parent.getPresentations().get( 0 );
            }
            parent = parent.getContainer();
        }
        return null;
    }


    /**
     * Whether the given state has no container.
     */
    private boolean isTop( UCompositeState state ) {
        return ( state.getContainer() == null );
    }
}
