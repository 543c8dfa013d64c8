package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierChecks;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelLookup;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.TemplateClassDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import unnamed.ComponentContainer;

/**
 * JOMT関連のユーティリティ・クラスです。
 */
public class JomtUtilities {

    /**
     * 型選択のラベル文字列
     */
    public static final String chooseTypeLabel = MessageBundles.getProjectViewProps().getString( "projectview.choose.type.label" );

    public static DataFlavor dataFlavor = null;

    /**
     * ファイル名に使えない文字
     */
    private static final Pattern invalidNameChars = Pattern.compile( "[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]" );

    /**
     * プリミティブ型の場合は、該当するUClassifierを返します。
     * プリミティブ型に一致しない場合は、nullを返します。
     *
     * @param typeName
     * @return プリミティブを示す<code>UClassifier</code>。該当するプリミティブ型ではない場合はnull。
     */
    public static UClassifier getPrimitiveType( String typeName ) {

        // Matching is exact and case-sensitive against each constant's toString. The first equal
        // constant wins, and null or unknown names return null.
        if( JUPrimitive.BOOLEAN.toString().equals( typeName ) ) {
            return JUPrimitive.BOOLEAN;
        } else if( JUPrimitive.BOOL.toString().equals( typeName ) ) {
            return JUPrimitive.BOOL;
        } else if( JUPrimitive.BYTE.toString().equals( typeName ) ) {
            return JUPrimitive.BYTE;
        } else if( JUPrimitive.CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.CHAR;
        } else if( JUPrimitive.DECIMAL.toString().equals( typeName ) ) {
            return JUPrimitive.DECIMAL;
        } else if( JUPrimitive.DOUBLE.toString().equals( typeName ) ) {
            return JUPrimitive.DOUBLE;
        } else if( JUPrimitive.FLOAT.toString().equals( typeName ) ) {
            return JUPrimitive.FLOAT;
        } else if( JUPrimitive.INT.toString().equals( typeName ) ) {
            return JUPrimitive.INT;
        } else if( JUPrimitive.LONG.toString().equals( typeName ) ) {
            return JUPrimitive.LONG;
        } else if( JUPrimitive.OBJECT.toString().equals( typeName ) ) {
            return JUPrimitive.OBJECT;
        } else if( JUPrimitive.SBYTE.toString().equals( typeName ) ) {
            return JUPrimitive.SBYTE;
        } else if( JUPrimitive.SHORT.toString().equals( typeName ) ) {
            return JUPrimitive.SHORT;
        } else if( JUPrimitive.STRING.toString().equals( typeName ) ) {
            return JUPrimitive.STRING;
        } else if( JUPrimitive.UNIT.toString().equals( typeName ) ) {
            return JUPrimitive.UNIT;
        } else if( JUPrimitive.ULONG.toString().equals( typeName ) ) {
            return JUPrimitive.ULONG;
        } else if( JUPrimitive.USHORT.toString().equals( typeName ) ) {
            return JUPrimitive.USHORT;
        } else if( JUPrimitive.SIGNED_CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_CHAR;
        } else if( JUPrimitive.UNSIGNED_CHAR.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_CHAR;
        } else if( JUPrimitive.UNSIGNED_SHORT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_SHORT;
        } else if( JUPrimitive.SHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SHORT_INT;
        } else if( JUPrimitive.SIGNED_SHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_SHORT_INT;
        } else if( JUPrimitive.UNSHORT_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSHORT_INT;
        } else if( JUPrimitive.SIGNED_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_INT;
        } else if( JUPrimitive.UNSIGNED_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_INT;
        } else if( JUPrimitive.UNSIGNED_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG;
        } else if( JUPrimitive.LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_INT;
        } else if( JUPrimitive.SIGNED_LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.SIGNED_LONG_INT;
        } else if( JUPrimitive.UNSIGNED_LONG_INT.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG_INT;
        } else if( JUPrimitive.LONG_DOUBLE.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_DOUBLE;
        } else if( JUPrimitive.WCHAR_T.toString().equals( typeName ) ) {
            return JUPrimitive.WCHAR_T;
        } else if( JUPrimitive.LONG_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.LONG_LONG;
        } else if( JUPrimitive.UNSIGNED_LONG_LONG.toString().equals( typeName ) ) {
            return JUPrimitive.UNSIGNED_LONG_LONG;
        } else if( JUPrimitive.WCHAR.toString().equals( typeName ) ) {
            return JUPrimitive.WCHAR;
        } else if( JUPrimitive.OCTET.toString().equals( typeName ) ) {
            return JUPrimitive.OCTET;
        } else if( JUPrimitive.ANY.toString().equals( typeName ) ) {
            return JUPrimitive.ANY;
        } else if( JUPrimitive.SEQUENCE.toString().equals( typeName ) ) {
            return JUPrimitive.SEQUENCE;
        } else if( JUPrimitive.WSTRING.toString().equals( typeName ) ) {
            return JUPrimitive.WSTRING;
        } else if( JUPrimitive.FIXED.toString().equals( typeName ) ) {
            return JUPrimitive.FIXED;
        } else if( JUPrimitive.NATIVE.toString().equals( typeName ) ) {
            return JUPrimitive.NATIVE;
        } else {
            return null;
        }
    }

