/*
 * Tracks whether a client connection and an administrator connection are set, as a lazily created
 * shared instance. setConnection and setAdminConnection derive a login flag from whether the
 * argument is non-null. They fire "isLogin" or "isLoginAdmin" change events only when that flag
 * flips. The PropertyChangeSupport is created at the first addPropertyChangeListener call, so
 * events fired before any listener registers are dropped.
 */
package JP.co.obnevio.caddies.jomt.server;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * a simple class for tracking the states of server connection. <br>
 */
public class LoginState {

	private static LoginState instance;

	/**
	 * 接続しているかを表す。 true:している <br>
	 */
	public boolean connected = false;

	/** クライアント側の接続情報 */
	public ServerConnection connection = null;

	/** 管理者クライアント側の接続情報 */
	public AdminServerConnection adminConnection = null;

    /** 管理者モードでサーバログインしているかを表す. */
    private boolean loggedInAdmin = false;

	private PropertyChangeSupport changeSupport;

    /**
     * Lazy creation without synchronization. The instance is built on the first call.
     */
    public static LoginState getInstance() {
        if(instance == null) {
            instance = new LoginState();
        }

        return instance;
    }

	public void setConnection(ServerConnection conn) {
		boolean isLogin = conn != null;
		this.connection = conn;

        // For example, the first non-null connection fires "isLogin" false→true. A second non-null
        // connection replaces the field but fires nothing. null then fires true→false.
        if(isLogin!=loggedIn) {
        	boolean oldLogin = loggedIn;
        	loggedIn = isLogin;  
        	firePropertyChange("isLogin", oldLogin, isLogin);
        }
	}

	/**
	 * 管理者モード接続情報を更新します。<br>
	 */
	public void setAdminConnection(AdminServerConnection conn) {
		boolean isLogin = conn != null;
		adminConnection = conn;
        if(isLogin!=loggedInAdmin) {
        	boolean oldAdmin = loggedInAdmin;
        	loggedInAdmin = isLogin;  
            firePropertyChange("isLoginAdmin", oldAdmin, isLogin);
        }
	}

	/** サーバログインしているかを表す. */
	private boolean loggedIn = false;

	public void firePropertyChange(String property, boolean prev, boolean value) {
	    // Events are dropped silently until a listener has been added. Events with equal old and
	    // new values are dropped as well.
	    if(changeSupport==null) return;
        if (prev == value) return;
        changeSupport.firePropertyChange(property, Boolean.valueOf(prev), Boolean.valueOf(value));
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
	    // The support object is created here on first registration. Later registrations reuse it.
	    if(changeSupport==null) {
	        changeSupport = new PropertyChangeSupport(this);
	    }
	    changeSupport.addPropertyChangeListener(listener);
	}

}
