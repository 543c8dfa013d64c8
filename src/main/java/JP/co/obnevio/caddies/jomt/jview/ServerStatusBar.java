package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JLabel;

/**
 * サーバーとの接続状態を示すステータスバー。接続中はサーバー、ユーザー、クライアントを示し、切断中は空になる。
 */
public class ServerStatusBar extends JLabel {

    private static final long serialVersionUID = 1L;

    /**
     * 接続状態を設定する。
     *
     * @param connected 接続中なら true
     * @param server サーバー名
     * @param user ユーザーID
     * @param client クライアントID
     * @param locked モデルをロックしているとき true
     */
    public void setConnectionStatus(boolean connected, String server, String user, String client, boolean locked) {
        if (!connected) {
            setText("");
            return;
        }
        setText(server + " : " + user + (client.length() > 0 ? " (" + client + ")" : "") + (locked ? " *" : ""));
    }
}
