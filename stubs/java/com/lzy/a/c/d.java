package com.lzy.a.c;

import android.os.Handler;
import android.os.Looper;

import com.lzy.a.j.f;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement of OkGo 3's FileCallback under its shortened name: saves the response body as
 * destFileDir/destFileName. a(progress) = downloadProgress, a(response) = onSuccess with the
 * File, b(response) = onError. See AbsCallback for how HttpUtils drives it; the progress is
 * posted to the main looper from here, once per whole percent.
 */
public abstract class d extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public d(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void a(com.lzy.a.j.e progress) {
    }

    public abstract void a(f<File> response);

    public void b(f<File> response) {
    }

    @Override
    public void start() {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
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
                    final com.lzy.a.j.e progress = new com.lzy.a.j.e();
                    progress.A = (float) done / total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            a(progress);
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
        a(new f<File>(result));
    }

    @Override
    public void error() {
        b(new f<File>(null));
    }
}
