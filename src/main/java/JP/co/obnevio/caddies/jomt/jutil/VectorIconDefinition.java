package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.GraphicsFactory;
import unnamed.IColorValue;

/**
 * ベクトルカスタムアイコンの図形定義クラス。<br>
 * リソースバンドルに定義された図形をキー単位で読み出して扱いやすくします。<br>
 * ベース図形(楕円、多角形、角丸長方形)と追加図形(弧、折れ線、文字列)で構成される。
 * <p>
 * 一度読み出した定義はキャッシュされる。
 */
public class VectorIconDefinition {

	// プロパティファイルから読み出した全プロパティを管理するバンドル
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("JP.co.obnevio.caddies.jomt.resource.VectorCustomeIcon");

	// プロパティファイルに定義する"icons"プロパティ
	// An empty list defines no icon (split would give one empty name, which every unstereotyped
	// element would match).
	private static String[] iconNames = readString("icons").isEmpty() ? new String[0] : readString("icons").split(" ");

	// 一度読み出したアイコン定義をキャッシュする
	private static HashMap cache = new HashMap();

	/**
	 * ベクトル図の定義キーを指定し、その図を定義するクラスを生成します。<br>
	 * このコンストラクタでは、リソースバンドルから読み出したデータを保持します。
	 * 
	 * @param prefix
	 *            ベクトル図の定義キー
	 */
	private VectorIconDefinition(String prefix) {
		// Every key read here must exist in the bundle, except color and auto_resize; a missing
		// one makes getString throw MissingResourceException and no definition is built.
		iconPath = readString(prefix + ".icon");
		// The size keys must yield at least one point, or [0] throws; any further points are
		// ignored.
		initialSize = parsePoints(prefix + ".size.initial")[0];
		try {
			// A missing or undecodable color leaves initialColor null.
			String strColor = readString(prefix + ".color.initial");
			initialColor = GraphicsFactory.getInstance().createPaint(
					Color.decode(strColor));
		} catch (Exception e) {
			initialColor = null;
		}
		minimumSize = parsePoints(prefix + ".size.minimum")[0];
		// readBoolean gives true only for "true" in any case; any other value gives false.
		fixedAspectRatio = readBoolean(prefix + ".fixed_aspect_ratio");
		try {
			// A missing auto_resize defaults to true.
			autoResize = readBoolean(prefix + ".auto_resize");
		} catch (Exception e) {
			autoResize = true;
		}
		nameInside = readBoolean(prefix + ".name.inside");
		namePoints = parsePoints(prefix + ".name.points");

		baseType = readString(prefix + ".base.type");
		baseWidth = readInt(prefix + ".base.width");
		basePoints = parsePoints(prefix + ".base.points");

		// Addition keys are numbered from 1; with num 2 they are prefix.addition.1.* and
		// prefix.addition.2.*.
		int additionNum = readInt(prefix + ".addition.num");
		additionTypes = new String[additionNum];
		additionTexts = new String[additionNum];
		additionFontSizes = new int[additionNum];
		additionWidths = new int[additionNum];
		additionPoints = new Pnt2d[additionNum][];
		for (int i = 0; i < additionNum; i++) {
			additionTypes[i] = readString(prefix + ".addition." + (i + 1)
					+ ".type");
			additionWidths[i] = readInt(prefix + ".addition." + (i + 1)
					+ ".width");
			additionPoints[i] = parsePoints(prefix + ".addition." + (i + 1)
					+ ".points");
			// additionTypes[i] is already set above, so this check works. Text and font_size are
			// read only for text additions; the others keep null and 0.
			if (isTextAddition(i + 1)) {
				additionTexts[i] = readString(prefix + ".addition." + (i + 1)
						+ ".text");
				additionFontSizes[i] = readInt(prefix + ".addition." + (i + 1)
						+ ".font_size");
			}
		}
	}

	/**
	 * 名前が、決められた位置に表示されるものかどうかを取得する。
	 * 
	 * @return 名前が決められた位置に表示されるかどうか(決められた位置に表示されるとき true)
	 */
	public boolean isNameInside() {
		return nameInside;
	}

	/**
	 * 名前が表示される位置の配列を取得する。
	 * 
	 * @return 名前が表示される位置をもつ、Pnt2d の配列
	 */
	public Pnt2d[] getNamePoints() {
		return namePoints;
	}

	/**
	 * 縦横比を固定するかどうかを取得する。
	 * 
	 * @return 縦横比を固定するか(固定するとき true)
	 */
	public boolean hasFixedAspectRatio() {
		return fixedAspectRatio;
	}

