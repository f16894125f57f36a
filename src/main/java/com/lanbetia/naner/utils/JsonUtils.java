/*
 * Converts between org.json values and the app's bean classes in both directions, with nothing
 * kept between calls since every method is static. Parsers mostly read a key only when isNull
 * reports it present and non-null, and turn any JSONException into a null result, so callers must
 * null-check what they get back. Builders put fields into a fresh JSONObject and return it or its
 * text, falling back to null, or in a few methods "" or "[]", when org.json rejects a put. Several
 * writers share key names with a reader here: the toGetAttach overloads with toGetAttachBean, the
 * scene device list writer with getSceneModeDeviceBean, and the alarm clock writer with
 * toGetAlarmClockBean.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanbetia.naner.bean.AdvertiseBean;
import com.lanbetia.naner.bean.AlarmClockBean;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.BrandBean;
import com.lanbetia.naner.bean.ChannelBean;
import com.lanbetia.naner.bean.CollectBean;
import com.lanbetia.naner.bean.Conversation;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.bean.DeviceStateBean;
import com.lanbetia.naner.bean.EpgBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.InfraredBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.bean.RemoteControlKeyBean;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;
import com.lanbetia.naner.bean.SensorWarningInfo;
import com.lanbetia.naner.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and is used only through its static methods; each parser creates a new bean per
 * call, so a returned object is never shared with another call.
 */
