package com.fenralia.astah.extension.plugin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A tiny plug-in jar, made here, in the plug-in folder adds a menu action that runs. */
class PluginLoaderTest {

    /**
     * Static, because the loader makes its own Hello from the class name in the descriptor, and
     * the test can reach only the class.
     */
    static int runs;

    /**
     * Public, static and with the default constructor, so the loader can make it from the name
     * written in the descriptor.
     */
    public static class Hello implements IPluginActionDelegate {
        public Object run(IWindow window) {
            runs++;
            return null;
        }
    }

    @Test
    void pluginJarInTheFolderAddsAMenuActionThatRuns(@TempDir File folder) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "hello.jar")))) {
            jar.putNextEntry(new JarEntry(PluginLoader.DESCRIPTOR));
            // key=value lines in ISO-8859-1; the shared index 0 ties this label and this class to
            // one action.
            jar.write(("plugin.name=Hello\naction.0.label=Say hello\naction.0.class=" + Hello.class.getName() + "\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        JMenuBar bar = new JMenuBar();
        // Only Help is on the bar, so the Tool menu the loader adds must land at index 0, before
        // Help.
        bar.add(new JMenu("Help"));

        PluginLoader.loadAll(folder, bar, null);

        JMenu tool = bar.getMenu(0);
        assertEquals("Tool", tool.getText());
        JMenuItem hello = null;
        for (int i = 0; i < tool.getItemCount(); i++) {
            // Keeps the last item labelled Say hello; if none is found, doClick below throws
            // NullPointerException and the test fails.
            hello = "Say hello".equals(tool.getItem(i).getText()) ? tool.getItem(i) : hello;
        }
        hello.doClick();
        assertEquals(1, runs);
    }
}
