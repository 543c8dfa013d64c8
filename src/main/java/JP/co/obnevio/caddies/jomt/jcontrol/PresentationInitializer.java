/*
 * Creates UML, ER, data-flow and requirement model elements in an EntityStore through the Simple*
 * builder wrappers, and sets the initial display flags of classifier, requirement, test-case,
 * ER-entity and object presentations. When a creator gets no name, it builds one from a localized
 * label from MessageBundles plus a per-kind counter on the current project, and post-increments
 * that counter, so each default name uses up one number. For presentations, the init* methods
 * choose a diagram: the presentation's own diagram, else the diagram of the current editor, else
 * none. The apply*Style methods then read that diagram's style map, and the apply*StyleMap methods
 * take each flag from the map when the key is present and from the global AppState.settings
 * otherwise. All state the methods share is global: the project counters, AppState.settings and
 * AppState.uiState.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFeatures;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.util.Map;

/**
 * モデル要素の生成と、そのプレゼンテーションの初期設定を行うユーティリティクラス。
 */
public class PresentationInitializer {

    /**
     * クラスを生成し、名前が未指定なら既定の名前を付ける。
     */
    public static UClassifier createClass(EntityStore store, UNamespace parent,
                                          String name) {
        // The element is created under parent before it is named. Only a null name is replaced; an
        // empty string is kept as given, unlike in createComponent. With classNum at 3, a null
        // name becomes the class label followed by "3", and the counter is left at 4.
        SimpleClass simple = new SimpleClass(store);
        UClassifier classifier = simple.createClass(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.class.label") + AppState.projectContext.getCurrentProject().classNum++;
        }
        simple.setName(name);
        return classifier;
    }

    /**
     * ERデータ型のクラスを生成する。
     */
    public static UClassifier createDataTypeClass(EntityStore store,
                                                  UNamespace parent, String name) {
        // Draws from the same label and classNum counter as createClass, so data-type classes and
        // plain classes share one numbering sequence. The data-type flag is set after naming.
        SimpleClass simple = new SimpleClass(store);
        UClassifier classifier = simple.createClass(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.class.label") + AppState.projectContext.getCurrentProject().classNum++;
        }
        simple.setName(name);
        simple.setIsERDataType(true);
        return classifier;
    }

    /**
     * Uses the domain label and the erDomainNum counter, so domains are numbered apart from
     * classes. setIsDomain marks the new class after it is named.
     */
    public static UClassifier createDomainClass(EntityStore store,
                                                UNamespace parent, String name) {
        SimpleClass simple = new SimpleClass(store);
        UClassifier classifier = simple.createClass(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.domain.label") + AppState.projectContext.getCurrentProject().erDomainNum++;
        }
        simple.setName(name);
        simple.setIsDomain(true);
        return classifier;
    }

    /**
     * Passes a null name, so the component always gets a default name from componentNum.
     */
    protected static UComponent createDefaultComponent(EntityStore store, UNamespace parent) {
        return createComponent(store, parent, null);
    }

    protected static UComponent createComponent(EntityStore store, UNamespace parent, String name) {
        SimpleComponent simple = new SimpleComponent(store);
        UComponent component = simple.createComponent(parent);
        // Both null and the empty string count as "no name" here, so a blank name also uses up a
        // counter value.
        if (name == null || name.equals("")) {
            name = MessageBundles.getInstance().getString("uml.component.label") + AppState.projectContext.getCurrentProject().componentNum++;
        }
        simple.setName(name);
        return component;
    }

    /**
     * No name parameter: the name always comes from the classifier label and the classifierNum
     * counter, a sequence separate from the classNum used by createClass.
     */
    protected static UClassifier createDefaultClass(EntityStore store, UNamespace parent) {
        SimpleClass simple = new SimpleClass(store);
        UClassifier classifier = simple.createClass(parent);
        String name = MessageBundles.getInstance().getString("uml.classifier.label")
                + AppState.projectContext.getCurrentProject().classifierNum++;
        simple.setName(name);
        return classifier;
    }

    /**
     * No default naming: the given name, null included, goes straight to setName and no project
     * counter changes.
     */
    protected static UClassifier createNamedClass(EntityStore store, UNamespace parent, String name) {
        SimpleClass simple = new SimpleClass(store);
        UClassifier classifier = simple.createClass(parent);
        simple.setName(name);
        return classifier;
    }

