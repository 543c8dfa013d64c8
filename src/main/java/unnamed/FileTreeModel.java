package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileTreeModel implements TreeSource {

    FileNode root;

    FileTreeModel(FileNode root) {
        this.root = root;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public boolean isContainer(Object obj) {
        return ((FileNode) obj).isDirectory();
    }

    @Override
    public boolean isSelectable(Object obj) {
        // No node can be selected, whether it is a file or a directory.
        return false;
    }

    /**
     * The root's children are the file-system roots. On Windows they come from getRoots;
     * elsewhere they are the cached nodes for File.listRoots(). Any other node lists its directory
     * entries. That list may be null when the node has no file.
     */
    @Override
    public List getChildren(Object obj) {
        List children = new ArrayList();
        if (obj.equals(root)) {
            if (CollectionUtil.isWindows()) {
                children = FileNode.getRoots();
            } else {
                File[] roots = File.listRoots();
                for (int i = 0; i < roots.length; i++) {
                    File file = roots[i];
                    FileNode node = FileNode.forPath(file.getPath());
                    children.add(node);
                }
            }
        } else {
            children = ((FileNode) obj).listFiles();
        }
        return children;
    }
}
