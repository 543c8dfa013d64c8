/*
 * Replaces the floating behaviour of Swing's BasicToolBarUI. The first container the tool bar sits
 * in is stored in parentContainer and reused for every later dock. During a drag, dragTo moves the
 * drag window and colours it by whether the pointer could dock there. On release, floatAt records
 * the float location and calls setFloating, which either docks the bar at a BorderLayout edge of
 * that container or shows it horizontally in a reused floating window. isFloating, getFloatingX
 * and getFloatingY read this class's own fields, not the base class state.
 */
package com.fenralia.judebiz.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * 理由: フロートするツールバーの設定
 */
public class BasicCustomizeToolBarUI extends BasicToolBarUI {

    /**
     * Container the tool bar docks into.
     */
    private Container parentContainer;

    /**
     * Thickness of the docking area.
     */
    private int dockThickness = 0;

    /**
     * 理由: フロート状態の設定
     */
    private boolean floating;

    /**
     * 理由: フロート状態のX座標
     */
    private int floatingX;

    /**
     * 理由: フロート状態のY座標
     */
    private int floatingY;

    /**
     * 理由: フロートするWindow
     */
    private RootPaneContainer floatingWindow;

    /**
     * Floats the tool bar in its own window or docks it back into the parent container.
     */
    @Override
    public void setFloating(boolean b, Point p) {
        if (toolBar.isFloatable()) {
            // The drag outline is hidden before the real window or dock takes over; it is null
            // when setFloating is reached without any drag.
            if (dragWindow != null) {
                dragWindow.setVisible(false);
            }
            // This field is what isFloating reports.
            floating = b;

            if (b == true) {

                // parentContainer is captured only once, so later floats dock back into that same
                // first container.
                if (parentContainer == null) {
                    parentContainer = toolBar.getParent();
                    parentContainer.remove(toolBar);
                }
                Point location = new Point();
                toolBar.getLocation(location);
                // Remembers the edge the bar leaves from; getDockConstraintAt returns it when
                // setFloating(false, null) docks without a point.
                constraintBeforeFloating = getConstraintAt(parentContainer,
                        location);

                // The property listener is registered with UIManager only while floating and
                // removed again on docking.
                if (propertyListener != null) {
                    UIManager.addPropertyChangeListener(propertyListener);
                }

                // One floating window is created and reused for every float.
                if (floatingWindow == null) {
                    floatingWindow = createFloatingWindow(toolBar);
                }

                // A Swing component has a single parent, so adding it to the content pane also
                // takes it out of its docked container.
                floatingWindow.getContentPane().add(toolBar, BorderLayout.CENTER);

                // A floating bar is always laid out horizontally.
                setOrientation(SwingConstants.HORIZONTAL);

                // Packing before setLocation and show sizes the window to the horizontal bar; the
                // position comes from setFloatingLocation.
                if (floatingWindow instanceof Window) {
                    ((Window) floatingWindow).pack();
                }
                if (floatingWindow instanceof Window) {
                    ((Window) floatingWindow).setLocation(getFloatingX(),
                            getFloatingY());
                }
                if (floatingWindow instanceof Window) {
                    ((Window) floatingWindow).show();
                }

            } else {

                // Docking before any float still creates the window, so the remove below has a
                // content pane to act on.
                if (floatingWindow == null) {
                    floatingWindow = createFloatingWindow(toolBar);
                }
                if (floatingWindow instanceof Window) {
                    ((Window) floatingWindow).setVisible(false);
                }
                floatingWindow.getContentPane().remove(toolBar);
                // The drop point picks the edge; a null point falls back to the edge recorded
                // before floating.
                String constraint = getDockConstraintAt(parentContainer, p);
                // EAST or WEST turns the bar vertical, and NORTH or SOUTH turns it horizontal.
                setOrientation(getOrientationForConstraint(constraint));

                if (parentContainer == null) {
                    parentContainer = toolBar.getParent();
                }

                if (propertyListener != null) {
                    UIManager.removePropertyChangeListener(propertyListener);
                }
                // The string passed to add is the BorderLayout constraint.
                parentContainer.add(constraint, toolBar);
            }
            // Both branches relayout the container and its parent, so the space the bar takes up
            // or frees shows at once.
            parentContainer.invalidate();
            Container root = parentContainer.getParent();
            if (root != null) {
                root.validate();
            }
            parentContainer.repaint();
        }//if
    }


