/*
 * Holds a map of actions keyed by name and turns configuration keys into arrays of CommandAction
 * objects or into ActionBinder registrations. The map is never assigned here, so a subclass must
 * fill actionMap before getAction, getActionArray, createActions or bindActions run. getActions
 * makes fresh actions from the configured names, while getActionArray and createActions look the
 * names up in the map. Several reads try an optional key.common entry before the plain key, so the
 * shared entries come first.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActionBinder;
import unnamed.CommandAction;

/**
 * 
 * アクションを管理するクラス
 */
public abstract class ActionManager {

    /**
     * アクションマップ
     */
    protected Map actionMap;

    private static final Logger logger = LoggerFactory.getLogger(ActionManager.class);

    /**
     * 指定されたアクション名のアクションを取得します。
     * @param key アクション名
     * @return アクション
     */
    public CommandAction getAction(String key) {
        // Returns null for a name that is not in the map; a value that is not a CommandAction
        // fails the cast.
        return (CommandAction) actionMap.get(key);
    }

    /**
     * アクションの一覧を取得します。
     * @return アクションの一覧を含むマップ
     */
    public Map getActionMap() {
        return actionMap;
    }

    /**
     * コンフィグ情報（プロパティファイル）から指定したキーに展開される
     * アクション群をアクション配列として構築するメソッドです。
     * @param c コンフィグ
     * @param key キー
     * @return アクション配列
     */
    protected CommandAction[] getActions(ConfigReader c, String key) {
        List actionList = new ArrayList();
        // Each name listed under key is itself a key prefix: if key yields [file, edit], the keys
        // read in order are file.common, file, edit.common and edit, all appended to one list.
        String[] command = c.getStringArray(key);
        for (int i = 0; i < command.length; i++) {
            actionList = collectActions(c, command[i], actionList);
        }
        CommandAction[] array = new CommandAction[actionList.size()];
        return (CommandAction[]) actionList.toArray(array);
    }

    private List collectActions(ConfigReader c, String key, List actionList) {
        List result = addActions(c, key + ".common", actionList);
        return addActions(c, key, result);
    }

    private List addActions(ConfigReader c, String key, List actionList) {
        String[] command = c.getStringArray(key);
        for (int i = 0; i < command.length; i++) {
            // Each name gets a new CommandAction that is not put into actionMap, so repeated names
            // give separate instances.
            actionList.add(new CommandAction(command[i]));
        }
        return actionList;
    }

    /**
     * コンフィグ情報（プロパティファイル）から、指定したキーに展開される
     * アクション群をアクション配列として構築するメソッドです。
     * アクション配列はこのクラスに登録されているアクションに含まれる
     * もののみから構築されます。
     * @param c コンフィグ
     * @param key キー
     * @return アクション配列
     */
    protected CommandAction[] getActionArray(ConfigReader c, String key) {
        List actionList = new ArrayList();
        // Unlike getActions, names are read straight from key.common and key with no second level
        // of expansion, common names first.
        actionList = collectActionsFrom(c, key + ".common", actionList);
        actionList = collectActionsFrom(c, key, actionList);
        CommandAction[] array = new CommandAction[actionList.size()];
        return (CommandAction[]) actionList.toArray(array);
    }

    private List collectActionsFrom(ConfigReader c, String key, List actionList) {
        String[] command = c.getStringArray(key);
        for (int i = 0; i < command.length; i++) {
            CommandAction action = getAction(command[i]);
            // Names missing from the map are dropped with a debug log, so the result can be
            // shorter than the configured list.
            if (action != null) {
                actionList.add(action);
            } else {
                logger.debug("action = null, action = {}", command[i]);
            }
        }
        return actionList;
    }

    /**
     * アクションキーから、アクションを取得するメソッドです。
     * @param command コマンド
     * @return アクション
     */
    private Action[] createActions(String[] command) {
        // Unlike collectActionsFrom, an unknown name leaves a null in place, so index i always
        // matches command[i].
        Action[] action = new Action[command.length];
        for (int i = 0; i < action.length; i++) {
            action[i] = getAction(command[i]);
            if (action[i] == null) {
                logger.debug("action[{}] = null, action = {}", Integer.valueOf(i), command[i]);
            }
        }
        return action;
    }

    /**
     * 渡されたアクション群の活性/非活性状態を設定します。
     * @param actions アクション群
     * @param enabled 有効かどうか。
     */
    protected void setActionsEnabled(CommandAction[] actions, boolean enabled) {
        for (int i = 0; i < actions.length; i++) {
            // Null entries are skipped instead of stopping the loop.
            if (actions[i] != null) {
                actions[i].setEnabled(enabled);
            }
        }
    }

    /**
     * アクションをバインディングします。指定されたキーに展開される各キーについて、
     * プロパティ、アクション群、同期をとるかどうかがプロパティファイルから読み込まれ、
     * バインダーに登録されます。
     * @param c コンフィグ情報
     * @param obj アクション処理を通知するオブジェクト
     * @param binder バインダー
     * @param key キー
     * @return バインダー
     */
    protected ActionBinder bindActions(
        ConfigReader c,
        Object obj,
        ActionBinder binder,
        String key) {
        String[] keyArray = c.getStringArray(key);
        for (int i = 0; i < keyArray.length; i++) {
            // For each name k under key, reads k.property, the action names from k.actions.common
            // plus k.actions, and k.is_sync; e.g. k = save reads save.property,
            // save.actions.common, save.actions and save.is_sync.
            String propertyKey = c.getString(keyArray[i] + ".property");
            String[] actionKeyArray = splitKeys(c, keyArray[i] + ".actions");
            String isSyncStr = c.getString(keyArray[i] + ".is_sync");
            Action[] action = createActions(actionKeyArray);
            // Only a case-insensitive "true" binds in sync mode; any other text binds
            // unsynchronized.
            if (isSyncStr.equalsIgnoreCase("true")) {
                binder.addBindings(obj, propertyKey, action, true);
            } else {
                binder.addBindings(obj, propertyKey, action, false);
            }
        }
        return binder;
    }

    /**
     * 渡されたキーに属するプロパティファイルからアクションキーを取得するメソッドです。
     * <em>key</em>.common というキーで取得を試みた後、渡されたキーでも試みられ、
     * アクションキーの配列が返されます。
     * @param c コンフィグ
     * @param key キー
     * @return アクションキー配列
     */
    protected String[] splitKeys(ConfigReader c, String key) {
        // The common value comes first and the plain value is appended after a space, e.g. "x y"
        // from key.common and "z" from key give "x y z"; with no common value the string starts
        // with a space.
        String result = "";
        String command = c.getString(key + ".common");
        if (command != null) {
            result += command;
        }
        command = c.getString(key);
        if (command != null) {
            result += " " + command;
        }
        return CollectionUtil.splitWhitespace(result);
    }

}
