/*
 * Reads key-value settings from a user properties file and falls back to a bundled ResourceBundle
 * for any key the file does not supply. Subclasses assign defaultResourceBundle and fileName, then
 * call load. Every getDefault* accessor and both tokenize variants go through getDefaultValue, so
 * a value from the file wins over the bundle's. Stereotype and tag names are read as comma lists,
 * and the ByType methods keep only the names whose own target list contains the requested type.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

public abstract class JudeCustomProperty extends GolfProperties {

    private static final long serialVersionUID = 2714495263547157439L;

    /**
     * 既に読み込んだかどうか<br>
     */
    public boolean hasLoaded = false;

    /**
     * ファイル名<br>
     */
    protected String fileName = null;

    /**
     * デフォルトリソースファイル<br>
     */
    protected ResourceBundle defaultResourceBundle;

    /**
     * <p>
     * プロパティファイルを読み込む
     * </p>
     * 
     * @param _FileName プロパティファイル名
     */
    public void load(String _FileName) {
        // Any failure, such as a missing file, is swallowed and leaves hasLoaded false; lookups
        // then come from defaultResourceBundle alone.
        try {

            FileInputStream in = null;

            in = new FileInputStream(_FileName);

            load(in);
            in.close();

            // Set only after the stream was read and closed without an exception.
            hasLoaded = true;

        }
        catch (Exception e) {
            // 読み込めない場合はデフォルトリソースの値を使う
        }
    }

    /**
     * リソースファイルの場所を返す<BR>
     * <BR>
     * 
     * @return String
     */
    protected String getLocation() {
        // Slash-separated relative path that a subclass appends a file name to; FileInputStream
        // resolves such a relative path against the working directory.
        return "JP/co/obnevio/caddies/jomt/resource";
    }

    /**
     * defaultのリソースファイルから標準の値を取得する<br>
     * 
     * @param _String 指定キー
     * @return String 指定キーに対する値
     */
    public String getDefaultString(String _String) {
        return getDefaultValue(_String);
    }

    /**
     * defaultのリソースファイルから標準の値を取得する<br>
     * 
     * @param _String 指定キー
     * @return int 指定キーに対する値
     */
    public int getDefaultInt(String _String) {
        return parseInt(getDefaultValue(_String));
    }

    /**
     * defaultのリソースファイルから標準の値を取得する<br>
     * 
     * @param _String 指定キー
     * @return boolean 指定キーに対する値
     */
    public boolean getDefaultBoolean(String _String) {
        return toBoolean(getDefaultValue(_String));
    }

    /**
     * defaultのリソースファイルまたはユーザカスタマイズリソースファイルから値を取得する<br>
     * (ユーザカスタマイズのファイルでの指定が優先されます。)<br>
     * 
     * @param _String 指定キー
     * @return String 指定キーに対する値
     */
    public String getDefaultValue(String _String) {
        String _value = null;
        String _result = null;
        // A non-null value from the loaded file takes priority; otherwise the key is read from
        // defaultResourceBundle, which subclasses must have assigned, and ResourceBundle.getString
        // throws MissingResourceException when the bundle lacks the key as well.
        _value = getString(_String);
        if (_value != null) {
            _result = _value;
        }
        else {
            _result = defaultResourceBundle.getString(_String);
        }
        return _result;
    }

    /**
     * ステレオタイプ[stereotypes]<br>
     */
    public String[] getStereotypes() {
        return tokenize("stereotypes", ",");
    }

    /**
     * 特定のターゲットに適用可能なステレオタイプ[stereotypes]<br>
     * 
     * @param _type 種別
     * @return ステレオタイプ名
     */
    public String[] getStereotypesByType(String _type) {
        List _result = new ArrayList();
        String[] _stereotypeList = getStereotypes();
        for (int i = 0; i < _stereotypeList.length; i++) {
            // Each name's allowed targets live under stereotype.<name>.target; e.g.
            // stereotypes=a,b with stereotype.a.target=Class,Interface and
            // stereotype.b.target=Package gives [a] for type Class, matched by exact,
            // case-sensitive List.contains.
            List _type_l = Arrays.asList(tokenize("stereotype." + _stereotypeList[i] + ".target", ","));
            if (_type_l.contains(_type)) {
                _result.add(_stereotypeList[i]);
            }
        }
        return (String[]) _result.toArray(new String[_result.size()]);
    }

    /**
     * タグ付き値[tags]
     * 
     * @return タグ付き値名
     */
    public String[] getTaggedValues() {
        return tokenize("tags", ",");
    }

    /**
     * 特定のターゲットに適用可能なタグ付き値[tags]
     * 
     * @param _type 種別
     * @return タグ付き値名
     */
    public String[] getTaggedValuesByType(String _type) {
        List _result = new ArrayList();
        String[] _tagList = getTaggedValues();
        for (int i = 0; i < _tagList.length; i++) {
            // Same filtering as for stereotypes, using the tag.<name>.target key of each listed
            // tag.
            List _type_l = Arrays.asList(tokenize("tag." + _tagList[i] + ".target", ","));
            if (_type_l.contains(_type)) {
                _result.add(_tagList[i]);
            }
        }
        return (String[]) _result.toArray(new String[_result.size()]);
    }

    /**
     * プロパティの値を区切り文字を指定せずにトークン化するメソッド
     * 
     * @param _String プロパティ
     * @return 文字列配列
     */
    public String[] tokenize(String _String) {
        String _source = getDefaultString(_String);
        String[] _result = new String[0];
        // An empty array, not null, comes back when the lookup yields no value.
        if (_source != null) {
            _result = CollectionUtil.tokenize(_source);
        }
        return _result;
    }

    /**
     * 指定した区切り文字でプロパティの値をトークン化するメソッド
     * 
     * @param _String プロパティ
     * @param _Delimiter 区切り文字
     * @return 文字列配列
     */
    public String[] tokenize(String _String, String _Delimiter) {
        String _source = getDefaultString(_String);
        String[] _result = new String[0];
        if (_source != null) {
            _result = CollectionUtil.tokenize(_source, _Delimiter);
        }
        return _result;
    }
}
