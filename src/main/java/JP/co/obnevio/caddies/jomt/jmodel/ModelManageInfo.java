package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * モデル管理情報。プロジェクトファイルの先頭に書かれ、モデルバージョン、作成製品、
 * 保存した製品バージョンの履歴と最終更新時刻を保持する。
 */
public class ModelManageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentModelVersion;

    private int maxModelVersion;

    private String currentModelProducer;

    /** 製品バージョン → その製品で保存したモデルバージョン */
    private Map judeVersionHistory = new HashMap();

    /** 保存順の履歴。各要素は {製品バージョン, モデルバージョン} */
    private List sortedVersionHistory = new ArrayList();

    private long lastModifiedTime;

    public int getCurrentModelVersion() {
        return currentModelVersion;
    }

    public void setCurrentModelVersion(int version) {
        currentModelVersion = version;
    }

    public int getMaxModelVersion() {
        return maxModelVersion;
    }

    public void setMaxModelVersion(int version) {
        maxModelVersion = version;
    }

    public String getCurrentModelProducer() {
        return currentModelProducer;
    }

    public void setCurrentModelProducer(String producer) {
        currentModelProducer = producer;
    }

    public void setJudeVersionHistory(Map history) {
        judeVersionHistory = history == null ? new HashMap() : history;
    }

    /**
     * 保存した製品バージョンを現在のモデルバージョンとともに履歴に加える。直前と同じ製品での保存は
     * 重ねて記録しない。
     */
    public void addJudeVersionHistory(String productVersion) {
        // The map keeps one model version per product version, so a later save with the same
        // product overwrites it; only the ordered list keeps each change.
        judeVersionHistory.put(productVersion, Integer.valueOf(currentModelVersion));
        String[] entry = {productVersion, String.valueOf(currentModelVersion)};
        if (!sortedVersionHistory.isEmpty()) {
            // Elements must be String arrays of at least two entries, as this method adds them; a
            // list set through setSortedVersionHistory has to follow the same shape.
            String[] last = (String[]) sortedVersionHistory.get(sortedVersionHistory.size() - 1);
            // Only the last entry is compared, so saves with A, B, then A again append A a second
            // time; versions are compared as strings, e.g. "3".
            if (entry[0].equals(last[0]) && entry[1].equals(last[1])) {
                return;
            }
        }
        sortedVersionHistory.add(entry);
    }

    public List getSortedVersionHistory() {
        return sortedVersionHistory;
    }

    public void setSortedVersionHistory(List history) {
        sortedVersionHistory = history == null ? new ArrayList() : history;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long time) {
        lastModifiedTime = time;
    }
}
