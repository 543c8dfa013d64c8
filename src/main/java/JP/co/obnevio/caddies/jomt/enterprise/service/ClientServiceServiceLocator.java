package JP.co.obnevio.caddies.jomt.enterprise.service;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Gives the SOAP stub of the collaboration server's ClientService at a given address.
 */
public class ClientServiceServiceLocator extends Service {

    /**
     * Makes a new stub on each call. The stub keeps this address and this service.
     */
    public ClientService getClientService(URL portAddress) throws ServiceException {
        return new ClientServiceSoapBindingStub(portAddress, this);
    }
}
