/*
 * Editable diagram view whose operations all pass straight to a DiagramEditorViewPeer held in the
 * inherited uiViewPeer field. Building, refreshing, and reading or setting the model are each a
 * single call on that peer. The Swing component handler comes from the diagram editor handler in
 * the global AppState.view.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.AppContext;
import unnamed.IColorValue;
import unnamed.ContainerContext;
import unnamed.EventHandler;
import unnamed.TitledComponent;
import unnamed.WindowLike;

/**
 * 図エディタ表示クラス。
 */
public class DiagramEditorView extends AbstractDiagramView {
    
    /**
     * このクラスのインスタンスを構築する。
     */
    public DiagramEditorView(EventHandler controller) {
        // Delegates with no root context, no model and the editable setting, so every constructor
        // ends in the four-argument form.
        this(controller, (AppContext)null, null, false);
    }

    /**
     *
     * @param controller
     * @param model
     * @param readonly
     */
    public DiagramEditorView(EventHandler controller,
                                      TitledComponent model,
                                      boolean readonly) {
        this(controller, (AppContext)null, model, readonly);
    }

    public DiagramEditorView(EventHandler controller, AppContext root,
                                 TitledComponent model,
                                 boolean readonly){
        super(controller, root, model, readonly);
    }
    
    /**
     * ビューを構築する。
     */
    @Override
    public AppContext createView(TitledComponent model,
                                                     boolean readOnly) {
        // The peer both builds the view and returns the context that this view hands back.
        return addRules().createPeer(model, readOnly);
    }

    @Override
    public void refreshView() {
        addRules().init();
    }
    
    @Override
    public ContainerContext getModel() {
        return addRules().getDefaultView();
    }
    
    @Override
    public void setModel(IColorValue model) {
        addRules().setSettings(model);
    }
    
    /**
     * ビューピアから取得した値を返す。
     */
    public WindowLike getPeer() {
        // Returns the peer's window object rather than the peer itself; callers that need the peer
        // go through the private cast below.
        return addRules().addRules();
    }
    
    /**
     * ビューピアを取得する。
     */
    private DiagramEditorViewPeer addRules() {
        // The cast throws ClassCastException if the inherited peer does not implement
        // DiagramEditorViewPeer, so every method in this class needs a peer of that type.
        return (DiagramEditorViewPeer) uiViewPeer;
    }
    
    /**
     * コンポーネントハンドラを取得する。
     */
    @Override
    protected ComponentHandler getSwingView() {
        return AppState.view.getDiagramEditorHandler();
    }
}
