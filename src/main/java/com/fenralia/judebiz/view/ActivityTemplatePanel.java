/*
 * Builds a vertical palette of template buttons and shows, under the selected button, a scrollable
 * tool bar for that template. loadPalettes fills three index-aligned lists: buttons, buttonIndexes
 * and toolBars. actionPerformed chooses a tool bar or toggles it, then calls updatePanel to split
 * the buttons above and below it, and then pops the current mode. The selection queries and
 * setters all act on the tool bar at selectedIndex, so that index must stay in step with the three
 * lists.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.view.swing.AbstractToolPanel;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.judebiz.model.ActivityTemplateProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ActivityTemplatePanel extends AbstractToolPanel implements
        ActionListener, SwingConstants {
    /**
     * The scroll pane uses this width, and buttons and tool bars get 15 less; loadPalettes reloads
     * it from settings with a floor of 30.
     */
    private static int paletteWidth = 90;

    /**
     * Entry k of buttons, buttonIndexes and toolBars always belongs to the same template, because
     * each is cleared and appended together.
     */
    private List buttons = new ArrayList(); // JButton

    /**
     * Holds the template's 1-based position in the list from createTemplateItems, which
     * getSelectedTemplateIndex returns.
     */
    private List buttonIndexes = new ArrayList(); // Integer

    private List toolBars = new ArrayList(); // JToolBar

    /**
     * Shared index into all three lists; updatePanel resets it to 0 when it runs past the tool bar
     * count.
     */
    private int selectedIndex = 0; // index of toolBars

    private JPanel mainPanel = new JPanel();

    private JPanel northPanel = new JPanel();

    private JPanel southPanel = new JPanel();

    private ActivityTemplateProperties templateProperties;

    /**
     * Together with selectedIndex, decides the layout; false shows only the column of buttons.
     */
    boolean toolBarVisible = true;

    /**
     * initComponents has to run before updatePanel, because updatePanel reads the lists that
     * loadPalettes fills.
     */
    public ActivityTemplatePanel() {
        super();
        initComponents();
        updatePanel();
    }

    @Override
    public void initComponents() {
        // Must be assigned before loadPalettes, which reads template properties through it.
        templateProperties=ActivityTemplateProperties.getInstance();
        loadPalettes();
        add(mainPanel);
        mainPanel.setLayout(new BorderLayout());
    }

    private void loadPalettes() {
        // Clears all three lists together so a reload keeps their indices aligned.
        buttons.clear();
        toolBars.clear();
        buttonIndexes.clear();
        paletteWidth=AppState.settings.getIntWithDefault("view.template_palette_width");
        // The floor keeps paletteWidth - 15 at 15 or more for button and tool bar widths.
        if (paletteWidth < 30) {
            paletteWidth = 30;
        }
        String model = templateProperties.getDefaultString("mode.name");
        List list=createTemplateItems();
        
        // i counts from 1 and also counts skipped items, so buttonIndexes keeps list positions;
        // with items A, B, C and B disabled, buttons hold A and C and buttonIndexes hold 1 and 3.
        for (int i = 1; i <= list.size(); i++) {

            TemplateItem item = (TemplateItem) list
                    .get(i - 1);

            // A skipped item is added to none of the three lists, so they stay aligned.
            if (!item.isEnabled()) {
                continue;
            }

            JButton button = item.createButton();
            // The 25-pixel height matches the 25 pixels per button that updatePanel reserves when
            // sizing the scroll pane.
            button.setSize(new Dimension(paletteWidth - 15, 25));
            button.addActionListener(this);

            buttons.add(button);

            Integer index = new Integer(i);
            buttonIndexes.add(index);

            JToolBar toolBar = item.createToolBar(model, paletteWidth - 15);

            toolBars.add(toolBar);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        int selected = buttons.indexOf(source);
        // Clicking a different button shows its tool bar. Clicking the selected button again
        // toggles it: one click hides the tool bar and the next shows it.
        if (selectedIndex != selected) {
            selectedIndex = selected;
            toolBarVisible = true;
        } else {
            toolBarVisible = !toolBarVisible;
        }

        // The palette is relaid out before the mode is popped.
        updatePanel();
        popMode();
    }

    @Override
    public void updatePanel() {
        // The panels are rebuilt from scratch on each call, so no button ends up in both the north
        // and south panels.
        mainPanel.removeAll();
        northPanel.removeAll();
        southPanel.removeAll();
        // GridLayout(0, 1) gives one column with as many rows as buttons.
        northPanel.setLayout(new GridLayout(0, 1, 0, 0));
        southPanel.setLayout(new GridLayout(0, 1, 0, 0));

        if (toolBarVisible && !toolBars.isEmpty()) {

            // A selection beyond the current number of tool bars falls back to the first. With no
            // tool bars at all, this branch is skipped.
            if (selectedIndex >= toolBars.size()) {
                selectedIndex = 0;
            }

            JToolBar toolBar = (JToolBar) toolBars.get(selectedIndex);
            // Toggle selections on the shown tool bar are cleared each time it is laid out.
            setToggleButtonsSelected(toolBar, false);
            toolBar.setOrientation(VERTICAL);
            mainPanel.add(northPanel, BorderLayout.NORTH);
            // Buttons 0 through selectedIndex go above, so the selected button sits right over its
            // tool bar; the loop at 155 puts the rest below. With 4 buttons and selection 1, north
            // holds 0 and 1, south holds 2 and 3.
            for (int i = 0; i < selectedIndex + 1; i++) {
                northPanel.add((JButton) buttons.get(i));
            }

            JScrollPane scrollPane = new JScrollPane(toolBar);
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            // Without a parent the scroll pane keeps its default preferred size.
            if (getParent() != null) {
                // Free height is parent height - 20 - 25 per button. With parent 500 and 8 buttons
                // that is 280: a 200-pixel tool bar gets 200, a 400-pixel one gets 280, and free
                // height of 60 or less gives 60.
                if (getParent().getHeight() - 20 - 25 * buttons.size() > toolBar
                        .getPreferredSize().height) {
                    scrollPane.setPreferredSize(new Dimension(paletteWidth,
                            toolBar.getPreferredSize().height));
                } else if (getParent().getHeight() - 20 - 25 * buttons.size() > 60) {
                    scrollPane.setPreferredSize(new Dimension(paletteWidth,
                            getParent().getHeight() - 20 - 25 * buttons.size()));
                } else {
                    scrollPane.setPreferredSize(new Dimension(paletteWidth, 60));
                }
            }
            scrollPane.getHorizontalScrollBar().setVisible(false);
            scrollPane.getVerticalScrollBar().setEnabled(true);
            mainPanel.add(scrollPane, BorderLayout.CENTER);
            mainPanel.add(southPanel, BorderLayout.SOUTH);
            for (int i = selectedIndex + 1; i < buttons.size(); i++) {
                southPanel.add((JButton) buttons.get(i));
            }

        } else {
            // With no tool bar shown, every button stacks in one column.
            for (int i = 0; i < buttons.size(); i++) {
                northPanel.add((JButton) buttons.get(i));
            }
            mainPanel.add(northPanel);
        }
        invalidate();
        validate();
    }

    private void popMode() {
        AppState.uiState.getMainView().getModeManager().popMode();
    }

    @Override
    public int getSelectedButtonIndex() {
        // Returns the component index within the tool bar, not a count of toggle buttons, so
        // non-toggle components still advance i; -1 means no toggle is selected.
        JToolBar toolBar = (JToolBar) toolBars.get(selectedIndex);
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component component = toolBar.getComponentAtIndex(i);
            if (!(component instanceof JToggleButton)) {
                continue;
            }
            if (((JToggleButton) component).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setButtonSelected(int button, boolean on) {
        JToolBar toolBar = (JToolBar) toolBars.get(selectedIndex);
        // Clearing first leaves at most one toggle selected; button is a component index, as
        // getSelectedButtonIndex returns.
        setToggleButtonsSelected(toolBar, false);
        ((JToggleButton) toolBar.getComponentAtIndex(button)).setSelected(on);
    }

    private void setToggleButtonsSelected(JToolBar toolBar, boolean on) {
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component component = toolBar.getComponentAtIndex(i);

            if (component instanceof JToggleButton) {
                ((JToggleButton) component).setSelected(on);
            }
        }
    }

    @Override
    public void clearSelection() {
        JToolBar toolBar = (JToolBar) toolBars.get(selectedIndex);
        setToggleButtonsSelected(toolBar, false);
    }

    @Override
    public int getSelectedTemplateIndex() {
        // Maps the tool bar position back to the template's 1-based position in
        // createTemplateItems order.
        Integer index = (Integer) buttonIndexes.get(selectedIndex);
        return index.intValue();
    }

    /**
     * Collects the enabled default templates followed by the enabled user templates.
     * 
     * @return list of template items
     */
    private List createTemplateItems() {
        // The setting is read once per call and applied to every item.
        boolean isTextButton = AppState.settings.getBoolean("view.template_palette.show_button_label");
        List list = new ArrayList();
        // Default templates are numbered from 1 and come first, so their positions precede those
        // of user templates.
        for (int i = 1; i <= templateProperties.getDefaultTemplateNumber(); i++) {
            String name = templateProperties.getDefaultTemplatePath(i);
            if (templateProperties.isDefaultTemplateEnable(i)) {
                TemplateItem item = new TemplateItem(name, true, isTextButton);
                list.add(item);
            }
        }
        for (int i = 1; i <= templateProperties.getTemplateNumber(); i++) {
            String name = templateProperties.getTemplatePath(i);
            if (templateProperties.isTemplateEnable(i)) {
                TemplateItem item = new TemplateItem(name, false, isTextButton);
                list.add(item);
            }
        }
        return list;
    }

}
