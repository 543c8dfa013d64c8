// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: a diagram, with its string properties.
package net.astah.jmodel;

public interface UMLDiagram extends BasePresentation {

    String getProperty(String key);

    void setProperty(String key, String value);
}
