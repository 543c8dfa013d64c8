package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Arc2d;
import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;
import JP.co.obnevio.caddies.golf.geom2D.Ellipse2d;
import JP.co.obnevio.caddies.golf.geom2D.RoundRectangle2d;
import JP.co.obnevio.caddies.golf.util.ImageUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records are buffered in the body stream first and the header is written last in assemble(),
 * because the header needs the final record count and byte size.
 */
public class EmfGraphicsWriter {
	private HandleTable handles; // GDIオブジェクトのハンドル管理用テーブル


	private Rectangle bounds;
	// GDIレコードの配置範囲（PageSize）


	private int dataSize = 0; // 生成データのサイズ
	private int recordCount = 0; // EMFレコードの個数 
	private EmfOutputStream output; // GDIレコード書き込み用のストリーム
	private boolean assembled = false; // ヘッダを付けて構築済みか否か
	
	// ベジエ曲線転送用ポイント列
	private Point[] points = new Point[4];
	// ポイント配列へのインデックス
	private int pointIndex = 0;
	
	private static final Logger LOG = 
		LoggerFactory.getLogger(EmfGraphicsWriter.class);

	/**
	 * 配置範囲を指定して
	 * EmfGraphicsWriterを構築します。
	 * 
	 * @param bounds 配置範囲
	 */
	public EmfGraphicsWriter(Rectangle bounds) {
		this.bounds = bounds;
		handles = new HandleTable();
		output = new EmfOutputStream();
	
	}

	/**
	 * ヘッダを含むEMFのバイト配列を構築します。
	 *
	 * @throws IOException
	 */
	private void assemble() throws IOException {
		// Handles are numbered from 1, so the loop runs from 1 to getHandleSize() inclusive and
		// emits a delete record for each one before EOF.
		for (int i = 1; i < handles.getHandleSize() + 1; ++i) {
			deleteObject(handles.getHandle(i));
		}
		handles.removeHandles();

		// EMF EOFレコードを追加
		writeEof();

		// Measured after the EOF record is written, so dataSize covers every body record,
		// including EOF, but not the header.
		dataSize = output.size();
		// EMF Header生成
		EmfHeader header = new EmfHeader(
			bounds, recordCount, dataSize, 
			handles.getNumOfHandleUsed());

		// The body is copied out and the stream is reset so that the header can be written first
		// and the body appended after it.
		byte[] main = output.toByteArray();
		output.reset();
		// EMF Header出力
		writeHeader(header);
		// EMFイメージ構築
		output.write(main);
	}

	/**
	 * ヘッダをストリームに書き込みます。
	 *
	 * @param header ヘッダ
	 */
	private void writeHeader(EmfHeader header) {
		header.writeHeader(output);
	}

	//extend GDI Object
	/**
	 * ブラシを作成します。
	 *
	 * @param brushStyle
	 * @param color
	 * @param hatch
	 * @return ブラシハンドル
	 */
	public int createBrush(int brushStyle, Color color, int hatch) {
		// GDIオブジェクトブラシのハンドルを取得
		int handle = handles.addHandle();
		// レコードカウントをインクリメント
		incrementRecordCount();

		// EMF EMR_CREATEBRUSHINDIRECTレコード出力 
		output.writeDword(39);
		// レコードサイズ = 8 + sizeofWmfLogBrush32 = 8 + 4 + 4 + 4 + 4 = 24
		output.writeDword(24);
		// ブラシハンドル
		output.writeDword(handle);
		// ブラシスタイル
		output.writeDword(brushStyle);
		// ブラシカラー
		output.writeColor(color);
		// ハッチ情報
		output.writeDword(hatch);
		// The caller passes this handle to selectObject; it is deleted automatically in
		// assemble().
		return handle;
	}

	/**
	 * ペンを作成します。
	 *
	 * @param ihBmi
	 * @param cbBmi
	 * @param ihBits
	 * @param cbBits
	 * @param penStyle
	 * @param width
	 * @param brushStyle
	 * @param color
	 * @param hatch
	 * @param styleCount
	 * @param style
	 * @return ペンのハンドル
	 */
	public int createPen(
		int ihBmi, int cbBmi, int ihBits, int cbBits, 
		int penStyle, int width, int brushStyle, Color color, 
		int hatch, int styleCount, float[] style) {
		// GDIオブジェクトペンのハンドルを取得
		int handle = handles.addHandle();
		// レコードカウントをインクリメント
		incrementRecordCount();

		output.writeDword(95);
		// 固定部（13 * 4バイト） + スタイルエントリ（4バイト * 個数）
		output.writeDword(13 * 4 + (4 * styleCount));
		// GDIオブジェクトペンのハンドル
		output.writeDword(handle);
		// ihBmi
		output.writeDword(ihBmi);
		// cbBmi
		output.writeDword(cbBmi);
		// ihBits
		output.writeDword(ihBits);
		// cbBits
		output.writeDword(cbBits);

		// ペンスタイル
		output.writeDword(penStyle);
		// 幅
		output.writeDword(width);
		// ブラシスタイル
		output.writeDword(brushStyle);
		// カラー
		output.writeColor(color);
		// hach
		output.writeDword(hatch);

		// hctyStyleEntry
		output.writeDword(styleCount);
		for (int i = 0; i < styleCount; ++i) {
			// StyleEntries付加
			output.writeFloatAsInt(style[i]);
		}
		return handle;
	} 
	 
