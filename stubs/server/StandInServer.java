/*
 * Answers HTTP on loopback with one handler: read turns the query and body into a Req, then,
 * holding the instance lock, handle records the parameters and route picks a Reply. route tries
 * exact paths first, then account, then path prefixes, and finally serves files from data/h5. All
 * sign-in state (users, asked SMS codes, captcha tokens, OAuth grants, failure counts) lives in
 * instance maps that are touched only under that lock, so nothing else needs its own locking.
 * Files and zips are read from the data folder on each request, and Json holds the small parser
 * and writer behind every JSON body.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the servers of the Ink app, which can't be had: the main API (app.example: profile, ink login,
 * SMS captcha, passwords, feedback, share materials, club feeds, image info), the store and message center
 * (api.example/inkstatic), the QR service, the H5 pages with their offline-cache packages, the Griffin (Mixpanel)
 * collector, and the sign-in services the app calls (the passport at api.account.example, WeChat OAuth
 * api.weixin.qq.com/sns, Weibo oauth2/authorize and 2/users/show.json, QQ oauth2.0/authorize, user/get_user_info
 * and oauth2.0/me). The app points every domain here through the system property ink.server, so routing is by
 * path only. What is posted is kept in memory; goods are listed from the data folder and their zips built from its
 * folders. Sign-in is a plain stand-in: any 11-digit phone with a password of 8+ characters logs in (and
 * registers), any 6-digit SMS code is accepted once a code was asked for; a third-party account signs in once a
 * phone is bound to it (40323 until then).
 * Start: java stubs/server/StandInServer.java [port [dataDir]]   Tests: StandInServer.start(0, dataDir).
 */
public final class StandInServer {
    /**
     * PHONE and CODE are used with String.matches, so the whole value must fit: a 10-digit phone
     * or a 7-digit code is refused.
     */
    static final String STORE = "/inkstatic/inkstore/v1/", PHONE = "\\d{11}", CODE = "\\d{6}";

    /**
     * id, token and passport are set once, from the phone the user was created with, so the same
     * phone always signs in with the same credentials.
     */
    static final class User {
        String phone, id, token, passport, password, nickname, joined = LocalDate.now().toString();
        byte[] avatar;
        boolean seen;
        final Map<String, String> oauth = new HashMap<>(); // platform (qq, wechat, weibo) -> openid
    }

    static final class Req {
        String method, path, key, base;
        Headers headers;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /**
     * body must not be null: handle reads its length and writes it as is.
     */
    record Reply(int code, String type, byte[] body) {}

    private final HttpServer server;
    /**
     * Worker threads are daemons, so they alone do not keep the JVM running.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final File data;
    /**
     * Keyed by key(path); each entry is a copy of one request's parameters, in arrival order, as
     * returned by received().
     */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /**
     * Insertion order makes the scans in byId, byOpenid and byPassport return the earliest-created
     * match.
     */
    private final Map<String, User> users = new LinkedHashMap<>(); // by phone
    /**
     * smsAsked holds phones that asked for a code, ctokens holds ctoken values for which a captcha
     * image was fetched, contributed holds article ids posted to /feedsh5; none of them is ever
     * cleared.
     */
    private final Set<String> smsAsked = new HashSet<>(), ctokens = new HashSet<>(), contributed = new HashSet<>();
    /**
     * failures counts wrong passwords per phone and is removed on a correct login or a password
     * reset; counts holds share-card counters keyed "path#id".
     */
    private final Map<String, Integer> failures = new HashMap<>(), counts = new HashMap<>();
    /**
     * wxTokens maps every issued access grant (WeChat, QQ and Weibo alike) to its openid, and its
     * size also salts new grants; wxRefresh maps WeChat refresh tokens to openids.
     */
    private final Map<String, String> wxTokens = new HashMap<>(), wxRefresh = new HashMap<>();

    /**
     * Defaults are port 8099 and a data folder relative to the working directory.
     */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Stand-in server on " + s.url() + " (start the app with -Dink.server=" + s.url() + ")");
    }

    public static StandInServer start(int port, File data) throws IOException { return new StandInServer(port, data); }

