/*
 * Holds one material entry of the edit list: an id, thumbnail path, file type, a duration kept as
 * text, a transition, an order position and an optional video start time, plus last and selected
 * flags. Two entries are equal only when both carry a non-empty thumbnail path and their id,
 * ordinal and path all match.
 */
package com.pelnemex.beecut.model;

import android.text.TextUtils;

public class EditMaterialItem {
	private int id;
	private String thumPath;
	private int fileType;
	private String duration;
	private int transition;
	private boolean last;

	private boolean selected;
	private int ordinal;
	private long videoStartTime;

	/**
	 * Leaves videoStartTime at 0; the seven-argument constructor sets it.
	 */
	public EditMaterialItem(int id, String thumPath, String duration, int transition, int fileType, int order) {
		this.id = id;
		this.thumPath = thumPath;
		this.duration = duration;
		this.transition = transition;
		this.fileType = fileType;
		this.ordinal = order;
	}

	public EditMaterialItem(int id, String thumPath, String duration, int transition, int fileType, long videoStartTime, int order) {
		this.id = id;
		this.thumPath = thumPath;
		this.duration = duration;
		this.transition = transition;
		this.fileType = fileType;
		this.videoStartTime = videoStartTime;
		this.ordinal = order;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public String getThumPath() {
		return thumPath;
	}

	public long getVideoStartTime() {
		return videoStartTime;
	}

	public void setVideoStartTime(long videoStartTime) {
		this.videoStartTime = videoStartTime;
	}

	public void setThumPath(String thumPath) {
		this.thumPath = thumPath;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getTransition() {
		return transition;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof EditMaterialItem){
			EditMaterialItem comp = (EditMaterialItem)obj;
			// A null or empty path on either side makes equals false, even when an item is
			// compared with itself.
			if(TextUtils.isEmpty(thumPath) || TextUtils.isEmpty(comp.getThumPath())){
				return false;
			}
			// The duration, transition, file type, start time and the last and selected flags play
			// no part in equality.
			if(ordinal == comp.ordinal && thumPath.equals(comp.getThumPath()) && id == comp.getId()){
				return true;
			}
		}
		return false;
	}
}
