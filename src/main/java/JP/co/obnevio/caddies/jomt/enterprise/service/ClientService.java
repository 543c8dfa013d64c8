package JP.co.obnevio.caddies.jomt.enterprise.service;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.HadBeenLockedException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.NoSuchLockException;
import JP.co.obnevio.caddies.jomt.enterprise.model.DBException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.permission.NoEnoughPermissionException;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.session.IllegalSessionException;
import JP.co.obnevio.caddies.jomt.enterprise.user.IllegalAccountException;
import JP.co.obnevio.caddies.jomt.enterprise.user.NoAccountException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The collaboration server's SOAP service as the client calls it.
 */
public interface ClientService extends Remote {

    /**
     * Every listed fault extends AxisFault, which is a RemoteException, so the stub can declare
     * RemoteException alone.
     */
    long login(String userName, String password, String projectName, String clientName, String locale)
            throws NoAccountException, IllegalAccountException, NoProjectException,
            NoEnoughPermissionException, DBException, NeedReBootException, RemoteException;

    void logout() throws NeedReBootException, DBException, IllegalSessionException, RemoteException;

    void adminLogout() throws RemoteException;

    /**
     * The stub returns false for any reply but Boolean.TRUE, including null.
     */
    boolean repealLogin(String userId)
            throws NoAccountException, NeedReBootException, DBException, RemoteException;

    boolean checkServerDirectoryAndFile(String directory) throws RemoteException;

    void changeModelLockAll(boolean force, String[] modelIds, int[] lockTypes)
            throws HadBeenLockedException, NoSuchLockException, DBException,
            NoEnoughPermissionException, NeedReBootException, RemoteException;

    /**
     * The stub returns an empty array, never null, when the reply is not an array.
     */
    ModelInfo[] getAllLockedModel(String userId) throws RemoteException;
}
