/*
 * Defines string keys for the tool entries and builds a list of six entries, each pairing an icon,
 * a label, the activity it opens and its key.
 */
package com.evnerel.ownersapp.util;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ToolActivityBean;
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
import com.evnerel.ownersapp.ui.HouseBookActivity;
import com.evnerel.ownersapp.ui.LinkPropertyActivity;
import com.evnerel.ownersapp.ui.OnlineReportActivity;
import com.evnerel.ownersapp.ui.ParkingPayActivity;
import com.evnerel.ownersapp.ui.VisitorInviteActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolListUtil {
    // 工具入口的标识
    public static String toolRepairOnline = "tool_repair_online";
    public static String toolCheckoutCounter = "tool_checkout_counter";
    public static String toolLinkProperty = "tool_link_property";
    public static String toolParkingMonthly = "tool_tcyb";
    public static String toolRoomBooking = "tool_fjyd";
    public static String toolVisitorInvite = "tool_fkyq";

    /**
     * Each call builds a new list, so a caller can change it without affecting other callers. The
     * empty strings fill constructor arguments that none of these entries uses.
     */
    public static List<ToolActivityBean> getToolList() {
        List<ToolActivityBean> list = new ArrayList<>();
        list.add(new ToolActivityBean(R.mipmap.icon_yjbx, "报事报修", OnlineReportActivity.class, "", toolRepairOnline, ""));
        list.add(new ToolActivityBean(R.mipmap.icon_zxjf, "在线缴费", CheckoutCounterActivity.class, "", toolCheckoutCounter, ""));
        list.add(new ToolActivityBean(R.mipmap.icon_tcyb, "停车月保", ParkingPayActivity.class, "", toolParkingMonthly, ""));
        list.add(new ToolActivityBean(R.mipmap.icon_fjyd, "房间预订", HouseBookActivity.class, "", toolRoomBooking, ""));
        list.add(new ToolActivityBean(R.mipmap.icon_lxwy, "联系物业", LinkPropertyActivity.class, "", toolLinkProperty, ""));
        list.add(new ToolActivityBean(R.mipmap.icon_fkyq, "访客邀请", VisitorInviteActivity.class, "", toolVisitorInvite, ""));
        return list;
    }
}