	/**
	 * オートリサイズかどうかを取得する。
	 * 
	 * @return オートリサイズか(オートリサイズのとき true)
	 */
	public boolean isAutoResize() {
		return autoResize;
	}

	/**
	 * ベース図形が楕円形の場合に使用する判別。
	 * 
	 * @return ベース図形が楕円形ならtrue
	 */
	public boolean isOval() {
		return "oval".equalsIgnoreCase(baseType);
	}

	/**
	 * ベース図形が多角形の場合に使用する判別。
	 * 
	 * @return ベース図形が多角形ならtrue
	 */
	public boolean isPolygon() {
		return "polygon".equalsIgnoreCase(baseType);
	}

	/**
	 * ベース図形が角丸長方形の場合に使用する判別。
	 * 
	 * @return ベース図形が角丸長方形ならtrue
	 */
	public boolean isRoundRectangle() {
		return "roundrectangle".equalsIgnoreCase(baseType);
	}

	/**
	 * 追加図形が弧の場合に使用する判別。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return 追加線が弧ならtrue
	 */
	public boolean isArcAddition(int index) {
		// index is 1-based; 0 or a value above the count throws ArrayIndexOutOfBoundsException.
		return "arc".equalsIgnoreCase(additionTypes[index - 1]);
	}

	/**
	 * 追加図形が線の場合に使用する判別。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return 追加線が線ならtrue
	 */
	public boolean isPolylineAddition(int index) {
		return "polyline".equalsIgnoreCase(additionTypes[index - 1]);
	}

	/**
	 * 追加図形が文字列の場合に使用する判別。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return 追加線が文字列ならtrue
	 */
	public boolean isTextAddition(int index) {
		return "text".equalsIgnoreCase(additionTypes[index - 1]);
	}

	/**
	 * 追加図形が文字列の場合に使用するフォントサイズ取得。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return 追加線の文字列のフォントサイズを返す
	 */
	public int getAdditionFontSize(int index) {
		return additionFontSizes[index - 1];
	}

	/**
	 * ベース図形の幅を取得。
	 * 
	 * @return ベース図形の幅
	 */
	public int getBaseWidth() {
		return baseWidth;
	}

	/**
	 * 追加図形のいずれか１つの幅を取得。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return index番目の追加図形の幅
	 */
	public int getAdditionWidth(int index) {
		return additionWidths[index - 1];
	}

	/**
	 * 追加図形のいずれか１つの文字列の取得。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return index番目の追加図形の文字列
	 */
	public String getAdditionText(int index) {
		return additionTexts[index - 1];
	}

	/**
	 * このクラスが保持する、ベース図形のポイント定義を返す。
	 * 
	 * @return ベース図形のポイント定義
	 */
	public Pnt2d[] getBasePoints() {
		return basePoints;
	}

	/**
	 * このクラスが保持する、追加図形のポイント定義を返す。
	 * 
	 * @param index
	 *            追加線指定。1から
	 * @return 追加線のポイント定義
	 */
	public Pnt2d[] getAdditionPoints(int index) {
		return additionPoints[index - 1];
	}

	/**
	 * 追加図形の数を返す。
	 * @return 追加図形の数
	 */
	public int getAdditionCount() {
		// Equals addition.num, since every addition array is sized from it.
		return additionPoints.length;
	}

	
	
	
	/**
	 * このクラスがもつ状態管理用フィールド。
	 */
	private boolean nameInside;
	private Pnt2d[] namePoints;
	private String iconPath;

	private Pnt2d initialSize;
	private IColorValue initialColor;
	private Pnt2d minimumSize;
	private boolean fixedAspectRatio;
	private boolean autoResize;

	private String baseType;
	private int baseWidth;
	private Pnt2d[] basePoints;
	private String[] additionTypes;
	private int[] additionWidths;
	private Pnt2d[][] additionPoints;

	private String[] additionTexts;
	private int[] additionFontSizes;

