/*
 * Places an activity parameter node on its parent, which is read as server 0 and may be a frame.
 * Updates put the node one depth level below that parent. For a frame parent they run the
 * inherited update with the frame's static NEED_UPDATED flag cleared, then restore the flag. When
 * the parent changes size, the node's centre moves by the same ratio, and the node's own resizes
 * keep its centre in place. Validation also requires the diagram to have a visible frame.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;

import java.util.Hashtable;

public class ActivityParameterNodePresentation extends
								ObjectFlowStatePresentation implements
								IActivityParameterNodePresentaion {
	/**
	 * 直列化するためのバージョンID
	 */
	private static final long serialVersionUID = -3490731956490464406L;

	/**
	 * オブジェクトの保存状態をまとめる
	 */
	@Override
	public void restoreState(Hashtable table) {
		super.restoreState(table);
	}

	/**
	 * 自分の保存をまとめる
	 */
	@Override
	public void storeState(Hashtable table) {
		super.storeState(table);
	}

	/**
	 * ProxyからObservableの状態変化が通知される
	 */	
	@Override
	public void update(java.util.Observable o, Object arg) {
		//※先に待避しているのは、AhtivityParameterNodePresentationのisFixedSizeがtrue
		// FramePresentationのフラグが立っていると、isFixedSizeがfalseになってしまうため。（フラグをfalseにし戻して行う。）
		ILabelPresentation pp = (ILabelPresentation) getServer(0);
		if(pp != null) {
			setDepth(((ILabelPresentation) getServer(0)).getDepth() -1);
			setChanged();
			if(pp instanceof IFramePresentation) {
				boolean frameNeedUpdate = FramePresentation.NEED_UPDATED;
				FramePresentation.NEED_UPDATED = false;
				super.update(o, null);
				FramePresentation.NEED_UPDATED = frameNeedUpdate;		//元に戻す
				return;
			}		
		}
		super.update(o,null);
	}
	
	/**
	 * 相対的な位置関係を維持するよう親のサイズ変更に伴って自分の位置を変更する。
	 * 
	 * @param parentBefore
	 *            変化前の親の境界矩形
	 * @param parentAfter
	 *            変化後の親の境界矩形
	 */
	@Override
	public void adjustLocation(Rectangle2d parentBefore, Rectangle2d parentAfter) {
		// Scales the centre's offset from the parent's top-left corner: a centre 30 from the left
		// of a parent widened from 100 to 200 ends up 60 from the left.
		double ratioWidth = parentAfter.getWidth() / parentBefore.getWidth();
		double ratioHeight = parentAfter.getHeight() / parentBefore.getHeight();

		double dx1 = getCenterX() - parentBefore.x;
		double dy1 = getCenterY() - parentBefore.y;

		double dx2 = dx1 * ratioWidth;
		double dy2 = dy1 * ratioHeight;

		double newX = parentAfter.x + dx2 - getWidth() / 2;
		double newY = parentAfter.y + dy2 - getHeight() / 2;

		// A centre at or beyond the top or bottom edge keeps its x, and one at or beyond the left
		// or right edge keeps its y; the result is then passed through
		// PresentationUtil.adjustLocationByPosition.
		if (getCenterY() <= parentBefore.getMinY() || getCenterY() >= parentBefore.getMaxY()) {
			newX = getMinX();
		}

		if (getCenterX() <= parentBefore.getMinX() || getCenterX() >= parentBefore.getMaxX()) {
			newY = getMinY();
		}

		setLocation(PresentationUtil.adjustLocationByPosition(this, parentAfter, newX, newY));
	}

	/**
	 * 座標を再調整を行う。
	 * スーパークラスは再調整をしないので、自分でやる。
	 */
	@Override
	public void resize() {
		// Size and location are read before the inherited resize so the change can be split
		// evenly: a width growing from 20 to 30 shifts x left by 5, keeping the centre still.
		Rectangle2d old = getRect();
		Pnt2d pos = getLocation();
		super.resize();
		
		double wdiff = getWidth() - old.width;
		double hdiff = getHeight() - old.height;
		
		if (wdiff != 0) {
			wdiff /= 2;
		}
		if (hdiff != 0) {
			hdiff /= 2;
		}
		double newX = pos.x - wdiff;
		double newY = pos.y - hdiff;
		setLocation(new Pnt2d(newX,newY));
	}

	/**
     * 必ず親であるActivityGraph presentationの縦幅横幅に合せるためサイズを変えない。　
     * 
     * @param indepent 無視される
     */
	@Override
	public void setSwimlaneIndepent(boolean indepent) {
		// 変更させない。
	}
	
	/**
     * スイムレーン独立の場合には true を返します。<BR>
     * このクラスは常に true を返します。<BR>
     * @return 常に true
     */
    @Override
    public boolean isSwimlaneIndependent() {
        return true;
    }
    

	@Override
	public boolean hasIncoming() {
		if (getModel() instanceof UActivityParameterNode) {
			UActivityParameterNode n = (UActivityParameterNode) getModel();
			return n.getIncomings().size() > 0;
		}
		return false;
	}

	@Override
	public boolean hasOutgoing() {
		if (getModel() instanceof UActivityParameterNode) {
			UActivityParameterNode n = (UActivityParameterNode) getModel();
			return n.getOutgoings().size() > 0;
		}
		return false;
	}
	
	/**
	 * フレームが入っている事を確認
	 */
	@Override
	public void validate(JomtEntityStore store) {
	    super.validate(store);
	    
	    // フレームが入っている事
	    validateFrame();
	}
	
	/**
	 * フレームが入っていること
	 */
	private void validateFrame() {
	    IFramePresentation fp = getFramePresentation(getDiagram());
	    if (fp == null) {
	        nullErrorMsg(this, "diagram's frame is Null");
	    } else {
	        // An existing frame that is hidden is reported as an error too.
	        if (!fp.getVisibility()) {
	        	errorMsg(this, " diagram's frame's should be visibile");
	        }
	    }
	}
}
