package unnamed;

/**   
 * 既定のモデルを作るタブペインです。
 *
 */
public class DefaultModelTab extends AssociationTablePanel 
{

}
