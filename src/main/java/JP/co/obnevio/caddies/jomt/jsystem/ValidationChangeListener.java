/*
 * Listens for entity store changes and runs the model validation command through the
 * CommandDispatcher singleton. It does so only when the AppState.validateOnLoad flag is set and
 * the event carries at least one edit unit.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import unnamed.CommandDispatcher;

/**
 * モデルエレメントの変更を処理するリスナです。<br>
 *
 */
public class ValidationChangeListener implements EntityStoreChangeListener {

    /**
     * コンストラクタです。<br>
     *
     */
    public ValidationChangeListener() {
    }

    /**
     * モデルエレメントが変更された場合のイベントを処理します。<br>
     *
     * 検証メッセージ表示フラグが有効になっていれば、モデル誤り検証を実行します。<br>
     *
     * @param event サービスで処理された変更イベント
     */
    @Override
    public void entityStoreChanged(EntityStoreEvent event) {

        if(!AppState.validateOnLoad) return;

        // A null or zero-length edit-unit array ends the call without validation, and the null
        // test comes first so length is never read on null.
        if ((event.getEntityEditUnit() == null) || (event.getEntityEditUnit().length == 0)) {
            return;
        }

        CommandDispatcher.getInstance().executeWithEndState(ValidationCommands.getModelValidationCommand());
    }
}
