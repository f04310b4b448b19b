/*
 * Routes Glide's network image loads for GlideUrl models through a dedicated OkHttp client.
 * install builds the client and replaces Glide's GlideUrl-to-InputStream loaders with Factory.
 * Factory hands each registry a Loader that shares that one client, and Loader wraps every URL in
 * a Fetcher. A Fetcher runs one blocking request in loadData, keeps the call so cancel can abort
 * it, and keeps the response body open until cleanup closes it. Only loads started after install
 * use this client.
 */
package app.zaldebex.player.utils;

import android.content.Context;

import app.zaldebex.player.ZaldebexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GlideOkHttp {
    public static final int $stable = 0;
    public static final GlideOkHttp INSTANCE = new GlideOkHttp();

    private GlideOkHttp() {
    }

    public static void install(ZaldebexApplication application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context context = application.getApplicationContext();
        NetworkTrustKt.withLegacyZaldebexTrust(builder, context);
        // A connection gets 15 seconds and each read 20 seconds; past either limit, execute throws
        // and the load fails through the catch in loadData.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        // replace drops any loaders registered for this model and data pair, so this factory alone
        // serves those loads.
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new Factory(client));
    }

    public static final class Factory implements ModelLoaderFactory {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        public ModelLoader build(MultiModelLoaderFactory unused) {
            return new Loader(this.client);
        }

        public void teardown() {
        }
    }

    public static final class Loader implements ModelLoader {
        private final OkHttpClient client;

        public Loader(OkHttpClient client) {
            this.client = client;
        }

        public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
            GlideUrl url = (GlideUrl) model;
            // The GlideUrl itself is the cache key, so requests for an equal URL share cached
            // results.
            return new ModelLoader.LoadData(new ObjectKey(url), new Fetcher(this.client, url));
        }

        public boolean handles(Object model) {
            return true;
        }
    }

    public static final class Fetcher implements DataFetcher {
        private ResponseBody body;
        private final OkHttpClient client;
        /**
         * Volatile because Glide may call cancel from another thread while loadData blocks in
         * execute.
         */
        private volatile Call call;
        private final GlideUrl url;

        public Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            Request.Builder builder = new Request.Builder();
            builder.url(this.url.toStringUrl());
            Map headers = this.url.getHeaders();
            // header replaces any earlier value of the same name, so each header from the GlideUrl
            // appears once.
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                builder.header((String) entry.getKey(), (String) entry.getValue());
            }
            Request request = builder.build();
            try {
                Call call = this.client.newCall(request);
                // Stored before execute so that a cancel arriving during the request can abort it.
                this.call = call;
                Response response = call.execute();
                ResponseBody body = response.body();
                if (response.isSuccessful()) {
                    if (body != null) {
                        this.body = body;
                        // The body stays open after return; Glide reads the stream, and cleanup
                        // closes it.
                        callback.onDataReady(body.byteStream());
                        return;
                    }
                }
                response.close();
                // A failed status or a missing body closes the response and reports the status
                // code, for example "HTTP 404".
                callback.onLoadFailed(new IOException("HTTP " + response.code()));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        public void cleanup() {
            try {
                ResponseBody body = this.body;
                if (body != null) {
                    body.close();
                }
            } catch (Throwable ignored) {
            }
        }

        public void cancel() {
            Call call = this.call;
            if (call != null) {
                call.cancel();
            }
        }

        public Class getDataClass() {
            return InputStream.class;
        }

        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