    /**
     * Moves the drag window and shows whether the tool bar would dock there.
     */
    @Override
    protected void dragTo(Point position, Point origin) {
        if (toolBar.isFloatable()) {
            // getLocationOnScreen throws IllegalComponentStateException when the container is not
            // showing; that drag step is then skipped.
            try {
                if (dragWindow == null) {
                    dragWindow = createDragWindow(toolBar);
                }
                Point offset = dragWindow.getOffset();
                // With no offset recorded, the grab point is the bar's centre: a preferred size of
                // 200x30 gives offset (100,15).
                if (offset == null) {
                    Dimension size = toolBar.getPreferredSize();
                    offset = new Point(size.width / 2, size.height / 2);
                    dragWindow.setOffset(offset);
                }

                // origin plus position is the pointer's global point. Subtracting offset keeps the
                // grab point under the pointer: global (500,300) minus (100,15) puts the window at
                // (400,285).
                Point global = new Point(origin.x + position.x, origin.y
                        + position.y);
                Point dragPoint = new Point(global.x - offset.x, global.y
                        - offset.y);

                if (parentContainer == null) {
                    parentContainer = toolBar.getParent();
                }

                // Converts origin into the parent's coordinates to record the edge the bar
                // occupies before it leaves.
                Point beforeFloatPoint = new Point(origin);
                SwingUtilities.convertPointFromScreen(beforeFloatPoint, toolBar
                        .getParent());
                constraintBeforeFloating = getConstraintAt(parentContainer,
                        beforeFloatPoint);

                //
                // Check to see if the toolbar has been dragged into the
                // container where it wants to be docked.
                //

                Point containerPoint = parentContainer.getLocationOnScreen();
                // The pointer is made relative to the container's top-left corner, which canDock
                // and getDockConstraintAt expect.
                Point floatPoint = new Point(global.x - containerPoint.x, global.y
                        - containerPoint.y);

                // Over a dock zone the window takes the docking colour and that edge's
                // orientation; otherwise it takes the floating colour and horizontal orientation.
                if (canDock(parentContainer, floatPoint)) {
                    dragWindow.setBackground(getDockingColor());
                    String constraint = getDockConstraintAt(parentContainer, floatPoint);
                    int orientation = getOrientationForConstraint(constraint);
                    dragWindow.setOrientation(orientation);
                    dragWindow.setBorderColor(dockingBorderColor);
                } else {
                    dragWindow.setBackground(getFloatingColor());
                    dragWindow.setOrientation(getHorizontalOrientation());
                    dragWindow.setBorderColor(floatingBorderColor);
                }

                dragWindow.setLocation(dragPoint.x, dragPoint.y);

                // The first drag step sizes the window to the bar's preferred size and shows it;
                // later steps only move it.
                if (dragWindow.isVisible() == false) {
                    Dimension size = toolBar.getPreferredSize();
                    dragWindow.setSize(size.width, size.height);
                    dragWindow.show();
                }
            } catch (IllegalComponentStateException e) {
            }
        }
    }

    /**
     * Returns the border layout constraint for the given point, taking the
     * current tool bar orientation into account.
     * 
     * @param c
     * @param p
     * @return layout constraint
     */
    private String getConstraintAt(Component c, Point p) {
        // Point should be in the coords of the Container.
        if (p == null) {
            return constraintBeforeFloating;
        }
        // Points outside c, or in the middle band, fall back to NORTH.
        String constraint = BorderLayout.NORTH;
        if (c.contains(p)) {
            // The thickness is the bar's short side, its height when horizontal and its width when
            // vertical; it is also stored in dockThickness.
            dockThickness = (toolBar.getOrientation() == SwingConstants.HORIZONTAL) ? toolBar
                    .getSize().height
                    : toolBar.getSize().width;

            // Tests run SOUTH, WEST, EAST, NORTH and the first match wins; WEST and EAST count
            // only for a vertical bar. In a 400x300 container with a 30-pixel bar, (10,280) gives
            // SOUTH because 280 >= 270, and (10,100) gives NORTH.
            if (p.y >= parentContainer.getSize().height - dockThickness) {
                constraint = BorderLayout.SOUTH;
            } else if ((p.x < dockThickness)
                    && (toolBar.getOrientation() == SwingConstants.VERTICAL)) {
                constraint = BorderLayout.WEST;
            } else if ((p.x >= parentContainer.getSize().width - dockThickness)
                    && (toolBar.getOrientation() == SwingConstants.VERTICAL)) {
                constraint = BorderLayout.EAST;
            } else if (p.y < dockThickness) {
                constraint = BorderLayout.NORTH;
            }
        }

        return constraint;
    }

