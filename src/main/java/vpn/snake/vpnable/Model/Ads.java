/*
 * Describes one ad item as plain Java fields: identity and type codes, an action with its data,
 * texts with their colors, image and icon URLs, close-button and call-to-action styling, and
 * counts and flags for when and how it appears. It has no Gson annotations, so any JSON mapping
 * uses the field names as keys unless a naming policy says otherwise. Every field is a String, int
 * or boolean, so Java serialization of an instance needs nothing more.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

public class Ads implements Serializable {
    /**
     * adsId identifies the item, and hash is a plain string kept beside it that this class never
     * checks.
     */
    private int adsId;
    private String hash;
    /**
     * Type, action type and show position are bare int codes that this class accepts at any value,
     * and an unset code reads as 0.
     */
    private int adsTypeId;
    private int adsActionTypeId;
    /**
     * Stored as one unparsed string next to the action type code.
     */
    private String adsActionData;

    private int adsShowPositionId;
    private String title;
    /**
     * Colors are kept as strings and never parsed here, so this class does not reject a malformed
     * color.
     */
    private String titleTextColor;

    private String description;
    private String descriptionTextColor;

    private String imageUrl;
    private String iconUrl;
    private String backgroundColor;

    private boolean hasCloseButton;
    private String closeButtonBackgroundColor;

    private String ctaTitle;
    private String ctaTextColor;
    private String ctaBackgroundColor;
    /**
     * Because the field is named isFixed, its accessors are isFixed() and setFixed(), so a
     * bean-style mapper sees the property as "fixed".
     */
    private boolean isFixed;

    /**
     * Plain ints with no range check here, so negative values are stored as given.
     */
    private int minimumRunCount;
    /**
     * Each of these flags defaults to false when not set.
     */
    private boolean justShowToIranianUser;
    private boolean shouldDisconnectOnClick;
    private int showCount;
    private int sortIndex;
    private boolean shouldReport;
    /**
     * A single locale string with no format enforced, left null when not set.
     */
    private String locale;

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getAdsTypeId() {
        return adsTypeId;
    }

    public void setAdsTypeId(int adsTypeId) {
        this.adsTypeId = adsTypeId;
    }

    public int getAdsActionTypeId() {
        return adsActionTypeId;
    }

    public void setAdsActionTypeId(int adsActionTypeId) {
        this.adsActionTypeId = adsActionTypeId;
    }

    public String getAdsActionData() {
        return adsActionData;
    }

    public void setAdsActionData(String adsActionData) {
        this.adsActionData = adsActionData;
    }

    public int getAdsShowPositionId() {
        return adsShowPositionId;
    }

    public void setAdsShowPositionId(int adsShowPositionId) {
        this.adsShowPositionId = adsShowPositionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Bean naming on the field hasCloseButton gives this getter the doubled prefix
     * isHasCloseButton.
     */
    public boolean isHasCloseButton() {
        return hasCloseButton;
    }

    public void setHasCloseButton(boolean hasCloseButton) {
        this.hasCloseButton = hasCloseButton;
    }

    public String getCloseButtonBackgroundColor() {
        return closeButtonBackgroundColor;
    }

    public void setCloseButtonBackgroundColor(String closeButtonBackgroundColor) {
        this.closeButtonBackgroundColor = closeButtonBackgroundColor;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public void setCtaTitle(String ctaTitle) {
        this.ctaTitle = ctaTitle;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        this.ctaBackgroundColor = ctaBackgroundColor;
    }

    public int getMinimumRunCount() {
        return minimumRunCount;
    }

    public void setMinimumRunCount(int minimumRunCount) {
        this.minimumRunCount = minimumRunCount;
    }

    /**
     * The getter adds "is" in front of the unchanged field name justShowToIranianUser.
     */
    public boolean isJustShowToIranianUser() {
        return justShowToIranianUser;
    }

    public void setJustShowToIranianUser(boolean justShowToIranianUser) {
        this.justShowToIranianUser = justShowToIranianUser;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isShouldReport() {
        return shouldReport;
    }

    public void setShouldReport(boolean shouldReport) {
        this.shouldReport = shouldReport;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * This getter is declared after the other accessors, but it pairs with the isFixed field near
     * the top.
     */
    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    /**
     * The same pattern as isShouldReport applies: the field name already starts with "should", and
     * the getter puts "is" in front of it.
     */
    public boolean isShouldDisconnectOnClick() {
        return shouldDisconnectOnClick;
    }

    public void setShouldDisconnectOnClick(boolean shouldDisconnectOnClick) {
        this.shouldDisconnectOnClick = shouldDisconnectOnClick;
    }
}
