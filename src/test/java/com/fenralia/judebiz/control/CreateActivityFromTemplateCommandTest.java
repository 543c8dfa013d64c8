package com.fenralia.judebiz.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.judebiz.model.ActivityTemplateProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;

/** A click on a flow chart makes an action from the first element of the first activity template. */
class CreateActivityFromTemplateCommandTest {

    @TempDir
    File dir;

    @Test
    void makesActionStateFromFirstTemplateElement() throws Exception {
        File template = new File(dir, "Approval.properties");
        // element.1 is the first element of the template, the one the command turns into an
        // action.
        Files.write(template.toPath(), String.join("\n",
                "template_name=Approval",
                "element.1.type=ActionState",
                "element.1.name=Approve",
                "element.1.stereotypes=task",
                "element.1.stereotype_profile=").getBytes("ISO-8859-1"));
        // Slot 1 now points at this temp file; reLoad in finally restores the shipped templates
        // for other tests.
        ActivityTemplateProperties.getInstance().setTemplatePath(1, template.getPath());

        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        try {
            TransactionManager.beginTransaction();
            IActivityDiagram chart = pa.getDiagramEditorFactory().getActivityDiagramEditor()
                    .createActivityDiagram(pa.getProject(), "Flow");
            // the flow chart mark is the program's own tag, which the API refuses to plug-ins
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement(JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext
                    .getCurrentProject().doc, ((unnamed.ElementAdapter) chart).getModelElement()).setTaggedValue("jude.biz.flow_chart", "true");
            TransactionManager.endTransaction();

            // As CreationCommandFactory builds it for a click on a flow chart.
            CreateActivityFromTemplateCommand command = new CreateActivityFromTemplateCommand();
            command.setLocation(new Pnt2d(40, 40));
            // Template 1, element 1: this matches setTemplatePath(1, ...) and element.1 above.
            command.setArgumentString("1,1");
            command.setDiagram((UDiagram) ((ElementAdapter) chart).getModelElement());

            // Runs through the dispatcher, as a click would, and returns how the command ended.
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));

            UModelElement created = command.getCreatedElement();
            assertTrue(created instanceof UActionState);
            assertEquals("Approve", created.getNameString());
            assertEquals("task", ((UStereotype) created.getStereotypes().get(0)).getNameString());
        } finally {
            // Both run even on failure, so no project stays open and slot 1 does not keep pointing
            // at the removed temp file.
            pa.close();
            ActivityTemplateProperties.reLoad();
        }
    }
}