    /**
     * The data folder is made canonical here because inside() compares canonical paths against it;
     * port 0 binds a free port, which url() then reports.
     */
    private StandInServer(int port, File data) throws IOException {
        this.data = data.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Reads the port actually bound, so it is right after start(0, ...).
     */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /**
     * stop(0) does not wait for open exchanges, and shutdownNow interrupts the workers still
     * running.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Parameters of every request received on this path (query and body; file parts as "name (n bytes)"). */
    public synchronized List<Map<String, String>> received(String path) { return new ArrayList<>(received.getOrDefault(key(path), List.of())); }

    /**
     * Reading the body happens outside the lock and only recording and routing hold it; any
     * exception from read or route becomes a 500 with the exception text, and a request that fails
     * inside read is not recorded.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply y;
            try {
                Req r = read(ex);
                synchronized (this) {
                    received.computeIfAbsent(r.key, k -> new ArrayList<>()).add(new LinkedHashMap<>(r.p));
                    y = route(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                y = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
            byte[] b = y.body;
            int code = y.code;
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only open-ended "bytes=N-" ranges on a 200 are honoured; e.g. "bytes=100-" on a
            // 250-byte body gives 206 with "bytes 100-249/250" and 150 bytes, a start of 250 or
            // more gives 416 with an empty body, and "bytes=0-" keeps the full 200.
            int from = code == 200 && range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            if (from > 0) { // resumable downloads
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
                code = from < b.length ? 206 : 416;
                b = Arrays.copyOfRange(b, Math.min(from, b.length), b.length);
            }
            ex.getResponseHeaders().set("Content-Type", y.type);
            // -1 tells HttpServer there is no body; any other value fixes Content-Length.
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.key = key(r.path);
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        // Without a Host header, links point at the loopback address from url().
        r.base = host != null ? "http://" + host : url();
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(r.headers.getFirst("Content-Type"), "");
        // Takes the boundary whether quoted or not, stopping at a quote or semicolon.
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        // ISO-8859-1 maps each byte to one char, so uploaded file bytes come back unchanged from
        // getBytes(ISO_8859_1) in multipart.
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(r, new String(body, ISO_8859_1), boundary.group(1));
        } else if (type.contains("json") && Json.parse(new String(body, UTF_8)) instanceof Map<?, ?> m) {
            m.forEach((k, v) -> r.p.put(k.toString(), v instanceof String s ? s : Json.write(v)));
        } else {
            form(r.p, new String(body, UTF_8));
        }
        // A Griffin data value that begins with neither '[' nor '{' is tried as base64; if it does
        // not decode, it is kept as sent.
        if (r.key.startsWith("/griffin/") && !p(r, "data").isEmpty() && "[{".indexOf(p(r, "data").charAt(0)) < 0) {
            try { // Mixpanel may send its batch base64-encoded
                r.p.put("data", new String(Base64.getDecoder().decode(r.p.get("data")), UTF_8));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return r;
    }

    /**
     * Drops one trailing slash but keeps "/" itself, so "/feedback/" and "/feedback" route alike.
     */
    static String key(String path) { return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path; }

    /**
     * A pair without '=' gets an empty value, a repeated name keeps its last value, and URLDecoder
     * turns '+' into a space.
     */
    static void form(Map<String, String> m, String query) {
        if (query == null || query.isEmpty()) return;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /**
     * Splitting on "--boundary" leaves a preamble and a closing "--" piece with no header block or
     * no name, and the continue skips them before substring(head + 4) is reached; the CRLF before
     * the next boundary is stripped from each value.
     */
    static void multipart(Req r, String body, String boundary) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String v = part.substring(head + 4);
            byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            // A file part keeps its raw bytes in files and shows up in p only as "filename (n
            // bytes)"; a plain field is decoded from the same bytes as UTF-8.
            if (file.find()) {
                r.files.put(name.group(1), bytes);
                r.p.put(name.group(1), file.group(1) + " (" + bytes.length + " bytes)");
            } else {
                r.p.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    /**
     * Exact paths come first; account gives null for paths it does not know, then prefixes are
     * tried, and the last resort serves GETs from data/h5 (a folder gives its index.html) and
     * answers other methods with a JSON 404.
     */
    private Reply route(Req r) throws IOException {
        String k = r.key;
        switch (k) {
            // store and message center (api.example)
            case STORE + "goods/fonts": return json(res(200, null, page(r, goods(r, "fonts", "font_"))));
            case STORE + "goods/paper": return json(res(200, null, page(r, goods(r, "paper", "pager_"))));
            case "/inkstatic/message_center/messages": return json(res(200, null, page(r, (List<?>) dataJson(r, "messages.json"))));
            // main: profile, QR confirm
            case "/profile/user_info": return profile(r);
            case "/api/confirm": return ok();
            // editor: share, club, images
            case "/share/materials": return json(res(200, null, dataJson(r, "share/materials.json")));
            case "/share/card/display", "/share/card/click":
                // Display and click are counted apart per card id (id or card_id): the third
                // display of card 7 answers count 3.
                return json(res(200, null, map("count", counts.merge(k + "#" + p(r, "id", "card_id"), 1, Integer::sum))));
            case "/feeds/category": return json(res(200, null, dataJson(r, "feeds/category.json")));
            case "/feeds/category/activity": return json(res(200, null, dataJson(r, "feeds/activity.json")));
            case "/feedsh5":
                // A contributed article makes /article/share answer share_status 0 from then on.
                if (p(r, "article_id").isEmpty()) return fail(400, "文章不存在");
                contributed.add(p(r, "article_id"));
                return ok();
            case "/article/share": // 1: may go to the club, 0: already there
                return json(res(200, null, map("share_status", contributed.contains(p(r, "article_id")) ? 0 : 1)));
            case "/sync/img/obtain": return json(res(200, null, images(r)));
            // settings
            case "/feedback": return p(r, "content", "describe").isEmpty() ? fail(400, "反馈内容为空") : ok();
            // Griffin (Mixpanel) and the H5 offline cache
            case "/griffin/track", "/griffin/engage": return new Reply(200, "text/plain", "1".getBytes(UTF_8));
            case "/griffin/decide": return json(map());
            case "/h5cache/config": return json(h5config(r));
            default:
        }
        Reply y = account(k, r);
        if (y != null) return y;
        if (k.startsWith("/qr-scan")) return ok();
        if (k.startsWith(STORE + "files/") && k.endsWith(".zip")) {
            // Takes the last path segment without its ".zip" (4 chars) as the folder name.
            String name = k.substring(k.lastIndexOf('/') + 1, k.length() - 4);
            return zipOf(new File(data, (name.startsWith("font_") ? "fonts/" : "paper/") + name));
        }
        // STORE.length() + 8 also skips "preview/", so STORE + "preview/fonts/a.png" is read from
        // data/fonts/a.png.
        if (k.startsWith(STORE + "preview/")) return file(new File(data, k.substring(STORE.length() + 8)));
        // substring(9) drops "/h5cache/", so "/h5cache/club.zip" zips data/h5/club.
        if (k.startsWith("/h5cache/") && k.endsWith(".zip")) return zipOf(new File(data, "h5/" + k.substring(9, k.length() - 4)));
        // The path keeps its "/img/" start, so it resolves under data/img.
        if (k.startsWith("/img/")) return file(new File(data, k));
        if (k.startsWith("/profile/avatar/")) {
            // substring(16) drops "/profile/avatar/"; an unknown id or a user without an upload
            // gets data/img/avatar.png.
            User u = byId(k.substring(16));
            return u != null && u.avatar != null ? new Reply(200, "image/png", u.avatar) : file(new File(data, "img/avatar.png"));
        }
        return r.method.equals("GET") ? file(new File(data, "h5" + r.path)) : new Reply(404, "application/json", Json.write(res(404, "no such path", null)).getBytes(UTF_8));
    }

    /** The passport, the ink user API and the third-party sign-in services. */
    private Reply account(String k, Req r) throws IOException {
        // p returns the first non-empty alias, so mobile wins over phone when both are sent;
        // "sina" is mapped to weibo so either name finds the same binding.
        String phone = p(r, "mobile", "phone", "account", "userphone"), code = p(r, "mcode", "captcha", "code"), pwd = p(r, "password");
        String openid = p(r, "openid"), pf = platform(p(r, "platform", "type"));
        User u;
        switch (k) {
            // passport (api.account.example)
            case "/passport/imagecode":
                ctokens.add(p(r, "ctoken"));
                return json(res(200, null, map("mime", "image/png", "content", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(data, "passport/captcha.png").toPath())))));
            case "/passport/imagecode/check": return imageOk(r) ? ok() : fail(40105, "图形验证码错误");
            case "/passport/jscode": return json(res(200, null, Files.readString(new File(data, "passport/jscode.js").toPath()).trim()));
            case "/passport/sms":
                if (!phone.matches(PHONE)) return fail(40001, "手机号格式错误");
                smsAsked.add(phone);
                return ok();
            case "/passport/login/sms":
                // The SMS login creates the user on first use, and needSetPwd is true as long as
                // no password was ever set.
                if (!smsOk(phone, code)) return fail(40101, "验证码错误");
                u = user(phone);
                return login(r, u, u.password == null);
            case "/passport/login/password":
                if (!phone.matches(PHONE) || pwd.length() < 8) return fail(40001, "账号或密码格式错误");
                // Three wrong passwords in a row make a valid image captcha necessary: with
                // failures at 3, the fourth try needs a fetched ctoken and an imagecode of at
                // least 4 characters.
                if (failures.getOrDefault(phone, 0) >= 3 && !imageOk(r)) return fail(40108, "需要输入图形验证码");
                u = users.get(phone);
                // An unknown phone is registered with the password it sent and logged in at once.
                if (u == null) (u = user(phone)).password = pwd;
                else if (u.password == null) return fail(40502, "账户没有设置密码");
                else if (!u.password.equals(pwd)) {
                    failures.merge(phone, 1, Integer::sum);
                    return fail(40501, "账号或密码错误");
                }
                failures.remove(phone);
                return login(r, u, false);
            case "/passport/login/thirdparty":
                if (openid.isEmpty()) return fail(40001, "参数错误");
                // A known openid signs in directly; otherwise a phone and SMS code bind it,
                // creating the phone's user if needed, unless that user already holds a different
                // openid on the same platform.
                u = byOpenid(pf, openid);
                if (u == null && phone.isEmpty()) return fail(40323, "该账号没有绑定手机号码");
                if (u == null) {
                    if (!smsOk(phone, code)) return fail(40101, "验证码错误");
                    if ((u = user(phone)).oauth.containsKey(pf)) return fail(40321, "一个手机号不能关联多个账号");
                    u.oauth.put(pf, openid);
                }
                // profileFrom fills in nickname and avatar only where the user has none yet.
                return login(r, profileFrom(r, u), false);
            case "/passport/password":
                // byPassport needs both the passport and its session token to match one user.
                u = byPassport(r);
                if (u == null) return fail(40110, "登录信息失效");
                if (pwd.length() < 8) return fail(40503, "密码强度不足");
                u.password = pwd;
                return ok();
            case "/passport/cookies":
                u = byPassport(r);
                if (u == null) return fail(40110, "登录信息失效");
                // The cookie values are digests of the user's token, so they stay the same for
                // that user.
                return json(res(200, null, map("passport", u.passport, "ppinf", md5("ppinf" + u.token), "ppsmu", md5("ppsmu" + u.token), "pprdig", md5("pprdig" + u.token))));
            // ink user API (app.example)
            case "/app/version":
                // Without an APP-VERSION header the answer is 200; an older version gets status
                // 426 with the same version data.
                Map<?, ?> v = (Map<?, ?>) dataJson(r, "version.json");
                String have = Objects.toString(r.headers.getFirst("APP-VERSION"), "");
                boolean outdated = !have.isEmpty() && older(have, v.get("new_version").toString());
                return json(res(outdated ? 426 : 200, outdated ? "有新版本" : null, v));
            case "/login/passport":
                u = byPassport(r);
                if (u == null) return fail(401, "登录信息失效");
                // new_user is 1 only on a user's first /login/passport since the server started.
                boolean first = !u.seen;
                u.seen = true;
                return json(res(200, null, map("user_id", u.id, "new_user", first ? 1 : 0)));
            case "/login/thirdparty":
                u = byOpenid(pf, openid);
                // The 204 goes in the JSON status; the HTTP code is still 200, as for every fail()
                // reply.
                return u == null ? fail(204, "账号未注册") : loginData(u);
            case "/register/thirdparty":
                if (openid.isEmpty() || !phone.matches(PHONE)) return fail(400, "参数错误");
                if (!smsOk(phone, code)) return fail(401, "验证码错误");
                if (!pwd.isEmpty() && pwd.length() < 8) return fail(400, "密码至少8位");
                u = user(phone);
                // An unbound platform counts as matching (getOrDefault gives the sent openid
                // back), so only a different existing openid is refused.
                if (!openid.equals(u.oauth.getOrDefault(pf, openid))) return fail(409, "此号码已绑定其他账号");
                u.oauth.put(pf, openid);
                if (!pwd.isEmpty()) u.password = pwd;
                return loginData(profileFrom(r, u));
            case "/user/registered":
                String value = p(r, "user_id", "value");
                if (value.isEmpty()) return fail(400, "参数错误");
                // For qq, wechat or weibo the value is an openid; for any other platform it is
                // looked up as a phone.
                u = List.of("qq", "wechat", "weibo").contains(pf) ? byOpenid(pf, value) : users.get(value);
                if (u == null) return fail(204, "未注册");
                return json(res(200, null, map("phone", 1, "email", 0, "oauth_wechat_id", bound(u, "wechat"), "oauth_qq_id", bound(u, "qq"), "oauth_weibo_id", bound(u, "weibo"))));
            case "/captcha/send":
                if (!phone.matches(PHONE)) return fail(400, "手机号格式错误");
                smsAsked.add(phone);
                return ok();
            // Checking does not use up a code: once a phone asked, any 6 digits pass, again and
            // again.
            case "/captcha/check": return smsOk(phone, code) ? ok() : fail(401, "验证码错误");
            case "/password/reset":
                if (!smsOk(phone, code)) return fail(401, "验证码错误");
                if ((u = users.get(phone)) == null) return fail(404, "账号不存在");
                if (pwd.length() < 8) return fail(400, "密码至少8位");
                u.password = pwd;
                failures.remove(phone);
                return ok();
            case "/password/modify":
                if ((u = me(r)) == null) return fail(452, "登录信息失效");
                String nw = p(r, "new_password"), repeat = p(r, "repeat_password");
                // A user without a password passes only with an empty or missing old_password,
                // because null is compared as "".
                if (!Objects.toString(u.password, "").equals(p(r, "old_password"))) return fail(401, "原密码错误");
                // repeat_password is optional, but when given it must equal the new password,
                // which needs at least 8 characters.
                if (nw.length() < 8 || !repeat.isEmpty() && !repeat.equals(nw)) return fail(400, "新密码不符合要求");
                u.password = nw;
                return ok();
            case "/password/verify":
                if ((u = me(r)) == null) return fail(452, "登录信息失效");
                // A user without a password always gets 401, since equals(null) is false.
                return pwd.equals(u.password) ? ok() : fail(401, "密码错误");
            case "/profile/phone":
                String now = p(r, "userphone", "phone");
                if ((u = me(r)) == null) return fail(452, "登录信息失效");
                if (!smsOk(now, code)) return fail(401, "验证码错误");
                // Moving the user re-keys the map only; id, token and passport stay those derived
                // from the first phone.
                if (users.containsKey(now) && users.get(now) != u) return fail(409, "该手机号已被注册");
                users.remove(u.phone);
                users.put(u.phone = now, u);
                return ok();
            // WeChat OAuth (api.weixin.qq.com)
            case "/sns/oauth2/access_token":
                if (code.isEmpty()) return json(map("errcode", 40029, "errmsg", "invalid code"));
                // The openid is "o" plus 27 hex digits of the code's digest, so one code always
                // yields the same openid, while wxToken issues a new access token each time.
                return json(wxToken("o" + md5("wx:" + code).substring(0, 27)));
            case "/sns/oauth2/refresh_token":
                String o = wxRefresh.get(p(r, "refresh_token"));
                // A refresh issues a fresh access token; earlier ones stay valid in wxTokens.
                return json(o == null ? map("errcode", 40030, "errmsg", "invalid refresh_token") : wxToken(o));
            case "/sns/auth":
                // wxOk needs the openid sent to be the one its access token was issued for.
                return json(wxOk(r) ? map("errcode", 0, "errmsg", "ok") : map("errcode", 40003, "errmsg", "invalid openid"));
            case "/sns/userinfo":
                if (!wxOk(r)) return json(map("errcode", 40003, "errmsg", "invalid openid"));
                return json(map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1, "province", "",
                        "city", "", "country", "CN", "headimgurl", r.base + "/img/avatar.png", "privilege", List.of(), "unionid", "u" + openid));
            // Weibo and QQ
            case "/2/users/show.json":
                String uid = p(r, "uid");
                if (uid.isEmpty() || p(r, "access_token").isEmpty()) return json(map("error_code", "21332", "error", "invalid_access_token", "request", k));
                // id is numeric only for uids of 1 to 18 digits, so it cannot overflow a long;
                // otherwise it is 0.
                return json(map("id", uid.matches("\\d{1,18}") ? Long.parseLong(uid) : 0, "idstr", uid, "screen_name", "微博用户" + uid,
                        "name", "微博用户" + uid, "avatar_large", r.base + "/img/avatar.png"));
            case "/oauth2.0/authorize", "/oauth2/authorize": // QQ, Weibo: each sign-in grant is a user of that platform
                // Every call creates a new account: the grant and the Weibo uid depend on the map
                // size, e.g. the first Weibo grant on an empty map gets uid 5000000000; a QQ
                // openid is the upper-case digest of "qq:" plus the grant.
                String grant = md5(k + wxTokens.size()), who = k.startsWith("/oauth2.0") ? md5("qq:" + grant).toUpperCase() : String.valueOf(5000000000L + wxTokens.size());
                wxTokens.put(grant, who);
                return json(map("access_token", grant, "expires_in", 7776000, "openid", who, "uid", who));
            case "/user/get_user_info":
                if (!wxOk(r)) return json(map("ret", 100016, "msg", "access token check failed"));
                return json(map("ret", 0, "nickname", "QQ用户" + openid.substring(0, 4), "figureurl_qq_2", r.base + "/img/avatar.png"));
            case "/oauth2.0/me":
                String token = p(r, "access_token");
                // The openid is derived from the token by the same formula the authorize case used
                // for its grant, so a QQ token issued there maps back to its own openid.
                Object answer = token.isEmpty() ? map("error", 100016, "error_description", "access token check failed")
                        : map("client_id", "ink", "openid", md5("qq:" + token).toUpperCase(), "unionid", "UID_" + md5("qqu:" + token).toUpperCase());
                // Wrapped as callback( ... ); in plain text rather than as bare JSON.
                return new Reply(200, "text/plain; charset=utf-8", ("callback( " + Json.write(answer) + " );\n").getBytes(UTF_8));
            default:
                // null tells route to go on to its prefix rules.
                return null;
        }
    }

