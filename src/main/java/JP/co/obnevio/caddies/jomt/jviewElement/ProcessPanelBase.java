/*
 * Runnable that calls resizeToFitText on its editor; CompletionInputHandler queues it on document
 * inserts and on attach.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * エディタをテキストに合わせてリサイズする処理です。
 * 
 */
class ProcessPanelBase implements Runnable {

	/**
	 * リサイズ対象のエディタ
	 */
	final CompletionInputHandler editor;

	/**
	 * コンストラクタです。
	 * @param editor リサイズ対象のエディタ
	 */
	ProcessPanelBase(final CompletionInputHandler editor) {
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
