package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.ComponentContainer;

import com.fenralia.judebiz.view.BusinessTablesDialog;

import java.awt.Frame;

import unnamed.Command;

/**
 * Tool > Business tables: shows the business tables of the open project.
 */
public class OpenBusinessTablesCommand extends Command {

    @Override
    public void execute() {
        // Needs a UI and an open project. Otherwise the command fails without showing the dialog.
        if (AppState.uiState == null || AppState.projectContext.getCurrentProject() == null) {
            setEndState(FAIL_END);
            return;
        }
        BusinessTablesDialog.showDialog((Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame());
    }
}
