/*
 * Loads and saves an editing project's materials and their filter and transition effects through
 * the DAOs of ApowerEditDataBase. Loading takes a project id, reads its resource rows, and for
 * each one reads the filter and transfer rows keyed by that resource's id, then builds one
 * MaterialInfoModel per resource. Saving runs under one lock. It makes sure a project row exists,
 * clears the project's earlier rows, writes one resource row per model in list order, inserts or
 * updates each effect row, and ends by writing the project's summary fields. Deleting removes
 * child rows before the project row.
 */
package com.pelnemex.beecut.mgr;

import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.bean.FilterProject;
import com.pelnemex.beecut.room.bean.FilterTable;
import com.pelnemex.beecut.room.bean.ProjectTable;
import com.pelnemex.beecut.room.bean.ResourceProject;
import com.pelnemex.beecut.room.bean.TransferProject;
import com.pelnemex.beecut.room.bean.TransferTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.util.Constant;

import java.util.ArrayList;
import java.util.List;

import wx.WXOpenglAPI;

/**
 * Process-wide singleton, created lazily by the holder class on the first getInstance call.
 */
public class ProjectManager {

    private final String TAG = ProjectManager.class.getSimpleName();

    private static class Instance{
        public static final ProjectManager INSTANCE = new ProjectManager();
    }

    public static ProjectManager getInstance(){
        return ProjectManager.Instance.INSTANCE;
    }

    /**
     * 通过projectId查询素材列表
     */
    public ArrayList<MaterialInfoModel> getMaterialListFromDB(long projectId){
        // Models come out in the order the DAO returns the resource rows; if the project has no
        // resources the result is an empty list.
        ArrayList<MaterialInfoModel> materialInfoModels = new ArrayList<>();
        //获取projectId对应的素材列表
        List<ResourceProject> resourceProjectList = ApowerEditDataBase.getInstance().getResourceProjectDao().getResourceProjectsByProjectId(projectId);

        for(ResourceProject resourceProject : resourceProjectList){
            String path = resourceProject.getPath();
            int fileType = resourceProject.getFileType();
            long id = resourceProject.getId();
            int rotate = resourceProject.getRotate();
            long duration = resourceProject.getDuration();
            long videoStartTime = resourceProject.getVideoStartTime();

            //获取每个素材对应效果项的信息
            List<FilterProject> filterProjectList = ApowerEditDataBase.getInstance().getFilterProjectDao().getFiltersByResId(id);
            List<TransferProject> transferProjectList = ApowerEditDataBase.getInstance().getTransferProjectDao().getTransfersByResId(id);

            MaterialInfoModel materialInfoModel = new MaterialInfoModel();
            materialInfoModel.setId(resourceProject.getId());
            // Filters go into the model's effect list before transitions, so a round trip through
            // save and load can reorder mixed effects.
            materialInfoModel.addEffectProject(filterProjectList);
            materialInfoModel.addEffectProject(transferProjectList);
            materialInfoModel.setPath(path);
            materialInfoModel.setFileType(fileType);
            materialInfoModel.setVideoStartTime(videoStartTime);
            materialInfoModel.setDuration(duration);
            materialInfoModel.setRotate(rotate);
            materialInfoModels.add(materialInfoModel);
        }

        return materialInfoModels;
    }

    /**
     * 获取数据表内的最后一次保存的素材信息
     */
    public ArrayList<MaterialInfoModel> getLastMaterialListFromDB(){
        //获取最后一次保存的projectid
        long lastProjectId = ApowerEditDataBase.getInstance().getResourceProjectDao().getLastProjectId();
        // Whatever id getLastProjectId yields is passed straight to the per-project query, so the
        // result is empty when that id has no resource rows.
        return getMaterialListFromDB(lastProjectId);
    }

    /**
     * Guards only saveMaterialListToDB, so two saves cannot interleave one's delete-and-rewrite
     * with the other's inserts.
     */
    Object saveLock = new Object();

