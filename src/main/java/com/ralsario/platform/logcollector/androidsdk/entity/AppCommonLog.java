/*
 * Gathers the device and app fields shared by log records into one object, filled once by the
 * constructor. The constructor reads static settings from LogCollectorConfig (context, App, UUID,
 * AppVersion, User_group, cityid) and device details from MobileInfoUtil, so LogCollectorConfig
 * must be set before an instance is built. Each device lookup except the IMEI and the app id runs
 * in its own try block and falls back to the "-" placeholder on any exception, so one failing
 * probe does not stop the rest. The constructor leaves uploadtime and apn empty; they change only
 * through their setters.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.ComponentsEnum;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.MobileInfoUtil;

/**
 * app的公共参数
 *
 *
 */
public class AppCommonLog {
    public String uuid="";
    public String app_imei="";
    public String app_mac="";
    public String app_id="";
    public String os="";
    public String res="";
    public String app_idfa="";
    public String device_id="";
    public String app_idfv="";
    public String os_version="";
    public String uploadtime="";
    public String client_ip="";
    public String app_version="";
    public String city_id="";
    public String user_agent="";
    public String dev_type="";
    public String user_id="";
    public String user_group="";
    public String log_sdk_ver="";
    public String apn="";
    public String channel_id="";

    /**
     * The uuId argument is stored first but replaced further down by LogCollectorConfig.UUID, so
     * the final uuid always comes from the config. userId is kept as given.
     */
    public AppCommonLog(String uuId,String userId,String channelId) {
        setUuid(uuId);
        setUser_id(userId);
        // When channelId is reported empty, channel_id keeps its initial "" value.
        if(CheckNullUtil.isNotEmpty(channelId)){
            setChannel_id(channelId);
        }
        setApp_imei(MobileInfoUtil.getImei(LogCollectorConfig.LogCollectorContext));
        // app_idfa copies the IMEI here, but it is reset to "-" further down, so the value that
        // remains is always the placeholder.
        setApp_idfa(getApp_imei());

        // App may hold either enum type, and only its code is used. If App is neither type,
        // including null (instanceof is false for null), app_id stays "".
        if(LogCollectorConfig.App instanceof AppEnum){
            this.setApp_id(((AppEnum) LogCollectorConfig.App).getCode());
        }
        else if(LogCollectorConfig.App instanceof ComponentsEnum){
            this.setApp_id(((ComponentsEnum) LogCollectorConfig.App).getCode());
        }
        setApp_version(LogCollectorConfig.AppVersion);

        try{
            setDev_type(MobileInfoUtil.getDeviceModel());
        }
        catch (Exception ex){
            setDev_type(GlobalConsts.BLANK_PLACEHOLDER);
        }

        setLog_sdk_ver(GlobalConsts.SDK_VERSION);
        setOs("Android");

        try{
            setOs_version(MobileInfoUtil.getVersionRelease());
        }
        catch (Exception ex){
            setOs_version(GlobalConsts.BLANK_PLACEHOLDER);
        }

        try{
            setApp_mac(MobileInfoUtil.getLocalMacAddressFromIp(LogCollectorConfig.LogCollectorContext));
        }
        catch (Exception ex){
            setApp_mac(GlobalConsts.BLANK_PLACEHOLDER);
        }

        try{
            setClient_ip(MobileInfoUtil.getLocalIpAddress());
        }
        catch (Exception ex){
            setClient_ip(GlobalConsts.BLANK_PLACEHOLDER);
        }

        // Resolution is stored as width*height, for example "1080*1920". If either lookup throws,
        // the whole value becomes "-".
        try{
            int width =MobileInfoUtil.getWidth(LogCollectorConfig.LogCollectorContext);
            int height =MobileInfoUtil.getHeight(LogCollectorConfig.LogCollectorContext);
            setRes(width+"*"+height);
        }
        catch (Exception ex){
            setRes(GlobalConsts.BLANK_PLACEHOLDER);
        }

        //设置uuid
        setUuid(LogCollectorConfig.UUID);

        //设置idfa
        setApp_idfa(GlobalConsts.BLANK_PLACEHOLDER);

        //设置idfv,android上没有该参数，直接置为占位符
        setApp_idfv(GlobalConsts.BLANK_PLACEHOLDER);

        // device_id prefers the IMEI, then the MAC, then "-". Only an exact empty string counts as
        // missing, so a MAC lookup that failed and left "-" is copied through the MAC branch and
        // gives device_id "-".
        if(getApp_imei().equals("")){
            if(getApp_mac().equals("")) {
                setDevice_id(GlobalConsts.BLANK_PLACEHOLDER);
            }
            else{
                setDevice_id(getApp_mac());
            }
        }
        else{
            setDevice_id(getApp_imei());
        }

        try{
            // This lookup needs LogCollectorConfig.LogCollectorContext; any exception it throws
            // leaves user_agent as "-".
            setUser_agent(MobileInfoUtil.getuser_agent(LogCollectorConfig.LogCollectorContext));
        }
        catch (Exception ex){
            setUser_agent(GlobalConsts.BLANK_PLACEHOLDER);
        }

        //设置abtest的组号
        setUser_group(LogCollectorConfig.User_group);

        //设置cityid
        setCity_id(LogCollectorConfig.cityid);
    }

    /**
     * The getters and setters below read and write the fields directly, with no checks. Any value
     * set by the constructor can be overwritten after construction.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_imei() {
        return app_imei;
    }

    public void setApp_imei(String app_imei) {
        this.app_imei = app_imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_mac() {
        return app_mac;
    }

    public void setApp_mac(String app_mac) {
        this.app_mac = app_mac;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getApp_idfa() {
        return app_idfa;
    }

    public void setApp_idfa(String app_idfa) {
        this.app_idfa = app_idfa;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApp_idfv() {
        return app_idfv;
    }

    public void setApp_idfv(String app_idfv) {
        this.app_idfv = app_idfv;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getLog_sdk_ver() {
        return log_sdk_ver;
    }

    public void setLog_sdk_ver(String log_sdk_ver) {
        this.log_sdk_ver = log_sdk_ver;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