    /**
     * Creates at most one user per phone; later calls return the same object.
     */
    private User user(String phone) {
        return users.computeIfAbsent(phone, ph -> {
            User u = new User();
            u.phone = ph;
            // The first 12 hex digits (48 bits) of the digest, taken mod 9000000000 and added to
            // 1000000000, give a 10-digit id from 1000000000 to 9999999999.
            u.id = String.valueOf(1000000000L + Long.parseLong(md5("id:" + ph).substring(0, 12), 16) % 9000000000L);
            u.token = md5("token:" + ph);
            u.passport = ph + "@passport.example";
            return u;
        });
    }

    /**
     * Linear scans over all users; with two equal ids the earlier-created user is found.
     */
    private User byId(String id) { return users.values().stream().filter(u -> u.id.equals(id)).findFirst().orElse(null); }

    private User byOpenid(String platform, String openid) {
        return users.values().stream().filter(u -> openid.equals(u.oauth.get(platform))).findFirst().orElse(null);
    }

    private User byPassport(Req r) {
        String passport = p(r, "passport_id", "passport"), token = p(r, "appSessionToken", "app_session_token", "sstoken", "token");
        return users.values().stream().filter(u -> u.passport.equals(passport) && u.token.equals(token)).findFirst().orElse(null);
    }