	/**
	 * 指定キーの値から "(x,y)" 形式の点を順に読み出す。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 読み出した点の配列
	 */
	private Pnt2d[] parsePoints(String key) {
		String data = readString(key);
		List list = new ArrayList();
		while (true) {
			// Example: "(0,0)(10,5)" gives two points. Parsing stops at the first remainder
			// lacking any of '(' ',' ')'; text between points is ignored.
			int pStart = data.indexOf('(');
			int pMiddle = data.indexOf(',');
			int pLast = data.indexOf(')');
			if (pStart == -1 || pMiddle == -1 || pLast == -1) {
				// 区切り文字のいずれかが見つからなければ終了
				break;
			}

			String x = data.substring(pStart + 1, pMiddle);
			String y = data.substring(pMiddle + 1, pLast);
			data = data.substring(pLast + 1);

			double dx = Double.parseDouble(x);
			double dy = Double.parseDouble(y);
			list.add(new Pnt2d(dx, dy));
		}

		return (Pnt2d[]) list.toArray(new Pnt2d[0]);
	}

	/**
	 * プロパティから指定されたプロパティキーをbooleanに変換して読み出します。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 変換後のboolean
	 */
	private boolean readBoolean(String key) {
		return Boolean.valueOf(readString(key)).booleanValue();
	}

	/**
	 * プロパティから指定されたプロパティキーをintに変換して読み出します。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 変換後のint
	 */
	private int readInt(String key) {
		return Integer.parseInt(readString(key));
	}

	/**
	 * プロパティから指定されたプロパティキーをStringのまま読み出します。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 読み出したString
	 */
	private static String readString(String key) {
		return bundle.getString(key);
	}

	/**
	 * 指定されたアイコンキーを求め、そのアイコン定義を返す。
	 * 指定された文字列は、大文字小文字はケアせず、小文字にして比較する。
	 * 但し、未定義のアイコンキー指定ならnullを返す。
	 * 既に一度読み込み済みのアイコンなら、キャッシュデータを返す。
	 * 
	 * @param key
	 *            ベクトル図の定義キー
	 * @return アイコン定義。未定義のキーなら null
	 */
	public static VectorIconDefinition getIcon(String key) {
		if (key == null) {
			return null;
		}

		// Cache entries and property prefixes use the lowercased key, so "Actor" and "actor" share
		// one entry and the bundle keys must be lowercase.
		String lowerKey = key.toLowerCase();

		if (!isKnownIcon(lowerKey)) {
			return null;
		}

		// 一度読み出したか確認
		VectorIconDefinition definition = (VectorIconDefinition) cache
				.get(lowerKey);
		if (definition == null) {
			definition = new VectorIconDefinition(lowerKey);
			if (definition != null) {
				cache.put(lowerKey, definition);
			}
		}

		return definition;
	}

	/**
	 * 指定されたアイコンキーを求め、そのアイコンに対するパスを読み出します。
	 * 定義済みかどうかは大文字小文字を区別せずに比較します。
	 * 但し、未定義のアイコンキー指定ならnullを返します。
	 * (始めだけの比較ではなく、完全一致比較することにします。)
	 * また、本メソッドではプロパティから毎回読み出しにいくので、速度重視ならgetIcon()の戻り値をつかうこと(キャッシュ分だけ速い)
	 * 
	 * @param key
	 *            ベクトル図の定義キー
	 * @return プロパティから読み出したパス文字列
	 */
	public static String getIconPath(String key) {
		if (isKnownIcon(key)) {
			// Here the key is used with its case unchanged, so it must match the bundle key's case
			// even though isKnownIcon ignores case.
			return readString(key + ".icon");
		} else {
			return null;
		}
	}

	/**
	 * このクラスの定義ファイル内に定義されている全アイコン名の取得です。
	 * 
	 * @return 定義済みアイコン一覧
	 */
	public static String[] getIconNames() {
		return iconNames;
	}

	/**
	 * 指定キーがこのクラスで対応済みのアイコンかどうか(getIconNames()結果にあるかどうか)を返す。
	 * 
	 * @param key
	 *            ベクトル図の定義キー
	 * @return アイコンの存在確認結果
	 */
	private static boolean isKnownIcon(String key) {
		// Matching ignores case; the names come from splitting "icons" on single spaces.
		for (int iconIndex = 0; iconIndex < iconNames.length; iconIndex++) {
			if (iconNames[iconIndex].equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * アイコンの初期サイズを返す。
	 * 
	 * @return アイコンの初期サイズ。
	 */
	public Pnt2d getInitialSize() {
		return initialSize;
	}

	/**
	 * アイコンの初期ベースカラーを返す。
	 * 
	 * @return アイコンの初期ベースカラー。
	 */
	public IColorValue getInitialColor() {
		return initialColor;
	}

	/**
	 * アイコンの最小サイズを返す。
	 * 
	 * @return アイコンの最小サイズ。
	 */
	public Pnt2d getMinimumSize() {
		return minimumSize;
	}
}
