/*
 * Declares message dialogs that take message keys rather than literal text. The show methods
 * display information, warnings, errors, confirmations or questions and return nothing, while the
 * ask methods return the user's choice as an int. Methods whose names contain Formatted take a
 * title key, a message key and an argument array for the message, and the Detail variants add a
 * detail string.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * カタログ・メッセージ画面
 * 
 */
public interface MessageCatalog {

	public abstract void showMessage(String keyString);

	public abstract void showMessageWithTitle(String titleKey, String keyString);

	public abstract void showMessageWithTitleAndDetail(String titleKey,
			String keyString, String detailSting);

	public abstract void showWarning(String keyString, String keyString1,
			String keyString2);

	public abstract void showFormattedMessage(String titleKey,
			String messageKey, Object[] args);

	public abstract void showWarningMessage(String keyString, String keyString1);

	public abstract void showError(String keyString, String modelTypeKey,
			String createKey);

	public abstract void showMessageWithTitleAlt(String keyString, String keyString1);

	public abstract void showConfirm(String titleKey, String keyString,
			String detailString);

	public abstract void showFormattedWarning(String titleKey,
			String messageKey, Object[] args);

	public abstract void showFormattedError(String titleKey, String messageKey,
			Object[] args);

	public abstract void showConfirmMessage(String titleKey, String keyString);

	public abstract void showQuestion(String titleKey, String keyString);

	public abstract void showQuestionDetail(String titleKey, String keyString,
			String detailSting);

	public abstract void showFormattedConfirm(String titleKey,
			String messageKey, Object[] args);

	/**
	 * Callers must compare the returned int with the values the implementation defines; none are
	 * declared here.
	 */
	public abstract int askOption(String titleKey, String keyString);

	public abstract int askOptionDetail(String titleKey, String keyString,
			String detailSting);

	public abstract int askYesNo(String titleKey, String keyString);

	public abstract int askCancelable(String keyString, String keyString1);

	public abstract int askFormattedOption(String titleKey,
			String messageKey, Object[] args);
}
