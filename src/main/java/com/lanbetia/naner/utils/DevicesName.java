/*
 * Static lookup helpers turn four-character device type numbers, room, appliance and scene names,
 * air-conditioner codes, and playback and alarm indexes into display labels, icon resource ids,
 * table names and integer codes. getDeviceType and getSwitchType classify a type number.
 * setDeviceImage, setDeviceTextDetail, setDeviceTextState, getIsSupportSceneMode and isSwitchShow
 * branch on those classes and call the icon and air-conditioner lookups to fill the ImageView or
 * TextView they are given. No state is kept, so calls can come in any order. Many methods switch
 * on a String without a null check, and unmatched input falls back to a default such as 0, "" or a
 * generic icon.
 */
package com.lanbetia.naner.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.SceneModeDeviceBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class has no fields and every method is static; only the methods that take an ImageView or
 * TextView have side effects, and those write into the view passed in.
 */
public class DevicesName {

    /**
     * 设备名称接口
     */

    public static String getName(String num) {
        // Matching is exact and case-sensitive, so "000a" or an unlisted number such as "0012"
        // gives "". A null argument throws NullPointerException, because a switch on a String
        // calls hashCode first.
        String name = "";
        switch (num) {
            case "0001":
                name = "单键节能开关";
                break;
            case "0002":
                name = "双键节能开关";
                break;
            case "0003":
                name = "三键节能开关";
                break;
            case "0004":
                name = "单键双控开关";
                break;
            case "0005":
                name = "双键双控开关";
                break;
            case "0006":
                name = "三键双控开关";
                break;
            case "0007":
                name = "四建双控开关";
                break;
            case "0008":
                name = "四键情景开关";
                break;
            case "0009":
                name = "门磁";
                break;
            case "000A":
                name = "红外传感器";
                break;
            case "000B":
                name = "背景音乐";
                break;
            case "000C":
                name = "四键窗帘控制器";
                break;
            case "000D":
                name = "烟感";
                break;
            case "000E":
                name = "声光报警器";
                break;
            case "000F":
                name = "双键窗帘控制器";
                break;
            case "0010":
                name = "N700";
                break;
            case "0011":
                name = "红外设备";
                break;
            case "0013":
                name = "门锁";
                break;
            case "0020":
                name = "红外设备";
                break;
            case "0021":
                name = "插座";
                break;
            case "0022":
                name = "红外设备";
                break;
            case "0023":
                name = "水浸传感器";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Older icon set for the same type numbers that getName covers; unlisted or lower-case numbers
     * leave the result at 0.
     */
    public static int getImageId(String num) {
        int id = 0;
        switch (num) {
            case "0001":
                id = R.mipmap.ic_0001;
                break;
            case "0002":
                id = R.mipmap.ic_0002;
                break;
            case "0003":
                id = R.mipmap.ic_0003;
                break;
            case "0004":
                id = R.mipmap.ic_0004;
                break;
            case "0005":
                id = R.mipmap.ic_0005;
                break;
            case "0006":
                id = R.mipmap.ic_0006;
                break;
            case "0007":
                id = R.mipmap.ic_0007;
                break;
            case "0008":
                id = R.mipmap.ic_0008;
                break;
            case "0009":
                id = R.mipmap.ic_0009;
                break;
            case "000A":
                id = R.mipmap.ic_000a;
                break;
            case "000B":
                id = R.mipmap.ic_000b;
                break;
            case "000C":
                id = R.mipmap.ic_000c;
                break;
            case "000D":
                id = R.mipmap.ic_000d;
                break;
            case "000E":
                id = R.mipmap.ic_000e;
                break;
            case "000F":
                id = R.mipmap.ic_000f;
                break;
            case "0010":
                id = R.mipmap.ic_0010;
                break;
            case "0013":
                id = R.mipmap.icon_support_mensuo;
                break;
            case "0011":
            case "0020":
            case "0022":
                // These three numbers share one icon, and they are the same group that isHongwai
                // accepts and that getDeviceType puts in class 4.
                id = R.mipmap.ic_0011;
                break;
            case "0021":
                id = R.mipmap.icon_device_switch_socket;
                break;
            case "0023":
                id = R.mipmap.icon_support_sw_green;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Newer icon set that setDeviceImage uses as its starting icon; an unmatched number gives 0,
     * and setDeviceImage passes that 0 on when no class-specific override applies.
     */
    public static int getImageIdNew(String num) {
        int id = 0;
        switch (num) {
            case "0001":
                id = R.mipmap.icon_device_switch_single;
                break;
            case "0002":
                id = R.mipmap.icon_device_switch_double;
                break;
            case "0003":
                id = R.mipmap.icon_device_switch_three;
                break;
            case "0004":
                id = R.mipmap.icon_support_double_control_switch;
                break;
            case "0005":
                id = R.mipmap.icon_support_double_control_double_switch;
                break;
            case "0006":
                id = R.mipmap.icon_support_double_control_three_switch;
                break;
            case "0007":
                id = R.mipmap.icon_support_double_control_four_switch;
                break;
            case "0008":
                id = R.mipmap.icon_support_scene_mode;
                break;
            case "0009":
                id = R.mipmap.icon_device_gate_magnetic;
                break;
            case "000A":
                id = R.mipmap.ic_000a;
                break;
            case "000B":
                id = R.mipmap.icon_device_bgms;
                break;
            case "000C":
                // "000C" and "000F" both get the double-curtain icon, just as "000B" and "0010"
                // share one icon further down.
                id = R.mipmap.icon_support_device_double_curtain_contoller;
                break;
            case "000D":
                id = R.mipmap.icon_support_yangan;
                break;
            case "000E":
                id = R.mipmap.icon_support_lamp_jinbao;
                break;
            case "000F":
                id = R.mipmap.icon_support_device_double_curtain_contoller;
                break;
            case "0010":
                id = R.mipmap.icon_device_bgms;
                break;
            case "0013":
                id = R.mipmap.icon_support_mensuo;
                break;
            case "0011":
            case "0020":
            case "0022":
                id = R.mipmap.icon_device_infrared_forwarding;
                break;
            case "0021":
                id = R.mipmap.icon_device_switch_socket;
                break;
            case "0023":
                id = R.mipmap.icon_support_sw_green;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Gives the same result as getImageIdNew for every number except "0009", "000B" and "0010",
     * which take their support-prefixed icon variants; unmatched numbers give 0.
     */
    public static int getSupportScanImageResId(String num) {
        int id = 0;
        switch (num) {
            case "0001":
                id = R.mipmap.icon_device_switch_single;
                break;
            case "0002":
                id = R.mipmap.icon_device_switch_double;
                break;
            case "0003":
                id = R.mipmap.icon_device_switch_three;
                break;
            case "0004":
                id = R.mipmap.icon_support_double_control_switch;
                break;
            case "0005":
                id = R.mipmap.icon_support_double_control_double_switch;
                break;
            case "0006":
                id = R.mipmap.icon_support_double_control_three_switch;
                break;
            case "0007":
                id = R.mipmap.icon_support_double_control_four_switch;
                break;
            case "0008":
                id = R.mipmap.icon_support_scene_mode;
                break;
            case "0009":
                id = R.mipmap.icon_support_device_gate_magnetic;
                break;
            case "000A":
                id = R.mipmap.ic_000a;
                break;
            case "000B":
                id = R.mipmap.icon_support_device_bgms;
                break;
            case "000C":
                id = R.mipmap.icon_support_device_double_curtain_contoller;
                break;
            case "000D":
                id = R.mipmap.icon_support_yangan;
                break;
            case "000E":
                id = R.mipmap.icon_support_lamp_jinbao;
                break;
            case "000F":
                id = R.mipmap.icon_support_device_double_curtain_contoller;
                break;
            case "0010":
                id = R.mipmap.icon_support_device_bgms;
                break;
            case "0013":
                id = R.mipmap.icon_support_mensuo;
                break;
            case "0011":
            case "0020":
            case "0022":
                id = R.mipmap.icon_device_infrared_forwarding;
                break;
            case "0021":
                id = R.mipmap.icon_device_switch_socket;
                break;
            case "0023":
                id = R.mipmap.icon_support_sw_green;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Unlike the type-number lookups, this always returns a usable icon, because any unknown room
     * name falls to the generic room icon. The two "add" labels share the add icon.
     */
    public static int getRoomImageResId(String name) {
        int imageId;
        switch (name) {
            case "客厅":
                imageId = R.mipmap.ic_living_room;
                break;
            case "主卧":
                imageId = R.mipmap.ic_bedroom1;
                break;
            case "次卧":
                imageId = R.mipmap.ic_bedroom2;
                break;
            case "厨房":
                imageId = R.mipmap.ic_kitchen;
                break;
            case "卫生间":
                imageId = R.mipmap.ic_toilet;
                break;
            case "书房":
                imageId = R.mipmap.ic_study;
                break;
            case "餐厅":
                imageId = R.mipmap.ic_food;
                break;
            case "会客室":
                imageId = R.mipmap.ic_parlor;
                break;
            case "办公室":
                imageId = R.mipmap.ic_office;
                break;
            case "儿童房":
                imageId = R.mipmap.ic_children;
                break;
            case "添加房间":
            case "添加设备":
                imageId = R.mipmap.ic_room_add;
                break;
            default:
                imageId = R.mipmap.ic_room;
                break;
        }
        return imageId;
    }

    /**
     * Uses the same room-name keys as getRoomImageResId but with newer icons; "会客室" and the
     * default keep the icons the older method uses.
     */
    public static int getRoomImageResIdNew(String name) {
        int imageId;
        switch (name) {
            case "客厅":
                imageId = R.mipmap.icon_room_living;
                break;
            case "主卧":
                imageId = R.mipmap.icon_room_master_bed;
                break;
            case "次卧":
                imageId = R.mipmap.icon_room_reclining;
                break;
            case "厨房":
                imageId = R.mipmap.icon_room_kitchen;
                break;
            case "卫生间":
                imageId = R.mipmap.icon_room_toilet;
                break;
            case "书房":
                imageId = R.mipmap.icon_room_study;
                break;
            case "餐厅":
                imageId = R.mipmap.icon_room_restaurant;
                break;
            case "会客室":
                imageId = R.mipmap.ic_parlor;
                break;
            case "办公室":
                imageId = R.mipmap.icon_room_office;
                break;
            case "儿童房":
                imageId = R.mipmap.icon_room_children;
                break;
            case "添加房间":
            case "添加设备":
                imageId = R.mipmap.icon_device_add_new;
                break;
            default:
                imageId = R.mipmap.ic_room;
                break;
        }
        return imageId;
    }

    public static int getDeviceTypeResId(String name) {
        int imageId;
        // The chain calls equals on name, so a null name throws NullPointerException; any unlisted
        // appliance name gets the same fallback icon as "DVD".
        if (name.equals("电视机顶盒") || name.equals("机顶盒")) {
            imageId = R.mipmap.ic_dsjdh;
        } else if (name.equals("电视机")) {
            imageId = R.mipmap.ic_dsj;
        } else if (name.equals("空调")) {
            imageId = R.mipmap.ic_kt;
        } else if (name.equals("DVD")) {
            imageId = R.mipmap.ic_dvdbfj;
        } else if (name.equals("投影仪")) {
            imageId = R.mipmap.ic_tyy;
        } else if (name.equals("电视盒子")) {
            imageId = R.mipmap.ic_hlwjdh;
        } else if (name.equals("风扇")) {
            imageId = R.mipmap.ic_fs;
        } else if (name.equals("智能灯泡")) {
            imageId = R.mipmap.ic_zndp;
        } else if (name.equals("音响")) {
            imageId = R.mipmap.ic_yx;
        } else if (name.equals("扫地机")) {
            imageId = R.mipmap.ic_sdj;
        } else if (name.equals("空气净化器")) {
            imageId = R.mipmap.ic_kqjhq;
        } else {
            imageId = R.mipmap.ic_dvdbfj;
        }
        return imageId;
    }

    public static int getDeviceTypeResIdNew(String name) {
        int imageId;
        // Adds water-heater and camera entries and newer icons for the first three names.
        // setDeviceImage passes the device alias here for infrared devices, so an alias that is
        // not one of these exact strings gets the DVD fallback icon.
        if (name.equals("电视机顶盒") || name.equals("机顶盒")) {
            imageId = R.mipmap.icon_support_device_dsjdh;
        } else if (name.equals("电视机")) {
            imageId = R.mipmap.icon_support_device_tv;
        } else if (name.equals("空调")) {
            imageId = R.mipmap.icon_support_device_air;
        } else if (name.equals("DVD")) {
            imageId = R.mipmap.ic_dvdbfj;
        } else if (name.equals("投影仪")) {
            imageId = R.mipmap.ic_tyy;
        } else if (name.equals("电视盒子") || name.equals("电视盒子")) {
            imageId = R.mipmap.ic_hlwjdh;
        } else if (name.equals("风扇")) {
            imageId = R.mipmap.ic_fs;
        } else if (name.equals("智能灯泡")) {
            imageId = R.mipmap.ic_zndp;
        } else if (name.equals("音响")) {
            imageId = R.mipmap.ic_yx;
        } else if (name.equals("扫地机")) {
            imageId = R.mipmap.ic_sdj;
        } else if (name.equals("空气净化器")) {
            imageId = R.mipmap.ic_kqjhq;
        } else if (name.equals("热水器")){
            imageId = R.mipmap.heater;
        } else if (name.equals("单反相机")){
            imageId = R.mipmap.camera;
        }else {
            imageId = R.mipmap.ic_dvdbfj;
        }
        return imageId;
    }

    /**
     * Returns true only for the two set-top-box names, "电视机" and "空调"; every other listed name and
     * the default give false.
     */
    public static boolean isSupportDevice(String name) {
        boolean isSupport;
        switch (name) {
            case "电视机顶盒":
            case "机顶盒":
                isSupport = true;
                break;
            case "电视机":
                isSupport = true;
                break;
            case "空调":
                isSupport = true;
                break;
            case "DVD":
                isSupport = false;
                break;
            case "投影仪":
                isSupport = false;
                break;
            case "电视盒子":
                isSupport = false;
                break;
            case "风扇":
                isSupport = false;
                break;
            case "智能灯泡":
                isSupport = false;
                break;
            case "音响":
                isSupport = false;
                break;
            case "扫地机":
                isSupport = false;
                break;
            case "空气净化器":
                isSupport = false;
                break;
            default:
                isSupport = false;
                break;
        }
        return isSupport;
    }

    /**
     * Numbers the appliance names from 1 to 11 in the same order as the getDeviceTypeResId chain.
     * Unknown names also get 1, so a result of 1 cannot tell a set-top box from an unmatched name.
     */
    public static int getT(String name) {
        int isSupport;
        switch (name) {
            case "电视机顶盒":
            case "机顶盒":
                isSupport = 1;
                break;
            case "电视机":
                isSupport = 2;
                break;
            case "空调":
                isSupport = 3;
                break;
            case "DVD":
                isSupport = 4;
                break;
            case "投影仪":
                isSupport = 5;
                break;
            case "电视盒子":
                isSupport = 6;
                break;
            case "风扇":
                isSupport = 7;
                break;
            case "智能灯泡":
                isSupport = 8;
                break;
            case "音响":
                isSupport = 9;
                break;
            case "扫地机":
                isSupport = 10;
                break;
            case "空气净化器":
                isSupport = 11;
                break;
            default:
                isSupport = 1;
                break;
        }
        return isSupport;
    }

    /**
     * There is no default case, so any unlisted name returns null, including "智能灯泡", "音响" and
     * "扫地机", which getT does number; callers must handle null. "网络电视" is accepted only by this
     * method.
     */
    public static String getDBTableName(String name) {
        String tableName = null;
        switch (name) {
            case "电视机顶盒":
            case "机顶盒":
                tableName = "TVBOX_TABLE";
                break;
            case "电视机":
                tableName = "TV_TABLE";
                break;
            case "空调":
                tableName = "ARC_TABLE";
                break;
            case "DVD":
                tableName = "DVD_TABLE";
                break;
            case "投影仪":
                tableName = "PJT_TABLE";
                break;
            case "电视盒子":
            case "网络电视":
                tableName = "IPTV_TABLE";
                break;
            case "风扇":
                tableName = "FAN_TABLE";
                break;
            case "空气净化器":
                tableName = "AIR_TABLE";
                break;
            case "热水器":
                tableName = "WATER_TABLE";
                break;
            case "单反相机":
                tableName = "SLR_TABLE";
                break;
        }
        return tableName;
    }

    public static String getAcSpeed(String speed) {
        // Empty or null input returns the auto label before the switch, so only non-empty strings
        // reach it; unknown codes such as "s4" also keep the auto label.
        String speedString = "自动";
        if (TextUtils.isEmpty(speed)) {
            return speedString;
        }
        switch (speed) {
            case "s0":
                speedString = "自动";
                break;
            case "s1":
                speedString = "一档";
                break;
            case "s2":
                speedString = "二档";
                break;
            case "s3":
                speedString = "三档";
                break;
        }
        return speedString;
    }

    public static int getAcSpeedImageResId(String speed) {
        // Uses the same s0 to s3 keys as getAcSpeed but yields a panel drawable; empty, null and
        // unknown codes all give the auto drawable.
        int speedResId = R.drawable.ir_panel_btn_windcapacity_auto;
        if (TextUtils.isEmpty(speed)) {
            return speedResId;
        }
        switch (speed) {
            case "s0":
                speedResId = R.drawable.ir_panel_btn_windcapacity_auto;
                break;
            case "s1":
                speedResId = R.drawable.ir_panel_btn_windcapacity_low;
                break;
            case "s2":
                speedResId = R.drawable.ir_panel_btn_windcapacity_middle;
                break;
            case "s3":
                speedResId = R.drawable.ir_panel_btn_windcapacity_high;
                break;
        }
        return speedResId;
    }

    public static String getAcSpeedToInt(int type) {
        // Inverse of getAcSpeedInt: 2 gives "s2", and getAcSpeedInt("s2") gives 2 back. Indexes
        // outside 0 to 3, such as -1 or 4, give "s0".
        String speedString = "s0";
        switch (type) {
            case 0:
                speedString = "s0";
                break;
            case 1:
                speedString = "s1";
                break;
            case 2:
                speedString = "s2";
                break;
            case 3:
                speedString = "s3";
                break;
        }
        return speedString;
    }

    public static int getAcSpeedInt(String type) {
        // There is no empty check here, unlike getAcSpeed, so null throws NullPointerException; ""
        // and unknown codes give 0, the auto index.
        int modeInt = 0;
        switch (type) {
            case "s0":
                modeInt = 0;
                break;
            case "s1":
                modeInt = 1;
                break;
            case "s2":
                modeInt = 2;
                break;
            case "s3":
                modeInt = 3;
                break;
        }
        return modeInt;
    }

    public static String getAcMode(String type) {
        // Empty or null input and any code other than "heat" or "refri" give the auto label;
        // setDeviceTextState uses this text when building the air-conditioner line.
        String modeString = "自动";
        if (TextUtils.isEmpty(type)) {
            return modeString;
        }
        switch (type) {
            case "auto":
                modeString = "自动";
                break;
            case "heat":
                modeString = "制热";
                break;
            case "refri":
                modeString = "制冷";
                break;
        }

        return modeString;
    }

    public static int getAcModeImageResId(String type) {
        // "auto", empty, null and unknown codes all give the same drawable that
        // getAcSpeedImageResId uses for auto speed.
        int modeResId = R.drawable.ir_panel_btn_windcapacity_auto;
        if (TextUtils.isEmpty(type)) {
            return modeResId;
        }
        switch (type) {
            case "auto":
                modeResId = R.drawable.ir_panel_btn_windcapacity_auto;
                break;
            case "heat":
                modeResId = R.drawable.ir_panel_btn_mode_hot;
                break;
            case "refri":
                modeResId = R.drawable.ir_panel_btn_mode_cold;
                break;
        }
        return modeResId;
    }

    public static String getAcModeToInt(int type) {
        // Inverse of getAcModeInt over 0 to 2: 1 gives "heat", and getAcModeInt("heat") gives 1
        // back. Any other index gives "auto".
        String modeString = "auto";
        switch (type) {
            case 0:
                modeString = "auto";
                break;
            case 1:
                modeString = "heat";
                break;
            case 2:
                modeString = "refri";
                break;
        }
        return modeString;
    }

    public static int getAcModeInt(String type) {
        // There is no empty check, so null throws NullPointerException; unknown codes map to 0,
        // the same value as "auto".
        int modeInt = 0;
        switch (type) {
            case "auto":
                modeInt = 0;
                break;
            case "heat":
                modeInt = 1;
                break;
            case "refri":
                modeInt = 2;
                break;
        }
        return modeInt;
    }

    public static String getAcScanModel(String type) {
        // "upDownClose", unknown codes, empty and null all give "", which setDeviceTextState
        // treats as nothing to append.
        String mode = "";
        if (TextUtils.isEmpty(type)) {
            return mode;
        }
        switch (type) {
            case "aboutScaveng":
                mode = "左右扫风";
                break;
            case "upScaveng":
                mode = "上下扫风";
                break;
            case "upDownClose":
                mode = "";
                break;
        }
        return mode;
    }

    public static boolean isNumeric(String str) {
        // matches() requires the whole input to fit the pattern, so only strings made up entirely
        // of ASCII 0 to 9 pass: "123" is true, while "12a" and "-1" are false. The pattern is
        // compiled again on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static int getSceneModeSmallImageResId(String name) {
        // Unmatched scene names share the go-home icon with the go-home name itself.
        int imageResId = R.mipmap.ic_scene_mode_go_home;
        switch (name) {
            case "回家模式":
                imageResId = R.mipmap.ic_scene_mode_go_home;
                break;
            case "会议模式":
                imageResId = R.mipmap.ic_scene_mode_meeting;
                break;
            case "离家模式":
                imageResId = R.mipmap.ic_scene_mode_out_home;
                break;
            case "睡眠模式":
                imageResId = R.mipmap.ic_scene_mode_sleep;
                break;
            case "娱乐模式":
                imageResId = R.mipmap.ic_scene_mode_entertainment;
                break;
        }
        return imageResId;
    }

    public static int getSceneModeSmallImageResIdNew(String name) {
        // Newer icons for the same five scene names, again with the go-home icon as the default.
        int imageResId = R.mipmap.icon_scene_go_home;
        switch (name) {
            case "回家模式":
                imageResId = R.mipmap.icon_scene_go_home;
                break;
            case "会议模式":
                imageResId = R.mipmap.icon_scene_conference;
                break;
            case "离家模式":
                imageResId = R.mipmap.icon_scene_leave_home;
                break;
            case "睡眠模式":
                imageResId = R.mipmap.icon_scene_sleep_pattern;
                break;
            case "娱乐模式":
                imageResId = R.mipmap.icon_scene_entertainment;
                break;
        }
        return imageResId;
    }

    public static int getSceneModeBigImageResId(String name) {
        // Unlike the small-icon methods, the default here is a separate image rather than the
        // go-home one.
        int imageResId = R.mipmap.mdiea_big_image;
        switch (name) {
            case "回家模式":
                imageResId = R.mipmap.icon_pattern_go_home_big_image;
                break;
            case "会议模式":
                imageResId = R.mipmap.icon_pattern_meeting_big_image;
                break;
            case "离家模式":
                imageResId = R.mipmap.icon_pattern_out_home_big_image;
                break;
            case "睡眠模式":
                imageResId = R.mipmap.icon_pattern_sleep_big_image;
                break;
            case "娱乐模式":
                imageResId = R.mipmap.icon_pattern_entertainment_big_image;
                break;
        }
        return imageResId;
    }

    public static int getPlayModeResId(int mode) {
        // Any index other than 1 or 2 gives the index-0 list drawable.
        int imageResId = R.drawable.btn_play_mode_list;
        switch (mode) {
            case 0:
                imageResId = R.drawable.btn_play_mode_list;
                break;
            case 1:
                imageResId = R.drawable.btn_play_mode_only;
                break;
            case 2:
                imageResId = R.drawable.btn_play_mode_random;
                break;
        }
        return imageResId;
    }

    public static String getPlayModeName(int mode) {
        // Uses the same 0 to 2 indexes as getPlayModeResId, so a label and its drawable stay
        // paired; other indexes give the index-0 label.
        String imageResId = "顺序播放";
        switch (mode) {
            case 0:
                imageResId = "顺序播放";
                break;
            case 1:
                imageResId = "单曲循环";
                break;
            case 2:
                imageResId = "随机播放";
                break;
        }
        return imageResId;
    }

    public static int getPlayRootResId(int root) {
        // Source indexes start at 1 here, not 0; 0 and any index above 3 fall back to the index-1
        // icon.
        int imageResId = R.mipmap.icon_play_root_native_n;
        switch (root) {
            case 1:
                imageResId = R.mipmap.icon_play_root_native_n;
                break;
            case 2:
                imageResId = R.mipmap.icon_play_root_sd_n;
                break;
            case 3:
                imageResId = R.mipmap.icon_play_root_u_n;
                break;
        }
        return imageResId;
    }

    public static String getPlayRootName(int root) {
        // Uses the same 1 to 3 indexes as getPlayRootResId, with the same fallback to the index-1
        // label.
        String imageResId = "本地";
        switch (root) {
            case 1:
                imageResId = "本地";
                break;
            case 2:
                imageResId = "sd卡";
                break;
            case 3:
                imageResId = "u盘";
                break;
        }
        return imageResId;
    }

    public static int getLampIcon(String lampName) {
        int imageResId = R.mipmap.icon_switch_lamp;
        // Empty input, null and the literal text "null" return the generic lamp icon before the
        // switch is reached, so a name stored from a null value cannot throw; unknown names also
        // keep that icon.
        if(TextUtils.isEmpty(lampName)||"null".equals(lampName)) {
            return imageResId;
        }
        switch (lampName) {
            case "灯":
                imageResId = R.mipmap.icon_switch_lamp;
                break;
            case "台灯":
                imageResId = R.mipmap.icon_switch_desk_lamp;
                break;
            case "大灯":
                imageResId = R.mipmap.icon_switch_big_lamp;
                break;
            case "吸顶灯":
                imageResId = R.mipmap.icon_switch_ceiling_lamp;
                break;
            case "落地灯":
                imageResId = R.mipmap.icon_switch_floor_lamp;
                break;
            case "起夜灯":
                imageResId = R.mipmap.icon_switch_neight_lamp;
                break;
            case "床头灯":
                imageResId = R.mipmap.icon_switch_bedside_lamp;
                break;
            case "氛围灯":
                imageResId = R.mipmap.icon_switch_atmosphere_lamp;
                break;
            case "情景灯":
                imageResId = R.mipmap.icon_switch_scene_lamp;
                break;
            case "暖灯":
                imageResId = R.mipmap.icon_switch_warm_lamp;
                break;
            case "排风扇":
                imageResId = R.mipmap.icon_switch_ventilating_fan;
                break;
            case "壁灯":
                imageResId = R.mipmap.icon_switch_wall_lamp;
                break;
        }

        return imageResId;
    }

    public static int getCurtainContollerIcon(String curtainName) {
        // Every listed name and the default give the same curtain icon; a null name still throws
        // NullPointerException in the switch.
        int imageResId = R.mipmap.icon_switch_curtain;
        switch (curtainName) {
            case "窗帘":
            case "纱窗":
            case "小窗帘":
            case "大窗帘":
                imageResId = R.mipmap.icon_switch_curtain;
                break;
        }

        return imageResId;
    }

    public static int getSupportBrandIcon(String brand) {
        int imageResId = R.mipmap.icon_support_naner;
        // Empty input, null and "null" text return the default icon early; only the two listed
        // brand strings get different icons.
        if(TextUtils.isEmpty(brand)||"null".equals(brand)) {
            return imageResId;
        }
        switch (brand) {
            case "小南管家":
                imageResId = R.mipmap.icon_support_naner_new;
                break;
            case "背景音乐":
                imageResId = R.mipmap.icon_support_bgms_new;
                break;
        }

        return imageResId;
    }

    public static String getAlarmClockRepeat(String repeat) {
        // A comma- or "@"-separated list of exactly seven items returns the every-day label
        // without inspecting the items. Shorter lists translate each item through
        // getWeekString(String) and join the results, with a space after each one. Input with
        // neither separator is translated as a single code.
        String weekValue = "";
        if (TextUtils.isEmpty(repeat)) {
            return weekValue;
        }
        if (repeat.contains(",")) {
            String[] days = repeat.split(",");
            if(days.length == 7) {
                return "每天";
            } else {
                for (int i = 0; i < days.length; i++) {
                    String week = getWeekString(days[i]);
                    // Only two-character results are kept, which drops unknown items (empty) and
                    // multi-day expansions such as "day5"; for example "W1,W3,x" gives "周一 周三 ".
                    if(week.length() == 2) {
                        weekValue = weekValue + week + " ";
                    }
                }
            }
        } else if (repeat.contains("@")) {
            // The "@" branch runs only when the input has no comma, so a mixed string such as
            // "W1@W2,W3" is split on commas only.
            String[] days = repeat.split("@");
            if(days.length == 7) {
                return "每天";
            } else {
                for (int i = 0; i < days.length; i++) {
                    String week = getWeekString(days[i]);
                    if(week.length() == 2) {
                        weekValue = weekValue + week + " ";
                    }
                }
            }
        } else {
            // A single code is returned exactly as getWeekString gives it, so "day5" here yields
            // the full weekday list that the list branches would drop.
            weekValue = getWeekString(repeat);
        }
        return weekValue;
    }

    /**
     * 星期
     */
    public static String getWeekString(String week) {
        // The day character is appended to the week prefix, so "W3" gives "周三" and "W7" gives
        // "周末". "everyday", "day5" and "day6" replace the prefix entirely. Any other code,
        // including lower-case "w1", gives "", and null throws NullPointerException.
        String weekValue = "周";
        switch (week) {
            case "W1":
                weekValue += "一";
                break;
            case "W2":
                weekValue += "二";
                break;
            case "W3":
                weekValue += "三";
                break;
            case "W4":
                weekValue += "四";
                break;
            case "W5":
                weekValue += "五";
                break;
            case "W6":
                weekValue += "六";
                break;
            case "W7":
                weekValue += "末";
                break;
            case "everyday":
                weekValue = "每天";
                break;
            case "day5":
                weekValue = "";
                // Expands the code through the int overload for days 1 to 5, with a space after
                // each, giving "周一 周二 周三 周四 周五 ".
                for (int i = 1; i <= 5; i++) {
                    String weekOther = getWeekString(i);
                    if(weekOther.length() == 2) {
                        weekValue = weekValue + weekOther + " ";
                    }
                }
                break;
            case "day6":
                weekValue = "";
                // Same expansion carried through day 6, so the result ends with "周六 ".
                for (int i = 1; i <= 6; i++) {
                    String weekOther = getWeekString(i);
                    if(weekOther.length() == 2) {
                        weekValue = weekValue + weekOther + " ";
                    }
                }
                break;
            default:
                weekValue = "";
                break;
        }
        return weekValue;
    }

    /**
     * 星期
     */
    public static String getWeekString(int week) {
        // Integer form used by the day5 and day6 expansions; 1 to 7 give the prefixed label, with
        // 7 giving "周末", and any other number gives "".
        String weekValue = "周";
        switch (week) {
            case 1:
                weekValue += "一";
                break;
            case 2:
                weekValue += "二";
                break;
            case 3:
                weekValue += "三";
                break;
            case 4:
                weekValue += "四";
                break;
            case 5:
                weekValue += "五";
                break;
            case 6:
                weekValue += "六";
                break;
            case 7:
                weekValue += "末";
                break;
            default:
                weekValue = "";
                break;
        }
        return weekValue;
    }

    public static String getAlarmClockRemindType(int type) {
        // Index 0 is ringtone only, 1 is reminder only, and 2 is both; unknown indexes give the
        // index-1 label.
        String value = "提醒";
        switch (type) {
            case 0:
                value = "铃声";
                break;
            case 1:
                value = "提醒";
                break;
            case 2:
                value = "铃声和提醒";
                break;
        }
        return value;
    }

    public static String getCollectItemName(String category) {
        // The two music sources share one label, and any unlisted category is returned unchanged,
        // so non-null input never yields null; null input throws NullPointerException.
        String itemName = category;
        switch (category) {
            case "酷我音乐":
                itemName = "音乐";
                break;
            case "喜马拉雅":
                itemName = "有声读物";
                break;
            case "东方智通":
                itemName = "音乐";
                break;
        }
        return itemName;
    }

    public static String getCollectContent(String name) {
        String nameNew = "";
        // Empty input, null and "null" give "". A title with neither known source name is returned
        // as is. When both names appear, only the first one checked is removed, and replace
        // removes every occurrence of it, not only a leading one.
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            return nameNew;
        }
        if (name.contains("喜马拉雅")) {
            nameNew = name.replace("喜马拉雅", "");
        } else if (name.contains("酷我音乐")) {
            nameNew = name.replace("酷我音乐", "");
        } else {
            return name;
        }
        return nameNew;
    }

    /**
     * 设备类型为1是开关 2是门磁 3是背景音乐 4是红外转发 5是窗帘控制器
     */
    public static int getDeviceType(String num) {
        // Besides the classes listed in the Javadoc, the smoke detector, sound-and-light alarm and
        // water sensor give 6, and anything unlisted gives 0, including "000A", which has a name
        // and icons elsewhere. setDeviceImage, setDeviceTextDetail, setDeviceTextState,
        // getIsSupportSceneMode and isSwitchShow all branch on this value.
        int id = 0;
        switch (num) {
            case "0001"://单键开关
            case "0002"://双键开关
            case "0003"://三键开关
            case "0004"://单键双控开关
            case "0005"://双键双控开关
            case "0006"://三键双控开关
            case "0007"://四建双控开关
            case "0008"://情景开关
            case "0021"://插座
            case "0013"://门锁
                id = 1;
                break;
            case "0009"://门磁
                id = 2;
                break;
            case "0010"://背景音乐
            case "000B":
                id = 3;
                break;
            case "0011"://红外转发
            case "0020":
            case "0022":
                id = 4;
                break;
            case "000C"://窗帘控制器
            case "000F":
                id = 5;
                break;
            case "000D"://烟感
            case "000E"://声光报警器
            case "0023"://水浸传感器
                id = 6;
                break;
        }
        return id;
    }

    public static boolean isHongwai(String type){
        // Accepts exactly the three numbers that getDeviceType puts in class 4; the two lists are
        // kept separately, so a new infrared number must be added to both. A null type throws
        // NullPointerException.
        if(type.equals("0011") || type.equals("0020") || type.equals("0022")){
            return true;
        }
        return false;
    }

    /**
     * 设置设备图标
     */
    public static void setDeviceImage(ImageView ivDevice, String typeNumber, String name) {
        // The icon starts from getImageIdNew and is overridden by a name-based icon for some
        // classes; class 0 and the classes without a case keep the type icon, which is 0 for an
        // unknown number.
        int deviceImageId = DevicesName.getImageIdNew(typeNumber);
        switch (DevicesName.getDeviceType(typeNumber)) {
            case 1://开关
                int switchType = DevicesName.getSwitchType(typeNumber);
                // Only energy-saving switches take a lamp icon chosen from the channel name;
                // double-control, scene, socket and lock types keep the type icon.
                if (switchType == 1) {//节能开关
                    deviceImageId = DevicesName.getLampIcon(name);
                }
                break;
            case 5://窗帘控制器
                deviceImageId = DevicesName.getCurtainContollerIcon(name);
                break;
            case 4://红外转发
                // For infrared devices the name is matched as an appliance label, so it must be
                // non-null, because getDeviceTypeResIdNew calls equals on it.
                deviceImageId = DevicesName.getDeviceTypeResIdNew(name);
                break;
        }
        ivDevice.setImageResource(deviceImageId);
    }

    /**
     * 设置设备文本
     */
    public static void setDeviceTextDetail(TextView tvDevice, HomeDevice bean) {
        String typeNumber = bean.getTypeNumber();
        // This "key N" text is the fallback: switches, curtains, sensors in class 6 and unknown
        // classes keep it, because their cases leave detail unchanged.
        String detail = "第 " + bean.getSwitchNumber() + " 键";
        String name = bean.getAlias();
        switch (DevicesName.getDeviceType(typeNumber)) {
            case 1://开关
                break;
            case 2://门磁
                String attach = bean.getAttach();
                AttachBean attachBean = bean.getAttachBean();
                // A non-empty attach value that is not "null" counts as configured; attachBean is
                // then read for the open flag, welcome text, times and repeat, so it has to be
                // present whenever attach is set.
                if (!TextUtils.isEmpty(attach) && !"null".equals(attach)) {
                    if (attachBean.isOpen()) {
                        detail = "设备可用," + "欢迎词:" + attachBean.getTextMsg() + " 时间从" + attachBean.getStartTime() + " 到" + attachBean.getEndTime() + " " + attachBean.getRepeat();
                    } else {
                        detail = "设备不可用,请打开打开设备";
                    }
                } else {
                    detail = "请设置门磁";
                }
                break;
            case 3:
                String addrId = bean.getAddrid();
                // An address containing "@" is used only when it splits into exactly three parts,
                // and the third part becomes the location: "a@b@Hall" gives "此设备位于Hall". Any other
                // part count keeps the key text. Without "@", the alias is used, or "" when the
                // alias is empty.
                if (addrId.contains("@")) {
                    String[] strings = addrId.split("@");
                    if (strings.length == 3) {
                        detail = "此设备位于" + strings[2];
                    }
                } else if(!TextUtils.isEmpty(name)){
                    detail = "此设备位于" + name;
                } else {
                    detail = "";
                }
                break;
            case 4:
                String deviceType = bean.getDeviceType();
                // A non-empty appliance type counts as a bound remote; the detail then becomes the
                // device URL with every ".json" removed, so "tv_01.json" gives "tv_01". The URL
                // has to be non-null here.
                if (!TextUtils.isEmpty(deviceType)) {
                    detail = bean.getDeviceUrl().replace(".json", "");
                } else {
                    detail = "请绑定遥控器";
                }
                break;
            case 5://窗帘
                break;
        }
        tvDevice.setText(detail);
    }

    /**
     * 情景详情设备文本
     */
    public static void setDeviceTextState(TextView tvDevice, SceneModeDeviceBean bean) {
        String typeNumber = bean.getTypeNumber();
        // The base word is "open" only when switchKey equals "open"; null, empty and every other
        // value give the closed word. The device class then adds a prefix or air-conditioner
        // details, and an empty final result becomes the unavailable label.
        String switchState = bean.getSwitchKey();
        String detail = "";
        if (TextUtils.isEmpty(switchState)) {
            detail = "关闭";
        } else if (switchState.equals("open")) {
            detail = "打开";
        } else {
            detail = "关闭";
        }
        switch (DevicesName.getDeviceType(typeNumber)) {
            case 1://开关
            case 5://窗帘
                detail = "开关状态: " + detail;
                break;
            case 4:
                String state = bean.getState();
                // Infrared devices with no state string are shown as unavailable; states other
                // than "air", "topTv" and "topBox" keep the bare open or closed word with no
                // prefix.
                if (TextUtils.isEmpty(state)) {
                    detail = "设备不可用";
                } else {
                    switch (state) {
                        case "air":
                            // Air-conditioner details are added only when the device is on. For
                            // example, temp "26", speed "s2", model "refri" and no scan mode give
                            // "打开  温度:26℃   风速:二档 模式:制冷" before the prefix. A null temp is printed
                            // as "null" by string concatenation.
                            if (detail.equals("打开")) {
                                String temp = bean.getTemp();
                                String speed = bean.getSpeed();
                                String model = bean.getModel();
                                String scanModel = bean.getScanModel();
                                detail += "  温度:" + temp + "℃   风速:" + DevicesName.getAcSpeed(speed) + " 模式:" + DevicesName.getAcMode(model);
                                String value = DevicesName.getAcScanModel(scanModel);
                                if (!TextUtils.isEmpty(value)) {
                                    detail += "  " + value;
                                }
                            }
                            detail = "开关状态: " + detail;
                            break;
                        case "topTv":
                        case "topBox":
                            detail = "开关状态: " + detail;
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Door sensors, music devices, class-6 sensors and unknown classes end up with an
            // empty string here, which the check below turns into the unavailable label.
            default :
                detail = "";
                break;
        }
        if (TextUtils.isEmpty(detail)) {
            detail = "设备不可用";
        }
        tvDevice.setText(detail);
    }

    public static boolean isSupportAddDevice(String type){
        // Every type number except the scene switch "0008" can be added; a null type throws
        // NullPointerException in the switch.
        boolean isSupport = true;
        switch (type) {
            case "0008"://情景开关
                isSupport = false;
                break;
            default:
                break;
        }
        return isSupport;
    }

    /**
     * 开关类型 1 节能开关 2 双控开关 3 插座 4 门锁 5 情景开关
     */
    public static int getSwitchType(String number) {
        // Unlisted numbers default to 1, the energy-saving type, so a result is only meaningful
        // after getDeviceType has given 1; setDeviceImage, getIsSupportSceneMode and isSwitchShow
        // all check that first.
        int type = 1;
        switch (number) {
            case "0001"://单键开关
                type = 1;
                break;
            case "0002"://双键开关
                type = 1;
                break;
            case "0003"://三键开关
                type = 1;
                break;
            case "0004"://单键双控开关
                type = 2;
                break;
            case "0005"://双键双控开关
                type = 2;
                break;
            case "0006"://三键双控开关
                type = 2;
                break;
            case "0007"://四建双控开关
                type = 2;
                break;
            case "0008"://情景开关
                type = 5;
                break;
            case "0021"://插座
                type = 3;
                break;
            case "0013"://门锁
                type = 4;
                break;
        }
        return type;
    }

    public static boolean getIsSupportSceneMode(String number) {
        // Scene support starts as true and is cleared only for double-control switches and for
        // classes 2, 3 and 6; infrared devices, curtains and unknown numbers (class 0) stay
        // supported.
        boolean isSupport = true;
        int deviceType = DevicesName.getDeviceType(number);
        switch (deviceType) {
            case 1:
                int switchType = DevicesName.getSwitchType(number);
                if (switchType == 2) {//双控开关
                    isSupport = false;
                }
                break;
            case 2:
                isSupport = false;
                break;
            case 3:
                isSupport = false;
                break;
            case 6:
                isSupport = false;
                break;
        }
        return isSupport;
    }

    public static boolean isSwitchShow(String typeNumber,ImageView deviceSwitch,boolean isOpen) {
        // The on/off image is set from isOpen on every path. The view is made visible only for
        // energy-saving switches, sockets and curtains; other switch types and all other classes
        // leave it INVISIBLE, which keeps its layout space. The return value repeats that
        // visibility decision.
        int deviceType = getDeviceType(typeNumber);
        boolean isSwitchShow = false;
        switch (deviceType) {
            case 1:
                int switchType = getSwitchType(typeNumber);
                switch (switchType) {
                    case 1://节能开关
                    case 3://插座
                        isSwitchShow = true;
                        deviceSwitch.setImageResource(isOpen ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
                        deviceSwitch.setVisibility(isSwitchShow?View.VISIBLE:View.INVISIBLE);
                        break;
                    default:
                        // Other switch types, such as double-control, scene and lock, still get
                        // the image but stay hidden because the flag is still false.
                        deviceSwitch.setImageResource(isOpen ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
                        deviceSwitch.setVisibility(isSwitchShow?View.VISIBLE:View.INVISIBLE);
                        break;
                }
                break;
            case 5://窗帘
                // There is no break, so class 5 sets the flag and continues into default, which
                // sets the image and then makes the view visible.
                isSwitchShow = true;
            default:
                deviceSwitch.setImageResource(isOpen ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
                deviceSwitch.setVisibility(isSwitchShow?View.VISIBLE:View.INVISIBLE);
                break;
        }
        return isSwitchShow;
    }
}