    /**
     * 保存素材信息到数据库
     */
    public long saveMaterialListToDB(long projectId,int aspectRatioType,ArrayList<MaterialInfoModel> materialInfoModels){
        synchronized (saveLock) {
            // Nothing is written for a null or empty list, not even a new project row, so the
            // caller gets back the id it passed in (0 from the one-argument overload).
            if (materialInfoModels == null || materialInfoModels.size() == 0) {
                return projectId;
            }


            ProjectTable projectTable = ApowerEditDataBase.getInstance().getProjectDao().getProjectTableById(projectId);
            // No row for this id: a new project is inserted with creation and last-edit times both
            // set to now, and the id returned by save replaces the caller's id.
            if (projectTable == null) {
                projectTable = new ProjectTable(System.currentTimeMillis(), System.currentTimeMillis());
                projectId = ApowerEditDataBase.getInstance().getProjectDao().save(projectTable);
                projectTable.setId(projectId);
            }


            List<ResourceProject> resourceProjects = ApowerEditDataBase.getInstance().getResourceProjectDao().getResourceProjectsByProjectId(projectId);
            // A project already holding resources is wiped entirely (filters, transfers, resources
            // and the project row) and its row is saved again; projectId becomes the id returned
            // by that save, so callers must use the returned value rather than the one they
            // passed.
            if (resourceProjects != null && resourceProjects.size() > 0) {
                deleteProjectTableById(projectId);
                ApowerEditDataBase.getInstance().getResourceProjectDao().removeAll(resourceProjects);
                projectId = ApowerEditDataBase.getInstance().getProjectDao().save(projectTable);
                projectTable.setId(projectId);
            }

            // materialIndex is the 0-based position passed as the resource row's first constructor
            // argument; the running total sums every material's duration, e.g. 3000 and 5000 give
            // 8000.
            int materialIndex = 0;
            long thumToatlDuration = 0;
            for (MaterialInfoModel materialInfoModel : materialInfoModels) {
                // The first material's path becomes the project thumbnail.
                if (materialIndex == 0)
                    projectTable.setThumPath(materialInfoModel.getPath());

                ResourceProject resourceProject = new ResourceProject(materialIndex, materialInfoModel.getPath(), materialInfoModel.getFileType(), materialInfoModel.getDuration(), materialInfoModel.getVideoStartTime(), projectId);
                resourceProject.setRotate(materialInfoModel.getRotate());
                // The id of the new resource row is what the effect rows below point to.
                long resourceProjectId = ApowerEditDataBase.getInstance().getResourceProjectDao().save(resourceProject);

                if (materialInfoModel.getEffectModels() != null && materialInfoModel.getEffectModels().size() > 0) {
                    //保存新特效
                    for (EffectInfoModel effectInfoModel : materialInfoModel.getEffectModels()) {
                        // The stored int is used as an ordinal of WXGL_EFFECT_TYPE, so a value
                        // outside the enum's range throws ArrayIndexOutOfBoundsException;
                        // constants other than filter and transition match no case and write
                        // nothing.
                        WXOpenglAPI.WXGL_EFFECT_TYPE effect_type = WXOpenglAPI.WXGL_EFFECT_TYPE.values()[effectInfoModel.getEffectType()];
                        switch (effect_type) {
                            case WXGL_EFFECT_FILTER:
                                // Effect rows are upserted by the model's id: a found row is
                                // repointed at this project and resource and updated, otherwise a
                                // new row is inserted.
                                FilterProject filterProject = ApowerEditDataBase.getInstance().getFilterProjectDao().getFilterProjectById(effectInfoModel.getId());
                                if (filterProject == null) {
                                    filterProject = new FilterProject();
                                    filterProject.setProjectId(projectId);
                                    // A new filter row only gets an effect id when the model's is
                                    // not -1, while the update branch below copies it
                                    // unconditionally.
                                    if (effectInfoModel.getEffectID() != -1) {
                                        filterProject.setEffectId(effectInfoModel.getEffectID());
                                    }
                                    filterProject.setResourceId(resourceProjectId);
                                    long id = ApowerEditDataBase.getInstance().getFilterProjectDao().save(filterProject);
                                    filterProject.setId(id);
                                } else {
                                    filterProject.setProjectId(projectId);
                                    filterProject.setEffectId(effectInfoModel.getEffectID());
                                    filterProject.setResourceId(resourceProjectId);
                                    ApowerEditDataBase.getInstance().getFilterProjectDao().update(filterProject);
                                }
                                break;
                            case WXGL_EFFECT_TRANSITION:
                                TransferProject transferProject = ApowerEditDataBase.getInstance().getTransferProjectDao().getTransferProjectById(effectInfoModel.getId());
                                if (transferProject == null) {
                                    transferProject = new TransferProject();
                                    transferProject.setEffectId(effectInfoModel.getEffectID());
                                    transferProject.setProjectId(projectId);
                                    transferProject.setResourceId(resourceProjectId);
                                    long id = ApowerEditDataBase.getInstance().getTransferProjectDao().save(transferProject);
                                    transferProject.setId(id);
                                } else {
                                    transferProject.setEffectId(effectInfoModel.getEffectID());
                                    transferProject.setProjectId(projectId);
                                    transferProject.setResourceId(resourceProjectId);
                                    ApowerEditDataBase.getInstance().getTransferProjectDao().update(transferProject);
                                }
                                break;
                        }
                    }
                }
                thumToatlDuration += materialInfoModel.getDuration();
                materialIndex++;
            }
            // The summary (aspect ratio, total duration, last-edit time) is written in one update
            // after every resource and effect is saved.
            projectTable.setAspectRatioType(aspectRatioType);
            projectTable.setDuration(thumToatlDuration);
            long currentTime = System.currentTimeMillis();
            projectTable.setLastTime(currentTime);
            ApowerEditDataBase.getInstance().getProjectDao().update(projectTable);
        }

        return projectId;
    }

