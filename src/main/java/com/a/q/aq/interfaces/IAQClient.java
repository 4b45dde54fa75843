package com.a.q.aq.interfaces;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;

/**
 * All methods here are implicitly abstract, so an implementation must provide every one, including
 * realNameRegister and queryAntiAddiction.
 */
public interface IAQClient {


    public static final int PLUGIN_TYPE = 1;


    public static final int ASYNACTION_TYPE0 = 0;




    /**
     * 玩家登录
     */
    public abstract void login();

    /**
     * 进入appbar 界面
     */
    public abstract void toStore();

    /**
     * 退出按钮
     */
    public abstract void exitStore();

    /**
     * 提交玩家关键数据
     *
     * @param reloInfoData 玩家关键数据
     */
    public abstract void submitExtraData(ReloInfoData reloInfoData);

    /**
     * 显示论坛界面
     */
    public abstract void showForum();

    /**
     * SDK退出
     */
    public abstract void exit(IExitListener listener);

    /**
     * 绑定账户信息
     */
    public abstract void bindAccount(Activity act);

    /**
     * 是否绑定
     *
     * @return true:已绑定 false: 提示绑定
     */
    public abstract boolean isAccountBound(Activity act);

    /**
     * 是否支持appbar游戏内部页面
     *
     * @return true:支持 false:不支持
     */
    public abstract boolean isSupportForum();

    /**
     * 是否支持appbar账户中心页面
     *
     * @return true:支持 false:不支持
     */
    public abstract boolean isSupportAccountCenter();

    /**
     * 跳转到appbar账户中心
     *
     * @return true 支持 false 不支持
     */
    public abstract boolean showAccountCenter();

    /**
     * 是否支持AQSDK注销操作
     *
     * @return true:支持 false:不支持
     */
    public abstract boolean isSupportLogout();

    /**
     * 显示绑定账户提示
     */
    public abstract void showBindAccountTips();

    /**
     * 注销
     */
    public abstract void logout();

    /**
     * 前往实名注册
     */
    public void realNameRegister();
    /**
     * 查询防沉迷
     */
    public void queryAntiAddiction();




}
