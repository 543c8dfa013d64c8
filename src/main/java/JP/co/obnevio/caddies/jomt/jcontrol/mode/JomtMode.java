package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import unnamed.ColorablePresentation;

/**
 * JUDE のモードの基本クラス。
 *
 * @see unnamed.ColorablePresentation
 */
public class JomtMode extends ColorablePresentation {
}