    /**
     * Looks up the catalog row id for an effect type ordinal and a type code, using the filter
     * table for filters and the transfer table for transitions; -1 when the type matches neither
     * or no row is found.
     */
    private long getEffectId(int  effectType,int type){

        if(effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal()){
            FilterTable filterTable = ApowerEditDataBase.getInstance().getFilterTableDao().getFilterTableByType(type);
            if(filterTable != null){
                return filterTable.getId();
            }
        }

        if(effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()){
            TransferTable transferTable = ApowerEditDataBase.getInstance().getTransferTableDao().getTransferTableByType(type);
            if(transferTable != null){
                return transferTable.getId();
            }
        }
        return -1;
    }

    public void deleteProjectTableById(long projectId){

        // A missing project row stops the delete before any child row is touched.
        ProjectTable projectTable = ApowerEditDataBase.getInstance().getProjectDao().getProjectTableById(projectId);
        if(projectTable == null){
            return;
        }

        // All three child lists are read before anything is removed, then filters, transfers and
        // resources are deleted ahead of the project row itself.
        List<ResourceProject> resourceProjectList = ApowerEditDataBase.getInstance().getResourceProjectDao().getResourceProjectsByProjectId(projectId);
        List<TransferProject> transferProjectList = ApowerEditDataBase.getInstance().getTransferProjectDao().getTransferProjectsByProjectId(projectId);
        List<FilterProject> filterProjectList = ApowerEditDataBase.getInstance().getFilterProjectDao().getFilterProjectsByProjectId(projectId);
        ApowerEditDataBase.getInstance().getFilterProjectDao().removeAll(filterProjectList);
        ApowerEditDataBase.getInstance().getTransferProjectDao().removeAll(transferProjectList);
        ApowerEditDataBase.getInstance().getResourceProjectDao().removeAll(resourceProjectList);
        ApowerEditDataBase.getInstance().getProjectDao().remove(projectTable);
    }

    public void saveMaterialListToDB(ArrayList<MaterialInfoModel> materialInfoModels){
        // Saves into project id 0 with a 16:9 aspect ratio; when no project row has id 0, a new
        // project is created and its id is discarded here.
        saveMaterialListToDB(0,Constant.AspectRatioType.SIXTEEN_AND_NINE,materialInfoModels);
    }
}
