/*
 * Pairs an icon and a name with an effect type, an effect enum value and a selected flag, and
 * matches itself against EffectInfoModel objects through equals.
 */
package com.pelnemex.beecut.model;

import android.graphics.drawable.Drawable;

/**
 *编辑界面 应用效果条目实体
 *
 */
public class EditApplyItem {
	private Drawable icon;
	private String name;
	private int effectType;
	private int effectEnum;
	private boolean selected;
	/**
	 * The constructor takes effectEnum before effectType, the reverse of the field order.
	 */
	public EditApplyItem(Drawable icon, String name, int effectEnum, int effectType) {
		super();
		this.icon = icon;
		this.name = name;
		this.effectType = effectType;
		this.effectEnum = effectEnum;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public int getEffectType() {
		return effectType;
	}

	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}


	public int getEffectEnum() {
		return effectEnum;
	}

	public void setEffectEnum(int effectEnum) {
		this.effectEnum = effectEnum;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality holds only against an EffectInfoModel with the same effect type and enum value;
		// another EditApplyItem never compares equal, and name, icon and selection are ignored.
		if(obj instanceof EffectInfoModel ){
			EffectInfoModel comp = (EffectInfoModel)obj;
			if(comp.getEffectType() == effectType && comp.getEffectEnum() == effectEnum){
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// The icon is left out of the text.
		return "EditApplyItem{" +
				"name='" + name + '\'' +
				", effectType=" + effectType +
				", effectEnum=" + effectEnum +
				", selected=" + selected +
				'}';
	}
}
