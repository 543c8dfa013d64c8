/*
 * Combo box item that pairs a fixed label, used for matching and storing, with a display value
 * that toString returns for the combo to show.
 */
package unnamed;

class RelationshipOption {
    private String label;
    private String value;
    final ERRelationshipPropertyTab owner;

    public RelationshipOption(ERRelationshipPropertyTab errelationshippropertytab, String label, String value) {
        owner = errelationshippropertytab;
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return value;
    }
}
