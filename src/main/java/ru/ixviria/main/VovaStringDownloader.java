/*
 * Fetches text by URL with a static in-memory map in front. Get serves a cached entry at once on
 * the calling thread, otherwise downloads on a ThreadTransanction job and caches the result;
 * GetSync also reads and fills a file under "urls" before going to the network.
 */
package ru.ixviria.main;

import java.io.File;
import java.util.HashMap;

public class VovaStringDownloader
{
    public static interface ICallback{
        public void post(String s);
    }
    static HashMap<String,String> map = new HashMap<String, String>();
    public static void Get(final String url, final ICallback callback){

        if(map.containsKey(url)){
            callback.post(map.get(url));
        }
        else
            ThreadTransanction.execute_http("get " + url, new ThreadTransanction.ThreadRunnable<String>() {
                @Override
                public String run() {
                    return VovaFast.StringFromUrl(url);
                }
                @Override
                public void result(ThreadTransanction.ThreadStatus threadStatus, String s) {
                    // A null download is neither cached nor reported, so the callback then never
                    // fires.
                    if(s!=null){
                        map.put(url,s);
                        callback.post(s);
                    }
                }
            });
    }
    /**
     * True when the map or the file GetSync would read already holds this URL.
     */
    public static boolean IsCached(String url){
        if(map.containsKey(url))
            return true;
        return new File(VovaFast.FileNameFromUrl("urls", url)).exists();
    }
    public static String GetSync(String url){

        if(map.containsKey(url)){
            return map.get(url);
        }

        String s = null;

        String filename = VovaFast.FileNameFromUrl("urls", url);
        File f = new File(filename);
        if(f.exists())
            s = VovaFast.StringFromFile(f);

        if(s == null){
            s = VovaFast.StringFromUrl(url);
            if(s!=null){
                VovaFast.StringToFile(f,s);
            }
        }

        if(s!=null){
            map.put(url,s);
            return s;
        }

        return null;
    }
}
