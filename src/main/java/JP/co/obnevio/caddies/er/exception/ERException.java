package JP.co.obnevio.caddies.er.exception;

/**
 * ERダイアグラム関連の例外
 */
public class ERException extends RuntimeException {

	private static final long serialVersionUID = -4595921542999213131L;

    /**
     *  インスタンスを生成します。
     */
	public ERException(){
		super();
	}
	
    /**
     * 引数で指定するメッセージをもち、インスタンスを生成します。
     * @param message 例外で使用するメッセージ
     */
	public ERException(String message) {
		super(message);
	}

    /**
     * 例外メッセージを取得します。
     */
	@Override
	public String toString() {
		String message = getMessage();
		// Without a message, the default toString with the class name is used.
		return ((message != null) ? message : super.toString());		
	}
	
}
