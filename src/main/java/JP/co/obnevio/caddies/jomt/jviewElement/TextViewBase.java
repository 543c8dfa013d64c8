/*
 * Base for label views whose text is edited with a content assist popup. addRendererWithListener
 * registers the provider factory, completion type, bounds, item renderer and optional callback,
 * and creates the popup handler; without it, or with the setting off, isLocked is false and popup
 * calls do nothing. setFlag swaps the name text for the completion input shape and hooks its key
 * listener; showCandidates builds a provider when needed, then positions and shows the popup;
 * setState hides it and clears the cache on CAS_END. The popup state is one field accessed through
 * synchronized methods.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.ManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingManagementViewPeer;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

import unnamed.CadChangeListener;
import unnamed.CadElement;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.CadShowState;
import unnamed.CadValidator;
import unnamed.CompletionKind;
import unnamed.CompletionProvider;
import unnamed.CompletionSourceFactory;
import unnamed.ContentAssistEvent;
import unnamed.ContentAssistWindow;
import unnamed.LayeredDiagramPanel;
import unnamed.RangeFinder;
import unnamed.SelectionListener;
import unnamed.TextComponentHolder;
import unnamed.UndoTextArea;
import unnamed.UndoTextField;
import unnamed.Viewport;

/**
 * 
 * コンテントアシストのポップアップを扱うテキスト表示要素の基底クラスです。
 */
