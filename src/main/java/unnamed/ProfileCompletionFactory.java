package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;

/**
 * プロファイルのファクトリークラスです。
 */
public class ProfileCompletionFactory extends CompletionProviderFactory{

    /**
     * Shared instance returned by getInstance4.
     */
    private static ProfileCompletionFactory instance = new ProfileCompletionFactory();

    public static CompletionSourceFactory getInstance4(){
        return instance;
    }

    protected ProfileCompletionFactory(){
        
    }

    /**
     * Profiles are tested in the order Java, C#, C++, IDL, and the first match wins. A project
     * matching none gets the generic provider. The object argument is not consulted.
     */
    @Override
    public CompletionProvider create( Object object ){
        if( TaggedValueUtil.isJavaProfileProject() ){
            return createJavaProvider( false );
        }else if( TaggedValueUtil.isCSharpProfileProject() ){
            return  createCSharpProvider( false );
        }else if( TaggedValueUtil.isCPlusProfileProject() ){
            return  createCPlusProvider( false );
        }else if( TaggedValueUtil.isIDLProfileProject() ){
            return  createIdlProvider( false );
        }else if( TaggedValueUtil.isCSharpProfileProject()
            || TaggedValueUtil.isCPlusProfileProject()
            || TaggedValueUtil.isJavaProfileProject()
            || TaggedValueUtil.isIDLProfileProject() ){
            return null;
        }else{
            return createGenericProvider( false );
        }
    }

}
