package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Qualifier box attached to an association end.
 */
public interface IQualifierBoxPresentation extends ILabelPresentation {
}
