/*
 * Two single-choice lists, placed side by side, pick a job. A tapped category refills the right
 * list with that category's row of JOBS, and categoryIndex records which row is shown. A tapped
 * job builds a string from the category and job, sets it as the hosting Activity's result and
 * sends it to the callback. setSelectedJob restores an earlier pick by name.
 */
package com.elvoria.more.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvoria.common.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The job picker: categories on the left, their jobs on the right ("学生" and "无" are jobs of their own).
 * Picking a job hands "category-job" back to the caller of the screen (result RESULT_JOB, extra "job") and
 * sends action 1 with {"job"} to the callback.
 */
public class ViewMiddle extends LinearLayout {
	public static final int RESULT_JOB = 2;
	private static final String[] CATEGORIES = { "学生", "IT/互联网", "金融", "教育/科研", "医疗", "政府/事业单位",
			"制造业", "服务业", "文化/传媒", "自由职业", "无" };
	/**
	 * Row i holds the jobs of CATEGORIES[i]. Both arrays must keep the same length and order, or
	 * showJobs and pick index the wrong row.
	 */
	private static final String[][] JOBS = { { "学生" }, { "工程师", "产品经理", "设计师", "运营", "测试" },
			{ "银行", "证券", "保险", "投资", "财务" }, { "教师", "研究员", "培训师" }, { "医生", "护士", "药剂师" },
			{ "公务员", "事业单位职员" }, { "工人", "技术员", "管理人员" }, { "销售", "餐饮", "酒店", "物流" },
			{ "记者", "编辑", "演员", "摄影师" }, { "自由职业者", "个体经营" }, { "无" } };

	private final ListView categoryList;
	private final ListView jobList;
	private int categoryIndex = 0;
	private DataCallback callback;

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		categoryList = new ListView(context);
		jobList = new ListView(context);
		// Width 0 with weight 1 on both lists splits the width evenly between them.
		addView(categoryList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(jobList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		jobList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		categoryList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, CATEGORIES));
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showJobs(position, -1);
			}
		});
		jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(JOBS[categoryIndex][position]);
			}
		});
		// Starts on the first category with no job checked.
		showJobs(0, -1);
	}

	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}

	/** Selects the given job; an unknown one ("0", "0") selects nothing. */
	public void setSelectedJob(String category, String job) {
		// An unmatched category leaves the current selection as it is. A matched category with an
		// unmatched job shows its jobs with none checked.
		for (int i = 0; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i].equals(category)) {
				int jobIndex = -1;
				for (int j = 0; j < JOBS[i].length; j++) {
					if (JOBS[i][j].equals(job)) {
						jobIndex = j;
					}
				}
				showJobs(i, jobIndex);
				return;
			}
		}
	}

	private void showJobs(int index, int jobIndex) {
		categoryIndex = index;
		categoryList.setItemChecked(index, true);
		// A fresh adapter is set on each category change, and clearChoices drops the job checked
		// under the previous category.
		jobList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, JOBS[index]));
		jobList.clearChoices();
		if (jobIndex >= 0) {
			jobList.setItemChecked(jobIndex, true);
		}
	}

	private void pick(String jobName) {
		String category = CATEGORIES[categoryIndex];
		// A job named like its category is used alone. For example, 学生 under 学生 gives "学生", while
		// 工程师 under IT/互联网 gives "IT/互联网-工程师".
		String job = category.equals(jobName) ? jobName : category + "-" + jobName;
		// The result is set only when the view sits in an Activity context; the callback is
		// notified either way if one is set.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setResult(RESULT_JOB, new Intent().putExtra("job", job));
		}
		if (callback != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("job", job);
			callback.onAction(1, data);
		}
	}
}