public class JsonUtils {
    /* 判断字符串是否是json格式 */
    public static boolean isJson(String content) {
        // Succeeds only for text that org.json parses as an object: a JSON array such as "[1,2]",
        // a bare value such as "5" or malformed text all fail and give false, after the exception
        // is printed.
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * 获得可用设备
     */
    public static JSONObject toGetDeviceAbled(String addrid, String deviceName, String attach) {
        // Builds one device entry with keys addrid, remark and attach, where remark carries
        // deviceName. Attach is concatenated with an empty string, so a null attach is written as
        // the text "null" instead of being left out, and toGetHomeDevice treats that text as
        // having no attach. On a JSONException the partly filled object is discarded and null is
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addrid", addrid);
            jsonObject.put("remark", deviceName);
            jsonObject.put("attach", "" + attach);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /*
     * 获得设备保存
     */
    public static String toGetDeviceAbledSave(String uuid, JSONArray json) {
        // Wraps an account id and a device array under accountUuid and houseDevices; the array is
        // nested as a JSON array, not written as a string. json_result is assigned only after both
        // puts, so it stays null when either put fails.
        JSONObject jsonObject = new JSONObject();
        String json_result = null;
        try {
            jsonObject.put("accountUuid", uuid);
            jsonObject.put("houseDevices", json);
            json_result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_result;
    }

    /*
     * HomeDevice(房间设备)
     */
    public static HomeDevice toGetHomeDevice(JSONObject jsonObject) {
        // The bean is created first and then filled; any JSONException discards it, so a caller
        // never receives a partly filled device. A null jsonObject is not checked here, so the
        // argument must be non-null.
        HomeDevice bean = new HomeDevice();
        try {
            // These keys, plus switchNumber and attach further down, are read with getString,
            // which throws when the key is missing, so a device lacking any of them makes the
            // whole method return null. With Android's org.json a JSON null value comes back as
            // the text "null" rather than throwing.
            String addrid = jsonObject.getString("addrid");
            String typeNumber = jsonObject.getString("typeNumber");
            String type = jsonObject.getString("type");
            String brandNumber = jsonObject.getString("brandNumber");
            String brand = jsonObject.getString("brand");
            String alias = jsonObject.getString("alias");
            String room = jsonObject.getString("room");

            // deviceUuid, isBind, remark and isAble are optional: when absent or JSON null the
            // bean keeps whatever default its own class gives it, while a non-numeric isBind or
            // isAble nulls the whole device.
            if (!jsonObject.isNull("deviceUuid")) {
                String deviceUuid = jsonObject.getString("deviceUuid");
                bean.setDeviceUuid(deviceUuid);
            }
            String switchNumber = jsonObject.getString("switchNumber");

            if (!jsonObject.isNull("isBind")) {
                int isBind = jsonObject.getInt("isBind");
                bean.setIsBind(isBind);
            }

            if (!jsonObject.isNull("remark")) {
                String remark = jsonObject.getString("remark");
                bean.setRemark("" + remark);
            }

            if (!jsonObject.isNull("isAble")) {
                int isAble = jsonObject.getInt("isAble");
                bean.setAbled(isAble);
            }

            String attach = jsonObject.getString("attach");

            // The plain fields are copied before the special cases below because both the
            // collector split and the attach handling overwrite alias, room or addrid set here;
            // reordering would let the raw values win.
            bean.setAddrid(addrid);
            bean.setTypeNumber(typeNumber);
            bean.setType(type);
            bean.setBrandNumber(brandNumber);
            bean.setBrand(brand);
            bean.setAlias(alias);
            bean.setRoom(room);
            bean.setSwitchNumber(switchNumber);
            bean.setAttach(attach);
            // -------------采集器需要特殊处理--------------
            if (typeNumber.equals("0010")) {// 采集器
                //如果addrids包含@字符，则改变alias，room，addr
                if (addrid.contains("@")) {
                    // An address shaped like first@second@third is split into addrid, alias and
                    // room; for example "A1@Lamp@Hall" gives addrid "A1", alias "Lamp" and room
                    // "Hall". Any other part count keeps the copied values, and because
                    // String.split drops trailing empty parts, "A1@Lamp@" yields two parts and is
                    // ignored too.
                    String[] str = addrid.split("@");
                    if (str.length == 3) {
                        bean.setAlias(str[1]);
                        bean.setRoom(str[2]);
                        bean.setAddrid(str[0]);
                    }
                }
            }
            // The attach text is parsed only when it is non-empty, not the literal "null" and a
            // valid JSON object. A failure inside toGetAttachBean returns null there and only
            // leaves attachBean unset; it does not null the device.
            if (!TextUtils.isEmpty(attach) && !"null".equals(attach) && isJson(attach)) {
                /*/--------------不是null字符串--------------------------*/
                AttachBean attachBean = toGetAttachBean(attach);
                if (attachBean != null) {
                    bean.setAttachBean(attachBean);
                    /*/-------------attachBean不是null-----------------*/
                    switch (DevicesName.getDeviceType(typeNumber)) {
                        // For the category DevicesName reports as 3, the room and name inside
                        // attach replace room and alias, taking precedence over both the top-level
                        // fields and any collector split done above. Other categories besides 3
                        // and 4 keep only the attachBean itself.
                        case 3:
                            String room2 = attachBean.getRoom();
                            bean.setRoom(room2);
                            String name = attachBean.getName();
                            bean.setAlias(name);
                            break;
                        // For category 4 the fields registration_code, state, the type derived
                        // from url and url itself are copied onto the device; these are the keys
                        // written by toGetAttach(deviceId, remoteCode) and toGetNativeAttach.
                        case 4:
                            bean.setDeviceId(attachBean.getRegistration_code());
                            bean.setDeviceState(attachBean.getState());
                            bean.setDeviceType(attachBean.getDeviceType());
                            bean.setDeviceUrl(attachBean.getUrl());
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // A missing required key lands here; printing the trace and returning null is the same
            // contract every parser in this class follows.
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }


    /*
     * 获得AttachBean
     */
    public static AttachBean toGetAttachBean(String attach) {
        JSONObject jsonObject;
        AttachBean bean = null;
        // Returns null when attach is not a JSON object or when a present key has the wrong kind
        // of value, for example an isOpen of "yes", which getBoolean rejects; absent or JSON null
        // keys are skipped and keep the bean's defaults.
        try {
            boolean isOpen = false;
            jsonObject = new JSONObject(attach);
            // The bean is created only after the text parses, so malformed text never yields an
            // empty bean.
            bean = new AttachBean();
            // 开关状态
            if (!jsonObject.isNull("isOpen")) {
                // isOpen, textMsg, repeat, startTime and endTime are the keys the boolean
                // toGetAttach overloads write. getBoolean also accepts the strings "true" and
                // "false" regardless of case.
                isOpen = jsonObject.getBoolean("isOpen");
                bean.setOpen(isOpen);
            }
            // 短信提示
            if (!jsonObject.isNull("textMsg")) {
                String textMsg = jsonObject.getString("textMsg");
                bean.setTextMsg(textMsg);
            }
            // 重复
            if (!jsonObject.isNull("repeat")) {
                String repeat = jsonObject.getString("repeat");
                bean.setRepeat(repeat);
            }
            // 开始时间
            if (!jsonObject.isNull("startTime")) {
                String startTime = jsonObject.getString("startTime");
                bean.setStartTime(startTime);
            }
            // 结束时间
            if (!jsonObject.isNull("endTime")) {
                String endTime = jsonObject.getString("endTime");
                bean.setEndTime(endTime);
            }
            // 房间名称
            if (!jsonObject.isNull("room")) {
                String room = jsonObject.getString("room");
                bean.setRoom(room);
            }

            // 设备昵称
            if (!jsonObject.isNull("name")) {
                String name = jsonObject.getString("name");
                bean.setName(name);
            }
            // 目标设备的物理地址
            if (!jsonObject.isNull("brandAddress")) {
                // brandAddress, brandTypeNumber and brandSwitchNo are the keys written by the
                // four-argument toGetAttach overload; brandSwitchNo is stored through
                // setBrandSwitch under a shorter name.
                String brandAddress = jsonObject.getString("brandAddress");
                bean.setBrandAddress(brandAddress);
            }

            // 目标设备-开关
            if (!jsonObject.isNull("brandSwitchNo")) {
                String brandSwitch = jsonObject.getString("brandSwitchNo");
                bean.setBrandSwitch(brandSwitch);
            }
            // 目标设备，品牌码的品类码
            if (!jsonObject.isNull("brandTypeNumber")) {
                String brandTypeNumber = jsonObject.getString("brandTypeNumber");
                bean.setBrandTypeNumber(brandTypeNumber);
            }
            // 锁或者门禁密码
            if (!jsonObject.isNull("brandPass")) {
                String brandPass = jsonObject.getString("brandPass");
                bean.setBrandPass(brandPass);
            }
            // 【遥控设备识别码】
            if (jsonObject != null && !jsonObject.isNull("registration_code")) {
                // registration_code, state and url are written by toGetAttach(deviceId,
                // remoteCode), which always sets state to 1. state must be numeric: getInt throws
                // on other text and the whole bean is then lost.
                String registration_code = jsonObject.getString("registration_code");
                bean.setRegistration_code(registration_code);
            }
            // 【遥控状态】
            if (jsonObject != null && !jsonObject.isNull("state")) {
                int state = jsonObject.getInt("state");
                bean.setState(state);
            }
            if (jsonObject != null && !jsonObject.isNull("url")) {
                String url = jsonObject.getString("url");
                // 设备类型取自url中第一个"/"之前的部分
                if (!TextUtils.isEmpty(url) && url.endsWith(".json") && url.contains("/")) {
                    // Only a url ending in ".json" and containing a slash yields a device type,
                    // taken up to the first slash: "tv/12.json" gives "tv" and "a/b/c.json" gives
                    // "a". Any other url leaves the device type unset, though the url itself is
                    // still stored below.
                    int i1 = url.indexOf("/");
                    String deviceType = url.substring(0, i1);
                    bean.setDeviceType(deviceType);
                }
                bean.setUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*
     * 获得DeviceBean
     */
    public static DeviceBean toGetDeviceBean(JSONObject devicesJsonObject) {
        // The bean is allocated before the null check and dropped when the argument is null, so
        // both a null argument and a wrongly typed value, such as a non-numeric isBinding, give
        // null.
        DeviceBean bean = new DeviceBean();
        if (devicesJsonObject == null) {
            bean = null;
        } else {
            try {
                if (!devicesJsonObject.isNull("deviceUuid")) {
                    String deviceUuid = devicesJsonObject.getString("deviceUuid");
                    bean.setDeviceUuid(deviceUuid);
                }

                // 设备SN编号
                if (!devicesJsonObject.isNull("sn")) {
                    String deviceSn = devicesJsonObject.getString("sn");
                    bean.setDeviceSn(deviceSn);
                }
                // 设备型号
                if (!devicesJsonObject.isNull("model")) {
                    String deviceModel = devicesJsonObject.getString("model");
                    bean.setDeviceModel(deviceModel);
                }

                // 设备系统
                if (!devicesJsonObject.isNull("system")) {
                    String deviceSystem = devicesJsonObject.getString("system");
                    bean.setDeviceSystem(deviceSystem);
                }
                // 设备当前软件版本
                if (!devicesJsonObject.isNull("software")) {
                    String deviceSoftware = devicesJsonObject.getString("software");
                    bean.setDeviceSoftware(deviceSoftware);
                }
                // 设备SSID
                if (!devicesJsonObject.isNull("ssid")) {
                    String deviceSsid = devicesJsonObject.getString("ssid");
                    bean.setDeviceSsid(deviceSsid);
                }
                // 0：未绑定 1：已绑定
                if (!devicesJsonObject.isNull("isBinding")) {
                    int deviceIsBinding = devicesJsonObject.getInt("isBinding");
                    bean.setDeviceIsBinding(deviceIsBinding);
                }
                // 设备名称
                if (!devicesJsonObject.isNull("deviceName")) {
                    String deviceName = devicesJsonObject.getString("deviceName");
                    bean.setDeviceName(deviceName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }

        return bean;
    }

    /*
     * 获得InfraredBean
     */
    public static InfraredBean toGetInfraredBean(JSONObject jsonObject) {
        // Null in gives null out and every key is optional. Every key is read with getString,
        // which on Android turns numbers and other values into text, so rid or model may arrive as
        // JSON numbers without failing.
        InfraredBean bean = new InfraredBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                // 红外码的id
                if (!jsonObject.isNull("rid")) {
                    String rid = jsonObject.getString("rid");
                    bean.setRid(rid);
                }

                // 红外码的id
                if (!jsonObject.isNull("rid")) {
                    String rid = jsonObject.getString("rid");
                    bean.setRid(rid);
                }
                // 品类码
                if (!jsonObject.isNull("type")) {
                    String type = jsonObject.getString("type");
                    bean.setType(type);
                }
                // 品牌码
                if (!jsonObject.isNull("brand")) {
                    String brand = jsonObject.getString("brand");
                    bean.setBrand(brand);
                }
                // 型号码
                if (!jsonObject.isNull("model")) {
                    String model = jsonObject.getString("model");
                    bean.setModel(model);
                }
                // url
                if (!jsonObject.isNull("url")) {
                    String url = jsonObject.getString("url");
                    bean.setUrl(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /*
     * 获得BrandBean
     */
    public static BrandBean toGetBrandBean(JSONObject jsonObject) {
        // bid, common, aid and pid go through getInt, which on Android also accepts numeric
        // strings such as "12" and truncates decimals, so 3.7 becomes 3; a non-numeric value
        // throws and the whole brand is returned as null.
        BrandBean bean = new BrandBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                if (!jsonObject.isNull("bid")) {
                    int bid = jsonObject.getInt("bid");
                    bean.setBid(bid);
                }
                // 品牌型号名称
                if (!jsonObject.isNull("name")) {
                    String name = jsonObject.getString("name");
                    bean.setName(name);
                }
                // 品类码
                if (!jsonObject.isNull("common")) {
                    int common = jsonObject.getInt("common");
                    bean.setCommon(common);
                }
                if (!jsonObject.isNull("aid")) {
                    int aid = jsonObject.getInt("aid");
                    bean.setAid(aid);
                }
                if (!jsonObject.isNull("pid")) {
                    int pid = jsonObject.getInt("pid");
                    bean.setPid(pid);
                }
                if (!jsonObject.isNull("aname")) {
                    String aname = jsonObject.getString("aname");
                    bean.setAname(aname);
                }
                if (!jsonObject.isNull("pname")) {
                    String pname = jsonObject.getString("pname");
                    bean.setPname(pname);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /*
     * 获得RemoteControlKeyBean
     */
    public static RemoteControlKeyBean toGetRemoteControlKeyBean(JSONObject jsonObject) {
        // The JSON key "short" is stored through set_short. Only order is read with getInt, so a
        // non-numeric order is what makes this return null; the other keys are read as text.
        RemoteControlKeyBean bean = new RemoteControlKeyBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                if (!jsonObject.isNull("kn")) {
                    String kn = jsonObject.getString("kn");
                    bean.setKn(kn);
                }

                // 图片路径
                if (!jsonObject.isNull("src")) {
                    String src = jsonObject.getString("src");
                    bean.setSrc(src);
                }

                if (!jsonObject.isNull("short")) {
                    String _short = jsonObject.getString("short");
                    bean.set_short(_short);
                }
                // 排序
                if (!jsonObject.isNull("order")) {
                    int order = jsonObject.getInt("order");
                    bean.setOrder(order);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /*
     * 获得Attch(用于红外转发)code
     */
    public static String toGetAttach(String deviceId, String remoteCode) {
        // Attach text for a remote: registration_code holds deviceId, url holds remoteCode and
        // state is fixed at 1. toGetAttachBean reads these three keys back and derives a device
        // type from url when it looks like "type/name.json". A null deviceId or remoteCode makes
        // org.json leave that key out rather than write null.
        JSONObject jsonObject = new JSONObject();
        String javaOkString = null;
        try {
            jsonObject.put("registration_code", deviceId);
            jsonObject.put("url", remoteCode);
            jsonObject.put("state", 1);
            javaOkString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return javaOkString;

    }

    /*
     * 获得原生的Attch code
     */
    public static String toGetNativeAttach(String deviceId, String deviceType, String deviceCode) {
        // Uses the same keys as the remote variant plus code, but url holds the device type
        // itself, and url and code are concatenated with an empty string, so a null argument is
        // written as the text "null". A url without a slash and a ".json" ending gives
        // toGetAttachBean no derived device type, and toGetAttachBean reads no code key.
        JSONObject jsonObject = new JSONObject();
        String javaOkString = null;
        try {
            jsonObject.put("registration_code", deviceId);
            jsonObject.put("url", "" + deviceType);
            jsonObject.put("code", "" + deviceCode);
            jsonObject.put("state", 1);
            javaOkString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return javaOkString;

    }

    /*
     * 获得Attch
     */
    public static String toGetAttach(boolean isOpen, String brandAddress, String brandTypeNumber, String brandSwitchNo) {
        // Attach text pointing at a target device: its address, category and switch go under
        // brandAddress, brandTypeNumber and brandSwitchNo, which toGetAttachBean stores as
        // brandAddress, brandTypeNumber and brandSwitch. A null string argument is left out of the
        // result.
        JSONObject jsonObject = new JSONObject();
        String javaOkString = null;
        try {
            jsonObject.put("isOpen", isOpen);
            jsonObject.put("brandAddress", brandAddress);
            jsonObject.put("brandTypeNumber", brandTypeNumber);
            jsonObject.put("brandSwitchNo", brandSwitchNo);
            javaOkString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return javaOkString;
    }

    /*
     * 获得Attch
     */
    public static String toGetAttach(boolean isOpen, String textMsg, String repeat, String startTime, String endTime) {
        // Attach text with a switch flag, message text, repeat and a start and end time, each read
        // back by toGetAttachBean under the same names. Null strings are left out of the output,
        // so reading it back leaves those bean fields at their defaults.
        JSONObject jsonObject = new JSONObject();
        String javaOkString = null;
        try {
            jsonObject.put("isOpen", isOpen);
            jsonObject.put("textMsg", textMsg);
            jsonObject.put("repeat", repeat);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            javaOkString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return javaOkString;
    }

    /*
     * 获得Attch
     */
    public static String toGetAttach(boolean isOpen) {
        // Smallest attach form, holding only isOpen; true gives the text {"isOpen":true}.
        JSONObject jsonObject = new JSONObject();
        String javaOkString = null;
        try {
            jsonObject.put("isOpen", isOpen);
            javaOkString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return javaOkString;
    }

    /*
     * 由键值对列表生成attach
     */
    public static String toGetAttach(List<LoadDataBean> loadList) {
        // Turns key/value pairs into one flat JSON object: entries with an empty or null key are
        // skipped, an empty value is written as "", and a repeated key keeps the value of its last
        // entry because put replaces. For example pairs (a,1), (empty,2), (a,3) give {"a":"3"}. A
        // null list returns null, while an empty list returns "{}".
        String attach = null;
        if (loadList != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                String key;
                String value;
                for (int i = 0; i < loadList.size(); i++) {
                    LoadDataBean loadDataBean = loadList.get(i);
                    key = loadDataBean.getLoad_key();
                    value = loadDataBean.getLoad_value();
                    if (!TextUtils.isEmpty(key)) {
                        if (TextUtils.isEmpty(value)) value = "";
                        jsonObject.put(key, value);
                    }
                }
                attach = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return attach;
    }

    /*
     * 获得ChannelBean()JSONObject:频道信息
     */
    public static ChannelBean toGetChannelBean(JSONObject jsonObject) {
        // Unlike most parsers here, every key is required and read with a strict getter, so a
        // channel object missing any one key returns null as a whole. A JSON null in a numeric or
        // boolean key also fails, while in a text key it comes back as the text "null".
        ChannelBean bean = new ChannelBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                // id
                int id = jsonObject.getInt("id");
                bean.setId(id);
                // icon 频道图标
                String icon = jsonObject.getString("icon");
                bean.setIcon(icon);
                // name 频道名称
                String name = jsonObject.getString("name");
                bean.setName(name);
                // epgid
                int epgid = jsonObject.getInt("epgid");
                bean.setEpgid(epgid);
                // pid
                int pid = jsonObject.getInt("pid");
                bean.setPid(pid);
                // rcn
                int rcn = jsonObject.getInt("rcn");
                bean.setRcn(rcn);

                // cpt 当前节目播放时间
                String cpt = jsonObject.getString("cpt");
                bean.setCpt(cpt);

                // cpd 当前节目播放进度
                int cpd = jsonObject.getInt("cpd");
                bean.setCpd(cpd);

                // cpn 当前节目名称
                String cpn = jsonObject.getString("cpn");
                bean.setCpn(cpn);

                // npt 下一个节目播放时间
                String npt = jsonObject.getString("npt");
                bean.setNpt(npt);

                // npn 下一个节目名称
                String npn = jsonObject.getString("npn");
                bean.setNpn(npn);

                // tid
                String tid = jsonObject.getString("tid");
                bean.setTid(tid);

                // sid
                int sid = jsonObject.getInt("sid");
                bean.setSid(sid);

                // cid
                int cid = jsonObject.getInt("cid");
                bean.setCid(cid);

                // hd 是否为高清
                boolean hd = jsonObject.getBoolean("hd");
                // getBoolean also accepts the strings "true" and "false" regardless of case; any
                // other value fails the whole channel.
                bean.setHd(hd);

                // t
                int t = jsonObject.getInt("t");
                bean.setT(t);

                // pay 付费标识
                int pay = jsonObject.getInt("pay");
                bean.setPay(pay);
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /*
     * 获得AdvertiseBean
     */
    public static AdvertiseBean toGetAdvertistBean(JSONObject jsonObject) {
        // All keys are optional; only a non-numeric id can throw, so a parsed advert keeps the
        // bean's defaults for whatever is absent.
        AdvertiseBean bean = new AdvertiseBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                if (!jsonObject.isNull("id")) {
                    int id = jsonObject.getInt("id");
                    bean.setId(id);
                }
                // 创建时间
                if (!jsonObject.isNull("create")) {
                    String create = jsonObject.getString("create");
                    bean.setCreate(create);
                }

                // 修改时间
                if (!jsonObject.isNull("modified")) {
                    String modified = jsonObject.getString("modified");
                    bean.setModified(modified);
                }

                // 消息标题
                if (!jsonObject.isNull("title")) {
                    String title = jsonObject.getString("title");
                    bean.setTitle(title);
                }

                // 消息摘要
                if (!jsonObject.isNull("simple")) {
                    String simple = jsonObject.getString("simple");
                    bean.setSimple(simple);
                }

                // 消息内容
                if (!jsonObject.isNull("details")) {
                    String details = jsonObject.getString("details");
                    bean.setDetails(details);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /*
     * 发送遥控指令-写/读
     */
    public static String toGetRemoteControlCommand(String addrid, String typeNumber, String switchNumber, String state, String stringValue, String brand, int useType) {
        // Serialises one control command with the fixed keys addrid, typeNumber, switchNumber,
        // state, stringValue, brand and useType; state is written as text while useType is
        // numeric. Null arguments are left out of the output, and null is returned only when a put
        // fails.
        JSONObject jsonObject = new JSONObject();
        String s = null;
        try {
            jsonObject.put("addrid", addrid);
            jsonObject.put("typeNumber", typeNumber);
            jsonObject.put("switchNumber", switchNumber);
            jsonObject.put("state", state);
            jsonObject.put("stringValue", stringValue);
            jsonObject.put("brand", brand);
            jsonObject.put("useType", useType);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }


    /*
     * 通用红外的控制命令
     * "switchState": 开关的值
     * "brandAddress": 品牌码的物理地址
     * "brandSwitch": 品牌码的开关
     * "brandType": 品牌码的品类码
     */
    public static String toGetRemoteControalCommandChild(String switchState, String brandAddress, String brandSwitch, String brandTypeNumber) {
        // The output keys brandSwitch and brandType differ from brandSwitchNo and brandTypeNumber
        // used in attach text, so values taken from an AttachBean end up under these shorter names
        // and anything reading this text must use them.
        JSONObject jsonObject = new JSONObject();
        String s = null;
        try {
            jsonObject.put("switchState", switchState);
            jsonObject.put("brandAddress", brandAddress);
            jsonObject.put("brandSwitch", brandSwitch);
            jsonObject.put("brandType", brandTypeNumber);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     *
     * 获得 RemoteControlBean（所有设备的状态）
     * */
    public static RemoteControlBean toGetRemoteControlBean(JSONObject jsonObject) {
        // Keys are read in a fixed order and several later keys overwrite earlier ones: mac
        // replaces address, music replaces playTitle and playName, and type replaces state.
        // Reordering these blocks changes which source wins when one message carries both. A null
        // argument is not checked here.
        RemoteControlBean bean = new RemoteControlBean();
        try {
            // address
            if (!jsonObject.isNull("address")) {
                String address = jsonObject.getString("address");
                bean.setAddress(address);
            }

            // state
            if (!jsonObject.isNull("state")) {
                boolean state = jsonObject.getBoolean("state");
                bean.setState(state);
            }

            // speed
            if (!jsonObject.isNull("speed")) {
                String speed = jsonObject.getString("speed");
                bean.setSpeed(speed);
            }

            // temp
            if (!jsonObject.isNull("temp")) {
                String temp = jsonObject.getString("temp");
                bean.setTemp(temp);
            }

            // aboutScaveng
            if (!jsonObject.isNull("aboutScaveng")) {
                String aboutScaveng = jsonObject.getString("aboutScaveng");
                bean.setAboutScaveng(aboutScaveng);
            }

            //打扫的状态
            if (!jsonObject.isNull("upScaveng")) {
                String upScaveng = jsonObject.getString("upScaveng");
                bean.setUpScaveng(upScaveng);
            }
            // model 红外模式
            if (!jsonObject.isNull("model")) {
                String model = jsonObject.getString("model");
                bean.setModel(model);
            }

            // "playMode": 播放方式
            if (!jsonObject.isNull("playMode")) {
                int playMode = jsonObject.getInt("playMode");
                bean.setPlayMode(playMode);
            }
            // "playType": 播放状态
            if (!jsonObject.isNull("playType")) {
                int playType = jsonObject.getInt("playType");
                bean.setPlayType(playType);
            }
            // "playRoot": 播放来源
            if (!jsonObject.isNull("playRoot")) {
                int playRoot = jsonObject.getInt("playRoot");
                bean.setPlayRoot(playRoot);
            }
            // "playTitle": 播放文件名称
            if (!jsonObject.isNull("playTitle")) {
                String playTitle = jsonObject.getString("playTitle");
                bean.setPlayTitle(playTitle);
            }
            // "playName": 播放文件名称
            if (!jsonObject.isNull("playName")) {
                String playName = jsonObject.getString("playName");
                bean.setPlayName(playName);
            }
            // "playState": 播放状态
            if (!jsonObject.isNull("playState")) {
                boolean playState = jsonObject.getBoolean("playState");
                bean.setPlayState(playState);
            }
            // "mac": mac地址
            if (!jsonObject.isNull("mac")) {
                String mac = jsonObject.getString("mac");
                // Shares the address field with the address key; when both are present mac wins
                // because it is read later.
                bean.setAddress(mac);
            }

            // "vol": 音量
            if (!jsonObject.isNull("vol")) {
                int vol = jsonObject.getInt("vol");
                bean.setPlayVolume(vol);
            }
            // "music":歌曲@@歌手
            if (!jsonObject.isNull("music")) {
                // Splits "title@@artist": "A@@B" gives title A and name B, "A@@" drops the
                // trailing empty part and gives A with the placeholder "未知", and "@@B" gives an
                // empty title with B. A value of just "@@" splits into no parts, so neither branch
                // runs and any playTitle or playName read above stays.
                String music = jsonObject.getString("music");
                if (TextUtils.isEmpty(music) || "".equals(music)) {
                    bean.setPlayTitle("");
                    bean.setPlayName("");
                } else {
                    if (music.contains("@@")) {
                        String[] split = music.split("@@");
                        if (split.length >= 2) {
                            bean.setPlayTitle(split[0]);
                            bean.setPlayName(split[1]);
                        } else if (split.length == 1) {
                            bean.setPlayTitle(split[0]);
                            bean.setPlayName("未知");
                        }
                    } else {
                        bean.setPlayTitle(music);
                        bean.setPlayName("未知");
                    }
                }
            }

            // "type":-1 表示关闭
            if (!jsonObject.isNull("type")) {
                int type = jsonObject.getInt("type");
                // Only -1 turns the state off; every other number, including 0, sets it on,
                // overriding a state key read above.
                if (type == -1) {
                    bean.setState(false);
                } else {
                    bean.setState(true);
                }
            }

            // "channel"
            if (!jsonObject.isNull("channel")) {
                int channel = jsonObject.getInt("channel");
                bean.setPlayChannel(channel);
            }
            // "time": 毫秒
            if (!jsonObject.isNull("time")) {
                long time = jsonObject.getLong("time");
                bean.setTime(time);
            }

            //门禁锁的开关值
            if (!jsonObject.isNull("lockValue")) {
                String lockValue = jsonObject.getString("lockValue");
                // lockValue is kept as switch state text, separate from the boolean state.
                bean.setSwitchState(lockValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*
     * 获得情景模式
     *
     * patternName String 模式名称
     * control String 情景模式中的设备列表
     * remark String 模式别名，说明介绍
     */
    public static SceneModeBean toGetSceneModeBean(JSONObject jsonObject) {
        // A missing or JSON null id is stored as -1, so a scene without an id stays
        // distinguishable from id 0. control is kept as raw text and is expanded separately by
        // toGetSceneModeDeviceBeanList.
        SceneModeBean bean = new SceneModeBean();
        if (jsonObject == null) {
            bean = null;
        } else {
            try {
                // id
                if (!jsonObject.isNull("id")) {
                    int id = jsonObject.getInt("id");
                    bean.setId(id);
                } else {
                    bean.setId(-1);
                }
                // 模式名称
                if (!jsonObject.isNull("patternName")) {
                    String patternName = jsonObject.getString("patternName");
                    bean.setPatternName(patternName);
                }
                // 情景模式中的设备列表
                if (!jsonObject.isNull("control")) {
                    String control = jsonObject.getString("control");
                    bean.setControl(control);
                }
                // 对应设备的ID
                if (!jsonObject.isNull("deviceId")) {
                    int deviceId = jsonObject.getInt("deviceId");
                    bean.setDeviceId(deviceId);
                }
                // 创建时间
                if (!jsonObject.isNull("created")) {
                    String patternName = jsonObject.getString("created");
                    bean.setCreated(patternName);
                }

                // 修改时间
                if (!jsonObject.isNull("modified")) {
                    String modified = jsonObject.getString("modified");
                    bean.setModified(modified);
                }
                // remark 备注
                if (!jsonObject.isNull("remark")) {
                    String remark = jsonObject.getString("remark");
                    bean.setRemark(remark);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                bean = null;
            }
        }

        return bean;
    }

    /*
     * 获得情景模式对应的Device集合
     */
    public static List<SceneModeDeviceBean> toGetSceneModeDeviceBeanList(String control) {
        // Empty or null control gives null, not an empty list. The text must be a JSON array of
        // objects: invalid text or a non-object element throws and discards the whole list, while
        // an element whose own fields fail to parse is only logged and left out. For example
        // "[{},5]" returns null, but an element with unparseable data drops that element alone.
        if (TextUtils.isEmpty(control)) return null;
        List<SceneModeDeviceBean> list = null;
        try {
            list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(control);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SceneModeDeviceBean modeDeviceBean = getSceneModeDeviceBean(jsonObject);
                if (modeDeviceBean == null) {
                    LogUtils.e("jsonUtils  is error to getSceneModeDeviceBean()");
                } else {
                    list.add(modeDeviceBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /*
     * 获得SceneModeDeviceBean
     */
    public static SceneModeDeviceBean getSceneModeDeviceBean(JSONObject jsonObject) {
        // Every top-level key is optional text. data may hold either a nested object or a string
        // of JSON, because getString turns a nested object into its JSON text before it is parsed
        // again; data that is not a JSON object makes the whole device null.
        if (jsonObject == null) return null;
        SceneModeDeviceBean bean = new SceneModeDeviceBean();
        try {
            // addrid 设备地址码
            if (!jsonObject.isNull("addrid")) {
                String addrid = jsonObject.getString("addrid");
                bean.setAddrid(addrid);
            }
            // alias
            if (!jsonObject.isNull("alias")) {
                String alias = jsonObject.getString("alias");
                bean.setAlias(alias);
            }
            // switchNumber 开关编号
            if (!jsonObject.isNull("switchNumber")) {
                String switchNumber = jsonObject.getString("switchNumber");
                bean.setSwitchNumber(switchNumber);
            }
            // brandNumber
            if (!jsonObject.isNull("brandNumber")) {
                String brandNumber = jsonObject.getString("brandNumber");
                bean.setBrandNumber(brandNumber);
            }
            // typeNumber 品类码
            if (!jsonObject.isNull("typeNumber")) {
                String typeNumber = jsonObject.getString("typeNumber");
                bean.setTypeNumber(typeNumber);
            }
            // state
            if (!jsonObject.isNull("state")) {
                String state = jsonObject.getString("state");
                bean.setState(state);
            }


            // data
            if (!jsonObject.isNull("data")) {
                String data = jsonObject.getString("data");
                JSONObject jsonObject2 = new JSONObject(data);
                if (jsonObject2 != null) {
                    // switch, temp, speed, model and scanModel mirror what
                    // toGetSceneModeDeviceBeanListJson writes under data; the switch value is
                    // stored as the switch key.
                    if (!jsonObject2.isNull("switch")) {
                        String switchKey = jsonObject2.getString("switch");
                        bean.setSwitchKey(switchKey);
                    }
                    if (!jsonObject2.isNull("temp")) {
                        String temp = jsonObject2.getString("temp");
                        bean.setTemp(temp);
                    }
                    if (!jsonObject2.isNull("speed")) {
                        String speed = jsonObject2.getString("speed");
                        bean.setSpeed(speed);
                    }
                    if (!jsonObject2.isNull("model")) {
                        String model = jsonObject2.getString("model");
                        bean.setModel(model);
                    }
                    if (!jsonObject2.isNull("model")) {
                        String model = jsonObject2.getString("model");
                        bean.setModel(model);
                    }
                    if (!jsonObject2.isNull("scanModel")) {
                        String scanModel = jsonObject2.getString("scanModel");
                        bean.setScanModel(scanModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*
     * 获得SceneModeDeviceBean的JsonPatternArray
     */
    public static String toGetSceneModeDeviceBeanListJson(List<SceneModeDeviceBean> list) {
        // list must be non-null, since its size is read first, and an empty list gives "[]". On a
        // JSONException the partly built array is abandoned and "[]" is returned, so one failing
        // entry empties the whole result.
        if (list.size() == 0) {
            return new JSONArray().toString();
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    SceneModeDeviceBean bean = list.get(i);
                    JSONObject jsonObject = new JSONObject();
                    // Null getter values are left out of each object, and getSceneModeDeviceBean
                    // then keeps those fields at their defaults when reading.
                    jsonObject.put("addrid", bean.getAddrid());
                    jsonObject.put("alias", bean.getAlias());
                    jsonObject.put("typeNumber", bean.getTypeNumber());
                    jsonObject.put("brandNumber", bean.getBrandNumber());
                    jsonObject.put("switchNumber", bean.getSwitchNumber());
                    jsonObject.put("state", bean.getState());


                    // switch goes into data for every entry, so a reader always finds a data
                    // object. getState is compared only after isHongwai returns true, because &&
                    // stops at the first false operand.
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("switch", bean.getSwitchKey());

                    // 红外空调额外保存温度、风速、模式、扫风
                    if (DevicesName.isHongwai(bean.getTypeNumber()) && bean.getState().equals("air")) {
                        // temp
                        jsonObject2.put("temp", bean.getTemp());
                        // speed
                        jsonObject2.put("speed", bean.getSpeed());
                        // model
                        jsonObject2.put("model", bean.getModel());
                        // scanModel
                        jsonObject2.put("scanModel", bean.getScanModel());
                    }
                    // data is nested as an object, which getSceneModeDeviceBean accepts because it
                    // re-parses whatever getString returns for that key.
                    jsonObject.put("data", jsonObject2);
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray().toString();
            }
        }

    }


    /*
     * 获得DeviceStateBean
     */
    public static DeviceStateBean toGetDeviceStateBean(String deviceState) {
        // Takes raw text rather than a JSONObject: empty text returns null before parsing, and
        // text that is not a JSON object or carries a non-numeric flag returns null. Every key
        // except modified is an integer.
        if (TextUtils.isEmpty(deviceState)) return null;
        DeviceStateBean bean = new DeviceStateBean();
        try {
            JSONObject jsonObject = new JSONObject(deviceState);
            // accountId
            if (!jsonObject.isNull("accountId")) {
                int accountId = jsonObject.getInt("accountId");
                bean.setAccountId(accountId);
            }
            // deviceOnline
            if (!jsonObject.isNull("deviceOnline")) {
                int deviceOnline = jsonObject.getInt("deviceOnline");
                bean.setDeviceOnline(deviceOnline);
            }
            // conversation 消息状态
            if (!jsonObject.isNull("conversation")) {
                int conversationState = jsonObject.getInt("conversation");
                bean.setConversation(conversationState);
            }
            // deviceInfo
            if (!jsonObject.isNull("deviceInfo")) {
                int deviceInfo = jsonObject.getInt("deviceInfo");
                bean.setDeviceInfo(deviceInfo);
            }
            // pattern 情景模式状态
            if (!jsonObject.isNull("pattern")) {
                int pattern = jsonObject.getInt("pattern");
                bean.setPattern(pattern);
            }
            // alarm
            if (!jsonObject.isNull("alarm")) {
                int alarm = jsonObject.getInt("alarm");
                bean.setAlarm(alarm);
            }

            //collectProgram
            if (!jsonObject.isNull("collectProgram")) {
                int collectProgram = jsonObject.getInt("collectProgram");
                bean.setCollectProgram(collectProgram);
            }
            // houseDeviceInfo
            if (!jsonObject.isNull("houseDeviceInfo")) {
                int houseDeviceInfo = jsonObject.getInt("houseDeviceInfo");
                bean.setHouseDeviceInfo(houseDeviceInfo);
            }
            // isScan
            if (!jsonObject.isNull("isScan")) {
                int isScan = jsonObject.getInt("isScan");
                bean.setIsScan(isScan);
            }
            // modified（同步时间）
            if (!jsonObject.isNull("modified")) {
                String modified = jsonObject.getString("modified");
                bean.setModified(modified);
            }
            // warning
            if (!jsonObject.isNull("warning")) {
                int warning = jsonObject.getInt("warning");
                bean.setWarning(warning);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*
     * 获得Conversation
     */
    public static Conversation toGetConversation(JSONObject jsonObject) {
        // conId is read as a long into the message id; a JSON null anywhere is skipped, while a
        // non-numeric conId, isMishear or isMistake makes the result null.
        if (jsonObject == null) return null;
        Conversation conversation;
        try {
            conversation = new Conversation();
            // 消息id
            if (!jsonObject.isNull("conId")) {
                long messageId = jsonObject.getLong("conId");
                conversation.setMessageId(messageId);
            }
            // 消息内容
            if (!jsonObject.isNull("messageInfo")) {
                String messageInfo = jsonObject.getString("messageInfo");
                conversation.setMessageInfo(messageInfo);
            }
            // 消息是否已听取
            if (!jsonObject.isNull("isMishear")) {
                int isMishear = jsonObject.getInt("isMishear");
                conversation.setIsMishear(isMishear);
            }
            // isMistake
            if (!jsonObject.isNull("isMistake")) {
                int isMishear = jsonObject.getInt("isMistake");
                conversation.setIsMistake(isMishear);
            }

            // 消息接受的日期
            if (!jsonObject.isNull("date")) {
                String date = jsonObject.getString("date");
                conversation.setMessageDate(date);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            conversation = null;
        }
        return conversation;
    }

    /*
     * 提取语音类型：
     *  'ctrl': '控制设备',
     'song': '点播歌曲',
     'chat': '聊天',
     'news': '新闻',
     'joke': '搞笑',
     'time': '时间',
     'weather': '天气',
     'shedule': '日程',
     'flight': '飞机',
     'train': '火车',
     'poetry': '古诗',
     'xmly': '喜马拉雅',
     'calc': '计算',
     */

    public static MessageInfo toGetMessageInfo(JSONObject jsObj, Context mContext) {
        // A missing or JSON null type yields null before any other field is read. question and
        // cover fall back to "", but que_voice falls back to the literal text "null", so the voice
        // field is never Java null. The type then selects how answer is read, and an unlisted type
        // returns null after logging.
        if (jsObj == null) return null;
        MessageInfo infoBean = null;
        try {
            infoBean = new MessageInfo();
            // type
            if (!jsObj.isNull("type")) {
                String type = jsObj.getString("type");
                infoBean.setMessageType(type);
                if (!jsObj.isNull("question")) {
                    String question = jsObj.getString("question");
                    infoBean.setMessageText(question);
                } else {
                    infoBean.setMessageText("");
                }

                if (!jsObj.isNull("que_voice")) {
                    String que_voice = jsObj.getString("que_voice");
                    infoBean.setMessageVoice(que_voice);
                } else {
                    //为null的
                    infoBean.setMessageVoice("null");
                }

                if (!jsObj.isNull("cover")) {
                    String cover = jsObj.getString("cover");
                    infoBean.setMessageImagePath(cover);
                } else {
                    infoBean.setMessageImagePath("");
                }


                String messageAnswer;
                String messageSingerName;
                String messageName;
                JSONObject jo;
                // Types are grouped by the shape of answer: plain text for the first group, an
                // object with name, value and toast for the second, a weather object, and an
                // object with answer and time for schedule notices. A plain-text answer under
                // "song" makes getJSONObject throw and returns null, while an object answer under
                // "chat" is stored as its JSON text.
                switch (type) {
                    case "chat"://聊天
                    case "time"://时间
                    case "shedule"://日程
                    case "poetry"://古诗
                    case "calc"://计算
                    case "train"://火车
                    case "flight"://飞机
                    case "ctrl"://设备控制(打开空调)
                    case "unknown"://未知
                        messageAnswer = jsObj.getString("answer");
                        infoBean.setMessageAnswer(messageAnswer);
                        infoBean.setMessageSongName(null);
                        infoBean.setMessageSingerName(null);
                        break;
                    case "song"://歌曲
                    case "xmly"://喜马拉雅
                    case "news"://新闻
                    case "joke"://笑话
                    case "song_notice"://歌曲提示
                    case "news_notice"://新闻提示
                    case "joke_notice"://笑话提示
                    case "xmly_notice"://喜马拉雅提示
                        // name fills the singer field and value the song field, and toast fills
                        // the answer; each missing key falls back to the text "null" rather than
                        // Java null.
                        jo = jsObj.getJSONObject("answer");
                        if (!jo.isNull("name")) {
                            messageName = jo.getString("name");
                            infoBean.setMessageSingerName(messageName);
                        } else {
                            infoBean.setMessageSingerName("null");
                        }


                        if (!jo.isNull("value")) {
                            messageSingerName = jo.getString("value");
                            infoBean.setMessageSongName(messageSingerName);
                        } else {
                            infoBean.setMessageSongName("null");
                        }


                        if (!jo.isNull("toast")) {
                            messageAnswer = jo.getString("toast");
                            infoBean.setMessageAnswer(messageAnswer);
                        } else {
                            infoBean.setMessageAnswer("null");
                        }
                        break;
                    case "weather"://天气
                        jo = jsObj.getJSONObject("answer");
                        // temp, tempRange, weather, city and toast are all required here. A
                        // non-empty temp gains a degree sign, so "25" becomes "25℃". The weather
                        // name's pinyin is looked up as a mipmap in the app's own package and the
                        // numeric id is stored as text in the image path, replacing any cover;
                        // getIdentifier returns 0 when nothing matches, giving "0". mContext is
                        // used only in this branch.
                        String temp = jo.getString("temp");
                        String tempRange = jo.getString("tempRange");
                        String name = jo.getString("weather");
                        String city = jo.getString("city");
                        messageAnswer = jo.getString("toast");
                        if (!TextUtils.isEmpty(temp)) temp = temp + "℃";
                        String pinYin = HanZiZhuanPinYinUtils.getPingYin(name);//获得拼音
                        String picId = String.valueOf(mContext.getResources().getIdentifier(pinYin, "mipmap", mContext.getPackageName()));//获得图片的id
                        infoBean.setMessageImagePath(picId);
                        infoBean.setMessageAnswer(messageAnswer);
                        // The song field gets city, weather and temp joined by single spaces, and
                        // the temperature range goes into the singer field.
                        infoBean.setMessageSongName(city + " " + name + " " + temp);
                        infoBean.setMessageSingerName(tempRange);
                        break;
                    case "schdule_notice":// 设定的时间
                        String time;
                        jo = jsObj.getJSONObject("answer");
                        // The answer object holds answer and time, joined as "时间:" + time + "," +
                        // answer; time "08:00" and answer "X" give "时间:08:00,X".
                        messageAnswer = jo.getString("answer");
                        time = jo.getString("time");
                        infoBean.setMessageAnswer("时间:" + time + "," + messageAnswer);
                        infoBean.setMessageSongName(null);
                        infoBean.setMessageSingerName(null);
                        break;
                    default://不支持的类型
                        LogUtils.e("JsonUtils to toGetMessageInfo() this type is no support");
                        infoBean = null;
                        break;
                }
            } else {
                infoBean = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoBean = null;
        }
        return infoBean;
    }


    /*
     * 获得 CollectBean
     * */
    public static CollectBean toGetCollectBean(JSONObject jsonObject) {
        // Every key is optional; only id and accountId are numeric, so they are the only values
        // that can fail and null the bean. The argument must be non-null.
        CollectBean bean = new CollectBean();
        try {
            //id
            if (!jsonObject.isNull("id")) {
                int id = jsonObject.getInt("id");
                bean.setId(id);
            }
            //accountId
            if (!jsonObject.isNull("accountId")) {
                int accountId = jsonObject.getInt("accountId");
                bean.setAccountId(accountId);
            }
            //contentType
            if (!jsonObject.isNull("contentType")) {
                String contentType = jsonObject.getString("contentType");
                bean.setContentType(contentType);
            }
            //programName
            if (!jsonObject.isNull("programName")) {
                String programName = jsonObject.getString("programName");
                bean.setProgramName(programName);
            }
            //artist
            if (!jsonObject.isNull("artist")) {
                String artist = jsonObject.getString("artist");
                bean.setArtist(artist);
            }
            //album
            if (!jsonObject.isNull("album")) {
                String album = jsonObject.getString("album");
                bean.setAlbum(album);
            }

            //programLanguage
            if (!jsonObject.isNull("programLanguage")) {
                String programLanguage = jsonObject.getString("programLanguage");
                bean.setProgramLanguage(programLanguage);
            }

            //source
            if (!jsonObject.isNull("source")) {
                String source = jsonObject.getString("source");
                bean.setSource(source);
            }

            //musicType
            if (!jsonObject.isNull("musicType")) {
                String musicType = jsonObject.getString("musicType");
                bean.setMusicType(musicType);
            }
            //episode
            if (!jsonObject.isNull("episode")) {
                String episode = jsonObject.getString("episode");
                bean.setEpisode(episode);
            }
            //resourceId
            if (!jsonObject.isNull("resourceId")) {
                String resourceId = jsonObject.getString("resourceId");
                bean.setResourceId(resourceId);
            }
            //albumId
            if (!jsonObject.isNull("albumId")) {
                String albumId = jsonObject.getString("albumId");
                bean.setAlbumId(albumId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    //获得AlarmClockBean
    public static AlarmClockBean toGetAlarmClockBean(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        AlarmClockBean bean = new AlarmClockBean();
        try {
            //重复的信息
            if (!jsonObject.isNull("repeat")) {
                // repeat is translated first: "EVERYDAY" gives type 0 and value "everyday",
                // "WORKDAY" gives type 1 and "W1,W2,W3,W4,W5", other text such as "W6,W7" gives
                // type 0 with that text, and empty or "null" gives type 3 with "". An absent
                // repeat key leaves both at the bean's defaults.
                String repeat = jsonObject.getString("repeat");
                String alarmType;
                if (!TextUtils.isEmpty(repeat) && !"null".equals(repeat)) {
                    if (repeat.equals("EVERYDAY")) {//每天
                        bean.setRepeatType(0);
                        bean.setRepeatValue("everyday");
                    } else if (repeat.equals("WORKDAY")) {//工作日
                        bean.setRepeatType(1);
                        //周一，二，三，四，五
                        bean.setRepeatValue("W1,W2,W3,W4,W5");
                    } else {
                        bean.setRepeatType(0);
                        alarmType = repeat;
                        bean.setRepeatValue(alarmType);
                    }
                } else {//此时为服务器传过来的数据为null
                    bean.setRepeatType(3);
                    bean.setRepeatValue("");
                }
            }

            if (!jsonObject.isNull("requestCode")) {
                long requestCode = jsonObject.getLong("requestCode");
                bean.setRequestCode(requestCode);
            } else {
                // A missing requestCode is filled with the current time in milliseconds, so every
                // parsed alarm carries a code; toGetAlarmClockJsonObject writes it back, keeping
                // it the same across a save and reload.
                long requestCode = System.currentTimeMillis();
                bean.setRequestCode(requestCode);

            }

            // Explicit repeatType and repeatValue override what repeat produced above; these are
            // the keys toGetAlarmClockJsonObject writes, so reloading a saved alarm uses them
            // directly. For example repeat "WORKDAY" with repeatType 2 ends as type 2 with the
            // workday value.
            if (!jsonObject.isNull("repeatType")) {
                int repeatType = jsonObject.getInt("repeatType");
                bean.setRepeatType(repeatType);
            }

            if (!jsonObject.isNull("repeatValue")) {
                String repeatValue = jsonObject.getString("repeatValue");
                bean.setRepeatValue(repeatValue);
            }

            if (!jsonObject.isNull("isDoubleWeek")) {
                boolean isDoubleWeek = jsonObject.getBoolean("isDoubleWeek");
                bean.setDoubleWeek(isDoubleWeek);
            }


            // 时间
            if (!jsonObject.isNull("time")) {
                String time = jsonObject.getString("time");
                bean.setTime(time);
            }

            if (!jsonObject.isNull("content")) {
                String content = jsonObject.getString("content");
                bean.setContent(content);
            }

            if (!jsonObject.isNull("remindType")) {
                int remindType = jsonObject.getInt("remindType");
                bean.setRemindType(remindType);
            } else {//此时，有的为空
                // An absent remindType is set to 0 explicitly instead of leaving the bean's own
                // default.
                bean.setRemindType(0);
            }

            if (!jsonObject.isNull("switchState")) {
                boolean bool = jsonObject.getBoolean("switchState");
                bean.setSwitchState(bool);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*
     * 获得闹钟数据
     */
    public static String toGetAlarmClockData(String info, int id, int deviceId) {
        // Wraps id, deviceId and info; info is put as a string, so JSON text passed in is escaped
        // inside the result rather than nested. Unlike most builders here it returns "" rather
        // than null when a put fails.
        JSONObject jsonObject = new JSONObject();
        String string = "";
        try {
            jsonObject.put("id", id);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("info", info);
            string = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /*
     * 获得闹钟的json
     */
    public static String toGetAlarmClockJsonArray(List<AlarmClockBean> beanList) {
        // Null or empty input gives "[]"; an entry whose object cannot be built is logged and left
        // out, so the array may be shorter than beanList.
        if (beanList == null || beanList.size() == 0) {
            return "[]";
        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < beanList.size(); i++) {
                JSONObject jsonObject = toGetAlarmClockJsonObject(beanList.get(i));
                if (jsonObject == null) {
                    LogUtils.e("toGetAlarmClockJsonArray  fori  is toGetAlarmClockJsonObject is error");
                } else {
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        }
    }

    /*
     * 获得AlarmClockBean的JSONObject
     */
    public static JSONObject toGetAlarmClockJsonObject(AlarmClockBean bean) {
        // Writes the fields toGetAlarmClockBean reads back, but not repeat or isDoubleWeek, so a
        // reloaded alarm keeps isDoubleWeek at the bean default. repeatValue is turned into ""
        // when empty so the key is always present, while a null time or content is left out. bean
        // must be non-null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("repeatType", bean.getRepeatType());
            String repeatValue = bean.getRepeatValue();
            if (TextUtils.isEmpty(repeatValue)) repeatValue = "";
            jsonObject.put("repeatValue", repeatValue);
            jsonObject.put("time", bean.getTime());
            jsonObject.put("content", bean.getContent());
            jsonObject.put("remindType", bean.getRemindType());
            jsonObject.put("switchState", bean.isSwitchState());
            jsonObject.put("requestCode", bean.getRequestCode());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }


    /*
     * 获得EpgBean
     */
    public static EpgBean toGetEpgBean(JSONObject jsonObject) {
        // channel maps to the channel name and epgNumber to the channel number, the same keys
        // toGetChannelListString writes for each list entry. The argument must be non-null.
        EpgBean epgBean = null;
        try {
            epgBean = new EpgBean();
            if (!jsonObject.isNull("channel")) {
                String channel = jsonObject.getString("channel");
                epgBean.setChannelName(channel);
            }
            if (!jsonObject.isNull("epgNumber")) {
                String epgNumber = jsonObject.getString("epgNumber");
                epgBean.setChannelNumber(epgNumber);
            }
        } catch (JSONException e) {
            epgBean = null;
            e.printStackTrace();
        }
        return epgBean;
    }

    /*
     * 获得 频道表内容
     */
    public static String toGetChannelListString(String accountUuid, String addrid, String switchNumber, EpgBean epgBeanName, EpgBean epgBeanNumber) {
        // Builds an object with accountUuid, addrid and switchNumber plus a list array of exactly
        // two entries, each with channel and epgNumber taken from the two EpgBean arguments; both
        // beans must be non-null. Returns null when a put fails.
        JSONObject jsonObject = null;
        String object = null;
        try {
            jsonObject = new JSONObject();
            // accountUuid
            jsonObject.put("accountUuid", accountUuid);
            // addrid
            jsonObject.put("addrid", addrid);
            // switchNumber
            jsonObject.put("switchNumber", switchNumber);
            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("channel", epgBeanNumber.getChannelName());
            jsonObject1.put("epgNumber", epgBeanName.getChannelNumber());
            jsonArray.put(jsonObject1);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("channel", epgBeanName.getChannelName());
            jsonObject2.put("epgNumber", epgBeanNumber.getChannelNumber());
            jsonArray.put(jsonObject2);

            //置入数组对象
            jsonObject.put("list", jsonArray);
            object = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 获得传感器报警信息
     *
     * @param jsonObject
     * @return bean
     */
    public static SensorWarningInfo toGetSensorWarningInfo(JSONObject jsonObject) {
        // Key names differ from the bean's: sensor goes to the name, created to the time and
        // isRead to the read type. isRead is the only numeric key, so it alone can make the result
        // null.
        if (jsonObject == null) {
            return null;
        }
        SensorWarningInfo bean = null;
        try {
            bean = new SensorWarningInfo();
            if (!jsonObject.isNull("deviceUuid")) {
                String id = jsonObject.getString("deviceUuid");
                bean.setDeviceUuid(id);
            }
            if (!jsonObject.isNull("sensor")) {
                String name = jsonObject.getString("sensor");
                bean.setName(name);
            }
            if (!jsonObject.isNull("type")) {
                String type = jsonObject.getString("type");
                bean.setType(type);
            }
            if (!jsonObject.isNull("created")) {
                String time = jsonObject.getString("created");
                bean.setTime(time);
            }

            // 已读状态
            if (!jsonObject.isNull("isRead")) {
                int readType = jsonObject.getInt("isRead");
                bean.setReadType(readType);
            }


            // 房间
            if (!jsonObject.isNull("room")) {
                String room = jsonObject.getString("room");
                bean.setRoom(room);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

}
