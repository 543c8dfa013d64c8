package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.filechooser.FileFilter;

/**
 * 拡張子でファイルを絞り込むファイルチューザ用フィルタ。
 * Extensions are given without the leading dot ("jude") and kept lower-cased as the map's keys;
 * directories always pass so that the user can move through them.
 */
public class ExtensionFileFilter extends FileFilter {

    /**
     * LinkedHashMap keeps the extensions in constructor order, which getDescription shows.
     */
    private final Map<String, String> extensions = new LinkedHashMap<>();
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        for (String ext : extensions) {
            // Extensions are lower-cased here and in accept, so matching ignores case; a repeated
            // extension keeps a single entry.
            this.extensions.put(ext.toLowerCase(), description);
        }
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        // A null file is rejected rather than failing.
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // The dot must be neither first nor last: ".jude" and "model." are rejected, while
        // "a.b.jude" matches on "jude".
        return i > 0 && i < name.length() - 1 && extensions.containsKey(name.substring(i + 1).toLowerCase());
    }

    /** The description followed by the extensions, as "Project Files (*.asta, *.jude)". */
    @Override
    public String getDescription() {
        return description.trim() + " (*." + String.join(", *.", extensions.keySet()) + ")";
    }

    public Map<String, String> getExtensionMap() {
        return extensions;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }
}
