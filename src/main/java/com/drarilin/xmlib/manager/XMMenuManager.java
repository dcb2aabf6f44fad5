/*
 * Handles a screen's option-menu items through overridable hooks and tints their icons for dark
 * themes. setIcon(mi, resId) passes the isLight flag to the three-argument form. On a light theme
 * the resource is used as is. Otherwise the drawable goes through changeDrawableColor to be tinted
 * toward white. mTag is a string-keyed store that outside code can use to pass objects to the
 * hooks.
 */
package com.drarilin.xmlib.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMFragment;

import java.util.HashMap;

/**
 * 菜单管理器
 * 负责处理Activity Option Menu和Context Menu
 * 外层Activity可根据业务需求，另外实现其中的几个函数，返回true表示已处理，返回false表示未处理
 */
public class XMMenuManager {
	public final static int OPTION_SEARCH			= 10;
	public final static int OPTION_SETTING			= 11;
	public final static int OPTION_DOWNLOADER		= 12;
	public final static int OPTION_REFRESH			= 13;
	public final static int OPTION_SEARCH_FILTER	= 14;
	public final static int OPTION_FONT				= 15;
	public final static int OPTION_FULLSCREEN		= 16;
	
	public boolean isLight = true;
	
	/**
	 * Free-form values keyed by name; setTag returns the value the key held before, or null.
	 */
	protected HashMap<String, Object> mTag = new HashMap<String, Object>();
	public Object getTag(String key) { return mTag.get(key); }
	public Object setTag(String key, Object value) { return mTag.put(key, value); }
	
	public void menuInit(Menu menu, XMFragment page, Activity act) {
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem mi = menu.getItem(i);
			mi.getItemId();
		}
	}
	
	/**
	 * 菜单项点击响应的处理
	 * 外层可以实现此函数处理具体业务逻辑
	 * @param menu 选项菜单
	 * @param option 选项菜单项
	 * @param optionId 选项菜单项的Id
	 * @param tag 点击的列表项中TAG_KEY_OBJECT所存的数据
	 * @param act 调用此函数的Activity
	 */
	public boolean menuClick(Menu menu, MenuItem option, int optionId, Object tag, Activity act) {
		// Returns false, meaning the click is not handled, unless a subclass overrides this.
		return false;
	}
	
	/**
	 * 设置ActionBar标题的進行圖標的顯示
	 */
	protected void setSupportProgressBarIndeterminateVisibility(Activity act, Boolean visible) {
		// If act is not an ActionBarActivity, the cast throws and the exception is ignored, so the
		// call does nothing.
		try {
			((ActionBarActivity)act).setSupportProgressBarIndeterminateVisibility(visible);
		} catch (Exception e) {}
	}
	
	public MenuItem setIcon(MenuItem mi, int resId) {
		return setIcon(mi, resId, isLight);
	}
	
	/**
	 * 根据设置修改菜单图标颜色
	 */
	protected MenuItem setIcon(MenuItem mi, int resId, boolean isLight) {
		if (isLight) {
			mi.setIcon(resId);
		} else {
			mi.setIcon(changeDrawableColor(XM.context.getResources().getDrawable(resId), "#FFFFFF"));
		}
		return mi;
	}
	
	/**
	 * 修改Drawable颜色
	 */
	protected Drawable changeDrawableColor(Drawable drawable, String color) {
		// Parses the color string with Color.parseColor.
		int newColor = Color.parseColor(color);
		// Each color row has zeros in its four input columns, so the output red, green and blue
		// come only from the offset column and the source colors are ignored; the alpha row copies
		// the source alpha, keeping the icon's shape.
		float[] array = new float[]{
				0, 0, 0, 0, (newColor & 0x00FF0000) / 0xFFFF,
				0, 0, 0, 0, (newColor & 0x0000FF00) / 0x00FF,
				0, 0, 0, 0, (newColor & 0x000000FF),
				0, 0, 0, 1, 0
		};
		drawable.setColorFilter(new ColorMatrixColorFilter(array));
		return drawable;
	}
}
