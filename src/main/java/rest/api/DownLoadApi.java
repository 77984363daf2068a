/*
 * Retrofit download call: @Url replaces the empty path, RANGE carries the start value, and
 * @Streaming leaves the body unbuffered.
 */
package rest.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载的接口
 */
public interface DownLoadApi {

    @Streaming
    @GET("")
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);

}
