/*
 * Decides whether a mouse or key event should snap to the grid, and computes the offsets that
 * bring a point or a rectangle onto lines of a GridShape. Each setting read from AppState.settings
 * is combined with the Ctrl state, so Ctrl inverts whatever the setting says. Offsets are returned
 * as vectors or doubles measured from the current position, so callers add them to a move rather
 * than replace coordinates with them. canPlaceStateVertex also decides whether a state vertex may
 * be dropped into a composite state, and createGridMouseEvent turns a key press into a synthetic
 * left-button mouse event at a model point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.SampleEntity;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.GridShape;
import unnamed.Viewport;

/**
 * グリッドスナップに関するユーティリティ。
 */
public class GridSnapUtil {
	
    /**
     * マウスによるグリッド移動の設定が有効か否か。設定が無ければfalse。
     */
    private static boolean isGridMoveMouseEnabled(){
    	if(AppState.settings != null){
    		return AppState.settings.getBooleanOrDefault("grid.move.mouse");
    	} else {
    		return false;
    	}
    }
    
    /**
     * キーボードによるグリッド移動の設定が有効か否か。設定が無ければtrue。
     */
    private static boolean isGridMoveKeyEnabled(){
    	if(AppState.settings != null){
    		return AppState.settings.getBooleanOrDefault("grid.move.key");
    	} else {
    		// デフォルトの値
    		return true;
    	}
    }

	/**
	 * マウスイベントによってグリッドスナップするか否か。
	 */
    public static boolean shouldSnapMouse(MouseEvent e){
    	boolean isGridMoveMouseEnabled = isGridMoveMouseEnabled();
    	
    	// Returns true exactly when the setting and the Ctrl state differ, an exclusive-or: with
    	// grid.move.mouse off, holding Ctrl still snaps, and with it on, Ctrl suppresses snapping.
    	if((isGridMoveMouseEnabled && !MouseButtons.isControlPressed((InputEvent)e)) // グリッド機能ＯＮ、Ctrl無し
    			|| (!isGridMoveMouseEnabled && MouseButtons.isControlPressed((InputEvent)e))){ // グリッド機能ＯＦＦ、Ctrl有り
    		return true;
    	}
    	return false;
    }

	/**
	 * キーボードイベントによってグリッドスナップするか否か。
	 */
    public static boolean shouldSnapKey(KeyEvent e){
    	boolean isGridMoveKeyEnabled = isGridMoveKeyEnabled();
    	
    	// Same exclusive-or as shouldSnapMouse, but the key setting defaults to on, so with no
    	// settings loaded an arrow press without Ctrl snaps.
    	if((isGridMoveKeyEnabled && !MouseButtons.isControlPressed(e)) // グリッド機能ＯＮ、Ctrl無し
    			|| (!isGridMoveKeyEnabled && MouseButtons.isControlPressed(e))){ // グリッド機能ＯＦＦ、Ctrl有り
    		return true;
    	}
    	return false;
    }
    
    protected static Vec2d getGridSnapOffset(Pnt2d pnt, GridShape grid){
    	double gridX = grid.getOriginX();
    	double gridY = grid.getOriginY();
    	double xGap = grid.getGapX();
    	double yGap = grid.getGapY();
    	// Each axis is rounded to the nearest grid index, and the result is that grid line minus
    	// the point; for origin 0, gap 10 and pnt.x 23, the index 2.3 rounds to 2 and the x offset
    	// is 20 - 23 = -3.
    	int pntIndexX = roundToGrid((pnt.x - gridX) / xGap);
    	int pntIndexY = roundToGrid((pnt.y - gridY) / yGap);
    	return new Vec2d(pntIndexX * xGap + gridX - pnt.x, pntIndexY * yGap + gridY - pnt.y);
    }

    private static int roundToGrid(double x){
    	// Casting truncates toward zero, then the value moves one step away from zero only when
    	// the fraction is strictly beyond one half: 2.6 gives 3 and -2.6 gives -3, but 2.5 stays 2
    	// and -2.5 stays -2.
    	int ret = (int)x;
    	// 0.5を超えるか否か
    	if(x > 0){
    		if(x - ret > 0.5){
    			ret++;
    		}
    	}else{
    		if(x - ret < -0.5){
    			ret--;
    		}
    	}
    	return ret;
    }
    
