/*
 * Provides a hidden, non-floatable toolbar that finds diagram elements matching a typed keyword
 * and steps backwards and forwards through them. Before the first navigation, and again after
 * updateTarget asks for a reload, it caches the element list's holes and passes them to a
 * search-engine class. That class is loaded by reflection from a configured class name and also
 * supplies the strings the keyword is matched against. Matches are sorted by position, and the
 * current index is stored per diagram in DiagramValueStore, so each diagram keeps its own place
 * and wraps around after a confirmation dialog. The chosen element is selected in the model,
 * marked selected in the view and scrolled into sight.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.TextViewBase;
import JP.co.obnevio.caddies.jomt.license.DiagramValueStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.ComponentContainer;
import unnamed.DiagramElement;
import unnamed.ElementContainer;
import unnamed.GraphicsFactory;
import unnamed.PanelWidgetImpl;
import unnamed.TextLabel;

public class SearchToolbar extends JToolBar implements ActionListener {
   private JButton closeButton = null;

   JTextField keywordField = null;

   private JButton previousButton = null;

   private JButton nextButton = null;

   /**
    * While true, the next navigation refetches the holes and re-initializes the engine; it is
    * cleared after loading and set again through updateTarget.
    */
   private boolean needsReload = true;

   /**
    * Gates both log and logElementDetails; while false the debug logger is never called from here.
    */
   private static boolean debugEnabled = false;
   private static final Logger logger
         = LoggerFactory.getLogger(SearchToolbar.class);

   /**
    * Package-visible so PositionComparator can log; callers still build the message string even
    * when logging is off.
    */
   static void log(String msg) {

      if (debugEnabled) {
         logger.debug(msg);
      }
   }

   /**
    * A single comparator shared by every toolbar, which works because it holds no state.
    */
   private static final Comparator positionComparator = new PositionComparator();

   public SearchToolbar() {
      // Must run before the setVisible call below, because the overridden setVisible calls
      // requestFocus on keywordField and would throw NullPointerException if the field did not
      // exist yet.
      initComponents();
      this.setFloatable(false);
      this.setVisible(false);
   }

   private void initComponents() {
      initKeywordRow();
      initNavigationButtons();
   }

   private void initKeywordRow() {
      closeButton = new JButton(IconFactory.getCloseIcon());
      closeButton.setToolTipText(getMessage("ui.search_toolbar.button.close.label"));
      closeButton.addActionListener(this);
      closeButton.setActionCommand("Close");
      closeButton.addKeyListener(new CloseKeyListener(this));
      add(closeButton);

      add(new JLabel(getMessage("ui.search_toolbar.button.find.label")));
      keywordField = new JTextField();
      keywordField.addMouseListener(new TextPopupMenuListener());
      keywordField.setActionCommand("Keyword");

      // The field's preferred width is 30 widths of the letter m in its font; for example, if m is
      // 8 pixels wide the field asks for 240 pixels, while keeping its normal preferred height.
      int columCount = 30;
      int columWidth = keywordField.getFontMetrics(
            keywordField.getFont()).stringWidth("m");
      int height = keywordField.getPreferredSize().height;
      keywordField.setPreferredSize(
            new Dimension(columWidth * columCount, height));
      keywordField.addFocusListener(new FocusHandler(this));
      keywordField.addKeyListener(new SearchKeyHandler(this));
      add(keywordField);
   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      keywordField.requestFocus();

      if (visible) {
         try {
            ConfigReader resource = MessageBundles.getJudeProps();
            int r = Integer.parseInt(resource.getString("jude.highlight_color.r"));
            int g = Integer.parseInt(resource.getString("jude.highlight_color.g"));
            int b = Integer.parseInt(resource.getString("jude.highlight_color.b"));
            TextLabel.setClipPaint(GraphicsFactory.getInstance().createRgbPaint(r, g, b));
         } catch (Exception ex) {
            TextLabel.setClipPaint(
                  GraphicsFactory.getInstance().createRgbPaint(60, 255, 60));
         }
      }
   }

   private void initNavigationButtons() {
      previousButton = new JButton(getMessage("ui.search_toolbar.button.previous.label"));
      previousButton.setToolTipText(getMessage("ui.search_toolbar.button.previous.label"));
      previousButton.addActionListener(this);
      previousButton.setActionCommand("Previous");
      previousButton.addKeyListener(new SearchOkKeyHandler(this));
      add(previousButton);

      nextButton = new JButton(getMessage("ui.search_toolbar.button.next.label"));
      nextButton.setToolTipText(getMessage("ui.search_toolbar.button.next.label"));
      nextButton.addActionListener(this);
      nextButton.setActionCommand("Next");
      nextButton.addKeyListener(new SearchApplyKeyHandler(this));
      add(nextButton);

      JButton option = new JButton(getMessage("ui.search_toolbar.button.options.label"));
      option.setToolTipText(getMessage("ui.search_toolbar.button.options.label"));
      option.addActionListener(this);
      option.setActionCommand("Options");
      option.addKeyListener(new SearchCancelKeyHandler(this));

      add(previousButton);
      add(option);
   }

   /**
    * Returns the key itself when the bundle has no entry, so a missing translation shows the raw
    * key instead of null.
    */
   private static String getMessage(String key) {

      String message = MessageBundles.getProjectViewProps().getString(key);

      if (message == null) {
         return key;
      } else {
         return message;
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {

      // Dispatches on the action command set on each button; the "Keyword" command of the text
      // field has no branch here.
      String name = e.getActionCommand();

      if (name.equals("Previous")) {
         selectPrevious();
      } else if (name.equals("Next")) {
         selectNext();
      } else if (name.equals("Options")) {
         showOptions();
      } else if (name.equals("Close")) {
         // Searching for the empty string turns off clipping on every cached label before the
         // toolbar hides; the cached results themselves are kept.
         findMatches("");
         SearchToolbar.this.setVisible(false);
      }
   }

   /**
    * Cached holes from the diagram's element list; null until the first load, and while it is null
    * findMatches returns nothing.
    */
   private List results;

   final void selectNext() {

      DiagramView diagramView
            = AppState.uiState.getCurrentDiagramEditor();

      navigateTo(diagramView, false);
   }

   /**
    * When force is false this is a real step to the next match. When force is true, as called from
    * updateTarget, it only reloads if asked, re-evaluates label highlighting and repaints, without
    * touching the stored index or dispatching the name command.
    */
   private void navigateTo(DiagramView diagramView, boolean force) {

      UDiagram diagram = diagramView.getDiagram();
      log("■次へ" + DiagramValueStore.getInstance().getDiagramValue(diagram));

      AbstractLabelView editor = diagramView.getEditPanel();

      if (!force) {
         discardPendingEdit();
      }

      // The edit panel's flag is cleared for the whole search and is set back to true only on the
      // forced path.
      if (editor != null) {
         editor.setFlag(false);
      }
      ElementContainer elements = diagramView.getElementList();

      if (needsReload) {

         if (AppState.uiState != null) {
            AppState.uiState.startWaitCursor();
         }
         // The engine's initialize receives the same list that findMatches later walks; its
         // returned string is ignored.
         results = elements.getHoles();

         invokeInitialize(results);

         needsReload = false;

         if (AppState.uiState != null) {
            AppState.uiState.endWaitCursor();
         }
      }
      // Runs even on the forced path, because findMatches also switches each label's clip flag on
      // or off according to the current keyword.
      Vector matches = findMatches(keywordField.getText());
      // Sorting gives the stored index a stable meaning, namely the position in reading order.
      Collections.sort(matches, positionComparator);

      if (force) {
         if (editor != null) {
            editor.setFlag(true);
         }
         diagramView.refreshView();
         return;
      }

      // With no matches the stored index is left unchanged, so a later successful search continues
      // from it.
      if (matches.size() == 0) {
         MessageView.showMessageWithArgs(
               "app", "diagram_search_not_found.message", (Object[]) null);
         keywordField.requestFocus();
         diagramView.refreshView();
         return;
      }

      // The stored index is incremented and saved before the range checks. For example, with 3
      // matches and a stored value of 2, idx becomes 3, and since 3 < 3+1 fails the bound it wraps
      // to 0 and the user is asked. An answer equal to OK_OPTION, which is the same value as
      // YES_OPTION, shows the first match; any other answer restores 2 and stops. idx < 0 happens
      // only when the stored value was below -1.
      int idx = DiagramValueStore.getInstance().getDiagramValue(
            diagram);
      int backIdx = idx;
      idx++;
      DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
      if (idx < 0) {
         idx = 0;
         DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
      } else if (matches.size() < idx + 1) {
         idx = 0;
         DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
         if (MessageView.showYesNoCancelDialog("app",
               "diagram_search_last.message") == JOptionPane.OK_OPTION) {
            keywordField.requestFocus();
         } else {
            DiagramValueStore.getInstance().setDiagramValue(
                  diagram, backIdx);
            return;
         }
      }

      // Model selection, view selection and scrolling all use the same element, chosen after
      // sorting.
      DiagramElement elem = (DiagramElement) matches.get(idx);
      selectModelElement(elem);
      activateResult(diagramView.getElementList(), elem, diagramView);
      scrollToPresentation(
            elements.getBounds(),
            ((ModelElementUserObject) elem.getUserData()).getPresentation(),
            diagramView);
   }

   /**
    * Dispatches a new ModifyNameCommand on each non-forced step to the next match.
    */
   private void discardPendingEdit() {
      ModifyNameCommand modifyCommand = new ModifyNameCommand();
      CommandDispatcher.getInstance().execute(modifyCommand);
   }

   /**
    * Looks up the engine class, method and a fresh no-argument instance on every call, so a search
    * pays this reflection cost per label. It returns "" when the properties are missing, when no
    * class name is resolved, or on any reflective failure, after printing the stack trace. An
    * exception thrown inside the engine arrives here wrapped in InvocationTargetException.
    */
   private String invokeTransferString(Object obj, boolean isLabel) {
      if (MessageBundles.getJudeProps() != null) {

         Class gNodeSearchEngineModelUtil;
         try {

            gNodeSearchEngineModelUtil = this.loadEngineClass();

            if (gNodeSearchEngineModelUtil == null) {
               return "";
            }

            java.lang.reflect.Method getName = gNodeSearchEngineModelUtil.getMethod(
                  "transferString",
                  new Class[]{Object.class, boolean.class});
            Object modelUtil = gNodeSearchEngineModelUtil.newInstance();

            String transferString = (String) getName.invoke(modelUtil, obj, isLabel);
            return transferString;
         } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return "";

         } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            return "";
         } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return "";
         } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            return "";
         } catch (SecurityException ex) {
            ex.printStackTrace();
            return "";
         } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            return "";
         } catch (InstantiationException ex) {
            ex.printStackTrace();
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Uses the same reflective pattern as invokeTransferString, calling the engine's
    * initialize(List) with the cached holes. The caller ignores the returned string, so failures
    * show up only as printed stack traces.
    */
   private String invokeInitialize(List elems) {
      if (MessageBundles.getJudeProps() != null) {

         Class gNodeSearchEngineModelUtil;
         try {

            gNodeSearchEngineModelUtil = this.loadEngineClass();

            if (gNodeSearchEngineModelUtil == null) {
               return "";
            }

            java.lang.reflect.Method getName = gNodeSearchEngineModelUtil.getMethod(
                  "initialize",
                  new Class[]{List.class});
            Object obj = gNodeSearchEngineModelUtil.newInstance();

            String transferString = (String) getName.invoke(obj, elems);
            return transferString;
         } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return "";

         } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            return "";
         } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return "";
         } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            return "";
         } catch (SecurityException ex) {
            ex.printStackTrace();
            return "";
         } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            return "";
         } catch (InstantiationException ex) {
            ex.printStackTrace();
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Has no properties check of its own: loadEngineClass returns null when the properties are
    * absent, which gives "". Every caught failure falls through to the final return "", so the
    * caller treats the element as having no value and skips it.
    */
   private String invokeGetValueString(Object element) {

      Class gNodeSearchEngineModelUtil;
      try {

         gNodeSearchEngineModelUtil = this.loadEngineClass();

         if (gNodeSearchEngineModelUtil == null) {
            return "";
         }

         java.lang.reflect.Method getName = gNodeSearchEngineModelUtil.getMethod(
               "getValueString",
               new Class[]{Object.class});
         Object obj = gNodeSearchEngineModelUtil.newInstance();

         String valueString = (String) getName.invoke(obj, element);
         return valueString;
      } catch (ClassNotFoundException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (IllegalArgumentException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      } catch (SecurityException ex) {
         ex.printStackTrace();
      } catch (NoSuchMethodException ex) {
         ex.printStackTrace();
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      }
      return "";
   }

   /**
    * Resolves the engine class from the configured name. It returns null only when the properties
    * object is null, and passes ClassNotFoundException on to the invoke helpers, which catch it.
    */
   private Class loadEngineClass()
         throws ClassNotFoundException {
      ConfigReader resource = MessageBundles.getJudeProps();
      Class gNodeSearchEngineModelUtil = null;
      if (resource != null) {
         gNodeSearchEngineModelUtil = Class.forName(
               resource.getString("jude.gnode_search_engine_model_util"));
      } else {
         return null;
      }
      return gNodeSearchEngineModelUtil;
   }

   /**
    * 条件に一致する要素を表す DiagramElement の Vector を返します。
    */
   private Vector findMatches(String keyword) {
      // With an empty keyword this only turns off the clip flag on every cached TextLabel and
      // returns an empty vector. Otherwise it looks at visible elements only; hidden elements keep
      // whatever clip flag they had before.
      Vector matches = new Vector();
      if (results == null) {
         return matches;
      }

      if ("".equals(keyword)) {

         for (DiagramElement elem : (List<DiagramElement>) results) {

            if (elem instanceof TextLabel) {
               ((TextLabel) elem).setClipToShape(false);
            }
         }
      } else {
         for (DiagramElement elem : (List<DiagramElement>) results) {

            if (elem.isVisible()) {

               // Highlighting and match membership are decided separately. A label with user data
               // and a parent is clipped according to its own displayed string, and then every
               // visible element, label or not, is added to the results only if the engine's value
               // string matches.
               if (elem instanceof TextLabel
                     && elem.getUserData() != null && elem.getParent() != null) {

                  ModelElementUserObject value
                        = (ModelElementUserObject) elem.getUserData();
                  // Labels whose user object is the string "spec" or "real" are skipped entirely,
                  // so they are neither highlighted nor matched.
                  if ("spec".equals(value.getObject())
                        || "real".equals(value.getObject())) {
                     continue;
                  }

                  String content;
                  // A comment label is matched on its own text; any other label is matched on the
                  // engine's transfer string of its parent element.
                  if (value.getElement() instanceof UComment) {
                     content = ((TextLabel) elem).getText();
                  } else {
                     // 親のエレメントの名前
                     content = invokeTransferString(elem.getParent(), true);
                  }

                  boolean beginWith = WildcardMatcher.matchesPattern(content, keyword);
                  ((TextLabel) elem).setClipToShape(beginWith);
               }

               //エレメントに紐づくモデルの名前
               String valueString = invokeGetValueString(elem);
               // An empty value string, which the helpers also return on any failure, excludes the
               // element from the results.
               if ("".equals(valueString)) {
                  continue;
               }

               if (WildcardMatcher.matchesPattern(valueString, keyword)) {
                  matches.add(elem);
               }
            }
         }
      }

      log("■ヒット件数=" + matches.size());
      return matches;
   }

   /**
    * Repeats the reload, match and sort steps of navigateTo, but it dispatches no name command,
    * leaves the edit panel flag alone and does not repaint when nothing is found.
    */
   final void selectPrevious() {
      DiagramView diagramView
            = AppState.uiState.getCurrentDiagramEditor();

      UDiagram diagram = diagramView.getDiagram();
      log("■前へ" + DiagramValueStore.getInstance().getDiagramValue(diagram));

      ElementContainer elements = diagramView.getElementList();

      if (needsReload) {

         if (AppState.uiState != null) {
            AppState.uiState.startWaitCursor();
         }

         results = elements.getHoles();

         invokeInitialize(results);

         needsReload = false;

         if (AppState.uiState != null) {
            AppState.uiState.endWaitCursor();
         }
      }
      Vector matches = findMatches(keywordField.getText());
      Collections.sort(matches, positionComparator);

      if (matches.size() == 0) {
         MessageView.showMessageWithArgs(
               "app", "diagram_search_not_found.message", (Object[]) null);
         keywordField.requestFocus();
         return;
      }
      // The stored index is decremented and saved before the checks. For example, with 3 matches a
      // stored value of 0 becomes -1, wraps to 2 and asks the user; any answer other than OK
      // restores 0. If the matches have shrunk, for example a stored value of 7 with 3 matches,
      // idx 6 is clamped to 2 without a dialog.
      int idx = DiagramValueStore.getInstance().getDiagramValue(
            diagram);
      int backIdx = idx;
      idx--;
      DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
      if (idx < 0) {
         idx = matches.size() - 1;
         DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
         if (MessageView.showYesNoCancelDialog("app",
               "diagram_search_top.message") == JOptionPane.OK_OPTION) {
            keywordField.requestFocus();
         } else {
            DiagramValueStore.getInstance().setDiagramValue(
                  diagram, backIdx);
            return;
         }
      } else if (matches.size() < idx + 1) {
         idx = matches.size() - 1;
         DiagramValueStore.getInstance().setDiagramValue(diagram, idx);
      }

      DiagramElement elem = (DiagramElement) matches.get(idx);

      selectModelElement(elem);
      activateResult(diagramView.getElementList(), elem, diagramView);
      scrollToPresentation(
            elements.getBounds(),
            ((ModelElementUserObject) elem.getUserData()).getPresentation(),
            diagramView);
   }

   final void showOptions() {
      log("■オプション表示");

      // The main view's component must be a ComponentContainer whose window is a Frame; otherwise
      // a cast fails. A new options dialog is created on every call.
      ComponentContainer activeView
            = (ComponentContainer) AppState.uiState.getMainView().getComponent();
      final Frame window = (Frame) activeView.getWindow();

      SearchOptionDialog.create(window).setVisible(true);
   }

   /**
    * Selects the model element behind a view element. When the user object carries no element
    * directly, it tries a ModelElementUserObject nested as the user object's value.
    */
   private static void selectModelElement(DiagramElement elem) {
      if (elem != null) {
         ModelElementUserObject userObject = (ModelElementUserObject) elem.
               getUserData();

         // The cast above has already succeeded, so this test only rules out null user data.
         if (userObject instanceof ModelElementUserObject) {

            UElement selected = userObject.getElement();

            if (selected instanceof UModelElement) {
               AppState.uiState.selectModelElement((UModelElement) selected);

            } else if (selected == null) {
               Object value = userObject.getObject();
               if (value instanceof ModelElementUserObject) {
                  UElement valueElem = ((ModelElementUserObject) value).getElement();
                  if (valueElem instanceof UModelElement) {
                     AppState.uiState.selectModelElement((UModelElement) valueElem);
                  }
               }
            }
         }
      }
   }

   /**
    * The element list is refreshed before the element is marked selected, and the view is
    * repainted afterwards so the selection appears.
    */
   private static void activateResult(ElementContainer list, DiagramElement elem, DiagramView diagramView) {
      list.refresh();
      elem.setSelected(true);
      diagramView.refreshView();
      logElementDetails(elem);
   }

   /**
    * Does nothing unless debug logging is enabled. Text views also log their own x and y next to
    * the presentation location. Any presentation that is not an ILabelPresentation is cast to
    * IBinaryRelationPresentation.
    */
   private static void logElementDetails(DiagramElement elem) {
      if (debugEnabled) {
         IUPresentation presentation = ((ModelElementUserObject) elem
               .getUserData()).getPresentation();
         if (elem instanceof TextViewBase) {
            if (presentation instanceof ILabelPresentation) {
               logger.debug("[選択]={} [ラベル]={} GNODE位置=({},{}) PS位置={}",
                     new Object[]{
                        elem.getClass().getName(),
                        ((ILabelPresentation) presentation)
                             .getLabel(),
                        ((TextViewBase) elem).x,
                        ((TextViewBase) elem).y,
                        ((IJomtPresentation) ((ModelElementUserObject) elem
                             .getUserData())
                             .getPresentation()).getLocation()});
            } else { // IBinaryRelationPresentation
               logger.debug("[選択]={} [ラベル]={} GNODE位置=({},{}) PS位置={}",
                     new Object[]{
                        elem.getClass().getName(),
                        ((IBinaryRelationPresentation) presentation)
                             .getNamePresentation().getLabel(),
                        ((TextViewBase) elem).x,
                        ((TextViewBase) elem).y,
                        ((IJomtPresentation) ((ModelElementUserObject) elem
                             .getUserData())
                             .getPresentation()).getLocation()});
            }
         } else {
            if (presentation instanceof ILabelPresentation) {
               logger.debug("[選択]={} [ラベル]={} PS位置={}", new Object[]{
                  elem.getClass().getName(),
                  ((ILabelPresentation) presentation).getLabel(),
                  ((IJomtPresentation) ((ModelElementUserObject) elem
                        .getUserData())
                        .getPresentation()).getLocation()});
            } else { // IBinaryRelationPresentation
               logger.debug("[選択]={} [ラベル]={} PS位置={}", new Object[]{
                  elem.getClass().getName(),
                  ((IBinaryRelationPresentation) presentation)
                        .getNamePresentation().getLabel(),
                  ((IJomtPresentation) ((ModelElementUserObject) elem
                        .getUserData())
                        .getPresentation()).getLocation()});
            }
         }
      }
   }

   /**
    * Pans the view the least amount needed to bring the presentation's bounds into sight. The
    * visible area is the element list bounds divided by the zoom, minus the scrollbar thickness;
    * for example, at zoom 2 a 1000-pixel-wide list with a 16-pixel scrollbar gives w = 500 - 16 =
    * 484. It returns without panning when the bounds are null or empty, or when no move is needed.
    */
   private static void scrollToPresentation(Rectangle bounds,
                                            IUPresentation presentation,
                                            DiagramView diagramView) {

      List wrapList = new ArrayList();
      wrapList.add(presentation);
      Rectangle2D selectedRect = PresentationUtil.getBoundsRect(wrapList, true);
      if (selectedRect == null || selectedRect.isEmpty()) {
         return;
      }

      double x = diagramView.getCamera().getOriginX();
      double y = diagramView.getCamera().getOriginY();

      ((PanelWidgetImpl) diagramView.getElementList()).refreshPanel();

      JScrollBar v = diagramView.getVerticalScrollBar();
      double vHeight = 0;
      if (v != null) {
         vHeight = v.getWidth();
      }

      JScrollBar h = diagramView.getHorizontalScrollBar();
      double hWidth = 0;
      if (h != null) {
         hWidth = h.getHeight();
      }

      double zoom = diagramView.getCamera().getScale();
      double w = bounds.getWidth() / zoom - vHeight;
      double h2 = bounds.getHeight() / zoom - hWidth;
      double width = selectedRect.getWidth();
      double height = selectedRect.getHeight();

      double dx = 0;
      double dy = 0;

      // When the target is wider than the view, only its left edge is brought into view. For
      // example, with x=100, w=400 and a target at 50 that is 600 wide, 50 lies outside [100,500],
      // so dx = -50.
      if (w < width) {
         if (!(x <= selectedRect.getX() && selectedRect.getX() <= x + w)) {
            dx = selectedRect.getX() - x;
         }
      } else {
         if (x < selectedRect.getX()
               && selectedRect.getX() + selectedRect.getWidth() < x + w) {
         } else {
            if (selectedRect.getX() < x) {
               dx = selectedRect.getX() - x;
            } else if (x + w
                  < selectedRect.getX() + selectedRect.getWidth()) {
               // Shifts just far enough to show the right edge. For example, with x=0, w=500 and a
               // target at 450 that is 100 wide, dx = 550 - 500 = 50. The shift is cancelled when
               // it would push the left edge out of view.
               dx = selectedRect.getX() + selectedRect.getWidth() - (x + w);
               if (selectedRect.getX() < x + dx) {
                  dx = 0;
               }
            }
         }
      }

      if (h2 < height) {
         if (!(y <= selectedRect.getY() && selectedRect.getY() <= y + h2)) {
            dy = selectedRect.getY() - y;
         }
      } else {
         if (y < selectedRect.getY()
               && selectedRect.getY() + selectedRect.getHeight() < y + h2) {
         } else {
            if (selectedRect.getY() < y) {
               dy = selectedRect.getY() - y;
            } else {
               // Classifier roles and frames are never scrolled downward, only upward when their
               // top edge is above the view.
               if (presentation instanceof IClassifierRolePresentation) {
               } else if (presentation instanceof IFramePresentation) {
               } else if (y + h2
                     < selectedRect.getY() + selectedRect.getHeight()) {
                  dy = selectedRect.getY() + selectedRect.getHeight() - (y + h2);
                  if (selectedRect.getY() < y + dy) {
                     dy = 0;
                  }
               }
            }
         }
      }

      if (dx == 0 && dy == 0) {
         return;
      }

      // The view is translated only when at least one offset is non-zero, and it is repainted
      // afterwards.
      diagramView.translateView(new Vec2d(dx, dy));
      diagramView.refreshView();
   }

   public void setKeyword(String string) {
      // Sets only the text; the next navigation searches with it.
      keywordField.setText(string);
   }

   /**
    * Records whether the next navigation must reload. If the toolbar is showing, it immediately
    * re-highlights labels and repaints through the forced path without moving the stored index; if
    * hidden, the flag waits for the next navigation.
    */
   public void updateTarget(DiagramView diagramView, boolean needsReload) {
      this.needsReload = needsReload;
      if (this.isVisible()) {
         navigateTo(diagramView, true);
      }
   }

}