	/**
	 * 文字を作成します。
	 *
	 * @param font
	 * @param angle
	 * @param underline
	 * @param strike
	 * @return フォントハンドル
	 */
	public int createFont(Font font, int angle, boolean underline, boolean strike)
		throws UnsupportedEncodingException, IOException {
		// フォントの高さ（負値で指定）
		int height = -font.getSize();
		// フォント幅（既定値）
		int width = 0;
		// 太字か否かを線の太さに変換
		int weight = font.isBold() ? 700 : 400;
		// 斜体情報を取得
		boolean italic = font.isItalic();
		// フォント名取得
		String face = font.getName();
		
		int charSet = 1; // FONT_DEFAULT_CHARSET
		int outPrecision = 0; // OUT_DEFAULT_PRECIS
		int clipPrecision = 0; // CLIP_DEFAULT_PRECIS
		int quality = 4; // PROOF_QUALITY
		int pitchAndFamily = 0;

		// The angle goes into escapement, while orientation is always 0 here.
		return createFontIndirect(height, width, angle, 0, weight,
			italic, underline, strike, charSet,
			outPrecision, clipPrecision, quality,
			pitchAndFamily, face);
	}

	/**
	 * フォントの詳細設定を行ないます。
	 *
	 * @param height
	 * @param width
	 * @param escapement
	 * @param orientation
	 * @param weight
	 * @param italic
	 * @param underline
	 * @param strikeOut
	 * @param charSet
	 * @param outPrecision
	 * @param clipPrecision
	 * @param quality
	 * @param pitchAndFamily
	 * @param face
	 * @return フォントハンドル
	 */
	public int createFontIndirect(int height, int width, int escapement, int orientation, int weight, boolean italic, boolean underline, boolean strikeOut, int charSet, int outPrecision, int clipPrecision, int quality, int pitchAndFamily, String face)
		throws UnsupportedEncodingException, IOException {
		// フォントのハンドルを取得
		int handle = handles.addHandle();
		// レコードカウントをインクリメント
		incrementRecordCount();

		// EMR_EXTCREATEFONTINDIRECTWレコードのタイプを出力
		output.writeDword(82);
		// レコードサイズ
		output.writeDword(332);
		// フォントのハンドルを出力
		output.writeDword(handle);

		// 高さを出力
		output.writeDword(height);
		// 幅を出力
		output.writeDword(width);
		// 回転角度を出力
		output.writeDword(escapement);
		// ベースラインからの角度
		output.writeDword(orientation);
		// フォントの線の太さを出力
		output.writeDword(weight);
		// 斜体か否かを出力
		output.writeBoolean(italic);
		// 下線か否かを出力
		output.writeBoolean(underline);
		// 取消線か否かを出力
		output.writeBoolean(strikeOut);
		// 文字セット（1バイト）を出力
		output.writeByte(charSet);
		// 出力精度を出力
		output.writeByte(outPrecision);
		// クリッピング精度を出力
		output.writeByte(clipPrecision);
		// フォント出力品質を出力
		output.writeByte(quality);
		// フォントクラスを出力
		output.writeByte(pitchAndFamily);
		// フォント名を出力
		output.writePaddedString(face, 32);
		// These fixed zero and one fields pad the record to exactly the 332 bytes declared above.
		// Resizing any field shifts every later offset and breaks that size.
		output.writePaddedString("", 64);
		output.writePaddedString("", 32); 
		output.writeDword(0); 
		output.writeDword(0); 
		output.writeDword(0); 
		output.writeDword(0); 
		output.writeByte(0); 
		output.writeByte(0); 
		output.writeByte(0); 
		output.writeByte(0); 

		output.writeDword(0); 
		output.writeByte(1); 
		output.writeByte(1); 
		output.writeByte(1); 
		output.writeByte(1); 
		output.writeByte(1); 
		output.writeByte(1); 
		output.writeByte(0); 
		output.writeByte(0); 
		output.writeByte(0); 
		output.writeByte(0);

		output.writeWord(0);

		return handle;
	}

