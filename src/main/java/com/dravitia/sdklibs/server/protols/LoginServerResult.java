/*
 * Data holders for a login result: the server's reply in ServerData, a per-openId record in
 * RecordData, and the raw JSON. ServerData is a plain bag of fields except for two setters that
 * also push their value into NativeInfo. RecordDataHelper stores and loads RecordData as JSON
 * through PlatformUtils, under a key built from the openId.
 */
package com.dravitia.sdklibs.server.protols;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.androidlibs.NativeInfo;
import com.dravitia.androidlibs.PlatformUtils;

import java.util.ArrayList;

public class LoginServerResult {
    public static class ServerData {
        public String token;
        public long userId;
        public String openId;
        public String nickname;
        public int gender;
        public String profileImg;
        public long createTime;
        public String gametoken;
        public long serviceTimestamp;
        public long service24Timestamp;
        public long channelId;
        public Boolean holidays;
        public String custom;
        public JSONObject ad;
        public String encryptKey;
        public long backupTime;
        public JSONObject shareSwitch;
        public String qa;
        public int followGzh;
        public VerifiedInfo verifiedInfo;
        public Boolean verified;

        public LoginCallbackData.TableConf tableConf;
        public ArrayList<BindInfo> bindingInfo;
        public LoginCallbackData.GameCurrency gameCurrency;

        public long dataTimestamp;
        public String udid;
        public boolean userNew;

        public int heart;
        public String noticeSign;
        public String serviceCountry;
        /**
         * Assigning serviceCountry or udid directly skips the NativeInfo update; only these
         * setters keep the two in step.
         */
        public void setServiceCountry(String country) {
            this.serviceCountry = country;
            NativeInfo.getInstance().setServiceCountry(country);
        }

        public void setUdid(String id) {
            this.udid = id;
            NativeInfo.getInstance().setUDID(id);
        }
    }

    public static class BindInfo {
        public String name;
        public String accountName;
        public int type;
    }

    public static class RecordData {
        public String openId;
        public String token;
        public String nickName;
        public String head;
        public String type;
        public String accountName;
        public ArrayList<BindInfo> bindingInfo;
        public String gameUserId;
        public long gameRegDate;
    }

    public static class RecordDataHelper {
        static public RecordData getRecordData(String openId) {
            // Key is "recorddata-login-" plus the openId, so "abc" gives "recorddata-login-abc"
            // and a null openId gives "recorddata-login-null". Returns null when nothing is
            // stored.
            String rawJson = PlatformUtils.getInstance().load("recorddata-login-" + openId);

            if (rawJson != null) {
                return JSON.parseObject(rawJson, RecordData.class);
            }
            return null;
        }

        static public void setRecordData(String openId, RecordData data) {
            // Replaces any earlier entry under the same key that getRecordData reads.
            PlatformUtils.getInstance().save("recorddata-login-" + openId, JSON.toJSONString(data));
        }

        static public RecordData getOrCreateRecordData(String openId) {
            // Never returns null: when nothing is stored, a new empty RecordData is returned, and
            // it is not saved until setRecordData is called.
            RecordData data = getRecordData(openId);
            if (isValid(data)) {
                return data;
            }
            return new RecordData();
        }

        static public boolean isValid(RecordData data) {
            // Only null counts as invalid; a loaded record with empty fields passes.
            return data != null;
        }
    }

    public static class VerifiedInfo {
        public String name;
        public String idCard;
        public String birthday;
        public int age;
    }

    /**
     * Fields of the outer result object, filled separately from the nested types above.
     */
    public JSONObject rawData;
    public ServerData serverData;
    public RecordData recordData;
}
