package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.HadBeenLockedException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.LockInfo;
import JP.co.obnevio.caddies.jomt.enterprise.lock.NoSuchLockException;
import JP.co.obnevio.caddies.jomt.enterprise.model.DBException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.permission.NoEnoughPermissionException;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.user.IllegalAccountException;
import JP.co.obnevio.caddies.jomt.enterprise.user.NoAccountException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.jomt.server.LoginState;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * コラボレーションメニュー：サーバーへのログイン（login）、ログアウト（logout）、プロジェクトビューで選んだ
 * モデルのロック（lock）と解除（release）、この作業マシンのロックの全解除（release_all）。接続先は
 * CollaborationProperties の ws.login.* に覚える。
 */
public class CollaborationCommand extends Command {

    /** The ids of the models this client locks; the status bar marks them. */
    private static final Set<String> LOCKED = new HashSet<String>();

    private String operation = "login";

    /** The ids of the models this client locks, for the project tree's lock marks. */
    public static String[] lockedIds() {
        synchronized (LOCKED) {
            return LOCKED.toArray(new String[0]);
        }
    }

    @Override
    public void setArgumentString(String operation) {
        this.operation = operation;
    }

    @Override
    public void execute() {
        LoginState state = AppState.serverManager;
        if ("login".equals(operation)) {
            if (state.connection != null) {
                MessageView.showDialog("app", "collaboration_logged_in.message");
            } else {
                askLogin();
            }
        } else if (state.connection == null) {
            MessageView.showDialog("app", "collaboration_not_logged_in.message");
        } else if ("logout".equals(operation)) {
            logout();
        } else if ("release_all".equals(operation)) {
            state.connection.releaseAllLocks();
            synchronized (LOCKED) {
                LOCKED.clear();
            }
            showStatus();
        } else {
            changeLock(selectedModels(), "lock".equals(operation));
        }
    }

    private static CollaborationProperties settings() {
        if (AppState.serverConnection == null) {
            AppState.serverConnection = new CollaborationProperties();
        }
        return AppState.serverConnection;
    }

    private static String setting(String key, String otherwise) {
        String value = settings().getString(key);
        return value == null || value.length() == 0 ? otherwise : value;
    }

    private void askLogin() {
        JTextField host = new JTextField(setting("ws.login.host_name", "127.0.0.1"));
        JTextField port = new JTextField(setting("ws.login.port", "8088"));
        JCheckBox ssl = new JCheckBox("", Boolean.parseBoolean(setting("ws.login.ssl", "false")));
        JTextField user = new JTextField(setting("ws.login.user_name", ""));
        JTextField project = new JTextField(setting("ws.login.project_name", ""));
        JPasswordField password = new JPasswordField();
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        Object[] rows = { "Server", host, "Port", port, "SSL", ssl, "User", user, "Project", project,
                "Password", password };
        for (Object row : rows) {
            panel.add(row instanceof String ? new JLabel((String) row) : (java.awt.Component) row);
        }
        int answer = JOptionPane.showConfirmDialog(mainFrame(), panel, "Log in to the collaboration server", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            login(host.getText().trim(), port.getText().trim(), ssl.isSelected(), user.getText().trim(),
                    project.getText().trim(), new String(password.getPassword()));
        } else {
            setEndState(FAIL_END);
        }
    }

    /**
     * Logs in, and on success makes the connection the current one; each refusal of the server
     * gives its own message. Returns whether the user is now logged in.
     */
    public boolean login(String host, String port, boolean ssl, String user, String project, String password) {
        CollaborationProperties settings = settings();
        settings.setString("ws.login.host_name", host);
        settings.setString("ws.login.port", port);
        settings.setString("ws.login.ssl", String.valueOf(ssl));
        settings.setString("ws.login.user_name", user);
        settings.setString("ws.login.project_name", project);
        settings.save();
        ServerConnection connection = new ServerConnection(ServerConnection.buildServiceUrl(ssl, host, port));
        String client = System.getProperty("user.name", "");
        String key = null;
        try {
            long session = connection.login(user, password, project, client, Locale.getDefault().toString());
            if (session == -1 || session == -2) {
                key = "collaboration_login_refused.message";
            }
        } catch (NoAccountException e) {
            key = "collaboration_no_account.message";
        } catch (IllegalAccountException e) {
            key = "collaboration_wrong_password.message";
        } catch (NoProjectException e) {
            key = "collaboration_no_project.message";
        } catch (NoEnoughPermissionException e) {
            key = "collaboration_no_permission.message";
        } catch (DBException e) {
            key = "db_error.message";
        } catch (NeedReBootException e) {
            key = "need_reboot.message";
        } catch (RemoteException | IllegalArgumentException e) {
            key = "fail_to_connect.message";
        }
        if (key != null) {
            MessageView.showOsSpecificMessage("app", key);
            setEndState(FAIL_END);
            return false;
        }
        connection.setUserId(user);
        connection.setClientId(client);
        AppState.serverManager.connected = true;
        AppState.serverManager.setConnection(connection);
        showStatus();
        return true;
    }

