// Stand-in for the CGE (org.wysaid) GPU image-filter engine's camera frame recorder (not served by a registry here): records the filter config, renders nothing.
package org.wysaid.nativePort;

/**
 * The camera view's filter pipeline; it keeps the last config it was given until released.
 */
public class CGEFrameRecorder {
    private String filterConfig;

    public void setFilterWidthConfig(String config) {
        filterConfig = config;
    }

    /**
     * The last config set, or null before the first one and after release.
     */
    public String getFilterConfig() {
        return filterConfig;
    }

    public void release() {
        filterConfig = null;
    }
}
