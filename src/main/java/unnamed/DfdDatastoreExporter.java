/*
 * Exports a classifier through the class RTF exporter, differing only in the export setting key it
 * reports.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class DfdDatastoreExporter extends ClassRtfExporter {

    public DfdDatastoreExporter(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }

    @Override
    protected String getExportKey() {
        return "ui.export_rtf.group.model.dfd_datastore";
    }
}
