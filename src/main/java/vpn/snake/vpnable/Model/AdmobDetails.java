/*
 * Holds ad configuration parsed with Gson: ad unit strings, a master switch, per-slot enable
 * flags, a timeout, and country and locale strings. Annotated fields read admob-prefixed JSON keys
 * while their accessors keep the short names, so a JSON key and its getter name differ.
 * Unannotated fields use their own field names as keys unless the Gson instance sets a naming
 * policy. Being Serializable, an instance can also travel through Java serialization.
 */
package vpn.snake.vpnable.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdmobDetails implements Serializable {
    /**
     * The key "admobAppId" fills APP, so renaming this field keeps the JSON mapping, but changing
     * the annotation stops existing responses from filling it.
     */
    @SerializedName("admobAppId")
    private String APP;
    @SerializedName("admobSplash")
    private String SP;
    @SerializedName("admobBc")
    private String BC;
    @SerializedName("admobAc")
    private String AC;
    @SerializedName("admobAd")
    private String AD;

    /**
     * The annotation repeats the field name, so renaming the field alone leaves the key "f1"
     * intact.
     */
    @SerializedName("f1")
    private String f1;

    /**
     * Keys here are the raw field names, such as "isAdmobActive", and an absent key leaves false.
     */
    private boolean isAdmobActive;
    /**
     * Stored as whole seconds in an int, and left at 0 when the data omits it.
     */
    private int spTimeoutInSeconds;

    private boolean isSpEnable;
    private boolean isBcEnable;
    private boolean isAcEnable;
    private boolean isAdEnable;

    /**
     * Each of these five flags stays false when its key is missing, so a slot is off unless the
     * data turns it on.
     */
    private boolean isP1Enable;
    private boolean isP2Enable;
    private boolean isP3Enable;
    private boolean isP4Enable;
    private boolean isP5Enable;

    /**
     * Plain strings with no format checks, left null when missing.
     */
    private String countryCode;
    private String locale;
    private String localeCountryCode;

    public String getAPP() {
        return APP;
    }

    public void setAPP(String app) {
        APP = app;
    }

    public String getSP() {
        return SP;
    }

    public void setSP(String SP) {
        this.SP = SP;
    }

    public String getBC() {
        return BC;
    }

    public void setBC(String BC) {
        this.BC = BC;
    }

    public String getAC() {
        return AC;
    }

    public void setAC(String AC) {
        this.AC = AC;
    }

    public String getAD() {
        return AD;
    }

    public void setAD(String AD) {
        this.AD = AD;
    }

    public String getF1() {
        return f1;
    }

    public void setF1(String f1) {
        this.f1 = f1;
    }

    /**
     * Setters drop the "is" prefix of the boolean field, as in setAdmobActive, following bean
     * naming.
     */
    public boolean isAdmobActive() {
        return isAdmobActive;
    }

    public void setAdmobActive(boolean admobActive) {
        isAdmobActive = admobActive;
    }

    public int getSpTimeoutInSeconds() {
        return spTimeoutInSeconds;
    }

    public void setSpTimeoutInSeconds(int spTimeoutInSeconds) {
        this.spTimeoutInSeconds = spTimeoutInSeconds;
    }

    public boolean isSpEnable() {
        return isSpEnable;
    }

    public void setSpEnable(boolean spEnable) {
        isSpEnable = spEnable;
    }

    public boolean isBcEnable() {
        return isBcEnable;
    }

    public void setBcEnable(boolean bcEnable) {
        isBcEnable = bcEnable;
    }

    public boolean isAcEnable() {
        return isAcEnable;
    }

    public void setAcEnable(boolean acEnable) {
        isAcEnable = acEnable;
    }

    public boolean isAdEnable() {
        return isAdEnable;
    }

    public void setAdEnable(boolean adEnable) {
        isAdEnable = adEnable;
    }

    public boolean isP1Enable() {
        return isP1Enable;
    }

    public void setP1Enable(boolean p1Enable) {
        isP1Enable = p1Enable;
    }

    public boolean isP2Enable() {
        return isP2Enable;
    }

    public void setP2Enable(boolean p2Enable) {
        isP2Enable = p2Enable;
    }

    public boolean isP3Enable() {
        return isP3Enable;
    }

    public void setP3Enable(boolean p3Enable) {
        isP3Enable = p3Enable;
    }

    public boolean isP4Enable() {
        return isP4Enable;
    }

    public void setP4Enable(boolean p4Enable) {
        isP4Enable = p4Enable;
    }

    public boolean isP5Enable() {
        return isP5Enable;
    }

    public void setP5Enable(boolean p5Enable) {
        isP5Enable = p5Enable;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocaleCountryCode() {
        return localeCountryCode;
    }

    public void setLocaleCountryCode(String localeCountryCode) {
        this.localeCountryCode = localeCountryCode;
    }
}
