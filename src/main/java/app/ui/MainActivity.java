/*
 * Shows the stories of R.array.stories as a two-column staggered grid through StoryAdapter, which
 * calls saveImage on a tap and copyUri on a long press. saveImage starts a watermarking
 * SaveImageTask that shares the activity's progress bar and toasts the saved file's URL. copyUri
 * toasts whether ClipboardHelper managed the copy. The options menu's rate item opens a
 * RatingDialogFragment. progressBar is assigned in onCreate, before the list can deliver any tap.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import rating.dialog.RatingDialogFragment;

public class MainActivity extends AppCompatActivity {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progress);

        StoryAdapter adapter = new StoryAdapter(this, getResources().getStringArray(R.array.stories));
        // With an interval of 2 an ad slot follows every two stories; MainActivityTest finds that
        // four stories become six rows, with a slot at position 2.
        adapter.setAdInterval(2);
        RecyclerView list = findViewById(R.id.stories);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // SpacingItemDecorationTest shows that 20 gives offsets of 10 left and right and 13 top
        // and bottom, with the same amounts as list padding.
        list.addItemDecoration(new SpacingItemDecoration(20));
        list.setAdapter(adapter);
    }

    void saveImage(String uri) {
        // A new task for every save, since an AsyncTask can be executed only once.
        SaveImageTask task = new SaveImageTask(this);
        task.setImageUrl(uri);
        task.setWatermark(true);
        task.setProgressBar(progressBar);
        task.setListener(new SaveImageTask.SaveImageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onSaved(String fileUrl) {
                Toast.makeText(MainActivity.this, fileUrl, Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }

    void copyUri(String uri) {
        boolean copied = ClipboardHelper.getInstance().copyToClipboard(this, uri);
        Toast.makeText(this, copied ? R.string.copied : R.string.copy_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rate) {
            RatingDialogFragment dialog = RatingDialogFragment.FACTORY.newInstance(4);
            dialog.setOnRateSelectedListener(rate ->
                    Toast.makeText(this, getString(R.string.rated, rate), Toast.LENGTH_SHORT).show());
            dialog.show(getSupportFragmentManager(), "rating");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
