/*
 * Supplies the diagram drag-and-drop mode used for SysML diagrams by overriding its two factory
 * methods. When the base mode creates presentations for dropped items, it gets the SysML-specific
 * command objects instead of the default ones.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDndPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;

import com.fenralia.astah.extension.sysml.control.CreateSysMLDnDPresentationCommand;
import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;

public class SysmlDiagramDnDMode extends DiagramDnDMode {

	// SysML 用の DnD 表示要素作成コマンドを返す
	@Override
	protected CreateDndPresentationCommand createDndPresentationCommand() {
		return new CreateSysMLDnDPresentationCommand();
	}

	// SysML 用のモデル表示要素作成コマンドを返す
	@Override
	protected CreateModelPresentationCommand createModelPresentationCommand() {
		return new CreateSysMLModelPresentationCommand();
	}
}
