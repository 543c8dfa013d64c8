/*
 * Exports the current project's model to the XML output named by setOutputName. targetIds are
 * passed on as the attribute names and idMap as the diagram image paths. Any exception raised
 * while building or running the exporter is logged, not rethrown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlExportCommand extends Command {
    private String outputName = null;
    private String[] targetIds;
    private Map idMap;
    private static final Logger logger = LoggerFactory.getLogger(XmlExportCommand.class);

    @Override
    public void execute() {
        try {
	    SysMLElementWriter exporter = new SysMLElementWriter();
            XmlModelExporter exporter2 = new XmlModelExporter(
                    exporter);
            // If setTargetIds was never called, null is passed here.
            exporter2.setAttributeNames(targetIds);
            exporter2.setDiagramPaths(idMap);
            exporter2.export(outputName, ModelQueries
                    .getCurrentProjectModel());
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    public void setOutputName(String outputFile) {
        this.outputName = outputFile;
    }

    public void setTargetIds(String[] targetIds) {
        this.targetIds = targetIds;
    }

    public void setIdMap(Map idMap) {
        // Null becomes an empty map, so after this call the exporter always gets a non-null map.
        // If this method is never called, the field stays null.
        this.idMap = (idMap == null) ? new HashMap() : idMap;
    }

}
