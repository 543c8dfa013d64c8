package JP.co.obnevio.caddies.jomt.jmodel;

/** 
 * プロジェクト提供する共通のインタフェース。
 */
public interface ProjectProvider {
	
	/** プロジェクトを取得する。 
	 * @return Project
	 */
	Project getProject();
}
