/*
 * Picks the completion provider that matches the current project's profile. Java, C#, C++ and IDL
 * projects each get their own provider, tested in that order, and a project with none of these
 * profiles gets the generic one. The target object is not consulted, and every provider is
 * requested with the same false argument. getDefault returns one shared instance.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;

/**
 * プロファイルのファクトリークラスです。
 */
public class ProfileCompletionFactory extends CompletionProviderFactory{

    /**
     * Shared instance returned by getDefault.
     */
    private static ProfileCompletionFactory instance = new ProfileCompletionFactory();

    /** The shared instance. */
    public static CompletionSourceFactory getDefault(){
        return instance;
    }

    protected ProfileCompletionFactory(){
        
    }

    @Override
    public CompletionProvider create( Object object ){
        if( ERModelUtils.isJavaProfileProject() ){
            return createJavaProvider( false );
        }else if( ERModelUtils.isCSharpProfileProject() ){
            return  createCSharpProvider( false );
        }else if( ERModelUtils.isCPlusProfileProject() ){
            return  createCPlusProvider( false );
        }else if( ERModelUtils.isIDLProfileProject() ){
            return  createIdlProvider( false );
        }else if( ERModelUtils.isCSharpProfileProject()
            || ERModelUtils.isCPlusProfileProject()
            || ERModelUtils.isJavaProfileProject()
            || ERModelUtils.isIDLProfileProject() ){
            return null;
        }else{
            return createGenericProvider( false );
        }
    }

}