    /** The signed-in user named by user_id (and token, when given). */
    private User me(Req r) {
        User u = byId(p(r, "user_id", "uid"));
        String token = p(r, "token");
        // An empty token matches by user id alone; a token that is given must be the user's.
        return u == null || !token.isEmpty() && !token.equals(u.token) ? null : u;
    }

    private User profileFrom(Req r, User u) {
        if (u.nickname == null && !p(r, "nickname").isEmpty()) u.nickname = p(r, "nickname");
        if (u.avatar == null && !r.files.isEmpty()) u.avatar = r.files.values().iterator().next();
        return u;
    }

    /**
     * GET only reads; POST overwrites the nickname and avatar that were sent, the avatar being the
     * first uploaded file of any field name. profile_default flags each of the two still unset,
     * e.g. [1,0] with an avatar but no nickname.
     */
    private Reply profile(Req r) {
        User u = me(r);
        if (u == null) return fail(404, "用户不存在");
        if (r.method.equals("POST")) {
            if (!p(r, "nickname").isEmpty()) u.nickname = p(r, "nickname");
            if (!r.files.isEmpty()) u.avatar = r.files.values().iterator().next();
        }
        return json(res(200, null, map("user_id", u.id, "nickname", nick(u), "avatar_url", r.base + "/profile/avatar/" + u.id,
                "profile_default", List.of(u.nickname == null ? 1 : 0, u.avatar == null ? 1 : 0), "email", "", "phone", u.phone)));
    }

