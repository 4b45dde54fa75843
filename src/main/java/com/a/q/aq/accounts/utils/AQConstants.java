package com.a.q.aq.accounts.utils;

public class AQConstants {
    /** Sent when a game account or an e-mail is bound; the account center refreshes on it. */
    public static final String RECEIVER_BIND_EMAIL = "com.game.android.bind.game";

    /** Request codes of the screens started for a result. */
    public static final int FILE_CHOOSER_RESULT_CODE = 100;
    public static final int FB_REQUEST_CODE = 64206;
    public static final int TT_REQUEST_CODE = 140;
    public static final int GG_REQUEST_CODE = 9001;
    public static final int VK_REQUEST_CODE = 282;
}
