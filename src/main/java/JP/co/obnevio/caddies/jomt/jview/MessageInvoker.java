package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * <p>
 * 実際のメッセージボックスを表示させるクラス。
 * </p>
 */
public class MessageInvoker implements Runnable {

    /** リソース名 */
    private String category;

    /** メッセージキー */
    private String messageKey;

    /** メッセージタイプ */
    private int messageType;

    /** 親コンポーネント */
    private Component component;

    /**
     * <p>
     * コンストラクタ。
     * </p>
     * @param comp コンポーネント
     * @param cat カテゴリ
     * @param key メッセージキー
     * @param type メッセージタイプ
     */
    public MessageInvoker(Component comp,String cat,String key,int type){
        // Arguments are stored as given, without checks, and passed unchanged to
        // MessageDialogs.showMessage when run.
        category=cat;
        messageKey=key;
        messageType=type;
        component=comp;
    }

    /*
     * メッセージを表示させるメソッドを呼び出す
     */
    @Override
    public void run(){
        MessageDialogs.showMessage(component,category,
                                       messageKey,messageType);
    }

    /**
     * <p>
     * イベントディスパッチスレッドで後からメッセージボックスを表示させる
     * メソッド。
     * </p>
     * @param comp 親コンポーネント
     * @param cat リソース名
     * @param key メッセージキー
     * @param type メッセージタイプ
     */
    public static void showMessageLater(Component comp,String cat,String key,int type){
        // Returns at once, and the dialog is shown later on the event dispatch thread. Call this
        // from a worker thread.
        SwingUtilities.invokeLater(new MessageInvoker(comp,cat,key,type));
    }
    
    /**
     * メッセージダイアログを表示する。
     * @param comp 親コンポーネント
     * @param cat リソース名
     * @param key メッセージキー
     * @param type メッセージタイプ
     */
    public static void showMessageNow(Component comp,String cat,String key,int type){
        // Shows the dialog on the calling thread, which should be the event dispatch thread when
        // used from Swing code.
        MessageDialogs.showMessage(comp,cat,key,type);
    }
}
