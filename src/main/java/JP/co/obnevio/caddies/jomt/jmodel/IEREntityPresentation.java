package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * ERエンティティPresentationにくっついていなければならないインターフェイス
 * 
 *
 */
public interface IEREntityPresentation extends IClassifierPresentation {

    /**
     * 表示レベル設定（エンティティー、主キー、属性）
     */
    public void setDisplayLevel(final String visibility);

    /**
     * 表示レベルを取得します。
     */
    public String getDisplayLevel();

    /**
     * タイプ/長さを表示するかどうかを設定する。
     */
    public void setTypeAndLengthVisibility(final boolean b);

    /**
     * タイプ/長さを表示するかどうかを返す。
     * 
     * @return 表示する場合true。
     */
    public boolean getTypeAndLengthVisibility();

    /**
     * 外部キーの記号を表示するかどうかを設定する。
     */
    public void setForeignKeySignVisibility(final boolean b);

    /**
     * 外部キーの記号を表示するかどうかを返す。
     * 
     * @return 表示する場合true。
     */
    public boolean getForeignKeySignVisibility();

    /**
     * ヌルオプションを表示するかどうかを設定する。
     */
    public void setNullOptionVisibility(final boolean b);

    /**
     * ヌルオプションを表示するかどうかを返す。
     * 
     * @return 表示する場合true。
     */
    public boolean getNullOptionVisibility();

    /**
     * 交替キーオブションを表示するかどうかを設定する。
     */
    public void setAlternateKeyVisibility(final boolean b);

    /**
     * 交替キーオプションを表示するかどうかを返す。
     * 
     * @return 表示する場合true。
     */
    public boolean getAlternateKeyVisibility();

    /**
     * 逆転可能項目を表示するかどうかを設定する。
     */
    public void setInversionEntryVisibility(final boolean b);

    /**
     * 逆転可能項目を表示するかどうかを返す。
     * 
     * @return 表示する場合true。
     */
    public boolean getInversionEntryVisibility();

    /**
     * このPresentationが依存リレーションかどうかを返す。
     * @return true:依存リレーション / false
     */
    public boolean isDependency();

    /**
     * まずNatationTypeをUF_ER_STYLE_RECTANGLESTYLEに設定し、NatationAttributeを更新する
     */
    public void setRelationshipType();

    /**
     * Height of the entity body below the name.
     */
    public double getBodyHeight();

    /**
     * Top Y of the body.
     */
    public double getBodyLocationY();

    /**
     * Height the name actually takes when drawn.
     */
    public double getActualNameHeight();

    /**
     * エンティティーだけ表示
     * @return boolean Entity の表示状態
     */
    public boolean isEntityLevel();

    /**
     * 主キーまで表示
     * @return boolean Primary Key の表示状態
     */
    public boolean isPrimaryKeyLevel();

    /**
     * 属性まで表示
     * @return boolean Attribute の表示状態
     */
    public boolean isAttributeLevel();

    /**
     * ER attributes shown at the current display level.
     */
    public List getVisibleERAttributes();
}
