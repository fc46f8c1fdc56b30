/*
 * Keeps a local cache of gift packages in a hidden ".gift" folder on external storage, and builds
 * CDN or local file URLs for gift resources. loadGifts chains three list requests, each started
 * from the previous success callback, then hands the merged list to a GiftDownloadTask. On a
 * background thread the task downloads each gift's zip, checks its length, unpacks it into a
 * folder named by the gift id and writes a marker file named after the resource. downloadGift runs
 * the same task for one model unless its id is already in downloadedGiftIds, which the tasks fill
 * as they go.
 */
package com.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.GiftListParams;
import com.brabevel.net.business.user.impls.info.AccountModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 礼物管理器
 */
public class GiftManager {
    static GiftManager instance = new GiftManager();

    public static GiftManager getInstance() {
        return instance;
    }

    public static String appKey="";

    public static String appSecret="";

    /**
     * The converter supplies both the server id, which picks the CDN base, and the relative path;
     * the two are joined with "/". Null or empty ids return an empty string before the converter
     * is used.
     */
    public static String getCdnUrl(String aniid) {
        if (aniid == null || "".equals(aniid)) {
            return "";
        }
        String cdn,url;
        long serverId;
        //判断资源服务器ID
        serverId = ResourceIdConverterHttpUrl.getInstance().getServerId(aniid);
        cdn = ServerDomainNameConfig.getReourceCdnList(serverId);
        url = ResourceIdConverterHttpUrl.getInstance().getUrl(aniid);
        url = cdn + "/" +url;
        Log.d("PhotoUtil  加载URL = ", url);
        return  url;
    }

    public static String getIconPath(String aniid,String imageUrl){
        String path = getGiftDir()+aniid+"/icon.png";
        if(new File(path).exists()){
            return "file://"+getGiftDir()+aniid+"/icon.png";
        }else{
            return getCdnUrl(imageUrl);
        }
    }

    /**
     * The path ends with "/", so callers that append File.separator produce a double slash, which
     * java.io.File collapses when it normalizes the path.
     */
    public static String getGiftDir(){
        return Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+".gift/";
    }

    private int retryCount=0;
    int loadState = 0;
    private final int giftCountLimit= 11;
    ArrayList<GiftListItemModel> pendingGifts = new ArrayList();
    ArrayList<GiftListItemModel> cachedGifts = new ArrayList();
    /**
     * Gift ids handled by download tasks, written from AsyncTask background threads and read in
     * downloadGift; a copy-on-write list allows that without extra locking. It lives only in
     * memory and starts empty in each process.
     */
    CopyOnWriteArrayList<String> downloadedGiftIds = new CopyOnWriteArrayList<>();
    private final int threadLimit=3;
    int downloadCount=0;
    /**
     * Each execution works through the given list in order on one background thread; download and
     * unpacking are synchronous within doInBackground.
     */
    public class GiftDownloadTask extends AsyncTask<ArrayList<GiftListItemModel>,String,Boolean>{

