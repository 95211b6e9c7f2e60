package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement of OkGo 3's FileCallback, written from the app's callers: saves the response body
 * as destFileDir/destFileName and hands the File to onSuccess. See AbsCallback for how HttpUtils
 * drives it; downloadProgress is posted to the main looper from here, once per whole percent.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }

    @Override
    public void start() {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        // This stub uses the folder and name exactly as given, so a null folder or name throws
        // here, unlike OkGo 3, which falls back to a default download folder and to a name taken
        // from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        Handler handler = new Handler(Looper.getMainLooper());
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                    lastPercent = (int) (done * 100 / total);
                    final Progress progress = new Progress();
                    progress.fraction = (float) done / total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(progress);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    @Override
    public void success(File result) {
        onSuccess(new Response<File>(result));
    }

    @Override
    public void error() {
        onError(new Response<File>(null));
    }
}