    /**
     * Delegates with a null name, so the default artifact label and artifactNum are always used.
     */
    protected static UArtifact createDefaultArtifact(EntityStore store, UNamespace parent) {
        return createArtifact(store, parent, null);
    }

    /**
     * Follows the same rule as createComponent: null or "" gets the artifact label plus the next
     * artifactNum value.
     */
    protected static UArtifact createArtifact(EntityStore store, UNamespace parent, String name) {
        SimpleArtifact simple = new SimpleArtifact(store);
        UArtifact artifact = simple.createArtifact(parent);
        if (name == null || name.equals("")) {
            name = MessageBundles.getInstance().getString("uml.artifact.label") + AppState.projectContext.getCurrentProject().artifactNum++;
        }
        simple.setName(name);
        return artifact;
    }

    /**
     * Delegates with a null name, so the node is always named from nodeNum.
     */
    protected static UNode createDefaultNode(EntityStore store, UNamespace parent) {
        return createNode(store, parent, null);
    }

    /**
     * A null or empty name gets the node label plus the next nodeNum value; any other string is
     * kept.
     */
    protected static UNode createNode(EntityStore store, UNamespace parent, String name) {
        SimpleNode simple = new SimpleNode(store);
        UNode node = simple.createNode(parent);
        if (name == null || name.equals("")) {
            name = MessageBundles.getInstance().getString("uml.node.label") + AppState.projectContext.getCurrentProject().nodeNum++;
        }
        simple.setName(name);
        return node;
    }

    /**
     * Only null triggers a default name; an empty string is set as the actor's name.
     */
    protected static UClassifier createActor(EntityStore store, UNamespace parent, String name) {
        SimpleActor simple = new SimpleActor(store);
        UClassifier actor = simple.createActor(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.actor.label") + AppState.projectContext.getCurrentProject().actorNum++;
        }
        simple.setName(name);
        return actor;
    }

    /**
     * Uses the same label and actorNum counter as createActor. If both are called in turn with
     * null names, the two actors get consecutive numbers n and n+1.
     */
    protected static UClassifier createBusinessActor(EntityStore store, UNamespace parent, String name) {
        SimpleActor simple = new SimpleActor(store);
        UClassifier actor = simple.createBusinessActor(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.actor.label") + AppState.projectContext.getCurrentProject().actorNum++;
        }
        simple.setName(name);
        return actor;
    }

    /**
     * Numbers interfaces with interfaceNum and does not check the namespace for an existing name.
     * generateInterfaceName is the variant that searches for a free name.
     */
    protected static UClassifier createInterface(EntityStore store,
                                                 UNamespace parent, String name) {
        SimpleInterface simple = new SimpleInterface(store);
        UClassifier interfaze = simple.createInterface(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.interface.label") + AppState.projectContext.getCurrentProject().interfaceNum++;
        }
        simple.setName(name);
        return interfaze;
    }

    /**
     * 名前空間内でまだ使われていないインタフェース名を返す。
     */
    public static String generateInterfaceName(EntityStore store,
                                               UNamespace namespace) {
        // Searches suffixes upward from 0 for a name that ModelQueries.findNamedClassifier cannot
        // find in namespace. If label0 and label1 already exist, it returns label2. The
        // interfaceNum counter is not read or changed.
        String defaultName = MessageBundles.getInstance().getString("uml.interface.label");
        String result = null;
        // The loop has no bound; it ends only at the first unused suffix, so a non-null name is
        // always returned.
        for (int i = 0; true; i++) {
            String name = defaultName + i;
            if (ModelQueries.findNamedClassifier(namespace, name) == null) {
                result = name;
                break;
            }
        }
        return result;
    }

    protected static UClassifier createEntity(EntityStore store,
                                              UNamespace parent) {
        // The builder gets the kind string "entity". There is no name parameter, so each call uses
        // up one entityNum value.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier entity = simple.createClassifier("entity", parent);
        String name = MessageBundles.getInstance().getString("uml.entity.label")
                + AppState.projectContext.getCurrentProject().entityNum++;
        simple.setName(name);

        return entity;
    }

    protected static UClassifier createBusinessEntity(
            EntityStore store, UNamespace parent) {
        // Shares the entity label and entityNum with createEntity. The "business" stereotype is
        // added after the name is set.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier entity = simple.createClassifier("entity", parent);
        String name = MessageBundles.getInstance().getString("uml.entity.label")
                + AppState.projectContext.getCurrentProject().entityNum++;
        simple.setName(name);
        simple.addStereotype("business");
        return entity;
    }

