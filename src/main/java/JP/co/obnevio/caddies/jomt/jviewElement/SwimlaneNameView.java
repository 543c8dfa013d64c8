/*
 * Renders a swimlane's child figures and, for a partition without subgroups, a temporary name
 * label painted just past the visible area's far edge. Before that decision, each render
 * recomputes the name block rectangle from the presentation, oriented by isHorizontal. The
 * temporary label is a new widget painted directly on every render, not kept as a child.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FlagHolder;

import unnamed.DrawContext;
import unnamed.GraphicsContext;
import unnamed.TransformState;

public class SwimlaneNameView
extends NodeFigure{
  
  /**
   * This rectangle is reused across renders and refreshed by updateBounds before each use.
   */
  private Rectangle2d bounds;
  
  
  /**
   * Creates a new instance of SwimlaneNameView
   * @param model モデルエレメント
   */
  public SwimlaneNameView(ISwimlanePresentation model){
    super(model);
    bounds = new Rectangle2d();
  }
  
  private ISwimlanePresentation getSwimlanePresentation(){
    ModelElementUserObject user = (ModelElementUserObject)getUserData();
    return (ISwimlanePresentation)user.getPresentation();
  }
  
  private void updateBounds(){
    ISwimlanePresentation model = getSwimlanePresentation();
    Pnt2d loc = model.getLocation();
    // Horizontal lanes take the name block height as width and the span as height; vertical lanes
    // take the reverse.
    if(model.isHorizontal()){
      double hieght = model.getNameBlockHeight();
      bounds.setRect(loc.x, loc.y, hieght, model.getSpan());
      return;
    }
    double width = model.getNameBlockHeight();
    bounds.setRect(loc.x, loc.y, model.getSpan(), width);
  }
  
  /**
   * パーティションにサブグループがない場合、仮の名前を表示する。
   * @param g グラフィックスコンテキスト
   * @param opt 描画オプション
   * @param matrix トランスフォームステート
   */
  @Override
  public void renderChildren(GraphicsContext g, DrawContext opt, TransformState matrix){
    
    ISwimlanePresentation swimlanePre = getSwimlanePresentation();
    // Top lanes that are not dimensions return here without painting anything, children included.
    if(swimlanePre.isTop() && !swimlanePre.isDimension()){
      return;
    }
    updateBounds();
    // The temporary name needs an empty subgroup list, the temp-name setting turned on and both
    // flags clear.
    if(swimlanePre.getPartition().getSubGroup().isEmpty() &&
        AppState.settings.getBoolean(
            "diagram.editor.temp-name.partition")&&
        !FlagHolder.getFirstFlag()&&
        !FlagHolder.getSecondFlag()){
      
      if(swimlanePre.isHorizontal()){
        double rightX = g.getOwner().getRight();
        // The label is drawn only when the first third of the block lies left of the owner's right
        // edge; its x is 8 past whichever edge is further right, the owner's or the block's.
        // Example: block x 0, width 30 and owner right 20 give x 38; owner right 50 gives 58.
        if(bounds.getX()+bounds.getWidth()/3.0 < rightX){
          double w = swimlanePre.getLabelWidth();
          double h = swimlanePre.getLabelHeight();
          double y = swimlanePre.getCenterY() - h/2.0;
          rightX = limitToRight(rightX);
          
          drawPartitionName(g, opt, matrix, swimlanePre, rightX + 8, w, h, y);
        }
      } else{
        double bottomY = g.getOwner().getBottom();
        // The vertical case follows the same rule downward: the label is centred on the lane and
        // placed 8 below the lower of the owner's bottom and the block's bottom.
        if(bounds.getY() + bounds.getHeight()/3.0 < bottomY){
          double w = swimlanePre.getLabelWidth();
          double h = swimlanePre.getLabelHeight();
          double x = swimlanePre.getCenterX() - w/2.0;
          
          bottomY = limitToBottom(bottomY);
          drawPartitionName(g, opt, matrix, swimlanePre, x, w, h, bottomY + 8);
        }
      }
    }
    
    super.renderChildren( g , opt , matrix );
  }
  
  private void drawPartitionName(GraphicsContext g, DrawContext opt, TransformState matrix, ISwimlanePresentation swimlanePre,
      double x, double w ,double h, double y){
    // Built on every render from the lane's current font and label, then painted straight onto the
    // graphics context.
    AbstractLabelView tempName = AppState.widgetFactory.createLabel();
    tempName.setDepthOffset(Integer.MIN_VALUE);
    tempName.setNameVisible(true);
    tempName.setFontValue(swimlanePre.getFont());
    tempName.setLabelWidth(3);
    tempName.setBounds(x, y, w, h);
    tempName.setEditable(false);
    tempName.setName(swimlanePre.getLabel());
    tempName.setLineWidth(0.0F);
    tempName.paint(g, opt, matrix);
  }
  
  private double limitToRight(double x){
    // Returns the larger of x and the block's right edge; an equal value returns the edge.
    return (!(x > bounds.getX() + bounds.getWidth()))? (bounds.getX() + bounds.getWidth()):x;
  }
  
  private double limitToBottom(double y){
    return (!(y > bounds.getY() + bounds.getHeight()))? (bounds.getY() + bounds.getHeight()):y;
  }
  
  @Override
  public void resetDepth(){
    // The depth is fixed at the minimum int value rather than derived from the presentation.
    setDepth(Integer.MIN_VALUE);
  }

}