	/**
	 * 作画オブジェクトを選択します。
	 *
	 * @param handle
	 */
	public void selectObject(int handle) {
		// Selecting a handle the table does not know throws instead of writing a record.
		if (handles.getHandle(handle) != -1) {
			// レコードカウントをインクリメント
			incrementRecordCount();
			// EMR_SELECTOBJECTタイプ（37）
			output.writeDword(37);
			// レコードサイズ = 8 + 4 = 12
			output.writeDword(12);
			// ハンドルを出力
			output.writeDword(handle);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * 多角形を描画します。
	 *
	 * @param frame
	 * @param count
	 * @param x
	 * @param y
	 */
	public void polygon(Rectangle frame, int count,
		int[]x, int[] y) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_POLYGONレコードのタイプを登録
		output.writeDword(3);
		// サイズ * 個数 + 配置範囲サイズ（16バイト） + ヘッダ（12バイト）
		output.writeDword((2 * 4) * count + 16 + 12);
		// 配置範囲の左上頂点情報を格納
		output.writeDword(frame.x);
		// 配置範囲の左上頂点情報を格納
		output.writeDword(frame.y);
		// 配置範囲の幅を格納
		output.writeDword(frame.width);
		// 配置範囲の高さを格納
		output.writeDword(frame.height);
		// 頂点数を格納
		output.writeDword(count);
		// 頂点情報の格納
		for (int i = 0; i < count; i++) {
			output.writeDword(x[i]);
			output.writeDword(y[i]);
		}
	}

	/**
	 * 直線を描画します。
	 *
	 * @param frame
	 * @param count
	 * @param x
	 * @param y
	 */
	public void polyline(Rectangle frame, int count,
		int[]x, int[] y) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_POLYLINEレコードのタイプを登録
		output.writeDword(4);
		// サイズ * 個数 + 配置範囲サイズ（16バイト） + ヘッダ（12バイト）
		output.writeDword((2 * 4) * count + 16 + 12);
		// 配置範囲の左上頂点情報を格納
		output.writeDword(frame.x);
		// 配置範囲の左上頂点情報を格納
		output.writeDword(frame.y);
		// 配置範囲の幅を格納
		output.writeDword(frame.width);
		// 配置範囲の高さを格納
		output.writeDword(frame.height);
		// 頂点数を格納
		output.writeDword(count);
		// 頂点情報の格納
		for (int i = 0; i < count; i++) {
			output.writeDword(x[i]);
			output.writeDword(y[i]);
		}
	}

	/**
	 * 四角形を描画します。
	 *
	 * @param rect
	 */
	public void rectangle(Rectangle2D rect) {
		// Width and height are turned into right and bottom coordinates, and each edge is rounded
		// on its own.
		rectangle(
			roundToInt(rect.getX()), 
			roundToInt(rect.getY()), 
			roundToInt(rect.getX() + rect.getWidth()), 
			roundToInt(rect.getY() + rect.getHeight()));
	}

