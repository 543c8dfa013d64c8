/*
 * Gives administrator operations a SOAP client for the ClientService web service. getService
 * builds the stub lazily from the base URL plus a "sid" query parameter, and caches it.
 * setSessionId discards the cached stub, so the next call rebuilds it with the new id. The public
 * methods forward through getService. logoutAdmin also resets the session to -1 once a logout
 * succeeds.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.model.DBException;
import JP.co.obnevio.caddies.jomt.enterprise.service.ClientService;
import JP.co.obnevio.caddies.jomt.enterprise.service.ClientServiceServiceLocator;
import JP.co.obnevio.caddies.jomt.enterprise.user.NoAccountException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

public class AdminServerConnection {
    /** コネクション先URL */
    private String baseUrl;

    /**
     * Cached SOAP stub. It is null until getService first builds it and again after setSessionId.
     * All access goes through the synchronized getService and setSessionId.
     */
    private ClientService service;

    /** セッションID */
    private long sessionId;

    private static final Logger logger = LoggerFactory.getLogger(AdminServerConnection.class);
    private static final PerformanceTimer logWrapper = new PerformanceTimer(logger);

    /**
     * コンストラクタ。
     * 
     * @param baseUrl
     *            Skeltonから生成されたsoap:addressの値
     */
    public AdminServerConnection(String baseUrl) {
        this.baseUrl = baseUrl;
        this.service = null;
        // A session id of -1 marks "no session". The first stub is therefore built with "sid=-1".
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
                // Both a locator failure and a malformed endpoint reach the caller as
                // RemoteException. Once built, the stub gets a one-hour call timeout (60*60*1000
                // ms).
                service = locator.getClientService(new URL(endpoint));
                ((Stub) service).setTimeout(60 * 60 * 1000);
            } catch (ServiceException se) {
                throw new RemoteException("Cannot get service stub", se);
            } catch (MalformedURLException me) {
                throw new RemoteException("Cannot get service stub", me);
            }
        }
        ((Stub) service).clearAttachments();
        // Attachments are cleared on every call, including for a cached stub, so each request
        // starts without the previous call's attachments.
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
        // Setting the id alone would not reach the server, because the cached stub still holds the
        // old URL. Nulling it makes getService rebuild the endpoint with the new sid.
        service = null;
    }

    /**
    * サーバ上のディレクトリとファイルを確認します。
    * 
    * @param directory
    *            ユーザの入力文字列
    * @return サーバの判定結果
    * @exception RemoteException
    *                システムエラーが発生した<br>
    */
    public boolean checkServerDirectory(String directory)
            throws RemoteException {
        // Forwards the user's input unchanged. The server decides the result.
        return getService().checkServerDirectoryAndFile(directory);
    }

    /**
     * サーバーのIAdminClientService.adminLogoutを実行する。
     * 
     * @return 成功時にtrueを返す false : 失敗した場合
     */
    public boolean logoutAdmin() {
        // Tries the administrator logout first. If that throws, it falls back to an ordinary
        // logout. False is returned only when both calls fail, and the session id is reset only
        // after a call succeeds.
        try {
            getService().adminLogout();
            setSessionId(-1);
        } catch (RemoteException ex) {
            try {
                // 管理者モードでなくてもログアウトを行う
                getService().logout();
                setSessionId(-1);
            } catch (RemoteException ex2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定されたユーザのログインを取り消すようサーバに要求します。
     * 
     * @throws RemoteException
     * @throws DBException
     * @throws NeedReBootException
     * @throws NoAccountException
     */
    public boolean repealLogin(String userId) throws NoAccountException, NeedReBootException, DBException, RemoteException {
        // Forwards the server's boolean result and lets its checked exceptions propagate.
        return getService().repealLogin(userId);
    }
}
