/*
 * Holds the values read from a server XML document whose root element is "country", mapped by the
 * Simple XML framework so each annotated field takes the text of the element with the given name.
 * Every element is optional, so a missing one keeps the field's initializer value, mostly "0" or
 * "", and "1" for the ads_* entries. Flags and texts stay raw strings with no conversion; only
 * htmljssearch is an int, and repeated sorder elements become a list. The getters and setters read
 * and write the fields directly.
 */
package com.dalrelix.colorseverywhere.model.systemvars;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements and attributes that have no matching field instead
 * of failing.
 */
@Root(name = "country", strict = false)
public class ServerVars {


    /**
     * Without a name the element name is the field name, so this reads the fulljsversion element.
     */
    @Element(required = false)
    String fulljsversion = "0";

    @Element(required = false)
    String order = "";

    /**
     * Switch, title and text come from three separate elements and each defaults to "0" when
     * absent.
     */
    @Element(name = "k_switch", required = false)
    String killSwitch = "0";

    @Element(name = "k_switch_title", required = false)
    String killSwitchTitle = "0";

    @Element(name = "k_switch_text", required = false)
    String killSwitchText = "0";

    /**
     * The blank lines do not matter: the annotation applies to storeUrl, read from the element
     * named url.
     */
    @Element(name = "url", required = false)



    String storeUrl = "";


    @Element(name = "pie", required = false)
    String pie= "";

    @Element(name = "share_url", required = false)
    String shareUrl = "";


    /**
     * update_need and the update_url, update_title and update_text values beside it are read
     * independently, so any subset may be present.
     */
    @Element(name = "update_need", required = false)
    String needUpdate = "0";


    @Element(name = "back_pl", required = false)
    String backgroundPlay = "0";

    @Element(name = "update_url", required = false)
    String updateUrl = "";

    @Element(name = "update_title", required = false)
    String updateTitle = "";


    @Element(name = "update_text", required = false)
    String updateText = "";

    @Element(name = "extractor", required = false)
    String extractor = "0";

    @Element(name = "ad_switch", required = false)
    String AdSwitch = "";

    @Element(name = "watch_ad", required = false)
    String watchAd = "";

    @Element(name = "over_age", required = false)
    String overAgeSwitch = "0";


    /**
     * The three ads_* flags default to "1", unlike the other switches, which default to "0" or "".
     */
    @Element(name = "ads_banner", required = false)
    String ads_banner = "1";


    @Element(name = "ads_gift", required = false)
    String ads_gift = "1";

    @Element(name = "ads_exit", required = false)
    String ads_exit = "1";


    @Element(name = "msg_title", required = false)
    String msgTitle = "";

    @Element(name = "msg_url", required = false)
    String msgUrl = "";


    @Element(name = "msg_image", required = false)
    String msgImage = "";

    @Element(name = "msg_disc", required = false)
    String msgDisc = "";


    @Element(name = "msg_ok_button", required = false)
    String msgOkButton = "";


    @Element(name = "msg_ca_button", required = false)
    String msgCancelButton = "";


    /**
     * Like v3clientsecret, v3appkey and sv3appkey declared further down, this stays empty when its
     * element is missing.
     */
    @Element(name = "v3clientid", required = false)
    String v3clientid= "";

    /**
     * Accessors may come before the field they use; Java resolves urlextractor regardless of
     * declaration order.
     */
    public String getUrlExtractor() {
        return urlextractor;
    }

    public void setUrlExtractor(String urlextractor) {
        this.urlextractor = urlextractor;
    }

    /**
     * Separate from the extractor element above; each has its own field and its own default "0".
     */
    @Element(name = "urlextractor", required = false)
    String urlextractor= "0";


    public int getHtmljssearch() {
        return htmljssearch;
    }

    public void setHtmljssearch(int hj) {
        this.htmljssearch = hj;
    }

    /**
     * The only numeric value: the element text must be an integer, and 0 is kept when the element
     * is absent.
     */
    @Element(name = "htmljssearch", required = false)
    int htmljssearch= 0;

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Element(name = "searchtype", required = false)
    String searchType = "0";

    public String getV3clientid() {
        return v3clientid;
    }

    public void setV3clientid(String v3clientid) {
        this.v3clientid = v3clientid;
    }

    public String getV3clientsecret() {
        return v3clientsecret;
    }

