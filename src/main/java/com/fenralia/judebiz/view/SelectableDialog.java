/*
 * Declares no members beyond those inherited from WindowLike.
 */
package com.fenralia.judebiz.view;

import unnamed.WindowLike;

public interface SelectableDialog extends WindowLike {

}
