/*
 * Collects ad unit ids in five lists, one per ad format, and each list starts empty. The add
 * methods append to the current list, so ids keep their insertion order and duplicates stay in. A
 * setter replaces the whole list, and later adds go into the list that was passed in. Adding after
 * a setter was given null throws NullPointerException.
 */
package com.solnevik.advert.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds ad unit id lists, one per ad format. SolneVikSdk.initAndroidSdk turns an instance into a
 * string with Gson and passes that on as adsBean.
 */
public class FireBaseConfigAdsBean  implements Serializable {
    /**
     * Because each list starts empty, Gson writes [] for a format with no ids instead of leaving
     * the field out.
     */
    private List<String> bannerIds = new ArrayList();
    private  List<String> interstIds = new ArrayList();
    private  List<String> videoIds = new ArrayList();
    private  List<String> rewardedInterstitiaIds = new ArrayList();
    private  List<String> openIds = new ArrayList();

    public void addBannerIds(String id){
        bannerIds.add(id);
    }

    public void addInterstIds(String id){
        interstIds.add(id);
    }

    public void addOpenIds(String id){
        openIds.add(id);
    }

    public void addRewardedInterstitiaIds(String id){
        rewardedInterstitiaIds.add(id);
    }

    public void addVideoIds(String id){
        videoIds.add(id);
    }

    /**
     * The getters return the field's own list, so changes a caller makes to it show up in this
     * bean.
     */
    public List<String> getBannerIds() {
        return bannerIds;
    }

    public List<String> getInterstIds() {
        return interstIds;
    }

    public List<String> getOpenIds() {
        return openIds;
    }

    public List<String> getRewardedInterstitiaIds() {
        return rewardedInterstitiaIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public void setBannerIds(List<String> bannerIds) {
        this.bannerIds = bannerIds;
    }

    public void setInterstIds(List<String> interstIds) {
        this.interstIds = interstIds;
    }

    public void setOpenIds(List<String> openIds) {
        this.openIds = openIds;
    }

    public void setRewardedInterstitiaIds(List<String> rewardedInterstitiaIds) {
        this.rewardedInterstitiaIds = rewardedInterstitiaIds;
    }

    public void setVideoIds(List<String> videoIds) {
        this.videoIds = videoIds;
    }
}
