/*
 * Checks FileNameGenerator both as the image cache that App.onCreate set up uses it and on its
 * own. Names ignore an http or https scheme and are the hash of the bare address plus ".png"; a
 * null URL gives null.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNameGeneratorTest {
    private final FileNameGenerator generator = new FileNameGenerator();

    @Test
    public void theImageCacheNamesFilesWithIt() {
        // The cache exists because App.onCreate initialized ImageLoader when Robolectric started
        // the application; get returns the File the cache maps the URL to.
        String name = ImageLoader.getInstance().getDiskCache().get("https://example.org/a.jpg").getName();
        assertEquals(generator.generate("https://example.org/a.jpg"), name);
        assertTrue(name.endsWith(".png"));
    }

    @Test
    public void theNameLeavesOutTheSchemeAndNullGivesNull() {
        String bare = generator.generate("example.org/a.jpg");
        assertEquals(bare, generator.generate("http://example.org/a.jpg"));
        assertEquals(bare, generator.generate("https://example.org/a.jpg"));
        assertEquals(generator.hashUrl("example.org/a.jpg") + ".png", bare);
        assertNull(generator.generate(null));
    }
}
