/*
 * Operations that DiagramEditorView hands off one-to-one: build from a model, initialize, read the
 * default model, take new settings and supply a window object.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.AppContext;
import unnamed.IColorValue;
import unnamed.ContainerContext;
import unnamed.TitledComponent;
import unnamed.WindowLike;

/**
 * 図エディタビューピア。
 */
public interface DiagramEditorViewPeer extends DiagramViewPeer{
    
    /**
     * @param model モデル
     * @param readOnly 読み取り専用かどうか
     * @return 生成したピア
     */
    public AppContext createPeer(TitledComponent model,
                                                     boolean readOnly);

    /**
     * 初期化する。
     */
    public void init();
    
    /**
     * 編集可能ビューのデフォルトmodelを取得する。
     */
    public ContainerContext getDefaultView();
    
    /**
     * Receives the value given to DiagramEditorView.setModel.
     */
    void setSettings(IColorValue model);
    /**
     * Supplies the window object that DiagramEditorView.getPeer returns.
     */
    public WindowLike addRules();
}
