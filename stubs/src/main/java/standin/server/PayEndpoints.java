// Part of the SDK server stand-in (see SdkServer): the pay side. The price list (/z/b), orders
// (/z/2/<sdk>/) with the age gate, purchase verification at the order's callback URL
// (/z/3/<sdk>/<version>/), the birth date check (/z/s/1), the server login of a third-party
// sign-in (/z/1/<sdk>/) and the CP debug test accounts (/z/c/16, /z/c/17, /z/c/1). It keeps
// orders, birth dates and accounts in memory. An order comes from a user id that this server issued;
// a CP debug order only from a user on the operator's whitelist, which is empty: only test code adds
// to it (through reflection), as the billing stand-in's paid answer.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayEndpoints {
    /**
     * The price list: game product id, Google SKU (the billing stand-in's catalog), 1 for a
     * subscription, and the price in yen that counts towards the monthly limits.
     */
    static final Object[][] PRODUCTS = {
            {"p1", "com.hl.game.gem120", 0, 120},
            {"p2", "com.hl.game.gem610", 0, 610},
            {"p3", "com.hl.game.monthcard", 1, 480},
    };
    /** Order refusals of the age gate, and the monthly limits behind them (yen). */
    static final int NO_BIRTH_DATE = 3020, UNDER_16_LIMIT = 3022, UNDER_20_LIMIT = 3023;
    /** Order refusals: a user id that no login issued, a CP debug order from a user not on the whitelist. */
    static final int UNKNOWN_USER = 1002, NOT_WHITELISTED = 1003;
    static final int LIMIT_UNDER_16 = 5000, LIMIT_UNDER_20 = 20000;
    /** The CP debug pay type (TePayDialog): its test orders skip the age gate. */
    static final String DEBUG_SDK = "135";
    private static final String MD5_OF_EMPTY = "d41d8cd98f00b204e9800998ecf8427e";

    /** An order: {id, user, product, sku, sdk, price, month, purchaseToken (set once verified)}. */
    public static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** User id to birth date (yyyyMMdd), as /z/s/1 stored it. */
    public static final Map<String, String> birthDates = new ConcurrentHashMap<>();
    /** CP debug accounts: name to {password MD5, user id}. */
    public static final Map<String, String[]> testAccounts = new ConcurrentHashMap<>();
    /** Third-party sign-ins: "<sdk>/<thirdId>" to user id. */
    public static final Map<String, String> thirdUsers = new ConcurrentHashMap<>();
    /** User ids allowed to place CP debug orders; empty, only test code adds to it. */
    private static final Set<String> debugWhitelist = ConcurrentHashMap.newKeySet();
    private static int nextId = 1000;

    static void register(SdkServer server) {
        server.on("POST", "/z/b", PayEndpoints::priceList);
        server.on("POST", "/z/2/*", PayEndpoints::order);
        server.on("POST", "/z/3/*", PayEndpoints::verify);
        server.on("POST", "/z/s/1", PayEndpoints::birthDate);
        server.on("POST", "/z/1/*", PayEndpoints::thirdLogin);
        server.on("POST", "/z/c/16", PayEndpoints::quickRegisterInfo);
        server.on("POST", "/z/c/17", PayEndpoints::register);
        server.on("POST", "/z/c/1", PayEndpoints::login);
    }

    private static synchronized String newId() {
        return String.valueOf(++nextId);
    }

    private static JSONObject result(int code, String errMsg) throws JSONException {
        JSONObject answer = new JSONObject().put("resultCode", code);
        return errMsg == null ? answer : answer.put("errMsg", errMsg);
    }

    private static Object[] product(String id) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** {a app id, ...} -> {result:{code}, a:[{aa product id, ab SKU, isSub}]}. */
    private static SdkServer.Reply priceList(SdkServer.Request r) throws JSONException {
        if (r.json().optInt("a") == 0) {
            return SdkServer.Reply.json(new JSONObject().put("result", new JSONObject().put("code", 1).put("msg", "no app id")));
        }
        JSONArray list = new JSONArray();
        for (Object[] p : PRODUCTS) {
            list.put(new JSONObject().put("aa", p[0]).put("ab", p[1]).put("isSub", p[2]));
        }
        return SdkServer.Reply.json(new JSONObject().put("result", new JSONObject().put("code", 0)).put("a", list));
    }

    /**
     * Creates an order for product f of user j, a user id that a login issued (1002). A CP debug order
     * needs the user on the whitelist (1003); any other order needs the user's birth date on record
     * (3020) and must keep a user under 16 (3022) or from 16 to 19 (3023) within the monthly limit. Answers {a:{ab order id, orderId, payCode SKU, callBackUrl, sub}}.
     */
    private static SdkServer.Reply order(SdkServer.Request r) throws JSONException {
        String sdk = r.tail("/z/2/").replace("/", "");
        JSONObject body = r.json();
        String user = body.optString("j");
        Object[] product = product(body.optString("f"));
        if (product == null) {
            return SdkServer.Reply.json(result(1001, "unknown product " + body.optString("f")));
        }
        if (!issued(user)) {
            return SdkServer.Reply.json(result(UNKNOWN_USER, "unknown user " + user));
        }
        int price = (Integer) product[3];
        if (DEBUG_SDK.equals(sdk)) {
            if (!debugWhitelist.contains(user)) {
                return SdkServer.Reply.json(result(NOT_WHITELISTED, "user " + user + " not on the test whitelist"));
            }
        } else {
            String birth = birthDates.get(user);
            if (birth == null) {
                return SdkServer.Reply.json(result(NO_BIRTH_DATE, "birth date required"));
            }
            int age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
            if (age < 16 && spentThisMonth(user) + price > LIMIT_UNDER_16) {
                return SdkServer.Reply.json(result(UNDER_16_LIMIT, "monthly limit under 16"));
            }
            if (age >= 16 && age < 20 && spentThisMonth(user) + price > LIMIT_UNDER_20) {
                return SdkServer.Reply.json(result(UNDER_20_LIMIT, "monthly limit from 16 to 19"));
            }
        }
        String id = newId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("user", user);
        order.put("product", product[0]);
        order.put("sku", product[1]);
        order.put("sdk", sdk);
        order.put("price", price);
        order.put("month", YearMonth.now().toString());
        synchronized (orders) {
            orders.put(id, order);
        }
        String callBackUrl = body.optString("notifyUrl", body.optString("g1"));
        return SdkServer.Reply.json(result(0, null).put("a", new JSONObject().put("ab", id).put("orderId", id)
                .put("payCode", product[1]).put("callBackUrl", callBackUrl).put("sub", String.valueOf(product[2]))));
    }

    /** Whether a login of this server issued the user id: an account, a third-party sign-in or a CP debug account. */
    private static boolean issued(String user) {
        if (AccountsEndpoints.issued(user) || thirdUsers.containsValue(user)) {
            return true;
        }
        for (String[] account : testAccounts.values()) {
            if (account[1].equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** What the user's verified orders of this month cost. */
    private static int spentThisMonth(String user) {
        int sum = 0;
        synchronized (orders) {
            for (Map<String, Object> order : orders.values()) {
                if (user.equals(order.get("user")) && order.get("purchaseToken") != null
                        && YearMonth.now().toString().equals(order.get("month"))) {
                    sum += (Integer) order.get("price");
                }
            }
        }
        return sum;
    }

    /**
     * Verifies a store purchase {validation purchase JSON, sign, payPrice, currencyCode}: the
     * signature, and the order named in its developer payload "orderId;url" for the same SKU. The
     * order is then paid; the same purchase verified again is answered 0 again.
     */
    private static SdkServer.Reply verify(SdkServer.Request r) throws Exception {
        JSONObject body = r.json();
        String validation = body.optString("validation");
        JSONObject purchase;
        try {
            purchase = new JSONObject(validation);
        } catch (JSONException e) {
            return SdkServer.Reply.json(result(1, "bad purchase data"));
        }
        String digest = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(validation.getBytes(StandardCharsets.UTF_8)));
        if (!digest.equals(body.optString("sign"))) {
            return SdkServer.Reply.json(result(2, "bad signature"));
        }
        String orderId = purchase.optString("developerPayload").split(";")[0];
        String token = purchase.optString("purchaseToken");
        synchronized (orders) {
            Map<String, Object> order = orders.get(orderId);
            if (order == null || !order.get("sku").equals(purchase.optString("productId"))) {
                return SdkServer.Reply.json(result(3, "no order " + orderId + " for " + purchase.optString("productId")));
            }
            if (order.get("purchaseToken") != null && !order.get("purchaseToken").equals(token)) {
                return SdkServer.Reply.json(result(4, "order " + orderId + " already paid"));
            }
            order.put("purchaseToken", token);
        }
        return SdkServer.Reply.json(result(0, null));
    }

    /** {a, b user id, c role id, d yyyyMMdd}: 2000 stored, 2052 missing user or date, 2050 a bad date. */
    private static SdkServer.Reply birthDate(SdkServer.Request r) throws JSONException {
        JSONObject body = r.json();
        String user = body.optString("b");
        String date = body.optString("d");
        if (user.isEmpty() || date.isEmpty()) {
            return SdkServer.Reply.json(result(2052, "missing parameter"));
        }
        try {
            LocalDate birth = LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now())) {
                return SdkServer.Reply.json(result(2050, "birth date in the future"));
            }
        } catch (DateTimeParseException e) {
            return SdkServer.Reply.json(result(2050, "bad birth date " + date));
        }
        birthDates.put(user, date);
        return SdkServer.Reply.json(result(2000, null));
    }

    /**
     * Server login of a third-party sign-in, {e:{thirdId, thirdToken}}: the user of that id
     * (created at its first login) with a new token, {a:{aa user id, ab token}}.
     */
    private static SdkServer.Reply thirdLogin(SdkServer.Request r) throws JSONException {
        String sdk = r.tail("/z/1/").replace("/", "");
        JSONObject verify = r.json().optJSONObject("e");
        if (verify == null || verify.optString("thirdId").isEmpty() || verify.optString("thirdToken").isEmpty()) {
            return SdkServer.Reply.json(result(1, "sign-in not verified"));
        }
        String user = thirdUsers.computeIfAbsent(sdk + "/" + verify.optString("thirdId"), k -> newId());
        return SdkServer.Reply.json(result(0, null).put("a", new JSONObject().put("aa", user).put("ab", UUID.randomUUID().toString())));
    }

    private static JSONObject accountResult(int code, String msg) throws JSONException {
        JSONObject result = new JSONObject().put("a", code);
        return new JSONObject().put("result", msg == null ? result : result.put("b", msg));
    }

    /** Suggests a free test account name and a password: {result:{a:2000}, user:{a, b}}. */
    private static SdkServer.Reply quickRegisterInfo(SdkServer.Request r) throws JSONException {
        String name;
        do {
            name = "test" + newId();
        } while (testAccounts.containsKey(name));
        String password = UUID.randomUUID().toString().substring(0, 8);
        return SdkServer.Reply.json(accountResult(2000, null).put("user", new JSONObject().put("a", name).put("b", password)));
    }

    /** Registers {user:{a name, b password MD5}}; 2001 empty field, 2003 name taken. */
    private static SdkServer.Reply register(SdkServer.Request r) throws JSONException {
        JSONObject user = r.json().optJSONObject("user");
        String name = user == null ? "" : user.optString("a");
        String password = user == null ? "" : user.optString("b");
        if (name.isEmpty() || password.isEmpty() || MD5_OF_EMPTY.equals(password)) {
            return SdkServer.Reply.json(accountResult(2001, "account or password empty"));
        }
        if (testAccounts.putIfAbsent(name, new String[]{password, newId()}) != null) {
            return SdkServer.Reply.json(accountResult(2003, "account exists"));
        }
        return session(name);
    }

    /** Logs in {user:{a name, b password MD5}}; 2001 empty field, 2002 unknown name or wrong password. */
    private static SdkServer.Reply login(SdkServer.Request r) throws JSONException {
        JSONObject user = r.json().optJSONObject("user");
        String name = user == null ? "" : user.optString("a");
        String password = user == null ? "" : user.optString("b");
        if (name.isEmpty() || password.isEmpty() || MD5_OF_EMPTY.equals(password)) {
            return SdkServer.Reply.json(accountResult(2001, "account or password empty"));
        }
        String[] account = testAccounts.get(name);
        if (account == null || !account[0].equals(password)) {
            return SdkServer.Reply.json(accountResult(2002, "wrong account or password"));
        }
        return session(name);
    }

    /** {result:{a:2000}, user:{a user id}, session:{a token}}. */
    private static SdkServer.Reply session(String name) throws JSONException {
        return SdkServer.Reply.json(accountResult(2000, null)
                .put("user", new JSONObject().put("a", testAccounts.get(name)[1]))
                .put("session", new JSONObject().put("a", UUID.randomUUID().toString())));
    }
}
