/*
 * Keeps the camera beauty settings (filter index and strength, face shaping, skin color, softening
 * and the chosen sticker) in SharedPrefsStore and sends each change to the camera engine the
 * handler was built with. PlayLogicControl's camera effect is tried first, then LiveLogicControl.
 * Static getters and setters own the saved values, and each instance callback saves its value
 * before resending it with the related saved values. Two recycler binders draw the filter list
 * from filterArray and the sticker list from the shared stickerModelList. unzipSticker fetches
 * that list from the network, and initStickerList rebuilds it on a pool thread with a no-sticker
 * entry at index 0.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraFilterHandler {

    /**
     * 滤镜参数key
     */
    private static String cameraFilterSelectedKey = "cameraFilterSelectedKey";
    /**
     * Each key names one saved value, and the defaults live in the matching getters. Changing a
     * key string means values saved under the old string are no longer read back.
     */
    private static String cameraFilterValueKey = "cameraFilterValueKey";
    private static String ThinFaceStrengthKey = "ThinFaceStrengthKey";
    private static String BigEyeStrengthKey = "BigEyeStrengthKey";
    private static String PinkValueKey = "PinkValueKey";
    private static String WhitenValueKey = "WhitenValueKey";
    private static String ReddenValueKey = "ReddenValueKey";
    private static String SoftenValueKey = "SoftenValueKey";
    /**
     * Stored under the literal "cameraStickerKey", not the field name. It holds an index into
     * stickerModelList, where 0 is the no-sticker entry once initStickerList has run.
     */
    private static String cameraStickerSelectKey = "cameraStickerKey";



    /**
     * Page that owns the views looked up by id in this class: "filter_trim", "progress" and
     * "prop_rv".
     */
    public BusinessSuper business;

    /**
     * Each constructor sets only one of these two engines and leaves the other null. The instance
     * methods that read these fields try playLogic first.
     */
    PlayLogicControl playLogic;
    private LiveLogicControl liveRoomPlayLogic;

    public CameraFilterHandler(BusinessSuper business, PlayLogicControl playLogic) {
        this.business = business;
        this.playLogic = playLogic;
    }

    public CameraFilterHandler(BusinessSuper business, LiveLogicControl playLogic) {
        this.business = business;
        this.liveRoomPlayLogic = playLogic;
    }

    /**
     * Index into filterArray of the chosen filter, which is also the filter id sent to the engine;
     * 0, the first entry, when nothing is saved.
     */
    public static int getFilterSelected() {
        return SharedPrefsStore.getInstance().getInt2(cameraFilterSelectedKey, 0);
    }

    public static void setFilterSelected(int selected) {
        SharedPrefsStore.getInstance().setInt(cameraFilterSelectedKey, selected);
    }

    public static void setStickerSelect(int selected) {
        SharedPrefsStore.getInstance().setInt(cameraStickerSelectKey, selected);
    }

    /**
     * Filter strength, 30 when unset. It is sent with every filter change and shown in the
     * "progress" view by cameraFilterItemTrim.
     */
    public static int getFilterValue() {
        return SharedPrefsStore.getInstance().getInt2(cameraFilterValueKey, 30);
    }

    public static void setFilterValue(int selected) {
        SharedPrefsStore.getInstance().setInt(cameraFilterValueKey, selected);
    }

    public static int getThinFaceStrength() {
        return SharedPrefsStore.getInstance().getInt2(ThinFaceStrengthKey, 30);
    }

    public static void setThinFaceStrength(int ThinFaceStrength) {
        SharedPrefsStore.getInstance().setInt(ThinFaceStrengthKey, ThinFaceStrength);
    }

    public static int getBigEyeStrength() {
        return SharedPrefsStore.getInstance().getInt2(BigEyeStrengthKey, 40);
    }

    public static void setBigEyeStrength(int BigEyeStrength) {
        SharedPrefsStore.getInstance().setInt(BigEyeStrengthKey, BigEyeStrength);
    }

    /**
     * Pink is passed to setSkinColor as stored, while whiten and redden (defaults 40 and 20) are
     * divided by 100 first, so 40.0f is sent as 0.4f.
     */
    public static float getPinkValue() {
        return SharedPrefsStore.getInstance().getFloat(PinkValueKey, 1.0f);
    }

    public static void setPinkValue(float PinkValue) {
        SharedPrefsStore.getInstance().setFloat(PinkValueKey, PinkValue);
    }

    public static float getWhitenValue() {
        return SharedPrefsStore.getInstance().getFloat(WhitenValueKey, 40.0f);
    }

    public static void setWhitenValue(float whitenValue) {
        SharedPrefsStore.getInstance().setFloat(WhitenValueKey, whitenValue);
    }

    public static float getReddenValue() {
        return SharedPrefsStore.getInstance().getFloat(ReddenValueKey, 20.0f);
    }

    public static void setReddenValue(float ReddenValue) {
        SharedPrefsStore.getInstance().setFloat(ReddenValueKey, ReddenValue);
    }

    /**
     * Skin softening, 100 when unset, passed to the engine without scaling.
     */
    public static int getSoftenValue() {
        return SharedPrefsStore.getInstance().getInt2(SoftenValueKey, 100);
    }

    public static void setSoftenValue(int SoftenValue) {
        SharedPrefsStore.getInstance().setInt(SoftenValueKey, SoftenValue);
    }

    public static int getStickerSelect() {
        return SharedPrefsStore.getInstance().getInt2(cameraStickerSelectKey, 0);
    }

    /**
     * rvCameraFilter is set by prepareCameraFilterData, and onCameraFilterItemClicked uses it
     * without a null check, so that method must run before filter rows can be clicked. rvProp is
     * set by readyStickerData.
     */
    private TlkgRecyclerView rvCameraFilter, rvProp;

    /**
     * This stores the strength and forwards it to playLogic, or else to liveRoomPlayLogic together
     * with the saved filter selection.
     */
    public void setColorFilterStrength(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, int intensity) {
        // The strength is saved first, so a later filter change through onCameraFilterItemClicked
        // or onFilterTypeChange reuses it.
        setFilterValue(intensity);
        if (playLogic != null)
            playLogic.getCameraEffect().setFilterStrength(intensity);
        else if (liveRoomPlayLogic != null)
            liveRoomPlayLogic.setFilter(getFilterSelected(), intensity);
    }

    /**
     * Shows the "filter_trim" panel and sets its progress to the saved strength; the two engine
     * arguments are not used.
     */
    public void cameraFilterItemTrim(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic) {
        BusinessSuper page = business;
        page.findView("filter_trim").setValue("visibility", View.VISIBLE);
        page.findView("progress").setValue("progress", getFilterValue());
    }


    /**
     * Clicking the current filter does nothing. Otherwise the index is saved before
     * notifyDataSetChanged, because CameraFilterListBinder marks the selected row by comparing
     * with getFilterSelected. The list then scrolls to the row, and the filter is applied with the
     * saved strength.
     */
    public void onCameraFilterItemClicked(String item, int position) {
        if (position != getFilterSelected()) {
            setFilterSelected(position);
            rvCameraFilter.notifyDataSetChanged();
            rvCameraFilter.moveToPosition(position);
            if (playLogic != null) {
                playLogic.getCameraEffect().setFilter(position, CameraFilterHandler.getFilterValue());
            } else if (liveRoomPlayLogic != null) {
                liveRoomPlayLogic.setFilter(position, CameraFilterHandler.getFilterValue());
            }
        }
    }

    /**
     * Saves redden, then sends all three skin color values together. For example, redden 20 with
     * the default whiten 40 and pink 1.0 sends (1.0, 0.4, 0.2). The playLogic branch also needs a
     * non-null camera effect; otherwise it falls through to the live engine.
     */
    public void onReddenStrengthChanged(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, float value) {
        setReddenValue(value);
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setSkinColor(getPinkValue(), getWhitenValue() / 100, value / 100);
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setSkinColor(getPinkValue(), getWhitenValue() / 100, value / 100);
        }
    }

    /**
     * Face shaping takes both strengths in one call. This saves big eye and pairs it with the
     * saved thin-face strength, and onFaceShapingParam does the reverse.
     */
    public void onBigEyeStrength(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, int value) {
        setBigEyeStrength(value);
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setFaceShaping(value, getThinFaceStrength());
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setFaceShape(value, getThinFaceStrength());
        }
    }

    public void onFaceShapingParam(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, int value) {
        setThinFaceStrength(value);
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setFaceShaping(getBigEyeStrength(), value);
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setFaceShape(getBigEyeStrength(), value);
        }
    }

    /**
     * Applies the filter index with the saved strength but, unlike onCameraFilterItemClicked, does
     * not save the index or refresh the list.
     */
    public void onFilterTypeChange(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, int value) {
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setFilter(value, getFilterValue());
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setFilter(value, getFilterValue());
        }
    }

    /**
     * Mirrors onReddenStrengthChanged with the roles swapped: a value of 60 sends whiten 0.6
     * together with the saved redden divided by 100.
     */
    public void onWhiteningStrengthChanged(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, float value) {
        setWhitenValue(value);
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setSkinColor(getPinkValue(), value / 100, getReddenValue() / 100);
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setSkinColor(getPinkValue(), value / 100, getReddenValue() / 100);
        }
    }

    /**
     * Saves softening and sends the same value unscaled.
     */
    public void onSkinSoftenStrength(PlayLogicControl playLogic, LiveLogicControl liveRoomPlayLogic, int value) {
        setSoftenValue(value);
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setSkinSoften(value);
        } else if (liveRoomPlayLogic != null) {
            liveRoomPlayLogic.setSkinSoften(value);
        }
    }

    /**
     * The selection is saved and the list redrawn on every click, even on the current row.
     * Download status 2 applies the sticker from the sticker directory joined with its cover url,
     * and an empty url clears it. Status 0 starts an asynchronous download reported to listener.
     * Other statuses, such as 1, which PropListBinder shows as loading, change only the selection.
     */
    public void onCameraStickerItemClicked(Camera360StickerModel item, int position) {
            setStickerSelect(position);
            ((TlkgRecyclerView)business.findView("prop_rv")).notifyDataSetChanged();
            ((TlkgRecyclerView) business.findView("prop_rv")).moveToPosition(position);
            if (item.getDownloadStatus() == 2) {
                if (playLogic != null && playLogic.getCameraEffect() != null) {
                    if (TextUtils.isEmpty(item.getCoverUrl())) {
                        playLogic.getCameraEffect().clearSticker();
                    } else {
                        playLogic.getCameraEffect().setSticker(ImageManager.instance().getStickerDir() + File.separator + item.getCoverUrl());
                    }
                } else if (liveRoomPlayLogic != null) {
                    if (TextUtils.isEmpty(item.getCoverUrl())) {
                        liveRoomPlayLogic.clearSticker();
                    } else {
                        liveRoomPlayLogic.applySticker(ImageManager.instance().getStickerDir() + File.separator + item.getCoverUrl());
                    }
                }
            } else if (item.getDownloadStatus() == 0) {
                DownloadFactory.getDownloadManager().asynDownloadSticker(item, listener);
            }
    }


    //贴纸下载管理器的回调

    public IDownloadManager.IStickerDownloadListener listener = new IDownloadManager.IStickerDownloadListener() {
        // The sticker list is refreshed on each status change whenever the page and its "prop_rv"
        // view exist. A finished sticker is applied only if it is the same object as the selected
        // list entry, so a download that ends after the user picked another sticker is not
        // applied. Identity works because initStickerList copies the list but keeps the same model
        // objects.
        @Override
        public void oncDownloadStatusChanged(Camera360StickerModel model) {
            if (business != null && business.findView("prop_rv") != null) {
                ((TlkgRecyclerView) business.findView("prop_rv")).notifyDataSetChanged();
            }
            //如果下载成功 并且 等于我当前选中的 就加载
            if (model.getDownloadStatus() == 2 && model == stickerModelList.get(getStickerSelect())) {
                if (playLogic != null && playLogic.getCameraEffect() != null) {
                    if (TextUtils.isEmpty(model.getCoverUrl())) {
                        playLogic.getCameraEffect().clearSticker();
                    } else {
                        playLogic.getCameraEffect().setSticker(ImageManager.instance().getStickerDir() + File.separator + model.getCoverUrl());
                    }
                } else if (liveRoomPlayLogic != null) {
                    if (TextUtils.isEmpty(model.getCoverUrl())) {
                        liveRoomPlayLogic.clearSticker();
                    } else {
                        liveRoomPlayLogic.applySticker(ImageManager.instance().getStickerDir() + File.separator + model.getCoverUrl());
                    }
                }
            }

        }
    };


    /**
     * Binds one filterArray name per row. The row position is both the filter id sent to the
     * engine and the index into filterImageArray, so the two arrays must keep the same length and
     * order (19 entries each).
     */
    public class CameraFilterListBinder extends DUIRecyclerBinder<String> {

        ViewSuper layout;
        ViewSuper icon_text;
        ViewSuper icon_image;
        ViewSuper icon_se;

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            // A null view leaves every field null, so onBindView returns early for that row.
            if (view == null) {
                return;
            }
            layout = view;
            icon_text = layout.findView("icon_text");
            icon_image = layout.findView("icon_image");
            icon_se = layout.findView("icon_se");
            addToItemClickListener();
        }

        @Override
        public void onBindView(String item, int position, int itemType) {
            if (layout == null) {
                return;
            }
            if (icon_text != null) {
                icon_text.setValue("text", "@string/" + item);
            }
            if (icon_image != null) {
                icon_image.setValue("src", "@img/" + filterImageArray[position]);
            }
            // Selection comes from the saved index on each bind, which is why clicks save before
            // calling notifyDataSetChanged.
            if (position == getFilterSelected()) {
                layout.setValue("selected", true);
                icon_se.setValue("visibility", View.VISIBLE);
            } else {
                layout.setValue("selected", false);
                icon_se.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void onItemClick(String item, int position) {
            onCameraFilterItemClicked(item, position);
        }
    }

    /**
     * Shared across instances and threads. initStickerList and unzipSticker replace the reference
     * rather than editing the list, and volatile makes the new list visible to other threads. An
     * empty list means not loaded yet.
     */
    public static volatile List<Camera360StickerModel> stickerModelList = new ArrayList<>();


    private static void initStickerList(Context context) {
        if (stickerModelList == null || stickerModelList.size() == 0)
            return;
        ThreadPool.normalPool.execute(new Runnable() {
            @Override
            public void run() {
                List<Camera360StickerModel> list = new ArrayList<>(stickerModelList);
                for (Camera360StickerModel model : list) {
                    File zipFile = new File(ImageManager.instance().getStickerDir() + File.separator + model.getCoverUrl());
                    if (zipFile.exists()) {
                        model.setDownload(2);
                    } else {
                        model.setDownload(0);
                    }
                }

                Camera360StickerModel model = new Camera360StickerModel("no_sticker", 2);
                Camera360StickerModel.ZipBean zipBean = new Camera360StickerModel.ZipBean();
                zipBean.setResourceId("@img/no_sticker.png");
                model.setIco(zipBean);
                list.add(0, model);
                stickerModelList = list;
            }
        });
    }

    /**
     * Fetches only while no list is loaded. The response list is assigned before initStickerList
     * runs because that method returns early on an empty list. Each icon is requested from
     * ImageManager with a null callback first. An empty response leaves the list empty, so the
     * next call fetches again.
     */
    public static void unzipSticker(Context context) {
        if (stickerModelList == null || stickerModelList.size() == 0) {

            KaraokeNet.getInstance().getcamera360Sticker(new TLBaseParamas(),
                    new BusinessCallBack<BaseHttpResponse<ListModel<Camera360StickerModel>>>() {

                        @Override
                        public void onSucCallBack(BaseHttpResponse<ListModel<Camera360StickerModel>> BaseResponse) {
                            stickerModelList = BaseResponse.getContent().getList();
                            int size = stickerModelList.size();
                            for (int i = 0; i < size; i++) {
                                ImageManager.instance().getBitmapByResourceId(context, stickerModelList.get(i).getIco().getResourceId(), null);
                            }
                            initStickerList(context);
                        }
                    });
        }
    }

    /**
     * Draws one sticker row: the icon, plus either a download icon or a loading spinner chosen
     * from the model's download status.
     */
    private class PropListBinder extends DUIRecyclerBinder<Camera360StickerModel> {

        ViewSuper itemView;
        ViewSuper icon_image;
        ViewSuper download_image;
        ViewSuper download_progress;

        @Override
        public void onInitView(ViewSuper view, int viewType) {
            itemView = view;
            icon_image = itemView.findView("icon_image");
            download_image = itemView.findView("download_image");
            download_progress = itemView.findView("download_progress");
            addToItemClickListener();
        }

        @Override
        public void onBindView(Camera360StickerModel item, int position, int itemType) {

            int sticker = getStickerSelect();
            // Row 0 is the no-sticker entry. It never shows the selected state, but it switches to
            // its _se image when chosen.
            itemView.setValue("selected", (position == sticker && position != 0));
            if (item.getIco() != null && !TextUtils.isEmpty(item.getIco().getResourceId())) {
                if (position == 0) {
                    if (position == sticker) {
                        icon_image.setValue("src", "@img/no_sticker_se.png");
                    } else {
                        icon_image.setValue("src", "@img/no_sticker.png");
                    }
                } else {
                    icon_image.setValue("src", item.getIco().getResourceId());
                    DUI.log("---------------icon_image:" + item.getIco().getResourceId());
                }

            }

            // Status 2 hides both indicators and clears the spinner animation. Status 1 shows the
            // spinner and starts the loading animation only when none is attached, so rebinding
            // does not restart it. Any other status shows the download icon.
            if (item.getDownloadStatus() == 2) {
                download_image.setValue("visibility", View.GONE);
                ((View) download_progress).clearAnimation();
                download_progress.setValue("visibility", View.GONE);
            } else if (item.getDownloadStatus() == 1) {
                download_progress.setValue("visibility", View.VISIBLE);
                if (((View) download_progress).getAnimation() == null)
                    Manager.AnimationManager().findAndExecute("@animation/loading", business, download_progress);
                download_image.setValue("visibility", View.GONE);
            } else {
                download_image.setValue("visibility", View.VISIBLE);
                download_progress.setValue("visibility", View.GONE);
            }
        }

        @Override
        public void onItemClick(Camera360StickerModel item, int position) {
            onCameraStickerItemClicked(item, position);
        }
    }

    /**
     * Must run before filter clicks because it sets rvCameraFilter. If filterArray is empty or the
     * view is null, it returns without binding; otherwise rows use CameraFilterListBinder and the
     * list scrolls to the saved filter.
     */
    public void prepareCameraFilterData(TlkgRecyclerView recyclerView) {
        rvCameraFilter = recyclerView;
        List filterList = Arrays.asList(filterArray);
        if (filterList == null || filterList.size() == 0)
            return;
        if (rvCameraFilter == null) {
            return;
        }
        rvCameraFilter.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new CameraFilterListBinder();
            }
        });
        rvCameraFilter.setContent(filterList);
        rvCameraFilter.moveToPosition(CameraFilterHandler.getFilterSelected());
    }

    /**
     * With no stickers loaded, this only starts the fetch and leaves "prop_rv" unbound, so it has
     * to be called again after the list arrives. Otherwise it binds the shared list and scrolls to
     * the saved sticker index.
     */
    public void readyStickerData(Context context) {
        if (stickerModelList == null || stickerModelList.size() == 0) {
            unzipSticker(context);
        } else {
            rvProp = (TlkgRecyclerView) business.findView("prop_rv");
            rvProp.setBinderFactory(new DUIRecyclerBinder.Factory() {
                @Override
                public DUIRecyclerBinder createNewBinder() {
                    return new PropListBinder();
                }
            });
            rvProp.setContent(stickerModelList);
            int sticker = getStickerSelect();
            rvProp.moveToPosition(sticker);
        }
    }


    /**
     * 美颜数据
     */
    public static String[] filterArray = new String[]{
            "singing_filter_btn_original_image", "singing_filter_btn_bellezza", "singing_filter_btn_whitening", "singing_filter_btn_nature", "singing_filter_btn_time"
            , "singing_filter_btn_morning", "singing_filter_btn_retro", "singing_filter_btn_soft", "singing_filter_btn_nostalgic", "singing_filter_btn_film"
            , "singing_filter_btn_moon", "singing_filter_btn_year", "singing_filter_btn_clessidra", "singing_filter_btn_blackwhite", "singing_filter_btn_cool"
            , "singing_filter_btn_warm", "singing_filter_btn_blue", "singing_filter_btn_beautiful", "singing_filter_btn_elegante"
    };
    /**
     * Preview image for each filter index, camera_filter_N.png for index N, matched entry for
     * entry with filterArray.
     */
    private String[] filterImageArray = new String[]{
            "camera_filter_0.png", "camera_filter_1.png", "camera_filter_2.png", "camera_filter_3.png", "camera_filter_4.png"
            , "camera_filter_5.png", "camera_filter_6.png", "camera_filter_7.png", "camera_filter_8.png", "camera_filter_9.png"
            , "camera_filter_10.png", "camera_filter_11.png", "camera_filter_12.png", "camera_filter_13.png", "camera_filter_14.png"
            , "camera_filter_15.png", "camera_filter_16.png", "camera_filter_17.png", "camera_filter_18.png"
    };
}
