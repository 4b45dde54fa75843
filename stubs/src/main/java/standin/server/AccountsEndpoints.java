// Part of the SDK server stand-in (see SdkServer): the account system's endpoints (NetApiClient's
// POST /account/<call>), the order sync, the 100D member service (/travel/ph/login and reg), the
// pages that the account screens open, and the app-update check (/login/init/updateMsg). Accounts,
// codes and members live in memory. Success is code 2000; a refusal carries the code and message
// that the dialogs show. Codes that a real server would send by e-mail or SMS, and the captcha's
// code, are printed as `server code <to> <code>`. Seeded: olduser1 (no e-mail) and phoneuser1 (a
// phone number, no e-mail).
package standin.server;

import com.facebook.AccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class AccountsEndpoints {
    public static final int OK = 2000;
    public static final int NO_ACCOUNT = 2001;
    public static final int WRONG_PASSWORD = 2002;
    public static final int NAME_TAKEN = 2003;
    public static final int WRONG_CODE = 2004;
    public static final int BAD_TOKEN = 2005;
    public static final int ALREADY_BOUND = 2006;
    private static final Map<Integer, String> MESSAGES = Map.of(
            OK, "success", NO_ACCOUNT, "This account does not exist", WRONG_PASSWORD, "Wrong password",
            NAME_TAKEN, "This account name is taken", WRONG_CODE, "Wrong verification code",
            BAD_TOKEN, "Login expired, please log in again", ALREADY_BOUND, "Already bound");
    /** Platform indexes (ThirdPlatFromType); bindState holds 1 << index for each bound one. */
    private static final int GAME = 1;
    private static final int TR_MEMBER = 5;
    private static final String TR_SUCCESS = "C502570000000";
    private static final String TR_ID_TAKEN = "E502572000001";
    private static final String TR_WRONG_LOGIN = "E502572000002";

    /** Whether an unbound guest must bind before switching account (isForcedBind). */
    public static volatile boolean forcedBind = false;
    /** Unbound logins before the bind prompt shows, and how long after creation it may show. */
    public static volatile int promptLogins = 3;
    public static volatile long promptPeriodMs = 7L * 24 * 3600 * 1000;
    /**
     * The game's releases for the update check: a version code below latestVersion gets an
     * update, a forced one (uType 0) below oldestAllowedVersion, else an optional one (uType 1).
     */
    public static volatile int latestVersion = 2;
    public static volatile int oldestAllowedVersion = 0;
    /** Paid orders for the order sync: {userId, productId, orderId, price}. */
    public static final List<JSONObject> orders = new ArrayList<>();
    /**
     * Facebook id -> the friends whose game requests wait for that user, as Facebook holds them:
     * at start one from a test friend to the Facebook stand-in's test user.
     */
    public static final Map<String, List<String>> fbInvites = new HashMap<>(Map.of("100000000000001",
            new ArrayList<>(List.of("100000000000002"))));

    static class Account {
        String userId, name, password, email, phone, loginToken, token;
        long bindState, created = System.currentTimeMillis();
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** "type:thirdId" of a bound third-party account or 100D member -> userId. */
    private static final Map<String, String> thirds = new HashMap<>();
    /** E-mail address or phone number -> the code last sent to it. */
    private static final Map<String, String> codes = new HashMap<>();
    /** User name -> the code of the captcha last drawn for it. */
    private static final Map<String, String> captchas = new HashMap<>();
    /** 100D members: login id -> {loginPwd, memberNo, ...}. */
    private static final Map<String, JSONObject> members = new HashMap<>();
    private static final Random random = new Random();
    private static int nextId = 100001;

    static {
        // a game account held from before e-mail was asked at sign-up: name olduser1, password oldpass1
        seed("90001", "olduser1", "6eb30752bbe575d1ca15282bffac840f");
        // a game account with a phone number and no e-mail, for the password reset by SMS: name
        // phoneuser1, password phonepass1, phone 09012345678
        seed("90002", "phoneuser1", "f74bb363b79c5b84cd32af06eaf3079d").phone = "09012345678";
    }

    private static Account seed(String userId, String name, String password) {
        Account account = new Account();
        account.userId = userId;
        account.loginToken = "lt" + Long.toHexString(random.nextLong());
        account.name = name;
        account.password = password;
        account.bindState = 1L << GAME;
        accounts.put(userId, account);
        return account;
    }

    static void register(SdkServer server) {
        server.on("POST", "/account/*", AccountsEndpoints::account);
        server.on("POST", "/account/getFBInvites", AccountsEndpoints::fbInvites);
        server.on("POST", "/con/online/init/subOrder", AccountsEndpoints::subOrder);
        server.on("POST", "/login/init/updateMsg", AccountsEndpoints::updateMsg);
        server.on("POST", "/travel/ph/login", AccountsEndpoints::travelLogin);
        server.on("POST", "/travel/ph/reg", AccountsEndpoints::travelRegister);
        server.on("GET", "/terms.html", AccountsEndpoints::page);
        server.on("GET", "/privacy.html", AccountsEndpoints::page);
        server.on("GET", "/kf3/*", AccountsEndpoints::page);
    }

    private static synchronized SdkServer.Reply account(SdkServer.Request r) throws Exception {
        String call = r.tail("/account/");
        JSONObject q = r.json();
        if (call.equals("getVerificationCode")) {
            return captcha(q.optString("username"));
        }
        if (call.equals("getEmailVerificationCode") || call.equals("sendEmail")) {
            return SdkServer.Reply.json(send(q.optString("email")));
        }
        if (call.equals("sendPhone")) {
            return SdkServer.Reply.json(send(q.optString("phone")));
        }
        if (call.equals("autoRegisterLogin")) {
            return SdkServer.Reply.json(login(create(), true));
        }
        if (call.equals("registerGAMEAccount")) {
            if (byName(q.optString("username")) != null) {
                return SdkServer.Reply.json(answer(NAME_TAKEN));
            }
            if (!useCode(q.optString("email"), q.optString("code"))) {
                return SdkServer.Reply.json(answer(WRONG_CODE));
            }
            Account account = create();
            account.name = q.optString("username");
            account.password = q.optString("password");
            account.email = q.optString("email");
            account.bindState = 1L << GAME;
            return SdkServer.Reply.json(login(account, true));
        }
        if (call.equals("switchAccount")) {
            return SdkServer.Reply.json(switchAccount(q));
        }
        if (call.equals("isForcedBind")) {
            if (!accounts.containsKey(q.optString("loginUid"))) {
                return SdkServer.Reply.json(answer(NO_ACCOUNT));
            }
            JSONObject reply = answer(OK);
            reply.getJSONObject("result").put("status", forcedBind ? 1 : 0).put("code", forcedBind ? 1 : 0);
            return SdkServer.Reply.json(reply);
        }
        if (call.equals("loginWithToken") || call.equals("bindThirdAccount") || call.equals("bindGAMEAccount")) {
            Account account = accounts.get(q.optString("loginUid"));
            if (account == null) {
                return SdkServer.Reply.json(answer(NO_ACCOUNT));
            }
            if (!q.optString("loginToken").equals(account.loginToken)) {
                return SdkServer.Reply.json(answer(BAD_TOKEN));
            }
            if (call.equals("loginWithToken")) {
                return SdkServer.Reply.json(login(account, false));
            }
            return SdkServer.Reply.json(call.equals("bindThirdAccount") ? bindThird(account, q) : bindGame(account, q));
        }
        if (call.equals("checkImageCode") || call.equals("getBindInformation")) {
            Account account = byName(q.optString("username"));
            if (account == null) {
                return SdkServer.Reply.json(answer(NO_ACCOUNT));
            }
            if (!q.optString("imageCode").equalsIgnoreCase(captchas.get(account.name))) {
                return SdkServer.Reply.json(answer(WRONG_CODE));
            }
            if (call.equals("checkImageCode")) {
                return SdkServer.Reply.json(answer(OK));
            }
            captchas.remove(account.name);
            return SdkServer.Reply.json(withUser(answer(OK), account, false));
        }
        Account account = byName(q.optString("username"));
        if (account == null) {
            return SdkServer.Reply.json(answer(NO_ACCOUNT));
        }
        switch (call) {
            case "modifyPasswordByEmail":
            case "modifyPasswordByPhone":
                String to = call.endsWith("Email") ? account.email : account.phone;
                String given = q.optString(call.endsWith("Email") ? "email" : "phone");
                if (to == null || !to.equals(given) || !useCode(given, q.optString("code"))) {
                    return SdkServer.Reply.json(answer(WRONG_CODE));
                }
                account.password = q.optString("newPassword");
                return SdkServer.Reply.json(answer(OK));
            default:
                break;
        }
        if (!q.optString("token").equals(account.token)) {
            return SdkServer.Reply.json(answer(BAD_TOKEN));
        }
        switch (call) {
            case "getBindEmail":
                JSONObject reply = answer(OK);
                reply.put("user", new JSONObject().put("email", account.email == null ? "" : account.email));
                return SdkServer.Reply.json(reply);
            case "bindEmail":
                if (!useCode(q.optString("email"), q.optString("code"))) {
                    return SdkServer.Reply.json(answer(WRONG_CODE));
                }
                account.email = q.optString("email");
                return SdkServer.Reply.json(answer(OK));
            case "changePassword":
                if (!q.optString("oldPassword").equals(account.password)) {
                    return SdkServer.Reply.json(answer(WRONG_PASSWORD));
                }
                account.password = q.optString("newPassword");
                return SdkServer.Reply.json(answer(OK));
            default:
                return SdkServer.Reply.text(404, "no account call " + call);
        }
    }

    /** Type 1: game name and password; 5: a 100D member number; others: a third-party id. */
    private static JSONObject switchAccount(JSONObject q) throws JSONException {
        int type = q.optInt("type");
        String id = q.optString("account");
        if (type == GAME) {
            Account account = byName(id);
            if (account == null) {
                return answer(NO_ACCOUNT);
            }
            return q.optString("password").equals(account.password) ? login(account, false) : answer(WRONG_PASSWORD);
        }
        if (type == TR_MEMBER ? !isMember(id) : q.optString("thirdToken").isEmpty()) {
            return answer(type == TR_MEMBER ? NO_ACCOUNT : BAD_TOKEN);
        }
        String userId = thirds.get(type + ":" + id);
        if (userId != null) {
            return login(accounts.get(userId), false);
        }
        Account account = create();
        account.bindState = 1L << type;
        thirds.put(type + ":" + id, account.userId);
        return login(account, true);
    }

    private static JSONObject bindThird(Account account, JSONObject q) throws JSONException {
        int type = q.optInt("type");
        String key = type + ":" + q.optString("thirdId");
        if (thirds.containsKey(key) || (account.bindState & (1L << type)) != 0) {
            return answer(ALREADY_BOUND);
        }
        if (type == TR_MEMBER ? !isMember(q.optString("thirdId")) : q.optString("thirdToken").isEmpty()) {
            return answer(type == TR_MEMBER ? NO_ACCOUNT : BAD_TOKEN);
        }
        thirds.put(key, account.userId);
        account.bindState |= 1L << type;
        JSONObject reply = withUser(answer(OK), account, false);
        reply.getJSONObject("result").put("b", "Account bound").put("msg", "Account bound");
        return reply;
    }

    private static JSONObject bindGame(Account account, JSONObject q) throws JSONException {
        if ((account.bindState & (1L << GAME)) != 0) {
            return answer(ALREADY_BOUND);
        }
        if (byName(q.optString("username")) != null) {
            return answer(NAME_TAKEN);
        }
        if (!useCode(q.optString("email"), q.optString("code"))) {
            return answer(WRONG_CODE);
        }
        account.name = q.optString("username");
        account.password = q.optString("password");
        account.email = q.optString("email");
        account.bindState |= 1L << GAME;
        return withUser(answer(OK), account, false);
    }

    /**
     * The invite check: code 2000 and the friends who invited the Facebook user of this token. As a
     * real server asks Facebook whose token it is, this one asks the Facebook stand-in's session
     * (the invite check may arrive before the switchAccount of the same sign-in).
     */
    private static synchronized SdkServer.Reply fbInvites(SdkServer.Request r) throws JSONException {
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session == null || !session.getToken().equals(r.json().optString("fbToken"))) {
            return SdkServer.Reply.json(new JSONObject().put("code", BAD_TOKEN));
        }
        List<String> friends = fbInvites.getOrDefault(session.getUserId(), List.of());
        return SdkServer.Reply.json(new JSONObject().put("code", OK).put("data", new JSONArray(friends)));
    }

    private static boolean isMember(String memberNo) {
        for (JSONObject member : members.values()) {
            if (member.optString("memberNo").equals(memberNo)) {
                return true;
            }
        }
        return false;
    }

    private static Account create() {
        Account account = new Account();
        account.userId = String.valueOf(nextId++);
        account.loginToken = "lt" + Long.toHexString(random.nextLong());
        accounts.put(account.userId, account);
        return account;
    }

    /** Whether these endpoints issued the user id. */
    static synchronized boolean issued(String userId) {
        return accounts.containsKey(userId);
    }

    private static Account byName(String name) {
        for (Account account : accounts.values()) {
            if (name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    /** A new session token, and the account in the reply; created marks a new account (user.s). */
    private static JSONObject login(Account account, boolean created) throws JSONException {
        account.token = "tk" + Long.toHexString(random.nextLong());
        return withUser(answer(OK), account, created);
    }

    private static JSONObject answer(int code) throws JSONException {
        String msg = MESSAGES.get(code);
        return new JSONObject().put("result", new JSONObject().put("resultCode", code).put("a", code)
                .put("code", code).put("msg", msg).put("b", msg));
    }

    /** Fills both sets of names that the SDK reads (userId and n, accountName and a, ...). */
    private static JSONObject withUser(JSONObject reply, Account account, boolean created) throws JSONException {
        String name = account.name == null ? "" : account.name;
        String email = account.email == null ? "" : account.email;
        String phone = account.phone == null ? "" : account.phone;
        long promptUntil = account.created + promptPeriodMs;
        reply.put("user", new JSONObject()
                .put("userId", account.userId).put("n", account.userId)
                .put("accountName", name).put("a", name).put("nickname", name)
                .put("bindState", account.bindState).put("o", account.bindState)
                .put("email", email).put("d", email).put("e", phone)
                .put("number", promptLogins).put("q", promptLogins)
                .put("time", promptUntil).put("r", promptUntil)
                .put("s", created ? 1 : 0));
        reply.put("session", new JSONObject().put("token", account.token).put("a", account.token)
                .put("loginToken", account.loginToken).put("d", account.loginToken));
        return reply;
    }

    private static JSONObject send(String to) throws JSONException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        System.out.println("server code " + to + " " + code);
        return answer(OK);
    }

    private static boolean useCode(String to, String code) {
        if (code.isEmpty() || !code.equals(codes.get(to))) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    /** Four digits drawn as seven-segment figures in a PNG; the code is kept for the user name. */
    private static SdkServer.Reply captcha(String username) throws Exception {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(username, code);
        System.out.println("server code captcha:" + username + " " + code);
        // Segments a to g: {x, y, width, height} in a 12 x 20 cell.
        int[][] segments = {{2, 0, 8, 2}, {10, 2, 2, 7}, {10, 11, 2, 7}, {2, 18, 8, 2}, {0, 11, 2, 7}, {0, 2, 2, 7}, {2, 9, 8, 2}};
        String[] digits = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            for (char segment : digits[code.charAt(i) - '0'].toCharArray()) {
                int[] s = segments[segment - 'a'];
                for (int x = 0; x < s[2]; x++) {
                    for (int y = 0; y < s[3]; y++) {
                        image.setRGB(6 + i * 18 + s[0] + x, 5 + s[1] + y, 0x1A237E);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new SdkServer.Reply(200, "image/png", png.toByteArray());
    }

    /** The user's paid orders: resultCode 0 and data [{productId, orderId, price, userId}]. */
    private static SdkServer.Reply subOrder(SdkServer.Request r) throws JSONException {
        String userId = r.json().optString("userId");
        JSONArray data = new JSONArray();
        synchronized (orders) {
            for (JSONObject order : orders) {
                if (userId.equals(order.optString("userId"))) {
                    data.put(order);
                }
            }
        }
        return SdkServer.Reply.json(new JSONObject().put("resultCode", 0).put("data", data));
    }

    /** Code 0 with data {uType, url, dType} when the caller's version code ("d") is not the latest. */
    private static SdkServer.Reply updateMsg(SdkServer.Request r) throws JSONException {
        int version = r.json().optInt("d");
        if (version >= latestVersion) {
            return SdkServer.Reply.json(new JSONObject().put("code", 1).put("msg", "no update"));
        }
        JSONObject data = new JSONObject().put("uType", version < oldestAllowedVersion ? 0 : 1)
                .put("url", r.base() + "/download/game-" + latestVersion + ".apk").put("dType", 0);
        return SdkServer.Reply.json(new JSONObject().put("code", 0).put("data", data));
    }

    private static synchronized SdkServer.Reply travelLogin(SdkServer.Request r) throws JSONException {
        JSONObject data = r.json().optJSONObject("data");
        JSONObject member = data == null ? null : members.get(data.optString("loginId"));
        if (member == null || !member.optString("loginPwd").equals(data.optString("loginPwd"))) {
            return SdkServer.Reply.json(travel(TR_WRONG_LOGIN, "Wrong login id or password", null));
        }
        return SdkServer.Reply.json(travel(TR_SUCCESS, "success", member));
    }

    private static synchronized SdkServer.Reply travelRegister(SdkServer.Request r) throws JSONException {
        JSONObject data = r.json().optJSONObject("data");
        if (data == null || data.optString("loginId").isEmpty() || members.containsKey(data.optString("loginId"))) {
            return SdkServer.Reply.json(travel(TR_ID_TAKEN, "This login id is taken", null));
        }
        JSONObject member = new JSONObject(data.toString()).put("memberNo", "M" + (nextId++));
        members.put(data.optString("loginId"), member);
        return SdkServer.Reply.json(travel(TR_SUCCESS, "success", member));
    }

    private static JSONObject travel(String resCode, String resMsg, JSONObject member) throws JSONException {
        JSONObject reply = new JSONObject().put("resCode", resCode).put("resMsg", resMsg);
        return member == null ? reply : reply.put("memberInfo", new JSONObject().put("memberNo", member.getString("memberNo")));
    }

    /** The terms, privacy and customer-service pages that the account screens open. */
    private static SdkServer.Reply page(SdkServer.Request r) {
        String page = "<html><body><p>" + r.path + "</p></body></html>";
        return new SdkServer.Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
