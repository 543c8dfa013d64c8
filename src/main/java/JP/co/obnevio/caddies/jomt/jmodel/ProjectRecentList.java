/*
 * A process-wide singleton that holds the current project, the table of open projects and several
 * most-recent lists: files paired with their opened diagrams, five kinds of templates, and
 * external tool keys. Each add method moves a name to the front, drops earlier copies and trims
 * the list to its configured maximum. The file and template adds also write the list to
 * AppState.settings. Every add fires a property change that carries a copy of the old list and the
 * live new list. The remove methods prune entries whose files can't be read, or tools with no
 * program set. No event is delivered until a listener has been added. The setMax methods must be
 * called before adding, because every maximum starts at zero.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.GraphicObject;

public class ProjectRecentList {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ProjectRecentList instance;
    private Project project;
    /**
     * Keyed by the Integer of each project's hashCode, so adding and removing a project both
     * depend on that hash code.
     */
    private Map openProjects = new HashMap();
    private boolean projectLoaded = false;
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Kept index-aligned with recentFileNames: entry i is the diagram string stored with file i,
     * and every edit removes or inserts the same index in both lists.
     */
    private List recentFileDgms = new ArrayList();
    private List recentFileNames = new ArrayList();
    private List recentTemplateProjectFileNames = new ArrayList();
    private List recentTemplateMMFileNames = new ArrayList();
    private List recentTemplateActivityFileNames = new ArrayList();
    private List recentTemplateFlowChartFileNames = new ArrayList();
    private List recentTemplateDataFlowFileNames = new ArrayList();
    /**
     * Each maximum is zero until set. With zero, an added name is inserted and then removed at
     * once, so the list stays empty.
     */
    private int maxRecentFiles;
    private int maxRecentTemplateProjects;
    private int maxRecentTemplateMMFiles;
    private int maxRecentTemplateActivities;
    private int maxRecentTemplateFlowCharts;
    private int maxRecentTemplateDataFlows;
    /**
     * When non-null, getProject returns this provider's project instead of the project field.
     */
    private ProjectProvider projectProvider = null;
    /**
     * Unlike the other lists, external tool keys keep the newest entry at the end.
     */
    private List recentExternalToolKeys = new ArrayList();

    private ProjectRecentList() {

    }

    /**
     * Maximums are read on each later add. Lowering one trims only one overflow entry per add: a
     * list of 10 with a new max of 5 is still 10 after the next add.
     */
    public void setMaxRecentFiles(int value) {
        maxRecentFiles = value;
    }

    public void setMaxRecentTemplateProjects(int value) {
        maxRecentTemplateProjects = value;
    }

    public void setMaxRecentTemplateMMFiles(int value) {
        maxRecentTemplateMMFiles = value;
    }

    public void setMaxRecentTemplateActivities(int value) {
        maxRecentTemplateActivities = value;
    }

    public void setMaxRecentTemplateFlowCharts(int value) {
        maxRecentTemplateFlowCharts = value;
    }

    public void setMaxRecentTemplateDataFlows(int value) {
        maxRecentTemplateDataFlows = value;
    }

    /**
     * Moves the file to the top of the recent file list, keeping its diagram entry in step.
     *
     * @param fileName
     * @param dgm
     */
    public void addRecentFile(String fileName, String dgm) {
        // The file name is normalized to NFC before it is compared or stored, so one path written
        // in different Unicode forms gives one entry.
        String normalizedFileName = JomtUtilities.normalizeToNFC(fileName);

        // When this file and this diagram already head their lists, nothing is stored and no event
        // fires. If the file heads the list with a different diagram, it is still moved, so the
        // new diagram replaces the old one.
        if (!recentFileNames.isEmpty() && recentFileNames.get(0)
                .equals(normalizedFileName) && recentFileDgms
                .get(0).equals(dgm)) {
            return;
        }
        // The copies are the old values for the events and a stable list to iterate while the live
        // lists are edited.
        List old = CollectionUtil.copyList(recentFileNames);

        List oldDgms = CollectionUtil.copyList(recentFileDgms);

        for (Iterator i = old.iterator(); i.hasNext();) {
            String reg = (String) i.next();
            if (reg.equals(normalizedFileName)) {
                // indexOf finds the entry's current position in the live list, which shifts after
                // each removal. The same index j is removed from the diagram list to keep the two
                // lists aligned.
                int j = recentFileNames.indexOf(reg);
                recentFileNames.remove(j);

                recentFileDgms.remove(j);
            }
        }
        recentFileNames.add(0, normalizedFileName);
        recentFileDgms.add(0, dgm);
        // With max 3, lists [a,b,c] and new file d become [d,a,b,c], and then index 3 (c) and its
        // diagram are dropped.
        if (recentFileNames.size() > maxRecentFiles) {
            recentFileNames.remove(maxRecentFiles);
            recentFileDgms.remove(maxRecentFiles);
        }
        // Names and diagrams go to parallel keys: the prefix plus i, and the prefix plus i plus
        // "_opened_diagrams".
        storeRecentList("jude.recent_file_", "", recentFileNames, maxRecentFiles);
        storeRecentList("jude.recent_file_", "_opened_diagrams", recentFileDgms, maxRecentFiles);
        // PropertyChangeSupport skips events whose old and new values are equal. If the head file
        // is re-added with a new diagram, only recentFileDgm is delivered, because the name list
        // is unchanged.
        firePropertyChange("recentFileName", old, recentFileNames);
        firePropertyChange("recentFileDgm", oldDgms, recentFileDgms);
    }

    /**
     * Writes the list to the settings under the keys that ApiInitializer reads at the next start
     * (prefix + index + suffix, up to max; the places after the list get empty values). The
     * settings are saved when the program quits.
     */
    private void storeRecentList(String keyPrefix, String keySuffix, List list, int max) {
        // Without settings nothing is persisted, but the in-memory lists and the events are
        // unaffected.
        if (AppState.settings == null) {
            return;
        }
        // All max slots are written, with "" after the list ends, so entries left by a longer
        // earlier list are overwritten. For example, with max 5 and 2 names, keys 2 to 4 become
        // empty.
        for (int i = 0; i < max; i++) {
            AppState.settings.setString(keyPrefix + i + keySuffix,
                                        i < list.size() ? (String) list.get(i) : "");
        }
    }

    /**
     * A null old value makes PropertyChangeSupport always deliver the event, so listeners get the
     * current list even though nothing changed.
     */
    public void fireRecentTemplateProjectChanged() {
        firePropertyChange("recentTemplateProjectFileName", null,
                           recentTemplateProjectFileNames);
    }

    /**
     * Each template add follows this pattern: insertRecentName edits the list, and only when it
     * reports a change are the settings written and the event fired.
     */
    public void addRecentTemplateProject(String name) {
        List old = CollectionUtil.copyList(recentTemplateProjectFileNames);
        boolean b = insertRecentName(recentTemplateProjectFileNames, name,
                                     maxRecentTemplateProjects);

        if (!b) {
            return;
        }
        storeRecentList("jude.recent_template_project_file_", "", recentTemplateProjectFileNames,
                        maxRecentTemplateProjects);
        firePropertyChange("recentTemplateProjectFileName", old,
                           recentTemplateProjectFileNames);
    }

    public void addRecentTemplateMMFile(String name) {
        List old = CollectionUtil.copyList(recentTemplateMMFileNames);
        boolean b = insertRecentName(recentTemplateMMFileNames, name,
                                     maxRecentTemplateMMFiles);

        if (!b) {
            return;
        }
        storeRecentList("jude.recent_template_mm_file_", "", recentTemplateMMFileNames,
                        maxRecentTemplateMMFiles);
        firePropertyChange("recentTemplateMMFileName", old,
                           recentTemplateMMFileNames);
    }

    public void addRecentTemplateActivity(String name) {
        List old = CollectionUtil.copyList(recentTemplateActivityFileNames);
        boolean b = insertRecentName(recentTemplateActivityFileNames, name,
                                     maxRecentTemplateActivities);

        if (!b) {
            return;
        }
        storeRecentList("jude.recent_template_activity_file_", "", recentTemplateActivityFileNames,
                        maxRecentTemplateActivities);
        firePropertyChange("recentTemplateActivityFileName", old,
                           recentTemplateActivityFileNames);
    }

    public void addRecentTemplateFlowChart(String name) {
        List old = CollectionUtil.copyList(recentTemplateFlowChartFileNames);
        boolean b = insertRecentName(recentTemplateFlowChartFileNames, name,
                                     maxRecentTemplateFlowCharts);

        if (!b) {
            return;
        }
        storeRecentList("jude.recent_template_flowchart_file_", "", recentTemplateFlowChartFileNames,
                        maxRecentTemplateFlowCharts);
        firePropertyChange("recentTemplateFlowChartFileName", old,
                           recentTemplateFlowChartFileNames);
    }

    public void addRecentTemplateDataFlow(String name) {
        List old = CollectionUtil.copyList(recentTemplateDataFlowFileNames);
        boolean b = insertRecentName(recentTemplateDataFlowFileNames, name,
                                     maxRecentTemplateDataFlows);

        if (!b) {
            return;
        }
        storeRecentList("jude.recent_template_dataflow_file_", "", recentTemplateDataFlowFileNames,
                        maxRecentTemplateDataFlows);
        firePropertyChange("recentTemplateDataFlowFileName", old,
                           recentTemplateDataFlowFileNames);
    }

    /**
     * Puts the name at the head of the list, dropping duplicates and trimming to max.
     *
     * @param list
     * @param name
     * @param max
     * @return false if the name already was at the head
     */
    private boolean insertRecentName(List list, String name, int max) {
        // Unlike addRecentFile, names are compared exactly as given, with no NFC normalization.
        if (!list.isEmpty() && list.get(0).equals(name)) {
            return false;
        }
        List old = CollectionUtil.copyList(list);
        // The loop walks a copy and removes from the live list at its current index, so removals
        // don't disturb the iteration.
        for (Iterator i = old.iterator(); i.hasNext();) {
            String reg = (String) i.next();
            if (reg.equals(name)) {
                int j = list.indexOf(reg);
                list.remove(j);
            }
        }
        list.add(0, name);
        // Only one entry is removed. That is enough when the list held at most max before the
        // insert: with max 2, [a,b] plus c gives [c,a,b] and then [c,a].
        if (list.size() > max) {
            list.remove(max);
        }
        return true;
    }

    /**
     * File.canRead is false both for missing files and for unreadable ones.
     */
    public void removeNonexistentRecentFiles() {
        boolean modified = false;
        // Walks backwards so the same index can be removed from both aligned lists.
        for (int i = recentFileNames.size() - 1; i >= 0; i--) {
            File f = new File((String) recentFileNames.get(i));
            if (!f.canRead()) {
                recentFileNames.remove(i);
                // Guards against a diagram list that is shorter than the name list.
                if (i < recentFileDgms.size()) {
                    recentFileDgms.remove(i);
                }
                modified = true;
            }
        }
        // The settings keys are not rewritten here; they change at the next addRecentFile. The
        // null old value makes both events always be delivered.
        if (modified) {
            firePropertyChange("recentFileName", null, recentFileNames);
            firePropertyChange("recentFileDgm", null, recentFileDgms);
        }
    }

    public void removeNonexistentRecentTemplateProjects() {
        removeUnreadableFiles(recentTemplateProjectFileNames,
                              "recentTemplateProjectFileName");
    }

    public void removeNonexistentRecentTemplateMMFiles() {
        removeUnreadableFiles(recentTemplateMMFileNames,
                              "recentTemplateMMFileName");
    }

    public void removeNonexistentRecentTemplateActivities() {
        removeUnreadableFiles(recentTemplateActivityFileNames,
                              "recentTemplateActivityFileName");
    }

    public void removeNonexistentRecentTemplateFlowCharts() {
        removeUnreadableFiles(recentTemplateFlowChartFileNames,
                              "recentTemplateFlowChartFileName");
    }

    /**
     * A tool key is dropped when its key + ".program" setting is the empty string. The loop walks
     * an array snapshot, so removing from the live list doesn't disturb it.
     */
    public void removeUnavailableExternalTools() {
        boolean modified = false;
        String[] keys = (String[]) recentExternalToolKeys.toArray(new String[0]);

        for (int i = 0; i < keys.length; i++) {
            String key = keys[ i ];
            if ("".equals(AppState.settings.getString(key + ".program"))) {
                recentExternalToolKeys.remove(key);
                modified = true;
            }
        }
        if (modified) {
            firePropertyChange("recentExternalToolName", null, recentExternalToolKeys);
        }
    }

    /**
     * @param files
     * @param propName
     */
    private void removeUnreadableFiles(List files, String propName) {
        boolean modified = false;
        String[] names = (String[]) files.toArray(new String[0]);

        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            File f = new File(name);

            if (!f.canRead()) {
                files.remove(name);
                modified = true;
            }
        }
        if (modified) {
            firePropertyChange(propName, null, files);
        }
    }

    /**
     * These getters return the live lists. Changes made through them bypass storing and events.
     */
    public List getRecentFileNames() {
        return recentFileNames;
    }

    public List getRecentTemplateProjectFileNames() {
        return recentTemplateProjectFileNames;
    }

    public List getRecentTemplateMMFileNames() {
        return recentTemplateMMFileNames;
    }

    public List getRecentTemplateActivityFileNames() {
        return recentTemplateActivityFileNames;
    }

    public List getRecentTemplateFlowChartFileNames() {
        return recentTemplateFlowChartFileNames;
    }

    public List getRecentTemplateDataFlowFileNames() {
        return recentTemplateDataFlowFileNames;
    }

    public List getRecentFileDgms() {
        return recentFileDgms;
    }

    public static ProjectRecentList getInstance() {
        if (instance == null) {
            instance = new ProjectRecentList();
        }
        return instance;
    }

    /**
     * A provider, when present, takes precedence over the project set by addProject and
     * setCurrentProject.
     */
    public Project getProject() {
        if (projectProvider == null) {
            return project;
        } else {
            return projectProvider.getProject();
        }
    }

    /**
     * 現在のプロジェクト。getProject と同じ。
     */
    public Project getCurrentProject() {
        return getProject();
    }

    /**
     * 現在のプロジェクトを切り替える。まだ開いていないプロジェクトは開いたものとして加える。
     */
    public void setCurrentProject(Project aProject) {
        // An already open project only becomes current here, with no style refresh and no change
        // to the loaded state. A new project goes through addProject.
        if (openProjects.containsValue(aProject)) {
            project = aProject;
        } else {
            addProject(aProject);
        }
    }

    public void addProject(Project aProject) {
        // The hash code is boxed into the key, so removeProject finds the entry only if the
        // project's hash code hasn't changed.
        openProjects.put(new Integer(aProject.hashCode()), aProject);
        project = aProject;
        // Shadows follow the style of the project now open.
        GraphicObject.setShadowOnElements(ProjectStyles.getBooleanStyle("shadow.on.elements"));
        // Only the change from no projects to some fires isLoadedPrj, because setProjectLoaded
        // returns early on an unchanged value.
        setProjectLoaded(hasProjects());
    }

    public void removeProject(Project aProject) {
        openProjects.remove(new Integer(aProject.hashCode()));
        setProjectLoaded(hasProjects());
        // The current project is cleared even when another project was removed. Projects still in
        // the table stay open, but none becomes current.
        project = null;
    }

    protected void setProjectLoaded(boolean projectLoaded) {
        if (projectLoaded == this.projectLoaded) {
            return;
        }
        boolean old = this.projectLoaded;
        this.projectLoaded = projectLoaded;
        // Both arguments are booleans, so this calls the boolean overload, which wraps them as
        // Boolean.
        firePropertyChange("isLoadedPrj", old, projectLoaded);
    }

    public boolean hasProjects() {
        return openProjects.size() > 0 ? true : false;
    }

    /**
     * Events are dropped while no listener has ever been added, because the support object doesn't
     * exist yet.
     */
    protected void firePropertyChange(String name, Object o, Object n) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(name, o, n);
        }
    }

    /**
     * Also skips the event when the two values are equal.
     */
    public void firePropertyChange(String name, boolean old, boolean newValue) {
        if (propertyChangeSupport != null && old != newValue) {
            propertyChangeSupport.firePropertyChange(name, Boolean.valueOf(old), Boolean.valueOf(newValue));
        }
    }

    /**
     * The support object is created on the first registration. Both listener methods synchronize
     * on this instance.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Every copy of the name is removed. When the name is absent, old and new are equal and no
     * event is delivered. The settings are not written here.
     */
    public void removeRecentExternalTool(String name) {
        List old = CollectionUtil.copyList(recentExternalToolKeys);
        for (Iterator i = old.iterator(); i.hasNext();) {
            String reg = (String) i.next();
            if (reg.equals(name)) {
                int j = recentExternalToolKeys.indexOf(reg);
                recentExternalToolKeys.remove(j);
            }
        }
        firePropertyChange("recentExternalToolKey", old, recentExternalToolKeys);
    }

    public void addRecentExternalTool(String name) {
        List old = CollectionUtil.copyList(recentExternalToolKeys);
        List oldAll = CollectionUtil.copyList(recentExternalToolKeys);
        // If the name is already last, it is removed from the old copy so the event still differs.
        // For example, [a,b] plus b gives old [a] and new [a,b], and listeners are notified
        // although the list ends unchanged.
        if (!recentExternalToolKeys.isEmpty() && recentExternalToolKeys.get(recentExternalToolKeys.size() - 1).equals(name)) {
            old.remove(name);
        }

        // oldAll is iterated while the live list is edited. Every earlier copy is removed, and
        // then the name is appended at the end.
        for (Iterator i = oldAll.iterator(); i.hasNext();) {
            String reg = (String) i.next();
            if (reg.equals(name)) {
                int j = recentExternalToolKeys.indexOf(reg);
                recentExternalToolKeys.remove(j);
            }
        }

        recentExternalToolKeys.add(name);
        firePropertyChange("recentExternalToolKey", old, recentExternalToolKeys);
    }

    public List getRecentExternalToolKeys() {
        return recentExternalToolKeys;
    }

    /**
     * Writes nothing itself. It only fires recentExternalToolKey with a null old value, which is
     * always delivered, so listeners receive the current keys.
     */
    public void saveRecentExternalTools() {
        firePropertyChange("recentExternalToolKey", null, recentExternalToolKeys);
    }
}
