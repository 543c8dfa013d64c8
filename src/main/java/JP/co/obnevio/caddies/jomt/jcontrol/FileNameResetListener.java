/*
 * Clears the file name shown by a file chooser UI whenever the chooser reports a
 * "directoryChanged" property change, by calling setFileName("") on the UI through reflection. The
 * setter is looked up on the stored target class at each event, so the stored UI object must be an
 * instance of that class for the call to succeed. The reflective exceptions caught here are logged
 * through the command's logger, and the event is then dropped without a reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.plaf.FileChooserUI;

class FileNameResetListener implements PropertyChangeListener {

    /**
     * {@link FileChooserUI}の実装クラス。
     */
    final Class targetClass;
    
    /**
     * {@link FileChooserUI}。
     */
    final FileChooserUI chooserUI;

    /**
     * 外部のコマンド({@link JudeToLanguageCommand})。
     */
    final JudeToLanguageCommand command;


    /**
     * コンストラクタ。
     * @param command 外部のコマンド
     * @param targetClass 対象クラス
     * @param chooserUI {@link FileChooserUI}
     */
    FileNameResetListener(JudeToLanguageCommand command, final Class targetClass, final FileChooserUI chooserUI) {
        this.command = command;
        this.targetClass = targetClass;
        this.chooserUI = chooserUI;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if ("directoryChanged".equals(e.getPropertyName())) {
            Method setterMethod = null;
            try {
                // getMethod finds only public methods, declared or inherited, so a non-public
                // setFileName ends in NoSuchMethodException and the reset is skipped.
                setterMethod = targetClass.getMethod("setFileName", String.class);
            } catch (SecurityException ex) {
                setterMethod = null;
                JudeToLanguageCommand.getLogger().error("error has occurred.", ex);
            } catch (NoSuchMethodException ex) {
                setterMethod = null;
                JudeToLanguageCommand.getLogger().error("error has occurred.", ex);
            }

            try {
                if (setterMethod != null) {
                    setterMethod.invoke(chooserUI, "");
                }
            } catch (IllegalArgumentException ex) {
                JudeToLanguageCommand.getLogger().error("error has occurred.", ex);
            } catch (IllegalAccessException ex) {
                JudeToLanguageCommand.getLogger().error("error has occurred.", ex);
            } catch (InvocationTargetException ex) {
                JudeToLanguageCommand.getLogger().error("error has occurred.", ex);
            }
        }
    }
}
