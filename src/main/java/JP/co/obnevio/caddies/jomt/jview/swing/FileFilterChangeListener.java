/*
 * Watches a JFileChooser for filter changes and rewrites the typed file name so it carries the new
 * filter's project extension. The name field is found once, at construction, by searching the
 * chooser's component tree. On each filter change the old extension is split off the field's text
 * and the new one is appended. The result goes to a FileNameSelector posted on the event queue,
 * which sets the chooser's selected file.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 *  ファイルフィルターを整理し、ファイル名補完を行います。
 */
class FileFilterChangeListener implements PropertyChangeListener{
    
    final ProjectFileChooser   owner;    
    JFileChooser        chooser = null;
    /**
     * 名前テキストボックスのキャッシュ
     */
    JTextField          nameField = null;
    
    public FileFilterChangeListener( ProjectFileChooser owner, JFileChooser fChooser ){
        super();
        this.owner = owner;
        chooser = fChooser;
        // Takes the first JTextField found in the chooser; if none exists, nameField stays null
        // and no name is ever rewritten.
        nameField = (JTextField)findComponentOfType(fChooser ,JTextField.class );
    }
    
    /**
     * 引数コンポーネントのコンテナをクローリングして
     * 対象クラスに適合するものを返す
     *
     * @param c 探索を始めるコンポーネント
     * @param cls 探すクラス
     * @return 最初に見つかったコンポーネント．なければ null
     */
    public Component findComponentOfType( Component c,Class cls ){
    // Depth-first pre-order search: c itself is returned if it matches, otherwise its children are
    // searched in order and the first hit wins.
    Component com = null;
    if( cls .isAssignableFrom( c.getClass())){
        com = c;
    }else
      if( c instanceof Container ){
          Container co = (Container)c;
          Component cs[] = co.getComponents();
          for ( int i = 0 ; i < cs.length ; i ++ ){
              com = findComponentOfType( cs[i], cls );
              if( com != null )break;
          }
      }
        return com;
    }   
    
    @Override
    public void propertyChange( PropertyChangeEvent ev) {
        // JFileChooser reports a filter switch under this property name; every other property
        // change is ignored.
        if( ! ev.getPropertyName().equals("fileFilterChanged")) return;
        
        String fName = "";
        String ext   = "";
        
        FileFilter f = (FileFilter)ev.getNewValue();
        if( f != null && f instanceof ExtensionFileFilter ){
          ExtensionFileFilter extf = ( ExtensionFileFilter)ev.getNewValue(); 
          
          // ファイルタイプをセッタインしたらファイル名補完を行う。
          // 拡張子を抽出する
           ext = owner.extractExtension( extf );
          // 外の拡張子を取り払ってファイル名を補完する
          if( nameField != null ){
              f = (FileFilter)ev.getOldValue();
              if( f instanceof ExtensionFileFilter ){
                  extf = ( ExtensionFileFilter)f;
                  String e = owner.extractExtension( extf );
                  // Example with old extension ".a" and new ".b": the text "model.a" splits into
                  // ["model"], fName becomes "model" and later "model.b". Text without ".a" is
                  // kept whole, and empty text gives [""], so fName stays empty.
                  String array[] = nameField.getText().split(Pattern.quote(e));
                  if( array.length > 0 )fName = array[0];
              }
          }
          // An empty name, or an old filter that is not an ExtensionFileFilter, leaves fName
          // empty, and then nothing is changed.
          if( ! fName.equals("")){
              //ファイル名の要素があれば追加する
              if( ! fName.endsWith( ext ))fName += ext;
              String prj_name = ".\\"+fName;
              // invokeLater defers setSelectedFile until after this property change event has been
              // handled.
              SwingUtilities.invokeLater(
                      new FileNameSelector( this, prj_name ));

          }
      }//if
    }
}
