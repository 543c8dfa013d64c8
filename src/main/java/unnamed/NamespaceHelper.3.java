package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java ソースの宣言を構文解析し、UML モデル要素に反映します。
 */
public class NamespaceHelper implements JavaParserConstants {

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);

    /**
     * All parser state below is static and shared by every caller, so only one parse may run at a
     * time. A value of -1 in lookahead means no next kind is held, so each choice calls
     * nextTokenKind().
     */
    private static int lookahead;
    private static int tokenPosition;

    /**
     * Each choice point has its own slot. It receives tokenPosition when that choice takes its
     * default branch, so indices used must stay below 198.
     */
    private static final int[] choiceTokenIndex = new int[198];

    private static Vector expectedSequences = new Vector();
    private static int[] currentSequence;
    private static int failedKind = -1;

    static JomtEntityStore entityStore;
    static ValueBuffer attributeSpec = new ValueBuffer();

    static StringArrayLists classContext = null;
    static List classifierQueue = new Vector();
    static List nodes = new Vector();
    static String currentName = "";

    static NamespaceHelper instance;
    
    /**
     * Visibility and the flags below are set while modifiers are consumed and read when the
     * classifier is built. Each declaration clears them first so values from the previous
     * declaration are not carried over.
     */
    static UVisibilityKind visibility = null;
    
    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean finalFlag;
    
    static boolean annotationContext;
    static boolean strictfpFlag;
    static boolean fieldContext;
    static boolean isTransient;

    static boolean constructorContext;
    static String annotationText = "";
    static boolean annotationInitialized;

    // Skips a type-argument list in lookahead and returns the position after it.
    static int skipGenerics2(int position, Stack stack) {
    	// The existing comment aside, this only looks ahead and consumes nothing. Each kind 97
    	// pushes onto the stack and recurses for the nested level. Kind 119 closes one level. Kind
    	// 120 falls through and closes two. The stack must therefore hold enough entries, or
    	// Stack.pop throws EmptyStackException. The returned position is the one just past the
    	// closing token, because position was already advanced when that token was read.
    	log.trace("skipGenerics({}, {}) - start", Integer.valueOf(position), stack);

        while (true) {
            Token2 token = getToken2(position++);
            switch (token.kind) {
            case 81:
                while (getToken2(1).kind == 92 && getToken2(2).kind == 81){
                	position += 2;
                }
                continue;
            case 96:
                break;
            case 97:
                stack.push(token);
                position = skipGenerics2(position, stack);
                // An empty stack after the nested scan means the outermost level has closed, so
                // this call ends at the position the nested call reached.
                if (stack.isEmpty()) {
                	log.trace("skipGenerics() - end - return value={}", Integer.valueOf(position));
                    return position;
                }
                continue;
            case 120:
                // Kind 120 removes one entry here, then falls into the kind 119 case, which
                // removes a second.
                stack.pop();
                //fall through
            case 119:
                stack.pop();
                break;
            default:
                continue;
            }
            // After kind 96, 119 or 120, one more entry is removed if any remain. So kind 96 takes
            // one entry, 119 up to two, and 120 up to three.
            if (!stack.isEmpty()) {
                stack.pop();
            }
            return position;
        }
    }

    private static final void unmodifiedEnumDeclaration2(UNamespace namespace) throws ParseException {
    	log.trace("unmodifiedEnumDeclaration({}) - start", namespace);

        Object simpleClassifier_2 = null;
        SimpleClassifier simpleClassifier = null;
        String className = null;
        String[][] nameLists = null;

        consumeToken(33);
        className = consumeToken(81).image;

        // An element of the same name already in the namespace is reused, so parsing the same
        // source again updates it instead of adding a second one.
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, className);
        if (classifier != null) {
            simpleClassifier = new SimpleClassifier(entityStore, classifier);
        } else {
            simpleClassifier = new SimpleClassifier(entityStore);
            classifier = simpleClassifier.createClassifier(namespace, className);
        }

        classifier.getNamespaceOwnership().setVisibility(visibility);
        simpleClassifier.setEnum(true);

        setJavaStereotype2((UModelElement)classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        simpleClassifier.setStrictfp(strictfpFlag);
        addAnonymousBoundClass(simpleClassifier);
        // Interfaces, association ends, dependencies, attributes and operations are removed before
        // the body is read, so members from an earlier parse do not remain next to the new ones.
        simpleClassifier.removeAllInterfaces();

        removeAssociationEnds2(classifier);
        removeDependency2(classifier);
        clearAttributes(classifier);
        clearOperations(classifier);

        // A new context is chained onto the enclosing one for this enum. It is queued here, before
        // the optional kind 43 list is read, and those names are then added to this same context
        // object.
        classContext = new StringArrayLists(classContext);
        classifierQueue.add(new ClassifierRelationSync(classifier, classContext));

        switch ((lookahead == -1) ?  nextTokenKind() : lookahead){
        case 43:
            consumeToken(43);
            nameLists = parseNameLists();
            for (int i = 0; i < nameLists.length; i++){
                classContext.addThirdRow(nameLists[i]);
            }
            break;
        default:
            choiceTokenIndex[17] = tokenPosition;
        }
        enumBody2(classifier);
        log.trace("unmodifiedEnumDeclaration() - end");
    }

    private static final void enumBody2(UClassifier classifier) throws ParseException {
    	log.trace("enumBody({}) - start", classifier);

            consumeToken(86);
            // Enum constants are read immediately after kind 86, ahead of every other member.
            addEnumConstants(classifier);
            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 20:
                case 22:
                case 25:
                case 26:
                case 31:
                case 33:
                case 36:
                case 38:
                case 46:
                case 47:
                case 48:
                case 49:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 61:
                case 65:
                case 68:
                case 69:
                case 81:
                case 86:
                case 90:
                case 94:
                    classBodyDeclaration2(classifier);
                    break;
                default:
                    // Any kind not in the list above ends the body, and it must then be kind 87.
                    choiceTokenIndex[19] = tokenPosition;
                    consumeToken(87);
                    log.trace("enumBody() - end");
                    return;
                }
            }
    }

    /**
     * This walks a class body without a model element. Unlike classBody2, it does not accept kinds
     * 33, 71, 90, 94 or 97 as the start of a member.
     */
    private static final void ClassBody2() throws ParseException {
    	log.trace("ClassBody() - start");

        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
            case 86:
                ClassBodyDeclaration2();
                break;

            default:
                choiceTokenIndex[18] = tokenPosition;
                consumeToken(87);
                log.trace("ClassBody() - end");
                return;
            }
        }
    }

    private static final void classBody2(UClassifier classifier) throws ParseException {
    	log.trace("classBody({}) - start", classifier);

        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 33:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 71:
            case 81:
            case 86:
            case 90:
                break;
            case 94:
            case 97:
            	// Kinds 94 and 97 mark where the declaration starts before it is parsed, so the
            	// recorded start includes that leading token.
            	markDeclarationStart();
            	break;
            default:
                choiceTokenIndex[19] = tokenPosition;
                consumeToken(87);
                log.trace("classBody() - end");
                return;
            }
            classBodyDeclaration2(classifier);
        }
    }

    private static final void NestedClassDeclaration2() throws ParseException {
    	log.trace("NestedClassDeclaration() - start");

            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 71:
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 19:
                        consumeToken(19);
                        break;
                    case 36:
                        consumeToken(36);
                        break;
                    case 53:
                        consumeToken(53);
                        break;
                    case 54:
                        consumeToken(54);
                        break;
                    case 55:
                        consumeToken(55);
                        break;
                    case 58:
                        consumeToken(58);
                        break;
                    case 71:
                        consumeToken(71);
                        break;
                    default:
                        choiceTokenIndex[21] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    break;
                default:
                    choiceTokenIndex[20] = tokenPosition;
                    parseUnmodifiedClassHeader();
                    log.trace("NestedClassDeclaration() - end");
                    return;
                }
            }
    }

    private static final void ClassBodyDeclaration2() throws ParseException {
    	log.trace("ClassBodyDeclaration() - start");

        // The first matching lookahead test wins, so this order decides which parser gets a start
        // that several tests would accept. A field declaration is the fallback, and anything else
        // is a parse error.
        if (isInitializer2()) {
            parseInitializer2();
        } else if (isNestedClassDeclaration2()) {
            NestedClassDeclaration2();
        } else if (isNestedInterfaceDeclaration2()) {
            NestedInterfaceDeclaration2();
        } else if (isNestedAnnotationInterfaceDeclaration2()) {
        	NestedAnnotationInterfaceDeclaration2();
        } else if (isConstructorDeclaration2()) {
            parseConstructorDeclaration();
        } else if (isMethodDeclaration2()) {
            parseMethodDeclaration();
        } else {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 36:
            case 38:
            case 46:
            case 48:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 65:
            case 69:
            case 81:
                parseFieldDeclaration();
                break;
            default:
                choiceTokenIndex[22] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        }
        log.trace("ClassBodyDeclaration() - end");
    }

    private static final void classBodyDeclaration2(UClassifier classifier) throws ParseException {
    	log.trace("classBodyDeclaration({}) - start", classifier);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        // A lone kind 90 is consumed as an empty member.
        case 90:
            consumeToken(90);
            break;
        default:
            choiceTokenIndex[23] = tokenPosition;

            if (isInitializer2()) {
                parseInitializer2();
            } else if (isNestedClassDeclaration2()) {
                nestedClassDeclaration2(classifier);
            } else if (isNestedEnumDeclaration2()) {
            	nestedEnumDeclaration2(classifier);
            } else if (isNestedInterfaceDeclaration2()) {
                nestedInterfaceDeclaration2((UNamespace)classifier);
            } else if (isNestedAnnotationInterfaceDeclaration2()) {
            	nestedAnnotationInterfaceDeclaration2(classifier);
            } else if (isConstructorDeclaration2()) {
                declareConstructor(classifier);
            } else if (isMethodDeclaration2()) {
                addMethodDeclaration(classifier);
            } else {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 20:
                case 22:
                case 25:
                case 31:
                case 36:
                case 38:
                case 46:
                case 48:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 65:
                case 69:
                case 81:
                // Unlike ClassBodyDeclaration2, a start of kind 94 is also taken as a field here.
                case 94:
                	addFieldDeclaration(classifier);
                    break;
                default:
                    choiceTokenIndex[24] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
            }
        }
        log.trace("classBodyDeclaration() - end");
    }

    private static boolean isNestedAnnotationInterfaceDeclaration2() {
    	log.trace("isNestedAnnotationInterfaceDeclaration() - start");

        // This only looks ahead. Position 1 is the next token. Modifier kinds are stepped over,
        // and kind 94 starts are passed over with skipAnnotation3. The result is true only when a
        // kind 94 is immediately followed by kind 47.
        int lastPosition = 1;
        for (Token2 token = getToken2(lastPosition); true; token = getToken2(lastPosition)){
             switch (token.kind){
             case 19:
             case 53:
             case 54:
             case 55:
             case 58:
             case 71:
                 lastPosition++;
                 break;

             case 94:
            	 if (getToken2(lastPosition + 1).kind == 47) {
            		 log.trace("isNestedAnnotationInterfaceDeclaration() - end - return value={}", Boolean.valueOf(true));
            		 return true;
            	 }
            	 lastPosition = skipAnnotation3(lastPosition);
                 break;

             default:
            	 log.trace("isNestedAnnotationInterfaceDeclaration() - end - return value={}", Boolean.valueOf(false));
            	 return false;
            }
        }
    }
    private static void NestedAnnotationInterfaceDeclaration2() throws ParseException {
    	log.trace("NestedAnnotationInterfaceDeclaration() - start");

        markDeclarationStart();

        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
                consumeToken(19);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;

            case 94:
            	if (getToken2(2).kind == 47){
            		break;
            	}
            	skipAnnotation2();
                break;

            default:
                consumeToken(-1);
                throw new ParseException();
            }
        }
    }
    private static void nestedAnnotationInterfaceDeclaration2(UClassifier classifier) throws ParseException {
    	log.trace("nestedAnnotationInterfaceDeclaration({}) - start", classifier);

        markDeclarationStart();
        clearVisibility2();
        clearAttributeStatus2();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 94:
                // Kind 94 marks the start again, then falls into the modifier handling below.
                markDeclarationStart();
                //fall through
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                switch ((lookahead == -1) ? nextTokenKind() : lookahead)
                {
                case 19:
                    consumeToken(19);
                    break;
                case 36:
                    consumeToken(36);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 71:
                    consumeToken(71);
                    break;

                case 94:
                	// Kind 94 followed by kind 47 begins the declaration itself. It is left
                	// unconsumed for parseUnmodifiedAnnotatedInterface, and the modifier fields
                	// are not updated for it.
                	if (getToken2(2).kind == 47){
                		parseUnmodifiedAnnotatedInterface((UNamespace)classifier);
                        log.trace("nestedAnnotationInterfaceDeclaration() - end");
                        return;
                	}
                	skipAnnotation2();
                	break;

                default:
                    choiceTokenIndex[32] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
                // This applies the token just consumed or skipped to the static visibility and
                // flag fields.
                setVisibility2();
                setAttributeStatus2();
                break;

            default:
                choiceTokenIndex[31] = tokenPosition;
                parseUnmodifiedAnnotatedInterface((UNamespace)classifier);
                log.trace("nestedAnnotationInterfaceDeclaration() - end");
                return;
            }
        }
    }

    private static final void interfaceDeclaration2(UPackage elem) throws ParseException {
    	log.trace("interfaceDeclaration({}) - start", elem);

        // Both resets must come before the loop, since the fields are static and still hold the
        // previous declaration's modifiers.
        clearVisibility2();
        clearAttributeStatus2();

        while (true) {
            // Each round first decides from the next kind whether another modifier follows, then
            // consumes it. At top level kind 58 is not taken as a modifier, unlike in the nested
            // forms.
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 71:
                break;

            case 94:
                // Kind 94 marks the declaration start here; the second switch then skips it with
                // skipAnnotation2.
                markDeclarationStart();
                break;

            default:
                choiceTokenIndex[27] = tokenPosition;
                unmodifiedInterfaceDeclaration2(elem);
                log.trace("interfaceDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
                consumeToken(19);
                break;

            case 36:
                consumeToken(36);
                break;

            case 53:
                consumeToken(53);
                break;

            case 54:
                consumeToken(54);
                break;

            case 55:
                consumeToken(55);
                break;

            case 71:
                consumeToken(71);
                break;

            case 94:
            	skipAnnotation2();
                break;

            default:
                choiceTokenIndex[28] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility2();
            setAttributeStatus2();
        }
    }

    private static final void NestedInterfaceDeclaration2() throws ParseException {
    	log.trace("NestedInterfaceDeclaration() - start");

            clearVisibility2();
            clearAttributeStatus2();

            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 71:
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 19:
                        consumeToken(19);
                        break;
                    case 36:
                        consumeToken(36);
                        break;
                    case 53:
                        consumeToken(53);
                        break;
                    case 54:
                        consumeToken(54);
                        break;
                    case 55:
                        consumeToken(55);
                        break;
                    case 58:
                        consumeToken(58);
                        break;
                    case 71:
                        consumeToken(71);
                        break;
                    default:
                        choiceTokenIndex[30] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    setVisibility2();
                    setAttributeStatus2();
                    break;

                default:
                    choiceTokenIndex[29] = tokenPosition;
                    UnmodifiedInterfaceDeclaration2();
                    log.trace("NestedInterfaceDeclaration() - end");
                    return;
                }
            }
    }

    private static final void nestedInterfaceDeclaration2(UNamespace namespace) throws ParseException {
    	log.trace("nestedInterfaceDeclaration({}) - start", namespace);

        clearVisibility2();
        clearAttributeStatus2();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                break;

            case 94:
                markDeclarationStart();
                break;

            default:
                choiceTokenIndex[31] = tokenPosition;
                unmodifiedInterfaceDeclaration2(namespace);
                log.trace("nestedInterfaceDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
                consumeToken(19);
                break;
            case 36:
                consumeToken(36);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;
            case 94:
            	skipAnnotation2();
                break;

            default:
                choiceTokenIndex[32] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility2();
            setAttributeStatus2();
        }
    }

    private static final void nestedClassDeclaration2(UClassifier classifier) throws ParseException {
    	log.trace("nestedClassDeclaration({}) - start", classifier);

        clearVisibility2();
        clearAttributeStatus2();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                break;

            case 94:
                markDeclarationStart();
                break;

            default:
                choiceTokenIndex[33] = tokenPosition;
                parseUnmodifiedClass((UNamespace)classifier);
                log.trace("nestedClassDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
                consumeToken(19);
                break;
            case 36:
                consumeToken(36);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;
            case 94:
            	skipAnnotation2();
                break;
            default:
                choiceTokenIndex[34] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility2();
            setAttributeStatus2();
        }
    }

    private static final void nestedEnumDeclaration2(UClassifier classifier) throws ParseException {
    	log.trace("nestedEnumDeclaration({}) - start", classifier);

        // Unlike the nested class and interface forms, the start is marked before any modifier,
        // and kind 36 is not accepted as a modifier.
        markDeclarationStart();
        clearVisibility2();
        clearAttributeStatus2();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
            case 94:
                switch ((lookahead == -1) ? nextTokenKind() : lookahead)
                {
                case 19:
                    consumeToken(19);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 71:
                    consumeToken(71);
                    break;
                case 94:
                	skipAnnotation2();
                	break;

                default:
                    choiceTokenIndex[34] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
                setVisibility2();
                setAttributeStatus2();
                break;

            default:
                // Slots 33 and 34 are also written by nestedClassDeclaration2, so whichever runs
                // later holds the value.
                choiceTokenIndex[33] = tokenPosition;
                unmodifiedEnumDeclaration2((UNamespace)classifier);
                log.trace("nestedEnumDeclaration() - end");
                return;
            }
        }
    }

    /**
     * This walks an interface declaration and records nothing in the model.
     */
    private static final void UnmodifiedInterfaceDeclaration2() throws ParseException {
    	log.trace("UnmodifiedInterfaceDeclaration() - start");

        consumeToken(47);
        consumeToken(81);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        case 34:
            consumeToken(34);
            parseNameList();
            break;
        default:
            choiceTokenIndex[35] = tokenPosition;
            break;
        }
        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
                parseInterfaceMember();
                break;
            case 90:
                consumeToken(90);
                break;
            default:
                choiceTokenIndex[36] = tokenPosition;
                consumeToken(87);
                log.trace("UnmodifiedInterfaceDeclaration() - end");
                return;
            }
        }
    }

    private static final void unmodifiedInterfaceDeclaration2(UNamespace namespace) throws ParseException {
    	log.trace("unmodifiedInterfaceDeclaration({}) - start", namespace);

        Object simpleInterface_2 = null;
        SimpleInterface simpleInterface = null;
        String interfaceName = null;
        String[][] nameLists = null;
        ClassifierRelationSync relationLink = null;

        consumeToken(47);
        consumeToken(81);
        // getToken2(0) is the token consumed last, here the name of kind 81.
        Token2 name = getToken2(0);
        interfaceName = name.image;

        // An existing interface of this name in the namespace is reused; otherwise a new one is
        // created there.
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, interfaceName);
        if (classifier != null) {
            simpleInterface = new SimpleInterface(entityStore, classifier);
        } else {
            simpleInterface = new SimpleInterface(entityStore);
            classifier = simpleInterface.createInterface(namespace, interfaceName);
        }

        classifier.getNamespaceOwnership().setVisibility(visibility);

        setJavaStereotype2((UModelElement)classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);

        // These flags are only ever raised here. A false flag leaves the value already on a reused
        // classifier unchanged.
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        if (leafFlag) {
        	classifier.setLeaf(true);
        }
        simpleInterface.setStrictfp(strictfpFlag);
        removeAssociationEnds2(classifier);
        removeDependency2(classifier);
        clearAttributes(classifier);
        clearOperations(classifier);

        parseFormalTemplateParameters(classifier);
        addAnonymousBoundClass(simpleInterface);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        case 34:
            consumeToken(34);
            nameLists = parseNameLists();
            // Unlike the enum path, a new context and a relation entry are made only when a kind
            // 34 list is present. Otherwise classContext stays the enclosing one and nothing is
            // queued.
            classContext = new StringArrayLists(classContext);
            relationLink = new ClassifierRelationSync(classifier, classContext);

            for (int i = 0; i < nameLists.length; i++){
                classContext.addFourthRow(nameLists[i]);
            }
            break;
        default:
            choiceTokenIndex[37] = tokenPosition;
        }

        // The entry is queued only after all kind 34 names have been added to its context.
        if (relationLink != null) {
            classifierQueue.add(relationLink);
        }

        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 33:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
            // Kinds 94 and 97 also start members here, and kind 33 is accepted, unlike in
            // UnmodifiedInterfaceDeclaration2.
            case 94:
            case 97:
                addInterfaceMember(classifier);
                break;
            // A lone kind 90 is consumed as an empty member.
            case 90:
                consumeToken(90);
                break;
            default:
                choiceTokenIndex[38] = tokenPosition;
                consumeToken(87);
                log.trace("unmodifiedInterfaceDeclaration() - end");
                return;
            }
        }
    }

}
