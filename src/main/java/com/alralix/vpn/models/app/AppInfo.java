/*
 * Holds the app settings object that Gson fills from the "info" key of the settings response, with
 * each field bound to a JSON key through @SerializedName. The accessors only read and write
 * fields, and several names differ from their keys, such as getAdmobId for "ADMOB_APP_ID" and
 * setADMOB_Video for "ADMOB_Video". Flags such as is_active, is_ads and is_premium are kept as
 * ints. A key missing from the JSON leaves its field at 0 or null.
 */
package com.alralix.vpn.models.app;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class AppInfo {

    /**
     * The SerializedName values must match the server's keys exactly, including case. Renaming a
     * Java field is harmless, but changing one of these strings stops that key from being read.
     */
    @SerializedName("title")
    private String mTitle;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("version")
    private String mVersion;
    /**
     * The ad identifiers are stored as plain strings exactly as sent, with no check on their
     * format or presence.
     */
    @SerializedName("ADMOB_APP_ID")
    private String mADMOB_APP_ID;
    @SerializedName("ADMOB_Native")
    private String mADMOB_Native;
    @SerializedName("ADMOB_Banner")
    private String mADMOB_Banner;
    @SerializedName("ADMOB_Full")
    private String mADMOB_Full;
    @SerializedName("ADMOB_Video")
    private String mADMOB_Video;
    @SerializedName("changelog")
    private String mChangelog;
    /**
     * If the JSON holds a value here that Gson cannot read as an int, the whole parse fails rather
     * than just this field.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("is_active")
    private int mIsActive;
    @SerializedName("is_ads")
    private int mIsAds;
    @SerializedName("is_premium")
    private int mIsPremium;
    @SerializedName("package")
    private String mPackage;
    @SerializedName("version_code")
    private int mVersionCode;
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("is_dc")
    private int mIsDC;
    @SerializedName("dc_time")
    private int mDcTime;
    @SerializedName("show_before_connect")
    private int mShowBeforeConnect;
    /**
     * Bound to "is_ironsrc" but exposed as getIsIronSrc and setIsIronSrc, so a search for the key
     * name will not find the accessors.
     */
    @SerializedName("is_ironsrc")
    private int mIronSrc;

    public int getIsIronSrc() {
        return mIronSrc;
    }

    public void setIsIronSrc(int mIronSrc) {
        this.mIronSrc = mIronSrc;
    }

    public int getShowBeforeConnect() {
        return mShowBeforeConnect;
    }

    public void setShowBeforeConnect(int showBeforeConnect) {
        this.mShowBeforeConnect = showBeforeConnect;
    }

    public int getDcTime() {
        return mDcTime;
    }

    public void setDcTime(int dcTime) {
        this.mDcTime = dcTime;
    }

    public int getIsDC() {
        return mIsDC;
    }

    public void setIsDC(int isDC) {
        this.mIsDC = isDC;
    }

    public String getAdmobId() {
        return mADMOB_APP_ID;
    }

    public void setAdmobId(String admobAppId) {
        mADMOB_APP_ID = admobAppId;
    }

    public String getAdmobNative() {
        return mADMOB_Native;
    }

    public void setAdmobNative(String admobNative) {
        mADMOB_Native = admobNative;
    }

    public String getAdmobBanner() {
        return mADMOB_Banner;
    }

    public void setAdmobBanner(String admobBanner) {
        mADMOB_Banner = admobBanner;
    }

    public String getAdmobFull() {
        return mADMOB_Full;
    }

    public void setAdmobFull(String admobFull) {
        mADMOB_Full = admobFull;
    }

    /**
     * The getter follows the getAdmob pattern while its setter is named setADMOB_Video, so callers
     * must use both spellings.
     */
    public String getAdmobVideo() { return mADMOB_Video; }

    public void setADMOB_Video(String admobVideo) { mADMOB_Video = admobVideo; }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public int getIsActive() {
        return mIsActive;
    }

    public void setIsActive(int isActive) {
        this.mIsActive = isActive;
    }

    public int getIsAds() {
        return mIsAds;
    }

    public void setIsAds(int isAds) {
        this.mIsAds = isAds;
    }

    public int getIsPremium() {
        return mIsPremium;
    }

    public void setIsPremium(int isPremium) {
        this.mIsPremium = isPremium;
    }

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String aPackage) {
        this.mPackage = aPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getChangelog() {
        return mChangelog;
    }

    public void setChangelog(String changelog) {
        this.mChangelog = changelog;
    }
}