    protected static UClassifier createBoundary(EntityStore store,
                                                UNamespace parent) {
        // Created with kind "boundary" and always named from the boundary label and the boudaryNum
        // counter.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier boundary = simple.createClassifier("boundary", parent);
        String name = MessageBundles.getInstance().getString("uml.boundary.label")
                + AppState.projectContext.getCurrentProject().boudaryNum++;
        simple.setName(name);

        return boundary;
    }

    protected static UClassifier createControl(EntityStore store, UNamespace parent) {
        // Created with kind "control" and always named from the control label and the controlNum
        // counter.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier control = simple.createClassifier("control", parent);
        String name = MessageBundles.getInstance().getString("uml.control.label")
                + AppState.projectContext.getCurrentProject().controlNum++;
        simple.setName(name);

        return control;
    }

    protected static UClassifier createBusinessControl(EntityStore store,
                                                       UNamespace parent) {
        // Same kind, label and controlNum counter as createControl, so business and plain controls
        // share one sequence. It only differs by the added "business" stereotype.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier control = simple.createClassifier("control", parent);
        String name = MessageBundles.getInstance().getString("uml.control.label")
                + AppState.projectContext.getCurrentProject().controlNum++;
        simple.setName(name);
        simple.addStereotype("business");
        return control;
    }

    protected static UClassifier createUseCase(EntityStore store,
                                               UNamespace parent, String name) {
        // Only a null name is replaced, using the use-case label and useCaseNum.
        SimpleUseCase simple = new SimpleUseCase(store);
        UUseCase useCase = simple.createUseCase(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.usecase.label") + AppState.projectContext.getCurrentProject().useCaseNum++;
        }
        simple.setName(name);
        return useCase;
    }

    protected static UClassifier createBusinessUseCase(EntityStore store,
                                                       UNamespace parent, String name) {
        // Shares useCaseNum with createUseCase, and then adds the "business" stereotype after
        // naming.
        SimpleUseCase simple = new SimpleUseCase(store);
        UUseCase useCase = simple.createUseCase(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("uml.usecase.label") + AppState.projectContext.getCurrentProject().useCaseNum++;
        }
        simple.setName(name);
        simple.addStereotype("business");
        return useCase;
    }

    protected static UClassifier createClassifierRole(EntityStore store,
                                                      UNamespace parent, UClassifier base) {
        // The base classifier is passed to the builder. A default name is built only when base is
        // null. With a base, the role's name is set to the empty string and classifierRoleNum is
        // not advanced.
        SimpleClassifierRole simple = new SimpleClassifierRole(store);
        UClassifierRole role = simple.createClassifierRole(parent, base);
        // Starts as the empty string rather than null, so setName always gets a non-null value.
        String name = "";
        if (base == null) {
            name = MessageBundles.getInstance().getString("uml.classifier_role.label")
                    + AppState.projectContext.getCurrentProject().classifierRoleNum++;
        }
        simple.setName(name);
        return role;
    }

    protected static EREntity createEREntity(EntityStore store,
                                             UNamespace parent, String name) {
        // A null name becomes the ER entity label plus the next erEntityNum value; an empty string
        // is kept.
        SimpleEREntity simple = new SimpleEREntity(store);
        EREntity entity = simple.createEntity(parent);
        if (name == null) {
            name = MessageBundles.getInstance().getString("er.entity.label")
                    + AppState.projectContext.getCurrentProject().erEntityNum++;
        }
        simple.setName(name);
        return entity;
    }

    protected static UClassifier createExternalEntity(EntityStore store,
                                                      UNamespace parent, String name) {
        // Creates a plain classifier and attaches a tagged value whose tag string marks it as an
        // external entity, with the value "true". The tagged value is attached before naming. A
        // null name draws from dfdExternalEntityNum.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier entity = simple.createClassifier(parent);
        SimpleTaggedValue taggedValue = new SimpleTaggedValue(store);
        taggedValue.createTaggedValue(entity);
        taggedValue.setTag("jude.dfd.kind.external_entity");
        taggedValue.setValue("true");
        if (name == null) {
            name = MessageBundles.getInstance().getString("dfd.externalEntity.label")
                    + AppState.projectContext.getCurrentProject().dfdExternalEntityNum++;
        }
        simple.setName(name);
        return entity;
    }

