package video.gpu.filter.gles.core.effects;

import android.content.Context;

import video.gpu.filter.gles.core.BaseFilter;

/**
 * Shows a texture on screen as it is.
 */
public class DisplayFilter extends BaseFilter {
    public DisplayFilter(Context context) {
        super(FRAGMENT);
    }
}