    private Reply login(Req r, User u, boolean needSetPwd) {
        return json(res(200, null, map("user_id", u.id, "avator", r.base + "/profile/avatar/" + u.id, "nick", nick(u), "sex", 0,
                "needSetPwd", needSetPwd, "passport", u.passport, "appSessionToken", u.token)));
    }

    /**
     * Unbound platforms are sent as "" in user_info.
     */
    private Reply loginData(User u) {
        Map<String, Object> m = res(200, null, null);
        m.put("token", u.token);
        m.put("user_id", u.id);
        m.put("user_info", map("user_id", u.id, "email", "", "phone", u.phone, "date_joined", u.joined, "oauth_wechat_id",
                u.oauth.getOrDefault("wechat", ""), "oauth_qq_id", u.oauth.getOrDefault("qq", ""), "oauth_weibo_id", u.oauth.getOrDefault("weibo", "")));
        return json(m);
    }

    /**
     * The map size salts the access token, so each call for the same openid yields a new pair; the
     * refresh token is derived from the access token.
     */
    private Map<String, Object> wxToken(String openid) {
        String access = md5("wx-at:" + openid + ":" + wxTokens.size()), refresh = md5("wx-rt:" + access);
        wxTokens.put(access, openid);
        wxRefresh.put(refresh, openid);
        return map("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    private boolean wxOk(Req r) { return !p(r, "openid").isEmpty() && p(r, "openid").equals(wxTokens.get(p(r, "access_token"))); }
    /**
     * Any 6 digits pass for a phone that asked for a code; codes are never checked against a sent
     * value or used up.
     */
    private boolean smsOk(String phone, String code) { return smsAsked.contains(phone) && code.matches(CODE); }
    /**
     * The ctoken must be one an image was fetched for; the code itself is only checked for length.
     */
    private boolean imageOk(Req r) { return ctokens.contains(p(r, "ctoken")) && p(r, "imagecode").length() >= 4; }
    /**
     * The default nickname ends with the last four digits of the 11-digit phone.
     */
    static String nick(User u) { return u.nickname != null ? u.nickname : "墨客" + u.phone.substring(7); }
    static int bound(User u, String platform) { return u.oauth.containsKey(platform) ? 1 : 0; }
    static String platform(String p) { return p.equals("sina") ? "weibo" : p; }

    /**
     * Compares dot-separated parts as numbers from the left, a missing part counting as 0 and each
     * non-digit as the digit 0: "1.2" is older than "1.10", "1.2" and "1.2.0" are equal, and "2b"
     * reads as 20.
     */
    static boolean older(String have, String latest) {
        String[] a = have.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0, y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /** Goods of the store: goods.json plus, for each folder <prefix><id>, its zip's url, size and md5. */
    @SuppressWarnings("unchecked")
    private List<Object> goods(Req r, String kind, String prefix) throws IOException {
        // Each goods.json entry is copied and given its zip's URL, size (as a string) and md5; the
        // zip is built here and again on download, and fixed entry times give both the same bytes,
        // so the md5 matches.
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) dataJson(r, kind + "/goods.json")) {
            Map<String, Object> g = new LinkedHashMap<>((Map<String, Object>) o);
            String name = prefix + g.get("goods_id");
            byte[] zip = zip(new File(data, kind + "/" + name));
            g.put("file_url", r.base + STORE + "files/" + name + ".zip");
            g.put("file_size", String.valueOf(zip.length));
            g.put("md5", md5(zip));
            out.add(g);
        }
        return out;
    }

    private Map<String, Object> images(Req r) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        // listFiles gives null when data/img is missing, which the inner loop treats as no files.
        File[] files = new File(data, "img").listFiles();
        for (String uuid : p(r, "img_uuids").split(",")) {
            for (File f : files == null ? new File[0] : files) {
                // A uuid matches a file named uuid plus extension, or a file whose content digest
                // equals it in any case; every file is read and hashed for each uuid, and a later
                // match replaces an earlier one.
                if (!uuid.isBlank() && (f.getName().startsWith(uuid.trim() + ".") || md5(Files.readAllBytes(f.toPath())).equalsIgnoreCase(uuid.trim()))) {
                    m.put(uuid.trim(), map("url", r.base + "/img/" + f.getName(), "file_size", f.length()));
                }
            }
        }
        return m;
    }

