/*
 * Reports export progress and outcome by mutating one ExportModel and posting it through LiveData,
 * so any thread may call these methods.
 */
package com.pelnemex.beecut.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.pelnemex.beecut.model.ExportModel;

public class ExportViewModel extends ViewModel {

    private final static String TAG = ExportViewModel.class.getSimpleName();
    private MutableLiveData<ExportModel> mExportLiveData = new MutableLiveData<>();
    private ExportModel mExportModel = new ExportModel();

    public MutableLiveData<ExportModel> getExportLiveData() {
        return mExportLiveData;
    }

    // result: 0 ongoing, 1 success, 2 fail
    public void startExport() {
        mExportModel.setProgress(0);
        mExportModel.setResult(0);
        mExportLiveData.postValue(mExportModel);
    }

    public void updateProgress(float progress) {
        mExportModel.setProgress(progress);
        mExportLiveData.postValue(mExportModel);
    }

    /**
     * Progress is posted at 100 before the result changes. Because the same object is posted twice
     * and pending posts are merged, observers may receive only the final state with result 1.
     */
    public void exportSuccess(String successThumPath) {
        mExportModel.setProgress(100f);
        mExportLiveData.postValue(mExportModel);
        mExportModel.setResult(1);
        mExportModel.setSuccessThumPath(successThumPath);
        mExportLiveData.postValue(mExportModel);
    }

    /**
     * Progress keeps its last value; only the code and the result change.
     */
    public void exportFail(String codeString) {
        mExportModel.setFailCode(codeString);
        mExportModel.setResult(2);
        mExportLiveData.postValue(mExportModel);
    }
}
