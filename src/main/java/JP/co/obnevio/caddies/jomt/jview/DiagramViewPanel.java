/*
 * Layer that groups a diagram's view information, its root view element and a viewport element
 * holding cameras. The full constructor adds the root, the viewport and the camera taken from the
 * view info, in that order. Cameras added later are queued as pending children of the viewport
 * instead of being added straight to the layer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import unnamed.DiagramLayer;
import unnamed.DiagramElement;

/**
 * 図ビューの情報とルート要素、カメラをまとめて保持するクラス。
 */
public class DiagramViewPanel extends DiagramLayer {
    /**
     * Supplies the camera that the full constructor adds to the layer.
     */
    protected DiagramViewInfo viewInfo; // 図ビュー情報.
                                        // Model（図）にアクセスするための情報を持つ.

    // Elementのルートノードとなるプロキシノード
    protected DiagramViewElement viewElement;   // ビューエレメントルートオブジェクト

    // カメラ群を管理するElement
    private DiagramElement viewport = new DiagramElement();

    /**
     * 空のビューを構築する。
     */
    DiagramViewPanel() {
        // Leaves viewInfo and viewElement null; setElementVisible needs a root element, so it
        // cannot be used on a view built this way until one is provided.
        super();
    }
    /**
     * 図ビュー情報とルート要素を指定するコンストラクタ。
     */
    public DiagramViewPanel(DiagramViewInfo info, DiagramViewElement viewElement) {
        // 設定
        super();
        // viewInfo has to be set before the camera is added below, since the camera is read from
        // it.
        viewInfo = info;
        this.viewElement = viewElement;
        
        // カメラ設定
        addElement(viewElement);   // 自前のステートElementを認識させる
        // The viewport is added even though it has no cameras yet; addCamera and removeCamera work
        // on it later.
        addElement(viewport);
        addElement(viewInfo.getCamera());   // カメラ登録
    }
    /**
     * 図ビュー情報を取得する。
     */
    public DiagramViewInfo getViewInfo() {
        return viewInfo;
    }
    /**
     * 図ビュー情報を設定する。
     */
    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }
    /**
     * 図ビューのルートノードとなる要素を取得する。
     */
    public DiagramViewElement getViewElement() {
        return viewElement;
    }
    
    /**
     * カメラを追加する。
     */
    public void addCamera(DiagramElement camera) {
        // Queued as a pending child of the viewport rather than added to this layer directly.
        viewport.addPendingChild(camera);
    }
    /**
     * カメラを削除する。
     */
    public void removeCamera(DiagramElement camera) {
        // A null camera is ignored, so callers can pass a camera that may not exist.
        if (camera != null) {
            viewport.removePendingChild(camera);
        }
    }
    /**
     * カメラをクリアする。
     */
    public void clearCamera() {
        // Clears only the viewport's pending cameras; the camera added from the view info in the
        // constructor is a direct element of the layer and is not affected.
        viewport.clearPendingChildren();
    }
    
    /**
     * 要素ノードの可視状態を設定する。
     */
    public void setElementVisible(boolean visible) {
        // Visibility applies to the root view element only, not to the viewport or cameras.
        viewElement.setVisible(visible);
    }
}
