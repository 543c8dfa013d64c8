// Stand-in for the host program's outside SysML notation model (net.astah.sysml15.sysml.notation),
// which no registry serves: a requirement box.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.ClassifierPresentation;

public interface RequirementPresentation extends ClassifierPresentation {
}
