/*
 * Routes AWT mouse and key events from a view to a stack of modes, then to an array of default
 * modes. Each dispatch walks the pushed modes from the most recent down, then the default modes
 * from last to first, and stops once the event is consumed, so a mode that consumes it keeps it
 * from the defaults. Key events first go to an optional key binding table, which is created by the
 * first registration. The handler owns a peer made through ViewProvider at construction and
 * attaches its component to it; remove() disposes the bindings and modes and detaches the
 * component.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

/**
 * モードのスタックとデフォルトモードにイベントを振り分けるビュー
 */
public class EventHandler {

    /**
     * メイン部品。
     */
    protected AppContext component;

    /**
     * 基底部品。
     */
    private AppContext baseComponent;

    /**
     * ViewPeer。
     */
    public ComponentHandler uiViewPeer;

    /**
     * ビューでこのビューを保持している親ビュー。
     */
    protected CompositeUIView parent;

    /**
     * イベントに応じてモードを動的に変更するためのスタックに使用する変数。
     */
    private List modeStack = new ArrayList();

    /**
     * 特定のモードが設定されていない場合に、
     * デフォルトのモードで処理を行うための変数。
     */
    private ColorablePresentation[] defaultModes = null;

    /**
     * モードを管理するインデックス。
     */
    private int modeIndex = -1;

    /**
     * キーバインドを保持するための領域。
     */
    private KeyBindingHandler keyBindings = null;

    /**
     * コンストラクタ。
     */
    public EventHandler() {
        this.parent = null;
        // The peer gets this handler as its delegate before it is stored in uiViewPeer.
        ComponentHandler peer = createUiViewPeer();
        peer.setDelegate(this);
        setUiViewPeer(peer);
    }

    /**
     * ピアファクトリからViewPeerを生成する。
     *
     * @return ViewPeer.
     */
    protected ComponentHandler createUiViewPeer() {
        // Overridable, but it runs inside the constructor, before any subclass field initializers
        // have run.
        return ViewProvider.getInstance().createViewPeer();
    }

    /**
     * コンストラクタ。
     *
     * @param parent 親ビュー
     */
    public EventHandler(CompositeUIView parent) {
        // The no-arg constructor runs first, so the peer exists before the parent registers this
        // view; a null parent throws NullPointerException at addUIView.
        this();
        this.parent = parent;
        parent.addUIView(this);
    }

    /**
     * 親を設定する。
     *
     * @param parent 親ビュー.
     */
    public void setParent(CompositeUIView parent) {
        // Only stores the reference; unlike the parent constructor, this does not call addUIView.
        this.parent = parent;
    }

    /**
     * UIビューを登録する。
     *
     * @param component UIビュー.
     */
    public void addComponent(AppContext component) {
        // Stores the component and attaches it to the peer made in the constructor.
        this.component = component;
        this.uiViewPeer.attach(component);
    }

    /**
     * UIビューの登録を解除する。
     */
    public void removeComponent() {
        // The peer is detached before the field is cleared; detach is called even when no
        // component is set.
        this.uiViewPeer.detach();
        this.component = null;
    }

    /**
     * メイン部品を返す。
     *
     * @return メイン部品
     */
    public AppContext getComponent() {
        return component;
    }

    /**
     * モードを設定する。
     *
     * @param mode モード
     */
    public void pushMode(ColorablePresentation mode) {
        // modeIndex stays equal to modeStack.size() - 1; the new mode goes on top, which the
        // dispatch loops visit first, and attach runs after it is added.
        this.modeStack.add(mode);
        this.modeIndex++;
        mode.attach(this);
    }

    /**
     * モードを削除する。
     *
     * @return モード
     */
    public ColorablePresentation popMode() {
        // On an empty stack modeIndex is -1, so this returns null and changes nothing. The popped
        // mode is neither detached nor disposed here.
        if (modeIndex < 0) {
            return null;
        }
        ColorablePresentation mode = (ColorablePresentation) this.modeStack
                .get(modeIndex);
        // The post-decrement removes at the old top index and then lowers modeIndex; with two
        // modes, index 1 is removed and modeIndex becomes 0.
        modeStack.remove(modeIndex--);
        return mode;
    }

    /**
     * デフォルトモードを設定する。
     *
     * @param defaultModes デフォルトモード
     */
    public void addDefaultMode(ColorablePresentation[] defaultModes) {
        // Stores the caller's array itself, so later changes to its elements affect dispatch; its
        // last element is asked first.
        this.defaultModes = defaultModes;
    }

    /** The default modes, or null. */
    public ColorablePresentation[] getDefaultModes() {
        return defaultModes;
    }

    /**
     * デフォルトモードを削除する。
     */
    public void removeDefaultMode() {
        // Only drops the reference; the modes are not disposed here.
        this.defaultModes = null;
    }

