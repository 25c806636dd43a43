package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;

import com.pelnemex.beecut.room.database.ApowerEditDataBase;

@Entity(indices = {@Index(value = {"id"}, unique = true)})
public class TransferProject extends BaseEffectProject {

    // Room never calls this constructor. Every column keeps its default of 0 until its setter is
    // called.
    @Ignore
    public TransferProject() {
    }

    // Room uses this constructor and matches its parameters to fields by name. The id is filled
    // through setId.
    public TransferProject(long projectId, long effectId, long resourceId) {
        super(projectId, effectId, resourceId);
    }

    /**
     * The TransferTable row is read from the database on each call, so this must run on a worker
     * thread.
     */
    @Override
    public TransferTable getEffectEntry() {
        return ApowerEditDataBase.getInstance().getTransferTableDao().getTransferTableById(getEffectId());
    }
}
