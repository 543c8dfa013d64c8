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

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.client.Stub;

/**
 * SOAP (RPC/encoded) client of ClientService. Each call names its operation and passes its
 * arguments; a server fault naming one of the service's exceptions is raised as that exception.
 */
public class ClientServiceSoapBindingStub extends Stub implements ClientService {

    /**
     * Namespace of the operation names and of the ModelInfo type names. It must match the
     * server's.
     */
    private static final String NS = "urn:ClientService";

    /**
     * Checked in this order against the fault text. The first simple name found wins.
     */
    private static final Class[] FAULTS = { NeedReBootException.class, DBException.class,
            NoAccountException.class, IllegalAccountException.class, NoProjectException.class,
            NoEnoughPermissionException.class, IllegalSessionException.class,
            HadBeenLockedException.class, NoSuchLockException.class };

    public ClientServiceSoapBindingStub(URL endpoint, Service service) {
        this.cachedEndpoint = endpoint;
        this.service = service;
    }

    /**
     * Builds a new Call for every operation. The timeout is set only when one was given on the
     * stub.
     */
    private Object invoke(String operation, Object... args) throws RemoteException {
        try {
            Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            if (cachedTimeout != null) {
                call.setTimeout(cachedTimeout);
            }
            // Type mappings are registered on every Call so that ModelInfo and its array can be
            // serialized and deserialized.
            QName model = new QName(NS, "ModelInfo");
            call.registerTypeMapping(ModelInfo.class, model,
                    new BeanSerializerFactory(ModelInfo.class, model),
                    new BeanDeserializerFactory(ModelInfo.class, model));
            QName models = new QName(NS, "ArrayOfModelInfo");
            call.registerTypeMapping(ModelInfo[].class, models,
                    new ArraySerializerFactory(model, null), new ArrayDeserializerFactory(model));
            call.setOperationName(new QName(NS, operation));
            // Headers and attachments set on the stub go with every call.
            setRequestHeaders(call);
            setAttachments(call);
            Object result = call.invoke(args);
            extractAttachments(call);
            return result;
        } catch (AxisFault fault) {
            // A server fault comes back as the matching service exception, or as the fault itself.
            throw toServiceFault(fault);
        } catch (javax.xml.rpc.ServiceException e) {
            // A failure to create the Call is reported as a RemoteException.
            throw new RemoteException("Cannot create call", e);
        }
    }

    /**
     * The server names its exception in the fault code or the fault string.
     */
    private static RemoteException toServiceFault(AxisFault fault) {
        String text = String.valueOf(fault.getFaultCode()) + " " + fault.getFaultString();
        for (Class type : FAULTS) {
            if (text.contains(type.getSimpleName())) {
                try {
                    return (RemoteException) type.getConstructor(String.class)
                            .newInstance(fault.getFaultReason());
                } catch (ReflectiveOperationException e) {
                    break;
                }
            }
        }
        return fault;
    }

    @Override
    public long login(String userName, String password, String projectName, String clientName,
            String locale) throws RemoteException {
        // longValue accepts whatever numeric type the deserializer returns.
        return ((Number) invoke("login", userName, password, projectName, clientName, locale))
                .longValue();
    }

    @Override
    public void logout() throws RemoteException {
        invoke("logout");
    }

    @Override
    public void adminLogout() throws RemoteException {
        invoke("adminLogout");
    }

    @Override
    public boolean repealLogin(String userId) throws RemoteException {
        // Null and any reply that is not true count as false.
        return Boolean.TRUE.equals(invoke("repealLogin", userId));
    }

    @Override
    public boolean checkServerDirectoryAndFile(String directory) throws RemoteException {
        return Boolean.TRUE.equals(invoke("checkServerDirectoryAndFile", directory));
    }

    @Override
    public void changeModelLockAll(boolean force, String[] modelIds, int[] lockTypes)
            throws RemoteException {
        invoke("changeModelLockAll", force, modelIds, lockTypes);
    }

    @Override
    public ModelInfo[] getAllLockedModel(String userId) throws RemoteException {
        Object result = invoke("getAllLockedModel", userId);
        // The array's elements are copied into a ModelInfo[]. A null or non-array reply gives an
        // empty array.
        if (result instanceof Object[]) {
            Object[] items = (Object[]) result;
            ModelInfo[] infos = new ModelInfo[items.length];
            System.arraycopy(items, 0, infos, 0, items.length);
            return infos;
        }
        return new ModelInfo[0];
    }
}
