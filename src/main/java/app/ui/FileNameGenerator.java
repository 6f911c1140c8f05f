package app.ui;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class FileNameGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
    private final Md5FileNameGenerator hasher = new Md5FileNameGenerator();

    @Override
    public String generate(String imageUri) {
        String extension = ".png";

        if (imageUri == null) {
            return null;
        }

        String imageUriWithoutProtocol = imageUri.replaceFirst("https?://", "");
        String imageUriHash = hasher.generate(imageUriWithoutProtocol);
        return String.format("%s%s", imageUriHash, extension);
    }

    public String hashUrl(String url) {
        if (url == null) {
            return null;
        }

        // Unlike the other two methods, this hashes the string as given, scheme included.
        return hasher.generate(url);
    }

    public String hashUrlWithSuffix(String url, String suffix) {
        if (url == null) {
            return null;
        }
        String urlWithoutProtocol = url.replaceFirst("https?://", "");
        return hasher.generate(urlWithoutProtocol) + suffix;
    }
}
