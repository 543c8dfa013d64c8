/*
 * Draws a junction point as a filled ellipse inside a transparent BodyRect that takes clicks, both
 * placed and sized from a JunctionPointPresentation, plus one button handle anchored at the right.
 * The constructor binds the user data, builds the shapes and runs updateLayout; update repeats the
 * layout only while the presentation is valid. Each layout takes this element's z order from the
 * presentation depth, places the rectangle two below it and the ellipse one below, copies the
 * geometry to both shapes and re-runs setupHandles.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.SelectionListener;

/**
 * View element for a junction point presentation.
 */
public class JunctionPointView extends BaseViewElement {

   private BodyRect outerShape;
   private Ellipse innerShape;
   private ButtonHandle modeHandle;

   public JunctionPointView(IUPresentation pr) {
      // User data must be set before createShapes, which reads the presentation through it.
      setUserData(new ModelElementUserObject(pr.getModel(), pr));
      createShapes();

      updateLayout();
   }

   @Override
   public void update(Observable o, Object arg) {
      {
         ModelElementUserObject ao = (ModelElementUserObject) getUserData();
         JunctionPointPresentation sp = (JunctionPointPresentation) ao.getPresentation();
         if (!sp.isValid()) {
            return;
         }
      }
      updateLayout();
   }

   @Override
   public void updateLayout() {
      {
         ModelElementUserObject ao = (ModelElementUserObject) getUserData();
         JunctionPointPresentation sp = (JunctionPointPresentation) ao.getPresentation();
         setZOrder(sp.getDepth() );
         updateShapeDepths();
         updateShapeGeometry();
      }
      setupHandles();
   }

   /**
    * With depth 10, the rectangle gets 8 and the ellipse 9, replacing the orders set when the
    * shapes were created.
    */
   public void updateShapeDepths() {
      int z = getZOrder();
      outerShape.setZOrder(z - 2);
      innerShape.setZOrder(z - 1);
   }

   /**
    * The ellipse is built first because the rectangle registers it as a selection listener; both
    * must exist before styling and layering, which touch both shapes.
    */
   private void createShapes() {
      createInnerShape();
      createOuterShape();
      styleInnerShape();
      setShapeLayers();
   }

   private void createOuterShape() {
      ModelElementUserObject ao = (ModelElementUserObject) getUserData();
      JunctionPointPresentation sp = (JunctionPointPresentation) ao.getPresentation();
      int z = sp.getDepth();
      // The shapes are built only once; a second call returns before creating anything.
      if (outerShape != null) {
         return;
      }
      outerShape = new BodyRect();
      outerShape.setGroupMask(0 | 1 | 4);
      outerShape.setUserData(ao);
      outerShape.setZOrder(z - 1);
      outerShape.setLineWidth(0.0F);
      // Selection events from the rectangle reach itself, this view and the ellipse, so all three
      // must implement SelectionListener for these casts.
      outerShape.addSelectionListener((SelectionListener) outerShape);
      outerShape.addSelectionListener((SelectionListener) this);
      outerShape.addSelectionListener((SelectionListener) innerShape);

      addChild(outerShape, true);
   }

   private void createInnerShape() {
      ModelElementUserObject ao = (ModelElementUserObject) getUserData();
      JunctionPointPresentation sp = (JunctionPointPresentation) ao.getPresentation();
      Pnt2d position = sp.getLocation();
      int z = sp.getDepth();
      if (innerShape != null) {
         return;
      }
      innerShape = new Ellipse(position.x, position.y,
         sp.getWidth(), sp.getHeight()) {
         // the junction is a dot filled in its colour (styleInnerShape)
         @Override
         public boolean hasGradient() {
            return filled;
         }
      };
      innerShape.setUserData(ao);
      innerShape.setFilled(true);
      innerShape.setZOrder(z - 2);
      innerShape.setBorderWidth(2);

      addChildPending(innerShape);
   }

   /**
    * At construction the properties map is empty, so applyBorderColor sets a black stroke and fill
    * index 2 before the border takes palette colour 2.
    */
   public void styleInnerShape() {
      innerShape.setLineStyle(7);
      innerShape.setStrokeIndex(2);
      applyBorderColor(innerShape, properties);
      innerShape.setBorderColor(styles[2]);
      outerShape.setBorderStyle(2);
      // the square round the circle only takes clicks
      outerShape.setTransparent(true);
   }

   public void setShapeLayers() {
      innerShape.setStyleFlags(2);
      outerShape.setStyleFlags(1);
   }

   /**
    * Both shapes get the same location and size, so the ellipse fills the rectangle's bounds.
    */
   public void updateShapeGeometry() {
      ModelElementUserObject ao = (ModelElementUserObject) getUserData();
      JunctionPointPresentation sp = (JunctionPointPresentation) ao.getPresentation();
      Pnt2d position = sp.getLocation();
      double width = sp.getWidth();
      double height = sp.getHeight();

      outerShape.setCoordinates(position.x, position.y);
      outerShape.setWidth(width);
      outerShape.setHeight(height);

      innerShape.setCoordinates(position.x, position.y);
      innerShape.setWidth(width);
      innerShape.setHeight(height);
   }

   @Override
   public boolean overlaps(Rectangle2d inputRect) {
      if (outerShape == null) {
         return false;
      }
      if (!inputRect.isEmpty() && !outerShape.overlaps(inputRect)) {
         return false;
      }
      return true;
   }

   @Override
   protected void setupHandles() {
      createHandles();
      updateModeHandle();
      setHandlesDepth(getZOrder() - 2);
   }

   private void createHandles() {
      createModeHandle();

   }

   private void createModeHandle() {
      if (modeHandle == null) {
         IconHolder icon = new IconHolder(
            (ImageIcon) IconFactory.transitionIconUnscaled());
         modeHandle = new ButtonHandle(
                                       icon,
                                       "SetMode%CreateTransitionMode",
                                       1);
         modeHandle.setHovered(true);
         modeHandle.setLevel(0);
      }

      // Runs on every call, re-setting the group mask and user data; registration ignores
      // duplicates.
      attachHandle(modeHandle);
   }

   private void updateModeHandle() {
      if (modeHandle != null) {
         addHandle(modeHandle);
         modeHandle.setPosition(getModeHandleLocation());
      }
   }


   private Pnt2d getModeHandleLocation() {
      // Requires the presentation to be an IRectPresentation for the anchor calculation.
      return PresentationPlacement.getRightAnchor((IRectPresentation)
         ((ModelElementUserObject) getUserData()).getPresentation(), modeHandle);
   }

}
