/*
 * Loads saved projects from the Room database for the home screen, converts each row into a
 * display item with formatted times, and publishes through LiveData whether the list is empty.
 */
package com.pelnemex.beecut.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.pelnemex.beecut.model.HomeModel;
import com.pelnemex.beecut.model.ProjectItem;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.common.date.DateShowUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel {

    private final static String TAG = HomeViewModel.class.getSimpleName();
    private MutableLiveData<HomeModel> mHomeModel = new MutableLiveData<>();

    public HomeViewModel() {
        //init HomeModel
        HomeModel homeModel = new HomeModel();
        mHomeModel.setValue(homeModel);
    }

    public MutableLiveData<HomeModel> getHomeModel() {
        return mHomeModel;
    }

    /**
     * Runs the DAO query on the calling thread and posts a fresh HomeModel, replacing the
     * constructor's instance, with only its empty flag set here. The items are returned to the
     * caller rather than stored.
     */
    public List<ProjectItem> loadData() {
        List<ProjectItem> items = tablesToItems(ApowerEditDataBase.getInstance().getProjectDao().getProjectTable());
        HomeModel data = new HomeModel();
        data.setEmpty(items.size() == 0);
        mHomeModel.postValue(data);
        return items;
    }

    private List<ProjectItem> tablesToItems(List<ProjectTable> projectTables) {
        List<ProjectItem> items = new ArrayList<>();
        // A null result from the DAO gives an empty list, which loadData then reports as empty.
        if (projectTables == null) {
            return items;
        }
        for (ProjectTable projectTable : projectTables) {
            long id = projectTable.getId();
            String thumPath = projectTable.getThumPath();
            long createTime = projectTable.getCreateTime();
            long lastTime = projectTable.getLastTime();
            long duration = projectTable.getDuration();
            ProjectItem item = new ProjectItem();
            item.setId(id);
            item.setThumPath(thumPath);
            // Creation and last-edit timestamps are passed to DateShowUtil as milliseconds and
            // stored as text.
            item.setCreateTime(DateShowUtil.formatMillisecond(createTime));
            item.setLastTime(DateShowUtil.formatMillisecond(lastTime));
            // The stored µs are divided by 1000 before formatting, e.g. 65000000 becomes 65000 ms.
            item.setDuration(DateShowUtil.formatDuring(duration / 1000));
            item.setAspectRatioType(projectTable.getAspectRatioType());
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

    }


}