    public void setV3clientsecret(String v3clientsecret) {
        this.v3clientsecret = v3clientsecret;
    }

    public String getV3appkey() {
        return v3appkey;
    }

    public void setV3appkey(String v3appkey) {
        this.v3appkey = v3appkey;
    }

    public String getSv3appkey() {
        return sv3appkey;
    }

    public void setSv3appkey(String sv3appkey) {
        this.sv3appkey = sv3appkey;
    }

    @Element(name = "v3clientsecret", required = false)
    String v3clientsecret= "";

    @Element(name = "v3appkey", required = false)
    String v3appkey= "";

    @Element(name = "sv3appkey", required = false)
    String sv3appkey= "";




    /**
     * inline = true means each sorder element sits directly under the root with no wrapping list
     * element, and each becomes one Sorder entry; with none present the list stays empty.
     */
    @ElementList(inline = true, name = "sorder", required = false)
    private List<Sorder> sOrderEntry = new ArrayList<Sorder>();






    public String getFulljsversion() {
        return fulljsversion;
    }

    public void setFulljsversion(String fulljsversion) {
        this.fulljsversion = fulljsversion;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * Named after the meaning, not the element: returns the ads_banner field, and getExitAds and
     * getGiftAds below follow the same pattern.
     */
    public String getBannerAds() {
        return ads_banner;
    }

    public void setBannerAds(String ads_banner) {
        this.ads_banner = ads_banner;
    }

    public String getExitAds() {
        return ads_exit;
    }

    public void setExitAds(String ads_exit) {
        this.ads_exit = ads_exit;
    }

    public String getGiftAds() {
        return ads_gift;
    }

    public void setGiftAds(String ads_gift) {
        this.ads_gift = ads_gift;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getMsgImage() {
        return msgImage;
    }

    public void setMsgImage(String msgImage) {
        this.msgImage = msgImage;
    }

    public String getMsgDisc() {
        return msgDisc;
    }

    public void setMsgDisc(String msgDisc) {
        this.msgDisc = msgDisc;
    }

    public String getMsgOkButton() {
        return msgOkButton;
    }

    public void setMsgOkButton(String msgOkButton) {
        this.msgOkButton = msgOkButton;
    }

    public String getMsgCancelButton() {
        return msgCancelButton;
    }

    public void setMsgCancelButton(String msgCancelButton) {
        this.msgCancelButton = msgCancelButton;
    }

    public String getOverAgeSwitch() {
        return overAgeSwitch;
    }

    public void setOverAgeSwitch(String overAgeSwitch) {
        this.overAgeSwitch = overAgeSwitch;
    }

    public String getWatchAd() {
        return watchAd;
    }

    public void setWatchAd(String watchAd) {
        this.watchAd = watchAd;
    }

    public String getExtractor() {
        return extractor;
    }

    public void setExtractor(String extractor) {
        this.extractor = extractor;
    }

    public String getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }


    /**
     * Returns the raw k_switch text, "0" when it was absent; no parsing happens here.
     */
    public String getKillSwitch() {
        return killSwitch;
    }

    public void setKillSwitch(String killSwitch) {
        this.killSwitch = killSwitch;
    }

    public String getKillSwitchTitle() {
        return killSwitchTitle;
    }

    public void setKillSwitchTitle(String killSwitchTitle) {
        this.killSwitchTitle = killSwitchTitle;
    }

    public String getKillSwitchText() {
        return killSwitchText;
    }

    public void setKillSwitchText(String killSwitchText) {
        this.killSwitchText = killSwitchText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public List<Sorder> getsOrderEntry() {
        return sOrderEntry;
    }

    /**
     * Replaces the list outright; a null argument is stored as given.
     */
    public void setsOrderEntry(List<Sorder> sOrderEntry) {
        this.sOrderEntry = sOrderEntry;
    }

    public String getAdSwitch() {
        return AdSwitch;
    }

    /**
     * No this. is needed because the parameter adSwitch differs in case from the field AdSwitch.
     */
    public void setAdSwitch(String adSwitch) {
        AdSwitch = adSwitch;
    }

    public String getBackgroundPlay() {
        return backgroundPlay;
    }

    public void setBackgroundPlay(String backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    /**
     * Returns pie as read, or "" when the element was absent.
     */
    public String getPie() {
        return pie;
    }

    public void setPie(String pie) {
        this.pie = pie;
    }


}
