/*
 * Keeps a client-side SOAP connection to ClientService for a base URL. As with the administrator
 * connection, getService caches a stub whose URL carries the session id. login stores the returned
 * id, and logout resets it to -1, each time forcing the stub to be rebuilt. changeModelLock turns
 * model and LockInfo arrays into parallel id and type arrays for a single server call.
 * releaseAllLocks asks the user, then goes through handleLockError, which turns each server fault
 * into a message. On a NO_SESSION fault, handleLockError also clears the shared connection state
 * in AppState.serverManager.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.HadBeenLockedException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.LockInfo;
import JP.co.obnevio.caddies.jomt.enterprise.lock.NoSuchLockException;
import JP.co.obnevio.caddies.jomt.enterprise.model.DBException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.permission.NoEnoughPermissionException;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.service.ClientService;
import JP.co.obnevio.caddies.jomt.enterprise.service.ClientServiceServiceLocator;
import JP.co.obnevio.caddies.jomt.enterprise.session.IllegalSessionException;
import JP.co.obnevio.caddies.jomt.enterprise.user.IllegalAccountException;
import JP.co.obnevio.caddies.jomt.enterprise.user.NoAccountException;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

/**
 * サーバーとのコネクション
 */
public class ServerConnection {
	/** コネクション先URL */
	private String baseUrl;

	/**
	 * Cached stub. It is rebuilt by getService whenever setSessionId has nulled it.
	 */
	private ClientService service;

	/** セッションID */
	private long sessionId;

	/** ユーザID */
	private String userId;

	/** クライアントID */
	private String clientId;

    private static final Logger logger = LoggerFactory.getLogger(ServerConnection.class);
    private static final PerformanceTimer logWrapper = new PerformanceTimer(logger);

	/**
	 * コンストラクタ。
	 * 
	 * @param baseUrl
	 *            Skeltonから生成されたsoap:addressの値
	 */
	public ServerConnection(String baseUrl) {
		this.baseUrl = baseUrl;
		this.service = null;
		// -1 marks "no session" until login stores a real id.
		this.sessionId = -1;
	}

	/**
	 * リモートアクセスするためのSkeltonクラスを取得する。
	 * 
	 * @return ClientServiceを実装しているSOAP通信用オブジェクトを返す。
	 * @throws RemoteException
	 *             サーバースタブの取得に失敗した
	 */
	protected synchronized ClientService getService() throws RemoteException {
	    
        if (service == null) {
			String endpoint = baseUrl + "?" + "sid" + "="
					+ sessionId;
			try {
				ClientServiceServiceLocator locator = new ClientServiceServiceLocator();
				// Both locator and URL failures are reported as RemoteException. The stub gets a
				// one-hour timeout.
				service = locator.getClientService(new URL(endpoint));
                ((Stub) service).setTimeout(60*60*1000);
			} catch (ServiceException se) {
				throw new RemoteException("Cannot get service stub", se);
			} catch (MalformedURLException me) {
				throw new RemoteException("Cannot get service stub", me);
			}
		}
        ((Stub)service).clearAttachments();
		// Attachments are cleared on every call, whether the stub is new or cached.
		return service;
	}

	/**
	 * セッションIDを設定する。
	 * 
	 * @param sessionId
	 *            セッションID
	 */
	private synchronized void setSessionId(long sessionId) {
		this.sessionId = sessionId;
		// Nulling the stub makes the next getService build a URL with the new sid.
		service = null;
	}

	/**
	 * サーバにログインし、成功した場合はセッションIDを設定します。<br>
	 * 
	 * @param user_name
	 *            ユーザ名
	 * @param password
	 *            パスワード
	 * @param project_name
	 *            プロジェクト名
	 * @param client_name
	 *            クライアント名
	 * @param locale
	 *            ロケール
	 * @return サーバから返された値 (-1, -2 の場合はセッションIDを設定しない)
	 */
    public long login(
            String user_name, 
            String password,
            String project_name, 
            String client_name, 
            String locale) throws
            IllegalArgumentException, 
			NoAccountException, 
			IllegalAccountException,
			NoProjectException, 
			NoEnoughPermissionException, 
			RemoteException,
			DBException, 
			NeedReBootException {
		long result = getService().login(user_name, password, project_name,
				client_name, locale);
        // -1 and -2 are returned to the caller without being stored. Any other value becomes the
        // session id. For example, a result of 12345 makes later calls use "?sid=12345".
        if (result != -1 && result != -2) {
			setSessionId(result);
		}
		return result;
	}

