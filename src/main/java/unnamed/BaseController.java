/*
 * Abstract base for controllers that hands each TypedActionEvent to the CommandDispatcher it
 * fetched when constructed.
 */
package unnamed;

/**
 * 提供用コントローラ
 */
public abstract class BaseController {

    /** 操作プロセス登録 */
    protected CommandDispatcher kernel;

    /**
     * コンストラクタ
     */
    public BaseController() {
        this.kernel = CommandDispatcher.getInstance();
    }

    /**
     * 何もしないmainメソッド
     */
    public static void main(String[] args) {
    }

    /**
     * 操作プロセスを委譲する
     */
    protected void dispatch(TypedActionEvent event) {
        kernel.execute(event);
    }
}
