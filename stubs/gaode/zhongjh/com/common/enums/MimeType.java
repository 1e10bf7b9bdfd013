// Stand-in for AlbumCameraRecorder's MimeType (library not served by the registry); own code written from the app's callers.
package gaode.zhongjh.com.common.enums;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The picture and video types the album can show, each with its MIME type and file extensions.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MP4("video/mp4", "mp4", "m4v"),
    THREEGPP("video/3gpp", "3gp"),
    WEBM("video/webm", "webm"),
    MKV("video/x-matroska", "mkv"),
    QUICKTIME("video/quicktime", "mov");

    private final String mMimeType;
    private final String[] mExtensions;

    MimeType(String mimeType, String... extensions) {
        mMimeType = mimeType;
        mExtensions = extensions;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.range(JPEG, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.range(MP4, QUICKTIME);
    }

    /**
     * The type with this MIME type, else the one with the file name's extension; null if none.
     */
    public static MimeType of(String mimeType, String fileName) {
        String ext = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (MimeType type : values()) {
            if (type.mMimeType.equals(mimeType) || Arrays.asList(type.mExtensions).contains(ext)) {
                return type;
            }
        }
        return null;
    }

    public boolean isVideo() {
        return mMimeType.startsWith("video/");
    }
}
