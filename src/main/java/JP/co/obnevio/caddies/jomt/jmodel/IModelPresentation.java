package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Model (package with the model stereotype).
 */
public interface IModelPresentation extends IPackagePresentation {
}
