/*
 * Runnable that calls resizeToFitText on its editor; CompletionInputHandler queues it when
 * input-method text changes.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * エディタをテキストに合わせてリサイズする処理です。
 * 
 */
class ProcessDialogBase implements Runnable {

	/**
	 * リサイズ対象のエディタ
	 */
	final CompletionInputHandler editor;

	/**
	 * コンストラクタです。
	 * @param editor リサイズ対象のエディタ
	 */
	ProcessDialogBase(final CompletionInputHandler editor) {
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		editor.resizeToFitText();
	}
}
