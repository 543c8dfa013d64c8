/*
 * Creates the program's replaceable commands, modes, readers and helpers by reading a fully
 * qualified class name from the configuration returned by MessageBundles.getJudeProps, loading it
 * with Class.forName and instantiating it reflectively, so a configured subclass can stand in for
 * the built-in type. Most factory methods catch the checked reflection failures, log them through
 * the shared logger and then construct the built-in class directly. A second group answers SysML
 * questions about model elements by reading tagged values whose body must be the string "true", or
 * by comparing stereotype strings. Two model checks and the hyperlink lookup call a named method
 * on a configured class, and use a fixed answer or a built-in helper when that call fails. Apart
 * from setupChangesPropagator, which hands a propagator to ExObservable, the methods keep no state
 * and can be called in any order.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.AddReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jcontrol.CopyAstahToAstahCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForUnusedModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyAggregationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyReferencedPathCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowConnectorsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XMIRegularPresentationSubconstractor;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XMIJudeDiagramReader;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XMIJudeDiagramReader;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import unnamed.DefaultTargetTypeChecker;
import unnamed.TargetTypeChecker;

/**
 * リフレクション処理を行う ユーティリティクラスです。
 *
 */
public class ReflectionUtil {
    /**
     * Shared by the factory methods to record caught reflection failures with their stack traces;
     * several methods below print the trace instead or ignore the failure.
     */
    private static final Logger logger = LoggerFactory.getLogger(ReflectionUtil.class);