    protected static UClassifier createDataStore(EntityStore store,
                                                 UNamespace parent, String name) {
        // Same pattern as createExternalEntity, with the data-store tag and the dfdDataStoreNum
        // counter. The result is held in store2 because store already names the EntityStore
        // parameter.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier store2 = simple.createClassifier(parent);
        SimpleTaggedValue taggedValue = new SimpleTaggedValue(store);
        taggedValue.createTaggedValue(store2);
        taggedValue.setTag("jude.dfd.kind.datastore");
        taggedValue.setValue("true");
        if (name == null) {
            name = MessageBundles.getInstance().getString("dfd.datastore.label")
                    + AppState.projectContext.getCurrentProject().dfdDataStoreNum++;
        }
        simple.setName(name);
        return store2;
    }

    /**
     * 要件をクラスとして創造する。
     */
    public static UClassifier createRequirement(EntityStore store,
                                                UNamespace parent, String name) {
        // Marks the classifier twice, with the "requirement" stereotype and with a tagged value
        // set to "true". A null name draws from requireRequirementNum.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier require = simple.createClassifier(parent);
        simple.addStereotype("requirement");
        SimpleTaggedValue taggedValue = new SimpleTaggedValue(store);
        taggedValue.createTaggedValue(require);
        taggedValue.setTag("jude.require.kind.requirement");
        taggedValue.setValue("true");
        if (name == null) {
            name = MessageBundles.getInstance().getString("require.requirement.label")
                    + AppState.projectContext.getCurrentProject().requireRequirementNum++;
        }
        simple.setName(name);
        // Runs last, after the name is set. Among the creators here, only createRequirement makes
        // this call.
        simple.notifyUModelElementTables();
        return require;
    }

    /**
     * テストケースをクラスとして創造する。
     */
    public static UClassifier createTestCase(EntityStore store,
                                             UNamespace parent, String name) {
        // Mirrors createRequirement, with the "testCase" stereotype, the test-case tag and the
        // requireTestCaseNum counter. It does not call notifyUModelElementTables.
        SimpleClassifier simple = new SimpleClassifier(store);
        UClassifier testCase = simple.createClassifier(parent);
        simple.addStereotype("testCase");
        SimpleTaggedValue taggedValue = new SimpleTaggedValue(store);
        taggedValue.createTaggedValue(testCase);
        taggedValue.setTag("jude.require.kind.testcase");
        taggedValue.setValue("true");
        if (name == null) {
            name = MessageBundles.getInstance().getString("require.testcase.label")
                    + AppState.projectContext.getCurrentProject().requireTestCaseNum++;
        }
        simple.setName(name);
        return testCase;
    }

    protected static UClassifier createNamedClassifierRole(EntityStore store,
                                                           UNamespace parent, UClassifier base,
                                                           String name) {
        // Unlike createClassifierRole, no default name is built and no counter is used; the given
        // name is set as it is.
        SimpleClassifierRole simple = new SimpleClassifierRole(store);
        UClassifierRole role = simple.createClassifierRole(parent, base);
        simple.setName(name);
        return role;
    }

    /**
     * UMLのクラス系要素に対するプレゼンテーションの初期表示が、 指定されたダイアグラムのスタイル属性 StyleMapに従うようにする。
     */
    public static void applyClassifierStyle(IClassifierPresentation p,
                                            UDiagram diagram) {
        // A null diagram means no style map is available, so global settings are applied. The
        // early return also skips the tagged-value extension property below.
        if (diagram == null) {
            applyClassifierVisibility(p);
            return;
        }
        // A diagram without a style map falls back to the global settings, just as a null diagram
        // does.
        Map map = diagram.getStyleMap();
        if (map == null) {
            applyClassifierVisibility(p);
        } else {
            applyClassifierStyleMap(p, map);
        }
        // Only reached with a non-null diagram. When the licence feature is available, the
        // presentation gets the extension property "attributeTaggedValueVisibility" set to "true".
        if (LicenseFeatures.isSpecifiedTaggedValueAvailable()) {
            p.putExtensionProperty("attributeTaggedValueVisibility",
                    "true");
        }
    }

