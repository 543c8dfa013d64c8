/*
 * Stand-in for the collaboration server, which cannot be had: a small SOAP server that answers the
 * calls of the client's ClientService (enterprise.service) at /axis/services/ClientService?sid=N.
 * Apache Axis reads the requests and writes the answers; a fault names the client's exception in
 * its fault code. Users and their projects come from a plain file, read again at each log in, one
 * user a line: "name password project1,project2 [readonly]" ("*" for any project; a readonly user
 * may not lock). Sessions and locks are kept in memory.
 *
 * Start: java -cp target/classes:$(cat target/cp.txt) [-Dhost=127.0.0.1] [-Dport=8088]
 *        JP.co.obnevio.caddies.jomt.enterprise.server.CollaborationServer users.txt
 */
package JP.co.obnevio.caddies.jomt.enterprise.server;

import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CollaborationServer {

    private static final String NS = "urn:ClientService";

    private static final String DEPLOYMENT = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
            + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java' xmlns:ns='" + NS + "'>"
            + "<service name='ClientService' provider='java:RPC'>"
            + "<namespace>" + NS + "</namespace>"
            + "<parameter name='className' value='" + Service.class.getName() + "'/>"
            + "<parameter name='allowedMethods' value='*'/>"
            + "<beanMapping qname='ns:ModelInfo' languageSpecificType='java:" + ModelInfo.class.getName() + "'/>"
            + "<arrayMapping qname='ns:ArrayOfModelInfo' languageSpecificType='java:"
            + ModelInfo.class.getName() + "[]' innerType='ns:ModelInfo'/>"
            + "</service></deployment>";

    private final File usersFile;

    private final HttpServer http;

    private final AxisServer engine = new AxisServer(new XMLStringProvider(DEPLOYMENT));

    private final AtomicLong nextSession = new AtomicLong(1000);

    /** session id to user name */
    private final Map<Long, String> sessions = new HashMap<Long, String>();

    /** model id to the user who locks it */
    private final Map<String, String> locks = new LinkedHashMap<String, String>();

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: [-Dhost=127.0.0.1] [-Dport=8088] CollaborationServer users-file");
            System.exit(2);
        }
        String host = System.getProperty("host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("port", "8088"));
        start(new File(args[0]), host, port);
        System.out.println("Collaboration server on http://" + host + ":" + port + "/axis/services/ClientService");
    }

    public static CollaborationServer start(File usersFile, String host, int port) throws IOException {
        return new CollaborationServer(usersFile, host, port);
    }

    private CollaborationServer(File usersFile, String host, int port) throws IOException {
        this.usersFile = usersFile;
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/axis/services/ClientService", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Message answer;
        int status = 200;
        try {
            MessageContext context = new MessageContext(engine);
            context.setRequestMessage(new Message(exchange.getRequestBody(), false,
                    exchange.getRequestHeaders().getFirst("Content-Type"), null));
            context.setTargetService("ClientService");
            String query = exchange.getRequestURI().getQuery();
            context.setProperty("sid", query != null && query.startsWith("sid=") ? query.substring(4) : "-1");
            context.setProperty("server", this);
            engine.invoke(context);
            answer = context.getResponseMessage();
        } catch (Exception e) {
            answer = new Message(AxisFault.makeFault(e));
            status = 500;
        }
        byte[] bytes = answer.getSOAPPartAsBytes();
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static AxisFault fault(String exception, String reason) {
        return new AxisFault(new QName(NS, exception), reason, null, null);
    }

    /** The users file: name to {password, projects, rights}. */
    private Map<String, String[]> readUsers() throws AxisFault {
        Map<String, String[]> users = new HashMap<String, String[]>();
        try {
            for (String line : Files.readAllLines(usersFile.toPath())) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 3 && !fields[0].startsWith("#")) {
                    users.put(fields[0], new String[] { fields[1], fields[2], fields.length > 3 ? fields[3] : "" });
                }
            }
        } catch (IOException e) {
            throw fault("DBException", "users " + e.getMessage());
        }
        return users;
    }

    private static long sessionId() {
    return Long.parseLong((String) MessageContext.getCurrentContext().getProperty("sid"));
    }

    /** The user of this call's session, or the fault the client reads as NO_SESSION. */
    private String user() throws AxisFault {
        String user = sessions.get(sessionId());
        if (user == null) {
            throw new AxisFault(new QName(NS, "NoSession"), "session NO_SESSION", null, null);
        }
        return user;
    }

    public long login(String user, String password, String project, String client, String locale)
            throws AxisFault {
        Runtime runtime = Runtime.getRuntime();
        if (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() < 1024 * 1024) {
            throw fault("NeedReBootException", "memory OUT_OF_MEMORY");
        }
        String[] account = readUsers().get(user);
        if (account == null) {
            throw fault("NoAccountException", "account " + user);
        }
        if (!account[0].equals(password)) {
            throw fault("IllegalAccountException", "password " + user);
        }
        if (!account[1].equals("*") && !("," + account[1] + ",").contains("," + project + ",")) {
            throw fault("NoProjectException", "project " + project);
        }
        long session = nextSession.incrementAndGet();
        synchronized (this) {
            sessions.put(session, user);
        }
        return session;
    }

    public void logout() throws AxisFault {
        synchronized (this) {
            if (sessions.remove(sessionId()) == null) {
                throw fault("IllegalSessionException", "session NO_SESSION");
            }
        }
    }

    public boolean repealLogin(String userId) throws AxisFault {
        if (!readUsers().containsKey(userId)) {
            throw fault("NoAccountException", "account " + userId);
        }
        synchronized (this) {
            return sessions.values().removeIf(userId::equals);
        }
    }

    public ModelInfo[] getAllLockedModel(String userId) throws AxisFault {
        user();
        List<ModelInfo> models = new ArrayList<ModelInfo>();
        synchronized (this) {
            for (Map.Entry<String, String> lock : locks.entrySet()) {
                if (lock.getValue().equals(userId)) {
                    ModelInfo info = new ModelInfo();
                    info.setId(lock.getKey());
                    info.setName(lock.getKey());
                    models.add(info);
                }
            }
        }
        return models.toArray(new ModelInfo[models.size()]);
    }

    /**
     * Locks (lock type 0 or more) or releases (-1) each model, all or none: a model that
     * another user locks (unless forced) gives HadBeenLocked "holder id1 id2 ", one that this
     * user doesn't lock gives NoSuchLock on release.
     */
    public void changeModelLockAll(boolean force, String[] modelIds, int[] lockTypes) throws AxisFault {
        String user = user();
        synchronized (this) {
            String holder = null;
            StringBuilder taken = new StringBuilder();
            StringBuilder missing = new StringBuilder();
            for (int i = 0; i < modelIds.length; i++) {
                String owner = locks.get(modelIds[i]);
                if (lockTypes[i] < 0 && !user.equals(owner)) {
                    missing.append(modelIds[i]).append(' ');
                } else if (lockTypes[i] >= 0 && owner != null && !owner.equals(user) && !force) {
                    holder = owner;
                    taken.append(modelIds[i]).append(' ');
                }
            }
            if (holder != null) {
                throw fault("HadBeenLockedException", holder + " " + taken);
            }
            if (missing.length() > 0) {
                throw fault("NoSuchLockException", "unlocked " + missing);
            }
            boolean locking = false;
            for (int type : lockTypes) {
                locking |= type >= 0;
            }
            if (locking && "readonly".equals(readUsers().get(user)[2])) {
                throw fault("NoEnoughPermissionException", "readonly " + String.join(" ", modelIds) + " ");
            }
            for (int i = 0; i < modelIds.length; i++) {
                if (lockTypes[i] < 0) {
                    locks.remove(modelIds[i]);
                } else {
                    locks.put(modelIds[i], user);
                }
            }
        }
    }

    /**
     * The service the client calls, handing each call to the server that received it. It holds
     * no lambda or string joining, so that Axis can read its parameter names from the class file.
     */
    public static class Service {

        private static CollaborationServer server() {
            return (CollaborationServer) MessageContext.getCurrentContext().getProperty("server");
        }

        public long login(String user, String password, String project, String client, String locale)
                throws AxisFault {
            return server().login(user, password, project, client, locale);
        }

        public void logout() throws AxisFault {
            server().logout();
        }

        public void adminLogout() throws AxisFault {
            server().logout();
        }

        public boolean repealLogin(String userId) throws AxisFault {
            return server().repealLogin(userId);
        }

        public boolean checkServerDirectoryAndFile(String directory) {
            return new File(directory).isDirectory();
        }

        public ModelInfo[] getAllLockedModel(String userId) throws AxisFault {
            return server().getAllLockedModel(userId);
        }

        public void changeModelLockAll(boolean force, String[] modelIds, int[] lockTypes) throws AxisFault {
            server().changeModelLockAll(force, modelIds, lockTypes);
        }
    }
}
