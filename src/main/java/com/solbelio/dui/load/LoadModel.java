package com.solbelio.dui.load;

import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.ModelManager;
import com.solbelio.dui.utils.FileUitls;

import java.io.File;

public class LoadModel {
    /**
     * The text of model modelId from the local model dir, or null when there is no such model.
     * Models are plain JSON; encoded ones (DUI.NEED_DECODE) are not read.
     */
    public static String loadModel(String modelId) {
        VersionInfo.Element info = ModelManager.instance().getModelInfo(modelId);
        if (info == null) {
            DUI.logError("model not found: " + modelId);
            return null;
        }
        if (DUI.NEED_DECODE) {
            DUI.logError("encoded models are not supported: " + modelId);
            return null;
        }
        return FileUitls.getStringFromFile(new File(ModelManager.instance().getModelAbsolutePath(info)));
    }
}
