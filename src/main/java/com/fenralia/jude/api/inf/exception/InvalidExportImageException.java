/*
 * Checked exception for failed image exports, carrying a key and a display message taken from the
 * paired constants below, such as FILE_NOT_FOUND when the target folder or file cannot be written.
 * Both values are kept in their own fields and read back through getKey and getMessage.
 */
package com.fenralia.jude.api.inf.exception;

/**
 * This exception is thrown when an error occurs while exporting
 * an image.
 */
public class InvalidExportImageException extends Exception {
    private String key;
    private String message;
    public static final String FILE_NOT_FOUND_KEY = "fileNotFound";
    public static final String FILE_NOT_FOUND_MESSAGE =
    	"The file can not be saved without permission to the specified folder or file.";
    public static final String FILE_NOT_SAVED_KEY = "fileNotSaved";
    public static final String FILE_NOT_SAVED_MESSAGE =
    	"The file can not be saved.";
    public static final String OUT_OF_MEMORY_ERROR_KEY = "outOfMemoryError";
    public static final String OUT_OF_MEMORY_ERROR_MESSAGE =
    	"Failed due to out of memory. Please restart this application. (Increase the heap size)";
    
    /**
     * The message is not passed to super, so getMessage must stay overridden for toString to show
     * it.
     */
    public InvalidExportImageException(String key, String message) {
        this.key = key;
        this.message = message;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getMessage() {
        return message;
    }
}
