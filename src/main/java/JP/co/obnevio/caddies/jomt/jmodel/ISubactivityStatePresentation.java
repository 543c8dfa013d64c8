package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

/**
 * サブアクティビティを扱う Presentation インタフェース。<br>
 * 
 */
public interface ISubactivityStatePresentation extends ISubmachineStatePresentation {

	/** 記号部分の高さ */
	public static final double SYMBOL_HEIGHT = 15.0;

	/** DeMarcoスタイルの折り曲げ部分の角度 */
	public static final double ANGLE = Math.PI / 4;

	/**
	 * 名前のフォントを取得する。
	 * @return 名前のフォント
	 */
	Font getNameFont();

	/** 
	 * 名前の高さを返す。
	 * @return 名前の高さ
	 */
	double getNameHeight();

	/** 
	 * 名前の幅を返す。
	 * @return 名前の幅
	 */
	double getNameWidth();

	/** 
	 * 名前の改行数を返す。 
	 * @return 名前の改行数
	 */
	int getLineCount(String text);

	/**
	 * プロセスボックスIDを返す
	 * @return プロセスボックスID
	 */
	String getDfdProcessBoxID();

	/**
	 * プロセスボックスの処理記述を返す
	 * @return プロセスボックスの処理記述
	 */
	String getDfdProcessBoxOperator();

	/**
	 * プロセスボックスIDの高さを返す
	 * @return プロセスボックスIDの高さ
	 */
	double getDfdProcessBoxIDHeight();

	/**
	 * プロセスボックスの処理記述の高さを返す
	 * @return プロセスボックスの処理記述の高さ
	 */
	double getDfdProcessBoxOperatorHeight();

	/** 
	 * プロセスボックスIDの改行数を返す。 
	 * @return プロセスボックスIDの改行数
	 */
	int getLineCountOfProcessBoxId();

	/** 
	 * プロセスボックス処理記述の改行数を返す。 
	 * @return プロセスボックス処理記述の改行数
	 */
	int getLineCountOfProcessBoxOperator();

	/**
	 * IDの表示設定を返す。
	 * @return IDの表示設定。
	 */
	boolean getIdVisibility();

	/**
	 * IDの表示設定を指定する。
	 * @param isVisible IDの表示設定。
	 */
	void setIdVisibility(boolean isVisible);

	/**
	 * 処理記述の表示設定を返す。
	 * @return 処理記述の表示設定。
	 */
	boolean isOperatorVisible();

	/**
	 * 処理記述の表示設定を指定する。
	 * @param isVisible 処理記述の表示設定。
	 */
	void setOperatorVisibility(boolean isVisible);

	/**
	 * DeMarcoStyle用の座標情報を返す。<br>
	 * 
	 * @return DemarcoStyleの座標情報
	 */
	DfdProcessBoxGeometry getDeMarcoStyle();
}
