package JP.co.obnevio.caddies.golf.commontable;

import java.util.Map;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 共通テーブルの一行分のデータを、キーごとの値として持つモデル要素です。
 * キー "name" は要素の名前を表します。
 */
public interface CommonDataObject extends UNamespace {

    /**
     * The table model reads and writes cells only through getObject and setObject, using the
     * column's key.
     */
    Object getObject(String key);

    void setObject(String key, Object object);

    String getString(String key);

    void setString(String key, String value);

    int getInt(String key);

    void setInt(String key, int value);

    boolean getBoolean(String key);

    void setBoolean(String key, boolean value);

    /**
     * @return キーと値の組
     */
    Map getValues();
}
