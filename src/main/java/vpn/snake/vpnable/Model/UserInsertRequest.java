/*
 * Carries the device and install details that UserInsertManager.getUserInsertRequest gathers, one
 * setter per value. Field names start with capitals, so a mapper working from field names, such as
 * Gson with default settings, writes keys like "AndroidId" rather than "androidId". It implements
 * Serializable, and every field is a String or an int.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

public class UserInsertRequest implements Serializable {

    /**
     * Set by the manager from Settings.Secure.ANDROID_ID, so it is null if the system returns no
     * value.
     */
    private String AndroidId;
    private String CellphoneBrand;
    private String CellphoneModel;
    /**
     * Holds "unknown" when the installer is null or empty, but the empty string when the package
     * lookup failed.
     */
    private String InstallationSource;
    /**
     * Holds 0 when the package info could not be read.
     */
    private int ApplicationVersionCode;
    private String PackageName;
    private String Locale;
    private String LocaleCountryCode;
    /**
     * Kept apart from LocaleCountryCode: this one comes from a country helper, the other from the
     * locale helper.
     */
    private String CountryCode;
    private String SimCardName;

    public String getAndroidId() {
        return AndroidId;
    }

    public void setAndroidId(String androidId) {
        AndroidId = androidId;
    }

    public String getCellphoneBrand() {
        return CellphoneBrand;
    }

    public void setCellphoneBrand(String cellphoneBrand) {
        CellphoneBrand = cellphoneBrand;
    }

    public String getCellphoneModel() {
        return CellphoneModel;
    }

    public void setCellphoneModel(String cellphoneModel) {
        CellphoneModel = cellphoneModel;
    }

    public String getInstallationSource() {
        return InstallationSource;
    }

    public void setInstallationSource(String installationSource) {
        InstallationSource = installationSource;
    }

    public int getApplicationVersionCode() {
        return ApplicationVersionCode;
    }

    public void setApplicationVersionCode(int applicationVersionCode) {
        ApplicationVersionCode = applicationVersionCode;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getLocale() {
        return Locale;
    }

    public void setLocale(String locale) {
        Locale = locale;
    }

    public String getLocaleCountryCode() {
        return LocaleCountryCode;
    }

    public void setLocaleCountryCode(String localeCountryCode) {
        LocaleCountryCode = localeCountryCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getSimCardName() {
        return SimCardName;
    }

    public void setSimCardName(String simCardName) {
        SimCardName = simCardName;
    }
}
