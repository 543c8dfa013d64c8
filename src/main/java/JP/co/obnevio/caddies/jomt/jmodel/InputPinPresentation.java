package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 入力ピンの PinPresentation クラス。
 * <p>
 * 
 */

public class InputPinPresentation 
		extends PinPresentation implements IInputPinPresentation {
	
	/** 直列化バージョンＵＩＤ */
	private static final long serialVersionUID = -6344409917855166542L;

}// end of InputPinPresentation.java
