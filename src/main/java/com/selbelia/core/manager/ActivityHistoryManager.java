/*
 * Keeps a process-wide stack of open activities so code can find the current one or finish several
 * at once. Callers push on add and take out on remove, so the top is the most recently added
 * activity. All stack methods are synchronized on the single instance.
 */
package com.selbelia.core.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * <b>@Title:</b> ActivityHistoryManager <br>
 * <b>@Description:Activity历史记录管理器</b><br>
 * 
 */

public class ActivityHistoryManager
{
	private static ActivityHistoryManager instance;
	private Stack<Activity> stack = null;

	private ActivityHistoryManager()
	{
		if (stack == null)
			stack = new Stack<Activity>();
	}

	/**
	 * Double-checked lazy creation; the first call builds the instance and its stack.
	 */
	public static ActivityHistoryManager getInstance()
	{
		if (instance == null)
			synchronized (ActivityHistoryManager.class)
			{
				if (instance == null)
					instance = new ActivityHistoryManager();
			}
		return instance;
	}

	/**
	 * 功能描述：增加屏幕入栈
	 * 
	 */
	public synchronized void addActivity(Activity ac)
	{
		// Re-adding an activity moves it to the top instead of storing it twice.
		if (stack.contains(ac))
			stack.remove(ac);
		stack.push(ac);
	}

	/**
	 * 功能描述：屏幕出栈
	 * 
	 * 
	 */
	public synchronized void removeActivity(Activity ac)
	{
		if (stack.contains(ac))
		{
			stack.remove(ac);
		}
	}

	/**
	 * 功能描述：获取当前屏幕
	 * 
	 */
	public synchronized Activity getTopContext()
	{
		if (!stack.isEmpty())
		{
			return stack.lastElement();
		}
		return null;
	}

	/**
	 * 方法描述：清空栈
	 * 
	 */
	public synchronized void clearApp()
	{
		// Finishes from top to bottom until the stack is empty.
		while (stack.size() > 0)
		{
			Activity temp = stack.peek();
			temp.finish();
			stack.pop();
		}
	}

	/**
	 * 方法描述：从栈顶开始关闭目标类型的屏幕，遇到非目标类型的屏幕时停止关闭
	 * 
	 */
	public synchronized void finishTo(Class<?> c)
	{
		while (stack.size() > 0)
		{
			Activity temp = stack.peek();
			// Only the exact class matches, so a subclass stops the loop; e.g. with stack A, B, B
			// (top) and c = B, both B are finished and A stays.
			if (temp.getClass() != c)
				break;
			temp.finish();
			stack.pop();
		}
	}

}
