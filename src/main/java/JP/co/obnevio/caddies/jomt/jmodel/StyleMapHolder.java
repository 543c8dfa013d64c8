package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.Map;

/**
 * スタイル群を持つエンティティが実装すべきインターフェースです。
 */
public interface StyleMapHolder {

    /**
     * スタイル群を保持する Mapを返します。
     * 
     * @return スタイル群を保持する Map
     */
    public Map getStyleMap();

    /**
     * キーでスタイル群を検索した結果を返します。
     * 
     * @param key
     *            スタイル群中のキー
     * @return スタイル群中のキーに相当するエントリーの文字列表現
     */
    public String getStyleMapFromKey(String key);

    /**
     * スタイル群に追加します。
     * 
     * @param key
     *            スタイル群中のキー
     * @param styleStr
     *            スタイル群中のエントリーの文字列表現
     */
    public void addStyleMap(String key, String styleStr);

    /**
     * スタイル群から削除します。
     * 
     * @param key
     *            スタイル群中のキー
     */
    public void removeStyleMap(String key);

    /**
     * スタイル群を空にします。
     */
    public void clearStyleMap();

    /**
     * 指定のキーがサポートされているスタイルキーか否かを返します。
     * 
     * @param key
     *            スタイル群のキー
     * @return サポートされている場合は <code>true</code>
     */
    public boolean isSupportedStyleKey(String key);

    /**
     * データモデルの色スタイルが「自動」であるか否かを返します。
     * 
     * @return 色スタイルが自動であれば true
     */
    public abstract boolean isBindedByUMLNotation();

    /**
     * プロパティ名から適切なスタイルを検索しそこに「自動」が設定されていた場合はそのデフォルト値<br>
     * を、そうでなければそのままの値を返します。
     * 
     * @param key
     *            スタイル群のキー
     * @return 適切なスタイルの値
     */
    public String getValueStringWithAuto(String key);

    /**
     * プロジェクトを返します。
     * 
     * @return プロジェクト
     */
    public UModel getProject();

    /**
     * 指定のダイアグラムが要素のデフォルト色を参照する様な色のプロパティ名を返します。
     * 
     * @param key
     *            プロパティ名
     * @return 指定のダイアグラムが要素のデフォルト色を参照する様な色のプロパティ名
     */
    public String getStyleKeyForDiagram(String key);

    /**
     * 指定のダイアグラムが要素の色のプロパティ名を返します。
     * 
     * @param key
     *            プロパティ名
     * @return 指定のダイアグラムが要素の色のプロパティ名
     */
    public String getStyleKeyForProject(String key);

    /**
     * 指定された色のプロパティ名からダイアグラムのデフォルト色を取得します。
     * 
     * @param key
     *            色のプロパティ名
     */
    public String getDefaultStyleFromDiagram(String key);

    /**
     * 指定された色のプロパティ名とプロジェクトから、要素のデフォルト色を取得します。
     * 
     * @param project
     *            プロジェクト
     * @param key
     *            色のプロパティ名
     * @return 要素のデフォルト色
     */
    public String getDefaultStyleFromProject(UModel project, String key);

    /**
     * Returns the system default value of the style for the given property name.
     */
    public String getDefaultStyleFromSystem(String key);

    /**
     * Map を設定します。
     * 
     * @param map
     *            設定するスタイル群
     */
    public void setStyles(Map map);

}
