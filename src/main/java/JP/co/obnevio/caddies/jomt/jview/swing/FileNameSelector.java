/*
 * Runnable posted by FileFilterChangeListener. When run on the event thread, it sets the
 * listener's chooser's selected file to the stored path, which the listener builds as ".\\" plus
 * the completed name.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.io.File;

/**
 * ファイル名を登録するのみの runnable クラス
 */
class FileNameSelector implements Runnable{
    
    final String fileName;
    
    final FileFilterChangeListener  owner;
    
    /**
     * ファイル名は . + separetor() + ファイル名　の形式
     * が望ましい。
     */
    FileNameSelector ( FileFilterChangeListener owner,String fName){
        this.owner = owner;
        fileName = fName;
    }
    
    @Override
    public void run(){
        this.owner.chooser.setSelectedFile(new File(fileName));
    }
}
