// Stand-in for the host program's outside SysML notation model (net.astah.sysml15.sysml.notation),
// which no registry serves: a requirement diagram of the older SysML format.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.UMLDiagram;

public interface SysMLRequirementDiagram extends UMLDiagram {
}
