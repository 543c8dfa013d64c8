/*
 * Holds a document's entities under one EntityRoot and guards every change with a transaction
 * owned by one thread. startTransaction claims the store for the calling thread. addEntity,
 * removeEntity and markModified then record edits into the current EntityStoreEdit.
 * commitTransaction either rolls those edits back, when the static validator rejects a change to a
 * read-only entity, or fires change, undoable-edit and edit events. Loading and saving run outside
 * a transaction, with serialization handed to tasks on the shared executor and their failures
 * unwrapped back to checked exceptions. The static currentStore links the thread holding a
 * transaction to the static markModified.
 */
package JP.co.obnevio.caddies.golf.model;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ExecutorHolder;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import unnamed.GraphicsFactory;
import unnamed.AppContext;

public class EntityStore {
    
    
    /**
     * Set by checkTransaction when a transaction starts and cleared when it commits, so
     * markModified reaches only the store whose transaction is open; setCurrentStore can also
     * overwrite it directly.
     */
    static EntityStore currentStore = null;

    /**
     * Reset to no_title by clear and replaced by the file name on load and save, always through
     * setDocumentName.
     */
    protected String documentName = "no_title";    

    /**
     * Created by the first addPropertyChangeListener and set back to null when the last listener
     * is removed; while it is null, fireBooleanChange and fireObjectChange do nothing.
     */
    protected PropertyChangeSupport changeSupport;
    /**
     * The add methods reject null and duplicates; the fire methods walk array copies of these
     * lists from last to first, so a listener may remove itself while being notified.
     */
    protected List entityStoreListeners = new ArrayList();
    protected List editListeners = new ArrayList();
    protected List undoableEditListeners = new ArrayList();

    protected boolean autoSave = false;
    protected boolean modified = false;
    /**
     * Snapshots taken in startTransaction. finishTransaction compares them with the state after
     * commit and fires the empty or modified property only where they differ; rollbackTransaction
     * restores modified from modifiedAtStart.
     */
    protected boolean emptyAtStart = false;
    protected boolean modifiedAtStart = false;
    /**
     * When non-zero, commit leaves the current edit open and fireObservers rebuilds its queue from
     * the edits; finishTransaction and rollbackTransaction reset it to 0.
     */
    protected int transactionDepth = 0;
    protected EntityRoot rootEntity = null;
    /**
     * loadRoot returns this field after its EntityStoreLoadTask completes; no method of this class
     * assigns it.
     */
    protected EntityRoot loadedRoot = null;
    /**
     * The thread holding the open transaction, or null. checkTransaction compares it by identity
     * with the current thread, so transactional calls from any other thread fail with
     * BadTransactionException.
     */
    protected Thread transactionThread = null;
    /**
     * When false, checkTransaction accepts every call and commitTransaction returns true at once,
     * without ending the edit or firing events.
     */
    protected boolean transactionEnabled = true;    
    /**
     * Incremented on every commit that gets past the disabled-transactions check, and passed to
     * Observable entities as the notification argument.
     */
    protected long transactionCounter = 0L;

    /**
     * Null outside a transaction. addEdit drops edits while it is null, so entity changes made
     * without startTransaction leave no undo record.
     */
    protected EntityStoreEdit currentEdit = null;
    /**
     * observables keeps notification order, while observableSet gives modifyEntity a quick
     * membership test; resetObservables clears both together so they stay in step.
     */
    protected List observables = new ArrayList();
    private Set observableSet = new HashSet();
    protected AppContext streamContext = null;
    /**
     * Read by wrapStream: while true, reads made off the event dispatch thread go through
     * GraphicsFactory.
     */
    protected boolean asyncRead = true;
    /**
     * Process-wide save options. zipFormat chooses writeZip over writeStream, and a non-null
     * backupTarget takes precedence over backupEnabled in saveTo.
     */
    private static boolean zipFormat = false;
    private static boolean backupEnabled = true;
    private static File backupTarget;
    /**
     * Keyed by the entity itself (equals and hashCode). It is created in startTransaction and
     * nulled in finishTransaction, and modifyEntity relies on it being non-null in between.
     */
    protected HashMap postStates = null;
    /**
     * validator supplies, for each read-only entity, the state keys a change may touch;
     * transactionHook is cleared after a rejected commit has been rolled back.
     */
    protected static ListRegistry validator = null;
    protected static Clearable transactionHook = null;
    /**
     * eventsEnabled gates every fire method except fireUndoableEdit. The two doubtful flags are
     * one-shot markers copied onto the next matching event and then reset.
     */
    private static boolean eventsEnabled = true;
    private static boolean entityDoubtful = false;
    private static boolean entityChangeDoubtful = false;

    private static final Logger logger = LoggerFactory.getLogger(EntityStore.class);
    private static final Marker traceMarker = MarkerFactory.getMarker("entityStore");

    /**
     * A new store starts with an empty root, no transaction, modified false and the name no_title.
     */
    public EntityStore() {
        this.rootEntity = new EntityRoot();
    }

    
        
    /**
     * Must be called outside a transaction. The root is emptied and the name reset only when the
     * store had content. The store is always marked modified, a type 1 change event is fired, and
     * currentEdit is set to null.
     */
    public void clear() throws BadTransactionException {
        checkTransaction(3);

        if (!this.isEmpty()) {
            this.rootEntity.empty();
            this.setDocumentName("no_title");
            this.fireBooleanChange("empty", false, true);
        }

        if (!this.isModified()) {
            this.setModified(true);
            this.fireBooleanChange("modified", false, true);
        }
        this.fireEntityStoreChanged(new EntityStoreEvent(this, 1));
        this.currentEdit = null;
    }
    
    
    public boolean isEmpty() {
        return this.rootEntity.isEmpty();
    }

