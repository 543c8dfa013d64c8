package JP.co.obnevio.caddies.jomt.jview;

/**
 * Tree entry for one option group. toString supplies the label the tree displays.
 */
class GroupNode2 {

    public String key;

    public String label;

    final RtfExportOptionDialog owner;

    public GroupNode2(RtfExportOptionDialog diagframeExportOptionN,
                      String key, String label) {
        owner = diagframeExportOptionN;
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
