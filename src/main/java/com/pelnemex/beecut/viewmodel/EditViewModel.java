/*
 * Backs the editing screen with a single EditModel held in LiveData, which carries the UI state.
 * Each mutator changes that same object and republishes it, using setValue for main-thread calls
 * and postValue where the caller may be on another thread. loadData turns the chosen materials
 * into DecodeModels and sums their durations into the total shown on screen, and refreshNowTime
 * updates the playhead text. The load methods build list items for the option bar, for the filter
 * and transition pickers read from the Room database, and for the material strip.
 */
package com.pelnemex.beecut.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pelnemex.beecut.GlobalApplication;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.EditApplyItem;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.model.EditOptionItem;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.bean.FilterTable;
import com.pelnemex.beecut.room.bean.TransferTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.ConvertUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import wx.WXOpenglAPI;

public class EditViewModel extends ViewModel {

    private final String TAG = EditViewModel.class.getSimpleName();

    /**
     * Within this class it always holds the instance created in the constructor, so getValue never
     * returns null inside these methods.
     */
    private MutableLiveData<EditModel> mEditModel = new MutableLiveData<>();

    /**
     * Current playhead position, kept alongside the formatted text in EditModel.
     */
    private long mNowSeekTimeUs;

    private long mVideoDurationUs;

    /**
     * Null until loadData receives a non-empty list.
     */
    private List<DecodeModel> mDecodeModelList;

    //pic
    private final static int TYPE_PICTURE = 2;
    //video
    private final static int TYPE_VIDEO = 1;

    public EditViewModel(){
        EditModel editModel = new EditModel();
        mEditModel.setValue(editModel);
    }

    public MutableLiveData<EditModel> getEditModel(){
        return mEditModel;
    }

    /**
     * Builds one option per entry of the names array, and reads the icon and option-model arrays
     * at the same index, so those two arrays must be at least as long as names. Items start
     * enabled at full alpha, and disabled ones are dimmed to alpha 127.
     */
    public List<EditOptionItem> loadOptions(MaterialInfoModel materialInfoModel, boolean isLast) {
        List<EditOptionItem> items = new ArrayList<>();
        String[] names = null;
        TypedArray icons = null;
        int[] options = null;
        // file type 0 is video
        if (materialInfoModel.getFileType() == Constant.FileType.VIDEO_TYPE) {

            names = GlobalApplication.getContext().getResources().getStringArray(R.array.video_edit_option_names);
            icons = GlobalApplication.getContext().getResources().obtainTypedArray(R.array.video_edit_option_icons);
            options = GlobalApplication.getContext().getResources().getIntArray(R.array.video_edit_option_model);
        } else {

            names = GlobalApplication.getContext().getResources().getStringArray(R.array.pic_edit_option_names);
            icons = GlobalApplication.getContext().getResources().obtainTypedArray(R.array.pic_edit_option_icons);
            options = GlobalApplication.getContext().getResources().getIntArray(R.array.pic_edit_option_model);
        }


        int count = names.length;

        for (int i = 0; i < count; i++) {
            EditOptionItem item = new EditOptionItem();
            String name = names[i];

            Drawable icon = icons.getDrawable(i);
            int optionModel = options[i];
            item.setEnable(true);
            // Alpha is reset for each item before the checks below may lower it.
            icon.setAlpha(255);
            if (materialInfoModel.getFileType() == Constant.FileType.VIDEO_TYPE) {

                // Video options at index 1 and 2 need a minimum length. For a duration of 1800000,
                // index 1 stays enabled, while index 2, which requires 2100000, is disabled.
                if (materialInfoModel.getDuration() < 1500000 && i == 1) {
                    icon.setAlpha(127);
                    item.setEnable(false);
                }
                if (materialInfoModel.getDuration() < 2100000 && i == 2) {
                    icon.setAlpha(127);
                    item.setEnable(false);
                }
            }

            // For the last material, video option index 4 and file-type-1 option index 3 are disabled.
            // Other non-video types are not checked here.
            if (isLast && ((materialInfoModel.getFileType() == Constant.FileType.VIDEO_TYPE && i == 4) || (materialInfoModel.getFileType() == Constant.FileType.PIC_TYPE && i == 3))) {
                icon.setAlpha(127);
                item.setEnable(false);
            }

            item.setName(name);
            item.setIcon(icon);
            item.setOptionModel(optionModel);
            items.add(item);
        }

        // The TypedArray must be recycled after its drawables are read; the items keep the
        // drawables.
        icons.recycle();
        return items;

    }