    /**
     * UMLの要件要素に対するプレゼンテーションの初期表示が、 指定されたダイアグラムのスタイル属性 StyleMapに従うようにする。
     */
    public static void applyRequirementStyle(IRequirementPresentation p,
                                             UDiagram diagram) {
        // Same selection as applyClassifierStyle: no diagram or no style map means global
        // requirement settings, otherwise the map with per-key fallback.
        if (diagram == null) {
            applyRequirementVisibility(p);
            return;
        }
        Map map = diagram.getStyleMap();
        if (map == null) {
            applyRequirementVisibility(p);
        } else {
            applyRequirementStyleMap(p, map);
        }
    }

    /**
     * UMLのテストケースに対するプレゼンテーションの初期表示が、
     * 指定されたダイアグラムのスタイル属性 StyleMapに従うようにする。
     */
    public static void applyTestCaseStyle(ITestCasePresentation p,
                                          UDiagram diagram) {
        // Same selection for test cases: the global setting when no diagram or map exists,
        // otherwise the style map.
        if (diagram == null) {
            applyTestCaseVisibility(p);
            return;
        }
        Map map = diagram.getStyleMap();
        if (map == null) {
            applyTestCaseVisibility(p);
        } else {
            applyTestCaseStyleMap(p, map);
        }
    }

    /**
     * UMLのクラス系要素に対するプレゼンテーションの初期表示を設定する。
     */
    public static void initClassifierPresentation(IClassifierPresentation p) {
        // 基準となるダイアグラムを決定する。
        // 1.p.getDiagram()非null -- p.getDiagram()
        // 2.currentDiagram 非null -- currentDiagram
        // 3.他 -- 既定の設定を適用
        DiagramView view = null;
        // uiState can be null, and then no editor is consulted. The current editor is looked up
        // even when the presentation has its own diagram, but in that case it is not used.
        if (AppState.uiState != null) {
            view = AppState.uiState.getCurrentDiagramEditor();
        }
        UDiagram diagram;
        // The presentation's own diagram takes priority over the one open in the current editor.
        if (p.getDiagram() != null) {
            diagram = p.getDiagram();
        } else {
            if (view != null) {
                // The editor's diagram may itself be null; applyClassifierStyle handles that by
                // applying the global settings.
                diagram = view.getDiagram();
            } else {
                // With neither diagram nor editor, only the global settings are applied, so
                // applyClassifierStyle and its licence-dependent extension property are skipped.
                applyClassifierVisibility(p);
                return;
            }
        }
        applyClassifierStyle(p, diagram);
    }

    /**
     * UMLの要件要素に対するプレゼンテーションの初期表示を設定する。
     */
    public static void initRequirementPresentation(IRequirementPresentation p) {
        // 基準となるダイアグラムを決定する。
        // 1.p.getDiagram()非null -- p.getDiagram()
        // 2.currentDiagram 非null -- currentDiagram
        // 3.他 -- 既定の設定を適用
        DiagramView view = null;
        // Same diagram selection as initClassifierPresentation: the presentation's diagram first,
        // then the current editor's, then global settings.
        if (AppState.uiState != null) {
            view = AppState.uiState.getCurrentDiagramEditor();
        }
        UDiagram diagram;
        if (p.getDiagram() != null) {
            diagram = p.getDiagram();
        } else {
            if (view != null) {
                diagram = view.getDiagram();
            } else {
                applyRequirementVisibility(p);
                return;
            }
        }
        applyRequirementStyle(p, diagram);
    }

    /**
     * UMLのテストケースに対するプレゼンテーションの初期表示を設定する。
     */
    public static void initTestCasePresentation(ITestCasePresentation p) {
        // 基準となるダイアグラムを決定する。
        // 1.p.getDiagram()非null -- p.getDiagram()
        // 2.currentDiagram 非null -- currentDiagram
        // 3.他 -- 既定の設定を適用
        DiagramView view = null;
        // Same diagram selection as the other init methods, but ending in the test-case style
        // methods.
        if (AppState.uiState != null) {
            view = AppState.uiState.getCurrentDiagramEditor();
        }
        UDiagram diagram;
        if (p.getDiagram() != null) {
            diagram = p.getDiagram();
        } else {
            if (view != null) {
                diagram = view.getDiagram();
            } else {
                applyTestCaseVisibility(p);
                return;
            }
        }
        applyTestCaseStyle(p, diagram);
    }

