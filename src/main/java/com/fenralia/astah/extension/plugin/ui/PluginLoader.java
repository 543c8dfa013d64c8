package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.jude.api.imp.view.ViewManagerImpl;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentWrapper;

/**
 * Loads the plug-ins once the main window shows (SwingManagementViewPeer wakes it through
 * PluginUIManager). A plug-in is a jar in the user's plug-in folder, or a folder on the class path,
 * holding a descriptor "jude-plugin.properties":
 * <pre>
 * plugin.name=Hello
 * action.0.label=Say hello        (an IPluginActionDelegate, added to the menu "action.0.menu",
 * action.0.class=hello.HelloAction  else to Tool)
 * view.0.class=hello.HelloTab     (an IPluginTabView, shown as a tab of the extra view)
 * </pre>
 */
public class PluginLoader implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(PluginLoader.class);

    public static final String DESCRIPTOR = "jude-plugin.properties";

    /** The tabs of the plug-ins' views, in the bottom half of the main window. */
    private static JTabbedPane tabs;

    /** Starts the thread that waits for the main window, then loads the plug-ins. */
    public static void start() {
        Thread thread = new Thread(new PluginLoader(), "plugin-loader");
        // A daemon thread, so a loader still waiting for the main window does not keep the
        // application running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        PluginUIManager monitor = PluginUIManager.getInstance();
        // wait needs the monitor's lock. The thread sleeps here until the main window is shown and
        // the monitor is notified.
        synchronized (monitor) {
            try {
                monitor.wait();
            } catch (InterruptedException e) {
                // Interrupted while waiting: no plug-ins are loaded.
                return;
            }
        }
        // Menus and tabs are Swing components, so loading runs on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = ViewManagerImpl.getInstance().getMainFrame();
                loadAll(getPluginFolder(), frame.getJMenuBar(), frame);
            }
        });
    }

    /** The user's plug-in folder: "plugins" in the folder of the user's settings. */
    public static File getPluginFolder() {
        return new File(MessageBundles.getUserConfigPath(), "plugins");
    }

    /**
     * Loads the plug-ins on the class path and those of the jars in the folder, on the event
     * thread; a plug-in that fails is logged and left out.
     */
    public static void loadAll(File folder, JMenuBar bar, Window parent) {
        try {
            // Class-path plug-ins load first. One failure ends this pass, but the jars in the
            // folder still load.
            for (Enumeration e = PluginLoader.class.getClassLoader().getResources(DESCRIPTOR); e.hasMoreElements();) {
                load((URL) e.nextElement(), PluginLoader.class.getClassLoader(), bar, parent);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
        // null when the folder is missing or unreadable; only class-path plug-ins are loaded then.
        File[] jars = folder.listFiles();
        if (jars == null) {
            return;
        }
        // Sorted so jars load, and their menu items appear, in file-name order whatever order the
        // listing gives.
        Arrays.sort(jars);
        for (File jar : jars) {
            if (!jar.getName().endsWith(".jar")) {
                continue;
            }
            try {
                // Each jar gets its own loader whose parent is the application's loader, so
                // plug-in classes can see the application API.
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                        PluginLoader.class.getClassLoader());
                // findResource searches only this jar, not the parent, so class-path descriptors
                // are not picked up again for every jar.
                URL descriptor = loader.findResource(DESCRIPTOR);
                if (descriptor == null) {
                    logger.warn("no {} in plug-in {}", DESCRIPTOR, jar);
                    continue;
                }
                load(descriptor, loader, bar, parent);
            } catch (Exception e) {
                logger.error("plug-in " + jar + " can't be loaded.", e);
            }
        }
    }

    private static void load(URL descriptor, ClassLoader loader, JMenuBar bar, Window parent) throws Exception {
        Properties p = new Properties();
        InputStream in = descriptor.openStream();
        try {
            p.load(in);
        } finally {
            in.close();
        }
        logger.info("plug-in {} from {}", p.getProperty("plugin.name"), descriptor);
        // Numbering must run unbroken from 0. The loop stops at the first missing index, so with
        // action.0 and action.2 only action.0 is loaded.
        for (int i = 0; p.getProperty("action." + i + ".class") != null; i++) {
            IPluginActionDelegate action = (IPluginActionDelegate) loader
                    .loadClass(p.getProperty("action." + i + ".class")).getDeclaredConstructor().newInstance();
            addAction(bar, parent, p.getProperty("action." + i + ".menu", "Tool"), p.getProperty("action." + i + ".label"),
                    action);
        }
        for (int i = 0; p.getProperty("view." + i + ".class") != null; i++) {
            IPluginTabView view = (IPluginTabView) loader
                    .loadClass(p.getProperty("view." + i + ".class")).getDeclaredConstructor().newInstance();
            addTabView(view);
        }
        if (p.getProperty("action.0.class") == null && p.getProperty("view.0.class") == null) {
            logger.warn("plug-in {} adds nothing: it has no action.0.class or view.0.class (N counts from 0)",
                    descriptor);
        }
    }

    /** Adds an item that runs the action to the menu of that label, made before Help when missing. */
    private static void addAction(JMenuBar bar, final Window parent, String menuLabel, final String label,
            final IPluginActionDelegate action) {
        JMenu menu = null;
        // With no Help menu, a new menu goes at the end of the bar.
        int help = bar.getMenuCount();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu each = bar.getMenu(i);
            // If several menus share the label, the last one found is used.
            if (each != null && menuLabel.equals(each.getText())) {
                menu = each;
            }
            if (each != null && "Help".equals(each.getText())) {
                help = i;
            }
        }
        if (menu == null) {
            menu = new JMenu(menuLabel);
            // Inserting at Help's index puts the new menu just before Help.
            bar.add(menu, help);
            bar.revalidate();
        }
        JMenuItem item = new JMenuItem(label);
        // Action failures are logged and shown in a dialog instead of reaching the event thread.
        item.addActionListener(e -> {
            try {
                action.run(window(parent));
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
                JOptionPane.showMessageDialog(parent, "The plug-in action failed: " + ex, label,
                        JOptionPane.ERROR_MESSAGE);
            }
        });
        menu.add(item);
    }

    /** The window handed to a plug-in action: the main window, with no parameters. */
    private static IWindow window(final Window parent) {
        // Each click builds a new window, so every run gets its own empty map.
        final Map parameters = new HashMap();
        return new IWindow() {
            public Window getParent() {
                return parent;
            }

            public Map getParameters() {
                return parameters;
            }
        };
    }

    /** Adds the view as a tab of the extra view and shows the extra view. */
    private static void addTabView(IPluginTabView view) {
        if (tabs == null) {
            tabs = new JTabbedPane();
            tabs.setName("pluginTabViews");
            // The tab pane is installed as the extra view only once, with the first view.
            AppState.uiState.getMainView().getDiagramTree().setExtraView(new ComponentWrapper(tabs));
        }
        // The tree model is set up before the component is taken.
        view.initTreeModel();
        Component component = view.getComponent();
        tabs.addTab(view.getTitle(), null, component, view.getDescription());
        ViewManagerImpl.getInstance().getExtraViewManager().showExtraView();
    }
}
