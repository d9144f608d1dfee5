package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Podcasts: each rubric of the data set is a podcast whose episodes are its articles, read aloud as a
 * short tone (a WAV made here, its length from the article's text). Routes: GET
 * /podcasts?podcast_id=..&issuer=.. (the playlist) and GET /podcasts/audio/<article id>.wav.
 */
public final class PodcastRoutes {
    static final int SAMPLE_RATE = 8000;

    private PodcastRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/podcasts/audio/", PodcastRoutes::audio);
        server.route("/podcasts", PodcastRoutes::playlist);
    }

    static MockResponse playlist(RecordedRequest request, StubServer server) {
        String podcastId = request.getRequestUrl().queryParameter("podcast_id");
        String issuer = request.getRequestUrl().queryParameter("issuer");
        if (podcastId == null || !isRubric(podcastId)) {
            return StubServer.status(404, "no podcast " + podcastId);
        }
        JsonArray episodes = new JsonArray();
        for (DataSet.Article a : DataSet.feed(podcastId)) {
            JsonObject e = new JsonObject();
            e.addProperty("id", a.id());
            e.addProperty("podcastId", podcastId);
            e.addProperty("title", a.title());
            e.addProperty("description", a.lead());
            e.addProperty("url", a.siteUrl());
            e.addProperty("sourceUrl", server.url("/podcasts/audio/" + a.id() + ".wav"));
            e.addProperty("issuer", issuer);
            e.addProperty("duration", seconds(a) * 1000L);
            episodes.add(e);
        }
        JsonObject playlist = new JsonObject();
        playlist.add("episodes", episodes);
        JsonObject body = new JsonObject();
        body.add("playlist", playlist);
        return StubServer.json(body.toString());
    }

    static MockResponse audio(RecordedRequest request, StubServer server) {
        String name = request.getRequestUrl().pathSegments().get(2);
        DataSet.Article article = DataSet.article(name.replace(".wav", ""));
        if (article == null || !name.endsWith(".wav")) {
            return StubServer.status(404, "no audio " + name);
        }
        return new MockResponse().setHeader("Content-Type", "audio/wav")
                .setBody(new Buffer().write(wav(seconds(article), 220 + 20 * (Integer.parseInt(article.id()) % 10))));
    }

    /** A rubric, or a catalog feed of {@link DataSet#MEDIA} (the podcasts feed's episodes are its items). */
    private static boolean isRubric(String id) {
        for (String[] r : DataSet.RUBRICS) {
            if (r[0].equals(id)) {
                return true;
            }
        }
        return DataSet.MEDIA.stream().anyMatch(a -> a.rubric().equals(id));
    }

    /** One second of audio per 20 words of the article, at least one. */
    static int seconds(DataSet.Article a) {
        int words = String.join(" ", a.paragraphs()).split("\\s+").length;
        return Math.max(1, words / 20);
    }

    /** A mono 16-bit PCM WAV holding a sine tone of the given length and pitch. */
    static byte[] wav(int seconds, int hz) {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 8000));
        }
        return b.array();
    }
}
