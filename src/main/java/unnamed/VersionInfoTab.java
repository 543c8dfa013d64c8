/*
 * Shows version details for the current project: the last-modified time, the product and project
 * model versions, a version history table, and a button that opens the about-model-version URL.
 * The constructor subscribes to the current project's document for name and modified changes.
 * propertyChange then refreshes the labels and reloads the history, but only once the tab is
 * initialized, because initTab creates those components. updateLabels reads the document's model
 * management info again on each call rather than keeping it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jview.VersionHistoryTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VersionInfoTab extends ModelTab implements PropertyChangeListener {
    protected JLabel productVersionLabel;
    protected JLabel projectVersionLabel;
    protected VersionHistoryTable versionHistoryView;
    protected JLabel lastModifiedLabel;

    public VersionInfoTab() {
        // The constructor reads the current project without a null check, so a project must exist
        // when the tab is built; updateLabels, by contrast, checks for one.
        AppState.projectContext.getCurrentProject().doc.addPropertyChangeListener("documentName", this);
        AppState.projectContext.getCurrentProject().doc.addPropertyChangeListener("modified", this);
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel infoPanel = new JPanel(new GridLayout(3, 1));
        JPanel aboutPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.lastModifiedLabel = new JLabel();
        this.productVersionLabel = new JLabel();
        this.projectVersionLabel = new JLabel();
        // Runs only after all three labels exist, because updateLabels sets their text.
        this.updateLabels();
        infoPanel.add(this.lastModifiedLabel);
        infoPanel.add(this.productVersionLabel);
        infoPanel.add(this.projectVersionLabel);
        this.versionHistoryView = new VersionHistoryTable();
        JScrollPane sp = new JScrollPane(this.versionHistoryView);
        JButton aboutModelVersionButton = new JButton(ModelTab.localize("projectview.button.about_model_version.label"));
        aboutModelVersionButton.addActionListener(new AboutModelVersionAction(this));
        aboutPanel.add(aboutModelVersionButton);
        panel.add(infoPanel, "North");
        panel.add(sp, "Center");
        panel.add(aboutPanel, "South");
        this.add(panel);
    }

    protected void updateLabels() {
        // With no current project, the labels keep whatever text they already have, which is empty
        // on the first build.
        if (AppState.projectContext.getCurrentProject() == null) {
            return;
        }

        ModelManageInfo pmInfo = AppState.projectContext.getCurrentProject().doc.getModelManageInfo();
        String timeString;
        // Missing info or a non-positive time shows "-". For example, 0 gives "-", while a
        // positive epoch-millisecond value is formatted in the default time zone as yyyy-MM-dd
        // HH:mm:ss.
        if (pmInfo != null && pmInfo.getLastModifiedTime() > 0L) {
            Date date = new Date(pmInfo.getLastModifiedTime());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeString = format.format(date);
        } else {
            timeString = "-";
        }

        this.lastModifiedLabel.setText(ModelTab.localize("projectview.item.last_modified_time.label") + " : " + timeString);
        // The product model version comes from the license checker, not from the document.
        String productVersionString = String.valueOf(LicenseFileChecker.getModelVersion());
        this.productVersionLabel.setText(ModelTab.localize("projectview.item.product_model_version.label") + " : " + productVersionString);
        this.updateProjectVersion(pmInfo);
    }

    protected void updateProjectVersion(ModelManageInfo pmInfo) {
        // Without management info, the project version is left blank rather than shown as "-".
        String projectVersionString = "";
        if (pmInfo != null) {
            projectVersionString = String.valueOf(pmInfo.getCurrentModelVersion());
        }

        this.projectVersionLabel.setText(ModelTab.localize("projectview.item.project_model_version.label") + " : " + projectVersionString);
    }

    @Override
    public List getModelParameters() {
        // This tab contributes no parameters and returns an empty list, not null.
        return new ArrayList(0);
    }

    @Override
    public String getTabName() {
        return ModelTab.localize("projectview.tab.version_history.label");
    }

    @Override
    protected void applyModel() {
        // Nothing is read from the model here; only init is called.
        this.init();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events before initialization are ignored; the labels and the history view are created
        // only in initTab.
        if (this.isInitialized()) {
            String prop = evt.getPropertyName();
            // For example, a rename or a modified change from true to false triggers a refresh. A
            // change from false to true, an unsaved edit, does nothing.
            if (this.isDocumentNameChange(prop) || this.isModifiedChange(prop, evt)) {
                this.updateLabels();
                this.versionHistoryView.loadVersionHistory();
            }

        }
    }

    private boolean isDocumentNameChange(String prop) {
        return "documentName".equals(prop);
    }

    // True when the document has just been saved (modified flag went from true to false).
    private boolean isModifiedChange(String prop, PropertyChangeEvent evt) {
        return "modified".equals(prop) && Boolean.TRUE.equals(evt.getOldValue()) && Boolean.FALSE.equals(evt.getNewValue());
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // The null check covers calls made before initTab. Whatever the superclass sets, this
        // leaves the history table disabled.
        if (this.versionHistoryView != null) {
            this.versionHistoryView.setEnabled(false);
        }

    }
}