    /**
     * Set false to keep reads unwrapped even off the event dispatch thread.
     */
    public void setAsyncRead (boolean b) {
        this.asyncRead = b;
    }


    /**
     * Requires no open transaction. beforeLoad, readStream and afterLoad run in that order, and
     * both streams are closed whatever happens. Only after a successful read is the file name
     * taken as the document name, modified cleared and a type 2 event fired; a failure leaves the
     * name and the flag as they were.
     */
    public void loadFile (String filename)
            throws IOException, ClassNotFoundException,
                    BadTransactionException, CancelException, NonCompatibleException {
        this.checkTransaction(3);
        EntityStoreZipReader zis = new EntityStoreZipReader(this, filename);
        InputStream is = zis.openStream();

        try {
            this.beforeLoad();
            this.readStream(is);
            this.afterLoad();
        }catch (IOException ex) {
            throw ex;
        }catch (ClassNotFoundException ex){
            throw ex;
        }catch (BadTransactionException ex){
            throw ex;
        }catch (CancelException ex){
            throw ex;
        }catch (NonCompatibleException ex){
            throw ex;
        }finally{
            // Closing in finally releases the file even after a failed read; an exception thrown
            // by close here replaces the read failure.
            is.close();
            zis.close();   
        }
        this.setDocumentName(filename);
        this.setModified(false);
        this.fireEntityStoreChanged(new EntityStoreEvent(this, 2));
    }


    /**
     * Accepts either a raw entity stream or a ZIP archive holding one in an entry named
     * EntityStore, which the ZIP is recognized by peeking at its first bytes. If no entry has that
     * name, or the ZIP cannot be read (logged as a warning), tis stays the buffered stream. Unlike
     * loadFile, the store gets a placeholder name.
     */
    public void loadFromStream(InputStream is)
            throws IOException, ClassNotFoundException,
                    BadTransactionException, CancelException, NonCompatibleException {
        this.checkTransaction(3);

// Buffered so that isZipStream can mark and reset, peeking without losing bytes.
BufferedInputStream bis = new BufferedInputStream(is);
InputStream tis = bis;
try{
    if (isZipStream(bis)) {
    ZipInputStream zis = new ZipInputStream(bis);
    ZipEntry entry;
    while(null != (entry = zis.getNextEntry())){
        if("EntityStore".equals(entry.getName())){
            tis = zis;
            break;
        }       		
        // Entries with any other name are skipped.
        zis.closeEntry();
    }        
    }
}catch(Exception ex){
    logger.warn("failed to read zip entry from stream.", ex);
}        

// May be replaced by a GraphicsFactory resource stream in wrapStream, then buffered again for
// readStream.
InputStream fis = new BufferedInputStream(this.wrapStream(tis, "Reading from Stream"));

		try {
            beforeLoad();
            readStream(fis);
            afterLoad();
        }catch (IOException ex) {
            throw ex;
        }catch (ClassNotFoundException ex){
            throw ex;
        }catch (BadTransactionException ex){
            throw ex;
        }catch (CancelException ex){
            throw ex;
        }catch (
NonCompatibleException ex){
            throw ex;
        }finally{
            fis.close();
        }
        this.setDocumentName("no title");
        this.setModified(false);
        this.fireEntityStoreChanged(new EntityStoreEvent(this, 2));
    }    