	/**
	 * クライアントをログアウトする。
	 * <p>
	 * 内部でサーバーのIClientServiceのlogoutを実行する
	 * 
	 * @return ログアウト成功時にtrueを返す
	 */
	public boolean logout() {
		// Returns false for reboot, session and remote failures. A DBException shows a message and
		// then still returns true, without resetting the session id.
		try {
			getService().logout();
			setSessionId(-1);
		} catch (NeedReBootException ee) {
			return false;
		} catch (DBException dbe) {
			// The reason's text after its first space is compared with "OUT_OF_MEMORY". For
			// example, "DB OUT_OF_MEMORY" shows the memory message, and any other text after a
			// space shows nothing. A reason with no space shows the general database error.
			String message = dbe.getFaultReason();
			if (message.indexOf(" ") != -1) {
				message = message.substring(message.indexOf(" ") + 1, message
						.length());
				if (message.equals("OUT_OF_MEMORY")) {
					MessageView.showOsSpecificMessage("app",
							"server_out_of_memory_error.message");
				}
			} else {
				MessageView.showOsSpecificMessage("app", "db_error.message");
			}
		} catch (IllegalSessionException e) {
			return false;
		} catch (RemoteException e) {
			return false;
		}
		return true;
	}

	public static String buildServiceUrl(boolean useSsl, String host, String port){
		String protocol = (useSsl) ? "https://" : "http://";
        return protocol + host + ":" + port + "/axis/services/ClientService";
	}
	
	/**
	 * ユーザIDを取得します。
	 * 
	 * @return ユーザID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * ユーザIDを設定します。
	 * 
	 * @param userId
	 *            ユーザID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * クライアントIDを設定します。
	 * 
	 * @param clientId
	 *            クライアントID
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * 指定されたモデルのロックをまとめて変更します。<br>
	 * ロック情報が無いモデルには -1 を指定します。
	 */
	public void changeModelLock(Object[] models, LockInfo[] lockInfos)
			throws HadBeenLockedException, NoSuchLockException, DBException,
			NoEnoughPermissionException, RemoteException, NeedReBootException {
		// Lock types and model ids are parallel arrays indexed like models.
		int[] lock_types = new int[models.length];

		// A null array, or a null entry, gives type -1 for that position.
		if (lockInfos != null) {
			for (int i = 0; i < lockInfos.length; i++) {
				if (lockInfos[i] != null) {
					lock_types[i] = lockInfos[i].getLockType();
				} else {
					lock_types[i] = -1;
				}
			}
		} else {
			for (int i = 0; i < models.length; i++) {
				lock_types[i] = -1;
			}
		}

		String[] model_ids = new String[models.length];
		for (int i = 0; i < models.length; i++) {
			// Entries that are not ModelInfo leave a null id at their index.
			if (models[i] instanceof ModelInfo) {
				model_ids[i] = ((ModelInfo) models[i]).getId();
			}
		}
		// All ids and types go to the server in one call. Its faults propagate to the caller.
		getService().changeModelLockAll(false, model_ids, lock_types);
	}

	/**
	 * 作業マシンで取得済のロックを解除する
	 * 
	 */
	public void releaseAllLocks() {
		ModelInfo[] modelinfos = null;
		try {
			// Any failure while listing this user's locked models ends the method silently.
			modelinfos = getService().getAllLockedModel(getUserId());
		} catch (Exception ex) {
			return;
		}
		if (modelinfos.length > 0) {
			int select = MessageView.showYesNoCancelDialog("app",
					"release_lock.message");
			// Only answer 0 continues. Passing null LockInfos sends type -1 for every locked
			// model.
			if (select != 0)
				return;
			try {
				handleLockError(modelinfos, null);
			} catch (Exception e) {
				return;
			}
		}
		return;
	}

