/*
 * Runs up to five optional export sub-commands in a fixed order: first image, second image,
 * presentation info, XML and directory. Any sub-command whose setter was never called is skipped.
 * Only the first image command feeds data forward. Its image map is inverted by remapIds into
 * diagram id to image path and handed to the XML export, which is why the image step must run
 * before the XML step.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExportAllCommand extends Command {

    private JudeToImageCommand imageCommand;
    private JudeToImageCommand secondImageCommand;
    private ExportPresentationInfoCommand presentationInfoCommand;
    private XmlExportCommand xmlExportCommand;
    private DirectoryExportCommand directoryExportCommand;

    @Override
    public void execute() {
        // Stays null when there is no first image command. XmlExportCommand.setIdMap then replaces
        // null with an empty map.
        Map map = null;
        Object nameMap = null;
        if (null != imageCommand) {
            this.imageCommand.execute();
            // The image export must run first, because its map of image paths feeds the XML
            // export's diagram paths below.
            map = this.remapIds(this.imageCommand.getImageMap());
        }
        
        if (null != secondImageCommand) {
            this.secondImageCommand.execute();
        }

        if (null != presentationInfoCommand) {
            this.presentationInfoCommand.execute();
        }

        if (null != xmlExportCommand) {
            this.xmlExportCommand.setIdMap(map);
            this.xmlExportCommand.execute();
        }

        if (null != directoryExportCommand) {
            this.directoryExportCommand.execute();
        }
    }

    /**
     * Inverts the map from image path (without extension) to diagram into diagram ID to image path.
     */
    private Map remapIds(Map src)
    {
        // Builds the inverse map. If two paths map to elements with the same id, whichever HashMap
        // iteration reaches last wins.
        Iterator keyIter = src.keySet().iterator();
        Map newids = new HashMap();
        while(keyIter.hasNext())
        {
            String path = (String)keyIter.next();
            // Every value must be a UModelElement; any other value makes this cast throw
            // ClassCastException. Example: {"img/Main" -> diagram with id "d1"} becomes {"d1" ->
            // "img/Main"}.
            UModelElement e = (UModelElement)src.get(path);
            String id = e.getId();
            newids.put(id, path);
        }
        
        return newids;
    }

    public void setImageCommand(JudeToImageCommand imageCommand) {
        this.imageCommand = imageCommand;
    }

    public void setSecondImageCommand(JudeToImageCommand secondImageCommand) {
        this.secondImageCommand = secondImageCommand;
    }

    public void setPresentationInfoCommand(
            ExportPresentationInfoCommand presentationInfoCommand) {
        this.presentationInfoCommand = presentationInfoCommand;
    }

    public void setXmlExportCommand(XmlExportCommand xmlExportCommand) {
        this.xmlExportCommand = xmlExportCommand;
    }

    public void setDirectoryExportCommand(
            DirectoryExportCommand directoryExportCommand) {
        this.directoryExportCommand = directoryExportCommand;
    }

}