    /**
     * Reads up to four bytes, looping because one read may return fewer, then resets to the mark
     * so the caller still sees them. Returns true only when all four arrived and match the ZIP
     * local file header signature; a stream shorter than four bytes counts as not a ZIP.
     */
    private static boolean isZipStream(BufferedInputStream bis) throws IOException {
        byte[] sig = new byte[4];
        // The read limit equals the number of bytes peeked, so the reset below stays valid.
        bis.mark(sig.length);
        int n = 0;
        while (n < sig.length) {
            int r = bis.read(sig, n, sig.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        bis.reset();
        return n == sig.length && sig[0] == 0x50 && sig[1] == 0x4B
                && sig[2] == 0x03 && sig[3] == 0x04;
    }

    /**
     * Hooks for subclasses, run directly before and after readStream in both load methods; empty
     * here.
     */
    protected void beforeLoad () {
    }

    protected void afterLoad() {
    }


    /**
     * The stream is handed to GraphicsFactory with streamContext and the message only when
     * asyncRead is on and the caller is off the event dispatch thread; otherwise it is returned
     * unchanged.
     */
    private InputStream wrapStream (InputStream stream, String message) {
        if (this.asyncRead && (! SwingUtilities.isEventDispatchThread())) {
            InputStream dis = GraphicsFactory.getInstance().openResource(this.streamContext, message, stream);
            return dis;
        } else {
            return stream;
        }
    }


    /**
     * Writes to the current document name through saveAs. saveAs clears the modified flag itself
     * unless the target is missing after the rename; in that case this check clears it and fires
     * the change.
     */
    public void save() throws IOException,
            BadTransactionException, SaveFailedException {
        this.checkTransaction(3);
        this.saveAs(this.documentName);
        if (this.isModified()) {
             this.setModified(false);
            this.fireBooleanChange("modified", true, false);
        }
    }


    /**
     * Created in the target's folder, so the final renameTo moves the file within one folder. For
     * a bare file name getParentFile is null, and File.createTempFile then uses the default temp
     * folder.
     */
    protected File createTempFile (String fileName) throws IOException {
        return File.createTempFile("JOMT", ".jmt", new File(fileName).getParentFile());
    }
    
    

    /**
     * Writes the whole store to a temp file first and only then moves it over the target, so a
     * failed write leaves the existing file as it was. The order is: create missing folders, write
     * the temp file, move the old target aside, rename the temp file to the target. With fireEvent
     * false the name is still set, but modified is left alone.
     */
    public void saveTo (String fileName, boolean fireEvent) throws IOException,
            BadTransactionException, SaveFailedException {
        
        this.checkTransaction(3);
        File before = new File(fileName);
        File befordir = before.getParentFile();
        if (befordir != null) {
            if (! befordir.exists()) {
                // If folder creation fails, createTempFile below throws IOException.
                befordir.mkdirs();
            }
        }

        File tmp = this.createTempFile(fileName);

        logger.info("saveAs: {}", before);
        OutputStream fos = new FileOutputStream(tmp);
        try {
            if (zipFormat) {
                this.writeZip(fos);
            } else {
                this.writeStream(fos);
            }
        }catch (IOException ex){
            // A failed write deletes the partial temp file; the target has not been touched yet.
            fos.close();
            tmp.delete();
            throw ex;
        }catch (BadTransactionException ex){
            throw ex;
        }finally{
            fos.close();
        }


        // The old target is moved to backupTarget, renamed to .bak, or deleted, so that the rename
        // below finds the name free. A failed move to backupTarget aborts the save with the temp
        // file left in place.
        if (backupTarget != null) {
            if (!this.replaceFile(before)) {
                throw new SaveFailedException();
            }
        } else if (backupEnabled) {
            this.backupFile(before);
        } else {
            before.delete();
        }

        // If this fails, the old target has already been moved or deleted, and the new content
        // exists only in the temp file.
        if (!tmp.renameTo(before)) {
            logger.warn("failed to rename file.");
            throw new SaveFailedException();
        }

        // The name and the modified flag change only when the target now exists.
        if(! before.exists() ){
            return;
        }

        this.setDocumentName(fileName);
        if (fireEvent) {
            if (this.isModified()) {
                this.setModified(false);
                this.fireBooleanChange("modified", true, false);
            }
        }
    }


    public void saveAs (String filename) throws IOException,
            BadTransactionException, SaveFailedException {
            this.saveTo(filename, true);
    }



    /**
     * Keeps a single backup: any earlier name.bak is deleted first, then the target is renamed to
     * it. A failed rename is only logged, and the save continues.
     */
    private void backupFile (File before) {
        if (before.exists()) {
            String backup = before + ".bak";
            File backupFile = new File(backup);
            if (backupFile.exists()) {
                backupFile.delete();
            }
            if (!before.renameTo(backupFile)) {
                logger.warn("failed to backup.");
            }
        }
    }


    /**
     * Process-wide, so it affects saveTo in every store.
     */
    public static void setBackupEnabled (boolean b) {
    	backupEnabled = b;
    }

    

    /**
     * Moves the current target to backupTarget, deleting whatever file is already there. Returns
     * false only when that rename fails, and true when there was no target to move.
     */
    private boolean replaceFile (File before) {

        
        if (before.exists()) {
            if (backupTarget.exists()) {
                backupTarget.delete();
            }
            if (!before.renameTo(backupTarget)) {
                return false;
            }
        }
        return true;
    }

    
    

    /**
     * Stores the name as returned by JomtUtilities.normalizeToNFC and fires documentName only when
     * that value differs from the previous one; the name must not be null for the comparison.
     */
    public void setDocumentName (String name) {
        String curName = JomtUtilities.normalizeToNFC(name);
        String prev = this.documentName;
        this.documentName = curName;
        this.fireObjectChange("documentName", prev, this.documentName);
    }


    public void setAutoSave (boolean b) {
        this.autoSave = b;
    }

    public boolean isModified () {
        return this.modified;
    }

    /**
     * Sets the flag without firing an event; callers that need the modified property change, such
     * as save and clear, fire it themselves.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Binds an EntityStoreInputStream to this store and hands it to readEntities. That stream is
     * closed here only after a successful read; the callers close the underlying stream in every
     * case.
     */
    protected void readStream(InputStream is) throws IOException,
            ClassNotFoundException, BadTransactionException, CancelException, NonCompatibleException {
        checkTransaction(3);
        ObjectInput inputStream = new EntityStoreInputStream(this, is);
        this.readEntities(inputStream);
        inputStream.close();
    }


    /**
     * Runs EntityStoreReadTask on the shared executor and blocks the calling thread until it ends.
     * An interrupted wait becomes CancelException. A failure inside the task is unwrapped from
     * ExecutionException and rethrown as its own type; any other checked cause becomes an
     * AssertionError carrying the wrapper's message.
     */
    protected final void readEntities(ObjectInput in)
            throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
        try {
            ExecutorHolder.getExecutor().submit(new EntityStoreReadTask(this, in)).get();
            return;
        } catch (InterruptedException e) {
            CancelException ce = new CancelException();
            ce.initCause(e);
            throw ce;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException)cause;
            }
            if (cause instanceof ClassNotFoundException) {
                throw (ClassNotFoundException)cause;
            }
            if (cause instanceof CancelException) {
                throw (CancelException)cause;
            }
            if (cause instanceof NonCompatibleException) {
                throw (NonCompatibleException)cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new AssertionError(e.getMessage());
        }
    }