    protected static Vec2d getGridArrowOffset(KeyEvent e, Pnt2d pnt, GridShape grid){
    	double gridX = grid.getOriginX();
    	double gridY = grid.getOriginY();
    	double xGap = grid.getGapX();
    	double yGap = grid.getGapY();
    	if(KeyStrokes.isUpKey(e)){
			double index = (pnt.y - gridY) / yGap;
			int indexI = (int)index;
			if(index < 0){
				indexI--;
			}
			if(index - indexI < 0.1){
				// 少しの余裕分を持つ
				indexI--; //indexIの方が上よりになる（数値が相対的に小さい）ように調整
			}
			return new Vec2d(0, gridY + indexI * yGap - pnt.y);
    	} else if(KeyStrokes.isDownKey(e)){
			double index = (pnt.y - gridY) / yGap;
			int indexI = (int)index;
			if(index > 0){
				indexI++;
			}
			if(index - indexI > -0.1){
				// 少しの余裕分を持つ
				indexI++; //indexIの方が下よりになる（数値が相対的に大きい）ように調整
			}
			return new Vec2d(0, gridY + indexI * yGap - pnt.y);
    	} else if(KeyStrokes.isLeftKey(e)){
			// Left and right repeat the up and down rules on the x axis with gapX, leaving y
			// unchanged.
			double index = (pnt.x - gridX) / xGap;
			int indexI = (int)index;
			if(index < 0){
				indexI--;
			}
			if(index - indexI < 0.1){
				// 少しの余裕分を持つ
				indexI--; //indexIの方が左よりになる（数値が相対的に小さい）ように調整
			}
			return new Vec2d(gridX + indexI * xGap - pnt.x, 0);
    	} else if(KeyStrokes.isRightKey(e)){
			double index = (pnt.x - gridX) / xGap;
			int indexI = (int)index;
			if(index > 0){
				indexI++;
			}
			if(index - indexI > -0.1){
				// 少しの余裕分を持つ
				indexI++; //indexIの方が右よりになる（数値が相対的に大きい）ように調整
			}
			return new Vec2d(gridX + indexI * xGap - pnt.x, 0);
    	}
    	// Any other key yields a zero offset.
    	return new Vec2d(0, 0);
    }

    protected static double snapXToGrid(double pntx, GridShape grid, double currentSnap){
    	double baseX = grid.getOriginX();
    	double xGap = grid.getGapX();
    	// Offset from pntx to its nearest grid x; it replaces currentSnap only when strictly
    	// smaller in magnitude, so on a tie the earlier candidate is kept.
    	double ret = roundToGrid((pntx - baseX) / xGap) * xGap + baseX - pntx;
    	if(Math.abs(currentSnap) > Math.abs(ret)){
    		return ret;
    	} else {
    		return currentSnap;
    	}
    }

    protected static double snapYToGrid(double pnty, GridShape grid, double currentSnap){
    	double baseY = grid.getOriginY();
    	double yGap = grid.getGapY();
    	// Same as snapXToGrid on the y axis, using the grid's y origin and gap.
    	double ret = roundToGrid((pnty - baseY) / yGap) * yGap + baseY - pnty;
    	if(Math.abs(currentSnap) > Math.abs(ret)){
    		return ret;
    	} else {
    		return currentSnap;
    	}
    }

    /**
     * スナッピング先となるX軸を探索する。<br>
     * 一番現在地（delta分移動した先）から近いグリッドを求める。<br>
     * rectangleの原点、幅の中心、終点でスナップ先を探す。
     */
    protected static double getSnapDeltaX(Rectangle2d rectangle, double delta, GridShape grid){
    	// 10000 starts the search larger than the offsets it should lose to; it is returned
    	// unchanged only if every candidate is at least that far from a grid line. Adding the
    	// result to delta puts the winning edge on a grid line: with x 3, width 14, delta 0 and
    	// gap 10, the left, centre and right offsets are -3, 0 and +3, so 0 is returned.
    	double snapDeltaX = 10000;
    	snapDeltaX = snapXToGrid(rectangle.getX() + delta, grid, snapDeltaX);
    	snapDeltaX = snapXToGrid(rectangle.getX() + rectangle.getWidth()/2 + delta, grid, snapDeltaX);
    	snapDeltaX = snapXToGrid(rectangle.getX() + rectangle.getWidth() + delta, grid, snapDeltaX);
    	return snapDeltaX;
    }
    
