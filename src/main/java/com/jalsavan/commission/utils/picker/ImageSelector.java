package com.jalsavan.commission.utils.picker;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.zf.common.FileUriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks one picture with the system camera or the system picker. The caller's onActivityResult
 * gets requestCode, result code 1004 and the extra "extra_result_items": an ArrayList of
 * ImageItem whose field b is the picture's path. Nothing comes back when the user cancels.
 */
public class ImageSelector {
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * camera: take a photo instead of choosing one. Cropping and multiple selection are not
     * offered, so crop and multiSelect must be false.
     */
    public static void open(Activity activity, boolean camera, boolean crop, boolean multiSelect, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean("camera", camera);
        args.putInt("requestCode", requestCode);
        PickFragment fragment = new PickFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, "ImageSelector" + requestCode).commit();
    }

    /**
     * A fragment without a view that starts the system screen, turns its answer into the result
     * above and sends it to the activity through createPendingResult.
     */
    public static class PickFragment extends Fragment {
        private String photoPath;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                photoPath = savedInstanceState.getString("photoPath");
                return;
            }
            Intent intent;
            if (getArguments().getBoolean("camera")) {
                File photo = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
                photoPath = photo.getAbsolutePath();
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.toContentUri(getActivity(), photo));
                FileUriHelper.addReadWriteFlags(intent);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            startActivityForResult(intent, getArguments().getInt("requestCode"));
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("photoPath", photoPath);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                String path = getArguments().getBoolean("camera") ? photoPath
                        : (data == null || data.getData() == null ? null : copyToCache(data.getData()));
                if (path != null && new File(path).length() > 0) {
                    ImageItem item = new ImageItem();
                    item.b = path;
                    ArrayList<ImageItem> items = new ArrayList<>();
                    items.add(item);
                    Intent result = new Intent();
                    result.putExtra(EXTRA_RESULT_ITEMS, items);
                    try {
                        activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT)
                                .send(activity, RESULT_CODE_ITEMS, result);
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        /**
         * Copies the chosen picture into the cache folder, keeping its type's extension, and
         * returns the copy's path; null when it can't be read.
         */
        private String copyToCache(Uri uri) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));
            File file = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
