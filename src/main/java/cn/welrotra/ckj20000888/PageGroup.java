/*
 * Keeps an ordered list of FreeAct fragments whose last entry is the visible page, and mirrors
 * each list change with a synchronous transaction on Main's support FragmentManager. goNextPage
 * either hides the top page and pushes a new one, or removes it and puts the new one in its place.
 * pageBack pops the top page and shows the one beneath, or finishes Main when one or no page
 * remains.
 */
package cn.welrotra.ckj20000888;

import androidx.fragment.app.FragmentTransaction;

import cn.cyrenia.vertify.activity.FreeAct;

import java.util.ArrayList;

/**
 * 应用的页面栈：页面（FreeAct）放在 Main 的页面容器里；新页面盖在当前页上或替换当前页，返回时回到下面的一页
 */
public class PageGroup
{
	public Main main;
	public int containerId;
	public ArrayList<FreeAct> pages = new ArrayList<FreeAct>();

	public PageGroup(Main main, int containerId)
	{
		this.main = main;
		this.containerId = containerId;
	}

	/**
	 * 打开页面
	 * @param selectPageId 新页面底部导航条上选中的页面
	 * @param pageId 页面 id（页面文件 page_页面id.json）
	 * @param keepCurrent true：新页面盖在当前页上，返回时回到当前页；false：替换当前页（如底部导航切换）
	 * @param pageType 页面类型（本应用的页面都是自由页面）
	 * @param moduleType 模块类型
	 */
	public void goNextPage(String selectPageId, String pageId, boolean keepCurrent, String pageType, String moduleType)
	{
		FreeAct current = currentPage();
		// Reopening the page already on top is skipped only when replacing; with keepCurrent true
		// the same page id is stacked again.
		if (current != null && !keepCurrent && pageId.equals(current.pageId))
		{
			return;//已是当前页
		}
		FragmentTransaction transaction = main.getSupportFragmentManager().beginTransaction();
		if (current != null)
		{
			if (keepCurrent)
			{
				transaction.hide(current);
			} else
			{
				transaction.remove(current);
				pages.remove(current);
			}
		}
		FreeAct page = FreeAct.newInstance(pageId, selectPageId);
		pages.add(page);
		// commitNow applies at once, so the list and the fragment state agree when this method
		// returns.
		transaction.add(containerId, page).commitNow();
	}

	/** 返回上一页；已是第一页时离开应用 */
	public void pageBack()
	{
		// With one page, for example, the activity finishes and that page stays in the list.
		if (pages.size() < 2)
		{
			main.finish();
			return;
		}
		FreeAct current = pages.remove(pages.size() - 1);
		// currentPage() is evaluated after the removal, so it names the page now on top, which was
		// hidden when it got covered.
		main.getSupportFragmentManager().beginTransaction().remove(current).show(currentPage()).commitNow();
	}

	/** 当前显示的页面 */
	public FreeAct currentPage()
	{
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}
}
