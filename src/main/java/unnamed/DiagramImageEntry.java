/*
 * Pairs one diagram with the file path of its rendered image. DiagramLinkWriter.createEntries
 * builds these entries, and its export loop reads them back to place each image.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

class DiagramImageEntry {

    private UDiagram diagram;
    private String imagePath;
    final DiagramLinkWriter owner;

    DiagramImageEntry(DiagramLinkWriter owner, UDiagram diagram, String imagePath) {
        this.owner = owner;
        this.diagram = diagram;
        this.imagePath = imagePath;
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public String getImagePath() {
        return imagePath;
    }
}
