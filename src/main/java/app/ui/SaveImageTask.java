/*
 * Loads an image from a web URL, an asset or a local path, can stamp the launcher icon on it as a
 * watermark, and writes it as PNG to a fixed tmp.png file. onPreExecute runs on the UI thread: it
 * deletes any old file and fixes the result path. doInBackground then loads and saves the image
 * off that thread, and onPostExecute hides the progress bar and passes the path to the listener.
 * Call the setters before execute, since the background step reads imageUrl and watermark.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.techx.App;
import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.AppUtils;

public class SaveImageTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private Bitmap bitmap;
    private String imageUrl;
    private String fileUrl;
    private File outputFile;
    private ProgressBar progressBar;
    private SaveImageListener listener;
    private boolean watermark;
    private String suffix;

    public interface SaveImageListener {
        void onStart();

        void onProgress();

        void onSaved(String fileUrl);
    }

    public SaveImageTask(Context context) {
        this.context = context;
        watermark = false;
        FileNameGenerator fileNameGenerator = new FileNameGenerator();
        // The suffix is "." followed by the MD5 hash of the package name; onPreExecute passes it
        // to AppUtils.getStorageDir to choose the output directory.
        suffix = "." + fileNameGenerator.hashUrl(this.context.getApplicationContext().getPackageName());
    }

    private void saveBitmap(Bitmap bitmap) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            // compress returns false when the bitmap cannot be encoded. Throwing here sends that
            // case to the catch below, which clears fileUrl so no path is reported.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                throw new IOException("Could not write " + outputFile.getPath());
            }
            // Registers the new file with the media scanner, using the image_type string as its
            // MIME type.
            MediaScannerConnection.scanFile(
                    App.getContext(),
                    new String[]{outputFile.getPath()},
                    new String[]{App.getContext().getString(R.string.image_type)},
                    null);
        } catch (Exception ex) {
            fileUrl = null;
            Log.d("SaveImageTask", "Error accessing file: " + ex.getMessage());
        }
    }

    private void loadBitmap() {
        try {
            Bitmap bitmap = this.bitmap;
            if (imageUrl != null) {
                if (imageUrl.contains("http://") || imageUrl.contains("https://") ||
                        imageUrl.contains("assets://") || imageUrl.contains("file:///android_asset/")) {
                    if (imageUrl.contains("file:///android_asset/")) {
                        imageUrl = imageUrl.replace("file:///android_asset/", "assets://");
                    }
                    bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
                } else {
                    File file = new File(imageUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
            }

            // When enabled, the launcher icon is decoded and drawn onto the loaded bitmap by
            // BitmapUtils.addWatermark.
            if (watermark) {
                Bitmap drawBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.ic_launcher);
                bitmap = BitmapUtils.addWatermark(bitmap, drawBitmap);
            }
            saveBitmap(bitmap);
        } catch (Exception ex) {
            // Errors are logged, and no file is reported: onPostExecute calls onSaved only with a
            // saved file.
            fileUrl = null;
            Log.d("SaveImageTask", "Error accessing file: " + ex.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A null fileUrl here means loading or writing failed, so the listener is not told.
        if (listener != null && fileUrl != null) {
            listener.onSaved(fileUrl);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);

        if (listener != null) {
            listener.onProgress();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }

        // This runs before doInBackground, so outputFile is set before loadBitmap writes to it.
        String dirPath = AppUtils.getStorageDir(context, suffix);

        outputFile = new File(dirPath + File.separator + "tmp.png");

        try {
            // A leftover tmp.png from an earlier save is removed; a failure to delete it is
            // ignored.
            if (outputFile.exists()) {
                outputFile.delete();
            }
        } catch (Exception e) {

        }

        // Fixed before the background work starts; onSaved receives exactly this path, and is not
        // called when the image could not be loaded or written.
        fileUrl = "file://" + outputFile.getPath();

        // Without a progress bar setup ends here, and fileUrl is already set.
        if (progressBar == null) {
            return;
        }
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The returned value is not used. onPostExecute decides success from fileUrl, which is
        // cleared on failure.
        loadBitmap();
        return null;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setListener(SaveImageListener listener) {
        this.listener = listener;
    }
}