    /** Releases this machine's locks when the user agrees, ends the session and shows the logged-out state. */
    private void logout() {
        ServerConnection connection = AppState.serverManager.connection;
        connection.releaseAllLocks();
        if (!connection.logout()) {
            MessageView.showOsSpecificMessage("app", "fail_to_connect.message");
        }
        synchronized (LOCKED) {
            LOCKED.clear();
        }
        connection.setUserId(null);
        connection.setClientId(null);
        AppState.serverManager.connected = false;
        AppState.serverManager.setConnection(null);
        showStatus();
    }

    /** The model elements chosen in the project view, as the server knows them. */
    private static List<ModelInfo> selectedModels() {
        List<ModelInfo> models = new ArrayList<ModelInfo>();
        for (Object each : ProjectViewSelection.instance().getSelectedModelsAndTopicsFromProjectView()) {
            if (each instanceof ModelElementUserObject) {
                each = ((ModelElementUserObject) each).getElement();
            }
            if (each instanceof UModelElement) {
                ModelInfo info = new ModelInfo();
                info.setId(((UModelElement) each).getId());
                info.setName(((UModelElement) each).getNameString());
                models.add(info);
            }
        }
        return models;
    }

    /**
     * Locks or releases the models. A model that another user locks is refused with that user's
     * name; a lost connection gives its message.
     */
    public boolean changeLock(List<ModelInfo> models, boolean lock) {
        if (models.isEmpty()) {
            MessageView.showDialog("app", "collaboration_select_model.message");
            return false;
        }
        LockInfo[] lockInfos = new LockInfo[models.size()];
        for (int i = 0; lock && i < lockInfos.length; i++) {
            lockInfos[i] = new LockInfo(1);
        }
        String key = null;
        String detail = null;
        try {
            AppState.serverManager.connection.changeModelLock(models.toArray(), lockInfos);
        } catch (HadBeenLockedException e) {
            // The reason is the holder's name, then the ids of the models it locks.
            String[] reason = e.getFaultReason().trim().split(" ");
            key = "collaboration_locked_by.message";
            StringBuilder names = new StringBuilder(reason[0] + ":");
            for (ModelInfo model : models) {
                if (java.util.Arrays.asList(reason).subList(1, reason.length).contains(model.getId())) {
                    names.append(' ').append(model.getName());
                }
            }
            detail = names.toString();
        } catch (NoSuchLockException e) {
            key = "collaboration_no_such_lock.message";
        } catch (NoEnoughPermissionException e) {
            key = "no_enough_permission_to_lock.message";
            StringBuilder names = new StringBuilder();
            for (ModelInfo model : models) {
                names.append(names.length() == 0 ? "" : ", ").append(model.getName());
            }
            detail = names.toString();
        } catch (DBException e) {
            key = "db_error.message";
        } catch (NeedReBootException e) {
            key = "need_reboot.message";
        } catch (RemoteException e) {
            key = "fail_to_connect.message";
        }
        if (key != null) {
            if (detail != null) {
                MessageView.showWarning("app", key, detail);
            } else {
                MessageView.showOsSpecificMessage("app", key);
            }
            setEndState(FAIL_END);
            return false;
        }
        synchronized (LOCKED) {
            for (ModelInfo model : models) {
                if (lock) {
                    LOCKED.add(model.getId());
                } else {
                    LOCKED.remove(model.getId());
                }
            }
        }
        showStatus();
        return true;
    }

    /** The status bar names the server and user (a star while models are locked); the trees redraw. */
    private static void showStatus() {
        if (AppState.uiState == null) {
            return;
        }
        ServerConnection connection = AppState.serverManager.connection;
        boolean locked;
        synchronized (LOCKED) {
            locked = !LOCKED.isEmpty();
        }
        AppState.uiState.getServerStatusBar().setConnectionStatus(connection != null,
                setting("ws.login.host_name", ""), connection == null ? "" : connection.getUserId(),
                setting("ws.login.project_name", ""), locked);
        if (mainFrame() != null) {
            mainFrame().repaint();
        }
    }

    private static java.awt.Component mainFrame() {
        return AppState.uiState == null ? null
                : (java.awt.Component) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
    }
}