	/**
	 * サーバからロック解除する時、失敗エラーをハンドラするメソッド。
	 */
	private void handleLockError(Object[] models, LockInfo[] lockInfos) {
		try {
			// The call goes through the shared AppState.serverManager connection, not necessarily
			// this instance.
			AppState.serverManager.connection.changeModelLock(models, lockInfos);

		} catch (NoSuchLockException e) {
			MessageView.showOsSpecificMessage("app", "No Such Lock!");
		} catch (HadBeenLockedException e) {
			String message = e.getFaultReason();
			List<String> modelIds = new ArrayList<String>();
			// The first word of the reason is skipped, and the rest is read as space-terminated
			// model ids. For example, "LOCKED a b " yields [a, b]. A final id without a trailing
			// space is not collected.
			message = message.substring(message.indexOf(" ") + 1, message
					.length());
			boolean overSize = false;
			while (message.indexOf(" ") != -1) {
				String modelId = message.substring(0, message.indexOf(" "));
				// The size check comes before the add, so at most 11 ids are collected. With 12
				// ids, 11 are kept and "more..." is appended.
				if (modelIds.size() > 10) {
					overSize = true;
					break;
				}
				modelIds.add(modelId);
				message = message.substring(message.indexOf(" ") + 1, message
						.length());
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < modelIds.size(); i++) {
				String modelId = modelIds.get(i);
				// Each id is mapped to a model name by scanning models, so every entry is expected
				// to be a ModelInfo. Ids with no match are skipped, and no warning appears if no
				// names are found.
				for (int j = 0; j < models.length; j++) {
					if (((ModelInfo) models[j]).getId().equals(modelId)) {
						sb.append(((ModelInfo) models[j]).getName() + "\n");
						break;
					}
				}
			}
			String result = sb.toString();
			if (!result.equals("")) {
				if (overSize)
					result += "more...";
				MessageView.showWarning("app", "package_be_lock_all.message",
						"\n" + result);
			}
		} catch (NeedReBootException ee) {
			// The text after the first space selects the message: OUT_OF_MEMORY, NO_LICENCE, or
			// the general reboot message. A reason with no space gets the general message.
			String e = ee.getFaultReason();
			if (e.indexOf(" ") != -1) {
				e = e.substring(e.indexOf(" ") + 1, e.length());
				if (e.equals("OUT_OF_MEMORY")) {
					MessageView.showDialog("app",
							"server_need_reboot_out_of_memory_error.message");
				} else if (e.equals("NO_LICENCE")) {
					MessageView.showDialog("app", "no_server_license.message");
				} else {
					MessageView.showDialog("app", "need_reboot.message");
				}
			} else {
				MessageView.showDialog("app", "need_reboot.message");
			}
		} catch (DBException e) {
			MessageView.showOsSpecificMessage("app", "db_error.message");
		} catch (NoEnoughPermissionException e) {
			// Same id parsing and 11-id cap as the locked case, reported with a permission
			// message.
			String message = e.getFaultReason();
			List<String> modelIds = new ArrayList<String>();
			message = message.substring(message.indexOf(" ") + 1, message
					.length());
			boolean overSize = false;
			while (message.indexOf(" ") != -1) {
				String modelId = message.substring(0, message.indexOf(" "));
				if (modelIds.size() > 10) {
					overSize = true;
					break;
				}
				modelIds.add(modelId);
				message = message.substring(message.indexOf(" ") + 1, message
						.length());
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < modelIds.size(); i++) {
				String modelId = modelIds.get(i);
				for (int j = 0; j < models.length; j++) {
					if (((ModelInfo) models[j]).getId().equals(modelId)) {
						sb.append(((ModelInfo) models[j]).getName() + "\n");
						break;
					}
				}
			}
			String result = sb.toString();
			if (!result.equals("")) {
				if (overSize)
					result += "more...";
				MessageView.showWarning("app",
						"no_enough_permission_to_lock.message", "\n" + result);
			}
		} catch (RemoteException e) {
			// A message whose text after its first space is exactly "NO_SESSION" means the server
			// session is gone. Any other message only shows a connect failure.
			String message = e.getMessage();
			if (message.indexOf(" ") != -1) {
				message = message.substring(message.indexOf(" ") + 1, message
						.length());
				if (message.equals("NO_SESSION")) {
					MessageView.showOsSpecificMessage("app",
							"cannot_connect.message");
					// Clears client and user ids, shows the status bar as disconnected, and drops
					// the shared connection. The connected flag is set to false.
					AppState.serverManager.connection.setClientId(null);
					AppState.serverManager.connection.setUserId(null);
					AppState.uiState.getServerStatusBar().setConnectionStatus(false, "",
							"", "", false);
					AppState.serverManager.setConnection(null);
					AppState.serverManager.connected = false;
				} else {
					MessageView.showOsSpecificMessage("app",
							"fail_to_connect.message");
				}
			} else {
				MessageView.showOsSpecificMessage("app",
						"fail_to_connect.message");
			}
		}
	}
}
