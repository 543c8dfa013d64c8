/*
 * Wraps a File as a tree node and interns nodes in a static map keyed by the NFC-normalized path,
 * so each path string maps to one shared node. forPath is the cached entry point. getRoots builds
 * drive or file-system roots directly, outside the cache. listFiles turns a directory's sorted
 * entry names into child nodes through forPath, and toString gives the label that compareTo orders
 * by.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

class FileNode implements Comparable {

    /**
     * Shared by every caller; nothing in this class removes entries. Keys are normalized path
     * strings.
     */
    static Map cache = new HashMap();

    /**
     * Two paths that differ only in Unicode composition share one node. A node is created and
     * stored on the first request for a path, and the same instance is returned afterwards.
     */
    static FileNode forPath(String pathname) {
        // パスをすべてNFCで処理する
        String path = JomtUtilities.normalizeToNFC(pathname);
        FileNode node = (FileNode) cache.get(path);
        if (node == null) {
            node = new FileNode(path);
            cache.put(path, node);
        }
        return node;
    }

    /**
     * On Windows, A:\ is added without an existence check, B: is never tried, and C: through Z:
     * are added only when they exist; these nodes bypass the cache. Elsewhere, the sorted File
     * objects from FileSystemView.getRoots are added as they are, not wrapped in nodes.
     */
    static List getRoots() {
        List roots = new ArrayList();
        if (CollectionUtil.isWindows()) {
            DirectoryFile file = new DirectoryFile("A:\\");
            roots.add(new FileNode(file));
            for (char c = 'C'; c <= 'Z'; c++) {
                char[] array = new char[] { c, ':', '\\' };
                String path = new String(array);
                DirectoryFile dirfile = new DirectoryFile(path);
                if (!dirfile.exists()) {
                    continue;
                }
                roots.add(new FileNode(dirfile));
            }
        } else {
            FileSystemView fsv = FileSystemView.getFileSystemView();
            File[] files = fsv.getRoots();
            Arrays.sort(files);
            roots.addAll(Arrays.asList(files));
        }
        return roots;
    }

    /**
     * Only getRoots uses this constructor, and the DirectoryFile makes A:\ expandable even when
     * the drive is absent.
     */
    private FileNode(DirectoryFile directoryfile) {
        file = directoryfile;
    }

    /**
     * A null path leaves file null: toString then returns null, isDirectory returns false and
     * listFiles returns null.
     */
    private FileNode(String path) {
        if (path != null) {
            file = new File(path);
        }
    }

    File getFile() {
        return file;
    }

    @Override
    public String toString() {
        if (file == null) {
            return null;
        }
        String label = file.getName();
        // Roots have an empty name, so their path is used instead: C:\ is labelled "C:\", while
        // C:\Users is labelled "Users".
        if (label.equals("")) {
            label = file.getPath();
        }
        return label;
    }

    public boolean isDirectory() {
        if (file == null) {
            return false;
        }
        return file.isDirectory();
    }

    /**
     * Returns null when the node has no file. Returns an empty list when File.list gives null, as
     * for a non-directory or an unreadable one. Otherwise it returns one cached child per entry,
     * in name order.
     */
    public List listFiles() {
        List list = new ArrayList();
        if (file != null) {
            String nodes[] = file.list();
            if (nodes != null) {
                Arrays.sort(nodes);
            }
            String path = file.getPath();
            if (nodes == null) {
                return list;
            }
            // A separator is added only when one is missing: "/" plus "etc" gives "/etc", and
            // "/home" plus "user" gives "/home/user".
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            for (int i = 0; i < nodes.length; i++) {
                list.add(forPath(path + nodes[i]));
            }
            return list;
        }
        return null;
    }

    /**
     * Compares display labels, so nodes order by their last name component rather than by full
     * path.
     */
    @Override
    public int compareTo(Object o) {
        return toString().compareTo(o.toString());
    }

    /**
     * Set only by the constructors; it stays null for a null path.
     */
    File file;
}