public abstract class TextViewBase extends AbstractLabelView implements
		CadElement,CadRendererRegistry {

	/** 補完提案のポップアップ表示、非表示を制御するハンドラです。 */
	private ContentAssistWindow popupHandler;
	/** 補完データを提供する制御インターフェイスです。 */
	private CompletionProvider proposalProvider;
	/** 候補リストを構築するデータを作成する制御インターフェイスです。 */
	private CompletionSourceFactory proposalFactory;

	/**
	 * 表示要素の初期化を行う抽象メソッドです。
	 */
	@Override
	protected abstract void initializeShapes();

	/**
	 * インスタンスを生成します。
	 */
	public TextViewBase() {
		super();
	}

	/**
	 * インスタンスを生成します。
	 * 
	 * @param uo
	 *            ModelElement に対応するユーザーオブジェクト
	 */
	public TextViewBase(ModelElementUserObject uo) {
		super(uo);
	}

	/**
	 * 文字列を設定し、テキスト表示要素にも反映します。<br>
	 * 
	 * @param str
	 *            設定する文字列
	 */
	@Override
	public void setStereotype(String str) {
            super.setStereotype(str);
            JTextComponent foregroundText = (JTextComponent) ((TextComponentHolder) textLayout)
                            .getTextComponent();
            // Text is pushed to the component only when it differs, so an equal value leaves the
            // field alone; undo-capable fields and areas take it through setTextRecorded with
            // false.
            String currentText = foregroundText.getText();
            if (currentText == null || !currentText.equals(str)) {
                if (foregroundText instanceof UndoTextField) {
                    ((UndoTextField) foregroundText).setTextRecorded(str, false);
                    
                } else if (foregroundText instanceof UndoTextArea) {
                    ((UndoTextArea) foregroundText).setTextRecorded(str, false);
                } else {
                    foregroundText.setText(str);
                }
            }

	}

	/**
	 * フォント属性を設定します。<br>
	 * テキスト表示要素のフォントも変更します。
	 * 
	 * @param newFont
	 *            フォント
	 */
	@Override
	public void setFontValue(Font newFont) {
		super.setFontValue(newFont);
		((JTextComponent) ((TextComponentHolder) textLayout)
				.getTextComponent()).setFont(font);
	}

	/**
	 * 補完入力用の表示要素を付けるかどうかを切り替えます。<br>
	 * 
	 * @param sw
	 *            補完入力用の表示要素を付ける場合 true
	 */
	@Override
	public void setFlag(final boolean sw) {
		// Hidden or non-editable labels ignore the switch, and a request for the current state
		// returns at once, so listeners are not registered twice.
		if (!isVisible() || !isEditable()) {
			return;
		}
		if (labelShape.isAttached() == sw) {
			return;
		}

		labelShape.setAttached(sw);
		JTextComponent foregroundText = (JTextComponent) ((TextComponentHolder) textLayout)
				.getTextComponent();

		// labelShape must be a CompletionInputHandler, as ViewElementGroup creates; it serves as
		// key listener, selection listener and candidate controller.
		final CompletionInputHandler handler = (CompletionInputHandler) labelShape;
		if (sw) {

			detachChild(nameText);
			addChildPending(labelShape);
			addSelectionListener((SelectionListener) labelShape);
			foregroundText.addKeyListener(handler);

			// 編集可能な補完の場合は空文字列で候補を表示する
			if (isLocked()) {
				// Only an editable completion opens right away, with an empty prefix, and only
				// while content assist is active.
				if (CadFlag.CAD_EDITABLE == popupHandler.getType()) {
					showCandidates("");
				}
			}
		} else {
			detachChild(labelShape);
			removeSelectionListener((SelectionListener) labelShape);
			addChildPending(nameText);
			foregroundText.removeKeyListener(handler);
			// Turning off ends the session: CAS_END hides the popup and clears the provider cache.
			setState(CadShowState.CAS_END);
		}

		handler.setCandidateController(this);
	}

	/** Stops telling the listener about selection changes. */
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Starts at CAS_NONE; showCandidates sets CAS_SHOW, and other values come through setState,
	 * including CAS_HIDE from hidePopupIfShown.
	 */
	private CadShowState state = CadShowState.CAS_NONE;
	private RangeFinder popupRenderer;
	private CadChangeListener popupListener;

	/**
	 * テキスト表示要素の親パネルを再描画します。
	 * 
	 */
	private void refreshParentView() {
		// Only a LayeredDiagramPanel parent is redrawn; any other parent is left alone.
		Container parent = labelShape.getTextHolder().getTextComponent().getParent();
		if (parent == null) {
			return;
		}
		if (parent instanceof LayeredDiagramPanel) {
			LayeredDiagramPanel panel = (LayeredDiagramPanel) parent;
			panel.resetImage();
			panel.applyLayers();
			panel.repaint();
		}
	}

	/**
	 * 指定のパラメーターで自身の描画オブジェクトを登録します。
	 * 
	 * @param factory
	 *            補完リスト生成用のプロバイダーを作成するファクトリー
	 * @param type
	 *            補完の種類
	 * @param bounds
	 *            レンダリングを実行する領域
	 * @param handl
	 *            リスト項目のレンダラー
	 * 
	 */
	@Override
	public void addRenderer(CompletionSourceFactory factory, CadFlag type,
			RangeFinder bounds, ListCellRenderer handl) {
		addRendererWithListener(factory, type, bounds, handl, null);
	}

	/**
	 * 指定のパラメーターで自身の描画オブジェクトを登録します。
	 * 
	 * @param factory
	 *            補完リスト生成用のプロバイダーを作成するファクトリー
	 * @param type
	 *            補完の種類
	 * @param bounds
	 *            レンダリングを実行する領域
	 * @param handl
	 *            リスト項目のレンダラー
	 * @param listener
	 *            選択項目を通知するコールバックリスナー
	 * 
	 */
	@Override
	public void addRendererWithListener(CompletionSourceFactory factory,
			CadFlag type, RangeFinder bounds, ListCellRenderer handl,
			CadChangeListener listener) {
		// In headless mode nothing is registered, so popupHandler stays null and isLocked stays
		// false; otherwise each call replaces any earlier handler.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		popupHandler = new AssistPopupHandler(this, type);
		popupHandler.setListener((CadValidator) labelShape);
		if (null != handl) {
			popupHandler.setCellRenderer(handl);
		}

		popupRenderer = bounds;
		proposalFactory = factory;
		popupListener = listener;
	}

	final void hidePopupIfShown() {
		// Only a shown popup is hidden; in any other state the call does nothing.
		if (CadShowState.CAS_SHOW == state) {
			setState(CadShowState.CAS_HIDE);
		}
	}

	/** コンテントアシストが有効な場合、レンダリング領域を返します。 */
	@Override
	public RangeFinder getBounds() {
		if (isLocked()) {
			return popupRenderer;
		}
		return null;
	}

	/**
	 * コンテントアシストが有効かどうかをチェックします。
	 * 
	 * @return 有効な場合 true
	 */
	@Override
	public boolean isLocked() {
		// Content assist counts as active only when the diagram.editor.content_assist setting is
		// on and a handler has been registered.
		return AppState.settings.getBooleanOrDefault("diagram.editor.content_assist") ? null != popupHandler : false;
	}

	@Override
	public void setLabel(CompletionKind kind, String type) {
		if (null != popupHandler) {
			// Relies on proposalProvider, which showCandidates creates.
			List list = proposalProvider.getCompletions(kind, type);
			popupHandler.setItems(list);
		}
	}

	@Override
	public synchronized CadShowState getState() {
		return state;
	}

	private synchronized void setPopupState(CadShowState render) {
		state = render;
	}

	@Override
	public CadFlag getFlag() {
		return popupHandler.getType();
	}

	/** ポップアップウィンドウを表示にします。 */
	@Override
	public void showCandidates(String name) {

		if (!isLocked()) {
			return;
		}
		CadShowState old = getState();
		// A provider is built from this element's user data only when a session starts; while the
		// popup is shown or merely hidden the existing provider and its cache are reused.
		if (CadShowState.CAS_NONE == old || CadShowState.CAS_END == old) {
			proposalProvider = proposalFactory.create(getUserData());
		}
		setPopupState(CadShowState.CAS_SHOW);
		double scale = getViewportScale();
		// The popup is moved before it is shown, using the scale of the current viewport.
		moveTo(computeWidth(name, scale), computeHeight(scale));
		JFrame frame = getPopupFrame();
		if (null != frame) {
			// Listeners are added to the main frame on every show and removed again in setState.
			frame.addComponentListener(popupHandler);
			frame.addWindowListener(popupHandler);
		}
		popupHandler.show();
		refreshParentView();

	}

	/**
	 * ポップアップを所有するフレームを返します。Swing 以外の場合は null を返します。
	 */
	private JFrame getPopupFrame() {
		ManagementViewPeer peer = AppState.uiState.getMainView().getPeer();
		if (!(peer instanceof SwingManagementViewPeer)) {
			return null;
		}
		SwingManagementViewPeer wrapper = (SwingManagementViewPeer) peer;
		return (JFrame) wrapper.createWindowPeer().getAwtComponent();
	}

	/**
	 * ポップアップウィンドウの横方向の位置を計算します。
	 * 
	 * @param name
	 *            入力中の文字列
	 * @param scale
	 *            スケール
	 */
	public double computeWidth(String name, double scale) {
		// Example: x = 50, name width 14, margins 10, padding 0 gives 24; at scale 2 the popup
		// goes to 50 + 12 = 62. A null or empty name leaves x; multi-line text ignores the name
		// and uses the shape's minimum width.
		double width = 0;
		if (null != name && !"".equals(name)) {
			width += TextMetrics.getStringWidth(font, name);
			width += MARGIN_TEXT_TO_SHAPE * 2;
			width += getPopupPaddingX();
		}
		double base = x;
		double result;
		if (!nameText.isMultiLine()) {
			result = base + safeDivide(scale, width);
		} else {
			result = base + safeDivide(scale, labelShape.getMinWidth());
		}
		return result;
	}

	public double computeHeight(double scale) {
		// Single-line example: origin y 100, minus 12, plus (minimum height 20 + padding 7) /
		// scale 1 gives 115.
		double height = nameText.getOriginY();
		if (!nameText.isMultiLine()) {
			height -= MARGIN_LABEL_TO_TEXT;
		}
		height += safeDivide(scale, labelShape.getMinHeight()
				+ getPopupPaddingY());
		return height;
	}

	/**
	 * Unscaled margins: twice the first pads the name width, and the second is subtracted from a
	 * single-line height.
	 */
	private static final double MARGIN_TEXT_TO_SHAPE = 5;
	private static final double MARGIN_LABEL_TO_TEXT = 12;

	private double getPopupPaddingX() {
		// Horizontal padding: 0 with the first MessageBundles flag, -4 with the second, 0 with
		// neither.
		if (MessageBundles.isUtilFlagOne()) {
			return 0.0;
		} else if (MessageBundles.isUtilFlagTwo()) {
			return -4.0;
		}
		return 0.0;
	}

	private double getPopupPaddingY() {
		// Vertical padding: 2 with the first flag, -2 with the second, 7 otherwise.
		if (MessageBundles.isUtilFlagOne()) {
			return 2.0;
		} else if (MessageBundles.isUtilFlagTwo()) {
			return -2.0;
		}
		return 7.0;
	}

	/**
	 * base を scale で割った値を返します。結果が無限大の場合は base を返します。
	 * 
	 * @param scale
	 *            除数
	 * @param base
	 *            被除数
	 * @return 除算結果
	 */
	public static double safeDivide(double scale, double base) {
		// A zero scale makes a non-zero base infinite, so the base comes back undivided:
		// safeDivide(0, 20) is 20, safeDivide(2, 20) is 10.
		double divide = base / scale;
		if (Double.isInfinite(divide)) {
			return base;
		}
		return divide;
	}

	/**
	 * 現在のビューポートの拡大率を返します。ビューポートがない場合は 1.0 を返します。
	 * 
	 * @return 拡大率
	 */
	public static double getViewportScale() {
		Viewport vp = AppState.uiState.getCurrentView().getViewport();
		if (null != vp) {
			return vp.getScale();
		} else {
			return 1.0;
		}
	}

	/** ポップアップウィンドウを非表示にします。 */
	@Override
	public void setState(CadShowState render) {
		if (!isLocked()) {
			return;
		}
		// The state is stored and the popup hidden whatever value is passed; only CAS_END also
		// clears the provider cache.
		setPopupState(render);
		JFrame frame = getPopupFrame();
		if (null != frame) {
			frame.removeComponentListener(popupHandler);
			frame.removeWindowListener(popupHandler);
		}
		popupHandler.hide();

		if (null != proposalProvider) {
			if (CadShowState.CAS_END == render) {
				proposalProvider.clearCache();
			}
		}

		refreshParentView();

	}

	/**
	 * Coordinates are truncated to whole pixels; this and the delegates below use popupHandler
	 * without a null check, so they expect a registered handler.
	 */
	@Override
	public void moveTo(double x, double y) {
		popupHandler.updatePosition((int) x, (int) y);
	}

	/**
	 * select moves to the previous item and deselect to the next; showHandles and hideHandles page
	 * up and down.
	 */
	@Override
	public void select() {
		popupHandler.selectPrevious();
	}

	@Override
	public void deselect() {
		popupHandler.selectNext();
	}

	@Override
	public void showHandles() {
		popupHandler.pageUp();
	}

	@Override
	public void hideHandles() {
		popupHandler.pageDown();
	}

	@Override
	public ContentAssistEvent getAnchor() {
		return popupHandler.getSelectedItem();
	}

	@Override
	public void setAnchor(ContentAssistEvent go) {
		// 選択と同時に閉じるので
		setFlag(false);
		// The callback runs after the input shape has been swapped out, and only if one was
		// registered.
		if (null != popupListener) {
			popupListener.onItemChanged(go);
		}
	}
}
