/*
 * Decides whether a diagram presentation may be edited directly. isEditablePresentation first asks
 * passesMiniIconFilter, which can veto every presentation on a diagram through a class and method
 * named in configuration and called by reflection. It then walks a fixed tree of instanceof tests
 * over presentation interfaces and returns at the first branch that decides. Presentations that
 * are not IJomtPresentation, or that match no listed type, are not editable.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresentationFilter {

	private static final Logger logger = LoggerFactory.getLogger(PresentationFilter.class);	

	/**
	 * The tests run in order and the first decisive branch wins, so for a type that implements
	 * several interfaces the earlier check decides. For example, a presentation that is both
	 * ILinePresentation and IMessagePresentation stops at the line test and is not editable, and a
	 * label that is both classifier and image is editable.
	 */
	public static boolean isEditablePresentation(IUPresentation presentation) {
		// The configured veto is checked before any type test, so a diagram it excludes makes even
		// editable types return false.
		if( !passesMiniIconFilter(presentation) ) {
			return false;
		}

		if(presentation instanceof IJomtPresentation) {
			if(presentation instanceof IValueCellPresentation) {
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof IHeaderCellPresentation) {									  // HeaderCell
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof ITableRowPresentation) {
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof ICompositeJomtPresentation) {
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof ILinePresentation) {										   // Line
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof IPathPresentation) {
				// Among path presentations, only messages are editable.
				if(presentation instanceof IMessagePresentation ){
					return true;
				}
				return false;																				   //Can't edit directly.
			}
			else if(presentation instanceof IRectPresentation) {
				if(presentation instanceof IMMTopicPresentation) {
					return false;
				}
				else if(presentation instanceof IActivationPresentation) {
					return false;
				}
				else if( presentation instanceof ILabelPresentation) {
					// Label types not named in this chain fall out of the branch and reach the
					// final return false.
					if(presentation instanceof IClassifierPresentation) {							// Classifier
						return true;																		   //Can edit directly.	 
					}																					   //Classifier
					if(presentation instanceof IImagePresentation) {
						return false;
					}
					if(presentation instanceof IInstancePresentation) {
						return true;
					}
					if(presentation instanceof IMessageCLPresentation) {
						return true;
					}
					if(presentation instanceof INotePresentation) {
						return true;
					}
					if(presentation instanceof IObjectPresentation) {
						return true;
					}
					if(presentation instanceof IPackagePresentation) {
						return true;
					}
					if(presentation instanceof IQualifierBoxPresentation) {
						return false;
					}
					if(presentation instanceof IStateVertexPresentation) {							// StateVertex
						// Every pseudo-state branch returns false, including pseudo-state kinds
						// not listed here.
						if(presentation instanceof IPseudoStatePresentation) {						 // Pseudo
							if(presentation instanceof IDecisionPresentation) {
								return false;
							}
							if(presentation instanceof IDeepHistoryPresentation) {
								return false;
							}
							if(presentation instanceof IForkPresentation) {
								return false;
							}
							if(presentation instanceof IInitialStatePresentation) {
								return false;
							}
							if(presentation instanceof IJoinPresentation) {
								return false;
							}
							if(presentation instanceof IJunctionPointPresentation) {
								return false;
							}
							if(presentation instanceof IMergePresentation) {
								return false;
							}
							if(presentation instanceof IShallowHistoryPresentation) {
								return false;
							}
							return false;
						}																				   //Pseudostate
						// Composite states, submachine ones included, are editable and final
						// states are not. Simple states are editable only as action states or as
						// object-flow states that are not pins, and any other state type is
						// editable.
						if(presentation instanceof IStatePresentation) {								 // State
							if(presentation instanceof ICompositeStatePresentation) {					   // CompositeState
								if(presentation instanceof ISubmachineStatePresentation) {
									return true;
								}
								return true;
							}																			   //CompositeState
							if(presentation instanceof IFinalStatePresentation) {
								return false;
							}
							if(presentation instanceof ISimpleStatePresentation) {						   // SimpleState
								if(presentation instanceof IActionStatePresentation) {
									return true;
								}
								if(presentation instanceof IObjectFlowStatePresentation) {
									if(presentation instanceof IPinPresentation) {
										return false;
									}
									return true;
								}
								return false;
							}
							return true;
						}
						if(presentation instanceof IStubStatePresentation) {
							return false;
						}
						// Any state vertex that is neither a pseudo-state, a state nor a stub is
						// editable.
						return true;
					}
					if(presentation instanceof ISwimlanePresentation) {
						return false;
					}
					if(presentation instanceof ITextPresentation) {
						return true;
					}
					if(presentation instanceof IFramePresentation) {
						return false;
					}
					if(presentation instanceof IPartPresentation) {
						return true;
					}
					if(presentation instanceof IPortPresentation) {
						return false;
					}
				}
				else if( presentation instanceof ITerminationPresentation ) {
					return false;																	   //Can't edit directly.
				}
				else {
					// Rect presentations that are neither labels nor terminations are not
					// editable.
					return false;
				}
			}
		}
		else {
			return false;
		}
		// Reached by IJomtPresentation types outside every tested branch, and by labels that match
		// none of the label checks.
		return false;
	}


	// Asks the optionally configured class whether the presentation's diagram is excluded.
	private static boolean passesMiniIconFilter(IUPresentation presentation) {

		// Stays null unless the configured method runs and returns a value; null means the
		// presentation passes.
		Object ret = null;

		try {

			ConfigReader judeProps = MessageBundles.getJudeProps();
			String cls = judeProps.getProperty(
				"jude.mini_icon_target"
			);

			// A blank or missing class name skips the reflective call, so by default nothing is
			// vetoed.
			if(( cls != null ) && ( cls.trim().length() != 0 ))  {
	
				// Class.forName loads and initializes the named class; an unknown name is caught
				// below as ClassNotFoundException.
				Class cc2 = Class.forName(cls);

				if( cc2 != null ) {

					String method = judeProps.getProperty(
						"jude.mini_icon_target_method"
					);
	
					if((method != null) && ( method.trim().length() != 0 ))  {
		
						// Looks up the named method with a single UDiagram parameter and calls it
						// with the presentation's diagram. It runs on a fresh instance made
						// through the no-argument constructor on every call.
						ret = cc2.getMethod(method, new Class[]{ UDiagram.class}).invoke(cc2.newInstance(), new Object[] { presentation.getDiagram()});
					}
				}
			}
		} catch (InstantiationException e) {
			// Each listed reflective failure is logged and leaves ret null, so the presentation
			// passes; exceptions of other types are not caught here.
			logger.error("error has occurred.", e);
		} catch (IllegalArgumentException e) {
			logger.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		} catch (SecurityException e) {
			logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
			logger.error("error has occurred.", e);
		}
	
		if( ret == null ) {
			return true;
		}
		else {
			// Parses the result's text ignoring case: Boolean.TRUE or "TRUE" means the diagram is
			// excluded and false is returned. "yes" or any other text parses as false, so the
			// presentation passes.
			return !Boolean.valueOf(ret.toString()).booleanValue();
		}
	}
}