    /**
     * The diagram comes first here, unlike in the other apply methods. d must be a UERDiagram, or
     * the cast throws ClassCastException.
     */
    public static void applyEREntityStyle(UDiagram d,
                                          IEREntityPresentation p) {
        // Only the display level comes from the diagram. Each other flag below is read from the
        // global settings, and no style map is consulted.
        String level = ((UERDiagram) d).getDisplayLevel();
        p.setDisplayLevel(level);
        p.setTypeAndLengthVisibility(AppState.settings
                .getBoolean("er.entity.type_and_length_visibility"));
        p.setAttributeInitValueVisibility(AppState.settings
                .getBoolean("er.entity.default_value_visibility"));
        p.setForeignKeySignVisibility(AppState.settings
                .getBoolean("er.entity.foreign_key_sign_visibility"));
        p.setNullOptionVisibility(AppState.settings
                .getBoolean("er.entity.null_option_visibility"));
        p.setAlternateKeyVisibility(AppState.settings
                .getBoolean("er.entity.alternate_key_sign_visibility"));
        p.setInversionEntryVisibility(AppState.settings
                .getBoolean("er.entity.inversion_entry_sign_visibility"));
    }

    /**
     * インスタンス系プレゼンテーションの表示模様が現在の設定に従うようする。
     */
    public static void applyObjectVisibility(IObjectPresentation p) {
        // Classifier roles are checked first so they read the classifier_role keys. Any other
        // object presentation reads the uml.object keys.
        if (p instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation role = (IClassifierRolePresentation) p;
            role
                    .setNameVisibility(AppState.settings
                            .getBoolean("uml.classifier_role.name_visibility"));
            role
                    .setBaseVisibility(AppState.settings
                            .getBoolean("uml.classifier_role.class_name_visibility"));
        } else {
            p
                    .setNameVisibility(AppState.settings
                            .getBoolean("uml.object.name_visibility"));
            p
                    .setBaseVisibility(AppState.settings
                            .getBoolean("uml.object.class_name_visibility"));
        }
    }

    /**
     * UMLの要件要素に対するプレゼンテーションの表示模様が現在の設定に従うようにする。
     */
    private static void applyRequirementVisibility(IRequirementPresentation p) {

        // Sets the three requirement flags from the global settings alone. It is used when no
        // diagram style map exists.
        p.setRequirementTextIDBlockVisibility(AppState.settings
                .getBoolean("sysml.requirement.detail_compartment_visibility"));
        p.setRequirementTextVisibility(AppState.settings
                .getBoolean("sysml.requirement.text_visibility"));
        p.setRequirementIdVisibility(AppState.settings
                .getBoolean("sysml.requirement.id_visibility"));

    }