    /**
     * optionModel is the ordinal of a WXGL_EFFECT_TYPE; values outside the enum give an empty
     * list, as do types other than filter and transition. Each database row becomes an item with
     * its drawable, name, effect enum and effect type, and the DAO query runs synchronously on the
     * calling thread.
     */
    public List<EditApplyItem> loadEffects(Context context, int optionModel) {

        List<EditApplyItem> items = new ArrayList<>();

        if(optionModel<0 || optionModel >= WXOpenglAPI.WXGL_EFFECT_TYPE.values().length ){
            return items;
        }
        WXOpenglAPI.WXGL_EFFECT_TYPE effectType = WXOpenglAPI.WXGL_EFFECT_TYPE.values()[optionModel];
        switch (effectType) {
            case WXGL_EFFECT_FILTER:
                List<FilterTable> filterTableList = ApowerEditDataBase.getInstance().getFilterTableDao().getFilterTable();
                for (FilterTable filterTable : filterTableList) {
                    EditApplyItem item = new EditApplyItem(context.getDrawable(filterTable.getFilterResId()), filterTable.getEffectName(), filterTable.getEffectEnum(), filterTable.getEffectType());
                    items.add(item);
                }
                break;
            case WXGL_EFFECT_TRANSITION:
                List<TransferTable> transferTableList = ApowerEditDataBase.getInstance().getTransferTableDao().getTransferTable();
                for (TransferTable transferTable : transferTableList) {
                    EditApplyItem item = new EditApplyItem(context.getDrawable(transferTable.getTransferResId()), transferTable.getEffectName(), transferTable.getEffectEnum(), transferTable.getEffectType());
                    items.add(item);
                }
                break;
            default:
                break;
        }

        return items;
    }


    /**
     * A null or empty list leaves the previous decode list and duration untouched. The total is
     * the sum of the converted DecodeModel durations; for example, clips of 3000000 and 5000000
     * give 8000000.
     */
    public void loadData(final ArrayList<MaterialInfoModel> materialInfoModels) {
        if (materialInfoModels != null && !materialInfoModels.isEmpty()) {
            mDecodeModelList = ConvertUtil.convertMaterialListToDecodeModelList(materialInfoModels, false);
            mVideoDurationUs = 0L;
            for (DecodeModel decodeModel : mDecodeModelList) {
                mVideoDurationUs += decodeModel.getDuration();
            }
            // refreshDuration formats mVideoDurationUs, so the sum must be complete before this
            // call.
            refreshDuration(mVideoDurationUs);
        }
    }


    public List<DecodeModel> getDecodeModelList() {
        return mDecodeModelList;
    }

    /**
     * Each material's transition comes from its first effect whose type is the transition ordinal,
     * else it is the none ordinal. The first item is preselected and the last is flagged; with a
     * single entry, both apply to the same item.
     */
    public List<EditMaterialItem> loadMaterials(ArrayList<MaterialInfoModel> materialInfoModels) {
        List<EditMaterialItem> items = new ArrayList<>();
        for (MaterialInfoModel materialInfoModel : materialInfoModels) {
            int transition = WXOpenglAPI.WXGL_TRANSITION.WXGL_TRANSITION_NONE.ordinal();

            if (materialInfoModel.getEffectModels() != null && materialInfoModel.getEffectModels().size() > 0) {
                for (EffectInfoModel model : materialInfoModel.getEffectModels()) {
                    if (model.getEffectType() == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                        transition = model.getEffectEnum();
                        break;
                    }
                }
            }
            EditMaterialItem item = new EditMaterialItem(1, materialInfoModel.getPath(), ConvertUtil.convertDataFormat(materialInfoModel.getDuration()), transition, materialInfoModel.getFileType(), materialInfoModel.getVideoStartTime(), 1);
            items.add(item);
        }
        if (items.size() > 0) {
            items.get(0).setSelected(true);
            items.get(items.size() - 1).setLast(true);
        }
        return items;
    }

    /**
     * Stores the position and posts its formatted text, so it may be called from a playback
     * thread.
     */
    public void refreshNowTime(long seekTimeUs) {
        mNowSeekTimeUs = seekTimeUs;
        EditModel editModel = getEditModel().getValue();
        editModel.setNowTime(ConvertUtil.convertDataFormat(mNowSeekTimeUs));
        getEditModel().postValue(editModel);
    }

    public void refreshDuration(long durationUs) {
        EditModel editModel = getEditModel().getValue();
        editModel.setDurationTime(ConvertUtil.convertDataFormat(mVideoDurationUs));
        getEditModel().postValue(editModel);
    }

    public long getDuration() {
        return mVideoDurationUs;
    }


    //传apply item开始应用、改变编辑视图--添加滤镜、添加转场、添加PIP、添加画中画等
    public void changeApplyModel(int applyModel) {
        EditModel editModel = getEditModel().getValue();
        editModel.setApplyModel(applyModel);
        getEditModel().postValue(editModel);
    }

    //picture model duration bar
    public void seekPicDuration(int progress) {
        EditModel editModel = getEditModel().getValue();
        // Maps slider steps to seconds in 0.1 s increments starting at 0.2 s. BigDecimal rounding
        // to one decimal removes float error, so progress 3 gives 0.5 and the text becomes 0.5s.
        float duration = new BigDecimal(0.2f + progress * 0.1f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        editModel.setNowSeek(duration + "s");
        Log.d(TAG, "duration:" + duration + "s");
        // setValue requires the main thread, unlike the postValue calls above.
        getEditModel().setValue(editModel);
    }


    //点击底部editOption
    public void optionHandler(int model) {
        // Rotation leaves the edit mode unchanged.
        if (model == EditModel.OPT_ROTATION) {
            return;
        }
        EditModel editModel = getEditModel().getValue();
        editModel.setEditModel(model);
        getEditModel().setValue(editModel);
    }

    public void setEmpty(boolean isEmpty) {
        EditModel editModel = getEditModel().getValue();
        editModel.setEmpty(isEmpty);
        getEditModel().setValue(editModel);
    }
}
