package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.enterprise.lock.HadBeenLockedException;
import JP.co.obnevio.caddies.jomt.enterprise.lock.LockInfo;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.server.CollaborationServer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.jomt.server.LoginState;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Collaboration menu against the stand-in server: log in (refused for an unknown user and a wrong
 * password), lock a model that a second user is then refused, release it, lose the server, log out.
 */
class CollaborationCommandTest {

    @Test
    void logsInLocksReleasesAndLogsOut(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        MessageView.setSuppressed(true);
        AppState.serverManager = LoginState.getInstance();
        File users = dir.resolve("users.txt").toFile();
        Files.write(users.toPath(), "alice secret demo\nbob pass demo\n".getBytes("UTF-8"));
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CollaborationServer server = CollaborationServer.start(users, "127.0.0.1", port);
        String p = String.valueOf(port);
        CollaborationCommand command = new CollaborationCommand();

        assertFalse(command.login("127.0.0.1", p, false, "zed", "demo", "secret"));
        assertFalse(command.login("127.0.0.1", p, false, "alice", "demo", "wrong"));
        assertNull(AppState.serverManager.connection);
        assertTrue(command.login("127.0.0.1", p, false, "alice", "demo", "secret"));
        assertTrue(AppState.serverManager.connected);
        assertEquals("127.0.0.1", AppState.serverConnection.getString("ws.login.host_name"));

        ModelInfo customer = new ModelInfo();
        customer.setId("class-customer");
        customer.setName("Customer");
        List<ModelInfo> models = Collections.singletonList(customer);
        assertTrue(command.changeLock(models, true));

        ServerConnection bob = new ServerConnection(ServerConnection.buildServiceUrl(false, "127.0.0.1", p));
        bob.login("bob", "pass", "demo", "test", "en");
        LockInfo[] lock = { new LockInfo(1) };
        HadBeenLockedException refused = assertThrows(HadBeenLockedException.class,
                () -> bob.changeModelLock(models.toArray(), lock));
        assertTrue(refused.getFaultReason().startsWith("alice class-customer"));

        assertTrue(command.changeLock(models, false));
        bob.changeModelLock(models.toArray(), lock);
        assertFalse(command.changeLock(models, true));

        server.stop();
        assertFalse(command.changeLock(models, false));
        assertNotNull(AppState.serverManager.connection);
        command.setArgumentString("logout");
        command.execute();
        assertNull(AppState.serverManager.connection);
        assertFalse(AppState.serverManager.connected);
    }

    @Test
    void aSavedConnectionKeepsItsPasswordOutOfTheSettingsFileAsTyped(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        MessageBundles.loadResources();
        File folder = new File(MessageBundles.getUserConfigPath());
        folder.mkdirs();
        CollaborationProperties settings = new CollaborationProperties();
        settings.saveConnection("127.0.0.1", "8088", "demo", "alice", "secret", "false", "true", "/models/shop");
        settings.save();
        String written = new String(Files.readAllBytes(new File(folder, "Collaboration.properties").toPath()), "ISO-8859-1");
        assertFalse(written.contains("secret"));
        assertEquals("secret", new CollaborationProperties().getPassword("/models/shop"));
    }
}
