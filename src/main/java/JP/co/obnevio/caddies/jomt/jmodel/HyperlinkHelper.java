/*
 * Gathers and labels the hyperlinks attached to model elements and diagram presentations.
 * collectHyperlinks either takes the links stored on a presentation that has no model, or parses
 * each "jude.hyperlink" tagged value of the model element through parseHyperlink. Every link it
 * returns has its owner set to the object it came from. getDisplayText then picks the text shown
 * for one link, and localize reads project-view message strings for it, falling back to the key
 * itself.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkFileChecker;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;

public class HyperlinkHelper {
  public static List collectHyperlinks(IExObservable o) {
    List ret_val = new ArrayList(0);
    // Tagged values never carry hyperlinks here, so they yield an empty list.
    if (o instanceof UTaggedValue) {
      return ret_val;
    }
    UModelElement m = null;
    if (o instanceof UPresentation) {
      m = ((UPresentation) o).getModel();
    } else if (o instanceof UModelElement) {
      m = (UModelElement) o;
    }
    // For a presentation whose model is null, the links stored on the presentation itself are
    // returned, and null entries are skipped.
    if (m == null) {
      UPresentation p = (UPresentation) o;
      List list = p.getHyperlinks();
      for (int i = 0; i < list.size(); ++i) {
        Hyperlink hyperlink = (Hyperlink) list.get(i);
        if (hyperlink != null) {
          hyperlink.setOwner(p);
          ret_val.add(hyperlink);
        }
      }
    } else {
      List tvList = m.getTaggedValue();
      for (int i = 0; i < tvList.size(); ++i) {
        UTaggedValue tv = (UTaggedValue) tvList.get(i);
        // Only tags named exactly "jude.hyperlink" are parsed; bodies that parseHyperlink rejects
        // come back as null and are left out.
        if (tv.getTag().getName().equals("jude.hyperlink") == true) {
          Hyperlink hyperlink = parseHyperlink(tv);
          if (hyperlink != null) {
            hyperlink.setOwner(m);
            ret_val.add(hyperlink);
          }
        }
      }
    }
    return ret_val;
  }

  /**
   * Each field runs from just after its "key=" up to one character before the next key, and the
   * comment runs to the end. For "type=file,name=a,path=/x,comment=hi", type is substring(5, 9) =
   * "file", name is "a", path is "/x" and comment is "hi".
   */
  public static Hyperlink parseHyperlink(UTaggedValue tv) {
    String body = tv.getValue().getBody();
    Hyperlink ret_val = new Hyperlink();
    int typeIndex = body.indexOf("type=");
    int nameIndex = body.indexOf("name=");
    int pathIndex = body.indexOf("path=");
    int commnetIndex = body.indexOf("comment=");
    // If any one of the four keys is absent, the body is treated as not a hyperlink and null is
    // returned.
    if (typeIndex != -1 && nameIndex != -1 && pathIndex != -1
        && commnetIndex != -1) {
      String type = body.substring(typeIndex + 5,
          nameIndex - 1);
      String name = body.substring(nameIndex + 5,
          pathIndex - 1);
      String path = body.substring(pathIndex + 5,
          commnetIndex - 1);
      String comment = body.substring(commnetIndex + 8);
      ret_val.setType(type);
      ret_val.setName(name);
      ret_val.setPath(path);
      ret_val.setComment(comment);
      // The owner is set to the element holding the tagged value; collectHyperlinks sets it again
      // to the model element it scanned.
      ret_val.setOwner(tv.getInvTaggedValue());
    } else {
      return null;
    }
    return ret_val;
  }

  public static String getDisplayText(Hyperlink hyperlink) {
    // A non-empty comment always wins over any label derived from the link's type.
    if (hyperlink.getComment().equals("") == false) {
      return hyperlink.getComment();
    } else {
      // For "model" links the text depends on the kind of the referenced object, and an unresolved
      // reference shows the localized "no reference" label.
      if (hyperlink.getType().equals("model")) {
        IExObservable exObs = hyperlink.getExObservable();
        if (exObs == null) {
          return localize("projectview.item.no_reference.label");
        }
        if (exObs instanceof UPresentation) {
          if (exObs instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) exObs).getLabel() + " "
                + localize("projectview.item.diagram_element.label");
          } else {
            return hyperlink.getHyperlinkName() + " "
                + localize("projectview.item.diagram_element.label");
          }
        } else if (exObs instanceof UModelElement) {
          return hyperlink.getHyperlinkName();
        } else if (exObs instanceof UTaggedValue) {
          // A tagged-value target is shown as the use case description label followed by the name
          // of the element that owns the tagged value.
          UTaggedValue tv = (UTaggedValue) exObs;
          return localize("uml.usecase_description.label") + " - "
              + tv.getInvTaggedValue().getNameString();
        }
      } else if (hyperlink.getType().equals("file")) {
        // For "file" links, the localized "unavailable" label is appended to the name when
        // HyperlinkFileChecker reports the file unavailable.
        String status = "";
        if (HyperlinkFileChecker.isAvailable(hyperlink) == false) {
          status = localize("ui.hyperlink_information_dialog.unavailableFile.label");
        }
        return hyperlink.getName() + status;
      }
      // Other types, and model links whose target is none of the three kinds checked above, show
      // the plain name.
      return hyperlink.getName();
    }
  }

  /**
   * Returns the key itself when the project-view bundle returns null for it, so callers always get
   * a non-null string.
   */
  protected static String localize(String key) {
    String ret = MessageBundles.getProjectViewProps().getString(key);
    if (ret == null) {
      return key;
    } else {
      return ret;
    }
  }
}
