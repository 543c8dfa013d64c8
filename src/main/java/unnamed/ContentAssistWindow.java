/*
 * Shows a content assist popup: an always-on-top, non-focusable JWindow holding a single-selection
 * list of ContentAssistEvent items in a scroll pane with a header label and a resize grip. Callers
 * fill it with setItems, move the selection with the select and page methods, read it with
 * getSelectedItem, and place it with updatePosition, which maps model coordinates through the
 * current diagram editor's viewport and keeps the window on the screen containing that point.
 * Clicks reach the CadValidator given to setListener through ContentAssistMouseAdapter. Every
 * window and component event funnels into onChanged, which does nothing here.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * コンテンツアシストウィンドウクラス
 */
public class ContentAssistWindow implements ComponentListener,
                                            WindowListener {
    private static final Logger logger = LoggerFactory.getLogger(ContentAssistWindow.class);
    // circumstantial variables
    /**
     * 背景色
     */
    public static final Color background = new Color(255, 254, 238);

    /**
     * Content Assistウィンドウのボーダー色
     */
    public static final Color borderColor = new Color(0x99, 0x99, 0xff);

    // individual variables
    private CadFlag type;

    // interactive variables
    CadValidator listener;

    /**
     * This initial window is replaced by createWindow() in the constructor, so only the configured
     * window ever gets the scroll pane.
     */
    private JWindow window = new JWindow();

    private JScrollPane scrollPane;

    private JLabel headerLabel = new JLabel();

    /**
     * Package-visible so ContentAssistMouseAdapter can read the selection when a click arrives.
     */
    JList list = new JList();

    // constructor

    /**
     * コンストラクタ
     * @param type タイプ
     */
    public ContentAssistWindow(CadFlag type) {
        this.type = type;

        // initialize vars
        headerLabel.setBackground(background);

        // create list component
        list.setOpaque(true);
        // Single selection keeps getSelectedValue to one item, the one a click or getSelectedItem
        // hands on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.requestFocus(false);
        list.setBackground(background);

        // add listener
        list.addMouseListener(new ContentAssistMouseAdapter(this,type));

        // create scroll pane
        scrollPane = new JScrollPane(list,
                                     ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Both scrollbars are always shown, so the lower-right corner between them always exists
        // to hold the ResizeGrip tied to this window.
        scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER,
                             new ResizeGrip(this));
        scrollPane.setBackground(background);
        scrollPane.setOpaque(true);
        scrollPane.setColumnHeaderView(headerLabel);
        scrollPane.getColumnHeader().setBackground(background);

        window = createWindow();

        window.add(scrollPane);
    }

    private JWindow createWindow() {
        JWindow window = new JWindow();
        window.setAlwaysOnTop(true);
        window.setFocusable(false);
        // 280 by 200 is the default size, the same size hide() restores.
        window.setBounds(0, 0, 280, 200);
        return window;
    }

    /**
     * リスナー設定
     * @param listener リスナー
     */
    public void setListener(CadValidator listener) {
        this.listener = listener;
    }



    /**
     * Cadタイプを返す。
     * @return Cadタイプ
     */
    public CadFlag getType() {
        return type;
    }



    // interfaces

    /**
     * アイテムリスト設定
     * @param items アイテムリスト
     */
    public void setItems(final List items) {
        // A null or empty list puts the "no list" message in the header; otherwise the header text
        // is cleared.
        if (null==items || items.isEmpty()) {
            headerLabel.setText(
                MessageView.getMessageOrDefault("app","content_assist_no_list"));
        }
        else {
            headerLabel.setText("");
        }

        // Null becomes an empty array; copying into ContentAssistEvent[] means an element of
        // another type makes toArray throw ArrayStoreException.
        list.setListData(null==items ? new ContentAssistEvent[0]
                                     : items.toArray(new ContentAssistEvent[items.size()]));

        // restore select index
        Object selectedValue = list.getSelectedValue();
        // For a non-empty list the selection read back is kept when there is one, otherwise the
        // first item is selected; an empty list is left with no selection.
        if (null!=items && 0 < items.size()) {
            if (null!=selectedValue) {
                list.setSelectedValue(selectedValue, true);
            } else {
                list.setSelectedIndex(0);
            }
        }

        window.repaint();
    }

    /**
     * 一つ前の選択項目に移動
     */
    public void selectPrevious() {
        int selectedIndex = list.getSelectedIndex();
        // Stops at the first item; with nothing selected (index -1) nothing moves.
        if (0 < selectedIndex) {
            --selectedIndex;
            selectIndex(selectedIndex, list);
        }
    }

    /**
     * 一つ後ろの選択項目に移動
     */
    public void selectNext() {
        int selectedIndex = list.getSelectedIndex();
        // With nothing selected, -1 becomes 0 and the first item is chosen; on the last item of 5
        // the index becomes 5, one past the end, which JList.setSelectedIndex ignores.
        if (list.getModel().getSize() > selectedIndex) {
            ++selectedIndex;
            selectIndex(selectedIndex, list);
        }
    }

    /**
     * ページアップ
     */
    public void pageUp() {
        // Moves up 9 rows and clamps at 0: from 12 to 3, from 5 to 0.
        int index = list.getSelectedIndex() - 9;
        if (0 > index) {
            index = 0;
        }
        selectIndex(index, list);
    }

    /**
     * ページダウン
     */
    public void pageDown() {
        // Moves down 9 rows and clamps at the last row: in a 15-item list, 10 would give 19 and
        // becomes 14.
        int index = list.getSelectedIndex() + 9;
        if (index >= list.getModel().getSize()) {
            index = list.getModel().getSize()-1;
        }
        selectIndex(index, list);
    }


    /**
     * 選択項目の設定
     * @param index 選択項目
     * @param list 対象リスト
     */
    private static void selectIndex(int index, JList list) {
        // ensureIndexIsVisible scrolls the list so the new selection is in view after paging.
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }


    /**
     * 選択されたアイテムを返す。
     * @return ContentAssistイベント
     */
    public ContentAssistEvent getSelectedItem() {
        return (ContentAssistEvent) list.getSelectedValue();
    }



    /**
     * セルレンダラーの設定
     * @param renderer CadValueオブジェクトのレンダリングを担うセルレンダラー
     */
    public void setCellRenderer(ListCellRenderer renderer) {
        if (null!=renderer) {
            list.setCellRenderer(renderer);
        }
    }



    /**
     * ウィンドウの表示
     */
    public void show() {
        window.setVisible(true);
    }



    /**
     * ウィンドウの非表示
     */
    public void hide() {
        // Restoring the default size undoes any resizing through the grip, so the next show starts
        // at 280 by 200.
        window.setVisible(false);
        window.setSize(280, 200);
    }



    /**
     * ウィンドウの位置を更新
     * @param modelX X(モデル座標)
     * @param modelY Y(モデル座標)
     */
    public void updatePosition(int modelX, int modelY) {
        // ウィンドウがnullだった場合に生成
        if (null == window) {
            // Rebuilds the window if it is missing; a rebuilt window has no scroll pane added to
            // it.
            window = createWindow();
        }
        // 1. ダイアグラムエディタが取得できずnull
        //    →取得できない。何もせず非表示。
        // 2. ダイアグラムエディタはあるがビューポートnull
        //    →ビューポートがない場合、座標を変換できないので非表示。
        // 3. ビューポートがnullでない
        //    →座標が変換できるので表示
        if (null == AppState.uiState.getCurrentDiagramEditor()) return;
        // Without a current diagram editor or a viewport, model coordinates cannot be converted,
        // so the method returns and the window keeps its old place.
        Viewport viewport = AppState.uiState.getCurrentDiagramEditor().getViewport();
        if (null == viewport) return;

        // The editor component's origin in screen coordinates is added to the viewport's
        // model-to-component conversion, giving an absolute screen point for the window's corner.
        Point point = new Point();
        SwingUtilities.convertPointToScreen(point, AppState.uiState.getCurrentDiagramEditor().getComponent().getAwtComponent());
        // 表示位置を設定
        int x = point.x + viewport.toScreenX((double) modelX);
        int y = point.y + viewport.toScreenY(modelY);

        // モデル座標を持つスクリーンを検索する
        Rectangle screen = findScreenBounds(x, y);
        // When no screen contains the point, the position is used without any edge adjustment.
        if (null != screen) {
            // ウィンドウ幅、高さを利用して画面外に出ないようにする
            // Xの判定
            final int windowRightX = x + window.getWidth();
            final int screenRightX = screen.width + screen.x;
            logger.trace(String.format("screen width:%d, windowRightX:%d", screenRightX, windowRightX));
            // The right edge is clamped: on a screen at x 0 and 1920 wide, x 1800 with a 280-wide
            // window gives 2080, so x becomes 1640.
            if (windowRightX >= screenRightX) {
                x = screenRightX - window.getWidth();
            }
            // Yの判定
            final int windowBottomY = y + window.getHeight();
            final int screenBottomY = screen.height + screen.y;
            logger.trace(String.format("screen height:%d, windowBottomY:%d", screenBottomY, windowBottomY));
            // The bottom is not clamped but flipped above the point: y 1000 with a 200-high window
            // on a screen ending at 1080 gives 1200, so y becomes 1000 - 200 - 22 = 778 with the
            // default offset.
            if (windowBottomY >= screenBottomY) {
                y = y - window.getHeight() - getPopupOffset();
             }
        }

        // Only the location changes; the current width and height are kept.
        window.setBounds(x, y, window.getWidth(), window.getHeight());
    }



    private static Rectangle findScreenBounds(int x, int y) {
        // A 1-by-1 rectangle makes the containment test below a point test.
        Rectangle range = new Rectangle(x, y, 1, 1);
        logger.trace(range.toString());
        // スクリーンデバイスごとに検査する。
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gDevelopers[] = gEnv.getScreenDevices();
        for (GraphicsDevice graphicsDevice : gDevelopers) {
            GraphicsConfiguration[] configurations = graphicsDevice.getConfigurations();
            for (GraphicsConfiguration graphicsConfiguration : configurations) {
                Rectangle bounds = graphicsConfiguration.getBounds();
                logger.trace(bounds.toString());
                // Devices and their configurations are checked in the order the environment
                // returns them, and the first bounds containing the point win.
                if (SwingUtilities.isRectangleContainingRectangle(bounds, range)) {
                    // スクリーン内に含まれる場合
                    return bounds;
                }
            }
        }
        // スクリーンに含まれない(メインスクリーンの外側などを含め
        return null;
    }

    /**
     * popupのオフセットを返す。
     * @return オフセット
     */
    private int getPopupOffset() {
        // The first flag that holds decides the offset; 22 applies when neither holds.
        if (MessageBundles.isUtilFlagOne()) {
            return 20;
        }
        else if (MessageBundles.isUtilFlagTwo()) {
            return 26;
        }
        return 22;
    }
    // event handlers
    protected void onChanged() {
        // do nothing
    }


    // --- Window event
    @Override
    public void windowActivated(WindowEvent e) {
        // Each window and component callback only calls onChanged, so a subclass reacts to all of
        // them by overriding that one method.
        onChanged();
    }

    @Override
    public void windowClosed(WindowEvent e) {
        onChanged();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        onChanged();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        onChanged();
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        onChanged();
    }

    @Override
    public void windowIconified(WindowEvent e) {
        onChanged();
    }

    @Override
    public void windowOpened(WindowEvent e) {
        onChanged();
    }

    // --- Component event
    @Override
    public void componentHidden(ComponentEvent e) {
        onChanged();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        onChanged();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        onChanged();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        onChanged();
    }
}
