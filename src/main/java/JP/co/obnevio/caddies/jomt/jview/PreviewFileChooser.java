/*
 * File chooser whose accessory panel previews a diagram from the selected project file. When a
 * file is chosen while the preview checkbox is on and the dialog exists, createPreviewImage opens
 * the file as a project, finds a diagram matching diagramType and the flow-chart and DFD flags,
 * and renders it through the PNG preview command; loadPreview then shows the image or a message
 * saying why there is none. PreviewToggleListener shows or hides the preview when the checkbox
 * changes and tracks the chosen file, and every resize recomputes the panel size. The checkbox
 * state is saved to settings when the dialog is approved or cancelled.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngForPreviewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ModelDiagramUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviewFileChooser
        extends unnamed.ToggleButtonSizer {
    
    /**
     * With dfd and diagramType, decides which diagram findDiagram looks for and which message
     * appears when none is found; flowChart is checked before dfd.
     */
    private boolean flowChart = false;
    private boolean dfd = false;
    
    public PreviewFileChooser(String currentDirPath) {
        super(currentDirPath);
    }
    
    
    
    /**
     * Last image made by loadPreview, null after a failed or empty selection.
     */
    private BufferedImage previewImage;
    /**
     * Null until createDialog runs; updatePreviewSize and setSelectedFile do no preview work while
     * it is null.
     */
    private JDialog dialog;
    
    private String diagramType;
    private JPanel previewPanel = new JPanel(new BorderLayout());
    private JPanel selectionPanel = new JPanel(new GridLayout(2, 1));
    /**
     * Package-visible so PreviewToggleListener can show and hide these components directly.
     */
    JLabel messageLabel = new JLabel();
    ImagePreview previewArea = new ImagePreview(this);
    
    JCheckBox showPreviewCheckBox =
            new JCheckBox(MessageBundles.getProjectViewProps()
                    .getText("ui.preview.dialog.show_preview_option.label"));
    
    private static final Logger logger = LoggerFactory.getLogger(PreviewFileChooser.class);
    
    @Override
    protected JDialog createDialog(Component parent)
            throws HeadlessException {
        
        // The accessory must be built and set before super.createDialog so it becomes part of the
        // dialog's layout.
        buildPreviewLayout();
        setAccessory(previewPanel);
        
        dialog = super.createDialog(parent);
        
        
        
        return dialog;
    }
    
    private void buildPreviewLayout() {
        // The starting visibility of the preview area comes from the saved setting that
        // fireActionPerformed writes back.
        boolean flag = AppState.settings.getBooleanOrDefault(
                "ui.template_preview.group.show_preview_area");
        
        showPreviewCheckBox.setActionCommand("showOrHidePreview");
        showPreviewCheckBox.setSelected(flag);
        // The listener's constructor also registers it on this chooser for file and directory
        // changes.
        showPreviewCheckBox.addItemListener(
                new PreviewToggleListener(this, this));
        previewPanel.add(showPreviewCheckBox, BorderLayout.NORTH);
        
        messageLabel.setText(
                MessageView.getMessageOrDefault("app",
                        "preview_selection_jude.message"));
        // Adding the checkbox to selectionPanel takes it out of previewPanel, and selectionPanel
        // then takes the NORTH slot, so the result is checkbox above message at the top and the
        // preview area below.
        selectionPanel.add(showPreviewCheckBox);
        selectionPanel.add(messageLabel);
        
        previewArea.setVisible(flag);
        setPreviewBorder(previewArea);
        
        previewPanel.add(selectionPanel, BorderLayout.NORTH);
        previewPanel.add(previewArea, BorderLayout.CENTER);
    }
    
    @Override
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        // Every move or resize of the chooser recomputes the preview size.
        updatePreviewSize();
    }
    
    
    final void updatePreviewSize() {
        // With the preview on but no dialog yet, neither branch runs.
        if (dialog != null && showPreviewCheckBox.isSelected()) {
            
            Dimension dsize = dialog.getSize();
            logger.debug("Dialog Size={}", dsize);
            // The panel is fixed at 40 percent of the dialog in each direction: an 800 by 600
            // dialog gives a 320 by 240 panel.
            double height = dsize.getHeight() * 0.4;
            double width = dsize.getWidth() * 0.4;
            
            Dimension newPreviewArea =
                    new Dimension((int)width, (int)height);
            
            logger.debug("newPreviewArea={}]", newPreviewArea);
            
            previewPanel.setPreferredSize(newPreviewArea);
            previewPanel.setMinimumSize(newPreviewArea);
            previewPanel.setMaximumSize(newPreviewArea);
            
            // Layout is redone under the AWT tree lock so the new size is in place before the
            // preview is reloaded and repainted.
            synchronized (this.getTreeLock()) {
                this.invalidate();
                this.doLayout();
                this.validateTree();
            }
            
            dialog.invalidate();
            dialog.doLayout();
            previewArea.loadPreview();
            previewArea.repaint();
        } else if (!showPreviewCheckBox.isSelected()) {
            // With the preview off, the panel shrinks to the preferred size of the checkbox and
            // message.
            Dimension d = selectionPanel.getPreferredSize();
            logger.debug("Preview-OFF: size = {}", d);
            previewPanel.setPreferredSize(d);
            previewPanel.setMinimumSize(d);
            previewPanel.setMaximumSize(d);
            
            synchronized (this.getTreeLock()) {
                this.validateTree();
                this.doLayout();
            }
            
        }
        if (dialog != null) {
            dialog.repaint();
        }
        
    }
    
    @Override
    public void setSelectedFile(File file) {
        File oldFile = getSelectedFile();
        File currentFile = file;
        
        // Before createDialog there is no dialog, so no preview work is done.
        Container mainContainer = dialog != null ? dialog.getContentPane() : null;
        
        // Only a shown preview reacts: a null file shows the open-failure message and clears the
        // image, and choosing the same file again does not reload it.
        if (showPreviewCheckBox.isSelected()) {
            if (currentFile == null) {
                if (mainContainer != null) {
                    messageLabel.setText(
                            MessageView.getMessageOrDefault("app",
                                    "preview_open_fail.message"));
                    messageLabel.setVisible(showPreviewCheckBox.isSelected());
                    
                    previewArea.setImage(null);
                    previewArea.setVisible(showPreviewCheckBox.isSelected());
                    previewImage = null;
                }
                
            } else if (!currentFile.equals(oldFile)) {
                if (mainContainer != null) {
                    loadPreview(file);
                }
            }
        }
        // The selection is always passed on, whether or not a preview was made.
        super.setSelectedFile(file);
    }
    
    void loadPreview(File file) {
        
        // createPreviewImage returns null when the file cannot be opened or no matching diagram is
        // found.
        previewImage = createPreviewImage(file);
        if (previewImage != null) {
            messageLabel.setText("");
            messageLabel.setVisible(showPreviewCheckBox.isSelected());
            
            previewArea.setImage(previewImage);
            previewArea.setVisible(showPreviewCheckBox.isSelected());
            
            synchronized (this.getTreeLock()) {
                this.validateTree();
                this.doLayout();
            }
            previewArea.loadPreview();
            previewArea.repaint();
        } else {
            // diagramType must be set before a preview fails, since it is compared here; for
            // Activity Diagram the flow-chart message wins over DFD, and other types keep whatever
            // message was shown before.
            if (diagramType.equals("Activity Diagram")) {
                if (flowChart) {
                    messageLabel.setText(
                            MessageView.getMessageOrDefault("app",
                                    "preview_no_flow_chart.message"));
                } else if (dfd) {
                    messageLabel.setText(
                            MessageView.getMessageOrDefault("app",
                                    "preview_no_dfd.message"));
                } else {
                    messageLabel.setText(
                            MessageView.getMessageOrDefault("app",
                                    "preview_no_activity.message"));
                }
            } else if (diagramType.equals("MindMap")) {
                messageLabel.setText(
                        MessageView.getMessageOrDefault("app",
                                "preview_no_mindmap.message"));
            }
            messageLabel.setVisible(showPreviewCheckBox.isSelected());
            
            previewArea.setImage(null);
            previewArea.setVisible(showPreviewCheckBox.isSelected());
        }
    }
    
    /**
     * Synchronized on the chooser, so two renders on the same instance run one after the other.
     */
    private synchronized BufferedImage createPreviewImage(File file) {
        Project project = null;
        
        try {
            project =
                    ModelDiagramUtil.createProjectFromFile(file, true);
        } catch (CancelException ce) {
            MessageView.showOsSpecificMessage(
                    "app", "tell_open_fail.message");
            return null;
        } catch (NonCompatibleException nce) {
            MessageView.showOsSpecificMessage(
                    "app", "noncompatible_model_error.message");
            return null;
        } catch (ClassNotFoundException cnfe) {
            MessageView.showOsSpecificMessage(
                    "app", "tell_open_fail.message");
            return null;
        } catch (Exception e) {
            MessageView.reportBug(e);
        } catch (OutOfMemoryError me) {
            MessageView.showOsSpecificMessage(
                    "app", "out_of_memory.message");
        } catch (StackOverflowError se) {
            MessageView.showOsSpecificMessage(
                    "app", "stack_overflow_error.message");
        } catch (Error e) {
            MessageView.reportBug(e);
        }
        if (project == null || project.doc == null) return null;
        // The lookup starts at the project's root entity and uses the same type and flags that
        // loadPreview uses to pick its failure message.
        UDiagram diagram = ModelDiagramUtil.findDiagram(
                project.doc.getRootEntity(), diagramType, flowChart, this.dfd);
        if (diagram == null) return null;
        List previewDiagrams = new ArrayList();
        previewDiagrams.add(diagram);
        JudeToPngForPreviewCommand jtp = new JudeToPngForPreviewCommand();
        // The command renders only this one diagram, in preview mode.
        jtp.setArgumentString("preview");
        jtp.setTargetDiagrams(previewDiagrams);
        jtp.execute();
        
        return jtp.getPreviewImage();
    }
    
    private void setPreviewBorder(JComponent comp) {
        comp.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(
                new LineBorder(Color.black),
                new LineBorder(Color.white)),
                MessageBundles.getProjectViewProps()
                        .getText("ui.preview.dialog.title")));
    }
    
    @Override
    protected void fireActionPerformed(String cmd) {
        super.fireActionPerformed(cmd);
        
        // These strings equal JFileChooser's approve and cancel commands, so after listeners are
        // notified the checkbox state is saved whichever way the dialog closes.
        if ("ApproveSelection".equals(cmd) ||
                "CancelSelection".equals(cmd)) {
            
            AppState.settings.setBoolean(
                    "ui.template_preview.group.show_preview_area",
                    showPreviewCheckBox.isSelected());
        }
    }
    
    public void setDiagramType(String diagramType) {
        this.diagramType = diagramType;
    }
    
    public void setFlowChart(boolean flowChart) {
        this.flowChart = flowChart;
    }
    
    public void setDfd(boolean flag) {
        this.dfd = flag;
    }
}
