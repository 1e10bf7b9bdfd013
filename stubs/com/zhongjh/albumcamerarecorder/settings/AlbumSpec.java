// Stand-in for AlbumCameraRecorder's AlbumSpec (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.settings;

/**
 * The album options shared with the album screen; GlobalSetting.forResult reads them.
 */
public class AlbumSpec {

    private static final AlbumSpec INSTANCE = new AlbumSpec();

    /**
     * true: one selection holds pictures or videos, not both.
     */
    public boolean mediaTypeExclusive;

    private AlbumSpec() {
    }

    public static AlbumSpec getInstance() {
        return INSTANCE;
    }
}
