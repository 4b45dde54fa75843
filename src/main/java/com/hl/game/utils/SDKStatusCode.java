/*
 * Integer constants for the event and code fields of the JSON that SDKCallback sends to Unity.
 * Event values and code values are read from different fields, so one number can mean different
 * things in each: 0 is Init as an event and SUCCESS as a code.
 */
package com.hl.game.utils;

//SDK回调状态码
public class SDKStatusCode {
    // SDK回调事件状态码 SDK返回数据JSON的event字段
    public static final int Init = 0;//初始化
    public static final int Login = 1;//登录
    public static final int Logout = 2;//注销
    public static final int Bind = 6;//绑定回调
    public static final int CurrencyJson = 6;
    public static final int BindPhone = 7;//绑定手机号
    public static final int InviterList = 7;
    public static final int LocalShare = 8;
    public static final int RealName = 9;
    public static final int BackToGame = 10;
    public static final int BackToLogin = 11;
    public static final int Pay = 12;
    public static final int CloseSdkView = 13;//关闭sdk的webview界面
    public static final int ADResult = 14;
    public static final int Deeplink = 15;
    public static final int JoinGroup = 16;
    public static final int FriendInvite = 17;
    public static final int ObbFinish = 20;//obb文件下载解压完成
    // SDK回调事件状态码 SDK返回数据JSON的code字段
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int Cancel = 1;

    public static final int WECHAT = 1;
    public static final int QQ = 2;

    //Q的其他系统回调
    public static final int PERMISSION_GRANTED = 1001;
    public static final int SHARE_REQUEST_CODE = 10001;
}
