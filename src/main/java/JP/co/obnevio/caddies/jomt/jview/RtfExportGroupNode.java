/*
 * Tree entry for one RTF export option group. key names the settings entry listing the group's
 * options, and toString returns label so the tree shows the translated text.
 */
package JP.co.obnevio.caddies.jomt.jview;

class RtfExportGroupNode {

    public String key;

    public String label;

    final RtfExportOptionDialog owner;

    public RtfExportGroupNode(RtfExportOptionDialog dialog,
                      String key, String label) {
        owner = dialog;
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
