/*
 * Event object that an EntityStore sends to its listeners. It carries either a list of
 * EntityEditUnit values for an ordinary change, with the type left at CHANGE, or a bare type code
 * such as CLEARALL or RELOAD with no edit list. The two doubtful flags are set by the sender and
 * are only stored and read back here.
 */
package JP.co.obnevio.caddies.golf.model;

import java.util.EventObject;

/**
 * EntityStoreに変更があったことを通知するイベント。
 */
public class EntityStoreEvent
    extends EventObject
{
    private static final long serialVersionUID = -8494178262687878072L;

    /**
     * These codes also index typeStr in toString, so a new code needs a matching string there.
     */
    public static final int CHANGE = 0;
    public static final int CLEARALL = 1;
    public static final int RELOAD = 2;
    /** 編集内容の変更種別 */
    protected int editType = CHANGE;
    protected String[] typeStr = new String[]{
        "CHANGE",
        "CLEARALL",
        "RELOAD"
    };
    /** 変更のあったオブジェクトリスト */
    protected EntityEditUnit[] edit;

    /** changedObjectsのエントリの追加が一度だったかもしれない場合true */
    private boolean isEntityEditDoubtful = false;
    /** fireEntityのeditTypeの変更が一度だったかもしれない場合true */
    private boolean isEntityChangeDoubtful = false;

    /**
     * 通常の変更イベント。
     * @param store イベント発生元
     * @param edit 変更情報
     */
    public EntityStoreEvent(EntityStore store, EntityEditUnit[] edit) {
        // editType keeps its default value, CHANGE.
        super(store);
        this.edit = edit;
    }

    /**
     * 変更種別明示のイベント。
     * @param store イベント発生元
     * @param editType 変更種別
     */
    public EntityStoreEvent(EntityStore store, int editType) {
        super(store);
        this.editType = editType;
        // getEntityEditUnit returns null for events built this way, and toString then prints only
        // the type line.
        this.edit = null;
    }

    /**
     * 変更種別を取得する。
     * @return 変更種別
     */
    public int getEditType() {
        return editType;
    }

    /**
     * 変更内容を取得する。
     * @return 変更内容
     */
    public EntityEditUnit[] getEntityEditUnit() {
        return edit;
    }

    /**
     * for Debug
     */
    public String toString() {
        String LS = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();

        sb.append("* ");
        // An editType outside 0 to 2 makes this index throw ArrayIndexOutOfBoundsException.
        sb.append(typeStr[editType]);
        sb.append(" *");
        sb.append(LS);
        if (edit != null) {
            for (int i=0; i<edit.length; i++) {
                sb.append(edit[i].toString());
                sb.append(LS);
            }
        }

        return sb.toString();
    }

    /**
     * edit単位でeditType==CHANGEのとき何回もイベントが発生する場合を通知します。
     */
    public void setEntityEditDoubtful( boolean isEntityEditDoubtful ) {
        this.isEntityEditDoubtful = isEntityEditDoubtful;
    }

    /**
     * edit単位でeditType==CHANGEのとき何回もイベントが発生する場合を通知します。
     */
    public boolean isEntityEditDoubtful() {
        return this.isEntityEditDoubtful;
    }

    /**
     * あるedit単位でeditTypeによるイベントを複数種発生する場合(在りえないがただし書きを付ける)を通知。
     */
    public void setEntityChangeDoubtful( boolean isEntityChangeDoubtful ) {
        this.isEntityChangeDoubtful = isEntityChangeDoubtful;
    }

    /**
     * あるedit単位でeditTypeによるイベントを複数種発生する場合(在りえないがただし書きを付ける)を通知。
     */
    public boolean isEntityChangeDoubtful() {
        return this.isEntityChangeDoubtful;
    }
}
