package com.a.q.aq.accounts.domain;

/**
 * Reply of the account server, parsed by Gson. The callers read the same values under two sets
 * of names (resultCode, code and status beside a; userId beside n, and so on), so both sets are
 * declared and the server fills each of them.
 */
public class ResponseResult {
    public Result result;
    public User user;
    public Session session;

    public static class Result {
        /** 2000 is success. */
        public int resultCode;
        public int code;
        /** Forced-bind query: 0 means binding is not forced. */
        public int status;
        public String msg;
        /** Same as resultCode. */
        public int a;
        /** Same as msg. */
        public String b;

        @Override
        public String toString() {
            return "resultCode:" + resultCode + ",code:" + code + ",status:" + status + ",msg:" + msg;
        }
    }

    public static class User {
        public String userId;
        public String accountName;
        public String nickname;
        /** One bit per platform: 1 << ThirdPlatFromType.index. */
        public long bindState;
        public String email;
        /** Unbound logins before the bind prompt shows. */
        public int number;
        /** Epoch milliseconds until which the bind prompt may show. */
        public long time;
        /** Same as userId. */
        public String n;
        /** Same as accountName. */
        public String a;
        /** Same as bindState. */
        public long o;
        /** Same as email. */
        public String d;
        /** Bound phone number. */
        public String e;
        /** Same as number. */
        public int q;
        /** Same as time. */
        public long r;
        /** 1 when the account was created by this request. */
        public int s;
    }

    public static class Session {
        public String token;
        public String loginToken;
        /** Same as token. */
        public String a;
        /** Same as loginToken. */
        public String d;
    }
}