    /**
     * Returns the border layout constraint where the tool bar docks for the given point.
     * 
     * @param c
     * @param p
     * @return layout constraint
     */
    private String getDockConstraintAt(Component c, Point p) {
        // Point should be in the coords of the Container.
        if (p == null) {
            return constraintBeforeFloating;
        }
        // These tests are independent ifs, so the last match wins: NORTH over EAST over WEST over
        // SOUTH, with no orientation check. With thickness 30 in 400x300, (390,10) gives NORTH and
        // (5,290) gives WEST.
        String constraint = BorderLayout.NORTH;
        if (c.contains(p)) {
            dockThickness = (toolBar.getOrientation() == SwingConstants.HORIZONTAL) ? toolBar
                    .getSize().height
                    : toolBar.getSize().width;

            if (p.y >= parentContainer.getSize().height - dockThickness) {
                constraint = BorderLayout.SOUTH;
            }

            if (p.x < dockThickness) {
                constraint = BorderLayout.WEST;
            }

            if (p.x >= parentContainer.getSize().width - dockThickness) {
                constraint = BorderLayout.EAST;
            }

            if (p.y < dockThickness) {
                constraint = BorderLayout.NORTH;
            }
        }

        return constraint;
    }

    /**
     * Returns the orientation that fits the given layout constraint.
     * 
     * @param constraint
     * @return orientation
     */
    private int getOrientationForConstraint(String constraint) {
        // Starts from the current orientation, so a null constraint or CENTER keeps it.
        int orientation = toolBar.getOrientation();

        if (constraint != null) {
            if (constraint.equals(BorderLayout.EAST)
                    || constraint.equals(BorderLayout.WEST)) {
                orientation = SwingConstants.VERTICAL;
            } else if (constraint.equals(BorderLayout.NORTH)
                    || constraint.equals(BorderLayout.SOUTH)) {
                orientation = SwingConstants.HORIZONTAL;
            }
        }

        return orientation;
    }

    /**
     * dragTo uses this for the floating preview.
     */
    public int getHorizontalOrientation() {
        return SwingConstants.HORIZONTAL;
    }

    @Override
    protected void floatAt(Point position, Point origin) {
        if (toolBar.isFloatable()) {
            try {
                // Relies on dragTo having already created dragWindow during the drag.
                Point offset = dragWindow.getOffset();
                if (offset == null) {
                    // With no offset, the press position is used, so the window corner lands
                    // exactly at origin (global minus position).
                    offset = position;
                    dragWindow.setOffset(offset);
                }
                Point global = new Point(origin.x + position.x, origin.y+ position.y);
                // Records where setFloating(true, null) will place the floating window.
                setFloatingLocation(global.x - offset.x, global.y - offset.y);
                // Without a known container there is nowhere to dock, so the bar floats.
                if (parentContainer != null) {
                    Point containerPoint = parentContainer.getLocationOnScreen();
                    Point floatPoint = new Point(global.x - containerPoint.x, global.y - containerPoint.y);

                    if (canDock(parentContainer, floatPoint)) {
                        setFloating(false, floatPoint);
                    } else {
                        setFloating(true, null);
                    }
                } else{
                    setFloating(true, null);
                }
                // Clearing the offset makes the next drag recompute it from the bar's centre in
                // dragTo.
                dragWindow.setOffset(null);
            } catch (IllegalComponentStateException e) {
            }
        }
    }

    /**
     * Only records the coordinates; the window moves there at the next setFloating(true, ...).
     */
    @Override
    public void setFloatingLocation(int x, int y) {
        floatingX = x;
        floatingY = y;
    }

    @Override
    public boolean isFloating() {
        return floating;
    }


    public int getFloatingX() {
        return floatingX;
    }

    public int getFloatingY() {
        return floatingY;
    }

}
