package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * Checks and normalizes (to NFC) the names the API sets on ER elements. Mode 1 is a logical name,
 * mode 0 a physical name.
 */
public class NameValidator {

    /**
     * A null name is refused; a logical name (mode 1) must not be empty, a physical one may be.
     */
    public static String validateName(String name, int mode) throws InvalidEditingException {
        // Mode 1 with "" is refused; mode 0 with "" is returned normalized as "".
        if (name == null || (mode == 1 && name.isEmpty())) {
            throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                    InvalidEditingException.PARAMETER_ERROR_MESSAGE);
        }
        // Any other mode value is treated like mode 0 here.
        return JomtUtilities.normalizeToNFC(name);
    }

    /**
     * Relationships may be left unnamed in either mode, so only a null name is refused.
     */
    public static String validateRelationshipName(String name, int mode)
            throws InvalidEditingException {
        // The mode argument is not used; mode 0 is always passed, so "" is accepted and only null
        // is refused.
        return validateName(name, 0);
    }
}
