package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

/**
 * Writes one package section; its children are written one level deeper than the title.
 */
public class RtfPackageGroup extends RtfNamespaceWriter {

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
    protected String getExportKey() {
        return "ui.export_rtf.group.model.package";
    }

    /** @return outgoing relations including the package's generalizations */
    @Override
    protected List getOutgoingDependencies() {
        // The inherited list is extended in place with the generalizations.
        List list= super.getOutgoingDependencies();
        list.addAll(uPackage.getGeneralizations());
        return list;
    }

    /** @param level level */
    @Override
    protected void writeSections(int level) throws CancelException {
        // The title sits at the given level and every subsection one below it; this order sets the
        // section order in the output. The contents (lists, diagrams, owned elements) come last.
        writeHeader(level);
        writeDetailSections(level + 1);
        writeDependencySections(level + 1);
        writeTaggedValues(level + 1);
        writeExtraSections(level + 1);
    }

    /** create group title */
    @Override
    protected String getHeaderText() {
        StringBuilder buf= new StringBuilder();
        // The title is the display name followed by a space and the package label.
        buf.append(getDisplayName(uPackage));
        buf.append(" ");
        buf.append(RtfKeys.PACKAGE_LABEL);
        return buf.toString();
    }
}