    /**
     *
     * とりあえずの詰め込みロジック<br>
     * 同じ型があったら、同じ型の<code>UClassifierTemplateParameter</code>に対応させ、
     * それ以外のUClassを適当なところに対応させる<br>
     *
     * @param parameters
     * @param bindingNames
     * @return 結合させたテンプレート引数のリスト<code>Object[][]</code>
     */
    private static Object[][] buildTemplateBindings( List parameters, String[] bindingNames ) {

        // Column 0 holds the bound value (a TypeExpression, a name string or "?"), column 1 the
        // pointer or reference modifier.
        Object[][] values = new Object[bindingNames.length][2];

        List newClasses = new ArrayList();
        for( int i = 0; i < bindingNames.length; i++ ) {
            // "?" and empty names become the "?" placeholder and are never queued for class
            // creation.
            if( "?".equals( bindingNames[i] ) || "".equals( bindingNames[i] ) ) {
                values[i][0] = "?";
            } else {
                // 配列宣言かどうかのチェック
                int dimension = TypeExpression.getArrayDimension( bindingNames[i] );
                // 型の名前を取得（最後のポインタを除く）
                String name = TypeExpression.getTypeName( bindingNames[i] );
                // The trailing modifier is split off before lookup; "Foo**" looks up "Foo" and
                // keeps "**" in column 1.
                String typeName = getTypeModifierString( name );
                name = name.substring( 0, name.length() - typeName.length() );
                // プリミティブ型である場合
                UClassifier enclosedType = getPrimitiveType( name );
                if( enclosedType == null ) {
                    // プリミティブ型でない場合は、モデルから取得
                    enclosedType = ModelLookup.findClassifier( name );
                }

                // parameters must have at least as many entries as bindingNames, since the i-th
                // parameter is read for each name.
                UTemplateParameter utp = (UTemplateParameter) parameters.get( i );
                // The instanceof test also fails on null. A name found neither as a primitive nor
                // in the model keeps its bare string only for a primitive-typed parameter;
                // otherwise its row stays null and the name is queued for creation.
                if( enclosedType instanceof UClassifier ) {
                    // 既存の型が存在する場合
                    values[i][0] = new TypeExpression( (UClassifier) enclosedType, dimension );
                    values[i][1] = typeName;
                } else if( utp.getParameterType() instanceof UPrimitive ) {
                    // プリミティブ型である場合
                    values[i][0] = name;
                    values[i][1] = typeName;
                } else {
                    // 型定義が存在しない場合
                    newClasses.add( bindingNames[i] );
                }
            }
        }

        if( newClasses.size() > 0 ) {
            // 仮の型宣言が存在する場合は、対応する型モデルを作成してあげる
            if( doCreateNewClassForType( joinTypeNames( newClasses ),
                                            "new_class_for_actual_parameter.message" ) ) {
                Object[][] bindings = createBindingsForNewClasses( newClasses );
                for( int i = 0; i < bindings.length; i++ ) {
                    Object value = bindings[i][0];
                    Object op = bindings[i][1];
                    // まだ対応が決定していないテンプレート引数を探して属性値を設定
                    for( int j = 0; j < values.length; j++ ) {
                        // Newly created classes fill the rows left null above in order: the first
                        // binding returned goes to the first null row, the next to the next null
                        // row, and so on.
                        if( values[j][0] == null ) {
                            values[j][0] = value;
                            values[j][1] = op;
                            break;
                        }
                    }
                }
            } else {
                // 型を作成しない場合は、Abortさせる
                values = null;
            }
        }

        // とりあえずの詰め込み解決後、ソートし直す
        if( ( values != null ) && ( newClasses.size() < bindingNames.length ) ) {
            values = orderBindingsByName( bindingNames, values );
        }

        if( values == null ) {
            // 型を作成しない場合は、nullで返す
            return values;
        }

        // テンプレート引数に値の割り当て
        Object[][] result = assignBindings( parameters, values, bindingNames.length, true );

        return result;
    }

