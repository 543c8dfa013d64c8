/*
 * A File whose isDirectory always reports true, whatever the path is on disk.
 */
package unnamed;

import java.io.File;

class DirectoryFile extends File {

    public DirectoryFile(String path) {
        super(path);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }
}
