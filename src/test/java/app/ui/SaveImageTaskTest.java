/*
 * Runs SaveImageTask without threads: the @Before hook makes AsyncTask's background work run
 * inside execute, and idling the main looper then delivers the posted results to the listener. One
 * case saves through the activity's tap handler and checks the file, where it sits, the media scan
 * and the progress bar. The other cases drive the task directly. They save a local file unchanged
 * and check that an unreadable path is never reported as saved. save() collects whatever onSaved
 * hands over.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTaskTest {

    @Before
    public void runTasksInPlace() {
        // With Runnable::run as the executor, the work happens on the calling thread before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void tapOnAPictureSavesItWithTheWatermark() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.stories);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String fileUrl = ShadowToast.getTextOfLatestToast();
        assertTrue(fileUrl.startsWith("file://") && fileUrl.endsWith("/tmp.png"));
        String path = fileUrl.substring("file://".length());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(240, saved.getWidth());
        assertEquals(320, saved.getHeight());
        assertEquals(0xFF1976D2, saved.getPixel(0, 0));  // the picture
        // (239, 319) is the last pixel, since indexes on a 240x320 picture run from 0.
        assertEquals(0xFFE65100, saved.getPixel(239, 319));  // the launcher icon in its corner
        // The file sits exactly one folder below the external files folder.
        assertEquals(activity.getExternalFilesDir(null), new File(path).getParentFile().getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));
        // Once saving is done, the shared progress bar is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.<ProgressBar>findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void savesALocalFileAsItIsWithoutTheWatermark() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A single solid colour, so any pixel shows whether a mark was drawn; the bottom-right one
        // is checked below.
        picture.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveImageTask task = new SaveImageTask(RuntimeEnvironment.getApplication());
        // A plain path, with no scheme.
        task.setImageUrl(source.getPath());

        Bitmap saved = BitmapFactory.decodeFile(save(task).substring("file://".length()));
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
        assertEquals(0xFF00FF00, saved.getPixel(29, 19));
    }

    @Test
    public void aPictureThatCannotBeLoadedIsNotReportedAsSaved() {
        SaveImageTask task = new SaveImageTask(RuntimeEnvironment.getApplication());
        task.setImageUrl("/no/such/picture.png");
        assertNull(save(task));

        // A fresh task, since an AsyncTask can be executed only once.
        task = new SaveImageTask(RuntimeEnvironment.getApplication());
        task.setImageUrl("/no/such/picture.png");
        task.setWatermark(true);
        assertNull(save(task));
    }

    /** Runs the task and answers the URL that it reports as saved, or null when it reports none. */
    private static String save(SaveImageTask task) {
        // A one-element array, because the anonymous listener can assign to an element but not to
        // a captured local.
        String[] reported = new String[1];
        task.setListener(new SaveImageTask.SaveImageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onSaved(String fileUrl) {
                reported[0] = fileUrl;
            }
        });
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        return reported[0];
    }
}