    /**
     * マウス押下から開放までのイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseClicked(MouseEvent event) {
        // Pushed modes always see the event before the default modes do.
        dispatchModeMouseClicked(event);
        dispatchDefaultMouseClicked(event);
    }

    /**
     * デフォルトモードの処理
     * @param event  イベント
     */
    private void dispatchDefaultMouseClicked(MouseEvent event) {
        // Walks from the last default mode to the first and checks for consumption before each
        // call. With modes [A, B], B gets the event, and A gets it only if B did not consume it.
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseClicked(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event  イベント
     */
    private void dispatchModeMouseClicked(MouseEvent event) {
        // Goes from the top of the stack (modeIndex) down to 0. The check comes before each call,
        // so an event already consumed on arrival reaches no mode.
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).mouseClicked(event);
        }
    }

    /**
     * マウスが押下された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mousePressed(MouseEvent event) {
        // 抑制状態であれば、何もしない
        if (CommandDispatcher.suppressed) {
            // While CommandDispatcher.suppressed is set, presses reach neither the pushed nor the
            // default modes; clicks, releases, drags and the other mouse events are not filtered
            // by it.
            return;
        }
        dispatchModeMousePressed(event);
        dispatchDefaultMousePressed(event);
    }

    /**
     * デフォルトモードの処理
     * @param event  イベント
     */
    private void dispatchDefaultMousePressed(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mousePressed(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event  イベント
     */
    private void dispatchModeMousePressed(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i))
                    .mousePressed(event);
        }
    }

    /**
     * マウスが開放された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseReleased(MouseEvent event) {
        // Releases are not filtered by suppression, so a mode can get a release with no matching
        // press.
        dispatchModeMouseReleased(event);
        dispatchDefaultMouseReleased(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseReleased(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseReleased(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseReleased(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i))
                    .mouseReleased(event);
        }
    }

    /**
     * マウスが領域に侵入した時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseEntered(MouseEvent event) {
        dispatchModeMouseEntered(event);
        dispatchDefaultMouseEntered(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseEntered(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseEntered(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseEntered(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i))
                    .mouseEntered(event);
        }
    }

    /**
     * マウスが領域から退場した時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseExited(MouseEvent event) {
        dispatchModeMouseExited(event);
        dispatchDefaultMouseExited(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseExited(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseExited(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseExited(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i))
                    .mouseExited(event);
        }
    }

    /**
     * マウスがドラッグされた時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseDragged(MouseEvent event) {
        dispatchModeMouseDragged(event);
        dispatchDefaultMouseDragged(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseDragged(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseDragged(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseDragged(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).mouseDragged(event);
        }
    }

    /**
     * マウスが移動した時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseMoved(MouseEvent event) {
        dispatchModeMouseMoved(event);
        dispatchDefaultMouseMoved(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseMoved(MouseEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseMoved(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseMoved(MouseEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).mouseMoved(event);
        }
    }

    /**
     * マウスホイールが操作された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Wheel events follow the same top-down order and stop rule as the other mouse events.
        dispatchModeMouseWheelMoved(event);
        dispatchDefaultMouseWheelMoved(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultMouseWheelMoved(MouseWheelEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].mouseWheelMoved(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeMouseWheelMoved(MouseWheelEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation)
                    this.modeStack.get(i)).mouseWheelMoved(event);
        }
    }

    /**
     * キーが入力された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void keyTyped(KeyEvent event) {
        // 抑制状態であれば、何もしない
        if (CommandDispatcher.suppressed) {
            // Suppression here also skips the binding table; pressed and released keys ignore the
            // flag.
            return;
        }
        // Bindings get the event before any mode. If the table consumes it, both mode loops stop
        // before their first call.
        if (this.keyBindings != null) {
            this.keyBindings.keyTyped(event);
        }
        dispatchModeKeyTyped(event);
        dispatchDefaultKeyTyped(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultKeyTyped(KeyEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].keyTyped(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeKeyTyped(KeyEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).keyTyped(event);
        }
    }

    /**
     * キーが押下された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void keyPressed(KeyEvent event) {
        // Pressed events also go to the table's keyTyped, the same entry that typed and released
        // events use.
        if (this.keyBindings != null) {
            this.keyBindings.keyTyped(event);
        }
        dispatchModeKeyPressed(event);
        dispatchDefaultKeyPressed(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultKeyPressed(KeyEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].keyPressed(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeKeyPressed(KeyEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).keyPressed(event);
        }
    }

    /**
     * キーが開放された時のイベントを処理する。
     *
     * @param event イベント
     */
    public void keyReleased(KeyEvent event) {
        if (this.keyBindings != null) {
            this.keyBindings.keyTyped(event);
        }
        dispatchModeKeyReleased(event);
        dispatchDefaultKeyReleased(event);
    }

    /**
     * デフォルトモードの処理
     * @param event イベント
     */
    private void dispatchDefaultKeyReleased(KeyEvent event) {
        if (defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                if (event.isConsumed()) {
                    return;
                }
                defaultModes[i].keyReleased(event);
            }
        }
    }

    /**
     * モードの処理
     * @param event イベント
     */
    private void dispatchModeKeyReleased(KeyEvent event) {
        for (int i = this.modeIndex; i >= 0; i--) {
            if (event.isConsumed()) {
                return;
            }
            ((ColorablePresentation) this.modeStack.get(i)).keyReleased(event);
        }
    }

    /**
     * キーバインドを登録する。
     *
     * @param key キー
     * @param action アクション
     * @return キーバインド登録の成否
     */
    public boolean registerKeybind(KeyStroke key, Action action) {
        // The table is created on the first registration; the boolean result comes from bind.
        if (this.keyBindings == null) {
            this.keyBindings = new KeyBindingHandler();
        }
        return this.keyBindings.bind(key, action);
    }

    /**
     * キーバインドを登録する。
     *
     * @param vKey 仮想キーコード
     * @param modifiers キーの修飾
     * @param onKeyRelease キー開放時のキーバインドか
     * @param action キーに対応づけるアクション
     * @return キーバインドの登録成否
     */
    public boolean registerKeybind(int vKey, int modifiers,
                                   boolean onKeyRelease, Action action) {
        // Same lazy creation as the KeyStroke overload; the result comes from bindKey.
        if (this.keyBindings == null) {
            this.keyBindings = new KeyBindingHandler();
        }
        return this.keyBindings.bindKey(vKey, modifiers, onKeyRelease, action);
    }

    /**
     * キーバインドを除去する。
     *
     * @param key キーバインドを除去するキー
     */
    public void unregisterKeybind(KeyStroke key) {
        // Nothing to remove when no binding was ever registered, or after clearKeybind.
        if (this.keyBindings == null) {
            return;
        }
        this.keyBindings.unbind(key);
    }

    /**
     * 登録済みのキーバインドを一括除去する。
     */
    public void clearKeybind() {
        if (this.keyBindings == null) {
            return;
        }
        // The table is nulled after clearing, so key events skip bindings until the next
        // registration creates a new table.
        this.keyBindings.clear();
        this.keyBindings = null;
    }

    /**
     * このイベントハンドラを破棄するために内部の参照を除去する。
     */
    public void remove() {
        // Disposal order: the binding table, then the stacked modes from the top down, then the
        // default modes from last to first, and only then are the defaults dropped and the
        // component detached.
        if (keyBindings != null) {
            this.keyBindings.dispose();
        }
        for (int i = modeIndex; i >= 0; i--) {
            ((ColorablePresentation) this.modeStack.get(i)).dispose();
        }
        if (this.defaultModes != null) {
            for (int i = defaultModes.length - 1; i >= 0; i--) {
                this.defaultModes[i].dispose();
            }
        }
        removeDefaultMode();
        // removeComponent calls detach on the peer, so uiViewPeer must still be set at this point.
        removeComponent();

        this.baseComponent = null;
    }

    /**
     * ViewPeerを返す。
     *
     * @return ViewPeer
     */
    public ComponentHandler getUiViewPeer() {
        return uiViewPeer;
    }

    /**
     * ViewPeerを設定する。
     *
     * @param uiViewPeer ViewPeer
     */
    public void setUiViewPeer(ComponentHandler uiViewPeer) {
        // Replacing the peer does not move the component that is attached to the old one.
        this.uiViewPeer = uiViewPeer;
    }

    /**
     * 基底コンポーネントを設定する。
     *
     * @param baseComponent 基底コンポーネント
     */
    public void setBaseComponent(AppContext baseComponent) {
        this.baseComponent = baseComponent;
    }

    /**
     * 基底コンポーネントを返す。
     *
     * @return 基底コンポーネント
     */
    public AppContext getBaseComponent() {
        return this.baseComponent;
    }

    /**
     * このビューのタイトルを返す。
     *
     * @return このビューのタイトル
     */
    public String getViewTitle() {
        // A fixed placeholder; getViewDescription returns it too unless it is overridden.
        return "<No Title>";
    }

    /**
     * このビューの説明文を返す。
     *
     * @return このビューの説明文
     */
    public String getViewDescription() {
        return getViewTitle();
    }

    /**
     * 親ビューがこのビューを選択した時に呼び出される。
     */
    public void viewSelected() {
    }

    /**
     * 親ビューでこのビューの選択が解除された時に呼び出される。
     */
    public void viewUnselected() {
    }

    /**
     * モードのスタックを返す。
     *
     * @return modeStack the mode Stack
     */
    public List getModeStack() {
        // Returns the live list. Its size must stay modeIndex + 1, because dispatch, popMode and
        // remove index it by modeIndex and not by its size.
        return modeStack;
    }
}
