/*
 * Runs in-place text editing on a wrapped Swing text component and drives an optional
 * completion-candidate controller. applyAttributes adds or removes the input-method, document,
 * focus and caret listeners according to `attached`. Document inserts and input-method commits
 * queue resizeToFitText on the event thread through ProcessPanelBase and ProcessDialogBase. While
 * the candidate list is shown, key handlers send arrow and page keys to the controller and accept
 * a candidate on Enter or Tab through canStart and canEnd; other typed keys and Escape go on to a
 * LayeredDiagramPanel parent. caretRestorePosition links replaceCandidateText to focusGained. All
 * candidate logic runs only while the controller is set and locked.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.ComponentWrapper;
import unnamed.TextComponentHolder;
import unnamed.RangeFinder;
import unnamed.TextRange;
import unnamed.ContentAssistEvent;
import unnamed.CadElement;
import unnamed.CadFlag;
import unnamed.CadValidator;
import unnamed.CadShowState;
import unnamed.LayeredDiagramPanel;
import unnamed.GraphicsContext;
import unnamed.UndoTextArea;
import unnamed.UndoTextField;

/**
 * テキストエディタです。
 */
public class CompletionInputHandler extends BaseLabelView implements
		FocusListener, InputMethodListener, KeyListener, CaretListener,
		DocumentListener, CadValidator {

	/**
	 * Enter キーが押されたことを保持します。<br>
	 */
	private boolean enterKeyPressed = false;

	private static final Logger logger = LoggerFactory
			.getLogger(CompletionInputHandler.class);

	/**
	 * @algorithm このエディタが使用している候補画面
	 */
	private CadElement candidateController;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateBounds(final double x, final double y, final double w,
			final double h) {
		// Runs after the base update so getHeight() reflects the new bounds. An editable candidate
		// element then sits two units below the editor's bottom edge: y 100 with height 20 puts it
		// at y 122.
		super.updateBounds(x, y, w, h);
		if (isCandidateActive()
				&& CadFlag.CAD_EDITABLE == candidateController.getFlag()) {
			candidateController.moveTo(x, y + getHeight() + 2);
		}
	}

	/**
	 * 表示中の軽量コンポーネントを再描画します。
	 */
	@Override
	public void repaintView() {
		// With no wrapper there is nothing to repaint.
		if (wrapper == null) {
			return;
		}

		Component co = wrapper.getComponent();

		// Only displayable lightweight components are repainted here; heavyweight or
		// not-yet-displayable ones are left untouched.
		if (co.isDisplayable()) {
			if (JComponent.isLightweightComponent(co)) {
				co.repaint();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void applyAttributes(final GraphicsContext context) {
		super.applyAttributes(context);
		// Casts assume the wrapper is a TextComponentHolder around a JTextComponent; any other
		// wrapper throws ClassCastException here.
		JTextComponent component = (JTextComponent) ((TextComponentHolder) getWrapper()).getComponent();
		// Each listener is removed before it is added, so calling applyAttributes repeatedly never
		// registers this handler twice.
		if (attached) {
			component.removeInputMethodListener(this);
			component.addInputMethodListener(this);

			logger.debug("addDocumentListener listener = {}", this);
			component.getDocument().removeDocumentListener(this);
			component.getDocument().addDocumentListener(this);

			// The caret listener stays off until the end of this branch, so selectAll and the
			// caret setup below do not reach caretUpdate.
			removeCaretListener();
			component.removeFocusListener(this);
			component.addFocusListener(this);

			// With traversal keys disabled, Tab arrives as a key event and reaches keyReleased,
			// where it accepts a candidate.
			component.setFocusTraversalKeysEnabled(false);
			component.requestFocusInWindow();

			// All text is selected on attach unless an active controller is in a state other than
			// CAS_NONE, which keeps the caret of an ongoing completion.
			if (selectAllOnAttach) {
				if (!isCandidateActive()
						|| CadShowState.CAS_NONE == candidateController
								.getState()) {

					// A NullPointerException from selectAll is only logged, and attaching
					// continues.
					try {
						component.selectAll();
					} catch (NullPointerException t) {
						logger.error("error has occurred.",t);
					}
				}
			}

			component.getCaret().setVisible(true);
			component.getCaret().setSelectionVisible(true);

			// Passing null is allowed because insertUpdate ignores its event; this queues an
			// initial resize to fit the current text.
			insertUpdate(null);
			addCaretListener();
		} else {
			// Detaching removes the input-method, document and caret listeners.
			component.removeInputMethodListener(this);

			logger.debug("removeDocumentListener listener = {}", this);
			component.getDocument().removeDocumentListener(this);

			removeCaretListener();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		logger.trace("keyTyped: e = {}", e);

		// Typed keys are forwarded to a LayeredDiagramPanel parent so panel shortcuts still work while
		// the editor has focus.
		Container parent = getWrapper().getComponent().getParent();
		if (parent != null && parent instanceof LayeredDiagramPanel) {
			((LayeredDiagramPanel) parent).processKeyEvent(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		logger.trace("keyPressed: e = {}", e);

		// Records whether the latest press was Enter, so keyReleased acts only on an Enter release
		// whose press this handler also saw.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			enterKeyPressed = true;
		} else {
			enterKeyPressed = false;
		}

		// While the list is shown, Up, Down, PageUp and PageDown call select, deselect,
		// showHandles and hideHandles. Each of these keys is consumed so the text caret does not
		// move. Enter is left to keyReleased.
		if (isCandidateActive() && '\n' != e.getKeyChar()) {
			if (CadShowState.CAS_SHOW == candidateController.getState()) {
				if (KeyEvent.VK_UP == e.getKeyCode()) {
					candidateController.select();
					e.consume();
					return;
				} else if (KeyEvent.VK_DOWN == e.getKeyCode()) {
					candidateController.deselect();
					e.consume();
					return;
				} else if (KeyEvent.VK_PAGE_UP == e.getKeyCode()) {
					candidateController.showHandles();
					e.consume();
					return;
				} else if (KeyEvent.VK_PAGE_DOWN == e.getKeyCode()) {
					candidateController.hideHandles();
					e.consume();
					return;
				}
			}
		}

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (isCandidateActive()
					&& CadShowState.CAS_SHOW == candidateController.getState()) {
				// コンテントアシスト候補画面表示中のエスケープキーは、候補画面を閉じるだけにする
				removeCaretListener();
				candidateController.setState(CadShowState.CAS_END);
				e.consume();
				return;
			}
			Container parent = e.getComponent().getParent();
			// Escape is re-sent as a synthesized KEY_RELEASED event, both to this handler and to a
			// LayeredDiagramPanel parent, so the panel can end editing.
			KeyEvent kte = toKeyTypedEvent(e);
			// The synthesized release first goes through keyTyped, which forwards it to the
			// wrapper's parent panel.
			this.keyTyped(kte);
			if (parent != null
					&& parent instanceof LayeredDiagramPanel) {
				kte.setKeyChar(e.getKeyChar());
				((LayeredDiagramPanel) parent).processKeyEvent(kte);
			}
		}
		// Each press clears the flag set by inputMethodTextChanged, so the following release is
		// handled again.
		ignoreKeyRelease = false;

		// 複数行対応処理
		if (multiLine
				&& (e.getKeyCode() != KeyEvent.VK_ESCAPE && e.getKeyCode() != KeyEvent.VK_ENTER)) {
			return;
		}
	}

	/**
	 * 元のキーイベントからキーリリースイベントを作成する。
	 * 
	 * @param e
	 *            KeyEvent
	 * @return KeyEvent
	 */
	private KeyEvent toKeyTypedEvent(KeyEvent e) {
		return new KeyEvent(e.getComponent(), KeyEvent.KEY_RELEASED, e.getWhen(),
				e.getModifiers(), e.getKeyCode(), e.getKeyChar());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		logger.trace("keyReleased: e = {}", e);

		// Releases are ignored after an input-method text change until the next key press.
		if (ignoreKeyRelease) {
			return;
		}

		JTextComponent component = (JTextComponent) ((TextComponentHolder) getWrapper()).getComponent();

		if (isCandidateActive()) {
			JTextComponent editor = (JTextComponent) getWrapper().getComponent();
			// Enter or Tab accepts a candidate. With no anchor event or a non-editable flag,
			// canStart is tried; otherwise canEnd, which also stores the event as the new anchor.
			// The key is consumed only if the list was shown.
			if ('\n' == e.getKeyChar() || '\t' == e.getKeyChar()) {
				ContentAssistEvent evt = candidateController.getAnchor();
				if (evt == null
						|| candidateController.getFlag() != CadFlag.CAD_EDITABLE) {
					if (canStart(evt)) {
						e.consume();
						return;
					}
				} else if (canEnd(evt)) {
					e.consume();
					return;
				}
			}
			if (null == editor.getSelectedText() && '\n' != e.getKeyChar()
					&& '\u001b' != e.getKeyChar()) {
				updateCandidateVisibility(editor);
			}

		}

		// enterKeyPressed ensures the matching press reached this handler.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && enterKeyPressed) {
			int pos = component.getCaretPosition();
			String str = component.getText();
			String newStr = str;
			int newPos = pos;

			if (e.isShiftDown() || MouseButtons.isControlPressed(e)
					|| e.isAltDown()) {

				// A multi-line editor gets a newline at the caret: "ab" with the caret at 1
				// becomes "a\nb" with the caret at 2. The early return keeps this Enter from being
				// forwarded to the panel.
				if (multiLine) {
					// エンターキー押下時（複数行選択可）
					logger.trace("insert new line");
					StringBuffer xx = new StringBuffer();
					xx.append(str.substring(0, pos));
					xx.append("\n");
					xx.append(str.substring(pos));
					newStr = xx.toString();
					newPos = pos + 1;

					component.setText(newStr);
					component.setCaretPosition(newPos);

					insertUpdate(null);

					return;
				}

				// In a single-line editor the text is set again unchanged and the key goes on to
				// the panel through keyTyped.
				logger.trace("setText");
				component.setText(newStr);

				keyTyped(e);

			} else {
				// A plain Enter is always forwarded through keyTyped.
				keyTyped(e);
			}
		}

		if (multiLine
				&& (e.getKeyCode() != KeyEvent.VK_ESCAPE && e.getKeyCode() != KeyEvent.VK_ENTER)) {
			return;
		}
	}
	
	/**
	 * カーソル候補の表示状態を切り替えます。
	 * @param editor 入力フィールド
	 */
	private void updateCandidateVisibility(JTextComponent editor) {
		// Hides a shown list when the caret leaves every range reported by hasRange. Opens the
		// list when the caret enters one, passing the text before the range start: if findRange
		// gives start 4 for "foo(ba", the prefix is "foo(".
		String text = editor.getText();
		int dot = editor.getCaret().getDot();
		RangeFinder finder = candidateController.getBounds();
		boolean rangeFlag = finder.hasRange(text, dot);
		if (CadShowState.CAS_SHOW == candidateController.getState()
				&& !rangeFlag) {
			candidateController.setState(CadShowState.CAS_HIDE);
		} else if (CadShowState.CAS_SHOW != candidateController
				.getState()
				&& rangeFlag) {
			TextRange tr = finder.findRange(text, dot);
			candidateController.showCandidates(text.substring(0,
					tr.getStart()));
			showCandidatesAt(dot);
		}
	}

	/**
	 * 範囲指示子を置換します。
	 * @param text テキスト
	 * @param pos 範囲指示子の位置
	 * @param candidate 候補
	 * @return String
	 */
	private String replaceCandidateText(String text, int pos, String candidate) {
		// Returns the text unchanged when no closed range exists at pos.
		RangeFinder finder = candidateController.getBounds();
		TextRange tr = finder.findClosedRange(text, pos);
		if (null == tr) {
			return text;
		}
		String prev = finder.extractClosedText(text, pos);
		StringBuilder sb = new StringBuilder(text);
		// Removes prev.length() characters from the range start and inserts the candidate there.
		// With "a(xy)", start 2, prev "xy" and candidate "name", the result is "a(name)".
		sb.delete(tr.getStart(), tr.getStart() + prev.length());
		sb.insert(tr.getStart(), candidate);
		// Points just past the inserted candidate (6 in the example above); focusGained applies it
		// once the list has ended.
		caretRestorePosition = tr.getStart() + candidate.length();
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void caretPositionChanged(InputMethodEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void inputMethodTextChanged(InputMethodEvent e) {
		logger.trace("inputMethodTextChanged: e = {}", e);
		// Events that carry no text are ignored.
		if (e.getText() == null) {
			return;
		}

		// Keeps keys released during composition from triggering candidate or Enter handling.
		ignoreKeyRelease = true;
		if (getWrapper() instanceof TextComponentHolder) {
			// The resize is queued, so it runs after the current event has been handled.
			SwingUtilities.invokeLater(new ProcessDialogBase(this));
		}
	}

	/**
	 * テキストのサイズにフィットするようにEditorをリサイズします。
	 * 
	 */
	final void resizeToFitText() {
		// Only ever grows the editor; a component already large enough keeps its size.
		JTextComponent editor = (JTextComponent) ((TextComponentHolder) getWrapper()).getComponent();

		Dimension size = editor.getSize();
		boolean resized = false;

		if (editor instanceof JTextArea && ((JTextArea) editor).getLineWrap()) {
			// 文字列の折り返しが指定されている場合は、高さのみ調整
			Dimension prefSize = ((JTextArea) editor).getPreferredSize();
			logger.debug("size = {} preferredSize = {}", editor.getSize(),
					prefSize);
			// A wrapping text area changes only its height, to preferred height plus 24: preferred
			// 40 with current 50 gives 64.
			if (prefSize.height + 24 > size.height) {
				size.height = prefSize.height + 24;
				resized = true;
			}
		} else {
			// Otherwise width grows to preferred plus 10 (preferred 120 with current 100 gives
			// 130), and height grows to the preferred height.
			Dimension prefSize = editor.getPreferredSize();
			if (prefSize.width + 10 > size.width) {
				size.width = prefSize.width + 10;
				resized = true;
			}
			if (prefSize.height > size.height) {
				size.height = prefSize.height;
				resized = true;
			}
		}

		if (resized) {
			editor.setSize(size);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Resizing is queued so it happens after the insert notification has finished.
		if (getWrapper() instanceof TextComponentHolder) {
			SwingUtilities.invokeLater(new ProcessPanelBase(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		// Refreshes the list label for the new caret position.
		showCandidatesAt(e.getDot());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void focusGained(FocusEvent e) {
		JTextComponent component = (JTextComponent) e.getComponent();
		// The font and size are rescaled to the current zoom each time focus arrives.
		applyZoomScale(component);
		if (isCandidateActive()) {
			// Caret handling applies only to UndoTextField sources; states not listed below leave
			// the caret alone.
			if (!(e.getComponent() instanceof UndoTextField)) {
				return;
			}
			switch (candidateController.getState()) {
			case CAS_SHOW:
				switch (candidateController.getFlag()) {
				case CAD_KEY_LEFT_RIGHT:
					component.setCaretPosition(component.getCaretPosition());
					break;
				// An editable candidate selects all text with the dot at 0 and the mark at the
				// end.
				case CAD_EDITABLE:
					component.setCaretPosition(component.getText().length());
					component.moveCaretPosition(0);
					break;
				}
				break;
			case CAS_HIDE:
				component.setCaretPosition(component.getCaretPosition());
				break;
			// Restores the caret to just after an inserted candidate once, then resets the
			// position to -1.
			case CAS_END:
				if (0 <= caretRestorePosition) {
					component.setCaretPosition(caretRestorePosition);
					caretRestorePosition = -1;
				}
				break;
			}
		}
	}

	/**
	 * テキストフィールドのフォントとサイズを表示倍率に合わせて再設定します。
	 * @param textComponent {@link JTextComponent}
	 */
	private void applyZoomScale(final JTextComponent textComponent) {
		if (textComponent == null) {
			throw new IllegalArgumentException("textComponent is null.");
		}

		// Without a current diagram editor, font and size stay as they are.
		DiagramView view = AppState.uiState.getCurrentDiagramEditor();
		if (view == null) {
			return;
		}

		double scale = view.getScale();
		scaleFont(textComponent, scale);
		resizeComponent(textComponent, scale);
	}

	/**
	 * テキストフィールドのサイズを再設定します。
	 * @param textComponent {@link JTextComponent}
	 * @param scale {@link DiagramView#getScale()}
	 */
	private void resizeComponent(final JTextComponent textComponent,
			final double scale) {
		if (textComponent == null) {
			throw new IllegalArgumentException("textComponent is null.");
		}

		Dimension preferredSize = textComponent.getPreferredSize();
		double componentWidth = preferredSize.getWidth();
		double componentHeight = preferredSize.getHeight();

		// Only a wrapping UndoTextArea has its preferred width scaled.
		if (isLineWrap(textComponent)) {
			componentWidth *= scale;
		}

		// Each side becomes at least this view's size times the scale, rounded up: width 80 at
		// scale 1.5 and preferred width 100 gives 120.
		componentWidth = Math.max(getWidth() * scale, componentWidth);
		componentHeight = Math.max(getHeight() * scale, componentHeight);

		textComponent.setSize((int) Math.ceil(componentWidth),
				(int) Math.ceil(componentHeight));
	}

	/**
	 * 折り返しが指定されたテキストエリアかどうかを返します。
	 * 
	 * @param textComponent
	 *            {@link JTextComponent}
	 * @return boolean
	 */
	private boolean isLineWrap(final JTextComponent textComponent) {
		return textComponent instanceof UndoTextArea
				&& UndoTextArea.class.cast(textComponent).getLineWrap();
	}

	/**
	 * テキストフィールドのフォントを再設定します。
	 * @param textComponent {@link JTextComponent}
	 * @param scale {@link DiagramView#getScale()}
	 */
	private void scaleFont(final JTextComponent textComponent, final double scale) {
		if (textComponent == null) {
			throw new IllegalArgumentException("textComponent is null.");
		}

		// The first font seen is cached, so every zoom scales from the same base instead of
		// compounding.
		Font originalFont = this.originalFont;
		if (originalFont == null) {
			originalFont = textComponent.getFont();
			this.originalFont = originalFont;
		}

		// Rounded up: 12 at scale 1.1 gives ceil(13.2) = 14.
		int fontSize = (int) Math.ceil(originalFont.getSize() * scale);
		Font font = new Font(originalFont.getName(), originalFont.getStyle(),
				fontSize);
		textComponent.setFont(font);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void focusLost(FocusEvent e) {
	}

	/**
	 * -1 means no caret position is waiting to be restored.
	 */
	private int caretRestorePosition = -1;

	/**
	 * Candidate logic is active only when a controller is set and locked.
	 */
	private boolean isCandidateActive() {
		if (null == candidateController || !candidateController.isLocked()) {
			return false;
		}
		return true;
	}

	private void addCaretListener() {
		// A caret listener is added only while attached and active.
		if (!attached) {
			return;
		}
		if (isCandidateActive()) {
			((JTextComponent) getWrapper().getComponent()).addCaretListener(this);
		}
	}

	private void removeCaretListener() {
		if (isCandidateActive()) {
			((JTextComponent) getWrapper().getComponent()).removeCaretListener(this);
		}
	}

	private void showCandidatesAt(final int pos) {
		if (!isCandidateActive()) {
			return;
		}
		if (CadShowState.CAS_SHOW != candidateController.getState()) {
			return;
		}
		Component component = getWrapper().getComponent();
		if (!(component instanceof JTextComponent)) {
			return;
		}
		JTextComponent editor = (JTextComponent) component;
		RangeFinder rangeFinder = candidateController.getBounds();
		// A null result means the caret is in no range, so the label is left unchanged.
		String text = rangeFinder.extractText(editor.getText(), pos);
		if (null == text) {
			return;
		}
		text = text.trim();
		logger.debug(text);
		candidateController.setLabel(
				rangeFinder.findRange(editor.getText(), pos).getKind(), text);
		return;
	}

	public void setCandidateController(CadElement cad) {
		candidateController = cad;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canStart(ContentAssistEvent ev) {
		// Acts only while the list is shown; returning true tells keyReleased to consume the key.
		if (CadShowState.CAS_SHOW == candidateController.getState()) {
			JTextComponent editor = (JTextComponent) getWrapper().getComponent();
			String candidateName = "";
			if (null != ev) {
				candidateName = ev.getText();
			}
			// A null or empty candidate leaves the text as it is, but the list is still ended.
			if (null == candidateName || "".equals(candidateName)) {
			} else {
				logger.debug("********** {} **********", candidateName);
				editor.setText(replaceCandidateText(editor.getText(), editor
						.getCaret().getDot(), candidateName));
			}
			// The caret listener comes off before the state changes to CAS_END.
			removeCaretListener();
			candidateController.setState(CadShowState.CAS_END);
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canEnd(ContentAssistEvent ev) {
		// Stores the event as the anchor only when a candidate was actually accepted.
		boolean result = canStart(ev);
		if (result == true) {
			candidateController.setAnchor(ev);
		}
		return result;
	}
}