        /*在子线程中执行*/
        @Override
        protected Boolean doInBackground(ArrayList<GiftListItemModel>... params) {


            ArrayList<GiftListItemModel> list = params[0];
            //删除gift目录
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"gift/";
            File rootDirF = new File(rootDir);
            this.deleteRecursively(rootDirF);
            File cacheFile = new File(getGiftDir());
             /*下面是判断.gift文件夹是否存在，不存在则创建*/
            if(!cacheFile.isDirectory()) {//如果cacheFile不是一个目录
                if(cacheFile.exists()){ //如果是文件，就删除
                    cacheFile.delete();
                }
                cacheFile.mkdirs();  //创建一个多级目录
            }
            // Index of the one item already given a second try; the length check below rewinds the
            // loop at most once per item by comparing against it.
            int retriedIndex = -1;
            for(int index = 0; index < list.size(); ++index) {
                GiftListItemModel model = list.get(index);
                if(model == null)
                    continue;
                File compressFile = null;
                try {
                    String gid = String.valueOf(model.getGid());

                    compressFile = new File(getGiftDir() + File.separator + gid + ".zip");

                    // Items without a non-blank resource name are skipped before any download and
                    // are not recorded in downloadedGiftIds.
                    if(model.getGoods().getExt()==null||model.getGoods().getExt().getSource()==null||model.getGoods().getExt().getSource().trim().equals("")){
                        continue;
                    }
                     String dirName = model.getGoods().getExt().getSource();
                     /*如果已经下载？如果已经下载则跳过，最多转一下 zip包。*/
                    File giftUnzipDir = new File(getGiftDir()+File.separator+gid);
                    // A zip counts as complete only when the marker named after the resource
                    // exists in the gift folder, because unzipGift writes it last. In that case
                    // the zip is unpacked again, which only fills in missing files, and the item
                    // is skipped. A zip without a marker is deleted along with its folder.
                    if(compressFile.exists()){
                        if(new File(getGiftDir()+File.separator+gid,dirName).exists()){
                            downloadedGiftIds.add(model.getGid());
                            unzipGift(compressFile,cacheFile.getAbsolutePath(),gid,dirName);
                            continue;
                        }else{
                            compressFile.delete();
                            if(giftUnzipDir.exists()) {
                                this.deleteRecursively(giftUnzipDir);
                            }
                        }
                    }
                    // Also clears a leftover folder when no zip exists, so every download unpacks
                    // into an empty gift folder.
                    if(!compressFile.exists()){
                            if(giftUnzipDir.exists()) {
                                this.deleteRecursively(giftUnzipDir);
                            }
                        }
                    /*开始下载文件*/
                    URL url = new URL(getCdnUrl(dirName));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream stream = null;
                    FileOutputStream fos = null;
                    int total;
                    try {
                    // Five-second connect and read timeouts; a timeout surfaces as an IOException,
                    // and the catch below deletes the partial zip.
                    conn.setConnectTimeout(1000*5);
                    conn.setReadTimeout(1000*5);
                    conn.connect();
                    stream = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length, which turns off
                    // the size check below.
                    total = conn.getContentLength();
                    compressFile.setReadable(true);
                    compressFile.setWritable(true);
                    compressFile.setExecutable(true);

                    fos = new FileOutputStream(compressFile);
                    byte[] byte1 = new byte[256];

                    int i;
                    while ((i = stream.read(byte1)) != -1) {
                        fos.write(byte1, 0, i);
                    }
                    stream.close();

                    fos.flush();
                    fos.close();
                    } finally {
                        if(stream != null){
                            try { stream.close(); } catch (IOException ignored) { }
                        }
                        if(fos != null){
                            try { fos.close(); } catch (IOException ignored) { }
                        }
                        conn.disconnect();  // 断开连接
                    }
                        /*下载完成，必须验证长度*/
                    if(total >= 0 && total != compressFile.length()){
                        compressFile.delete();
                        if(retriedIndex != index){
                            retriedIndex = index;
                            index--;
                        }
                    }else {
                        unzipGift(compressFile, cacheFile.getAbsolutePath(), gid, dirName);
                    }
                    if(!downloadedGiftIds.contains(model.getGid())){
                         downloadedGiftIds.add(model.getGid());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    if(compressFile!=null&&compressFile.exists()){
                    compressFile.delete();
                    }
                } catch(IOException e){
                    e.printStackTrace();
                    if(compressFile!=null&&compressFile.exists()){
                    compressFile.delete();
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(compressFile!=null&&compressFile.exists()){
                    compressFile.delete();
                     }
                 }
                }


            // The result is always null, and onPostExecute receives it unchanged.
            return null;
        }
        /**
         * Depth-first: children are removed before their parent, because File.delete fails on a
         * non-empty directory. A null listing, which listFiles returns on an I/O error, is treated
         * like an empty folder.
         */
        public void deleteRecursively(File file){
            if(!file.exists()){
                return;
            }
            if(file.isDirectory()){
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < childFiles.length; i++) {
                    deleteRecursively(childFiles[i]);
                }
            }
            file.delete();
        }
        /**
         * Creates the empty marker file dir/name that doInBackground checks to know a gift was
         * fully unpacked. The name's characters are taken as ISO-8859-1 bytes and read again as
         * GB2312, the same conversion resolveFile applies, so plain ASCII names come through
         * unchanged. The returned File points beneath the marker, is not created, and unzipGift
         * ignores it.
         */
        public File createFile(String dir, String name){
            File cacheFile = new File(dir);
            String gifname = null;
            try {
                gifname = new String(name.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            File f = new File(cacheFile,gifname);
            if(!f.exists()){
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return new File(f,gifname);
        }
        /**
         * Extracts the file entries of zipFile below descDir, with resolveFile mapping the
         * top-level folder to gid. The marker is written only after the loop finishes, so an
         * exception leaves no marker and the next run treats the gift as incomplete.
         */
        public  void unzipGift(File zipFile, String descDir,String gid,String dirName)throws IOException{
            ZipFile zf = new ZipFile(zipFile);
            try {
            for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                // Directory entries create nothing here; parent folders are made by resolveFile
                // when a file inside them is written.
                if(entry.isDirectory()){
                    String dirPath = descDir+entry.getName();
                    dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
                    new File(dirPath);
                    continue;
                }
                // Existing files are left as they are, so unpacking a complete gift again writes
                // nothing. An entry name without "/" resolves to descDir itself, which exists, so
                // such top-level files are skipped.
                if(resolveFile(descDir,entry.getName(),gid).exists()){
                    continue;
                }
                // resolveFile is evaluated again here, which creates the parent folders and
                // repeats the containment check.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(resolveFile(descDir,entry.getName(),gid)));
                InputStream in = null;
                try {
                in = new BufferedInputStream(zf.getInputStream(entry));
                byte[] buffer = new byte[1024];
                int readLen = 0;
                while ((readLen = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, readLen);
                }

                } finally {
                    // The nested finally closes the output stream even when closing the input
                    // stream throws.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
            // 在礼物目录下创建以资源名命名的标记文件，用于判断是否已解压
            createFile(getGiftDir()+File.separator+gid,dirName);
            } finally {
            zf.close();
            }
        }
        /**
         * Maps a zip entry name to a target File: folder segments are converted, the first is
         * replaced by gid, and the leaf is appended. Example with gid 42: "anim/img/a.png" becomes
         * descDir/42/img/a.png. Parent folders are created only after the canonical containment
         * check, so a name whose ".." escapes descDir throws before anything is made.
         */
        public  File resolveFile(String descDir,String path,String gid){
            String[] paths = path.split("/");
            File f = new File(descDir);
            if(paths.length>1){
                for (int i = 0; i <paths.length-1; i++) {
                    String segment = paths[i];
                    if(i==0){
                        segment = gid;
                    }
                    try {
                        segment = new String(segment.getBytes("8859_1"), "GB2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    f = new File(f, segment);
                }
                String leafName = paths[paths.length-1];
                try {
                    leafName = new String(leafName.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                File target = new File(f,leafName);
                if (!isWithinDir(new File(descDir), target)) {
                    throw new IllegalArgumentException("Zip entry outside target directory: " + path);
                }
                // 创建多级文件夹
                if (!f.exists()) {
                    f.mkdirs();
                }
                f = target;
            }
            return f;
        }
        /**
         * Canonical paths resolve "..", "." and symbolic links. Appending the separator keeps a
         * sibling such as ".gift2" from matching the base ".gift". An I/O error while resolving
         * counts as outside.
         */
        private boolean isWithinDir(File baseDir, File file) {
            try {
                String base = baseDir.getCanonicalPath();
                String target = file.getCanonicalPath();
                return target.equals(base) || target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Stores the values in the public static fields appKey and appSecret; nothing in this class
     * reads them.
     */
    public static void setCredentials(String key,String secret){
        appKey = key;
        appSecret = secret;
    }
    public void loadGifts(int coin){
        // The three lists are fetched in sequence and all go into one list, and the download
        // starts only after the last one succeeds. A failure at any step stops the chain silently.
        final ArrayList<GiftListItemModel> loaded = new ArrayList<>();
        NetFactory.getInstance().getUserNet().getAccountInfo(new ContributionParams(), new BusinessCallBack<BaseHttpResponse<AccountModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<AccountModel> baseHttpResponse) {
                // Each call collects into its own list, which replaces giftList once complete.
                loaded.addAll(baseHttpResponse.getContent().getGoodsList());
                GiftListParams params = new GiftListParams(0, Integer.MAX_VALUE);
                NetFactory.getInstance().getUgcNet().getGiftList(params, new BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>>(){
                    @Override
                    public void onSucCallBack(BaseHttpResponse<ArrayList<GiftListItemModel>> baseHttpResponse) {
                        loaded.addAll(baseHttpResponse.getContent());
                        GiftListParams params = new GiftListParams(0, Integer.MAX_VALUE);
                        NetFactory.getInstance().getLiveNet().getGiftListForios(params, new BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>>(){
                            @Override
                            public void onSucCallBack(BaseHttpResponse<ArrayList<GiftListItemModel>> baseHttpResponse) {
                                loaded.addAll(baseHttpResponse.getContent());
                                // giftList and the running task hold the same list object, and
                                // giftList keeps its previous value unless all three requests
                                // succeed.
                                giftList = loaded;
                                GiftDownloadTask task = new GiftDownloadTask();
                                task.execute(loaded);
                            }
                        });
                    }

                    @Override
                    public void onFailCallBack(String code, String message) {
                    }
                });
            }

            @Override
            public void onFailCallBack(String code, String message) {
            }
        });
    }
    ArrayList<GiftListItemModel> giftList;
    {
        // Runs during construction, so giftList is an empty list until loadGifts completes.
        giftList = new ArrayList<>();
    }

    private GiftManager() {
    }

    /**
     * Needs a model whose goods carry an ext with a source, and otherwise returns silently. Ids
     * already recorded skip the network; any other model starts a one-item task, which still
     * clears the legacy folder first. execute queues the task on AsyncTask's default serial
     * executor behind any task already running.
     */
    public void downloadGift(GiftListItemModel model){
        if(model!=null&&model.getGoods()!=null&&model.getGoods().getExt()!=null&&model.getGoods().getExt().getSource()!=null){
            if(downloadedGiftIds.contains(model.getGid())){
                return;
            }
            ArrayList<GiftListItemModel> list = new ArrayList<>();
            list.add(model);
            GiftManager.GiftDownloadTask task = new GiftManager.GiftDownloadTask();
            task.execute(list);
        }
    }
}
