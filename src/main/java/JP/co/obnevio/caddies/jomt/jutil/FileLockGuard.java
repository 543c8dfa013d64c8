/*
 * Holds at most one cross-process file lock at a time, placed on a file named after a project file
 * with ".lock" appended. acquire creates that file and its directories when missing, tries a
 * non-blocking lock and, on success, drops the previously held lock through release. release
 * unlocks, closes the channel and deletes the lock file. The state lives in the single shared
 * instance from getInstance. acquire returns true when another holder has the file or the file
 * cannot be prepared, and false in every other case.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイルに対して排他ロックをかけるクラス。
 */
public class FileLockGuard {
    /**
     * Both fields stay null until the first successful acquire; after release they remain set but
     * the lock reports itself invalid.
     */
    private File lockFile;
    private FileLock fileLock;
    private static final FileLockGuard instance = new FileLockGuard();

    /**
     * インスタンスを返す。
     * @return インスタンス
     */
    public static FileLockGuard getInstance() {
        return instance;
    }

    /**
     * 対象ファイルにロックをかける。
     * ロックはプロセスをまたがって有効。
     * このクラスが保持しているロック済みファイルが対象ファイルだった場合、ロックをかけずに false を返す。
     * @param prjFilePath プロジェクトファイルのパス
     * @param inclLock ロックを保持し続ける場合は真
     * @return ファイルが既にロックされている場合は真
     */
    public boolean acquire(String prjFilePath, boolean inclLock) {
        /*
         * プロジェクトファイルが指定されていない場合
         */
        if (prjFilePath.equals("")) {
            // An empty path means there is no project file, so nothing is locked and the call
            // reports free.
            return false;
        }

        // The lock path comes from the absolute project path, e.g. model.x in /work gives
        // /work/model.x.lock.
        String trgPrjFilePath = new File(prjFilePath).getAbsolutePath();
        String trgLockFilePath = trgPrjFilePath + ".lock";

        /*
         * 既にロック済みファイルが存在する場合
         */
        if (fileLock != null && fileLock.isValid()) {
            /*
             * 指定されたファイルが既にかけているロックファイルの場合は偽を返す。
             */
            String lockFilePath = lockFile.getAbsolutePath();
            // On Windows and macOS, paths are compared ignoring case, so a path that differs only
            // in letter case still counts as the lock this instance already holds and returns
            // false.
            if (CollectionUtil.isWindows() || CollectionUtil.isMac()) {
                if (lockFilePath.equalsIgnoreCase(trgLockFilePath)) {
                    return false;
                }
            }
            // Asking again for the lock already held returns false without touching it, even when
            // inclLock is false.
            if (JomtUtilities.convertForAllOsString(lockFilePath).equals(trgLockFilePath)) {
                return false;
            }
        }

        File trgLockFile = new File(trgLockFilePath);

        /*
         * ロックファイルが存在しない場合
         */
        if (!trgLockFile.exists()) {
            File dir = trgLockFile.getParentFile();
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException ex) {
                    // Being unable to create the directory or the lock file is reported as locked
                    // (true).
                    return true;
                }
            }

            try {
                trgLockFile.createNewFile();
            } catch (IOException ex) {
                return true;
            }
        }

        // The previous lock is released only after tryLock succeeds, so a failed attempt leaves
        // the current lock in place.
        try {
            /* ロックはファイルチャンネルに対してかける */
            FileChannel fc = new RandomAccessFile(trgLockFile, "rw").getChannel();
            /* ファイルロックを要求 */
            FileLock lock = fc.tryLock();

            /* すでにロックされている場合 */
            if (lock == null) {
                // Another process holds the lock; the newly opened channel is closed before
                // reporting true.
                fc.close();
                return true;
            }

            /* 旧ロックファイルを解放する */
            this.release();

            /* 新ロックをセット */
            fileLock = lock;
            lockFile = trgLockFile;

        } catch (IOException ex) {
            /*
             * ロック機能をサポートしない OS・ファイルシステムの場合
             */
            String msg = ex.getMessage();
            // When the file system rejects locking with exactly this message, the lock file is
            // deleted and the project is treated as free (false). Any other I/O failure counts as
            // locked.
            if ("Operation not supported".equals(msg)) {
                if (trgLockFile.exists()) {
                    try {
                        trgLockFile.delete();
                    } catch (SecurityException e) {
                        return false;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        /* ロックをかけたファイルを解放していい場合 */
        if (!inclLock) {
            // With inclLock false, the lock is taken and dropped at once, which makes the call a
            // check for whether another process holds it. Any lock held before the call has
            // already been released by this point.
            release();
        }

        return false;
    }

    /**
     * このクラスが監視しているロックを解除し、ロックファイルを削除する。
     */
    public void release() {
        try {
            // Does nothing when no valid lock is held, so calling it twice in a row only acts
            // once.
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
                fileLock.channel().close();
                lockFile.delete();
            }
        } catch (IOException ioe) {
            logger.error("error has occurred.", ioe);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(FileLockGuard.class);
}
