/*
 * Stand-in for MyPlan's backend: the in-memory state and the work behind every path the app calls
 * (accounts and sessions, plans, categories, rankings, posts, comments, likes, reports, banners,
 * messages, profile, VIP types and orders, version, storage config). Every answer is the app's
 * ResponseResult shape {"success","code","msg","resultObject"}; field names follow the app's
 * model classes, which Gson fills by name.
 */
package standin.server;

import cn.smssdk.SMSSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    // ---- call plumbing ----

    static final class Session {
        final String sid;
        String userId;
        byte[] key;
        /** A phone proven by /sms/validateCode, waiting for registration, reset or binding. */
        String phone;

        Session(String sid) {
            this.sid = sid;
        }
    }

    static final class Call {
        final String path;
        final Map<String, String> query;
        JsonObject body = new JsonObject();
        Session session;
        /** Set when this call made a session: its sid (and key, if any) go back in headers. */
        Session created;

        Call(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
        }
    }

    static final class Reply {
        final boolean success;
        final String code;
        final String msg;
        final JsonElement result;

        private Reply(boolean success, String code, String msg, JsonElement result) {
            this.success = success;
            this.code = code;
            this.msg = msg;
            this.result = result;
        }

        static Reply ok(JsonElement result) {
            return new Reply(true, "200", "成功", result);
        }

        static Reply ok(JsonElement result, String msg) {
            return new Reply(true, "200", msg, result);
        }

        static Reply fail(String code, String msg) {
            return new Reply(false, code, msg, null);
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("success", success);
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("resultObject", result);
            return o;
        }
    }

    // ---- records ----

    private static final class User {
        String id, phone, userName, nickName, avatar, gender, signature, birthday, email, lifespan;
        String salt, passwordHash, registerTime, qqOpenId, wxOpenId;
        String countDownStyle, restDayMonthStyle, handLock;
        String vipTypeId;
        long vipExpire;
        final Set<String> likers = new LinkedHashSet<>();
    }

    private static final class Plan {
        String id, userId;
        long seq;
        JsonObject data = new JsonObject();
    }

    private static final class Category {
        final String id, name, orderNo;

        Category(String id, String name, String orderNo) {
            this.id = id;
            this.name = name;
            this.orderNo = orderNo;
        }
    }

    private static final class Post {
        String id, userId, categoryId, content, deviceType, time;
        long seq;
        List<String> images = new ArrayList<>();
        final Set<String> likers = new LinkedHashSet<>();
        int comments;
    }

    private static final class Comment {
        String id, postId, userId, toUserId, content, deviceType, imageUrl, time;
        long seq;
        final Set<String> likers = new LinkedHashSet<>();
        int replies;
    }

    private static final class UserMsg {
        String id, receiverId, sourceId, type, content, referId, linkId, time;
        long seq;
        boolean read;
    }

    private static final class SysMsg {
        String id, title, content, time;
        long seq;
        final Set<String> readers = new LinkedHashSet<>();
    }

    private static final class Report {
        String reportId, reportType, first, last;
        int times;
    }

    /** A carousel entry: INTERNAL_POST leads to the post postId, WEB_PAGE_URL to the page detailUrl. */
    private static final class BannerRec {
        String id, type, title, imageUrl, postId, detailUrl;
        long seq;
    }

    private static final class VipType {
        final String id, title, detail;
        final long price, validMillis;

        VipType(String id, String title, String detail, long price, int days) {
            this.id = id;
            this.title = title;
            this.detail = detail;
            this.price = price;
            this.validMillis = days * 86400000L;
        }
    }

    private static final class Order {
        String tradePayNo, payOrderNo, userId, vipType, tradeType, start, end;
        int buyNum;
        long price, validMillis, seq;
        boolean paid;
    }

    // ---- state ----

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final Pattern DAY = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");
    private static final String MERCHANT_ID = "standin-merchant";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private final String merchantSecret = Wire.randomHex(16);

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, UserMsg> userMsgs = new LinkedHashMap<>();
    private final Map<String, SysMsg> sysMsgs = new LinkedHashMap<>();
    private final Map<String, Report> reports = new LinkedHashMap<>();
    private final Map<String, BannerRec> banners = new LinkedHashMap<>();
    private final Map<String, VipType> vipTypes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final String[][] vipAuths = {{"计划配图", "每个计划可添加两张图片"}, {"会员标识", "头像旁显示会员徽章"}};
    private long seq = 1000;
    private String host = "127.0.0.1";
    private String storageHost = "127.0.0.1";

    private int versionNum = 1;
    private String versionText = "1.0";
    private String versionDescription = "";
    private String downloadUrl;
    private boolean needForceUpdate;

    Backend() {
        for (String[] c : new String[][]{{"学习", "1"}, {"工作", "2"}, {"运动", "3"}, {"生活", "4"}, {"阅读", "5"}, {"其他", "6"}}) {
            String id = nextId();
            categories.put(id, new Category(id, c[0], c[1]));
        }
        addVipType(new VipType("MONTH_VIP", "月卡", "会员30天", 1200, 30));
        addVipType(new VipType("QUARTER_VIP", "季卡", "会员90天", 3000, 90));
        addVipType(new VipType("YEAR_VIP", "年卡", "会员365天", 9800, 365));
        addSystemMessage("欢迎使用MyPlan", "制定计划，按时完成，在社区分享你的进步。");
    }

    private void addVipType(VipType t) {
        vipTypes.put(t.id, t);
    }

    void setHost(String host) {
        this.host = host;
    }

    /** host:port of the TLS storage listener; the app prefixes "https://". */
    void setStorageHost(String storageHost) {
        this.storageHost = storageHost;
    }

    Session session(String sid) {
        return sid == null || sid.isEmpty() ? null : sessions.get(sid);
    }

    // ---- test hooks ----

    synchronized boolean markOrderPaid(String tradePayNo) {
        Order o = orders.get(tradePayNo);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        o.end = now();
        User u = users.get(o.userId);
        if (u != null) {
            long from = Math.max(System.currentTimeMillis(), u.vipExpire);
            u.vipExpire = from + o.validMillis * o.buyNum;
            u.vipTypeId = o.vipType;
        }
        return true;
    }

    synchronized void setLatestVersion(int internalVersionNum, String versionText, String versionDescription,
                                       String downloadUrl, boolean needForceUpdate) {
        this.versionNum = internalVersionNum;
        this.versionText = versionText;
        this.versionDescription = versionDescription;
        this.downloadUrl = downloadUrl;
        this.needForceUpdate = needForceUpdate;
    }

    synchronized String addSystemMessage(String title, String content) {
        SysMsg m = new SysMsg();
        m.id = nextId();
        m.seq = seq;
        m.title = title;
        m.content = content;
        m.time = now();
        sysMsgs.put(m.id, m);
        return m.id;
    }

    /** Puts a banner up; target is the post id for INTERNAL_POST or the page address for WEB_PAGE_URL. */
    synchronized String addBanner(String bannerType, String title, String imageUrl, String target) {
        BannerRec b = new BannerRec();
        b.id = nextId();
        b.seq = seq;
        b.type = bannerType;
        b.title = title;
        b.imageUrl = imageUrl;
        if ("INTERNAL_POST".equals(bannerType)) {
            b.postId = target;
        } else {
            b.detailUrl = target;
        }
        banners.put(b.id, b);
        return b.id;
    }

    /** How often the item was reported (0 if never). */
    synchronized int reportTimes(String reportType, String id) {
        Report r = reports.get(reportType + ":" + id);
        return r == null ? 0 : r.times;
    }

    // ---- dispatch ----

    synchronized Reply handle(Call c) {
        switch (c.path) {
            case "/sms/validateCode": return validateCode(c);
            case "/user/registerByPhone": return registerByPhone(c);
            case "/user/login": return passwordLogin(c);
            case "/third/auth/login": return thirdLogin(c);
            case "/user/logout": return logout(c);
            case "/userCenter/bindPhone": return bindPhone(c);
            case "/userCenter/bindThirdAuth": return bindThirdAuth(c);
            case "/userCenter/bindUserName": return bindUserName(c);
            case "/password/updatePassword": return updatePassword(c);
            case "/password/resetPassword": return resetPassword(c);
            case "/userCenter/queryUserCenter": return queryUserCenter(c);
            case "/userCenter/updateUserCenter": return updateUserCenter(c);
            case "/userCenter/likes": return userLikes(c);
            case "/plan/createPlan": return createPlan(c);
            case "/plan/updatePlan": return updatePlan(c);
            case "/plan/deletePlan": return deletePlan(c);
            case "/plan/listPlan": return listPlan(c);
            case "/plan/uploadPlan": return uploadPlan(c);
            case "/plan/rank": return rank(c);
            case "/planCountRate/queryPlanCountRate": return planRate(c);
            case "/planSlot/queryPlanSlot": return planSlot(c);
            case "/post/postCategories": return postCategories(c);
            case "/post/createPost": return createPost(c);
            case "/post/listPost": return listPost(c);
            case "/post/deletePost": return deletePost(c);
            case "/comment/createComment": return createComment(c);
            case "/comment/listComment": return listComment(c);
            case "/actionLog/doAction": return doAction(c);
            case "/report/createReport": return createReport(c);
            case "/community/listBanner": return listBanner(c);
            case "/userMessage/listUserMessage": return listUserMessage(c);
            case "/systemMessage/listSystemMessage": return listSystemMessage(c);
            case "/vipType/listVipType": return listVipType(c);
            case "/vipOrder/createWXOrder": return createWxOrder(c);
            case "/vipOrder/listVipOrder": return listVipOrder(c);
            case "/vipOrder/queryVipOrder": return queryVipOrder(c);
            case "/version/queryLatestAndroidVersion": return latestVersion();
            case "/oss/getConfig":
            case "/oss/getSts": return ossConfig();
            default: return Reply.fail("404", "接口不存在");
        }
    }

    // ---- accounts and sessions ----

    private Reply validateCode(Call c) {
        String phone = str(c.body, "phone");
        String code = str(c.body, "code");
        if (isEmpty(phone) || isEmpty(code)) {
            return Reply.fail("400", "请输入手机号和验证码");
        }
        String sent = SMSSDK.lastCode(phone);
        if (sent == null || !sent.equals(code)) {
            return new Reply(false, "400", "验证码错误", new JsonPrimitive(false));
        }
        Session s = c.session;
        if (s == null) {
            s = newSession(c, null);
        }
        s.phone = phone;
        return Reply.ok(new JsonPrimitive(true), "验证成功");
    }

    /** Registers the validated phone, or sets a new password on its account ("找回密码"); logs in. */
    private Reply registerByPhone(Call c) {
        String phone = c.session == null ? null : c.session.phone;
        if (phone == null) {
            return Reply.fail("400", "请先验证手机号");
        }
        String password = str(c.body, "password");
        if (isEmpty(password)) {
            return Reply.fail("400", "密码不能为空");
        }
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
        setPassword(u, password);
        c.session.phone = null;
        login(c, u);
        return Reply.ok(dateUser(u), "登录成功");
    }

    private Reply passwordLogin(Call c) {
        String account = str(c.body, "phone");
        String password = str(c.body, "password");
        if (isEmpty(account) || isEmpty(password)) {
            return Reply.fail("400", "请输入手机号和密码");
        }
        User u = userByPhone(account);
        if (u == null) {
            u = userByName(account);
        }
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(Wire.sha256Hex(u.salt, password))) {
            return Reply.fail("400", "账号或密码错误");
        }
        login(c, u);
        return Reply.ok(dateUser(u), "登录成功");
    }

    /** QQ/WeChat sign-in: the first login makes the account from the given profile. */
    private Reply thirdLogin(Call c) {
        String type = str(c.body, "tokenType");
        String openId = str(c.body, "openId");
        if (!("QQ".equals(type) || "WX".equals(type)) || isEmpty(openId)) {
            return Reply.fail("400", "授权信息不完整");
        }
        User u = userByThird(type, openId);
        if (u == null) {
            u = newUser();
            u.nickName = str(c.body, "nickName");
            u.avatar = str(c.body, "avatar");
            u.gender = gender(str(c.body, "gender"));
            bindThird(u, type, openId);
        }
        login(c, u);
        return Reply.ok(dateUser(u), "登录成功");
    }

    private Reply logout(Call c) {
        if (c.session != null) {
            sessions.remove(c.session.sid);
        }
        return Reply.ok(new JsonPrimitive(true), "已退出登录");
    }

    private Reply bindPhone(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String phone = c.session.phone;
        if (phone == null) {
            return Reply.fail("400", "请先验证手机号");
        }
        String password = str(c.body, "password");
        if (isEmpty(password)) {
            return Reply.fail("400", "密码不能为空");
        }
        User other = userByPhone(phone);
        if (other != null && other != me) {
            return Reply.fail("400", "该手机号已绑定其他账号");
        }
        me.phone = phone;
        setPassword(me, password);
        c.session.phone = null;
        return Reply.ok(dateUser(me), "绑定成功");
    }

    private Reply bindThirdAuth(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String type = str(c.body, "tokenType");
        String openId = str(c.body, "openId");
        if (!("QQ".equals(type) || "WX".equals(type)) || isEmpty(openId)) {
            return Reply.fail("400", "授权信息不完整");
        }
        User other = userByThird(type, openId);
        if (other != null && other != me) {
            return Reply.fail("400", "QQ".equals(type) ? "该QQ已绑定其他账号" : "该微信已绑定其他账号");
        }
        bindThird(me, type, openId);
        return Reply.ok(new JsonPrimitive(true), "绑定成功");
    }

    private Reply bindUserName(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String name = str(c.body, "userName");
        if (isEmpty(name)) {
            return Reply.fail("400", "ID不能为空");
        }
        User other = userByName(name);
        if (other != null && other != me) {
            return Reply.fail("400", "该ID已被使用");
        }
        me.userName = name;
        return Reply.ok(new JsonPrimitive(true), "绑定成功");
    }

    private Reply updatePassword(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String oldPassword = str(c.body, "oldPassword");
        String newPassword = str(c.body, "newPassword");
        if (isEmpty(newPassword)) {
            return Reply.fail("400", "新密码不能为空");
        }
        if (me.passwordHash != null
                && (oldPassword == null || !me.passwordHash.equals(Wire.sha256Hex(me.salt, oldPassword)))) {
            return Reply.fail("400", "旧密码不正确");
        }
        setPassword(me, newPassword);
        return Reply.ok(new JsonPrimitive(true), "修改成功");
    }

    private Reply resetPassword(Call c) {
        String phone = c.session == null ? null : c.session.phone;
        if (phone == null) {
            return Reply.fail("400", "请先验证手机号");
        }
        String newPassword = str(c.body, "newPassword");
        if (isEmpty(newPassword)) {
            return Reply.fail("400", "新密码不能为空");
        }
        User u = userByPhone(phone);
        if (u == null) {
            return Reply.fail("400", "该手机号未注册");
        }
        setPassword(u, newPassword);
        c.session.phone = null;
        return Reply.ok(new JsonPrimitive(true), "重置成功");
    }

    // ---- user centre ----

    private Reply queryUserCenter(Call c) {
        User me = me(c);
        return me == null ? needLogin() : Reply.ok(dateUser(me));
    }

    private Reply updateUserCenter(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        JsonObject user = obj(c.body, "user");
        if (user != null) {
            String nickName = str(user, "nickName");
            if (!isEmpty(nickName)) {
                me.nickName = nickName;
            }
            if (str(user, "avatar") != null) me.avatar = str(user, "avatar");
            if (str(user, "gender") != null) me.gender = gender(str(user, "gender"));
            if (str(user, "birthday") != null) me.birthday = str(user, "birthday");
            if (str(user, "lifespan") != null) me.lifespan = str(user, "lifespan");
            if (str(user, "signature") != null) me.signature = str(user, "signature");
            if (str(user, "email") != null) me.email = str(user, "email");
        }
        JsonObject setting = obj(c.body, "userSetting");
        if (setting != null) {
            if (str(setting, "countDownStyle") != null) me.countDownStyle = str(setting, "countDownStyle");
            if (str(setting, "restDayMonthStyle") != null) me.restDayMonthStyle = str(setting, "restDayMonthStyle");
            if (str(setting, "handLock") != null) me.handLock = str(setting, "handLock");
        }
        return Reply.ok(dateUser(me), "更新成功");
    }

    /** Likes a user has received from other users (LIKE_USER), and whether the caller gave one. */
    private Reply userLikes(Call c) {
        String userId = str(c.body, "userId");
        User me = me(c);
        User u = isEmpty(userId) ? me : users.get(userId);
        if (u == null) {
            return Reply.fail("400", "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("likesCount", u.likers.size());
        o.addProperty("isLikeIt", me != null && u.likers.contains(me.id));
        return Reply.ok(o);
    }

    // ---- plans ----

    private static final String[] PLAN_FIELDS = {"beginDate", "completeTime", "content", "customRepeatPeriod",
            "endDate", "lastDidTime", "notifyTime", "pictures", "planLevel", "planRepeatType", "remark"};

    private Reply createPlan(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        return Reply.ok(planJson(savePlan(me, c.body, true)), "创建成功");
    }

    private Reply updatePlan(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        Plan p = plans.get(str(c.body, "planId"));
        if (p == null || !p.userId.equals(me.id)) {
            return Reply.fail("400", "计划不存在");
        }
        return Reply.ok(planJson(savePlan(me, c.body, false)), "更新成功");
    }

    /** Creates a plan from the body, or (create false) writes the fields the body carries. */
    private Plan savePlan(User me, JsonObject body, boolean create) {
        Plan p = create ? null : plans.get(str(body, "planId"));
        if (p == null) {
            p = new Plan();
            p.id = nextId();
            p.seq = seq;
            p.userId = me.id;
            plans.put(p.id, p);
        }
        for (String f : PLAN_FIELDS) {
            JsonElement v = body.get(f);
            if (v != null && !v.isJsonNull()) {
                p.data.add(f, v.deepCopy());
            }
        }
        JsonObject category = obj(body, "planCategory");
        if (category != null) {
            Category cat = categories.get(str(category, "categoryId"));
            if (cat != null) {
                JsonObject pc = new JsonObject();
                pc.addProperty("categoryId", cat.id);
                pc.addProperty("name", cat.name);
                p.data.add("planCategory", pc);
            }
        }
        return p;
    }

    private Reply deletePlan(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        Plan p = plans.get(str(c.body, "id"));
        if (p == null || !p.userId.equals(me.id)) {
            return Reply.fail("400", "计划不存在");
        }
        plans.remove(p.id);
        return Reply.ok(null, "删除成功");
    }

    private Reply listPlan(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String state = str(c.body, "planState");
        String keyword = str(c.body, "keyword");
        LocalDate today = LocalDate.now();
        List<Plan> found = new ArrayList<>();
        for (Plan p : plans.values()) {
            if (!p.userId.equals(me.id)) {
                continue;
            }
            boolean finished = !isEmpty(str(p.data, "completeTime"));
            LocalDate begin = parseDay(str(p.data, "beginDate"));
            boolean started = begin == null || !begin.isAfter(today);
            boolean match;
            if ("FINISHED".equals(state)) {
                match = finished;
            } else if ("ING".equals(state)) {
                match = !finished && started;
            } else if ("TO_DO".equals(state)) {
                match = !finished && !started;
            } else {
                match = true;
            }
            if (match && !isEmpty(keyword)) {
                String k = keyword.toLowerCase(Locale.ROOT);
                String content = str(p.data, "content");
                String remark = str(p.data, "remark");
                match = content != null && content.toLowerCase(Locale.ROOT).contains(k)
                        || remark != null && remark.toLowerCase(Locale.ROOT).contains(k);
            }
            if (match) {
                found.add(p);
            }
        }
        Comparator<Plan> bySeq = Comparator.comparingLong(p -> p.seq);
        if ("FINISHED".equals(state)) {
            found.sort(Comparator.comparing((Plan p) -> text(str(p.data, "completeTime"))).reversed().thenComparing(bySeq.reversed()));
        } else if ("ING".equals(state) || "TO_DO".equals(state)) {
            found.sort(Comparator.comparing((Plan p) -> dayKey(str(p.data, "beginDate"))).thenComparing(bySeq));
        } else {
            found.sort(Comparator.comparing((Plan p) -> dayKey(str(p.data, "beginDate"))).reversed().thenComparing(bySeq.reversed()));
        }
        JsonArray rows = new JsonArray();
        for (Plan p : page(found, c.body)) {
            rows.add(planJson(p));
        }
        return Reply.ok(listData(rows, found.size()));
    }

    /** Uploads local plans: an id of one of the caller's plans updates it, anything else creates. */
    private Reply uploadPlan(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        JsonElement list = c.body.get("plans");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    Plan old = plans.get(str(e.getAsJsonObject(), "planId"));
                    savePlan(me, e.getAsJsonObject(), old == null || !old.userId.equals(me.id));
                }
            }
        }
        return Reply.ok(new JsonPrimitive(true), "上传成功");
    }

    /** Per period, users ranked by plans finished in it (then by plans they had in it). */
    private Reply rank(Call c) {
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        for (String period : new String[]{"day", "week", "month", "year"}) {
            List<Object[]> rows = new ArrayList<>();
            for (User u : users.values()) {
                int total = 0, done = 0;
                for (Plan p : plans.values()) {
                    if (!p.userId.equals(u.id)) {
                        continue;
                    }
                    LocalDate finished = parseDay(str(p.data, "completeTime"));
                    boolean doneIn = finished != null && inPeriod(finished, period, today);
                    LocalDate begin = parseDay(str(p.data, "beginDate"));
                    if (doneIn || begin != null && inPeriod(begin, period, today)) {
                        total++;
                    }
                    if (doneIn) {
                        done++;
                    }
                }
                if (done > 0) {
                    rows.add(new Object[]{u, total, done});
                }
            }
            rows.sort(Comparator.comparingInt((Object[] r) -> (Integer) r[2]).thenComparingInt(r -> (Integer) r[1]).reversed());
            JsonArray list = new JsonArray();
            for (Object[] r : rows.subList(0, Math.min(100, rows.size()))) {
                JsonObject item = new JsonObject();
                item.add("user", userJson((User) r[0], false));
                item.addProperty("total", String.valueOf(r[1]));
                item.addProperty("completedTotal", String.valueOf(r[2]));
                list.add(item);
            }
            o.add(period + "Rank", list);
        }
        return Reply.ok(o);
    }

    /**
     * Percent (whole number, as text) of the user's plans begun this week/month/year that are
     * finished, and the percent of other users with fewer finished plans in all.
     */
    private Reply planRate(Call c) {
        String userId = str(c.body, "id");
        User me = me(c);
        User u = isEmpty(userId) ? me : users.get(userId);
        if (u == null) {
            return Reply.fail("400", "用户不存在");
        }
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        for (String period : new String[]{"week", "month", "year"}) {
            int total = 0, done = 0;
            for (Plan p : plans.values()) {
                LocalDate begin = parseDay(str(p.data, "beginDate"));
                if (p.userId.equals(u.id) && begin != null && inPeriod(begin, period, today)) {
                    total++;
                    if (!isEmpty(str(p.data, "completeTime"))) {
                        done++;
                    }
                }
            }
            o.addProperty(period + "FinishRate", String.valueOf(total == 0 ? 0 : done * 100 / total));
        }
        int mine = finishedCount(u);
        int others = 0, below = 0;
        for (User other : users.values()) {
            if (other != u) {
                others++;
                if (finishedCount(other) < mine) {
                    below++;
                }
            }
        }
        o.addProperty("totalCountExceedRate", String.valueOf(others == 0 ? 0 : below * 100 / others));
        return Reply.ok(o);
    }

    /** The days ("yyyy-MM-dd") between startTime and endTime on which the user's plans begin. */
    private Reply planSlot(Call c) {
        String userId = str(c.body, "userId");
        User me = me(c);
        User u = isEmpty(userId) ? me : users.get(userId);
        if (u == null) {
            return Reply.fail("400", "用户不存在");
        }
        LocalDate start = parseDay(str(c.body, "startTime"));
        LocalDate end = parseDay(str(c.body, "endTime"));
        TreeSet<String> days = new TreeSet<>();
        for (Plan p : plans.values()) {
            LocalDate begin = parseDay(str(p.data, "beginDate"));
            if (p.userId.equals(u.id) && begin != null
                    && (start == null || !begin.isBefore(start)) && (end == null || !begin.isAfter(end))) {
                days.add(begin.toString());
            }
        }
        JsonArray list = new JsonArray();
        for (String d : days) {
            list.add(d);
        }
        return Reply.ok(list);
    }

    // ---- community ----

    private Reply postCategories(Call c) {
        String id = str(c.body, "postCategoryId");
        JsonArray list = new JsonArray();
        for (Category cat : categories.values()) {
            if (isEmpty(id) || id.equals(cat.id)) {
                list.add(categoryJson(cat));
            }
        }
        return Reply.ok(list);
    }

    private Reply createPost(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        JsonObject pc = obj(c.body, "postCategory");
        Category cat = pc == null ? null : categories.get(str(pc, "postCategoryId"));
        if (cat == null) {
            return Reply.fail("400", "请选择分类");
        }
        List<String> images = strings(c.body, "imageUrls");
        String content = str(c.body, "content");
        if (isEmpty(content) && images.isEmpty()) {
            return Reply.fail("400", "内容不能为空");
        }
        Post p = new Post();
        p.id = nextId();
        p.seq = seq;
        p.userId = me.id;
        p.categoryId = cat.id;
        p.content = content;
        p.deviceType = str(c.body, "deviceType");
        p.images = images;
        p.time = now();
        posts.put(p.id, p);
        return Reply.ok(postJson(p, me), "发布成功");
    }

    private Reply listPost(Call c) {
        String userId = str(c.body, "postUserId");
        String categoryId = str(c.body, "postCategoryId");
        List<Post> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if ((isEmpty(userId) || userId.equals(p.userId)) && (isEmpty(categoryId) || categoryId.equals(p.categoryId))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((Post p) -> p.seq).reversed());
        User me = me(c);
        JsonArray rows = new JsonArray();
        for (Post p : page(found, c.body)) {
            rows.add(postJson(p, me));
        }
        return Reply.ok(listData(rows, found.size()));
    }

    private Reply deletePost(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        Post p = posts.get(str(c.body, "id"));
        if (p == null) {
            return Reply.fail("400", "帖子不存在");
        }
        if (!p.userId.equals(me.id)) {
            return Reply.fail("400", "只能删除自己的帖子");
        }
        posts.remove(p.id);
        comments.values().removeIf(cm -> cm.postId.equals(p.id));
        return Reply.ok(null, "删除成功");
    }

    private Reply createComment(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        JsonObject postRef = obj(c.body, "post");
        Post post = postRef == null ? null : posts.get(str(postRef, "postId"));
        if (post == null) {
            return Reply.fail("400", "帖子不存在");
        }
        JsonObject toRef = obj(c.body, "toComment");
        String toId = toRef == null ? null : str(toRef, "commentId");
        Comment to = null;
        if (!isEmpty(toId)) {
            to = comments.get(toId);
            if (to == null || !to.postId.equals(post.id)) {
                return Reply.fail("400", "评论不存在");
            }
        }
        String content = str(c.body, "content");
        String imageUrl = str(c.body, "imageUrl");
        if (isEmpty(content) && isEmpty(imageUrl)) {
            return Reply.fail("400", "评论内容不能为空");
        }
        Comment cm = new Comment();
        cm.id = nextId();
        cm.seq = seq;
        cm.postId = post.id;
        cm.userId = me.id;
        cm.toUserId = to == null ? null : to.userId;
        cm.content = content;
        cm.deviceType = str(c.body, "deviceType");
        cm.imageUrl = imageUrl;
        cm.time = now();
        comments.put(cm.id, cm);
        post.comments++;
        if (to != null) {
            to.replies++;
            notify(to.userId, me.id, "REPLY_COMMENT", content, cm.id, post.id);
        }
        if (to == null || !post.userId.equals(to.userId)) {
            notify(post.userId, me.id, "COMMENT_POST", content, cm.id, post.id);
        }
        return Reply.ok(commentJson(cm, me), "评论成功");
    }

    private Reply listComment(Call c) {
        String postId = str(c.body, "postId");
        List<Comment> found = new ArrayList<>();
        for (Comment cm : comments.values()) {
            if (cm.postId.equals(postId)) {
                found.add(cm);
            }
        }
        found.sort(Comparator.comparingLong(cm -> cm.seq));
        User me = me(c);
        JsonArray rows = new JsonArray();
        for (Comment cm : page(found, c.body)) {
            rows.add(commentJson(cm, me));
        }
        return Reply.ok(listData(rows, found.size()));
    }

    /** Likes (LIKE_COMMENT, LIKE_POST, LIKE_USER) and read marks, DO or UNDO. */
    private Reply doAction(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String type = str(c.body, "actionType");
        boolean undo = "UNDO".equals(str(c.body, "direction"));
        String referId = str(c.body, "referId");
        int count;
        if ("LIKE_COMMENT".equals(type)) {
            Comment cm = comments.get(referId);
            if (cm == null) {
                return Reply.fail("400", "评论不存在");
            }
            if (like(cm.likers, me.id, undo)) {
                notify(cm.userId, me.id, "LIKE_COMMENT", cm.content, cm.id, cm.postId);
            }
            count = cm.likers.size();
        } else if ("LIKE_POST".equals(type)) {
            Post p = posts.get(referId);
            if (p == null) {
                return Reply.fail("400", "帖子不存在");
            }
            if (like(p.likers, me.id, undo)) {
                notify(p.userId, me.id, "LIKE_POST", p.content, p.id, p.id);
            }
            count = p.likers.size();
        } else if ("LIKE_USER".equals(type)) {
            User u = users.get(referId);
            if (u == null) {
                return Reply.fail("400", "用户不存在");
            }
            // No message: the app's UserMessageTask maps only COMMENT_POST, REPLY_COMMENT,
            // LIKE_POST and LIKE_COMMENT.
            like(u.likers, me.id, undo);
            count = u.likers.size();
        } else if ("READ_USER_MESSAGE".equals(type)) {
            UserMsg m = userMsgs.get(referId);
            if (m == null || !m.receiverId.equals(me.id)) {
                return Reply.fail("400", "消息不存在");
            }
            m.read = !undo;
            count = 0;
            for (UserMsg other : userMsgs.values()) {
                if (other.receiverId.equals(me.id) && !other.read) {
                    count++;
                }
            }
        } else if ("READ_SYSTEM_MESSAGE".equals(type)) {
            SysMsg m = sysMsgs.get(referId);
            if (m == null) {
                return Reply.fail("400", "消息不存在");
            }
            if (undo) {
                m.readers.remove(me.id);
            } else {
                m.readers.add(me.id);
            }
            count = m.readers.size();
        } else {
            return Reply.fail("400", "不支持的操作");
        }
        JsonObject o = new JsonObject();
        o.addProperty("actionType", type);
        o.addProperty("count", String.valueOf(count));
        return Reply.ok(o);
    }

    /** Adds or removes a like; true when a new like was added. */
    private static boolean like(Set<String> likers, String userId, boolean undo) {
        if (undo) {
            likers.remove(userId);
            return false;
        }
        return likers.add(userId);
    }

    private Reply createReport(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        String id = str(c.body, "reportId");
        String type = str(c.body, "reportType");
        if (isEmpty(id) || isEmpty(type)) {
            return Reply.fail("400", "举报信息不完整");
        }
        boolean exists = "COMMENT".equals(type) ? comments.containsKey(id)
                : "POST".equals(type) ? posts.containsKey(id)
                : !"USER".equals(type) || users.containsKey(id);
        if (!exists) {
            return Reply.fail("400", "举报对象不存在");
        }
        String key = type + ":" + id;
        Report r = reports.get(key);
        if (r == null) {
            r = new Report();
            r.reportId = id;
            r.reportType = type;
            r.first = now();
            reports.put(key, r);
        }
        r.last = now();
        r.times++;
        JsonObject o = new JsonObject();
        o.addProperty("firstReportTime", r.first);
        o.addProperty("isSolved", false);
        o.addProperty("lastReportTime", r.last);
        o.addProperty("reportId", r.reportId);
        o.addProperty("reportTimes", String.valueOf(r.times));
        o.addProperty("reportType", r.reportType);
        return Reply.ok(o, "举报成功");
    }

    /**
     * The banners put up, newest first. With a category, only post banners whose post is in it; a
     * post banner whose post is gone is left out.
     */
    private Reply listBanner(Call c) {
        String categoryId = str(c.body, "postCategoryId");
        List<BannerRec> found = new ArrayList<>();
        for (BannerRec b : banners.values()) {
            Post p = b.postId == null ? null : posts.get(b.postId);
            if (b.postId != null && p == null || !isEmpty(categoryId) && (p == null || !categoryId.equals(p.categoryId))) {
                continue;
            }
            found.add(b);
        }
        found.sort(Comparator.comparingLong((BannerRec b) -> b.seq).reversed());
        User me = me(c);
        JsonArray list = new JsonArray();
        for (BannerRec b : found) {
            JsonObject o = new JsonObject();
            o.addProperty("bannerId", b.id);
            o.addProperty("bannerType", b.type);
            o.addProperty("detailUrl", b.detailUrl);
            o.addProperty("imageUrl", b.imageUrl);
            if (b.postId != null) {
                o.add("post", postJson(posts.get(b.postId), me));
            }
            o.addProperty("readTimes", "0");
            o.addProperty("title", b.title);
            list.add(o);
        }
        return Reply.ok(list);
    }

    // ---- messages ----

    private void notify(String receiverId, String sourceId, String type, String content, String referId, String linkId) {
        if (receiverId == null || receiverId.equals(sourceId)) {
            return;
        }
        UserMsg m = new UserMsg();
        m.id = nextId();
        m.seq = seq;
        m.receiverId = receiverId;
        m.sourceId = sourceId;
        m.type = type;
        m.content = content;
        m.referId = referId;
        m.linkId = linkId;
        m.time = now();
        userMsgs.put(m.id, m);
    }

    /** userMessageSummaryType "COMMENT" or "LIKE" selects a group of types, any other value one type. */
    private Reply listUserMessage(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        JsonElement readEl = c.body.get("read");
        Boolean read = readEl == null || readEl.isJsonNull() ? null : readEl.getAsBoolean();
        String summary = str(c.body, "userMessageSummaryType");
        List<UserMsg> found = new ArrayList<>();
        for (UserMsg m : userMsgs.values()) {
            boolean typeMatch = isEmpty(summary) || summary.equals(m.type)
                    || "COMMENT".equals(summary) && ("COMMENT_POST".equals(m.type) || "REPLY_COMMENT".equals(m.type))
                    || "LIKE".equals(summary) && m.type.startsWith("LIKE_");
            if (m.receiverId.equals(me.id) && typeMatch && (read == null || read == m.read)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((UserMsg m) -> m.seq).reversed());
        JsonArray rows = new JsonArray();
        for (UserMsg m : found) {
            JsonObject o = new JsonObject();
            o.addProperty("content", m.content);
            o.addProperty("createTime", m.time);
            o.addProperty("linkId", m.linkId);
            o.addProperty("read", m.read);
            o.addProperty("referId", m.referId);
            User source = users.get(m.sourceId);
            o.add("sourceUser", source == null ? new JsonObject() : userJson(source, false));
            o.addProperty("userMessageId", m.id);
            o.addProperty("userMessageType", m.type);
            rows.add(o);
        }
        return Reply.ok(listData(rows, found.size()));
    }

    /** The server's notices, newest first; a logged-in caller gets only those not yet read. */
    private Reply listSystemMessage(Call c) {
        User me = me(c);
        List<SysMsg> found = new ArrayList<>();
        for (SysMsg m : sysMsgs.values()) {
            if (me == null || !m.readers.contains(me.id)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((SysMsg m) -> m.seq).reversed());
        JsonArray list = new JsonArray();
        for (SysMsg m : found) {
            JsonObject o = new JsonObject();
            o.addProperty("canShare", false);
            o.addProperty("content", m.content);
            o.addProperty("createTime", m.time);
            o.add("imageUrls", new JsonArray());
            o.addProperty("messageId", m.id);
            o.addProperty("readTimes", String.valueOf(m.readers.size()));
            o.addProperty("title", m.title);
            list.add(o);
        }
        return Reply.ok(list);
    }

    // ---- VIP and orders ----

    private Reply listVipType(Call c) {
        JsonArray list = new JsonArray();
        for (VipType t : vipTypes.values()) {
            list.add(vipTypeJson(t, null));
        }
        return Reply.ok(list);
    }

    private Reply createWxOrder(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        VipType t = vipTypes.get(str(c.body, "vipType"));
        if (t == null) {
            return Reply.fail("400", "请选择会员类型");
        }
        int buyNum = Math.max(1, num(str(c.body, "buyNum"), 1));
        Order o = new Order();
        o.tradePayNo = "T" + nextId() + Wire.randomHex(4);
        o.payOrderNo = "wx" + Wire.randomHex(12);
        o.seq = seq;
        o.userId = me.id;
        o.vipType = t.id;
        o.tradeType = str(c.body, "tradeType");
        o.buyNum = buyNum;
        o.price = t.price;
        o.validMillis = t.validMillis;
        o.start = now();
        orders.put(o.tradePayNo, o);

        String nonce = Wire.randomHex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject credential = new JsonObject();
        credential.addProperty("appid", WX_APP_ID);
        credential.addProperty("noncestr", nonce);
        credential.addProperty("partnerid", MERCHANT_ID);
        credential.addProperty("prepayid", o.payOrderNo);
        credential.addProperty("timestamp", timestamp);
        credential.addProperty("sign", Wire.hmacHex(merchantSecret, "appid=" + WX_APP_ID + "&noncestr=" + nonce
                + "&package=Sign=WXPay&partnerid=" + MERCHANT_ID + "&prepayid=" + o.payOrderNo
                + "&timestamp=" + timestamp).toUpperCase(Locale.ROOT));
        JsonObject r = new JsonObject();
        r.addProperty("payOrderNo", o.payOrderNo);
        r.addProperty("payType", "WECHAT_PAY");
        r.addProperty("tradePayNo", o.tradePayNo);
        r.addProperty("tradeType", o.tradeType);
        r.add("credential", credential);
        r.addProperty("merchantId", MERCHANT_ID);
        r.addProperty("sign", Wire.hmacHex(merchantSecret, "merchantId=" + MERCHANT_ID + "&payOrderNo="
                + o.payOrderNo + "&tradePayNo=" + o.tradePayNo).toUpperCase(Locale.ROOT));
        return Reply.ok(r, "下单成功");
    }

    private Reply listVipOrder(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        List<Order> found = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(me.id)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((Order o) -> o.seq).reversed());
        JsonArray list = new JsonArray();
        for (Order o : found) {
            list.add(orderJson(o));
        }
        return Reply.ok(list);
    }

    private Reply queryVipOrder(Call c) {
        User me = me(c);
        if (me == null) {
            return needLogin();
        }
        Order o = orders.get(c.query.get("tradePayNo"));
        if (o == null || !o.userId.equals(me.id)) {
            return Reply.fail("400", "订单不存在");
        }
        return Reply.ok(orderJson(o));
    }

    // ---- version, storage ----

    private Reply latestVersion() {
        JsonObject o = new JsonObject();
        o.addProperty("needForceUpdate", needForceUpdate);
        o.addProperty("versionText", versionText);
        o.addProperty("versionDescription", versionDescription);
        o.addProperty("downloadUrl", downloadUrl);
        o.addProperty("internalVersionNum", versionNum);
        return Reply.ok(o);
    }

    private Reply ossConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("bucketName", "myplan");
        o.addProperty("callbackUrl", "http://" + host + "/oss/callback");
        o.addProperty("endpoint", storageHost);
        return Reply.ok(o);
    }

    // ---- JSON of records ----

    private JsonObject userJson(User u, boolean self) {
        boolean vip = u.vipExpire > System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickName", u.nickName);
        o.addProperty("gender", u.gender);
        o.addProperty("lifespan", u.lifespan);
        o.addProperty("qqBound", u.qqOpenId != null);
        o.addProperty("registerTime", u.registerTime);
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("wxBound", u.wxOpenId != null);
        o.addProperty("signature", u.signature);
        o.addProperty("emailVerified", false);
        o.addProperty("phoneVerified", u.phone != null);
        o.addProperty("denyPost", false);
        o.addProperty("birthday", u.birthday);
        o.addProperty("userType", vip ? "VIP" : "NORMAL");
        JsonArray types = new JsonArray();
        if (vip) {
            types.add("VIP");
        }
        o.add("userTypes", types);
        if (self) {
            o.addProperty("phone", u.phone);
            o.addProperty("email", u.email);
        }
        return o;
    }

    private JsonObject dateUser(User u) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(u, true));
        JsonObject setting = new JsonObject();
        setting.addProperty("countDownStyle", u.countDownStyle);
        setting.addProperty("restDayMonthStyle", u.restDayMonthStyle);
        setting.addProperty("handLock", u.handLock);
        o.add("userSetting", setting);
        if (u.vipExpire > System.currentTimeMillis() && vipTypes.containsKey(u.vipTypeId)) {
            o.add("vipTypeInfo", vipTypeJson(vipTypes.get(u.vipTypeId), u));
        }
        return o;
    }

    private JsonObject vipTypeJson(VipType t, User owner) {
        JsonObject o = new JsonObject();
        o.addProperty("vipTypeId", t.id);
        o.addProperty("price", String.valueOf(t.price));
        o.addProperty("title", t.title);
        o.addProperty("detail", t.detail);
        if (owner != null) {
            o.addProperty("vipExpireTime", format(owner.vipExpire));
        }
        o.addProperty("validTime", String.valueOf(t.validMillis));
        JsonArray auths = new JsonArray();
        for (String[] auth : vipAuths) {
            JsonObject a = new JsonObject();
            a.addProperty("title", auth[0]);
            a.addProperty("detail", auth[1]);
            auths.add(a);
        }
        o.add("vipAuths", auths);
        return o;
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("buyNum", String.valueOf(o.buyNum));
        j.addProperty("payOrderNo", o.payOrderNo);
        j.addProperty("payStatus", o.paid ? "PAY_SUCCESS" : "UNPAID");
        j.addProperty("payStatusDescription", o.paid ? "支付成功" : "未支付");
        j.addProperty("payType", "WECHAT_PAY");
        j.addProperty("price", String.valueOf(o.price));
        j.addProperty("tradeAmount", String.valueOf(o.price * o.buyNum));
        j.addProperty("tradeStartTime", o.start);
        j.addProperty("tradeEndTime", o.end);
        j.addProperty("tradePayNo", o.tradePayNo);
        j.addProperty("tradeType", o.tradeType);
        j.addProperty("validTime", String.valueOf(o.validMillis * o.buyNum));
        j.addProperty("vipType", o.vipType);
        return j;
    }

    private JsonObject planJson(Plan p) {
        JsonObject o = p.data.deepCopy();
        o.addProperty("planId", p.id);
        return o;
    }

    private static JsonObject categoryJson(Category cat) {
        JsonObject o = new JsonObject();
        o.addProperty("allowPost", true);
        o.addProperty("categoryId", cat.id);
        o.addProperty("name", cat.name);
        o.addProperty("orderNo", cat.orderNo);
        o.addProperty("postCategoryId", cat.id);
        o.addProperty("show", true);
        return o;
    }

    private JsonObject postJson(Post p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("commentsCount", p.comments);
        o.addProperty("content", p.content);
        o.addProperty("deviceType", p.deviceType);
        JsonArray images = new JsonArray();
        for (String s : p.images) {
            images.add(s);
        }
        o.add("imageUrls", images);
        o.addProperty("isHighlight", false);
        o.addProperty("isILikeIt", viewer != null && p.likers.contains(viewer.id));
        o.addProperty("isTop", false);
        o.addProperty("likesCount", p.likers.size());
        Category cat = categories.get(p.categoryId);
        if (cat != null) {
            o.add("postCategory", categoryJson(cat));
        }
        o.addProperty("postId", p.id);
        o.addProperty("postTime", p.time);
        User author = users.get(p.userId);
        if (author != null) {
            o.add("postUser", userJson(author, author == viewer));
        }
        o.addProperty("readTimes", "0");
        return o;
    }

    private JsonObject commentJson(Comment cm, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", cm.id);
        o.addProperty("commentTime", cm.time);
        User author = users.get(cm.userId);
        if (author != null) {
            o.add("commentUser", userJson(author, author == viewer));
        }
        o.addProperty("content", cm.content);
        o.addProperty("deviceType", cm.deviceType);
        o.addProperty("isILikeIt", viewer != null && cm.likers.contains(viewer.id));
        o.addProperty("replyCount", String.valueOf(cm.replies));
        o.addProperty("imageUrl", cm.imageUrl);
        o.addProperty("likesCount", cm.likers.size());
        User to = cm.toUserId == null ? null : users.get(cm.toUserId);
        if (to != null) {
            o.add("toUser", userJson(to, to == viewer));
        }
        JsonObject post = new JsonObject();
        post.addProperty("postId", cm.postId);
        o.add("post", post);
        return o;
    }

    private static JsonObject listData(JsonArray rows, int total) {
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", total);
        return o;
    }

    // ---- helpers ----

    private String nextId() {
        return String.valueOf(++seq);
    }

    private Session newSession(Call c, byte[] key) {
        Session s = new Session(Wire.randomHex(16));
        s.key = key;
        sessions.put(s.sid, s);
        c.created = s;
        c.session = s;
        return s;
    }

    /** A login makes a fresh session with a fresh key; the caller's old session ends. */
    private void login(Call c, User u) {
        if (c.session != null) {
            sessions.remove(c.session.sid);
        }
        newSession(c, Wire.newKey()).userId = u.id;
    }

    private User me(Call c) {
        return c.session == null || c.session.userId == null ? null : users.get(c.session.userId);
    }

    private static Reply needLogin() {
        return Reply.fail("403", "请先登录");
    }

    private User newUser() {
        User u = new User();
        u.id = nextId();
        u.registerTime = now();
        users.put(u.id, u);
        return u;
    }

    private static void setPassword(User u, String password) {
        u.salt = Wire.randomHex(16);
        u.passwordHash = Wire.sha256Hex(u.salt, password);
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (name.equals(u.userName)) {
                return u;
            }
        }
        return null;
    }

    private User userByThird(String type, String openId) {
        for (User u : users.values()) {
            if (openId.equals("QQ".equals(type) ? u.qqOpenId : u.wxOpenId)) {
                return u;
            }
        }
        return null;
    }

    private static void bindThird(User u, String type, String openId) {
        if ("QQ".equals(type)) {
            u.qqOpenId = openId;
        } else {
            u.wxOpenId = openId;
        }
    }

    /** The app's Gender names; the sign-in services give "男"/"女". */
    private static String gender(String g) {
        return "男".equals(g) ? "MALE" : "女".equals(g) ? "FEMALE" : g;
    }

    private int finishedCount(User u) {
        int n = 0;
        for (Plan p : plans.values()) {
            if (p.userId.equals(u.id) && !isEmpty(str(p.data, "completeTime"))) {
                n++;
            }
        }
        return n;
    }

    private static boolean inPeriod(LocalDate d, String period, LocalDate today) {
        switch (period) {
            case "day":
                return d.equals(today);
            case "week":
                LocalDate monday = today.with(DayOfWeek.MONDAY);
                return !d.isBefore(monday) && !d.isAfter(monday.plusDays(6));
            case "month":
                return d.getYear() == today.getYear() && d.getMonthValue() == today.getMonthValue();
            default:
                return d.getYear() == today.getYear();
        }
    }

    /** The day at the start of a date text ("2018-03-05", "2018-3-5 10:00", ...), or null. */
    private static LocalDate parseDay(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = DAY.matcher(s);
        if (!m.lookingAt()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String dayKey(String s) {
        LocalDate d = parseDay(s);
        return d == null ? "" : d.toString();
    }

    private static <T> List<T> page(List<T> all, JsonObject body) {
        int start = Math.max(0, num(str(body, "start"), 0));
        int max = num(str(body, "max"), 10);
        if (max <= 0) {
            max = 10;
        }
        return start >= all.size() ? new ArrayList<>() : all.subList(start, Math.min(all.size(), start + max));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String format(long millis) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    list.add(item.getAsString());
                }
            }
        }
        return list;
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
