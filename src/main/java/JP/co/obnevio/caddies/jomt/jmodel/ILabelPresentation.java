package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;

/**
 * LabelPresentationが持っているメソッドの定義
 *
 */
public interface ILabelPresentation extends IRectPresentation {

    /**
     * LabelPresentationの標準の幅を取得する。
     * 戻り値：標準幅
     *
     * @return 標準幅
     */
    double getDefaultWidth();

    /**
     * LabelPresentationの標準の高さを取得する。
     * 戻り値：標準高さ
     *
     * @return 標準高さ
     */
    double getDefaultHeight();

    /**
     * Labelの幅に応じて、自動resize setAutoResize(true)->自動resizeのとき、
     * ユーザーが、名前labelの幅を調整しても効く 1.幅を調整する 2.高さを求める
     * 3.setMaxResizeWidth(width)
     */
    void resize();

    /**
     * AutoResizeのフラグを設定する。
     *
     * @param no
     */
    void setAutoResize(boolean no);

    /**
     * 可視、不可視を設定する。
     *
     * @param v 設定
     */
    void setVisibility(boolean v);

    /**
     * 可視、不可視の状態を取得する。
     *
     * @return 現在の状態
     */
    boolean getVisibility();

    /**
     * プレゼンテーションにラベルを設定する。
     *
     * @param label 設定するラベル
     */
    void setLabel(String label);

    /**
     * プレゼンテーションにラベルを設定する。
     * プロファイルクラスごとのエンコード処理を行なう。
     *
     * @param label 設定するラベル
     */
    void setEncodeLabel(String label);

    /**
     * フォントを取得する。
     *
     * @return フォント
     */
    Font getFont();

    /**
     * 自画像のラベルを取得する。
     * 
     * @return ラベル
     */
    String getLabel();

    /**
     * 自動リサイズ判定。
     * 
     * @return 自動リサイズ: true 非自動リサイズ: false
     */
    boolean getAutoResize();

    /**
     * 右方向への最大リサイズ幅を取得する。
     * （自画像＋コンテンツ）の幅が自画像の幅を超えないように検査。
     *
     * @return 右方向への最大リサイズ幅
     */
    double getMaxResizeRightWidth();

    /**
     * 下方向への最大リサイズ幅を取得する。
     * （自画像＋コンテンツ）の高さが自画像の高さを超えないように検査。
     *
     * @return 下方向への最大リサイズ幅
     */
    double getMaxResizeDownHeight();

    /**
     * 左方向への最大リサイズ幅を取得する。
     * （自画像＋コンテンツ）の幅が自画像の幅を超えないように検査。
     *
     * @return 左方向への最大リサイズ幅
     */
    double getMaxResizeLeftWidth();

    /**
     * 上方向への最大リサイズ高さを取得する。
     * （自画像＋コンテンツ）の高さが自画像の高さを超えないように検査。
     *
     * @return 上方向への最大リサイズ高さ
     */
    double getMaxResizeUpHeight();

    /**
     * 左方向への最小リサイズ幅を取得する。
     * （自画像＋コンテンツ）の幅が自画像の幅を超えないように検査。
     *
     * @return 左方向への最小リサイズ幅
     */
    double getMinResizeLeftWidth();

    /**
     * 上方向への最小リサイズ高さを取得する。
     * （自画像＋コンテンツ）の高さが自画像の高さを超えないように検査。
     *
     * @return 上方向への最小リサイズ高さ
     */
    double getMinResizeUpHeight();

    /**
     * 右方向への最小リサイズ幅を取得する。
     * 自画像のサイズより下回らないように検査。
     *
     * @return 右方向への最小リサイズ幅
     */
    double getMinResizeRightWidth();

    /**
     * 下方向への最小リサイズ高さを取得する。
     * 自画像のサイズより下回らないように検査。
     *
     * @return 下方向への最小リサイズ高さ
     */
    double getMinResizeDownHeight();

    /**
     * IDの幅を返す。
     *
     * @return IDの幅
     */
    double getIDWidth();

    /**
     * IDの高さを返す。
     *
     * @return IDの高さ
     */
    double getIDHeight();

    /**
     * ステレオタイプの高さを返す
     *
     * @return double
     */
    double getStereotypesHeight();

    /**
     * ステレオタイプの最大幅を返す
     *
     * @return double
     */
    double getStereotypesWidth();

    /**
     * 名前欄の標準の高さを返す
     *
     * @return double
     */
    double getDefaultLabelHeight();

    /**
     * 表示状況に応じて名前欄のフォントの高さを動的に変更するメソッド
     */
    void updateLabelFontHeight();

    /**
     * 名前欄の高さを返す
     *
     * @return double
     */
    double getLabelHeight();

    /**
     * 名前欄の幅を返す
     *
     * @return double
     */
    double getLabelWidth();

    /**
     * 高さ自動変更に伴うリサイズ
     */
    void resizeWithAutoHeight();

    /**
     * 縦方向中心を固定する幅自動変更に伴うリサイズ
     */
    void resizeWithAutoWidth();

    /**
     * 引数の文字列の高さを返す。
     *
     * @param str String
     * @return double
     */
    double getMultiLineHeight(String str);

    /*
     * 付随しているプレゼンテーションを調整する。
     */
    void adjustAttachedClients(Rectangle2d old, Rectangle2d newRect);

    /**
     * 引数のモデルに接続しているプレゼンテーションを含むコンテナの矩形を返す。
     *
     * @param me UModelElement
     * @return Rectangle2d
     */
    Rectangle2d getTargetRect(UModelElement me);
}