    /**
     * 型の名前を引数に取って、POINTERなどを返します。 <br>
     * 対象となる型: "*", "&", "**"
     *
     * @param name 型の名前
     * @return 型に対しての修飾子名
     */
    public static String getTypeModifierString( String name ) {
        int index = -1;

        // 複数宣言（"**"）の場合
        if( name.endsWith( "**" ) ) {
            index = name.lastIndexOf( "**" );
        }

        // Pointerの場合
        else if( name.endsWith( "*" ) ) {
            index = name.lastIndexOf( "*" );
        }

        // Referenceの場合
        else if( name.endsWith( "&" ) ) {
            index = name.lastIndexOf( "&" );
        }

        if( index >= 0 ) {
            return name.substring( index );
        } else {
            return "";
        }
    }

    /**
     * bindingNamesに対応する順に並び変えます。
     *
     * @param bindingNames
     * @param values
     * @return 並び替えた対応リスト
     */
    private static Object[][] orderBindingsByName( String[] bindingNames, Object[][] values ) {
        List boundClasses = new ArrayList();
        // Rows with no matching value stay null.
        Object[][] result = new Object[bindingNames.length][2];

        for( int i = 0; i < bindingNames.length; i++ ) {
            // 型の名前を取得（修飾語を除く）
            String name = TypeExpression.getTypeName( bindingNames[i] );
            String typeName = getTypeModifierString( name );
            name = name.substring( 0, name.length() - typeName.length() );

            // 各パラメータに対応している型を重複がないよう探す
            for( int j = 0; j < values.length; j++ ) {
                UClassifier classifier = null;
                if( values[j][0] instanceof UClassifier ) {
                    classifier = (UClassifier) values[j][0];
                } else if( values[j][0] instanceof TypeExpression ) {
                    classifier = ( (TypeExpression) values[j][0] ).getClassifier();
                }

                if( classifier != null ) {
                    // 無名制約クラスの場合は、その情報文字列で比較する
                    if( ( classifier.getNameString().equals( name ) )
                            || ( ( classifier != null )
                                && ClassifierChecks.isAnonymousBoundClass( classifier )
                                && getAnonymousBoundClassInfo( classifier ).equals( name ) ) ) {
                        //同じ型名のクラスが複数ある場合はi==jのときのみ
                        if( boundClasses.contains( classifier ) && i != j ) {
                            continue;
                        }
                        boundClasses.add( classifier );
                        result[i][0] = values[j][0];
                        result[i][1] = values[j][1];
                        break;
                    }
                } else {
                    // Values that aren't classifiers, such as primitive names, are matched by
                    // their string form.
                    if( values[j][0].toString().equals( name ) ) {
                        if( boundClasses.contains( values[j][0] ) && i != j ) {
                            continue;
                        }
                        boundClasses.add( values[j][0] );
                        result[i][0] = values[j][0];
                        result[i][1] = values[j][1];
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 選択されたテンプレートクラスを返します。 <br>
     * テンプレートクラスが存在しない場合は、新規で作ります。
     *
     * @param className
     * @param paramCount
     * @return テンプレートクラス
     */
    public static UClassifier getSelectedTemplateClass( String className, int paramCount ) {

        // 取得したテンプレートクラスのリスト
        List classifiers = findTemplateClasses( className, paramCount );
        if( ( classifiers == null ) || ( classifiers.size() == 0 ) ) {
            return null;
        }

        UClassifier result = null;

        // 複数のテンプレートクラスを選択させるダイアログの表示
        if( classifiers.size() == 1 ) {
            result = (UClassifier) classifiers.get( 0 );
        } else {
            // With several candidates, the first is taken without a dialog when
            // AppState.isEnabled() or flagU holds.
            if( AppState.isEnabled()
                || AppState.flagU ) {
                // ダイアログを出さずに先頭のクラスを使う
                result = (UClassifier) classifiers.get( 0 );
            } else {
                // The current view's component must be a ComponentContainer whose frame is a
                // JFrame.
                JFrame parentFrame = (JFrame) ( (ComponentContainer) AppState.uiState.getCurrentView().getComponent() ).getFrame();
                TemplateClassDialog templateClassDialog = new TemplateClassDialog( parentFrame, classifiers );
                templateClassDialog.setVisible( true );

                // Any dialog result other than 1 leaves the result null.
                if( templateClassDialog.getResult() == 1 ) {
                    result = templateClassDialog.getSelectedClassifier();
                }
            }
        }

        return result;
    }

    /**
     * テンプレートシグネチャからテンプレートの対応を行います。 <br>
     * 実引数とテンプレート引数の種類が一致しなければ、nullを返す
     *
     * @param template
     * @param parameters
     * @param bindingNames
     * @return テンプレートの対応リスト
     */
    private static Object[][] buildBindingsFromSignature( UClassifier template, List parameters, String[] bindingNames ) {

        if( template == null ) {
            return null;
        }
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if( signature == null ) {
            return null;
        }

        // The list follows the order of bindingNames. It is shorter when some name matches no
        // parameter, and this method treats that as a mismatch.
        List parameterBinds = findTemplateParameters( bindingNames, signature );
        if( parameterBinds.size() < bindingNames.length ) {
            return null;
        }

        Object[][] values = new Object[bindingNames.length][2];
        for( int i = 0; i < parameterBinds.size(); i++ ) {
            String typeName = getTypeModifierString( bindingNames[i] );
            // Column 0 here holds the UTemplateParameter itself, and the modifier is taken from
            // the raw binding name.
            values[i][0] = parameterBinds.get( i );
            values[i][1] = typeName;
        }

        // keepRest is false, so a value matching no parameter is dropped and then fails the count
        // check.
        Object[][] result = assignBindings( parameters, values, bindingNames.length, false );

        return result;
    }

    /**
     * 値の対応を行います。 <br>
     * 引数keepRestがtrueのときは、対応が残った場合でも、普通に対応させます。 <br>
     * falseのときは、対応をnullにします。
     *
     * @param parameters
     * @param values
     * @param paramCount
     * @param keepRest
     * @return 値の対応リスト
     */
    private static Object[][] assignBindings( List parameters, Object[][] values, int paramCount, boolean keepRest ) {
        // Rows here are indexed by parameter position, not by value position; each value goes into
        // the first free matching parameter.
        Object[][] result = new Object[parameters.size()][2];

        List boundClassifiers = new ArrayList();
        // 各パラメータに対応している型を重複がないよう探す
        for( int i = 0; i < values.length; i++ ) {
            UClassifier classifier = null;
            if( values[i][0] instanceof UModelElement ) {
                UModelElement element = (UModelElement) values[i][0];
                if( element instanceof UClassifier ) {
                    classifier = (UClassifier) element;
                } else {
                    // A model element that isn't a classifier is taken to be a template parameter,
                    // and its parameter type is what gets matched.
                    classifier = ( (UClassifierTemplateParameter) element ).getParameterType();
                }
            } else if( values[i][0] instanceof TypeExpression ) {
                classifier = ( (TypeExpression) values[i][0] ).getClassifier();
            }

            boolean assigned = false;
            for( int j = 0; j < parameters.size(); j++ ) {
                UClassifierTemplateParameter param = (UClassifierTemplateParameter) parameters.get( j );
                // A String value (a primitive name) only binds to a parameter whose type is a
                // UPrimitive. A classifier binds when its runtime class is the same as, or a
                // superclass of, the parameter type's class.
                if( ( ( values[i][0] instanceof String
                        && param.getParameterType() instanceof UPrimitive )
                        ) || (
                        classifier != null
                        && classifier.getClass().isAssignableFrom( param.getParameterType().getClass() ) ) ) {
                    if( !boundClassifiers.contains( param ) ) {
                        // Once paramCount parameters are bound, the next match returns the partial
                        // result at once, so later values are dropped.
                        if( boundClassifiers.size() >= paramCount ) {
                            return result;
                        }
                        boundClassifiers.add( param );
                        result[j][0] = values[i][0];
                        result[j][1] = values[i][1];
                        assigned = true;
                        break;
                    }
                }
            }

            // 実引数に一致するテンプレート引数が無い場合
            // keepRestがtrueのときは、対応を普通に残しておく
            if( assigned == false ) {
                // With keepRest, an unmatched value stays at its own index i, which needs
                // parameters to have at least values.length entries.
                if( keepRest == true ) {
                    boundClassifiers.add( parameters.get( i ) );
                    result[i][0] = values[i][0];
                    result[i][1] = values[i][1];
                }
            }
        }

        // Anything other than exactly paramCount bound parameters counts as failure.
        if( boundClassifiers.size() != paramCount ) {
            return null;
        }

        return result;
    }

    /**
     * テンプレート引数の名前からテンプレートパラメータを探します。<br>
     * 一致するテンプレートパラメータが無い名前は飛ばします。
     *
     * @param names
     * @param signature
     * @return テンプレートパラメータのリスト
     */
    private static List findTemplateParameters( String[] names, UTemplateSignature signature ) {
        List result = new ArrayList();
        for( int i = 0; i < names.length; i++ ) {
            String name = names[i];
            // Null names are skipped and add no entry.
            if( name != null ) {
                String modifier = getTypeModifierString( name );
                // Modifiers are stripped before comparing, so "T*" matches a parameter named "T".
                name = name.substring( 0, name.length() - modifier.length() );

                for( Iterator iter = signature.getOwnedParameters().iterator(); iter.hasNext(); ) {
                    UTemplateParameter param = (UTemplateParameter) iter.next();
                    // Only the first owned parameter with a matching name is taken.
                    UClassifier bindingName = (UClassifier) ( (UClassifierTemplateParameter) param ).getOwnedParameteredElement();
                    if( bindingName.getNameString().equals( name )
                        && !result.contains( bindingName ) ) {
                        result.add( param );
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 各テンプレートパラメータについて、継承先(Supertype)が特殊化された型であるか否かを調べます。<br>
     *
     * @param parameters テンプレートパラメータのリスト
     * @return true すべてのテンプレートパラメータがそのような継承先を持っている
     */
    private static boolean allParametersSpecialized( List parameters ) {
        // An empty list yields true.
        for( Iterator iter = parameters.iterator(); iter.hasNext(); ) {
            if( !hasSpecializedSupertype( (UClassifierTemplateParameter) iter.next() ) ) {

                return false;
            }

        }

        return true;
    }

    /**
     * 単体のテンプレートパラメータについて、最初の継承先(Supertype)が特殊化された型であるか否かを調べます。<br>
     *
     * @param param テンプレートパラメータ
     * @return true 特殊化された型の継承先を持っている、false 持っていない
     */
    private static boolean hasSpecializedSupertype( UClassifierTemplateParameter param ) {
        List generalizations = ( (UClassifier) param.getOwnedParameteredElement() ).getGeneralizations();
        if( ( generalizations == null )
            || ( generalizations.isEmpty() ) ) {
            return false;
        }

        // Only the first generalization is examined; a parameter with none counts as not
        // specialized.
        UGeneralization generalization = (UGeneralization) generalizations.get( 0 );
        if( ( generalization.getSupertype() instanceof UClassifier )
                && ClassifierChecks.isSpecializedType(
                (UClassifier) generalization.getSupertype() ) ) {

            return true;
        }

        return false;
    }


    /**
     * 指定した名前・テンプレート引数の個数にマッチするテンプレートクラスを取得します。 <br>
     * 存在しない場合は、新規にテンプレートクラスを作成して返します。
     *
     * @param className
     * @param paramCount
     * @return List テンプレートクラスのリスト
     */
    private static List findTemplateClasses( String className, int paramCount ) {

        EntityStore entityStore = AppState.projectContext.getProject().doc;
        UModel model = ModelLookup.getModel( entityStore.getRoot() );
        List allClasses = ModelLookup.collectClassifiers( model, new ArrayList() );

        // クラス名、テンプレート引数の個数が一致するクラスを取得する
        List classifiers = new ArrayList();
        for( Iterator iter = allClasses.iterator(); iter.hasNext(); ) {
            UClassifier clazz = (UClassifier) iter.next();
            if( clazz.getNameString().equals( className ) ) {
                UTemplateSignature sig = clazz.getOwnedTemplateSignature();
                // Classes with more parameters than requested also qualify.
                if( sig.getOwnedParameters().size() >= paramCount ) {
                    classifiers.add( clazz );
                }
            }
        }

        // 一致するテンプレートクラスが存在しない場合は、新規にテンプレートクラスを作成する。
        if( classifiers.isEmpty() ) {
            // When none qualifies, one is found or created here, so the returned list is never
            // empty.
            UClassifier newClassifier = getOrCreateTemplateClass( entityStore, model, className, paramCount );
            classifiers.add( newClassifier );
        }
        return classifiers;
    }

    /**
     * <div lang="ja">
     * 指定した名前・テンプレートパラメータの個数のテンプレートクラスを作成します。
     * </div>
     *
     * <div lang="en">
     * Create template class with this name and parameters.
     * </div>
     *
     * @param entityStore EntityStore
     * @param namespace クラスを探す名前空間
     * @param name クラス名
     * @param paramCount テンプレートパラメータの個数
     * @return 作成されたクラス
     */
    private static UClassifier getOrCreateTemplateClass( EntityStore entityStore,
                                                         UNamespace namespace,
                                                         String name,
                                                         int paramCount ) {

        // An existing class with this name directly in the namespace is reused before a new one is
        // created.
        UClassifier clazz = ModelLookup.findOwnedClassifier( namespace, name );
        if( clazz == null ) {
            clazz = createNewClassModel( namespace, name );
        }

        int nowParamCount = 0;
        UTemplateSignature sig = clazz.getOwnedTemplateSignature();
        if( sig != null ) {
            nowParamCount = sig.getOwnedParameters().size();
        }

        CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
        // Parameters added here are not undoable.
        command.setUndoable( false );
        // Only the missing parameters are added; a class that already has paramCount or more gets
        // none.
        for( int i = 0; i < paramCount - nowParamCount; i++ ) {
            command.createParameter( entityStore, clazz );
        }

        return clazz;
    }

    /**
     * テンプレート型名とテンプレートパラメータ名が分離された型名を返します。 <br>
     *
     * @param type
     * @return [0][0]にテンプレート型名、[1]に実引数の配列。実引数が無い場合はnull
     */
    private static String[][] splitTemplateName( String type ) {

        String[][] result = null;

        // The first "<" and the last ">" are used so nested brackets stay inside the actuals;
        // ":Map<K, List<V>>" gives "Map" and ["K", "List<V>"].
        int index1 = type.indexOf( "<" );
        int index2 = type.lastIndexOf( ">" );

        // 実引数が存在しない場合
        if( ( index1 == -1 ) || ( index2 == -1 ) ) {
            return result;
        }
        // 実引数が正しく入力されていない場合
        if( index1 > index2 ) {
            return result;
        }

        // 先頭に「:」がついている場合は除く
        int baseIndex = type.indexOf( ":" ) == 0 ? 1 : 0;

        result = new String[2][2];

        result[0][0] = type.substring( baseIndex, index1 ).trim();
        // This replaces row 1, so its length is the number of actuals, not 2.
        result[1] = parseActuals( type.substring( index1 + 1, index2 ) );

        for( int i = 0; i < result[1].length; i++ ) {
            if( result[1][i] != null ) {
                result[1][i] = result[1][i].trim();
            }
        }

        return result;
    }

    /**
     * 引数textから各実引数文字列を分離します。
     * <p>
     * ・引数text内にnested template型名を含む場合は、「,」単位で実引数を区切らないこと
     * ・引数text内にnested template型名を含むがそのテンプレートクラスのモデルが存在しない場合はnested templateの<>をつけたまま処理を継続すること
     * </p>
     *
     * @param text
     * @return String[]
     */
    public static String[] parseActuals( String text ) {

        String replacedComma = ",";
        String replaceStr = " " + replacedComma + " ";
        // Commas are padded with spaces so that split keeps trailing empty actuals ("A," gives two
        // tokens, not one); for "Map<K,V>,int" the tokens are "Map<K ", " V> " and " int".
        text = text.replaceAll( replacedComma, replaceStr );

        String[] tokens = text.split( "," );
        StringBuilder builder = new StringBuilder();

        List result = new ArrayList();

        boolean handledNestedTemplate = false;
        int depth = 0;
        for( int j = 0; j < tokens.length; j++ ) {
            builder.append( tokens[j].trim() );

            // depth counts unclosed "<". While it is above zero, the comma belonged to a nested
            // template, so it is put back and the next token is joined; the example gives
            // "Map<K,V>" and "int".
            depth += countOccurrences( "<", tokens[j] );
            depth -= countOccurrences( ">", tokens[j] );
            if( depth != 0 ) {
                handledNestedTemplate = true;
            } else {
                handledNestedTemplate = false;
            }

            // The last token always flushes the builder, so unbalanced brackets end up in one
            // final actual rather than being lost.
            if( handledNestedTemplate && ( j != tokens.length - 1 ) ) {
                if( j < tokens.length - 1 ) {
                    builder.append( "," );
                }
                continue;
            }

            String actual = builder.toString();
            result.add( actual );
            builder.delete( 0, builder.length() );
        }

        if( result.isEmpty() ) {
            return tokens;
        }

        return (String[]) result.toArray( new String[0] );
    }

    /**
     * textから指定した文字列が何個含まれるかを返します。
     *
     * @param search
     * @param text
     * @return int
     */
    private static int countOccurrences( String search, String text ) {

        int index = 0, count = 0;
        // The search resumes one past each hit, so overlapping matches of a longer search string
        // would all be counted.
        while( ( index = text.indexOf( search ) ) != -1 ) {
            count++;
            text = text.substring( index + 1 );
        }

        return count;
    }

    /**
     * 型名orクラス名を無名制約クラスためのclassNameに変換します。
     *
     * @param targetNames テンプレート型名
     * @return 変換後の名前
     */
    private static String[] toAnonymousBoundNames( String[] targetNames ) {

        List result = new ArrayList();
        for( int i = 0; i < targetNames.length; i++ ) {
            int index1 = targetNames[i].indexOf( "<" );
            int index2 = targetNames[i].lastIndexOf( ">" );

            // Names without a well-formed "<...>" pass through unchanged; the output keeps the
            // length and order of the input.
            if( ( index1 == -1 ) || ( index2 == -1 ) || ( index1 >= index2 ) ) {
                result.add( targetNames[i] );
                continue;
            }

            // 無名制約クラスを生成するクラスを取得
            UClassifier classifier = (UClassifier) getExistedType( targetNames[i], null, false );
            if( classifier == null ) {
                classifier = createAnonymousBoundClassAsType( targetNames[i], null );
            }

            // 無名制約クラス取得のためのクラス名を取得
            String className = getAnonymousBoundClassInfo( classifier );
            result.add( className );
        }

        return (String[]) result.toArray( new String[0] );
    }

    /**
     * テンプレートクラスへの型の割り当てを行う無名制約クラスの作成
     *
     * @param templateClassifier 割り当てが行われるテンプレートクラス
     * @param values 割り当て値の配列
     */
    public static UClassifier createAnonymousBoundClass( UClassifier templateClassifier, Object[][] values ) {

        JomtEntityStore entityStore = AppState.projectContext.getProject().doc;

        // ========================================
        // 新しく無名制約クラスを生成します。

        // 無名制約クラスの生成
        SimpleClass simple = new SimpleClass( entityStore );
        // The class is created unnamed in the default namespace; elsewhere it is matched through
        // getAnonymousBoundClassInfo.
        UClassifier anonymousClassifier = simple.createClass( ModelLookup.getDefaultNamespace( entityStore ), "" );

        // ========================================
        // 無名制約クラスを組み込みます。
        // この呼び出しにより、作成した無名制約クラスが、そのテンプレートクラスに属すように
        // 各UMLモデルにに関係づけを行います。
        addTemplateBinding( templateClassifier, anonymousClassifier, values );

        return anonymousClassifier;
    }
}
