/*
 * Classifies mouse buttons and modifier keys. Off Mac, each check defers to SwingUtilities or to
 * the event itself. On Mac, a left button held with Control, or carrying BUTTON2 and BUTTON3 bits
 * or META and ALT bits, counts as a right click, and Command counts as Control. The checks share
 * three static fields. Each MOUSE_PRESSED event's modifiers are stored and later copied into the
 * drag and release slots, so a drag or release is judged by the last press recorded through these
 * methods.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

/**
 * マウスボタンと修飾キーの判定を行うユーティリティです。<br>
 * Mac OS上では、MOUSE_PRESSED時のmodifiersを記録しておき、ドラッグ・リリース時にはその値を使って判定する。<br>
 */
public class MouseButtons {
    /**
     * 右クリックかどうかを判定する。<br>
     * 
     * @param event MouseEvent
     * @return 右クリックの場合にtrue
     */
    public static boolean isRightClick(final MouseEvent event) {
        if (!CollectionUtil.isMac()) {
            return SwingUtilities.isRightMouseButton(event);
        }
        // BUTTON3 is a right click outright. BUTTON1 is tested against the recorded modifiers, and
        // any other button returns false.
        if (event.getButton() == MouseEvent.BUTTON3) {
            return true;
        } else if (event.getButton() == MouseEvent.BUTTON1) {
            // 押下時のmodifiersを記録し、イベント種別に応じた値を取得する
            recordModifiers(event);
            // Example: a press with Control stores CTRL_MASK. If Control is let go before the
            // release, that release still reads the stored value and counts as a right click.
            final int recordedModifiers = getRecordedModifiers(event);
            // コントロールキー、またはBUTTON2+BUTTON3(META+ALT)相当のビットがあれば右クリックとみなす
            if ((recordedModifiers & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
                return true;
            } else if ((recordedModifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
                return true;
            } else if (((recordedModifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK)
                    && (((recordedModifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK))) {
                return true;
            } else if (((recordedModifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK)
                    && (((recordedModifiers & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 左クリックかどうかを判定する。<br>
     *
     * @param event MouseEvent
     * @return 左クリックの場合にtrue
     */
    public static boolean isLeftClick(final MouseEvent event) {
        if (CollectionUtil.isMac()) {
            // ボタン情報も左ボタンのmodifiersも無い場合は左クリックとしない
            if ((event.getButton() == MouseEvent.NOBUTTON) && ((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0)) {
                return false;
            }
            return !isRightClick(event);
        }
        return SwingUtilities.isLeftMouseButton(event);
    }

    /**
     * Mac OS上で、記録したmodifiersにBUTTON2とBUTTON3(またはMETAとALT)が共に立っているかを判定する。
     *
     * @param event MouseEvent
     * @return 該当するビットが共に立っている場合にtrue
     */
    public static boolean isOtherButton(final MouseEvent event) {
        if (!CollectionUtil.isMac()) {
            return false;
        }
        // Recording happens here for any button, so a press of any button replaces the stored
        // state.
        recordModifiers(event);
        final int recordedModifiers = getRecordedModifiers(event);
        if (((recordedModifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK)
                && ((recordedModifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)) {
            return true;
        } else if (((recordedModifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK)
                && ((recordedModifiers & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK)) {
            return true;
        }
        return false;
    }

    /**
     * Mac OS以外ではコントロールキー、Mac OSではコマンドキーを考慮に入れたメソッド
     *
     * @param event InputEvent
     * @return コントロールキー(Mac OSではコマンドキー)が押されている場合にtrue
     */
    public static boolean isControlPressed(final InputEvent event) {
        if (!CollectionUtil.isMac()) {
            return event.isControlDown();
        }
        final int combine = 0;
        int recordedModifiers;
        if (event instanceof MouseEvent) {
            recordModifiers((MouseEvent)event);
            recordedModifiers = getRecordedModifiers((MouseEvent)event);
        } else {
            // Non-mouse events such as key events have no recorded press, so their own modifiers
            // are used.
            recordedModifiers = event.getModifiers();
        }
        if ((recordedModifiers & InputEvent.META_MASK) == InputEvent.META_MASK) {
            return true;
        } else if ((recordedModifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK) {
            return true;
        }
        return false;
    }

    // MOUSE_PRESSED時のmodifiersを保持し、ドラッグ・リリース時に引き継ぐ
    static int pressedModifiers = 0;
    static int draggedModifiers = 0;
    static int releasedModifiers = 0;

    /**
     * The event type is read from the start of paramString. A press stores its modifiers and
     * clears the drag and release slots. A drag or release copies the press value, and a consumed
     * release also clears the press and drag slots. Clicks, moves and other types leave the state
     * untouched.
     */
    private static void recordModifiers(final MouseEvent event) {
        final int combine = 0;
        if (event.paramString().startsWith("MOUSE_PRESSED")) {
            pressedModifiers = combine | event.getModifiers();
            draggedModifiers = combine;
            releasedModifiers = combine;
        } else if (event.paramString().startsWith("MOUSE_DRAGGED")) {
            draggedModifiers = combine | pressedModifiers;
        } else if (event.paramString().startsWith("MOUSE_RELEASED")) {
            releasedModifiers = combine | pressedModifiers;
            // consumeされている場合はクリアする
            if (event.isConsumed()) {
                pressedModifiers = combine;
                draggedModifiers = combine;
            }
        }
    }
    /**
     * Picks the slot that matches the event type; any other type falls back to the event's own
     * modifiers.
     */
    private static int getRecordedModifiers(final MouseEvent event) {
        if (event.paramString().startsWith("MOUSE_PRESSED")) {
            return pressedModifiers;
        } else if (event.paramString().startsWith("MOUSE_DRAGGED")) {
            return draggedModifiers;
        } else if (event.paramString().startsWith("MOUSE_RELEASED")) {
            return releasedModifiers;
        } else {
            return event.getModifiers();
        }
    }

    /**
     * ポップアップトリガーかどうかを判定する。
     *
     * @param e MouseEvent
     * @return ポップアップトリガーの場合にtrue
     */
    public static boolean isPopup(final MouseEvent e) {
        // Has no Mac-specific handling and relies only on the event's popup-trigger flag.
        return e.isPopupTrigger();
    }
}
