package com.fenralia.judebiz.view;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;

import com.fenralia.judebiz.model.ActivityTemplateProperties;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/** The flow chart's template tool bar: the shipped first template gives one button a element. */
class TemplateItemTest {

    @Test
    void shippedTemplateGivesOneButtonPerElement() {
        ActivityTemplateProperties props = ActivityTemplateProperties.getInstance();
        assertEquals(0, props.getDefaultTemplateNumber());
        assertTrue(props.isTemplateEnable(1));

        TemplateItem item = new TemplateItem(props.getTemplatePath(1), false, true);
        assertTrue(item.isEnabled());
        JToolBar toolBar = item.createToolBar(props.getDefaultString("mode.name"), 40);

        JToggleButton process = (JToggleButton) toolBar.getComponentAtIndex(0);
        JToggleButton decision = (JToggleButton) toolBar.getComponentAtIndex(1);
        assertEquals("Process", process.getText());
        assertEquals("Decision", decision.getText());
        assertEquals("A step of the flow", process.getToolTipText());
    }

    @Test
    void thePaletteIsMadeWhenEveryTemplateIsTurnedOff() {
        AppState.settings = new FolderLayoutHelper();
        ActivityTemplateProperties props = ActivityTemplateProperties.getInstance();
        props.setTemplateEnable(1, false);
        try {
            assertDoesNotThrow(() -> new ActivityTemplatePanel());
        } finally {
            props.setTemplateEnable(1, true);
        }
    }
}
