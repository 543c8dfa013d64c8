package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * ER図{@link UERDiagram}のインターフェイス
 */
public interface UERDiagram extends UDiagram {

	String getModelType();

	void setModelType(String string);

	String getNotation();

	void setNotation(String string);

	/**
	 * A null tag is ignored by the implementation, so the current display level is kept.
	 */
	void setDisplayLevel(String tag);

	String getDisplayLevel();

	/**
	 * スタートポジションを合わせて印刷するか。
	 * @return ture:スタートポジションを合わせる
	 */
	boolean isAlignStartPos();

	void setAlignStartPos(boolean align);
}