    /**
     * スナッピング先となるY軸を探索する。<br>
     * 一番現在地（delta分移動した先）から近いグリッドを求める。<br>
     * rectangleの原点、高さの中心、終点でスナップ先を探す。
     */
    protected static double getSnapDeltaY(Rectangle2d rectangle, double delta, GridShape grid){
    	// Same three-edge search as getSnapDeltaX, using the top, vertical centre and bottom.
    	double snapDeltaY = 10000;
    	snapDeltaY = snapYToGrid(rectangle.getY() + delta, grid, snapDeltaY);
    	snapDeltaY = snapYToGrid(rectangle.getY() + rectangle.getHeight()/2 + delta, grid, snapDeltaY);
    	snapDeltaY = snapYToGrid(rectangle.getY() + rectangle.getHeight() + delta, grid, snapDeltaY);
    	return snapDeltaY;
    }

    protected static boolean canPlaceStateVertex(
            IStateVertexPresentation pre, UCompositeState comp) {
        // Delegates with isSilent false, so a refused placement also shows an error dialog.
        return canPlaceStateVertex(pre, comp, false);
    }
    
    /**
     * 状態頂点を複合状態へ配置してよいか否か。<br>
     * 履歴または初期状態の疑似状態は、複合状態に既に同じ種類のものがあれば配置できない。
     */
    public static boolean canPlaceStateVertex(
    		IStateVertexPresentation pre, UCompositeState comp, boolean isSilent) {
    	
    	UStateVertex vertex = (UStateVertex)pre.getModel();
        // This check comes before the duplicate checks, so a vertex staying in its own container
        // is never refused.
        if (comp == vertex.getContainer()) {
            return true;
        }
        
        // Only history and initial pseudostates are checked, and every other vertex kind is
        // accepted; shallow and deep history are both tested with the same hasHistory query on the
        // target.
        if (vertex instanceof UPseudostate) {
            UPseudostate pseudostate = (UPseudostate) vertex;
            UPseudostateKind kind = pseudostate.getKind();
            if (kind.equals(UPseudostateKind.SHALLOW_HISTORY) ||
            		kind.equals(UPseudostateKind.DEEP_HISTORY)) {
            	
                SimpleCompositeState scomp = new SimpleCompositeState();
                if (scomp.hasHistory(comp)) {
                	
                    // isSilent only suppresses the dialog; the placement is still refused.
                    if (!isSilent) {
                        MessageView.showErrorDialog("uml", "history_exists.message");
                    }
                    return false; // 履歴が既に存在していたら、ダイアログ表示してスナップさせない
                }
            } else if (kind.equals(UPseudostateKind.INITIAL)) {
            	
                SimpleCompositeState scomp = new SimpleCompositeState();
                if (scomp.hasInitialState(comp)) {
                	
                    if (!isSilent) {
                        MessageView.showErrorDialog("uml", "initial_exists.message");
                    }
                    return false; // 初期状態が既に存在していたら、ダイアログ表示してスナップさせない
                }
            }
        }
        
        return true;
    }

    /**
     * 新しくマウスイベントを生成する。<br>
     * 位置はpoint2dを画面座標に変換したもの。
     */
    public static MouseEvent createGridMouseEvent(KeyEvent e, Viewport camera, Pnt2d point2d) {
        // The model point is converted to screen coordinates with the camera, and the source,
        // event id and timestamp are copied from the key event.
        SampleEntity.Pnt p = new SampleEntity.Pnt(camera.toScreenX(point2d.x), camera.toScreenY(point2d.y));
        boolean isGridMoveMouseEnabled = isGridMoveMouseEnabled();
        // When grid.move.mouse is on, the button-1 modifiers gain META on a Mac and Ctrl
        // elsewhere; if MouseButtons.isControlPressed reads that mask as pressed, shouldSnapMouse
        // returns false for this event under either setting.
        if(CollectionUtil.isMac()){
        	return new MouseEvent((Component)e.getSource(),e.getID(),
        			e.getWhen(), isGridMoveMouseEnabled ? InputEvent.META_DOWN_MASK|InputEvent.BUTTON1_MASK : InputEvent.BUTTON1_MASK,
        					p.x,p.y,1,false);
        }else{
        	return new MouseEvent((Component)e.getSource(),e.getID(),
        			e.getWhen(), isGridMoveMouseEnabled ? InputEvent.CTRL_DOWN_MASK|InputEvent.BUTTON1_MASK : InputEvent.BUTTON1_MASK,
        					p.x,p.y,1,false);
        }
    }

}
