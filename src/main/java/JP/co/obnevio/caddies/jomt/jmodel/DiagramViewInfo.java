/*
 * Keeps view-side settings for one UDiagram: its Viewport camera, a grid-mode flag that starts
 * false, and a centre-point-fixing flag that starts true. The name comes from AliasResolver's
 * display text, while the type and toString delegate to the diagram, so both fail if the diagram
 * is null. The StateEditable methods are empty, so undo edits capture nothing from this object.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import unnamed.AliasResolver;
import unnamed.Viewport;

/**
 * Diagramのユーザインタフェースの付加情報クラス
 */
public class DiagramViewInfo implements Serializable, StateEditable {
    /** serialVersionUID. */
    static final long serialVersionUID = 2349766621791766452L;

    private UDiagram dgm = null;
    private Viewport camera = null;
    private boolean gridMode;
    private boolean setCenterPntMode = true;

    public DiagramViewInfo(UDiagram dgm, Viewport camera) {
        this.dgm = dgm;
        this.camera = camera;
    }

    public UDiagram getDiagram() {
        return this.dgm;
    }

    public Viewport getCamera() {
        return camera;
    }

    public String getDiagramName() {
        // Uses the alias display text rather than the diagram's own name.
        return AliasResolver.getDisplayText((Object) dgm);
    }

    public String getDiagramType() {
        return dgm.getDiagramType();
    }

    /**
     * Empty on purpose, so restoring an undo state leaves camera and flags unchanged.
     */
    public void restoreState(Hashtable h) {
        // 未使用
    }

    public void storeState(Hashtable h) {
        // 未使用
    }

    public String toString() {
        return dgm.toString();
    }

    /**
     * カメラを設定する。
     * 
     * @param camera
     *            カメラ
     */
    public void setCamera(Viewport camera) {
        this.camera = camera;
    }

    /**
     * グリッドモード取得する。
     * 
     * @return グリッドモード
     */
    public boolean isGridMode() {
        return gridMode;
    }

    /**
     * グリッドモード設定する。
     * 
     * @param gridMode
     *            グリッドモード
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * 中心座標固定モードを取得する。
     * 
     * @return trueモード時
     */
    public boolean isSetCenterPntMode() {
        return setCenterPntMode;
    }

    /**
     * 中心座標固定モードを設定する。
     * 
     * @param setCenterPntMode
     *            中心座標固定モード
     */
    public void setSetCenterPntMode(boolean setCenterPntMode) {
        this.setCenterPntMode = setCenterPntMode;
    }
}
