package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 図エディタの操作状態（線の形、アイコンボタン表示、ドロップ先の追加リスナなど）と、
 * 画面全体の状態フラグを保持する。AppState.viewContext として共有される。
 */
public class ViewController {

    /**
     * Created lazily on first getInstance. Only getInstance is synchronized.
     */
    private static ViewController instance;

    /** 図ごとの線の形 */
    private final Map lineShapes = new WeakHashMap();

    /** 図ごとのアイコンボタン表示 */
    private final Map iconButtons = new WeakHashMap();

    /** 図ごとのアクティビティ同期の独立設定 */
    private final Map synchronizationIndependent = new WeakHashMap();

    /** 最後に設定された線の形。新しい関連の既定値になる */
    private String defaultLineShape = "line";

    /**
     * Listeners are only ever added. getDropListeners returns this same list, so callers see and
     * can change it.
     */
    private final List dropListeners = new ArrayList();

    private boolean active = true;
    private boolean dirty = false;
    private boolean enabled = true;
    private boolean validationMode = false;

    public static synchronized ViewController getInstance() {
        if (instance == null) {
            instance = new ViewController();
        }
        return instance;
    }

    public void setLineShape(DiagramView view, String lineShape) {
        // A null shape changes neither the view's shape nor the default.
        if (lineShape == null) {
            return;
        }
        lineShapes.put(view, lineShape);
        // The last shape set on any view becomes the shape for views that have none of their own.
        defaultLineShape = lineShape;
    }

    public String getLineShape(DiagramView view) {
        String shape = (String) lineShapes.get(view);
        return shape != null ? shape : defaultLineShape;
    }

    public String getDefaultLineShape() {
        return defaultLineShape;
    }

    public void setIconButton(DiagramView view, boolean iconButton) {
        iconButtons.put(view, Boolean.valueOf(iconButton));
    }

    public boolean isIconButton(DiagramView view) {
        // A view that was never set reads as false. The weak maps drop a view's entries once the
        // view is collected.
        return Boolean.TRUE.equals(iconButtons.get(view));
    }

    public void setActivitySynchronizationIndependent(DiagramView view, boolean independent) {
        synchronizationIndependent.put(view, Boolean.valueOf(independent));
    }

    public boolean isActivitySynchronizationIndependent(DiagramView view) {
        return Boolean.TRUE.equals(synchronizationIndependent.get(view));
    }

    /**
     * 図へのドロップに追加で通知するリスナ。
     */
    public List getDropListeners() {
        return dropListeners;
    }

    public void addDropListener(DropTargetListener listener) {
        dropListeners.add(listener);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValidationMode(boolean validationMode) {
        this.validationMode = validationMode;
    }

    public boolean isValidationMode() {
        return validationMode;
    }

    /**
     * 表示を更新する。dirty が false なら変更はないものとして汚れフラグを下ろす。
     */
    public void refresh(boolean dirty) {
        this.dirty = dirty;
    }
}
