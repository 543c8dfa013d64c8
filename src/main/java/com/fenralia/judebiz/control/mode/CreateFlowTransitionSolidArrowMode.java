package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTransitionMode;

/**
 * フローチャートの図形のボタンから、押した所の図形から離した所の図形へ実線・矢印付きのフロー（遷移）を引くモード。
 */
public class CreateFlowTransitionSolidArrowMode extends CreateTransitionMode {
}
