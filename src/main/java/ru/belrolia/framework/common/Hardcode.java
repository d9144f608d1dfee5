/*
 * Patches article data for the sputnik build and holds two feature switches.
 */
package ru.belrolia.framework.common;

import ru.belrolia.framework.data.DataArticle;

public class Hardcode {
    public static boolean IS_SMALL_IMAGE_FINDER = false;
    public static boolean IS_ALL_CARTOONS = false;

    public static void fixAudioArticleForSputnik(DataArticle art) {
        if (art.isAudio() && art.getMain() != null) {
            DataArticle.Data_Enclosure main = art.getMain();
            if (main.IsAudio()) {
                return;
            }

            if (art.fulltext == null) {
                art.fulltext = "";
            }

            // Takes the first other audio enclosure not named by media_id in the text, copies its
            // type, mimetype and uri onto the main enclosure, and drops it from the list. Given
            // enclosures [video main, audio x], with x absent from the text, main becomes audio.
            for (DataArticle.Data_Enclosure m : art.enclosure) {
                if (m == main) {
                    continue;
                }
                if (!m.IsAudio()) {
                    continue;
                }
                if (art.fulltext.contains(m.media_id)) { // audio already referenced in the text is left in place
                    continue;
                }
                main.media_type = m.media_type;
                main.mimetype = m.mimetype;
                main.uri = m.uri;
                // Removing inside the for-each is safe only because the method returns right
                // after.
                art.enclosure.remove(m);
                return;
            }
        }
    }

}
