package com.drarilin.xmlib.manager;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.drarilin.xmlib.list.XMViewHolder;

/**
 * 内容管理器
 * 负责处理数据项显示和事件，例如添加数据项后的处理，点击和上下文菜单的处理
 * 外层Activity可根据业务需求，另外实现其中的几个函数，返回true表示已处理，返回false表示未处理
 */
public class XMContentManager {
	/**
	 * Page ids are 11–13 and context-menu usage ids are 201–202, so the two sets of values never
	 * overlap.
	 */
	public final static int PAGE_ALLLIST	= 11;		// 全部列表
	public final static int PAGE_FAV		= 12;		// 收藏
	public final static int PAGE_HISTORY	= 13;		// 历史
	
	public final static int CONTEXT_OPEN_CHAPTER	= 201;
	public final static int CONTEXT_OPEN_SERIES		= 202;
	
	/**
	 * 显示子项内容
	 * 外层可以实现此函数处理具体业务逻辑(不限于图片加载、显示、排版等)
	 * @param page 由哪个列表调用
	 * @param data 数据项
	 * @param holder 子项的视图
	 * @param position 列表中数据项的序号
	 */
	public boolean contentView(XMListConfig page, XMListEntry data, XMViewHolder holder, int position) {
		// A missing or empty "type" on the entry falls back to the list's nodeType, so the entry's
		// own type wins when present.
		String type = data.getS("type");
		if (type == null || type.length() == 0) type = page.nodeType;
		return contentView(page, type, data, holder, position);
	}
	
	/**
	 * 显示子项内容
	 * 外层可以实现此函数处理具体业务逻辑(不限于图片加载、显示、排版等)
	 * @param page 由哪个列表调用
	 * @param type 标注数据项要按照从何种类型来显示
	 * @param data 数据项
	 * @param holder 子项的视图
	 * @param position 列表中数据项的序号
	 */
	public boolean contentView(XMListConfig page, String type, XMListEntry data, XMViewHolder holder, int position) {
		// The base version reports every item as handled. Subclasses override it to lay out the
		// item by type.
		return true;
	}
	
	/**
	 * 点击子项时的响应
	 * 外层可以实现此函数处理具体业务逻辑(不限于页面跳转、文件操作、排版等)
	 * @param page 由哪个列表调用
	 * @param data 数据项
	 * @param position 列表中数据项的序号
	 * @param act 调用此函数的Activity
	 */
	public Boolean contentClick(XMListConfig page, XMListEntry data, int position, Activity act) {
		// The entry's "mode" and "type" are passed on as read and may be null. Unlike contentView,
		// there is no fallback to nodeType here.
		return contentClick(page, data, data.getS("mode"), data.getS("type"), position, act);
	}
	
	/**
	 * 点击子项时的响应
	 * 外层可以实现此函数处理具体业务逻辑(不限于页面跳转、文件操作、排版等)
	 * @param page 由哪个列表调用
	 * @param data 数据项
	 * @param mode 标注数据项要按照从何种行为来读取
	 * @param type 标注将数据项要按照从何种类型来显示
	 * @param position 列表中数据项的序号
	 * @param act 调用此函数的Activity
	 */
	public Boolean contentClick(XMListConfig page, XMListEntry data, String mode, String type, int position, Activity act) {
		return true;
	}
	
	/**
	 * 根据配置决定子项的上下文菜单项
	 * 外层可以实现此函数生成额外的菜单项
	 * @param usage 用途
	 * @param data 数据项
	 * @param menu 上下文菜单所属的Menu
	 * @param listener 菜单项的点击监听
	 * @param act 调用此函数的Activity
	 */
	public MenuItem contextMenuCreate(int usage, XMListEntry data, String nodeType, String dataType, Menu menu, MenuItem.OnMenuItemClickListener listener, Activity act) {
		MenuItem mi = null;
		switch(usage) {
		case CONTEXT_OPEN_CHAPTER:
			if (mi != null && listener != null) mi.setOnMenuItemClickListener(listener);
			break;
		}
		return mi;
	}
	
	/**
	 * 点击子项的上下文菜单的某项后的处理，如果已经处理了此上下文菜单则返回true
	 * @param usage 用途
	 * @param data 数据项
	 * @param menu 菜单
	 * @param act 调用此函数的Activity
	 */
	public Boolean contextMenu(int usage, XMListEntry data, String nodeType, String dataType, Menu menu, Activity act) {
		// The base version reports every context-menu click as handled.
		return true;
	}
}
