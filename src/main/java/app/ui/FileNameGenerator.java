package app.ui;

import d7.a_2;
import d7.c_2;

public class FileNameGenerator implements a_2 {
    private final c_2 hasher = new c_2();

    @Override
    public String a(String imageUri) {
        String uri = imageUri;
        String extension = ".png";

        if (uri == null) {
            return null;
        }

        String imageUriWithoutProtocol = uri.replaceFirst("https?://", "");
        String imageUriHash = hasher.a(imageUriWithoutProtocol);
        String fileName = String.format("%s%s", imageUriHash, extension);

        return fileName;
    }

    public String hashUrl(String url) {
        if (url == null) {
            return null;
        }

        // Hashes the whole string without removing the scheme.
        return hasher.a(url);
    }

    public String hashUrlWithSuffix(String url, String suffix) {
        if (url == null) {
            return null;
        }
        String urlWithoutProtocol = url.replaceFirst("https?://", "");
        return hasher.a(urlWithoutProtocol) + suffix;
    }
}
