// Stand-in for AlbumCameraRecorder's SaveStrategy (library not served by the registry); own code written from the app's callers.
package gaode.zhongjh.com.common.entity;

/**
 * Where the camera would save: public or private storage, the FileProvider authority and the folder.
 * The camera is a device stand-in that saves nothing, so the values are only kept.
 */
public class SaveStrategy {
    private final boolean mIsPublic;
    private final String mAuthority;
    private final String mDirectory;

    public SaveStrategy(boolean isPublic, String authority, String directory) {
        mIsPublic = isPublic;
        mAuthority = authority;
        mDirectory = directory;
    }
}