    /** Offline-cache config: one package per folder of data/h5, keyed "host/folder", version from the packages' md5s. */
    private Map<String, Object> h5config(Req r) throws IOException {
        // version goes in first to keep it first in key order and is replaced after the loop.
        Map<String, Object> c = map("version", 0L);
        StringBuilder all = new StringBuilder();
        File[] dirs = new File(data, "h5").listFiles(File::isDirectory);
        // Sorting makes the concatenated md5s, and so the version, independent of listing order.
        Arrays.sort(dirs);
        for (File d : dirs) {
            String md5 = md5(zip(d)), pkg = d.getName();
            all.append(md5);
            c.put(r.base.substring(7) + "/" + pkg, map("packageName", pkg, "packageVersion", md5, "zipUrl", r.base + "/h5cache/" + pkg + ".zip",
                    "pathRegExp", "/" + pkg + "/([^?#]+)", "isUpdateSuccess", false));
        }
        // The version is the first 48 bits of a digest over all package md5s, so it changes
        // whenever any package's files change.
        c.put("version", Long.parseLong(md5(all.toString()).substring(0, 12), 16));
        return c;
    }

    static List<?> page(Req r, List<?> all) {
        // offset is clamped to 0..size and limit defaults to everything; a value that is not 1 to
        // 9 digits falls back to its default. With 10 items, offset 8 and limit 5 give items 8 and
        // 9.
        int from = Math.min(all.size(), Math.max(0, num(p(r, "offset"), 0))), limit = Math.max(0, num(p(r, "limit"), all.size()));
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private Object dataJson(Req r, String name) throws IOException {
        // "{server}" in a data file becomes this request's base before parsing, so its URLs point
        // back at this server.
        return Json.parse(Files.readString(new File(data, name).toPath()).replace("{server}", r.base));
    }

    private Reply zipOf(File dir) throws IOException {
        // The inside check refuses folders that resolve outside data, such as paths with "..".
        return inside(dir) && dir.isDirectory() ? new Reply(200, "application/zip", zip(dir)) : notFound();
    }

    /** A zip of the folder's files (no folder entries; fixed times, so its md5 is stable). */
    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir.toPath())) {
            // Sorted paths fix the entry order, which the stable md5 also needs; names are
            // relative to dir with forward slashes.
            for (Path f : walk.filter(Files::isRegularFile).sorted().toList()) {
                ZipEntry e = new ZipEntry(dir.toPath().relativize(f).toString().replace('\\', '/'));
                e.setTime(315532800000L);
                z.putNextEntry(e);
                z.write(Files.readAllBytes(f));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private Reply file(File f) throws IOException {
        // A folder is served through its index.html.
        if (f.isDirectory()) f = new File(f, "index.html");
        if (!inside(f) || !f.isFile()) return notFound();
        // .ttf and .html get fixed types; other names are guessed from the extension, and an
        // unknown one is sent as application/octet-stream.
        String type = f.getName().endsWith(".ttf") ? "font/ttf" : f.getName().endsWith(".html") ? "text/html; charset=utf-8"
                : Objects.toString(URLConnection.guessContentTypeFromName(f.getName()), "application/octet-stream");
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    /**
     * The canonical path must lie strictly below the canonical data folder, so the folder itself
     * and anything resolved outside it give 404.
     */
    private boolean inside(File f) throws IOException { return f.getCanonicalPath().startsWith(data.getPath() + File.separator); }
    static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(UTF_8)); }
    static Reply json(Object o) { return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(UTF_8)); }
    static Reply ok() { return json(res(200, null, null)); }
    static Reply fail(int status, String msg) { return json(res(status, msg, null)); }

    /** The app's NetBaseBean: status, msg, message, and data. */
    static Map<String, Object> res(int status, String msg, Object data) {
        // A null msg becomes "ok" in both msg and message, and data is left out entirely when
        // null.
        Map<String, Object> m = map("status", status, "msg", msg == null ? "ok" : msg, "message", msg == null ? "ok" : msg);
        if (data != null) m.put("data", data);
        return m;
    }

    /**
     * Takes key/value pairs in order; keys must be Strings, values may be null, and an odd
     * argument count throws.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns the value of the first name that is present and non-empty, or "" when none is.
     */
    static String p(Req r, String... names) {
        for (String n : names) if (r.p.get(n) != null && !r.p.get(n).isEmpty()) return r.p.get(n);
        return "";
    }

    /**
     * At most 9 digits, so parseInt cannot overflow; signs, blanks and longer numbers give def.
     */
    static int num(String s, int def) { return s.matches("\\d{1,9}") ? Integer.parseInt(s) : def; }
    static String md5(String s) { return md5(s.getBytes(UTF_8)); }

    /**
     * Gives 32 lowercase hex digits.
     */
    static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Just enough JSON: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String s;
        /**
         * i is the read cursor into s, shared by the recursive value() calls.
         */
        private int i;

        private Json(String s) { this.s = s; }
        /**
         * Only the first value is read; anything after it is ignored.
         */
        static Object parse(String s) { return s.isBlank() ? null : new Json(s).value(); }

        /**
         * Objects and arrays share one loop: a key is read as a value and cast to String, and the
         * ':' after it is skipped without being checked.
         */
        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) {
                    i++;
                    return obj ? m : l;
                }
                while (true) {
                    if (obj) {
                        String key = (String) value();
                        ws();
                        i++; // ':'
                        m.put(key, value());
                    } else {
                        l.add(value());
                    }
                    ws();
                    // The character after each element is consumed; anything but ',' ends the
                    // container, which is how '}' or ']' are passed over. Input ending too soon
                    // throws, and handle turns that into a 500.
                    if (s.charAt(i++) != ',') return obj ? m : l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                // The loop ends at the first unescaped quote; an escape not listed below keeps its
                // character, so \" \\ and \/ give the character itself.
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n' -> c = '\n';
                        case 't' -> c = '\t';
                        case 'r' -> c = '\r';
                        case 'b' -> c = '\b';
                        case 'f' -> c = '\f';
                        case 'u' -> {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        }
                        default -> { }
                    }
                }
                return b.toString();
            }
            // A bare token runs to the next delimiter or whitespace; a whole number becomes a
            // Long, anything else goes to parseDouble (e.g. 1.5 or 1e3), which throws for an
            // unknown word.
            int j = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return switch (t) {
                case "true" -> true;
                case "false" -> false;
                case "null" -> null;
                default -> t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            };
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        /**
         * Numbers, booleans and null go out as their text, map keys as strings, and any other
         * object as the string of its toString.
         */
        static String write(Object o) {
            if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
            if (o instanceof Map<?, ?> m) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                m.forEach((k, v) -> j.add(write(k.toString()) + ":" + write(v)));
                return j.toString();
            }
            if (o instanceof Collection<?> c) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                c.forEach(v -> j.add(write(v)));
                return j.toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
    }
}
