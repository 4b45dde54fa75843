/*
 * Builds a record of one interface call's result and sends it through the "interface" upload.
 * Success sets resultCode "1"; failure sets "0" and attaches the message.
 */
package com.a.q.aq.check.utils;

import android.content.Context;

import com.a.q.aq.check.bean.CheckDataBean;

public class CheckUtils {
    public static void sendSuccessInterfaceData(Context context, String interfaceNum, String interfaceName) {
        CheckDataBean checkdata = new CheckDataBean();
        checkdata.resultCode = "1";
        checkdata.interfaceNumber = interfaceNum;
        checkdata.interfaceName = interfaceName;
        UpLoadUtils.uploadInterfaceData(context, checkdata);
    }

    public static void sendFailInterfaceData(Context context, String interfaceNum, String interfaceName, String message) {
        CheckDataBean checkdata = new CheckDataBean();
        checkdata.resultCode = "0";
        checkdata.interfaceNumber = interfaceNum;
        checkdata.interfaceName = interfaceName;
        // A null message is left out of the JSON, since content fields are added only when
        // non-null.
        checkdata.message = message;
        UpLoadUtils.uploadInterfaceData(context, checkdata);
    }
}