    /**
     * UMLのテストケースに対するプレゼンテーションの表示模様が現在の設定に従うようにする。
     */
    private static void applyTestCaseVisibility(ITestCasePresentation p) {

        // Sets the one test-case flag from the global settings alone.
        p.setTestcaseDetailBlockVisibility(AppState.settings
                .getBoolean("sysml.testcase.detail_compartment_visibility"));

    }
    /**
     * クラス系プレゼンテーションの表示模様が現在の設定に従うようにする。
     */
    private static void applyClassifierVisibility(IClassifierPresentation p) {

        // Copies the compartment, type, value, stereotype, constraint and operation detail flags
        // from the global settings, one setter per key.
        p
                .setAllAttributeVisibility(AppState.settings
                        .getBoolean("uml.class.attribute_visibility"));
        p
                .setAttributeTypeVisibility(AppState.settings
                        .getBoolean("uml.class.attribute_type_visibility"));
        p
                .setAttributeInitValueVisibility(AppState.settings
                        .getBoolean("uml.class.attribute_initial_value_visibility"));
        p
                .setAttributeStereotypeVisibility(AppState.settings
                        .getBoolean("uml.class.attribute_stereotype_visibility"));
        p
                .setAttributeConstraintVisibility(AppState.settings
                        .getBoolean("uml.class.attribute_constraint_visibility"));
        p
                .setAllOperationVisibility(AppState.settings
                        .getBoolean("uml.class.method_visibility"));
        p
                .setParameterVisibility(AppState.settings
                        .getBoolean("uml.class.method_param_visibility"));
        p
                .setParameterTypeVisibility(AppState.settings
                        .getBoolean("uml.class.method_param_type_visibility"));
        p
                .setReturnTypeVisibility(AppState.settings
                        .getBoolean("uml.class.method_return_type_visibility"));
        p
                .setOperationStereotypeVisibility(AppState.settings
                        .getBoolean("uml.class.method_stereotype_visibility"));
        p
                .setOperationConstraintVisibility(AppState.settings
                        .getBoolean("uml.class.method_constraint_visibility"));
        // For each visibility kind, a true setting adds the filter name and a false one removes
        // it. Each call therefore leaves these filters matching the settings whatever they held
        // before. For example, public true and private false leave "publicattribute" set and
        // "privateattribute" removed.
        if (AppState.settings
                .getBoolean("uml.class.attribute_public_visibility")) {
            p
                    .setAttributeVisibilityFilter("publicattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("publicattribute");
        }
        if (AppState.settings
                .getBoolean("uml.class.attribute_protected_visibility")) {
            p
                    .setAttributeVisibilityFilter("protectedattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("protectedattribute");
        }
        if (AppState.settings
                .getBoolean("uml.class.attribute_package_visibility")) {
            p
                    .setAttributeVisibilityFilter("packageattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("packageattribute");
        }
        if (AppState.settings
                .getBoolean("uml.class.attribute_private_visibility")) {
            p
                    .setAttributeVisibilityFilter("privateattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("privateattribute");
        }
        // Operation filters follow the same add-or-remove rule as the attribute filters above,
        // with the method_*_visibility settings.
        if (AppState.settings
                .getBoolean("uml.class.method_public_visibility")) {
            p
                    .setOperationVisibilityFilter("publicoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("publicoperation");
        }
        if (AppState.settings
                .getBoolean("uml.class.method_protected_visibility")) {
            p
                    .setOperationVisibilityFilter("protectedoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("protectedoperation");
        }
        if (AppState.settings
                .getBoolean("uml.class.method_package_visibility")) {
            p
                    .setOperationVisibilityFilter("packageoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("packageoperation");
        }
        if (AppState.settings
                .getBoolean("uml.class.method_private_visibility")) {
            p
                    .setOperationVisibilityFilter("privateoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("privateoperation");
        }
        // This flag is read from a uml.instance key, not from a uml.class key.
        p
                .setBoundClassTemplateParameterNameVisibility(AppState.settings
                        .getBoolean("uml.instance.template_parameter_name_visibility"));
    }

    /**
     * For each flag, a key present in the map wins and an absent key falls back to the global
     * setting. A present value is cast to String and parsed with Boolean.valueOf, so "TRUE" gives
     * true, "yes" gives false, and a non-String value throws ClassCastException.
     */
    public static void applyRequirementStyleMap(IRequirementPresentation p, Map map) {
        p
                .setRequirementTextIDBlockVisibility(map.get("requirement.compartment.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "requirement.compartment.visibility")).booleanValue() : AppState.settings
                        .getBoolean("sysml.requirement.detail_compartment_visibility"));
        p
                .setRequirementTextVisibility(map.get("requirement.text.visibility") != null
                        ? Boolean.valueOf((String) map.get("requirement.text.visibility"))
                        .booleanValue() : AppState.settings
                        .getBoolean("sysml.requirement.text_visibility"));
        p.setRequirementIdVisibility(map.get("requirement.id.visibility") != null
                ? Boolean.valueOf((String) map.get("requirement.id.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("sysml.requirement.id_visibility"));



    }

    /**
     * Applies the same map-over-settings rule to the single test-case compartment flag.
     */
    public static void applyTestCaseStyleMap(ITestCasePresentation p, Map map) {
        p
                .setTestcaseDetailBlockVisibility(map.get("testcase.compartment.visibility") != null
                        ? Boolean.valueOf((String) map.get("testcase.compartment.visibility"))
                        .booleanValue() : AppState.settings
                        .getBoolean("sysml.testcase.detail_compartment_visibility"));

    }

    /**
     * Resolves each display flag with the same rule as applyRequirementStyleMap: a map key that is
     * present, parsed with Boolean.valueOf, else the matching global setting.
     */
    public static void applyClassifierStyleMap(IClassifierPresentation p, Map map) {
        p
                .setAllAttributeVisibility(map.get("attribute.compartment.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "attribute.compartment.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.attribute_visibility"));
        p
                .setAttributeTypeVisibility(map.get("attribute.type.visibility") != null
                        ? Boolean.valueOf((String) map.get("attribute.type.visibility"))
                        .booleanValue() : AppState.settings
                        .getBoolean("uml.class.attribute_type_visibility"));
        p
                .setAttributeInitValueVisibility(map.get("attribute.initial.value.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "attribute.initial.value.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.attribute_initial_value_visibility"));
        p
                .setAttributeStereotypeVisibility(map.get("attribute.stereotype.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "attribute.stereotype.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.attribute_stereotype_visibility"));
        p
                .setAttributeConstraintVisibility(map.get("attribute.constraint.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "attribute.constraint.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.attribute_constraint_visibility"));
        p
                .setAllOperationVisibility(map.get("operation.compartment.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.compartment.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_visibility"));
        p
                .setParameterVisibility(map.get("operation.parameter.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.parameter.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_param_visibility"));
        p
                .setParameterTypeVisibility(map.get("operation.parameter.type.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.parameter.type.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_param_type_visibility"));
        // Parameter direction kind is set here from the map or the
        // uml.class.method_param_direction_visibility setting; applyClassifierVisibility does not
        // set it.
        p
                .setParameterDirectionKindVisibility(map.get("operation.parameter.directionkind.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.parameter.directionkind.visibility")).booleanValue()
                        : AppState.settings
                        .getBoolean("uml.class.method_param_direction_visibility"));
        p
                .setReturnTypeVisibility(map.get("operation.return.type.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.return.type.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_return_type_visibility"));
        p
                .setOperationStereotypeVisibility(map.get("operation.stereotype.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.stereotype.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_stereotype_visibility"));
        p
                .setOperationConstraintVisibility(map.get("operation.constraint.visibility") != null
                        ? Boolean.valueOf((String) map.get(
                        "operation.constraint.visibility")).booleanValue() : AppState.settings
                        .getBoolean("uml.class.method_constraint_visibility"));
        // The resolved boolean picks between adding and removing the filter, as in
        // applyClassifierVisibility. For example, "public.attribute.visibility" mapped to "false"
        // removes "publicattribute" even if the global setting is true.
        if (map.get("public.attribute.visibility") != null
                ? Boolean.valueOf((String) map.get("public.attribute.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.attribute_public_visibility")) {
            p
                    .setAttributeVisibilityFilter("publicattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("publicattribute");
        }
        if (map.get("protected.attribute.visibility") != null
                ? Boolean.valueOf((String) map.get("protected.attribute.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.attribute_protected_visibility")) {
            p
                    .setAttributeVisibilityFilter("protectedattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("protectedattribute");
        }
        if (map.get("package.attribute.visibility") != null
                ? Boolean.valueOf((String) map.get("package.attribute.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.attribute_package_visibility")) {
            p
                    .setAttributeVisibilityFilter("packageattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("packageattribute");
        }
        if (map.get("private.attribute.visibility") != null
                ? Boolean.valueOf((String) map.get("private.attribute.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.attribute_private_visibility")) {
            p
                    .setAttributeVisibilityFilter("privateattribute");
        } else {
            p
                    .removeAttributeVisibilityFilter("privateattribute");
        }
        // Operation filters use the same resolution per visibility kind, with the
        // *.operation.visibility map keys.
        if (map.get("public.operation.visibility") != null
                ? Boolean.valueOf((String) map.get("public.operation.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.method_public_visibility")) {
            p
                    .setOperationVisibilityFilter("publicoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("publicoperation");
        }
        if (map.get("protected.operation.visibility") != null
                ? Boolean.valueOf((String) map.get("protected.operation.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.method_protected_visibility")) {
            p
                    .setOperationVisibilityFilter("protectedoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("protectedoperation");
        }
        if (map.get("package.operation.visibility") != null
                ? Boolean.valueOf((String) map.get("package.operation.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.method_package_visibility")) {
            p
                    .setOperationVisibilityFilter("packageoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("packageoperation");
        }
        if (map.get("private.operation.visibility") != null
                ? Boolean.valueOf((String) map.get("private.operation.visibility"))
                .booleanValue() : AppState.settings
                .getBoolean("uml.class.method_private_visibility")) {
            p
                    .setOperationVisibilityFilter("privateoperation");
        } else {
            p
                    .removeOperationVisibilityFilter("privateoperation");
        }
        // The fallback here is the presentation's current value, not a global setting, so this
        // flag only changes when the diagram's map holds the key.
        p
                .setVisibilityKindVisibility(map.get("visibility.kind.visibility") != null
                        ? Boolean.valueOf((String) map.get("visibility.kind.visibility"))
                        .booleanValue() : p
                        .getVisibilityKindVisibility());
    }
}
