/*
 * Checked exception raised when an API call is not allowed in the running edition or context, or
 * is given an illegal parameter. Like the editing and export exceptions, it pairs a stable key
 * with a readable message. Callers branch on getKey() and display getMessage().
 */
package com.fenralia.jude.api.inf.exception;

public class InvalidUsingException extends Exception {
    private String key;
    private String message;
    /**
     * Edition pairs name the editions that lack a call. The plugin pair reports use outside a
     * plugin, and the XMI pair reports an XMI call in an edition without it.
     */
    public static final String ILLEGAL_USE_ERROR_KEY="illegalUseError";
    public static final String ILLEGAL_USE_ERROR_MESSAGE="The API is not available in astah* community.";
    public static final String ILLEGAL_USE_ERROR_UML_KEY="illegalUseErrorUML";
    public static final String ILLEGAL_USE_ERROR_UML_MESSAGE="The API is not available in astah* UML.";
    public static final String ILLEGAL_USE_ERROR_COM_UML_PRO_KEY="illegalUseErrorNonSysML";
    public static final String ILLEGAL_USE_ERROR_COM_UML_PRO_MESSAGE="The API is not available in astah* community,UML,professional.";
    public static final String ILLEGAL_USE_ERROR_SYSML_KEY="illegalUseErrorSysML";
    public static final String ILLEGAL_USE_ERROR_SYSML_MESSAGE="The API is not available in astah* SysML.";
    public static final String ILLEGAL_USE_ERROR_PLUGIN_KEY="illegalUseErrorPlugin";
    public static final String ILLEGAL_USE_ERROR_PLUGIN_MESSAGE="This API is not available in non-plugin";
    public static final String ILLEGAL_USE_XML_ERROR_KEY="illegalUseXmiError";
    public static final String ILLEGAL_USE_XML_ERROR_MESSAGE="XMI API is not available in astah* community and astah* UML or astah* SysML.";
    public static final String ILLEGAL_PARAMETER_KEY="illegalParameter";
    public static final String ILLEGAL_PARAMETER_MESSAGE="Parameter is illegal.";
    /**
     * Takes the key and message unchecked and keeps them in fields instead of the superclass. Only
     * the getMessage override below exposes the text.
     */
    public InvalidUsingException(String key, String message) {
        this.key = key;
        this.message = message;
    }
    
    public String getKey() {
        return key;
    }
    
    /**
     * Returns the stored message, which may be null if null was passed in.
     */
    public String getMessage() {
        return message;
    }

}
