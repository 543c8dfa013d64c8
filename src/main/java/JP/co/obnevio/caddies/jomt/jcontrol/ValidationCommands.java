/*
 * Resolves the names of the validation, model-update and name-modification commands once, at class
 * load, from the jude properties, with fixed defaults. It then builds command instances from those
 * names. Any exception while reading the properties is swallowed, so the names stay null and the
 * defaults apply. Each factory method loads a command by name and falls back to a new default
 * instance when the loaded one is not of the expected type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import unnamed.Command;
import unnamed.XmiWriter;

public class ValidationCommands
{

    private static String validateCommandName;
    private static String updateCommandName;
    private static String modifyNameCommandName;

    static
    {
        String validateCommandKEY = "jude.validate_command";
        String updateCommandKEY = "jude.model_update_command";
        String modifyNameCommandKEY = "jude.modify_name_manager";
        try {
            ConfigReader config = MessageBundles.getJudeProps();
            validateCommandName = config.getProperty(validateCommandKEY);
            updateCommandName = config.getProperty(updateCommandKEY);
            modifyNameCommandName = config.getProperty(modifyNameCommandKEY);
        }
        catch (Exception e) {
        }

        // Null and empty values both fall back to the default name.
        if( validateCommandName==null || validateCommandName.equals("") ) {
            validateCommandName = "ModelValidation";
        }
        if( updateCommandName==null || updateCommandName.equals("") ) {
            updateCommandName = "ModelUpdate";
        }
        if (modifyNameCommandName == null
            || modifyNameCommandName.equals("")) {
            modifyNameCommandName = "ModifyName";
        } else {
            // The command is looked up without its "Command" suffix.
            if (modifyNameCommandName
                .endsWith("Command")) {
                // For example, "CustomRenameCommand" becomes "CustomRename". The cut is at the
                // first "Command", so any text after that occurrence is dropped too.
                modifyNameCommandName =
                    modifyNameCommandName.substring(
                        0,
                        modifyNameCommandName.indexOf("Command"));
            }
        }
    }

    public static String getValidateCommandName()
    {
        return validateCommandName;
    }

    public static String getUpdateCommandName()
    {
        return updateCommandName;
    }

    public static ModelValidationCommand getModelValidationCommand()
    {
        Command cmd = XmiWriter.loadCommand(validateCommandName);
        // A null result also fails instanceof, so a failed load yields the default command.
        if (cmd instanceof ModelValidationCommand) {
            return (ModelValidationCommand) cmd;
        }
        else {
            return new ModelValidationCommand();
        }
    }

    public static ModifyNameCommand getModifyNameCommand() {
        Command cmd = XmiWriter.loadCommand(modifyNameCommandName);
        if (cmd instanceof ModifyNameCommand) {
            return (ModifyNameCommand) cmd;
        }
        else {
            return new ModifyNameCommand();
        }
    }
}