	/**
	 * 四角形を描画します。
	 *
	 * @param x
	 * @param y
	 * @param x2
	 * @param y2
	 */
	public void rectangle(int x, int y, int x2, int y2) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_RECTANGLEレコードのタイプを登録
		output.writeDword(43);
		// 長方形 + ヘッダ（EmfRecordHeader）
		output.writeDword(16 + 8);
		// 左上x座標を格納
		output.writeDword(x);
		// 左上y座標を格納
		output.writeDword(y);
		// 右下x座標
		output.writeDword(x2);
		// 右下y座標
		output.writeDword(y2);
	}

	/**
	 * 角丸長方形を描画します。
	 *
	 * @param rect
	 */
	public void roundRectangle(RoundRectangle2d rect) {
		// Arc width and height are rounded separately from the corners.
		roundRectangle(
			roundToInt(rect.getX()),
			roundToInt(rect.getY()),
			roundToInt(rect.getX() + rect.getWidth()),
			roundToInt(rect.getY() + rect.getHeight()),
			roundToInt(rect.getArcWidth()),
			roundToInt(rect.getArcHeight()));
	}

	/**
	 * 角丸長方形を描画します。
	 *
	 * @param x
	 * @param y
	 * @param x2
	 * @param y2
	 * @param arcwidth
	 * @param archeight
	 */
	public void roundRectangle(int x, int y, int x2, int y2,
		int arcwidth, int archeight) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_RoundRectangleレコードのタイプを登録
		output.writeDword(44);
		// 長方形（16バイト） + 丸み（8バイト） + ヘッダ（8バイト）
		output.writeDword(16 + 8 + 8);
		// 左上x座標を格納
		output.writeDword(x);
		// 左上y座標を格納
		output.writeDword(y);
		// 右下x座標を格納
		output.writeDword(x2);
		// 右下y座標を格納
		output.writeDword(y2);
		// 角丸部分の左右の丸みを格納
		output.writeDword(arcwidth);
		// 角丸部分のTopとBottomの丸みを格納
		output.writeDword(archeight);
	}

	/**
	 * 楕円を描画します。
	 *
	 * @param x
	 * @param y
	 * @param x2
	 * @param y2
	 */
	public void ellipse(int x, int y, int x2, int y2) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_ELLIPSEレコードのタイプを登録
		output.writeDword(42);
		// 楕円 + ヘッダ
		output.writeDword(16 + 8);
		// 左上x座標を格納
		output.writeDword(x);
		// 左上y座標を格納
		output.writeDword(y);
		// 右下x座標
		output.writeDword(x2);
		// 右下y座標
		output.writeDword(y2);
	}

	/**
	 * ellipse
	 * 
	 * @param ellipse
	 */
	public void ellipse(Ellipse2d ellipse) {
		ellipse(
			roundToInt(ellipse.getX()),
			roundToInt(ellipse.getY()),
			roundToInt(ellipse.getX() + ellipse.getWidth()),
			roundToInt(ellipse.getY() + ellipse.getHeight()));
	}

	/**
	 * 円弧を描画します。
	 *
	 * @param x
	 * @param y
	 * @param x2
	 * @param y2
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 */
	public void arc(int x, int y, int x2, int y2,
		int startX, int startY, int endX, int endY) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_ARCレコードのタイプを登録
		output.writeDword(45);
		// ヘッダ + 配置範囲サイズ + 始点 + 終点サイズ
		output.writeDword(16 + 8 + 8 + 8);
		// 左上x座標を格納
		output.writeDword(x);
		// 左上y座標を格納
		output.writeDword(y);
		// 右下x座標を格納
		output.writeDword(x2);
		// 右下y座標を格納
		output.writeDword(y2);
		// 始点x座標を格納
		output.writeDword(startX);
		// 始点y座標を格納
		output.writeDword(startY);
		// 終点x座標を格納
		output.writeDword(endX);
		// 終点y座標を格納
		output.writeDword(endY);
	}

	/**
	 * 円弧を描画します。
	 * 
	 * @param arc
	 */
	public void arc(Arc2d arc) {
		// Start and end points are taken from the arc and rounded, alongside its bounding box.
		arc(roundToInt(arc.getX()),
			roundToInt(arc.getY()),
			roundToInt(arc.getX() + arc.getWidth()),
			roundToInt(arc.getY() + arc.getHeight()),
			roundToInt(arc.getStartPoint().getX()),
			roundToInt(arc.getStartPoint().getY()),
			roundToInt(arc.getEndPoint().getX()),
			roundToInt(arc.getEndPoint().getY()));
	}

	/**
	 * Windowの原点を設定します。
	 *
	 * @param xOrg
	 * @param yOrg
	 */
	public void setWindowOrigin(int xOrg, int yOrg) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETWINDOWORGEXレコード出力 
		output.writeDword(10);
        // レコードのサイズ
        output.writeDword(16);
        // オリジン（4バイト）
        output.writeDword(xOrg);
        output.writeDword(yOrg);
	}

	/**
	 * Window配置範囲の大きさを設定します。
	 *
	 * @param xExt
	 * @param yExt
	 */
	public void setWindowExtent(int xExt, int yExt) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETWINDOWEXTEXレコード出力 
		output.writeDword(9);
        // レコードのサイズ
        output.writeDword(16);
        // window extent（4バイト）
        output.writeDword(xExt);
        output.writeDword(yExt);
	}

	/**
	 * Viewportの原点を設定します。
	 *
	 * @param xOrg
	 * @param yOrg
	 */
	public void setViewportOrigin(int xOrg, int yOrg) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETVIEWPORTORGEXレコード出力
		output.writeDword(12);
        // レコードのサイズ
        output.writeDword(16);
        // origin（4バイト）     
        output.writeDword(xOrg);
        output.writeDword(yOrg);
	}

	/**
	 * Viewportの大きさを設定します。
	 *
	 * @param xExt
	 * @param yExt
	 */
	public void setViewportExtent(int xExt, int yExt) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETVIEWPORTEXTEXレコード出力
		output.writeDword(11);
        // レコードのサイズ
        output.writeDword(16);
        // extent（4バイト）     
        output.writeDword(xExt);
        output.writeDword(yExt);
	}

	/**
	 * setBkMode
	 *
	 * @param mode
	 */
	public void setBkMode(int mode) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETBKMODEレコード出力
		output.writeDword(18);
        // レコードのサイズ
        output.writeDword(12);
        // background mode（4バイト）        
        output.writeDword(mode);
	}

	/**
	 * SetPolyfillMode
	 *
	 * @param mode
	 */
	public void setPolyFillMode(int mode) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETPOLYFILLMODEレコード出力
		output.writeDword(19);
        // レコードのサイズ
        output.writeDword(12);
        // polygon fill mode（4バイト）     
        output.writeDword(mode);
	}

	/**
	 * setTextAlign
	 *
	 * @param mode
	 */
	public void setTextAlign(int mode) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETTEXTALIGNレコード出力
		output.writeDword(22);
        // レコードのサイズ
        output.writeDword(12);
        // text align mode（4バイト）     
        output.writeDword(mode);
	}

	/**
	 * 文字列を描画します。
	 *
	 * @param x
	 * @param y
	 * @param str
	 * @param font
	 */
	public void drawString(int x, int y, String str, Font font)
		throws UnsupportedEncodingException, IOException {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// length counts UTF-16 units, so a supplementary character counts as 2 and gets 2 width
		// entries.
		int length = str.length();
		int byteLength = str.getBytes("UTF-16LE").length;
		// 4バイト境界までのパディング
		int padding = byteLength % 4;
		// This rounds the string bytes up to a multiple of 4. For example, 6 bytes gives padding
		// 2.
		if (padding > 0) {
			padding = 4 - padding;
		}
		// EMR_EXTTEXTOUTWレコードのタイプを出力
		output.writeDword(84);
		// レコードサイズ = 固定部（76） + 文字列 + パディング + 文字幅配列
		output.writeDword(76 + byteLength + padding + 4 * length);
		// 配置範囲を格納
		output.writeDword(bounds.x);
		output.writeDword(bounds.y);
		output.writeDword(bounds.width);
		output.writeDword(bounds.height);
		// グラフィックスモード
		output.writeDword(2);
		// X, Yスケール
		output.writeDword(1);
		output.writeDword(1);
		// 基準点
		output.writeDword(x);
		output.writeDword(y);
		// 文字数
		output.writeDword(length);
		// 文字列へのオフセット
		output.writeDword(76);
		// オプション
		output.writeDword(0);
		// クリップ矩形
		output.writeDword(0);
		output.writeDword(0);
		output.writeDword(0);
		output.writeDword(0);
		// 文字幅配列へのオフセット
		output.writeDword(76 + byteLength + padding);
		// 文字列を出力
		output.writeByteArray(str.getBytes("UTF-16LE"));
		// The padding bytes keep the width array aligned at the offset declared above.
		for (int i = 0; i < padding; i++) {
			output.writeByte(0);
		}
		// 各文字の幅を出力
		int[] widths = new int[length];
		for (int i = 0; i < widths.length; i++) {
			// Each character is measured alone, so kerning between characters is ignored and each
			// width is rounded.
			double width = font.getStringBounds(
				str, i, i + 1, getFontRenderContext()).getWidth();
			output.writeDword(roundToInt(width));
		}
	}

	/**
	 * setStretchMode
	 *
	 * @param mode
	 */
	public void setStretchMode(int mode) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETSTRETCHBLTMODEレコード出力
		output.writeDword(21);
        // レコードのサイズ
        output.writeDword(12);
        // stretch mode（4バイト）     
        output.writeDword(mode);
	}

	/**
	 * moveTo
	 *
	 * @param x
	 * @param y
	 */
	public void moveTo(int x, int y) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_MOVETOEXレコード出力
		output.writeDword(27);
        // レコードのサイズ
        output.writeDword(16);
        // x座標（4バイト）     
        output.writeDword(x);
        // y座標（4バイト）     
        output.writeDword(y);
	}

	/**
	 * beginPath
	 */
	public void beginPath() {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_BEGINPATHレコード出力
		output.writeDword(59);
        // レコードのサイズ
        output.writeDword(8);
	}

	/**
	 * 範囲を指定したレコード（タイプ63、EMR_STROKEANDFILLPATH）を出力します。
	 * The path just ended is stroked with the pen and filled with the brush, as the shape records are.
	 *
	 * @param frame
	 */
	public void setClipRect(Rectangle frame) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMFレコードタイプ出力（63）
		output.writeDword(63);
        // レコードのサイズ
        output.writeDword(24);
        output.writeRect(frame);
	}
	
	/**
	 * endPath
	 */
	public void endPath() {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_ENDPATHレコード出力
		output.writeDword(60);
        // レコードのサイズ
        output.writeDword(8);
	}

	/**
	 * closeFigure
	 */
	public void closeFigure() {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_CLOSEFIGUREレコード出力
		output.writeDword(61);
        // レコードのサイズ
        output.writeDword(8);
	}

	/**
	 * ベジエ曲線描画用Shapeを描画します。
	 *
	 * @param curve
	 */
	public void polyBezier(CubicCurve2d curve) {
		Rectangle frame = curve.getBounds();
		Point p1 = new Point(roundToInt(curve.x1), roundToInt(curve.y1));
		Point p2 = new Point(roundToInt(curve.ctrlx1), roundToInt(curve.ctrly1));
		Point p3 = new Point(roundToInt(curve.ctrlx2), roundToInt(curve.ctrly2));
		Point p4 = new Point(roundToInt(curve.x2), roundToInt(curve.y2));

		int count = 4;
		// This local array shadows the points field used by drawPath.
		Point[]points = new Point[4];
		points[0] = p1;
		points[1] = p2;
		points[2] = p3;
		points[3] = p4;
		polyBezier(frame, count, points);
	}

	/**
	 * 指定された点列でベジエ曲線を描画します。
	 *
	 * @param frame
	 * @param count
	 * @param points
	 */
	public void polyBezier(Rectangle frame, int count, Point[]points) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_POLYBEZIERレコードのタイプを登録
		output.writeDword(2);
		// サイズ * 個数 + 配置範囲サイズ + ヘッダ
		output.writeDword(28 + (count * 8));
		// 配置範囲を格納
		output.writeRect(frame);
		// 頂点数を格納
		output.writeDword(count);
		// 頂点情報の格納
		for (int i = 0; i < count; i++) {
			output.writePoint(points[i]);
		}
	}

	/**
	 * 色の指定
	 *
	 * @param color
	 */
	public void setColor(Color color) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETTEXTCOLORレコード出力
		output.writeDword(24);
        // レコードのサイズ
        output.writeDword(12);
        // 色出力（4バイト）
        output.writeColor(color);
	}

	/**
	 * マイター比の設定
	 *
	 * @param limit 
	 */
	public void setMiterLimit(float limit) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMF EMR_SETMITERLIMITレコード出力
		output.writeDword(58);
        // レコードのサイズ
        output.writeDword(12);
        // マイター制限出力（4バイト）
        output.writeFloatAsInt(limit);
	}

	/**
	 * 任意のGeneralPathを描画します。
	 *
	 * @param path
	 */
	public void drawPath(GeneralPath path) {
		// Each CLOSE writes the buffered points as one PolyBezierTo followed by CloseFigure; an
		// open subpath is written as one PolyBezierTo at the next MOVETO or at the end.
		beginPath();
		PathIterator pathIterator = path.getPathIterator(null);
		double[] coords = new double[6];
		// The current point, from which a quadratic segment is raised to a cubic.
		double curX = 0;
		double curY = 0;
		while (!pathIterator.isDone()) {
			int segment = pathIterator.currentSegment(coords);
			switch (segment) {
				case PathIterator.SEG_CUBICTO :
					storePoint(pointIndex++, roundToInt(coords[0]), 
						roundToInt(coords[1]));
					storePoint(pointIndex++, roundToInt(coords[2]), 
						roundToInt(coords[3]));
					storePoint(pointIndex++, roundToInt(coords[4]), 
						roundToInt(coords[5]));
					curX = coords[4];
					curY = coords[5];
					break;
				// A line is stored as a cubic with both control points on its end point, so it
				// stays straight and the points stay in threes.
				case PathIterator.SEG_LINETO :
					for (int i = 0; i < 3; i++) {
						storePoint(pointIndex++, roundToInt(coords[0]), 
							roundToInt(coords[1]));
					}
					curX = coords[0];
					curY = coords[1];
					break;
				// A quadratic segment is stored as the same curve in cubic form: each control point
				// lies two thirds of the way from an end point to the quadratic control point.
				case PathIterator.SEG_QUADTO :
					storePoint(pointIndex++, roundToInt(curX + (coords[0] - curX) * 2 / 3), 
						roundToInt(curY + (coords[1] - curY) * 2 / 3));
					storePoint(pointIndex++, roundToInt(coords[2] + (coords[0] - coords[2]) * 2 / 3), 
						roundToInt(coords[3] + (coords[1] - coords[3]) * 2 / 3));
					storePoint(pointIndex++, roundToInt(coords[2]), 
						roundToInt(coords[3]));
					curX = coords[2];
					curY = coords[3];
					break;
				case PathIterator.SEG_MOVETO :
					// An open subpath is written before the next one starts; a closed one was
					// already written at CLOSE.
					if (pointIndex > 0) {
						polyBezierTo(bounds, pointIndex, points);
					}
					pointIndex = 0;
					points = new Point[4];
					moveTo(roundToInt(coords[0]), roundToInt(coords[1]));
					curX = coords[0];
					curY = coords[1];
					break;
				case PathIterator.SEG_CLOSE :
					// The frame is always the writer's whole bounds, not the path's extent.
					Rectangle frame = bounds;
					// それまで付加してきた点を使ってPolyBezierToを作る。
					polyBezierTo(frame, pointIndex, points);
					// CloseFigureを立てる。
					closeFigure();
					pointIndex = 0;
					break;
				default :
					break;
			}
			pathIterator.next();
		}
		// The last subpath, when it is open, is written here.
		if (pointIndex > 0) {
			polyBezierTo(bounds, pointIndex, points);
			pointIndex = 0;
		}
		// ENDPATHを生成。
		endPath();
		// A record 63 covering the full bounds strokes and fills the path after ENDPATH.
		setClipRect(bounds);
	}

	/**
	 * ベジエ曲線描画要求用。
	 *
	 * @param frame
	 * @param count
	 * @param points
	 */
	private void polyBezierTo(Rectangle frame, int count, Point[]points) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_POLYBEZIERTOレコードのタイプを登録
		output.writeDword(5);
		// サイズ * 個数 + 配置範囲サイズ + ヘッダ
		output.writeDword(28 + (count * 8));
		// 配置範囲を格納
		output.writeRect(frame);
		// 頂点数を格納
		output.writeDword(count);
		// 頂点情報の格納
		for (int i = 0; i < count; i++) {
			output.writePoint(points[i]);
		}
	}

	/**
	 * 配列の設定用
	 * GeneralPath用。
	 *
	 * @param index
	 * @param x
	 * @param y
	 */
	private void storePoint(int index, int x, int y) {
		// 引数からきたindexがこの配列のlengthよりでかければ
		// 拡張する。
		if (index >= points.length) {
			// The buffer grows to twice the requested index. For example, index 4 grows it to
			// length 8.
			Point[]neoPoints = new Point[index << 1];
			System.arraycopy(
				points, 0, neoPoints, 0, points.length);
			points = neoPoints;
		}
		// Existing Point objects are reused and only their coordinates are overwritten.
		if (points[index] == null) {
			points[index] = new Point(x, y);
		} else {
			points[index].x = x;
			points[index].y = y;
		}
	}

	/**
	 * レコードカウントを更新
	 */
	private void incrementRecordCount() {
		++recordCount;
	}

	/**
	 * EOFを書き込みます。
	 */
	private void writeEof() {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EOFを書き込み
		output.writeDword(14);
		// EOFのサイズ（20バイト）
		output.writeDword(20);
		// パレットエントリ数
		output.writeDword(0);
		// パレットテーブルのオフセット
		output.writeDword(0);
		// レコードサイズ
		output.writeDword(20);
	}

	/**
	 * ハンドルを指定して作画オブジェクトを削除します。
	 *
	 * @param handle
	 */
	public void deleteObject(int handle) {
		// -1 marks a slot with no object, so no record is written for it.
		if (handle != -1) {
			// レコードカウントをインクリメント
			incrementRecordCount();
			// EMR_DELETEOBJECTタイプ（40）
			output.writeDword(40);
			// レコードサイズ = 8 + 4 = 12
			output.writeDword(12);
			// ハンドルを出力
			output.writeDword(handle);
		}
	}

	/**
	 * EMFを構築し、内部のEmfOutputStreamを返す。
	 *
	 * @return EmfOutputStream
	 */
	public EmfOutputStream getOutput() {
		// An IOException is only logged, and the stream is returned whether or not it was fully
		// assembled.
		try {
			// The metafile is assembled once; a later call returns the same stream as it is.
			if (!assembled) {
				assembled = true;
				assemble();
			}
		} catch (IOException e) {
			LOG.error("error has occurred.", e);
		}
		return output;
	}

	/**
	 * Fontレンダリングコンテキストを取得します。
	 *
	 * @return FontRenderContext
	 */
	public FontRenderContext getFontRenderContext() {
		// The transform flips y, with antialiasing and fractional metrics turned on. A new context
		// is built on every call.
		FontRenderContext frc = new FontRenderContext(
			new AffineTransform(1, 0, 0, -1, 0, 0), true, true);
		return frc;
	}

	/**
	 * This rounds through float, so large values lose precision. Halves round up: 2.5 gives 3 and
	 * -2.5 gives -2.
	 */
	public static int roundToInt(double n) {
		return Math.round((float) n);
	}

	/**
	 * 回転変換を設定します。
	 *
	 * @param xAngle
	 * @param x
	 * @param y
	 */
	public void rotate(double xAngle, double x, double y) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_MODIFYWORLDTRANSFORMタイプ
		output.writeDword(36);
		// レコードサイズ = 8 + 24 + 4
		output.writeDword(36);
		// This rotates by xAngle radians around (x, y). Mode 2 is written after the 24-byte
		// matrix.
		AffineTransform at = AffineTransform.getRotateInstance(xAngle, x, y);
		output.writeTransform(at);
		// 変換モード
		output.writeDword(2);
	}

	/**
	 * 平行移動を設定します。
	 *
	 * @param x
	 * @param y
	 */
	public void translate(double x, double y) {
		// レコードカウントをインクリメント
		incrementRecordCount();
		// EMR_MODIFYWORLDTRANSFORMタイプ
		output.writeDword(36);
		// レコードサイズ = 8 + 24 + 4
		output.writeDword(36);
		// The translation is written with the same 36-byte layout as rotate.
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		output.writeTransform(at);
		// 変換モード
		output.writeDword(2);
	}

	/**
	 * 画像を描画します。
	 *
	 * @param image
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param dh
	 * @param color
	 */
	public void drawImage(
		Image image, int dx, int dy, 
		int dw, int dh, Color color) {
		setStretchMode(3);     // STRETCH_HALFTONE
		// The destination y is moved to the last row and the height is negated, which flips the
		// image vertically. For example, dy 10 and dh 20 give y 29 and height -20.
		drawBitmap(bounds, dx, dy + dh - 1, dw, -dh, image, null, color); 
	}

	/**
	 * @param rectangle
	 * @param dx
	 * @param dy
	 * @param dw
	 * @param dh
	 * @param image
	 * @param unused
	 * @param color
	 */
	private void drawBitmap(
		Rectangle rectangle, int dx, int dy, int dw, int dh, 
		Image image, Object unused, Color color) {
		incrementRecordCount();

		// EMR_STRETCHDIBITSタイプ
		output.writeDword(81);

		// 32ビットBGRAの画素データを取得
		byte[] rawData = ImageUtil.toPixelBytes(
			image, color, "*BGRA", 1, null);
		// This holds the pixel byte count, so the record size is 120 plus that count.
		int paletteSize = rawData.length;
		// BITMAPINFOHEADERへのオフセット
		int bitmapInfo = 80;
		// レコードサイズ = 固定部（80） + BITMAPINFOHEADER（40） + 画素データ
		output.writeDword(120 + paletteSize);
		output.writeDword(rectangle.x);
		output.writeDword(rectangle.y);
		output.writeDword(rectangle.width);
		output.writeDword(rectangle.height);
		output.writeDword(dx);
		output.writeDword(dy);
		output.writeDword(0);
		output.writeDword(0);
		int picWidth = image.getWidth(null);
		// image.width
		int picHeight = image.getHeight(null);
		// image.height
		output.writeDword(picWidth); 
		output.writeDword(picHeight); 
		output.writeDword(bitmapInfo); 
		output.writeDword(40);  
		// The pixel data starts at 80 + 40 = 120, right after the info header.
		output.writeDword(bitmapInfo + 40); 
		output.writeDword(paletteSize);
		output.writeDword(0); 
		// This raster operation copies the source pixels unchanged.
		output.writeDword(0x00CC0020); // SrcCopy
		output.writeDword(dw);
		output.writeDword(dh);
		// BITMAPINFOHEADER
		output.writeDword(40);
		output.writeDword(picWidth);
		output.writeDword(picHeight);
		output.writeWord(1);
		output.writeWord(32);
		output.writeDword(0);
		// The image-size field repeats the pixel byte count.
		output.writeDword(paletteSize);
		output.writeDword(0);
		output.writeDword(0);
		output.writeDword(0);
		output.writeDword(0);
		try {
			output.writeByteArray(rawData);
		} catch (IOException e) {
			LOG.error("error has occurred.", e);
		}
	}
}
