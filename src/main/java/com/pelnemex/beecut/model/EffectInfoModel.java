/*
 * Describes one effect attached to a piece of material by four numbers: a record id, the effect
 * id, an effect enum value and an effect type. It can be sent through Android Parcels:
 * writeToParcel packs the four fields into a Bundle under fixed keys, and CREATOR reads the same
 * keys back into a new instance. equals compares all four fields and hashCode is built from the
 * same four, so instances behave consistently in hashed collections.
 */
package com.pelnemex.beecut.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class EffectInfoModel implements Parcelable {

    private final static String TAG = "EffectInfoModel";

    /**
     * These keys must match between writeToParcel and createFromParcel; renaming one on only one
     * side makes that field read back as 0, the Bundle default for a missing number.
     */
    private final static String KEY_ID = "key_id";
    private final static String KEY_EFFECT_ID = "key_effect_id";
    private final static String KEY_EFFECT_ENUM = "key_effect_enum";
    private final static String KEY_EFFECT_TYPE = "key_effect_type";


    private long id;
    private long effectID;
    private int effectEnum;
    private int effectType;

    public EffectInfoModel() {
    }

    /**
     * Leaves id at 0, so this instance equals one built by the four-argument constructor only when
     * that one's id is also 0.
     */
    public EffectInfoModel(long effectID, int effectEnum, int effectType) {
        this.effectID = effectID;
        this.effectEnum = effectEnum;
        this.effectType = effectType;
    }

    public EffectInfoModel(long id, long effectID, int effectEnum, int effectType) {
        this.id = id;
        this.effectID = effectID;
        this.effectEnum = effectEnum;
        this.effectType = effectType;
    }

    /**
     * Copies all four compared fields, so the new instance equals the source.
     */
    public EffectInfoModel(EffectInfoModel effectInfoModel) {

        this.effectEnum = effectInfoModel.getEffectEnum();
        this.effectID = effectInfoModel.getEffectID();
        this.effectType = effectInfoModel.getEffectType();
        this.id = effectInfoModel.getId();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEffectID() {
        return effectID;
    }

    public void setEffectID(long effectID) {
        this.effectID = effectID;
    }

    public int getEffectEnum() {
        return effectEnum;
    }

    public void setEffectEnum(int effectEnum) {
        this.effectEnum = effectEnum;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Wrapping the fields in a Bundle lets the reader look each one up by key instead of
        // relying on the order they were written.
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ID, id);
        bundle.putLong(KEY_EFFECT_ID, effectID);
        bundle.putInt(KEY_EFFECT_ENUM, effectEnum);
        bundle.putInt(KEY_EFFECT_TYPE, effectType);
        parcel.writeBundle(bundle);
    }

    public static final Parcelable.Creator<EffectInfoModel> CREATOR = new Creator<EffectInfoModel>() {
        @Override
        public EffectInfoModel createFromParcel(Parcel parcel) {
            EffectInfoModel info = new EffectInfoModel();
            Bundle bundle = parcel.readBundle();

            info.setId(bundle.getLong(KEY_ID));
            info.setEffectID(bundle.getLong(KEY_EFFECT_ID));
            info.setEffectEnum(bundle.getInt(KEY_EFFECT_ENUM));
            info.setEffectType(bundle.getInt(KEY_EFFECT_TYPE));

            return info;
        }

        @Override
        public EffectInfoModel[] newArray(int i) {
            return new EffectInfoModel[i];
        }
    };

    @Override
    public boolean equals(Object o) {

        // Returns false for null or any other type, since instanceof is false for null.
        if (o instanceof EffectInfoModel) {
            EffectInfoModel model = (EffectInfoModel) o;
            if (model.getEffectEnum() == getEffectEnum() && model.getEffectID() == getEffectID() && model.getEffectType() == getEffectType()
                    && model.getId() == getId()
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // From the fields equals compares, so equal models hash alike.
        return Objects.hash(getId(), getEffectID(), getEffectEnum(), getEffectType());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
