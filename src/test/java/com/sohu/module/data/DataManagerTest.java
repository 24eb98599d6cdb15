/*
 * Exercises the application's data provider through its DataApi. It covers articles and their
 * blocks, the editor draft, moving an old-version database and image folder into the new store,
 * store fonts and pagers fetched from the stub server, the message center, and image fetching by
 * URL. setUp registers one EventBus listener for a fixed list of event types, and that listener
 * appends each delivered object to a per-type list in events. await polls until a type has arrived
 * and returns its latest object, so a test must make the call before awaiting its event. Store
 * downloads report through callback(), which appends to results, and tests poll results until the
 * first entry appears.
 */
package com.sohu.module.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sohu.ink.BaseApplication;
import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.ink.launcher.LauncherActivity;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.util.FileUtils;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MessageCenterBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.settings.R;
import com.sohu.module.settings.activity.MessageCenterActivity;
import com.sohu.module.user.UserManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DataManagerTest extends InkTest {
    private static final String UID = "u1";
    /**
     * Folder of the stub server's image files. Tests copy sample.png and card.png from it so that
     * their MD5 can be compared with what the provider stores.
     */
    private static final File SERVER_IMG = new File("stubs/server/data/img");
    /**
     * Every object delivered per event type, in arrival order. Only storeFont removes an entry, so
     * that a new font list is awaited rather than an old one.
     */
    private final Map<Integer, List<Object>> events = new HashMap<>();
    /**
     * Outcomes pushed by callback(), read by index: the first download is results.get(0) and the
     * second is results.get(1).
     */
    private final List<String> results = new ArrayList<>();
    private Context app;
    private DataApi data;

    @Before
    public void setUp() {
        app = InkApplication.getInstance();
        data = InkApplication.getInstance().getDataProvider();
        // Only the listed type numbers are registered here, so awaiting any other type never sees
        // it arrive.
        EventBus.getInstance().registerAll((type, o) -> events.computeIfAbsent(type, k -> new ArrayList<>()).add(o),
                true, 2008, 2010, 3001, 3002, 5000, 5002, 7001, 8001);
    }

    /**
     * Polls through waitUntil until at least one event of the type has arrived, then returns the
     * last one, so earlier deliveries of the same type are ignored. A delivered null comes back as
     * null, which the unreachable message center test relies on.
     */
    private Object await(int type) {
        waitUntil(() -> events.containsKey(type));
        return events.get(type).get(events.get(type).size() - 1);
    }

    /** The callback a store screen passes: onSuccess when installed, onStart when it failed. */
    private SimpleCallback<File> callback() {
        return new SimpleCallback<File>() {
            @Override
            public void onSuccess(File f) {
                results.add("ok");
            }

            @Override
            public void onStart() {
                results.add("failed");
            }
        };
    }

    /**
     * Builds a bare block with only type and content set; every other field keeps its default,
     * such as the isTextColorCustom of 0 read back below.
     */
    private static BlockBaseBean block(int type, String content) {
        BlockBaseBean b = new BlockBaseBean();
        b.type = type;
        b.content = content;
        return b;
    }

    @Test
    public void articleIsSavedReadCountedAndDeleted() {
        ArticleBaseBean article = new ArticleBaseBean();
        article.articleId = "a1";
        article.title = "春天";
        article.askTextColorCustom = 1;
        BlockBaseBean image = block(1, null);
        image.imageUuid = "g1";
        // Blocks are saved in list order: a type 2 block holding the title text, a type 0 text
        // block and a type 1 image block. getBlocks returns them in the same order, so index 1 is
        // the text and index 2 the image.
        ArrayList<BlockBaseBean> blocks = new ArrayList<>(Arrays.asList(block(2, "春天"), block(0, "花 开了"), image));
        assertTrue(data.saveArticle(UID, article, blocks));

        assertEquals("春天", data.getArticle(UID, "a1").title);
        assertEquals(1, data.getArticle(UID, "a1").askTextColorCustom);
        ArrayList<BlockBaseBean> read = data.getBlocks(UID, "a1");
        assertEquals("花 开了", read.get(1).content);
        // askTextColorCustom was set only on the article, so the block's own isTextColorCustom
        // stays at its default of 0.
        assertEquals(0, read.get(1).isTextColorCustom);
        assertEquals("g1", read.get(2).imageUuid);

        // removeArticle is followed by an article list delivered on type 2008. The show content of
        // its first entry comes from the text block, not from the type 2 title block.
        data.removeArticle(UID);
        ArticleBaseBean listed = ((ArrayList<ArticleBaseBean>) await(2008)).get(0);
        assertEquals("花 开了", listed.getShowContent());
        data.removeArticleCache(UID, 0);
        assertArrayEquals(new int[]{1, 5, 1}, (int[]) await(2010));

        // After deleteArticle, getArticle returns null and getBlocks returns an empty list rather
        // than null.
        data.deleteArticle(UID, "a1");
        assertNull(data.getArticle(UID, "a1"));
        assertTrue(data.getBlocks(UID, "a1").isEmpty());
    }

    @Test
    public void draftIsSavedLoadedAndDeleted() {
        ArticleBaseBean article = new ArticleBaseBean();
        article.title = "草稿";
        article.articleTime = 1700000000;
        DraftBaseBean draft = new DraftBaseBean(article, new PagerBaseBean(), new FontBaseBean(),
                new ArrayList<>(Arrays.asList(block(2, "草稿"), block(0, "未完"))));
        data.saveDraft(draft);

        assertTrue(data.hasDraftFile());
        DraftBaseBean loaded = data.getDraft();
        assertEquals("草稿", loaded.articleBean.title);
        assertNotNull(loaded.articleBean.getShowCreateTime());
        assertEquals("未完", loaded.blockList.get(1).content);
        // After deleteDraft, getDraft still returns an object, whose articleBean is null.
        data.deleteDraft();
        assertFalse(data.hasDraftFile());
        assertNull(data.getDraft().articleBean);
    }

    /** The old app's database (databases/<uid>) and its image folder, as the old version left them. */
    private String oldVersion() throws IOException {
        // The default image folder is img under the external files folder named by FileUtils.hash
        // of the uid.
        return oldVersion(new File(app.getExternalFilesDir(FileUtils.hash(UID)), "img"));
    }

    /** The same, its images in {@code img}: the article list records the cover by its path. */
    private String oldVersion(File img) throws IOException {
        img.mkdirs();
        File cover = new File(img, "cover.png");
        Files.copy(new File(SERVER_IMG, "sample.png").toPath(), cover.toPath());
        // The database file is named by the raw uid in the app's database folder. The tests expect
        // isCached to be true while it exists and false once migration has run.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(UID), null);
        old.execSQL("CREATE TABLE A_ARTICLE_LIST (A_LOCAL_STORY_ID TEXT, A_ARTICLE_TITLE TEXT, A_COVER_PATH TEXT,"
                + " A_DISPLAY_TIME INTEGER, A_LASTMODIFY_TIME INTEGER, A_CREATE_TIME INTEGER)");
        old.execSQL("CREATE TABLE A_ARTICLE_BLOCK (A_LOCAL_STORY_ID TEXT, A_BLOCK_INDEX INTEGER, A_BLOCK_TYPE INTEGER,"
                + " A_BLOCK_TEXT TEXT, A_BLOCK_TITLE TEXT, A_BLOCK_STYLE_TEXTALIGNMENT INTEGER, A_BLOCK_STYLE_ISBOLD INTEGER,"
                + " A_BLOCK_STYLE_ISQUOTED INTEGER, A_BLOCK_IMAGE_URL TEXT, A_BLOCK_COVER_PATH TEXT, A_BLOCK_DISPALY_TIME INTEGER)");
        // Times are in milliseconds, and A_COVER_PATH holds the absolute path of the copied cover.
        old.execSQL("INSERT INTO A_ARTICLE_LIST VALUES ('s1', '旧文章', ?, 1500000000000, 1500000000000, 1500000000000)",
                new Object[]{cover.getPath()});
        // Each row fills in index, type, text, title and image URL; the style columns and the
        // display time are fixed.
        String row = "INSERT INTO A_ARTICLE_BLOCK VALUES ('s1', ?, ?, ?, ?, 1, 0, 0, ?, NULL, 1500000000000)";
        // Five old rows with types 0 to 4. assertMigrated expects them as three new blocks: the
        // title from row 1's title, the text from row 3 and the image from row 4's path.
        old.execSQL(row, new Object[]{0, 0, "", "", null});
        old.execSQL(row, new Object[]{1, 1, "", "旧文章", null});
        old.execSQL(row, new Object[]{2, 2, "", "", null});
        old.execSQL(row, new Object[]{3, 3, "旧的正文", "", null});
        old.execSQL(row, new Object[]{4, 4, "", "", cover.getPath()});
        old.close();
        // The cover's MD5 is returned because migration is expected to name the image by it.
        // assertMigrated checks this on the article, the image block and the stored file.
        return FileUtils.getFileMd5(cover);
    }

    /**
     * Checks shared by all three migration paths. The old database is no longer reported cached,
     * and article s1 keeps its id and title. The five old rows come out as title, text and image
     * blocks, with the image stored under variant "2" and named by the cover's MD5.
     */
    private void assertMigrated(String coverUuid) {
        assertFalse(data.isCached(app, UID));
        ArticleBaseBean article = data.getArticle(UID, "s1");
        assertEquals("旧文章", article.title);
        assertEquals(coverUuid, article.imageUuid);
        ArrayList<BlockBaseBean> blocks = data.getBlocks(UID, "s1");
        assertEquals("旧文章", blocks.get(0).content);
        assertEquals(0, blocks.get(1).type);
        assertEquals("旧的正文", blocks.get(1).content);
        assertEquals(1, blocks.get(2).type);
        assertEquals(coverUuid, blocks.get(2).imageUuid);
        assertEquals(coverUuid, FileUtils.getFileMd5(data.getImageFile("2", coverUuid, false)));
    }

    @Test
    public void oldVersionDatabaseAndImagesAreMigrated() throws IOException {
        String cover = oldVersion();
        assertTrue(data.isCached(app, UID));
        // openPage migrates on its way and reports true on type 7001 once done.
        data.openPage(app, UID);
        assertEquals(true, await(7001));
        assertMigrated(cover);
    }

    @Test
    public void coversRecordedOutsideAMissingImageFolderAreMigrated() throws IOException {
        // The images sit in a covers folder, so no img folder exists under the hashed uid.
        // Migration must follow the path recorded in A_COVER_PATH.
        String cover = oldVersion(app.getExternalFilesDir("covers"));
        data.openPage(app, UID);
        assertEquals(true, await(7001));
        assertMigrated(cover);
    }

    @Test
    public void theOtherMigratorReadsTheOldDatabaseAlike() throws IOException {
        String cover = oldVersion();
        // startSync delivers no awaited event here, so completion is detected by isCached turning
        // false.
        data.startSync(UID);
        waitUntil(() -> !data.isCached(app, UID));
        assertMigrated(cover);
    }

    /**
     * Drops any earlier font list, requests the store fonts for the uid, and waits until a
     * delivered list contains goodsId 1 before reading that font from the provider. await inside
     * the wait is only reached once the key exists.
     */
    private FontBaseBean storeFont(String uid) {
        events.remove(3001);
        data.requestFonts(app, uid);
        waitUntil(() -> events.containsKey(3001) && ((List<FontBaseBean>) await(3001)).stream().anyMatch(f -> f.goodsId == 1));
        return data.getFont(1, uid);
    }

    @Test
    public void storeFontIsListedDownloadedAndInstalled() throws IOException {
        FontBaseBean font = storeFont(UID);
        assertEquals("时钟体", font.name);
        // Id -5 is answered with the built-in font named 默认; a freshly listed store font has
        // goodsStatus 0 and no files.
        assertEquals("默认", data.getFont(-5, UID).name);
        assertEquals(0, font.goodsStatus);
        assertFalse(data.isFontDownloaded(1));

        data.downloadFont(null, UID, font, callback());
        waitUntil(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        FontBaseBean installed = data.getFont(1, UID);
        // A successful install moves goodsStatus from 0 to 2.
        assertEquals(2, installed.goodsStatus);
        // The installed regular file must match the stub server's font, compared by MD5.
        assertEquals(FileUtils.getFileMd5(new File("stubs/server/data/fonts/font_1/regular.ttf")),
                FileUtils.getFileMd5(new File(installed.regularPath)));
        assertTrue(data.isFontDownloaded(1));

        // another account on this device: the installed font is recorded without downloading it again
        int downloads = server().received("/inkstatic/inkstore/v1/files/font_1.zip").size();
        assertTrue(downloads > 0);
        // results.get(1) is read without waiting, so when the font is already on the device the
        // second downloadFont must report before it returns.
        data.downloadFont(null, "u2", storeFont("u2"), callback());
        assertEquals("ok", results.get(1));
        assertEquals(2, data.getFont(1, "u2").goodsStatus);
        assertEquals(downloads, server().received("/inkstatic/inkstore/v1/files/font_1.zip").size());
    }

    @Test
    public void fontZipWhoseMd5DiffersIsRefused() {
        FontBaseBean font = storeFont(UID);
        // The md5 is replaced by one the served zip does not have. The download must report
        // failure and leave goodsStatus at 0 with nothing installed.
        font.md5 = "0123456789abcdef0123456789abcdef";
        data.downloadFont(null, UID, font, callback());
        waitUntil(() -> !results.isEmpty());
        assertEquals("failed", results.get(0));
        assertEquals(0, data.getFont(1, UID).goodsStatus);
        assertFalse(data.isFontDownloaded(1));
    }

    @Test
    public void storePagerListedAtStartIsDownloadedUnpackedAndItsConfigLoaded() {
        // The pager list is requested during app start. So the test logs in, sets the stored ink
        // version, runs the launcher for a second and follows it to MainActivity, then waits until
        // pager 1 is known.
        UserManager.getInstance().login(UID, "t1", "p1");
        InkPreferences.getInstance(app).setInkVersion("5.0");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(1000);
        follow(launcher, MainActivity.class);
        waitUntil(() -> data.getPager(1, UID) != null);
        PagerBaseBean pager = data.getPager(1, UID);
        assertEquals("晴空", pager.name);
        assertEquals("默认", data.getPager(-3, UID).name);
        // Listed but not yet downloaded; the default pager answers id -3.
        assertFalse(data.hasPager(UID, 1));

        data.downloadPager(null, UID, 1, pager.fileUrl, callback());
        waitUntil(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        assertTrue(data.hasPager(UID, 1));
        // The zip is unpacked under files/pagers/pager_1 in internal storage.
        assertTrue(new File(app.getFilesDir(), "pagers/pager_1/header.png").exists());

        // onPagerDownloaded reads the unpacked config and delivers the pager on type 3002, with
        // its header file and header height filled in.
        data.onPagerDownloaded(1, UID);
        PagerBaseBean loaded = (PagerBaseBean) await(3002);
        assertEquals("header.png", loaded.header);
        assertEquals(60, loaded.headerHeight);
        assertTrue(data.getPagers(app, UID).stream().anyMatch(p -> p.goodsId == 1));
    }

    @Test
    public void messageCenterListIsLoaded() {
        data.loadMessageCenter(app, UID);
        ArrayList<MessageCenterBaseBean> messages = (ArrayList<MessageCenterBaseBean>) await(8001);
        // The stub server's list has three messages, the first pinned and the last already read.
        assertEquals(3, messages.size());
        assertEquals("春日随笔征文开始了", messages.get(0).title);
        assertTrue(messages.get(0).isTop);
        assertTrue(messages.get(2).hasRead);
    }

    @Test
    public void messageCenterThatCannotBeReachedOffersToLoadAgain() throws Exception {
        // defHttpClient is replaced by reflection with a client whose interceptor throws on every
        // request, so each request through it fails with an IOException.
        Field client = BaseApplication.class.getDeclaredField("defHttpClient");
        client.setAccessible(true);
        client.set(app, new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // A failed load delivers null on type 8001, and the screen then shows its load-again view.
        assertNull(await(8001));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_settings_message_center_load_again).getVisibility());
    }

    /** P1 and P2 of an image group stored by the app, then fetched back from the server by their URLs. */
    @Test
    public void articleImagesAreFetchedByUrl() throws IOException {
        // The two files are the two variants of one group. uploadImages returns the group name,
        // which the assertions below expect to equal the MD5 of sample.png, the variant "2" copy.
        File p2 = new File(app.getCacheDir(), "p2.png"), p1 = new File(app.getCacheDir(), "p1.png");
        Files.copy(new File(SERVER_IMG, "sample.png").toPath(), p2.toPath());
        Files.copy(new File(SERVER_IMG, "card.png").toPath(), p1.toPath());
        String group = data.uploadImages(UID, new ArrayList<>(Arrays.asList(p2.getPath(), p1.getPath())));
        // Both stored files are deleted, so fetchImage has to download them again.
        assertTrue(data.getImageFile("2", group, false).delete());
        assertTrue(data.getImageFile("1", group, false).delete());

        data.setArticleNativeId("a1");
        data.fetchImage(app, UID, group, server().url() + "/img/sample.png", 2, "a1");
        data.fetchImage(app, UID, group, server().url() + "/img/card.png", 1, "a1");
        // Variant 2 completes on type 5002 and variant 1 on type 5000, each delivering the group
        // name.
        assertEquals(group, await(5002));
        assertEquals(group, await(5000));
        assertEquals(group, FileUtils.getFileMd5(data.getImageFile("2", group, false)));
        assertEquals(FileUtils.getFileMd5(p1), FileUtils.getFileMd5(data.getImageFile("1", group, false)));
        // Each media record of the group keeps the URL it was fetched from, matched here by its
        // imageLevel.
        for (MediaBaseBean media : data.getMedias(UID, group)) {
            assertTrue(media.imageUrl.endsWith(media.imageLevel == 2 ? "/img/sample.png" : "/img/card.png"));
        }
    }

    @Test
    public void staleImageFileWithoutRecordIsFetchedAgain() throws IOException {
        // The group is the MD5 of the real image, but the variant "2" file holds three unrelated
        // bytes and no media record exists. fetchImage must therefore download again, after which
        // the stored file's MD5 equals the group.
        String group = FileUtils.getFileMd5(new File(SERVER_IMG, "sample.png"));
        Files.write(data.getImageFile("2", group, false).toPath(), new byte[]{1, 2, 3});
        data.setArticleNativeId("a1");
        data.fetchImage(app, UID, group, server().url() + "/img/sample.png", 2, "a1");
        assertEquals(group, await(5002));
        assertEquals(group, FileUtils.getFileMd5(data.getImageFile("2", group, false)));
    }
}
