/*
 * Holds two URL lists plus a validation period and a save timestamp. The class does no expiry
 * check of its own, and the getters hand back the stored list objects themselves.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class BackendResistance implements Serializable {
    /**
     * Either list is null until it is set.
     */
    private ArrayList<String> resistanceUrl;
    private ArrayList<String> backendUrls;
    /**
     * No unit is given here, unlike the millisecond save time, and both values default to 0.
     */
    private int validationPeriod;
    private long saveTimeInMillis;

    public ArrayList<String> getBackendUrls() {
        return backendUrls;
    }

    public void setBackendUrls(ArrayList<String> backendUrls) {
        this.backendUrls = backendUrls;
    }

    public int getValidationPeriod() {
        return validationPeriod;
    }

    public void setValidationPeriod(int validationPeriod) {
        this.validationPeriod = validationPeriod;
    }

    public long getSaveTimeInMillis() {
        return saveTimeInMillis;
    }

    public void setSaveTimeInMillis(long saveTimeInMillis) {
        this.saveTimeInMillis = saveTimeInMillis;
    }

    public ArrayList<String> getResistanceUrl() {
        return resistanceUrl;
    }

    public void setResistanceUrl(ArrayList<String> resistanceUrl) {
        this.resistanceUrl = resistanceUrl;
    }
}
