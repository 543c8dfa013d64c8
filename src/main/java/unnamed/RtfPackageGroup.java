package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

/**
 * Writes one package section; its children are written one level deeper than the title.
 */
public class RtfPackageGroup extends RtfElementGroup {

    /**
     * UPackage
     */
    private UPackage uPackage;

    /**
     * コンストラクタ
     */
    public RtfPackageGroup(UPackage uPackage) {
        super(uPackage);
        this.uPackage= uPackage;
    }

    /** @return preference name */
    @Override
    protected String getPreferenceKey() {
        return "ui.export_rtf.group.model.package";
    }

    /** @return relations including the package's generalizations */
    @Override
    protected List getRelations() {
        // The caller's list is extended in place with the generalizations.
        List list= super.getRelations();
        list.addAll(uPackage.getGeneralizations());
        return list;
    }

    /** @param level level */
    @Override
    protected void writeGroup(int level) throws CancelException {
        // The title sits at the given level and every subsection one below it; this order sets the
        // section order in the output.
        writeTitle(level);
        writeOverview(level + 1);
        writeDiagrams(level + 1);
        writeRelations(level + 1);
        writeDetails(level + 1);
        writeChildren(level + 1);
    }

    /** create group title */
    @Override
    protected String createGroupTitle() {
        StringBuilder buf= new StringBuilder();
        // The title is the display name followed by a space and the package label.
        buf.append(getDisplayName(uPackage));
        buf.append(" ");
        buf.append(RtfKeys.PACKAGE_LABEL);
        return buf.toString();
    }
}
