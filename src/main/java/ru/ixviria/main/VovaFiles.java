/*
 * Keeps one shared FileDownloader that stores files under "files", and exposes static helpers that
 * download a URL, read its stored copy as text or as a File, write text to that copy, or delete
 * it. Every public method except Delete calls init first, so the shared fd field exists before it
 * is used; Delete goes through fd() instead, which has the same effect. GetOrDownload blocks on
 * DownloadSync and then reads through Get, which deletes the stored file when reading it gives
 * null.
 */
package ru.ixviria.main;

import java.io.File;

public class VovaFiles {

    static FileDownloader fd;

    /**
     * Builds the downloader only on the first call, with 2 foreground threads, 1 background thread
     * and a days-old setting of 5, and returns the same instance after that.
     */
    static FileDownloader fd(){
        if(fd==null){
            fd = new FileDownloader("files");
            fd.SetMaxThreads(2);
            fd.SetMaxThreadsBackground(1);
            fd.setDaysOld(5);
        }
        return fd;
    }


    public static Integer EVENT_DOWNLOAD_END(){
        return fd().EVENT_DOWNLOAD_END;
    }

    public static Integer EVENT_DOWNLOAD_ERROR(){
        return fd().EVENT_DOWNLOAD_ERROR;
    }

    private static void init(){
        fd();
    }

    public static void Download(String url){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        fd.DownloadFile(data);
    }

    public static String GetOrDownload(String url){
        init();
        FileDownloader.DataDownload data = fd.DownloadSync(url);
        // A failed synchronous download gives null and does not read anything from disk.
        if(data.status){
            return Get(url);
        }
        return null;
    }

    public static File GetOrDownloadFile(String url){
        init();
        FileDownloader.DataDownload data = fd.DownloadSync(url);
        if(data.status){
            return fd.GetFile(data);
        }
        return null;
    }

    public static boolean DownloadBackground(String url){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        return fd.DownloadFileBackground(data);
    }

    /**
     * Same as the one-argument overload, except that it passes is_need_update on the request
     * before handing it to the background queue.
     */
    public static boolean DownloadBackground(String url, boolean is_need_update){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        data.is_need_update = is_need_update;
        return fd.DownloadFileBackground(data);
    }


    public static String Get(String url){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        // Reads from the same path that Save writes to. A null read removes the stored file for
        // this URL, so IsDownloaded reports it missing afterwards.
        String res = VovaFast.StringFromFile(new File(fd.GetPath(data)));
        if(res==null){
            fd.Delete(data);
        }
        return res;
    }

    public static boolean IsDownloaded(String url){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        boolean res = fd.IsFileExist(data);
        return res;
    }

    /**
     * Writes content where the downloader would store this URL, so a later Get(url) returns it
     * without any network access.
     */
    public static void Save(String url, String content){
        init();
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        String path = fd.GetPath(data);
        VovaFast.StringToFile(new File(path), content);
    }

    public static void Delete(String url){
        FileDownloader.DataDownload data = new FileDownloader.DataDownload(url);
        fd().Delete(data);
    }

}
