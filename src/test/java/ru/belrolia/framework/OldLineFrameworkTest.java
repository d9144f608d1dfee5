package ru.belrolia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.belrolia.Await.await;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.common.Search;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataArticles;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.framework.data.DataSetting;
import ru.belrolia.inosmi.common.SettingSections;
import ru.ixviria.main.ImageHelp;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.XMLExtension;
import stub.OldLineRoutes;
import stub.StubServer;

/** The older line's framework against the stub server: handshake, feeds, settings, images, parser. */
@RunWith(RobolectricTestRunner.class)
public class OldLineFrameworkTest {
    StubServer server;
    final AtomicInteger imageRequests = new AtomicInteger();
    final List<Integer> events = new ArrayList<>();
    final List<Object> params = new ArrayList<>();
    final SettingHelper.IBinder binder = (event, param) -> {
        events.add(event);
        params.add(param);
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        OldLineRoutes.register(server);
        server.route(OldLineRoutes.ENCLOSURES, (r, s) -> {
            imageRequests.incrementAndGet();
            return OldLineRoutes.image(r);
        });
        server.start(0);
        SettingHelper.Bind(binder);
    }

    @After
    public void tearDown() throws Exception {
        SettingHelper.Unbind(binder);
        server.shutdown();
    }

    @Test
    public void handshakeUpdatesFromServerAndItsFeedGroupsAreRead() throws Exception {
        Handshake.CURRENT.Clear();
        Handshake.Update();
        await(Duration.ZERO, () -> events.contains(SettingSections.EVENT_UPDATE));

        assertTrue(events.contains(Handshake.EVENT_UPDATED));
        DataHandshake handshake = Handshake.Get();
        assertEquals(server.url(OldLineRoutes.ARTICLES), handshake.feedurl());
        assertEquals("main", handshake.getDefaultFeed().id);
        assertEquals(5, handshake.GetAllFeedsList().size());
        assertEquals("world", handshake.GetFeed("world").article_categories.get(0).id);
        assertEquals(5, SettingSections.Groups().Get().get(0).feeds.size());
    }

    @Test
    public void feedUpdatesThenPagesDown() throws Exception {
        Handshake.CURRENT.Save(Handshake.UpdateSync());
        DataHandshake.DataFeed feed = Handshake.Get().GetFeed("main");
        Articles.Clean(feed);

        Articles.Update(feed);
        await(Duration.ZERO, () -> params.contains(feed.getIntId()) && events.contains(Articles.EVENT_FEED_UPDATED));
        List<DataArticle> first = Articles.GetData(feed);
        assertEquals(10, first.size());
        assertEquals("1000", first.get(0).id);
        assertTrue(Articles.IsHasMoreItems(feed));

        Articles.UpdateDown(feed);
        await(Duration.ZERO, () -> events.contains(Articles.EVENT_FEED_DOWNUPDATED));
        List<DataArticle> all = Articles.GetData(feed);
        assertEquals(14, all.size());
        assertEquals("1013", all.get(13).id);
        assertFalse(Articles.IsHasMoreItems(feed));
    }

    @Test
    public void startDropsFeedsTheHandshakeNoLongerHas() throws Exception {
        Handshake.CURRENT.Save(Handshake.UpdateSync());
        Integer search = Search.Feed().getIntId();
        Search.Clear();
        assertTrue(Articles.FEEDS.Get().contains(search));
        // what the start's background step runs
        Thread clean = new Thread(Articles::CleanOldFeeds);
        clean.setDaemon(true);
        clean.start();
        clean.join(10_000);
        assertFalse(clean.isAlive());
        assertFalse(Articles.FEEDS.Get().contains(search));
    }

    @Test
    public void settingSurvivesSaveAndReload() throws Exception {
        new SettingHelper.SettingSingle<DataSetting>(424242).Save(new DataSetting("de", "Deutsch", "de"));
        await(Duration.ZERO, () -> new SettingHelper.SettingSingle<DataSetting>(424242).Get() != null);
        assertEquals("Deutsch", new SettingHelper.SettingSingle<DataSetting>(424242).Get().name);
    }

    @Test
    public void imageDownloadsOnceThenComesFromCache() throws Exception {
        ImageHelp.downloader();
        String url = server.url(OldLineRoutes.ENCLOSURES + "e1000?w=40");
        for (int i = 1; i <= 2; i++) {
            events.clear();
            params.clear();
            ImageHelp.GetAsync(url);
            await(Duration.ZERO, () -> events.contains(ImageHelp.EVENT_GET));
            ImageHelp.DataImageDownload image = (ImageHelp.DataImageDownload) params.get(events.indexOf(ImageHelp.EVENT_GET));
            assertEquals(url, image.url);
            assertNotNull(image.bitmap);
            assertEquals(40, image.bitmap.getWidth());
        }
        assertEquals(1, imageRequests.get());
    }

    @Test
    public void parserReportsMalformedAnswer() {
        assertFalse(XMLExtension.VovaJSONparser.ParseText(new DataArticles(), "{\"articles\": [{\"id\": \"1\""));
        assertFalse(XMLExtension.VovaJSONparser.Parse(new DataArticles(), server.url("/oldline/missing")));
        assertTrue(XMLExtension.VovaJSONparser.Parse(new DataArticles(), server.url(OldLineRoutes.ARTICLES)));
    }

    @Test
    public void parserReadsOnAfterAnEmptyObjectAndABooleanInAList() throws Exception {
        DataArticles list = new DataArticles();
        AtomicBoolean parsed = new AtomicBoolean();
        Thread parse = new Thread(() -> parsed.set(XMLExtension.VovaJSONparser.ParseText(list, "{\"articles\": [{\"id\": \"1\","
                + " \"extra_data\": {}, \"categories\": [true, \"world\"], \"title\": \"Заголовок\"}, {\"id\": \"2\"}]}")));
        parse.setDaemon(true);
        parse.start();
        parse.join(10_000);
        assertTrue(parsed.get());
        assertEquals(2, list.articles.size());
        assertEquals("Заголовок", list.articles.get(0).title);
        assertEquals(List.of("true", "world"), list.articles.get(0).categories);
    }

    @Test
    public void xmlParserReadsAnElementsTextIntoItsField() {
        DataArticles list = new DataArticles();
        assertTrue(XMLExtension.VovaXMLParser.Parse(list, new ByteArrayInputStream(
                "<feed><articles><id>7</id><title>Заголовок</title></articles></feed>".getBytes(StandardCharsets.UTF_8))));
        assertEquals("7", list.articles.get(0).id);
        assertEquals("Заголовок", list.articles.get(0).title);
    }
}