    /**
     * @return CorrectModelforProjectModelCommandクラス
     */
    public static CorrectModelForProjectModelCommand getCorrectModelForProjectModelCommand() {

        try {
            ConfigReader props = MessageBundles.getJudeProps();
            // The configured value is only a class-name prefix: "Command" is appended before
            // loading, so a value such as "a.b.MyModel" loads "a.b.MyModelCommand".
            Class<?> cls = Class.forName(props.getValue("jude.correct_model_for_project_model_command") + "Command");
            // newInstance needs an accessible no-argument constructor; without one it fails with
            // InstantiationException or IllegalAccessException, and the default below is used. A
            // class that loads but is not a CorrectModelForProjectModelCommand throws
            // ClassCastException, which none of these catches handles.
            return (CorrectModelForProjectModelCommand) cls.newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        // Reached only after a caught exception has been logged, so each listed failure still
        // yields a usable command.
        return new CorrectModelForProjectModelCommand();

    }

    /**
     * @return CorrectModelforUnusedModelCommandクラス
     */
    public static CorrectModelForUnusedModelCommand getCorrectModelForUnusedModelCommand() {
        try {
            ConfigReader props = MessageBundles.getJudeProps();
            // Uses the same prefix-plus-"Command" naming as the project-model factory, read from
            // its own key.
            Class<?> cls = Class.forName(props.getValue("jude.correct_model_for_unused_model_command") + "Command");
            return (CorrectModelForUnusedModelCommand) cls.newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        // Built-in command used when loading or instantiating the configured class failed with one
        // of the caught exceptions.
        return new CorrectModelForUnusedModelCommand();
    }

    /**
     * @return CorrectPresentationCommandクラス
     */
    public static CorrectPresentationCommand getCorrectPresentationCommand() {
        try {
            ConfigReader props = MessageBundles.getJudeProps();
            // Again the suffix "Command" is appended, so the configuration entry must omit it.
            Class<?> cls = Class.forName(props.getValue("jude.correct_presentation_command") + "Command");
            return (CorrectPresentationCommand) cls.newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        return new CorrectPresentationCommand();
    }

    /**
     * AddReferedModelsCommandクラスを取得します。
     * @return AddReferedModelsCommand
     */
    public static AddReferedModelsCommand getAddReferedModelsCommand() {
        // From here on, the keys hold the complete class name and nothing is appended.
        ConfigReader props = MessageBundles.getJudeProps();
        // A null configuration skips reflection entirely and goes straight to the built-in
        // command.
        if (props != null) {
            try {
                String commandClassName = props.getValue("jude.add_refered_models_command");
                Class<?> clazz = Class.forName(commandClassName);
                return (AddReferedModelsCommand) clazz.newInstance();
            } catch (Exception e) {
                // Catching Exception also covers a ClassCastException or a null class name, so any
                // failure inside the block ends at the default below.
                logger.error("error has occurred.", e);
            }
        }
        // Reached both when props is null and after a logged failure.
        return new AddReferedModelsCommand();
    }

    /**
     * DeleteReferedModelsCommandクラスを取得します。
     * @return DeleteReferedModelsCommand
     */
    public static DeleteReferedModelsCommand getDeleteReferedModelsCommand() {
        // Stays null unless the configured class is loaded and instantiated inside the try block.
        DeleteReferedModelsCommand command = null;
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
                String commandClassName = props.getValue("jude.delete_refered_models_command");
                Class<?> clazz = Class.forName(commandClassName);
                command = (DeleteReferedModelsCommand) clazz.newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                // The built-in command is returned only from this failure path; success returns
                // the configured instance through command below.
                return new DeleteReferedModelsCommand();
            }
        }
        return command;
    }

    /**
     * ModifyReferencedPathCommandクラスを取得します。
     * @return ModifyReferencedPathCommand
     */
    public static ModifyReferencedPathCommand getModifyReferencedPathCommand() {
        ModifyReferencedPathCommand command = null;
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
                // The key reads "modify_refered_path" while the type is
                // ModifyReferencedPathCommand; the entry must use the key exactly as written.
                String commandClassName = props.getValue("jude.modify_refered_path_command");
                Class<?> clazz = Class.forName(commandClassName);
                command = (ModifyReferencedPathCommand) clazz.newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                // Failure returns the built-in command directly instead of assigning it to
                // command.
                return new ModifyReferencedPathCommand();
            }
        }
        return command;
    }

    /**
     * UpdateReferedModelsCommandクラスを取得します。
     * @return UpdateReferedModelsCommand
     */
    public static UpdateReferedModelsCommand getUpdateReferedModelsCommand() {
        UpdateReferedModelsCommand command = null;
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
                String commandClassName = props.getValue("jude.update_refered_models_command");
                Class<?> clazz = Class.forName(commandClassName);
                // Same pattern as the delete and modify factories: the reflective instance is kept
                // in command and returned after the if block.
                command = (UpdateReferedModelsCommand) clazz.newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                return new UpdateReferedModelsCommand();
            }
        }
        return command;
    }

    /**
     * CommandSupportのインスタンスを取得します。
     * @return ViewControl
     */
    public static ViewControl getCommandSupportInstance() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            Class<?> cls =
                    Class.forName(props.getValue("jude.command_support_class"));
            // Looks up a public no-argument method named "instance"; its return value, not the
            // newly created object, is what this method returns.
            Method method = cls.getMethod("instance", new Class[] {});
            // The method is invoked on an object created just for this call, so the configured
            // class needs an accessible no-argument constructor as well as the instance method;
            // the result is cast to ViewControl.
            return (ViewControl) method.invoke(cls.newInstance(), new Object[] {});
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside the instance method
            // itself.
            logger.error("error has occurred.", e);
        }
        // Built-in view control used after any caught failure; unlike the props-checking
        // factories, a null configuration would throw NullPointerException at getValue instead of
        // reaching here.
        return new ViewControl();
    }

    /**
     * 設定されたChangesPropagatorを登録します。
     */
    public static void setupChangesPropagator() {
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            // Any failure, including a missing key or a class of the wrong type, is swallowed
            // without logging, and then this call registers no propagator.
            try {
                String commandClassName = props.getValue("jude.changes_propagator");
                Class<?> clazz = Class.forName(commandClassName);
                ChangesPropagator propagator = (ChangesPropagator) clazz.newInstance();
                if (propagator != null) {
                    // The propagator is passed to a static setter on ExObservable rather than
                    // returned, so this method works only by its side effect.
                    ExObservable.setChangesPropagator(propagator);
                }
            } catch (Exception e) {
                // Noop
            }
        }
    }

    /**
     * XMIRegularPresentationSubconstractorクラスを取得します。
     * @return XMIRegularPresentationSubconstractorクラス
     */
    public static XMIRegularPresentationSubconstractor getXMIRegularPresentationSubconstractor()
            throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.xmi_regular_presentation_subconstractor_class");

            Class<?> cls =
                    Class.forName(className);
            // A ClassCastException, or a NullPointerException from a null configuration, is not
            // among the catches and reaches the caller.
            return (XMIRegularPresentationSubconstractor) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        // Fallback for the four caught reflection failures, each logged first.
        return new XMIRegularPresentationSubconstractor();
    }

    /**
     * XMIJudeDiagramReader クラスを取得します。
     * @return XMIJudeDiagramReader
     */
    public static XMIJudeDiagramReader getXMIJudeDiagramReader() throws IllegalArgumentException,
            ParserConfigurationException, SAXException, FactoryConfigurationError {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.xmi_jude_diagram_reader_class");

            Class<?> cls = Class.forName(className);

            // Class.newInstance rethrows whatever the constructor throws, checked exceptions
            // included, so a parser error raised inside the configured reader's constructor skips
            // the catches below.
            return (XMIJudeDiagramReader) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        // The default reader is built outside the try, so anything its constructor throws goes
        // straight to the caller.
        return new XMIJudeDiagramReader();
    }

    /**
     * AddRelatedPsForClassifierMethodクラスを取得します。
     * @return AddRelatedPsForClassifierMethod
     */
    public static AddRelatedPsForClassifierMethod getAddRelatedPsForClassifierMethod(
            UDiagram diagram, UModelElement model, IUPresentation parent) throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.related_ps_for_classifier_method_class");

            Class<?> cls = Class.forName(className);
            // getConstructor matches exact public parameter types, so the configured class must
            // declare a public constructor taking UDiagram, UModelElement and IUPresentation in
            // that order; otherwise NoSuchMethodException leads to the default.
            Constructor<?> con = cls.getConstructor(
                    new Class[] { UDiagram.class, UModelElement.class, IUPresentation.class });
            // The caller's three arguments are passed unchanged; an exception thrown by that
            // constructor arrives wrapped in InvocationTargetException.
            return (AddRelatedPsForClassifierMethod) con.newInstance(
                    diagram, model, parent);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // The fallback receives the same three arguments, so both paths build the object from
        // identical inputs.
        return new AddRelatedPsForClassifierMethod(diagram, model, parent);
    }

    /**
     * ChangeParentCommandクラスを取得します。
     * @return ChangeParentCommandクラス
     */
    public static ChangeParentCommand getChangeParentCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.cahnge_parent_class");

            Class<?> cls = Class.forName(className);
            return (ChangeParentCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        // Built-in command after a logged failure.
        return new ChangeParentCommand();
    }

    /**
     * ProjectDnDModeクラスを取得します。
     * @return ProjectDnDModeクラス
     */
    public static ProjectDnDMode getProjectDnDMode() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.project_drag_and_drop_mode_manager");

            Class<?> cls = Class.forName(className);
            // A fresh mode object is created on every call; nothing is cached between calls.
            return (ProjectDnDMode) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        // Built-in mode used when the configured class could not be loaded or instantiated.
        return new ProjectDnDMode();
    }

    /**
     * CreateModelPresentationCommandクラスを取得します。
     * @return CreateModelPresentationCommandクラス
     */
    public static CreateModelPresentationCommand geCreateModelPresentationCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("astah.create_model_presentation_command");

            Class<?> cls = Class.forName(className);
            // The returned object must be a CreateModelPresentationCommand or one of its
            // subclasses, or a ClassCastException escapes.
            return (CreateModelPresentationCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return new CreateModelPresentationCommand();
    }

    /**
     * CreateAssociationCommandクラスを取得します。
     * @return CreateAssociationCommandクラス
     */
    public static CreateAssociationCommand getCreateAssociationCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("astah.create_association_command");

            Class<?> cls = Class.forName(className);
            return (CreateAssociationCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return new CreateAssociationCommand();
    }

    /**
     * CreateGeneralizationCommandクラスを取得します。
     * @return CreateGeneralizationCommandクラス
     */
    public static CreateGeneralizationCommand getCreateGeneralizationCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("astah.create_generalization_command");

            Class<?> cls = Class.forName(className);
            // Only the four listed checked exceptions select the default below; unchecked ones
            // propagate.
            return (CreateGeneralizationCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return new CreateGeneralizationCommand();
    }

    /**
     * ModifyAggregationCommandクラスを取得します。
     * @return ModifyAggregationCommandクラス
     */
    public static ModifyAggregationCommand getModifyAggregationCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("astah.modify_aggregation_command");

            Class<?> cls = Class.forName(className);
            // Same load-then-default sequence as the other "astah." factories, keyed by
            // "astah.modify_aggregation_command".
            return (ModifyAggregationCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return new ModifyAggregationCommand();
    }

    /**
     * CopyAstahToAstahCommandクラスを取得します。
     * @return CopyAstahToAstahCommandクラス
     */
    public static CopyAstahToAstahCommand getCopyAstahToAstahCommand() throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("astah.copy_astah_astah_command");

            Class<?> cls = Class.forName(className);
            // The configured class must be public with a usable no-argument constructor for
            // newInstance to succeed.
            return (CopyAstahToAstahCommand) cls.newInstance();
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        return new CopyAstahToAstahCommand();
    }

    /**
     * JomtDefaultSizeUtilitiesクラスを取得します。
     * @return JomtDefaultSizeUtilitiesクラス
     */
    public static JomtDefaultSizeUtilities getJomtDefaultSizeUtilities(IUPresentation model) throws IllegalArgumentException {
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            String className =
                    props.getValue("jude.jomt_defaultSize_utilities_class");

            Class<?> cls = Class.forName(className);
            Constructor<?> con = cls.getConstructor(
                    new Class[] { IUPresentation.class});
            return (JomtDefaultSizeUtilities) con.newInstance(
                    model);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // The fallback wraps the same presentation, so size calculations start from the caller's
        // object on both paths.
        return new JomtDefaultSizeUtilities(model);
    }

    /**
     * TargetTypeChecker を生成します。
     * 取得できない場合は DefaultTargetTypeChecker を返します。
     * @return TargetTypeChecker
     */
    public static TargetTypeChecker createTargetTypeChecker() {
        TargetTypeChecker checker = null;

        String className = null;
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            // A MissingResourceException from the configuration lookup is caught below, so an
            // absent entry also yields the default checker.
            className = props.getValue("jude.target_type_checker");
            // None of these failures is logged; each caught case silently substitutes
            // DefaultTargetTypeChecker.
            checker = (TargetTypeChecker)
                    (Class.forName(className).newInstance());
        } catch (MissingResourceException e) {
            checker = new DefaultTargetTypeChecker();
        } catch (ClassNotFoundException e) {
            checker = new DefaultTargetTypeChecker();
        } catch (InstantiationException e) {
            checker = new DefaultTargetTypeChecker();
        } catch (IllegalAccessException e) {
            checker = new DefaultTargetTypeChecker();
        }

        // Non-null whenever this line is reached, because the success path and every caught path
        // assign a checker.
        return checker;
    }

    /**
     * ShowConnectorsCommandクラスを取得します。
     * @return ShowConnectorsCommandクラス
     */
    public static ShowConnectorsCommand getShowConnectorsCommand() {
        ShowConnectorsCommand command = null;

        String className = null;
        try {
            final ConfigReader props = MessageBundles.getJudeProps();
            className = props.getValue("jude.show_connectors_command");
            // Unlike most factories above, MissingResourceException is also treated as a reason to
            // fall back, and nothing is logged.
            command = (ShowConnectorsCommand) (Class.forName(className).newInstance());

        } catch (MissingResourceException e) {
            command = new ShowConnectorsCommand();
        } catch (ClassNotFoundException e) {
            command = new ShowConnectorsCommand();
        } catch (InstantiationException e) {
            command = new ShowConnectorsCommand();
        } catch (IllegalAccessException e) {
            command = new ShowConnectorsCommand();
        }

        // Non-null whenever this line is reached, for the same reason as in
        // createTargetTypeChecker.
        return command;
    }

    /**
     * <<Block>>か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isBlock(final UClassifier model) {
        if (model == null) {
            return false;
        }
        // Reads the "jude.sysml.block" tagged value from the classifier; a classifier without that
        // tag is not a block.
        UTaggedValue tag =
            ERModelUtils.getTaggedValue(model, "jude.sysml.block");
        if (tag != null) {
            // Exact, case-sensitive comparison: a body of "TRUE" or " true" gives false.
            return tag.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * <<InterfaceBlock>>か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isInterfaceBlock(final UClassifier model) {
        if (model == null) {
            return false;
        }
        // Same tag test as isBlock, keyed by "jude.sysml.interfaceblock"; a classifier can carry
        // both tags, and each method answers independently.
        UTaggedValue tag =
            ERModelUtils.getTaggedValue(model, "jude.sysml.interfaceblock");
        if (tag != null) {
            return tag.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * <<ConstraintBlock>>か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isConstraintBlock(final UClassifier model) {
        if (model == null) {
            return false;
        }
        UTaggedValue tag =
            ERModelUtils.getTaggedValue(model, "jude.sysml.constraintblock");
        if (tag != null) {
            // The body is compared with "true" exactly; any other value, including an empty body,
            // means not a constraint block.
            return tag.getValue().getBody().equals("true");
        } else {
            return false;
        }
    }

    /**
     * <<Value Property>>か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isValueProperty(final Object model) {
        if (model == null) {
            return false;
        }
        // Only UAttribute instances can qualify; any other object type returns false.
        if (model instanceof UAttribute) {
            UAttribute atr = (UAttribute) model;
            // With the literal first, a null stereotype string gives false instead of throwing.
            if ("valueProperty".equals(atr.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * <<Flow Property>>か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isFlowProperty(final Object model) {
        if (model == null) {
            return false;
        }
        if (model instanceof UAttribute) {
            UAttribute atr = (UAttribute) model;
            // Matches the single stereotype string "flowProperty" exactly, so an attribute whose
            // stereotype string holds anything else is not recognized here.
            if ("flowProperty".equals(atr.getStereotypeString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * <<Value Property>>を取得します。
     * @param source 参考に元となるプロパティ
     * @return <<Value Property>>
     */
    public static UAttribute getSupplierValueProperty(final UAttribute source) {
        // Scans suppliers in client-dependency order and returns the first one that is itself a
        // value property; null means none matched.
        final List dependencies = getParametricDgmValuePropertyHierarchyList(source);
        for (Iterator i = dependencies.iterator(); i.hasNext();) {
            Object prop = i.next();
            if (isValueProperty(prop)) {
                return (UAttribute) prop;
            }
        }
        return null;
    }

    /**
     * <<parametric dgm value property>>依存のサプライヤを取得します。
     * @param source 依存のクライアントとなるValue Property
     * @return サプライヤのリスト
     */
    public static List getParametricDgmValuePropertyHierarchyList(
            final UAttribute source) {

        // A new list is built per call and is empty when the attribute has no tagged dependencies.
        final List hierarchyList = new ArrayList();

        // Walks the dependencies in which this attribute is the client; untagged ones are skipped
        // by the check below.
        final List clientList = source.getClientDependencys();
        for (Iterator i = clientList.iterator(); i.hasNext();) {
            Object client = i.next();
            if (isParametricDgmValuePropertyDependency(client)) {
                final UDependency edge = (UDependency) client;
                // Only the first supplier of each tagged dependency is kept, cast to UProperty.
                UProperty supplier = (UProperty) edge.getSupplier().get(0);
                hierarchyList.add(supplier);
            }
        }
        return hierarchyList;
    }

    /**
     * ParametricDgmValuePropertyDependencyか判定します。
     * <br><code>jude.sysml.parametric_dgm_value_property.dependency</code>
     * タグを持っているかどうかで判定されます。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isParametricDgmValuePropertyDependency(final Object model) {
        // Null and any non-dependency object are rejected before the cast.
        if (model == null || !(model instanceof UDependency)) {
            return false;
        }
        UDependency edge = (UDependency) model;
        UTaggedValue tag = ERModelUtils.getTaggedValue(edge,
        		"jude.sysml.parametric_dgm_value_property.dependency");
        if (tag != null) {
            // With the literal first, a null body gives false; the comparison is case-sensitive.
            return "true".equals(tag.getValue().getBody());
        } else {
            return false;
        }
    }


    /**
     * Anchorのターゲット候補となる項目か判定します。
     * @param model Modelインスタンス
     * @return 判定結果(true/false)
     */
    public static boolean isNoteAnchorTargetFeature(final ModelElementUserObject model) {
        // Only attributes and operations can be anchor targets; every other element returns false
        // at once.
        if (!(model.getElement() instanceof UAttribute)
                && !(model.getElement() instanceof UOperation)) {
            return false;//対象外
        }
        // ER attributes and features shown in a qualifier box are never targets; all other
        // attributes and operations are decided by the configured class.
        if (!(model.getElement() instanceof ERAttribute)
                && !(model.getPresentation() instanceof IQualifierBoxPresentation)) {
            try {
                String className = MessageBundles.getJudeProps().getValue("jude.target_model_util");
                Class<?> cls = Class.forName(className);
                // Looks up a public isNoteAnchorTargetFeature(ModelElementUserObject) on the class
                // named by "jude.target_model_util", the same class isValidGeneralization uses.
                Method method = cls.getMethod("isNoteAnchorTargetFeature",
                        new Class[] {ModelElementUserObject.class });
                // The method runs on a new instance created for this call, and its Boolean result
                // is unboxed.
                return ((Boolean) method.invoke(cls.newInstance(), model)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing class, prints the stack trace and treats the
                // feature as a target, so anchoring stays allowed when no checker is configured.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * <<itemflow>>に対するref Property を取得します。
     * @return ref Property存在しない場合はnull
     */
    public static UProperty getItemProperty(final UConnector client) {
        // Scans the connector's client dependencies in order; entries that are not UDependency are
        // skipped.
        final List clients = client.getClientDependencys();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object model = i.next();
            if (!(model instanceof UDependency)) {
                continue;
            }
            // Each dependency is read through its SimpleDependency view to get its tagged value
            // and supplier.
            SimpleDependency dep = (SimpleDependency) SimpleUmlUtil.getSimpleUml((UDependency) model);
            UTaggedValue tag = dep.getTaggedValue("jude.sysml.itemflow.itemproperty");
            // The first dependency tagged "jude.sysml.itemflow.itemproperty" with body "true" and
            // a UProperty supplier wins; later matches are ignored.
            if (tag != null && "true".equals(tag.getValue().getBody())
                    && dep.getSupplier() instanceof UProperty) {
                return (UProperty) dep.getSupplier();
            }
        }
        // No dependency met all three conditions.
        return null;
    }

    /**
     * <<itemflow>>に対するconveysを取得します。
     * @return conveysリスト
     */
    public static List getItemFlowConveys(final UConnector client) {
        // A new list per call; empty when no convey dependency is found.
        List convList = new ArrayList();
        final List clients = client.getClientDependencys();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object model = i.next();
            if (!(model instanceof UDependency)) {
                continue;
            }
            SimpleDependency dep = (SimpleDependency) SimpleUmlUtil.getSimpleUml((UDependency) model);
            UTaggedValue tag =
                dep.getTaggedValue("jude.sysml.itemflow.convey");
            if (tag != null && "true".equals(tag.getValue().getBody())) {
                // Every supplier of each convey-tagged dependency is appended, with no
                // de-duplication, so a supplier reached through two dependencies appears twice.
                convList.addAll(((UDependency) model).getSupplier());
            }
        }
        return convList;
    }

    /**
     * ハイパーリンクのリストを返します。<br>
     * 設定されたクラスで取得できない場合は、既定の方法で収集します。
     * @param element IExObservable
     * @return List
     */
    public static List getHyperlinks(final IExObservable element) {
        Class<?> cls = null;
        Method method = null;
        // A missing configured class ends silently at the built-in collector below, while the
        // other caught reflection failures are logged first.
        try {
            String className = MessageBundles.getJudeProps().getValue("jude.get_hyperlinks");
            cls = Class.forName(className);
            method = cls.getMethod("getHyperlinks", new Class[]{IExObservable.class});
            if (method != null) {
                // The configured getHyperlinks runs on a new instance and its list is returned
                // without further processing.
                return (List) method.invoke(cls.newInstance(), new Object[]{element});
            }
        } catch (ClassNotFoundException e) {
            // なにもしない。
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // Built-in collection used whenever the configured lookup did not return a list.
        return HyperlinkHelper.collectHyperlinks(element);
    }

    /**
     * Generalizationのチェックを行うメソッドです。 <br>
     * @param clsGeneral
     * @param clsSpecific
     * @return true always unless it changes the method with reflection
     */
    public static boolean isValidGeneralization(final UModelElement clsGeneral, final UModelElement clsSpecific) {
        try {
            // Shares the "jude.target_model_util" class with isNoteAnchorTargetFeature, so a
            // single configured class supplies both checks.
            String className = MessageBundles.getJudeProps().getValue("jude.target_model_util");
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod("isValidGeneralization",
                    new Class[] {UModelElement.class, UModelElement.class });
            // The general element is passed first and the specific one second, matching the
            // declared parameter order.
            return ((Boolean) method.invoke(cls.newInstance(), new Object[] {clsGeneral, clsSpecific }))
                    .booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unconfigured class, counts as valid, so a generalization
            // is rejected only when the configured check returns false.
            return true;
        }
    }
}
