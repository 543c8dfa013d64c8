package unnamed;

import JP.co.obnevio.caddies.jomt.Jude;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class EditionResolver {

    public static void applyEditionProperty() {
        String edition = readEdition();
        System.setProperty("astah.edition", edition);
    }

    private static String readEdition() {
        // When running from classes rather than a jar, the location is not a .jar path and the
        // edition is "dev".
        String resourcePath = Jude.class.getProtectionDomain().getCodeSource().getLocation().getFile();
        if (!isJarFile(resourcePath)) {
            return "dev";
        }
        String absolutePath = null;
        try {
            // The URL path is decoded so escaped characters such as %20 in the jar location become
            // a usable file path.
            absolutePath = URLDecoder.decode(resourcePath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure null is returned, and System.setProperty throws on a null value.
            return null;
        }
        JarFile jar = null;
        try {
            jar = new JarFile(absolutePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Manifest manifest = null;
        try {
            manifest = jar.getManifest();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Attributes attributes = manifest.getMainAttributes();
        String edition = attributes.getValue("Edition");
        // A missing or empty Edition attribute falls back to "dev".
        if (edition == null || edition.isEmpty()) {
            return "dev";
        }
        return edition;
    }

    private static boolean isJarFile(String resourcePath) {
        return (resourcePath != null)
                && resourcePath.toLowerCase().endsWith(".jar");
    }
}