    protected void postRead(ObjectInput is){}

    /**
     * reset clears the object stream's table of written objects before close, and both run even
     * when the write fails.
     */
    protected void writeStream(OutputStream os) throws IOException, BadTransactionException {
        this.checkTransaction(3);
        ObjectOutputStream outputStream = new ProgressObjectOutputStream(this, os);
        try {
        this.writeEntities(outputStream);
    } finally {
        outputStream.reset();
        outputStream.close();
    }
    }


    /**
     * Works like readEntities but with EntityStoreWriteTask. An interrupted wait surfaces as
     * InterruptedIOException, so callers handle only IOException plus unchecked failures.
     */
    protected final void writeEntities(ObjectOutputStream outputStream)
        throws IOException {
        try {
            ExecutorHolder.getExecutor().submit(
                new EntityStoreWriteTask(this, outputStream)).get();
            return;
        } catch (InterruptedException e) {
            InterruptedIOException e2 = new InterruptedIOException(e.getMessage());
            e2.initCause(e);
            throw e2;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException)cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new AssertionError(e.getMessage());
        }
    }


    protected void postWrite (ObjectOutputStream os) throws IOException {
    }

    /**
     * Puts the serialized store into a single entry named EntityStore, the entry name
     * loadFromStream looks for.
     */
    private void writeZip (OutputStream os) throws IOException, BadTransactionException {
        this.checkTransaction(3);
        ZipOutputStream zos = new ZipOutputStream(os);
        zos.putNextEntry(new ZipEntry("EntityStore"));

        ObjectOutputStream outputStream = new ProgressObjectOutputStream(this, zos);
        try {
            this.writeEntities(outputStream);
        } finally {
            outputStream.reset();
            outputStream.close();
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void beforeWrite (ObjectOutputStream os) throws IOException {
    }


    

    /**
     * Always gives the name, the modified flag and the transaction switch. The current edit and a
     * dump of the root are added only when trace logging is enabled for the entityStore marker.
     */
    @Override
    public String toString () {
        String ls = System.getProperty("line.separator");
        StringBuilder buf = new StringBuilder();
        buf.append("********** EntityStore(" + this.documentName
                        + ")********" );
        buf.append(ls);
        buf.append("modified = " + this.modified
                        + ", transaction on = " + this.transactionEnabled );
        if (logger.isTraceEnabled(traceMarker)) {
            buf.append(ls);
            buf.append("**********Current Transaction******" + ls);
            if (this.currentEdit == null) {
                buf.append("- null - " + ls);
            } else {
                buf.append(this.currentEdit.toString());
            }
            buf.append(this.rootEntity.toString());
            buf.append("*******************************************");
            buf.append(ls);
        }
        return buf.toString();
    }

    /**
     * Returns the class name after the last dot plus the result of a public no-argument getName.
     * For example, an object of class a.b.Hole whose getName returns 7 gives Hole:7. Without such
     * a method, or when it returns null or the reflective call fails, the suffix is no-name. The
     * argument must not be null.
     */
    protected static String describe (Object o) {
        Class cls = o.getClass();
        String simpleName = cls.getName();
        int i = simpleName.lastIndexOf('.');
        if (i != -1) {
            simpleName = simpleName.substring(i + 1);
        }
        String t = "no-name";

        try {
            Method m = cls.getMethod("getName", (Class[]) null);
            if (m != null) {
                Object name = m.invoke(o, (Object[]) null);
                if (name != null) {
                    t = name.toString();
                }
            }
        }catch(NoSuchMethodException ex){}
        catch(InvocationTargetException ex){}
        catch(IllegalAccessException ex){}

        return simpleName + ":" + t;
    }



    /**
     * Only inside a transaction. The root may reject the entity with BadEntityException before
     * anything is marked modified; otherwise an AddEntityEdit goes into the current edit, which
     * rollbackTransaction undoes.
     */
    public void addEntity (StateEditable entity)
            throws BadTransactionException, BadEntityException {

        this.checkTransaction(2);

        this.rootEntity.addEntity(entity);
        this.setModified(true);
        EntityEdit edit = new AddEntityEdit(this, entity);
        this.addEdit(edit);
    }    

    
    /**
     * Drops the edit silently when no transaction edit exists, for example while transactions are
     * disabled.
     */
    protected void addEdit (EntityEdit edit) {
        if (this.currentEdit != null) {
            this.currentEdit.addEdit(edit);            
        }
    }





    /**
     * An entity the root refuses to remove (BadEntityException) is ignored: nothing is marked
     * modified and no edit is recorded.
     */
    public void removeEntity (StateEditable entity) throws BadTransactionException {
        this.checkTransaction(2);
        try {
            this.rootEntity.removeEntity(entity);
        } catch (BadEntityException ex) {
            return;
        }
        this.setModified(true);

        EntityEdit edit = new RemoveEntityEdit(this, entity);
        this.addEdit(edit);
    }


    /**
     * Records at most one ModifyEntityEdit per entity per transaction; later calls for the same
     * entity do nothing because postStates already holds it. An Observable entity is also queued
     * once for notification at commit.
     */
    protected void modifyEntity(StateEditable entity) throws BadTransactionException{
        this.checkTransaction(2);
        if (this.postStates.get(entity) == null) {
            this.addEdit(new ModifyEntityEdit(this, entity));
            this.postStates.put(entity, entity);       
            if (entity instanceof Observable) {
                if (! this.observableSet.contains(entity)) {
                    this.observables.add(entity);
                    this.observableSet.add(entity);
                }
            }
        }
    }

    /**
     * Entry point for code that holds no store reference. The call goes to currentStore and does
     * nothing when currentStore is null or does not contain the entity.
     */
    public static void markModified (StateEditable entity) throws BadTransactionException {
        if (currentStore == null) {
            return;
        }
        if (! currentStore.containsEntity(entity)) {
            return;
        }
        currentStore.modifyEntity(entity);
    }


    public boolean containsEntity(StateEditable entity) {
        return this.rootEntity.contains(entity);
    }

    /**
     * While checks are on, switching is refused as long as a transaction is open.
     */
    public void setTransactionEnabled (boolean b) {
        this.checkTransaction(3);
        this.transactionEnabled = b;
    }

    /**
     * Fails when any thread, the caller included, already holds a transaction, so transactions
     * cannot nest. Once the store is claimed, this creates the edit, snapshots empty and modified,
     * and opens a fresh postStates map.
     */
    public void startTransaction() throws BadTransactionException {

        this.checkTransaction(0);

        this.currentEdit = this.createEdit();
        this.transactionDepth = 0;

        this.emptyAtStart = this.isEmpty();                
        this.modifiedAtStart = this.isModified();          

        this.postStates = new HashMap();
        
    }

    /** Whether the open transaction's writes so far change any value (an element added or removed, a value changed). */
    public boolean isChangedSoFar() {
        return this.currentEdit != null && this.currentEdit.isChanged(true);
    }

    public boolean isInTransaction () {
        return (this.transactionThread != null);
    }

    /**
     * Subclasses may return their own edit type; commit, rollback and the events use it only
     * through EntityStoreEdit's methods.
     */
    protected EntityStoreEdit createEdit () {
        return new EntityStoreEdit(this);
    }




    /**
     * Bumps the counter and notifies observables, ends the edit and asks isEditAllowed. A rejected
     * commit is rolled back, the hook cleared and false returned. An accepted commit releases the
     * store with checkTransaction(1) before finishTransaction, because the events fired there
     * require being outside a transaction.
     */
    public boolean commitTransaction() throws BadTransactionException {
        if (! this.transactionEnabled) {
            return true;
        }
    
        this.checkTransaction(2);

        this.transactionCounter++;
        // Observers run while the transaction is still open and before validation, so they also
        // see changes that a rejected commit then rolls back.
        this.fireObservers(new Long(this.transactionCounter));

        if (this.transactionDepth == 0) {

        this.currentEdit.end();

        }
        // a transaction that wrote nothing leaves the store as unmodified as it was, with no step to undo
        this.setModified(this.modified || this.currentEdit.isChanged());

        if (! this.isEditAllowed()) {


            // rollbackTransaction releases the store itself.
            this.rollbackTransaction();
            if (transactionHook != null) {
                transactionHook.clear();
            }
            return false;
        }


        this.checkTransaction(1);
        this.finishTransaction();
        return true;
    }


    public boolean hasValidator () {     
        if (validator == null) {
            return false;
        }
        return true;
    }
    

    /**
     * Scans every recorded edit, skipping operation 0 and checking only ReadOnlyable entities that
     * report read-only. With no validator set, every commit passes.
     */
    protected boolean isEditAllowed () {
        if (! this.hasValidator()) {
            return true;
        }
        for (Iterator i = this.currentEdit.iterator(); i.hasNext();) {
            EntityEdit edit = (EntityEdit) i.next();

            if (edit.getOperation() == 0) {
                continue;
            }

            StateEditable entity = edit.getEntity();
            if (entity instanceof ReadOnlyable) {
                ReadOnlyable rEntity = (ReadOnlyable) entity;
                if (rEntity.isReadOnly()) {
                    // removing a read-only entity is never allowed
                    if (edit.getOperation() == 2) {
                        return false;
                    }
                    // Any other operation on a read-only entity goes to isEditPermitted, which
                    // restricts only ModifyEntityEdit.
                    if (! this.isEditPermitted(edit)) {
                        return false;
                    }
                }
            }

        }            
        return true;
    }

    /**
     * A modify edit passes when every key of its post-state is in the validator's list for that
     * entity. With no list, only an empty post-state passes, and a null post-state always passes.
     * For example, with the list [note], post-state keys {note} pass, while {note, par} fail on
     * par.
     */
    protected boolean isEditPermitted (EntityEdit edit) {
        if (! (edit.getEntity() instanceof ReadOnlyable)) {
            return true;
        }
        if (! (edit instanceof ModifyEntityEdit)) {
            return true;
        }

        ReadOnlyable robj = (ReadOnlyable) edit.getEntity();
        List permittedKeys = validator.getList(robj);

        ModifyEntityEdit modifyEdit = (ModifyEntityEdit) edit;
        Hashtable postState = modifyEdit.stateEdit.getPostState();
        if (postState == null) {
            return true;
        }

        Set keySet = postState.keySet();

        if (permittedKeys == null) {
            if (keySet.isEmpty()) {
                return true;
            }
            return false;
        }
        for (Iterator i = keySet.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (! permittedKeys.contains(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the entity may be edited: a read-only entity only where the validator lists keys for
     * its class, and then only in those keys (isEditPermitted checks each change on commit).
     */
    public boolean isEditable(StateEditable entity) {
        if (! this.hasValidator() || ! (entity instanceof ReadOnlyable)
                || ! ((ReadOnlyable) entity).isReadOnly()) {
            return true;
        }
        return validator.getList((ReadOnlyable) entity) != null;
    }


    /**
     * Runs after the store is released. The order is: the pre-change event with the recorded
     * edits, the undoable edit, the empty and modified property changes measured against the
     * snapshots, and then the edit units for edit listeners. currentEdit is nulled before that
     * last dispatch.
     */
    private void finishTransaction() {
        this.firePreChange();           
        if (this.transactionDepth == 0) {
            // A transaction that changed nothing puts nothing on undo stacks.
            if (this.transactionEnabled && this.currentEdit.isChanged()) {
                this.fireUndoableEdit();
            }
        }
        this.transactionDepth = 0;

        if (this.emptyAtStart != this.isEmpty()) {
            this.fireBooleanChange("empty", emptyAtStart, !emptyAtStart);
        }

        if (this.modifiedAtStart != this.isModified()) {
            this.fireBooleanChange("modified", modifiedAtStart, !modifiedAtStart);
        }

        this.postStates = null;

        if (editListeners.isEmpty()) {
            this.currentEdit = null;
        } else {
            EntityEditUnit[] edits = this.currentEdit.toEntityEditUnitArray();
            this.currentEdit = null;
            this.dispatchEdits(edits);
        }
    }

    private void dispatchEdits (EntityEditUnit[] edits) {
            this.fireEdits(edits);
    }



    /**
     * Undoes the current edit, restores modified from the snapshot and releases the store; no
     * events fire. Any BadTransactionException, such as a call from a thread without the
     * transaction, is swallowed, and the store is then left as it was.
     */
    public void rollbackTransaction ()  throws BadTransactionException {        
        try {
            this.checkTransaction(2);
            this.currentEdit.end();
            this.currentEdit.undo();
            this.currentEdit = null;

            this.setModified(this.modifiedAtStart);
            // Queued observables are dropped so that the next commit does not notify anyone about
            // undone changes.
            this.resetObservables();


            this.transactionDepth = 0;
            this.checkTransaction(1);
        } catch (BadTransactionException ex) {
        }
    }


    /**
     * type: 0 = start a transaction, 1 = commit it,
     * 2 = must be inside a transaction, 3 = must be outside of one.
     */
    protected void checkTransaction (int type) throws BadTransactionException {

        // With checks off, every type passes, and neither transactionThread nor currentStore is
        // touched.
        if (! this.transactionEnabled) {
            return;
        }
        
        Thread ct = Thread.currentThread();

        boolean error = true;
        String mess = "Transaction Violation !!";

        switch (type) {
            case 0:
                if (this.transactionThread == null) {
                    error = false;
                    this.transactionThread = ct;
                    // Publishing the store here is what routes the static markModified calls to
                    // it.
                    currentStore = this;
                }
                break;
            case 1:
                if (this.transactionThread == ct) {
                    error = false;
                    this.transactionThread = null;
                    currentStore = null;

                }
                break;
            case 2:
                if (this.transactionThread == ct) {
                    error = false;
                } else {
                    mess = "Operation should be within transaction." +
                                "Called EntityStore#startTransaction()?";
                }
                break;
            case 3:
                if (this.transactionThread == null) {
                    error = false;
                } else {
                    mess = "Operation should be out of transaction." +
                                "Call EntityStore#commitTransaction() first.";
                }    
                break;
        }
        if (error) {
            throw new BadTransactionException(mess);
        }
    }


    
    
    public String getDocumentName () {
        return this.documentName;
    }    

    /**
     * Sets a keyed entry on the root directly, with no transaction check, no modified flag and no
     * recorded edit.
     */
    public void putEntry (String key, StateEditable entity) {
        this.rootEntity.setEntry(key, entity);
    }

    public StateEditable getEntry (String key) {
        return this.rootEntity.getEntry(key);
    }
    
    public int getEntityId (StateEditable entity) {
        return this.rootEntity.getId(entity);
    }

    public Iterator getEntityIterator () {
        return this.rootEntity.entityIterator();
    }


    /**
     * Fires only when the values differ and a listener is registered.
     */
    protected void fireBooleanChange (String name, boolean oldVal, boolean newVal) {
        if ((this.changeSupport != null) && (oldVal != newVal)) {
            this.changeSupport.firePropertyChange(name, Boolean.valueOf(oldVal), Boolean.valueOf(newVal));
        }
    }

    /**
     * oldVal must not be null; equal values fire nothing.
     */
    protected void fireObjectChange (String name, Object oldVal, Object newVal) {
        if ((this.changeSupport != null) && (! oldVal.equals(newVal))) {
            this.changeSupport.firePropertyChange(name, oldVal, newVal);
        }
    }

    /**
     * Null and duplicate listeners are ignored, and the other add methods follow the same rule.
     */
    public void addEntityStoreListener (EntityStoreChangeListener l) {
        if (l == null) {
            return;
        }
        if (!this.entityStoreListeners.contains(l)) {
            this.entityStoreListeners.add(l);
        }
    }


    public void addEditListener (EntityStoreEventListener l) {
        if (l == null) {
            return;
        }
        if (!this.editListeners.contains(l)) {
            this.editListeners.add(l);
        }
    }


    public void addUndoableEditListener(javax.swing.event.UndoableEditListener l) {
        if (l == null) {
            return;
        }
        if (!this.undoableEditListeners.contains(l)) {
            this.undoableEditListeners.add(l);
        }
    }



    public void removeEntityStoreListener(EntityStoreChangeListener l) {
        this.entityStoreListeners.remove(l);
    }


    public void removeEditListener(EntityStoreEventListener l) {
        this.editListeners.remove(l);
    }


    public void removeUndoableEditListener(javax.swing.event.UndoableEditListener l) {
        this.undoableEditListeners.remove(l);
    }

    
    /**
     * Notifies each queued Observable with the commit counter. While the depth is non-zero, the
     * queue is first rebuilt from the current edit, leaving out entities whose edit has operation
     * 2. java.util.Observable passes the call on only when the entity has called setChanged.
     */
    public void fireObservers(Long i) {
        if (this.transactionDepth != 0) {
            this.resetObservables();
            Set removes = new HashSet();
            for (Iterator e = this.currentEdit.iterator(); e.hasNext(); ) {
                EntityEdit ed = (EntityEdit) e.next();
                StateEditable stE = ed.entity;
                if (stE instanceof Observable) {
                    if (ed.getOperation() == 2) {
                        removes.add(ed.entity);
                    } else {
                        this.observables.add(stE);
                    }
                }
            }
            this.observables.removeAll(removes);
        }

        // notifying may register further observables; repeat until none are new
        Set updated = new HashSet();
        List tmp = new ArrayList();
        for (;;) {
            tmp.clear();
            for (Iterator itr = this.observables.iterator(); itr.hasNext(); ) {
                Object o = itr.next();
                if (! updated.contains(o)) {
                    tmp.add(o);
                }
            }
            // Cleared before notifying, so only entities queued during this round remain for the
            // next one; updated keeps any object from being notified twice in one call.
            this.resetObservables();
            for (Iterator itr = tmp.iterator(); itr.hasNext(); ) {
                Observable o = (Observable) itr.next();
                o.notifyObservers(i);
                updated.add(o);
            }
            if (tmp.isEmpty()) {
                break;
            }
        }
    }

    private void resetObservables () {
        this.observables.clear();
        this.observableSet.clear();
    }

    
    /**
     * Requires no open transaction; listeners are called from an array snapshot, the last added
     * first.
     */
    protected void fireEntityStoreChanged(EntityStoreEvent e) {
        if (!eventsEnabled) {
            return;
        }

        this.checkTransaction(3);
        EntityStoreChangeListener[] l = new EntityStoreChangeListener[this.entityStoreListeners.size()];
        l = (EntityStoreChangeListener[])this.entityStoreListeners.toArray(l);

        for(int i = l.length - 1; i >= 0; i--){
            l[i].entityStoreChanged(e);
        }
    }

    /**
     * Sends the recorded edits as one change event. When set, the doubtful flag is put on this one
     * event and then reset.
     */
    protected void firePreChange() {
        if (!eventsEnabled) {
            return;
        }

        this.checkTransaction(3);
        EntityEditUnit[] edits = this.currentEdit.toEntityEditUnitArray();
        EntityStoreEvent e = new EntityStoreEvent(this, edits);
        if (isEntityDoubtful()) {
            e.setEntityEditDoubtful(true);
            setEntityDoubtful(false);
        }
        this.fireEntityStoreChanged(e);
    }

    protected void fireEditEvent(EntityStoreEvent e) {
        if (!eventsEnabled) {
            return;
        }

        this.checkTransaction(3);
        EntityStoreEventListener[] l = new EntityStoreEventListener[this.editListeners.size()];
        l = (EntityStoreEventListener[])this.editListeners.toArray(l);

        for(int i = l.length - 1; i >= 0; i--){
            l[i].onEvent(e);
        }
    }

    
    /**
     * Wraps the edit units in one event for edit listeners, carrying and then resetting the
     * change-doubtful flag.
     */
    protected void fireEdits (EntityEditUnit[] edits) {
        if (!eventsEnabled) {
            return;
        }

        this.checkTransaction(3);
        EntityStoreEvent e = new EntityStoreEvent(this, edits);
        if (isEntityChangeDoubtful()) {
            e.setEntityChangeDoubtful(true);
            setEntityChangeDoubtful(false);
        }
        this.fireEditEvent(e);
    }
    
    /**
     * Passes the whole current edit as one undoable edit; unlike the other fire methods, this one
     * ignores eventsEnabled.
     */
    protected void fireUndoableEdit() {
        this.checkTransaction(3);
        javax.swing.event.UndoableEditListener[] l =
	new javax.swing.event.UndoableEditListener[0];
	
	l = (javax.swing.event.UndoableEditListener[])this.undoableEditListeners.toArray(l);
        javax.swing.event.UndoableEditEvent e =
                new javax.swing.event.UndoableEditEvent(this, this.currentEdit);
	for(int i = l.length - 1; i >= 0; i--){
	    l[i].undoableEditHappened(e);
	}
    }


    /**
     * Listeners are registered per property name; the names fired in this class are empty,
     * modified and documentName.
     */
    public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.changeSupport == null) {
            this.changeSupport = new PropertyChangeSupport(this);
        }
        this.changeSupport.addPropertyChangeListener(key, listener);
    }


    /**
     * When the last listener goes, changeSupport returns to null, which turns property events off
     * again.
     */
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        if (this.changeSupport != null) {
            this.changeSupport.removePropertyChangeListener(name, listener);
            if (this.changeSupport.getPropertyChangeListeners().length == 0) {
                this.changeSupport = null;
            }
        }
    }
    
    

  
    public EntityRoot getRootEntity() {
    return this.rootEntity;
    }


    /**
     * Replaces the root with no transaction check and no events.
     */
    public void setRootEntity(EntityRoot root) {
        this.rootEntity = root;
    }


    /**
     * Reads a file without replacing the current root and without any transaction check.
     * EntityStoreLoadTask runs on the executor, its failures unwrap as in readEntities, and the
     * result is taken from loadedRoot afterwards.
     */
    public EntityRoot loadRoot(String filename)
        throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
        logger.info("file: {}", filename);
        EntityStoreZipReader zis = new EntityStoreZipReader(this, filename);
        InputStream is = zis.openStream();
        try {
            ExecutorHolder.getExecutor().submit(new EntityStoreLoadTask(this, is)).get();
        } catch (InterruptedException e) {
            CancelException ce = new CancelException();
            ce.initCause(e);
            throw ce;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException)cause;
            }
            if (cause instanceof ClassNotFoundException) {
                throw (ClassNotFoundException)cause;
            }
            if (cause instanceof CancelException) {
                throw (CancelException)cause;
            }
            if (cause instanceof NonCompatibleException) {
                throw (NonCompatibleException)cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new AssertionError(e.getMessage());
        } finally {
            is.close();
            zis.close();   
        }
        return this.loadedRoot;
    }


    /**
     * Opens the file like loadFile but reads a single value through readValue on the calling
     * thread, without the executor.
     */
    public Object loadObject (String filename) throws ClassNotFoundException, IOException {
        EntityStoreZipReader zis = new EntityStoreZipReader(this, filename);
        InputStream is = zis.openStream();
        Object ret = null;
        try {

            ObjectInput ois = new EntityStoreInputStream(this, is);
            ret = this.readValue(ois);
            ois.close();
        }catch(ClassNotFoundException ex){
            throw ex;
        }catch(IOException ex){
            throw ex;            
        }finally{            
            is.close();
            zis.close();
        }
        return ret;
    }

    
    /**
     * Returns null here; subclasses decide what value is read.
     */
    protected Object readValue (ObjectInput is) throws ClassNotFoundException, IOException {
        return null;
    }

    
    /**
     * The first object read must be an EntityRoot, or the cast throws ClassCastException.
     */
    protected EntityRoot readEntityRoot(ObjectInput inputStream)
        throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
        return (EntityRoot)inputStream.readObject();
    }    



    /**
     * Passed to GraphicsFactory in wrapStream; it stays null until set.
     */
    public void setStreamContext (AppContext context) {
        this.streamContext = context;
    }




    public void clearEntityStoreListeners() {
        this.entityStoreListeners.clear();
    }


    public void clearEditListeners() {
        this.editListeners.clear();
    }



    /**
     * Process-wide, so it affects saveTo in every store.
     */
    public static void setZipFormat (boolean b) {
        zipFormat = b;
    }


    public static void setValidator (ListRegistry reg) {
        validator = reg;
    }


    public static ListRegistry getValidator () {
        return validator;
    }


    public static void setTransactionHook (Clearable clr) {
        transactionHook = clr;
    }




    /**
     * Overrides the store that markModified targets, whether or not a transaction is open.
     */
    public static void setCurrentStore (EntityStore store) {
        currentStore = store;
    }
    
    /**
     * Copies the entities into a new list, so changes to the list do not reach the root.
     */
    public List getEntityList () {
        List entityList = new ArrayList();
        for(Iterator entityItr = this.getEntityIterator(); entityItr.hasNext(); ){
            Object entity = entityItr.next();
            entityList.add(entity);
        }
        return entityList;
    }


    /**
     * Process-wide switch for every fire method except fireUndoableEdit.
     */
    public static void setEventsEnabled (boolean b) {
        eventsEnabled = b;
    }

    /**
     * Static, so the flag is shared by all stores and consumed by the next firePreChange that
     * runs.
     */
    public static void setEntityDoubtful(boolean b) {
        entityDoubtful = b;
    }

    public static boolean isEntityDoubtful() {
        return entityDoubtful;
    }
    
    /**
     * Consumed by the next fireEdits, on whichever store fires first.
     */
    public static void setEntityChangeDoubtful(boolean b) {
        entityChangeDoubtful = b;
    }

    public static boolean isEntityChangeDoubtful() {
        return entityChangeDoubtful;
    }
    

    // The members below are other names, used by callers, for the operations above.

    public static void prepareChange(StateEditable entity) throws BadTransactionException {
        markModified(entity);
    }

    public static void start(StateEditable entity) throws BadTransactionException {
        markModified(entity);
    }

    public void add(StateEditable entity) throws BadTransactionException, BadEntityException {
        addEntity(entity);
    }

    public void remove(StateEditable entity) throws BadTransactionException {
        removeEntity(entity);
    }

    public boolean contains(StateEditable entity) {
        return containsEntity(entity);
    }

    public Iterator entityIterator() {
        return getEntityIterator();
    }

    public EntityRoot getRoot() {
        return getRootEntity();
    }

    public void setRoot(EntityRoot root) {
        setRootEntity(root);
    }

    public String getProjectName() {
        return getDocumentName();
    }

    public InputStream getInterruptableInputStream(InputStream stream, String message) {
        return wrapStream(stream, message);
    }

    /** 読み取り専用の要素に許す変更のキーの表を設定します。 */
    public static void setModelKeyTable(ListRegistry reg) {
        setValidator(reg);
    }

    public static void setReadOnlyResource(ListRegistry reg) {
        setValidator(reg);
    }

    public static ListRegistry getReadOnlyResource() {
        return getValidator();
    }

    /** 読み取り専用の要素への変更が取り消されたときに呼ばれるフックを設定します。 */
    public static void setReadOnlyRefresher(Clearable refresher) {
        setTransactionHook(refresher);
    }
}
