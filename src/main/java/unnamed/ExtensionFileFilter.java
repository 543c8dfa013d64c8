/*
 * Filters file-tree nodes by one filename extension and labels itself with its description plus a
 * wildcard pattern. The constructor stores the bare extension and calls buildDescription, which
 * turns it into a dotted suffix and rewrites the description; accepts then matches the node's file
 * name against that suffix.
 */
package unnamed;

public class ExtensionFileFilter implements NamedFilter {

    String description;
    String[] extensions;

    public ExtensionFileFilter(String description, String extension) {
        this.description = description;
        extensions = new String[1];
        extensions[0] = extension;
        buildDescription();
    }

    /**
     * Changes both fields, so it runs only once per instance: a second call would turn ".txt" into
     * "..txt" and append a second pattern. Example: description "Text" with extension "txt" gives
     * the suffix ".txt" and the label "Text (*.txt)".
     */
    void buildDescription() {
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i];
            extensions[i] = "." + ext;
        }

        StringBuilder sb = new StringBuilder(description);
        sb.append(" (");
        // Every extension but the last is followed by "; ". With the single extension the
        // constructor supplies, this loop runs zero times.
        for (int i = 0; i < extensions.length - 1; i++) {
            String ext = extensions[i];
            sb.append("*");
            sb.append(ext);
            sb.append("; ");
        }
        sb.append("*");
        sb.append(extensions[extensions.length - 1]);
        sb.append(")");

        description = sb.toString();
    }

    @Override
    public boolean accepts(Object obj) {
        // The argument must be a FileNode, or the cast fails.
        FileNode node = (FileNode) obj;
        String nodeName = node.getFile().getName();
        for (int i = 0; i < extensions.length; i++) {
            // String.endsWith is case-sensitive, so "README.TXT" does not match ".txt".
            if (nodeName.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getLabel() {
        return description;
    }
}
