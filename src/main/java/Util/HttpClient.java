/*
 * Downloads three project files over HTTPS into a given app directory: a keystore and a JSON
 * config go to the directory root, and an SDK zip goes under libs. Each public download method
 * first looks for an existing copy and returns without a request if one is found. Otherwise
 * download makes a blocking OkHttp call and hands the body stream to FileUtils.saveFile, with this
 * object as the completion listener. When the SDK id completes, onPersistComplete unpacks the zip
 * into libs and deletes it. All save paths are derived once in the constructor from appDir.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import listeners.FileSaveListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rest.api.DownLoadApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 使用http下载模板项目的各种文件，
 */
public class HttpClient implements FileSaveListener {
    /**
     * Seconds, shared by the connect, read and write timeouts.
     */
    private static final int TIMEOUT = 30;
    //urls
    private static final String URL_JKS = "https://downloads.example/test/healthstudy.jks";
    private static final String URL_SDK = "https://downloads.example/test/HiReseearchAndroidSDK4Codelib.zip";
    private static final String URL_AGCONNECT_SERVICES = "https://downloads.example/test/healthstudyhms.json";
    //文件名
    private static final String FILENAME_JKS = "healthstudy.jks";
    private static final String FILENAME_AGCONNECT_SERVICE = "agconnect-services.json";
    /**
     * Id passed with the SDK download; onPersistComplete compares against it to decide whether to
     * unzip.
     */
    private static final String ID_SDK = "HiResearch SDK";

    private final OkHttpClient client;
    private final DownLoadApi downLoadApi;

    private final String appDir;
    private final String libsDir;
    private final String sdkSavePath;
    private final String jksFilePath;
    private final String agConnectFilePath;

    /**
     * Save paths all hang off appDir, e.g. appDir "app" gives "app/healthstudy.jks" and
     * "app/libs/HiReseearchAndroidSDK4Codelib.zip".
     */
    public HttpClient(String appDir) {
        this.appDir = appDir;
        this.libsDir = appDir + "/libs";
        jksFilePath = appDir + "/" + FILENAME_JKS;
        sdkSavePath = libsDir + "/HiReseearchAndroidSDK4Codelib.zip";
        agConnectFilePath = appDir + "/" + FILENAME_AGCONNECT_SERVICE;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        // The socket factory is set on the builder before build(), because changes to an OkHttp
        // builder after build() do not reach the built client.
        HttpsUtils.setSslSocketFactory(builder);
        client = builder.build();

        // Retrofit reuses the same client, so its calls share the timeouts and socket factory.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        downLoadApi = retrofit.create(DownLoadApi.class);
    }

    /**
     * 下载jks文件
     */
    public void downloadJKS() throws IOException {
        File file = new File(jksFilePath);
        // Any existing file at this path, whatever its content, ends the method without a request.
        if (file.exists()) {
            SystemOutUtil.println(FILENAME_JKS + "已经存在，检测通过，跳过下载");
            return;
        }
        download(FILENAME_JKS, URL_JKS, jksFilePath);

    }

    /**
     * 下载agconnect-services.json文件
     */
    public void downloadAgConnectJson() throws IOException {
        File file = new File(agConnectFilePath);
        if (file.exists()) {
            SystemOutUtil.println(FILENAME_AGCONNECT_SERVICE + "已经存在，检测通过，跳过下载");
            return;
        }
        download(FILENAME_AGCONNECT_SERVICE, URL_AGCONNECT_SERVICES, agConnectFilePath);
    }

    /**
     * 下载SDK
     */
    public void downloadSDK() throws IOException {
        File libsFile = new File(libsDir);
        // libs is created first so that listFiles can read it and the zip can later be saved
        // inside it.
        if (!libsFile.isDirectory()) {
            libsFile.mkdir();
        }
        File[] files = libsFile.listFiles();
        // Presence is judged by a "hiresearch-android" name prefix, not by the zip's file name, so
        // a leftover zip in libs does not by itself skip the download.
        for (File file : files) {
            if (file.getName().startsWith("hiresearch-android")) {
                SystemOutUtil.println("HiResearch SDK已经存在，检测通过，跳过下载");
                return;
            }
        }
        download(ID_SDK, URL_SDK, sdkSavePath);
    }

    @Override
    public void onPersistComplete(String id, String filePath) {
        SystemOutUtil.println(id + "下载完成！");
        // Only the SDK id leads to unpacking; every other id just prints the completion message.
        if (id.equals(ID_SDK)) {
//            解压sdk，并删除zip文件
            File zipFile = new File(sdkSavePath);
            SystemOutUtil.println("正在解压HiResearch SDK，请稍后...");
            ZipUtils.unZip(zipFile, libsDir);
            // Unzip, a two-second sleep and gc run before the zip is deleted; an interrupted sleep
            // prints its stack trace and deletion still goes ahead.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.gc();
            zipFile.delete();
            SystemOutUtil.println("HiResearch SDK解压完成！");
        }
    }

    /**
     * @param id       文件id，传给下载完成的回调函数onPersistComplete，用于标识文件
     * @param url      下载地址
     * @param savePath 保存到本地的文件路径
     * @throws IOException
     */
    private void download(String id, String url, String savePath) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // The call is synchronous and blocks for up to the 30-second timeouts; an error status
        // throws before anything is saved, so the next run downloads the file again.
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(id + "下载失败：HTTP " + response.code());
        }
        // The open body stream goes to saveFile along with the id, which is what later reaches
        // onPersistComplete for the SDK check.
        InputStream is = response.body().byteStream();
        FileUtils.saveFile(id, is, savePath, this);
    }
}
