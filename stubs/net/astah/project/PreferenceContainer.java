// Stand-in for the host program's outside project library (net.astah.project), which no registry
// serves: a holder of string preferences.
package net.astah.project;

import java.util.Map;

public interface PreferenceContainer {

    Map<String, String> getPreferences();
}
